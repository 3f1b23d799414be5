// Stand-in for the app's customised EaseUI fork's EaseUser: a contact (IM user name, nickname, avatar, the letter it
// sorts under) plus the fork's extra members: info line, sex-and-age line, list index and person id.
package com.hyphenate.easeui.domain;

public class EaseUser {
    private final String username;
    private String nickname;
    private String avatar;
    private String initialLetter;
    private String userInfo;
    private String sexAndAge;
    private int number;
    private String personId;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The nickname, or the user name while no nickname is set.
     */
    public String getNickname() {
        return nickname == null ? username : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNick(String nick) {
        nickname = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getSexAndAge() {
        return sexAndAge;
    }

    public void setSexAndAge(String sexAndAge) {
        this.sexAndAge = sexAndAge;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
