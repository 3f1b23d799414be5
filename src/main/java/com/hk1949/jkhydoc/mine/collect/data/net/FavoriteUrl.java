/*
 * Builds per-category favorite URLs on the favorite API. Callers pass a token and a category
 * string, typically from getEnumValue. Each URL is the host plus /HealthManagerAPI/favorite,
 * followed directly by that string and an action path. The CollectEnum here holds four categories,
 * and each maps to a string equal to its constant name.
 */
package com.hk1949.jkhydoc.mine.collect.data.net;

import com.hk1949.jkhydoc.global.data.net.ServiceHost;

public class FavoriteUrl {
    private static final String API_NAME = "favorite";

    public enum CollectEnum {
        Drug,// 药品新闻
        Disease,// 疾病百科
        ClinicCase,// 病例交流
        Lesson,// 健康课堂
    }

    private static String getApiBaseUrl() {
        return ServiceHost.getApiHostAddress() + "/HealthManagerAPI/" + API_NAME;
    }

    /**
     * Returns the API string for a category; the switch throws NullPointerException for a null
     * argument, so callers must pass a constant.
     */
    public static String getEnumValue(CollectEnum collectEnum) {
        String value = null;
        switch (collectEnum) {
            case Drug:
                value = "Drug";// 药品新闻
                break;
            case Disease:
                value = "Disease";// 疾病百科
                break;
            case ClinicCase:
                value = "ClinicCase";// 病例交流
                break;
            case Lesson:
                value = "Lesson";// 健康课堂
                break;
        }
        return value;
    }

    public static String collect(String token, String collectName) {
        return getApiBaseUrl() + collectName + "/save" + "?token=" + token;
    }

    public static String cancelCollect(String token, String collectName, String dataId) {
        return getApiBaseUrl() + collectName + "/delete/" + dataId + "?token=" + token;
    }

    public static String isCollected(String token, String collectName) {
        return getApiBaseUrl() + collectName + "/isFavorite" + "?token=" + token;
    }

    public static String queryCollectedList(String token, String collectName) {
        // With name "Drug" and token "t" this yields host +
        // "/HealthManagerAPI/favoriteDrug/queryFavoriteDrugList?token=t", so the name appears
        // twice.
        return getApiBaseUrl() + collectName + "/queryFavorite" + collectName + "List?token=" + token;
    }
}
