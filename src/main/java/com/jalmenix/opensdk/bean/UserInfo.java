/*
 * Mutable bean holding a user's ID, name and head image. The no-argument constructor leaves all
 * three null for the setters to fill.
 */
package com.jalmenix.opensdk.bean;

public class UserInfo {

    private String userId;
    private String username;
    private String headImage;

    public UserInfo() {
    }

    /**
     * Fills all three fields at once, and any argument may be null because none is checked.
     */
    public UserInfo(String userId, String username, String headImage) {
        this.userId = userId;
        this.username = username;
        this.headImage = headImage;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
