package app.sdk.util;

import android.text.TextUtils;

/**
 * Facts about the device the game runs on.
 */
public class DeviceUtils {
    /** True inside the MuMu player (the emulator sets nemud.player_uuid). */
    public static boolean isTargetDevice() {
        return !TextUtils.isEmpty(DeviceInfo2.getPlayerUuid());
    }
}
