/*
 * Builds discomfort endpoint URLs on the health manager API base. Each URL carries the session
 * token as a query parameter.
 */
package com.hk1949.jkhydoc.home.discomfort;

import com.hk1949.jkhydoc.url.URL;

public class DiscomfortURL {
    public static String getDiscomfortURL(){
        return URL.getHealthManagerAPI()+"/discomfort";
    }

    public static String getDiscomfortList(String token){
        return getDiscomfortURL()+"/queryList?token="+token;
    }

    /**
     * The record id goes in the path. For example, id 42 gives …/discomfort/delete/42?token=….
     */
    public static String getDeleteDiscomfort(int discomfortIdNo,String token){
        return getDiscomfortURL()+"/delete/"+discomfortIdNo+"?token="+token;
    }

    public static String getSaveDiscomfort(String token){
        return getDiscomfortURL()+"/saveDiscomfort?token="+token;
    }

    public static String getDiscomfortDict(String token){
        return getDiscomfortURL()+"/listDict?token="+token;
    }

    public static String getNewDiscomfortDict(String token){
        return getDiscomfortURL()+"/newListDict?token="+token;
    }
}
