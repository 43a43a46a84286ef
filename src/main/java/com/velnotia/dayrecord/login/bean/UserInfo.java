/*
 * Holds the user profile, server addresses and update fields returned at login. Only username and
 * password can be written from outside the class, and only the other fields can be read, so the
 * readable values have to be filled by something that writes fields directly, such as JSON parsing
 * by field name.
 */
package com.velnotia.dayrecord.login.bean;

/**
 * 登录返回的用户信息，字段名与返回的JSON键一致；session由OkHttpUtils从Set-Cookie加入
 */
public class UserInfo {
    /**
     * username and password have setters but no getters, so other code can write them but cannot
     * read them back.
     */
    private String username;
    private String password;
    private String creator;
    private String employeeName;
    private String email;
    private String phoneNum;
    private String department;
    private String position;
    private String directlyLeader;
    private String workLocation;
    private String headUrl;
    private String menuCode;
    private String uploadURL;
    private String submitURL;
    private String currentVersion;
    private String updateType;
    private String downloadLink;
    /**
     * Every field starts as null, and stays null unless something writes it directly, since no
     * field here has both a setter and a getter.
     */
    private String session;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Each getter returns the stored field unchanged, null included, with no default or trimming.
     */
    public String getCreator() {
        return creator;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getDepartment() {
        return department;
    }

    public String getPosition() {
        return position;
    }

    public String getDirectlyLeader() {
        return directlyLeader;
    }

    public String getWorkLocation() {
        return workLocation;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public String getUploadURL() {
        return uploadURL;
    }

    public String getSubmitURL() {
        return submitURL;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getUpdateType() {
        return updateType;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getSession() {
        return session;
    }
}
