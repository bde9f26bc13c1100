/*
 * Carries the play time left and its notice as ScreenTimeInfo under data. It also has a userToken
 * field that no reply key fills.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

/**
 * Reply of <code>POST screen_time/update</code>: the minutes of play time left today and the
 * notice to show. The user token is kept by the client to tell whose reply it is.
 */
public class ScreenTimeEnvelope extends Envelope {
    @Expose
    @SerializedName("data")
    public ScreenTimeInfo screenTimeInfo;

    /**
     * Has no Expose mark, so it stays null until setUserToken is called. A reply handled before
     * that step cannot be matched to a user.
     */
    public String userToken;

    public ScreenTimeInfo getScreenTimeInfo() {
        return screenTimeInfo;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public static class ScreenTimeInfo {
        /**
         * Minutes left today as a long, so 0 means no play time is left.
         */
        @Expose
        @SerializedName("remain_time")
        public long remainTime;

        @Expose
        @SerializedName("notice")
        public String notice;

        public long getRemainTime() {
            return remainTime;
        }

        public String getNotice() {
            return notice;
        }
    }
}
