package com.mumu.services.api.envelope;

import com.mumu.services.api.annotation.Expose;
import com.mumu.services.api.annotation.SerializedName;

/**
 * Reply of <code>GET other/check_update</code>: whether a newer SDK package is out for this game.
 */
public class UpgradeEnvelope extends Envelope {
    @Expose
    @SerializedName("need_update")
    public boolean needUpdate;

    public boolean isNeedUpdate() {
        return needUpdate;
    }
}
