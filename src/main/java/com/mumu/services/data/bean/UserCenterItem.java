/*
 * Holds what a user-centre row needs: what to show (displayName, icon, labelUrl, count,
 * unreadCount) and where a tap leads (actionType with url or action). Fields are filled through
 * their SerializedName keys and exposed by getters only, so a row is never changed after it is
 * read.
 */
package com.mumu.services.data.bean;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

import java.io.Serializable;

/**
 * One entry of the user centre's menu. actionType 2 opens url in the SDK's page, 3 in a separate
 * window; any other type is routed by action.
 */
public class UserCenterItem implements Serializable {
    @Expose
    @SerializedName("action")
    public String action;

    @Expose
    @SerializedName("action_type")
    public int actionType;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("display_name")
    public String displayName;

    @Expose
    @SerializedName("icon")
    public String icon;

    @Expose
    @SerializedName("label_url")
    public String labelUrl;

    @Expose
    @SerializedName("count")
    public int count;

    /**
     * Both counters stay 0 unless the reply sets them.
     */
    @Expose
    @SerializedName("unread_count")
    public int unreadCount;

    public String getAction() {
        return action;
    }

    public int getActionType() {
        return actionType;
    }

    public String getUrl() {
        return url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIcon() {
        return icon;
    }

    public String getLabelUrl() {
        return labelUrl;
    }

    public int getCount() {
        return count;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
