/*
 * Static holder for the current DialogHelper, kept through a weak reference so it does not keep
 * that object alive.
 */
package sdk.game.common.util;

import java.lang.ref.WeakReference;

import sdk.game.core.util.DialogHelper;

/**
 * 记下当前的游戏界面（X5MainActivity），供需要打开支付链接的地方取用
 */
public class DialogHelperRegistry {

    /**
     * Null until register runs, and get() may return null once the helper has been collected, so
     * readers check both.
     */
    public static WeakReference<DialogHelper> current;

    public static void register(DialogHelper helper) {
        current = new WeakReference<>(helper);
    }
}
