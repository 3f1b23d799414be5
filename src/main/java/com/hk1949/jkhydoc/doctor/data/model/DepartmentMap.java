/*
 * Holds one static, mutable map from department code to department name, shared by all its users.
 */
package com.hk1949.jkhydoc.doctor.data.model;

import java.util.HashMap;

public class DepartmentMap {

	public static HashMap<String, String> departmentMap = new HashMap<>();

}
