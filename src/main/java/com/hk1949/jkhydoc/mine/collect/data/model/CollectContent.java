/*
 * Data model for one collection entry as parsed from the server's list, with plain getters and
 * setters. Its static getTypeName turns a numeric type code string into the type name that
 * FavoriteUrl expects, and CollectRequester places that name in the cancel URL.
 */
package com.hk1949.jkhydoc.mine.collect.data.model;

import com.hk1949.jkhydoc.global.data.model.DataModel;
import com.hk1949.jkhydoc.mine.collect.data.net.FavoriteUrl;

public class CollectContent extends DataModel {

    private String title;//标题
    private String pic;//图片
    private String content;//内容
    private long updateTime;//更新时间
    private int favoriteIdNo;//收藏记录id
    private String type;//收藏类型
    private int thingsId;

    public CollectContent(){}

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getFavoriteIdNo() {
        return favoriteIdNo;
    }

    public void setFavoriteIdNo(int favoriteIdNo) {
        this.favoriteIdNo = favoriteIdNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getThingsId() {
        return thingsId;
    }

    public void setThingsId(int thingsId) {
        this.thingsId = thingsId;
    }

    /**
     * Maps the codes "1" to "4" to the Drug, Disease, ClinicCase and Lesson values of
     * FavoriteUrl.CollectEnum; for example, "2" gives the Disease value. Any other code leaves
     * typeName empty. A null type throws NullPointerException, because a switch on a String calls
     * hashCode on it.
     */
    public static String getTypeName(String type){
        String typeName = "";
        switch (type){
            case "1":
                typeName = FavoriteUrl.getEnumValue(FavoriteUrl.CollectEnum.Drug);
                break;
            case "2":
                typeName = FavoriteUrl.getEnumValue(FavoriteUrl.CollectEnum.Disease);
                break;
            case "3":
                typeName = FavoriteUrl.getEnumValue(FavoriteUrl.CollectEnum.ClinicCase);
                break;
            case "4":
                typeName = FavoriteUrl.getEnumValue(FavoriteUrl.CollectEnum.Lesson);
                break;
        }
        return typeName;
    }
}
