package com.mumu.services.view;

import android.app.Activity;

/**
 * The SDK's floating entry over the game after login: which game activity it is attached to and
 * whether it is shown. Logout, quit and a failed login destroy it.
 */
public class MuMuFloatingManager {
    private static final MuMuFloatingManager INSTANCE = new MuMuFloatingManager();

    public Activity activity;
    public boolean showing;

    public static MuMuFloatingManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void show(Activity activity) {
        if (this.activity == activity) {
            showing = true;
        }
    }

    public void destroy() {
        showing = false;
        activity = null;
    }
}
