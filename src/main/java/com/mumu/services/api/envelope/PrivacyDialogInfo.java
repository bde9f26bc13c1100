/*
 * Adds the agreement's version time as a long, its page address and the dialog text to the common
 * code and message. The comparison with the accepted version happens in the code that reads this.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

/**
 * Reply of <code>GET other/user_agreement/config</code>: the version time of the user agreement
 * (the dialog shows when it is newer than the one accepted last), its page and the dialog text.
 */
public class PrivacyDialogInfo extends Envelope {
    @Expose
    @SerializedName("last_show_time")
    public long lastShowTime;

    @Expose
    @SerializedName("privacy_url")
    public String privacyUrl;

    @Expose
    @SerializedName("content")
    public String content;
}
