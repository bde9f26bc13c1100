/*
 * Holds the game's activity and the last reported role as plain mutable fields. setRoleInfo
 * overwrites all six role fields at once, reset sets them to null, and release also drops the
 * activity reference.
 */
package app.sdk.util;

import android.app.Activity;

/**
 * The game's side of the SDK after init: its activity, app id and the role last reported.
 */
public class ApiHelper {
    public Activity activity;
    public final String appId;

    public String accountId;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String server;
    public String serverName;

    public ApiHelper(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    public void setRoleInfo(String accountId, String roleId, String roleName, String roleLevel, String server, String serverName) {
        this.accountId = accountId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.server = server;
        this.serverName = serverName;
    }

    /** Forgets the role, as after a logout. */
    public void reset() {
        setRoleInfo(null, null, null, null, null, null);
    }

    public void release() {
        reset();
        // After release the activity is null. appId stays, since it is final.
        activity = null;
    }
}
