/*
 * Two device checks: one reads the player uuid through SystemInfo, the other compares the platform
 * API level.
 */
package app.sdk.util;

import android.os.Build;
import android.text.TextUtils;

/**
 * Facts about the device the game runs on.
 */
public class DeviceUtils {
    /** True inside the MuMu player (the emulator sets nemud.player_uuid). */
    public static boolean isTargetDevice() {
        return !TextUtils.isEmpty(SystemInfo.getPlayerUuid());
    }

    /**
     * True on Android 4.4 and older, whose input fields inside the SDK's floating pages do not
     * redraw on focus changes unless they request a layout.
     */
    public static boolean needsFocusFix() {
        // KITKAT is API 19, so API 19 and below return true.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
    }
}
