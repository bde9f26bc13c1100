/*
 * Abstract base for a channel plugin: identity getters plus lifecycle hooks that PYWH5Plamform
 * forwards through PYWPluginExecutor.plugin. Operations are found by reflection, so a subclass
 * exposes one only as a public method whose name matches the page's call and whose parameters are
 * exactly (Context, HashMap, executeCallback).
 */
package com.zalnevex.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Base of a channel plugin. Its operations (init, login, pay, ...) are not declared here: each
 * plugin has them as public methods (Context, HashMap, PYWPluginExecutor.executeCallback), and
 * PYWPluginExecutor calls them by name.
 */
public abstract class PYWPlugin {
    public abstract int getVersion(Context context);

    public abstract String getCategory(Context context);

    public abstract String getName(Context context);

    public abstract void onStart(Context context);

    public abstract void onResume(Context context);

    public abstract void onPause(Context context);

    /**
     * The executor's constructor calls this before setCallback.
     */
    public abstract void onCreate(Context context);

    public abstract void onDestroy(Context context);

    public abstract void onStop(Context context);

    public abstract void onRestart(Context context);

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onConfigurationChanged(Configuration newConfig);
}
