/*
 * Maps favorite categories to the type strings the server uses, and back again. getEnumValue turns
 * a CollectEnum into its string. getCollectEnum reverses it by calling getEnumValue on each
 * candidate in turn, so both directions agree as long as each mapping is unique.
 */
package com.hk1949.jkhydoc.mine.collect.ui.activity;

public class CollectionHelper {
    public enum CollectEnum {
        Drug,// 查询药品新闻,
        Disease,// 疾病百科
        Item,// 查询检验检查
        ClinicCase,// 病例交流
        ClinicDoc,// 临床指南
        Lesson,// 健康课堂
        Doctor,// 我的医生
        Product,// 保健品
        Food,// 养生视界-美食-食谱
        Info,// 健康资讯
        Education,// 患者教育
    }

    /**
     * Most constants map to their own name, but Food maps to "Recipe". Education has no case and
     * yields null, and a null argument makes the switch throw.
     */
    public static String getEnumValue(CollectEnum collectEnum) {
        String value = null;
        switch (collectEnum) {
            case Info:
                value = "Info";// 健康资讯
                break;
            case Drug:
                value = "Drug";// 查询药品新闻,
                break;
            case Disease:
                value = "Disease";// 疾病百科
                break;
            case Lesson:
                value = "Lesson";// 健康课堂
                break;
            case Item:
                value = "Item";// 查询检验检查
                break;
            case ClinicCase:
                value = "ClinicCase";// 病例交流
                break;
            case ClinicDoc:
                value = "ClinicDoc";// 临床指南
                break;
            case Doctor:
                value = "Doctor";// 我的医生
                break;
            case Product:
                value = "Product";// 保健品
                break;
            case Food:
                value = "Recipe";// 养生视界-美食-食谱
                break;
        }
        return value;
    }

    /**
     * Compares type against ten categories in order and returns the first match. It returns null
     * for an unknown string, a null type, or "Education", which is never tested. Example: "Recipe"
     * matches getEnumValue(Food) and returns Food, while "Food" returns null.
     */
    public static CollectEnum getCollectEnum(String type) {
        return getEnumValue(CollectEnum.Drug).equals(type)?CollectEnum.Drug
                :(getEnumValue(CollectEnum.Disease).equals(type)?CollectEnum.Disease
                :(getEnumValue(CollectEnum.Item).equals(type)?CollectEnum.Item
                :(getEnumValue(CollectEnum.ClinicCase).equals(type)?CollectEnum.ClinicCase
                :(getEnumValue(CollectEnum.ClinicDoc).equals(type)?CollectEnum.ClinicDoc
                :(getEnumValue(CollectEnum.Lesson).equals(type)?CollectEnum.Lesson
                :(getEnumValue(CollectEnum.Info).equals(type)?CollectEnum.Info
                :(getEnumValue(CollectEnum.Food).equals(type)?CollectEnum.Food
                :(getEnumValue(CollectEnum.Doctor).equals(type)?CollectEnum.Doctor
                :(getEnumValue(CollectEnum.Product).equals(type)?CollectEnum.Product
                        :null)))))))));
    }
}
