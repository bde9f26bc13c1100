/*
 * Returns the LoginManager singleton's activity field as it is, with no check.
 */
package login.session;

import android.app.Activity;

/**
 * The activity the SDK's dialogs open on: the one the login was attached to.
 */
public class ActivityHolder {
    public static Activity getActivity() {
        return LoginManager.getInstance().activity;
    }
}
