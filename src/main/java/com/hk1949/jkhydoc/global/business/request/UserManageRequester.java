/*
 * Saves and reloads the last logged-in Person in the FileStorage cache file named by
 * LoginProcessor; the read casts whatever object that file holds back to Person.
 */
package com.hk1949.jkhydoc.global.business.request;

import com.hk1949.baselib.file.FileStorage;
import com.hk1949.jkhydoc.global.business.process.LoginProcessor;
import com.hk1949.jkhydoc.model.Person;

public class UserManageRequester {

	public void saveLastLoginUser(Person loginPerson){
		FileStorage.save(LoginProcessor.getLastLoginUserCacheName(), loginPerson);
	}
	
	public Person getLastLoginUser(){
		return (Person) FileStorage
				.readObject(LoginProcessor.getLastLoginUserCacheName());
	}
}
