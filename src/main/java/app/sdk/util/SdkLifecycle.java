package app.sdk.util;

/**
 * Points of the SDK's lifecycle.
 */
public class SdkLifecycle {
    /** Called once init has succeeded. */
    public static void onInit() {
        Logger.info("[sdk] init success");
    }
}
