/*
 * Carries the three values the game gets for a logged-in user; the fields are public and mutable,
 * so the getters are not the only way in.
 */
package com.taldedor.sdk.open;

/**
 * The logged-in user as the game sees it.
 */
public class User {
    public String userId;
    public String userName;
    public String token;

    /**
     * Takes its arguments as id, name, token; SDKUser.getCPUserInfo passes them in that order.
     */
    public User(String userId, String userName, String token) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
