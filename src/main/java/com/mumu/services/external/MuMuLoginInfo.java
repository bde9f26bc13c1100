/*
 * Immutable value handed to the game after login; all four fields are final, set once by the
 * constructor and mirrored by getters.
 */
package com.mumu.services.external;

/**
 * A login result as the game receives it: code 0 on success, the game's uid and token for the
 * user, and the SDK user's own token.
 */
public class MuMuLoginInfo {
    public final int code;
    public final String uid;
    public final String gameUserToken;
    public final String userToken;

    /**
     * Argument order matters: uid and gameUserToken belong to the game, userToken to the SDK user;
     * LoginInfo.convert passes code 0.
     */
    public MuMuLoginInfo(int code, String uid, String gameUserToken, String userToken) {
        this.code = code;
        this.uid = uid;
        this.gameUserToken = gameUserToken;
        this.userToken = userToken;
    }

    public int getCode() {
        return code;
    }

    public String getUid() {
        return uid;
    }

    public String getGameUserToken() {
        return gameUserToken;
    }

    public String getUserToken() {
        return userToken;
    }
}
