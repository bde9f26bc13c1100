/*
 * Makes an activity full screen and hides its action bar.
 */
package sdk.game.core.util;

import android.app.ActionBar;
import android.app.Activity;
import android.view.WindowManager;

/**
 * 游戏界面初始化：全屏，隐藏标题栏
 */
public class ActivityInitializer {

    public static void init(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = activity.getActionBar();
        // getActionBar returns null when the theme has no action bar, so hide is called only when
        // one exists.
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
