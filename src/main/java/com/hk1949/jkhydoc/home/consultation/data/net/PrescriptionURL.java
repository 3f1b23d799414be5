/*
 * Builds the server URLs for prescription template operations by appending an action name, and for
 * deletion a template id, to one shared base path, then adding the caller's token as a query
 * parameter.
 */
package com.hk1949.jkhydoc.home.consultation.data.net;

import com.hk1949.jkhydoc.url.URL;

public class PrescriptionURL extends URL {
    
    public static String getPrescriptionBaseURL() {
        // The base path ends with a slash, so each method can append its action name straight
        // after it.
        return getHealthManagerAPI() + getSeparator()
                + "communicate/recipetemplate/";
    }
    
    //查询处方模板信息
    public static String queryPrescriptionList(String token) {
        return getPrescriptionBaseURL() + "queryList" + "?" + "token=" + token;
    }

    //增加处方模板
    public static String addPrescription(String token) {
        return getPrescriptionBaseURL() + "addRecipe" + "?" + "token=" + token;
    }

    //删除处方模板
    public static String deletePrescription(int templateIdNo, String token) {
        // The template id sits in the path before the query string, so id 12 yields
        // ".../delRecipe/12?token=" followed by the token.
        return getPrescriptionBaseURL() + "delRecipe" + "/" + templateIdNo + "?" + "token=" + token;
    }
    
    public static String updatePrescription(String token) {
        return getPrescriptionBaseURL() + "updRecipe" + "?" + "token=" + token;
    }
}
