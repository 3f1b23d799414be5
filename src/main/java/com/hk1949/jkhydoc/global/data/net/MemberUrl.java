/*
 * Builds family-member record URLs under the API host's HealthManagerAPI/family/ path. Query and
 * delete put personId in the path and the token in the query, e.g. personId 7 and token "t" give
 * ".../family/delete/7?token=t"; the update URL takes no arguments and ends at "?token=".
 */
package com.hk1949.jkhydoc.global.data.net;

public class MemberUrl {
    @SuppressWarnings("unused")
    private static final String API_NAME = "family";

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() +
                "/" + ServiceHost.HEALTH_MANAGER_API +
                "/" + "family" + "/";
    }

    /**
     * 查询关联人健康档案
     *
     * @return String
     */
    public static String queryFamilyMember(int personId, String token){
        return getApiBaseUrl() + "queryMembers" + "/" + personId + "?token=" + token;
    }

    /**
     * 删除关联人健康档案
     *
     * @return String
     */
    public static String deleteFamilyMember(int personId, String token){
        return getApiBaseUrl() + "delete" + "/" + personId + "?token=" + token;
    }

    /**
     * 更新关联人健康档案
     *
     * @return String
     */
    public static String updateFamilyMemberInfo(){
        return getApiBaseUrl() + "updateMember" + "?token=";
    }

}
