/*
 * Carries the update check. needUpdate says whether to act, and description and the UpgradeInfo
 * package are read alongside it.
 */
package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

/**
 * Reply of <code>GET other/check_update</code>: whether a newer SDK package is out for this game.
 */
public class UpgradeEnvelope extends Envelope {
    /**
     * A new instance starts false, so if nothing sets it, it reads as no update needed.
     */
    @Expose
    @SerializedName("need_update")
    public boolean needUpdate;

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    /** What the new version brings, shown on the upgrade screen. */
    @Expose
    @SerializedName("description")
    public String description;

    /** The package to download. */
    @Expose
    @SerializedName("apk")
    public UpgradeInfo apkInfo;

    public String getDescription() {
        return description;
    }

    /**
     * Null unless the reply supplied apk, so check it before reading url, size or md5.
     */
    public UpgradeInfo getApkInfo() {
        return apkInfo;
    }
}
