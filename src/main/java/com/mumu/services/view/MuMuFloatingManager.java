/*
 * A process-wide singleton that owns one floating ball view and the activity it sits on. attach
 * binds an activity and drops any ball left over from another one. show then adds the ball to that
 * activity's content frame the first time and makes it visible; hide only sets it GONE. A long
 * click can hide the ball and start a ShakeDetector whose shake calls show again; show and destroy
 * both stop that detector. destroy removes the view and clears both references, so show does
 * nothing until attach runs again.
 */
package com.mumu.services.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mumu.services.activity.H5LaunchActivity;
import com.yhzrpyw.fenvonix.mumu.R;

import app.guide.FloatingGuideDialog;
import app.guide.ShakeDetector;
import app.prefs.SdkPrefs;
import app.sdk.util.SdkEventTracker;
import sdk.account.AccountManager;

/**
 * The SDK's floating ball over the game after login: a click opens the user centre, a long click
 * hides it (after the guide, unless the player asked not to see it again) until the phone is
 * shaken. Logout, quit and a failed login destroy it.
 */
public class MuMuFloatingManager {
    private static final MuMuFloatingManager INSTANCE = new MuMuFloatingManager();

    /**
     * The activity the ball belongs to. show ignores calls for any other activity, and stopShake
     * unregisters the detector with this one.
     */
    public Activity activity;
    private MuMuFloating floating;
    private ShakeDetector shakeDetector;

    /** The ball's view, laid over the game activity's content. */
    public static class MuMuFloating {
        private final View view;

        MuMuFloating(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }
    }

    public static MuMuFloatingManager getInstance() {
        return INSTANCE;
    }

    public MuMuFloating getFloating() {
        return floating;
    }

    public void attach(Activity activity) {
        // Moving to a different activity destroys the old ball first, so no view stays in a
        // previous activity's layout; attaching the same activity keeps the ball.
        if (this.activity != activity) {
            destroy();
        }
        this.activity = activity;
    }

    public void show(Activity activity) {
        if (this.activity != activity) {
            return;
        }
        // Stops shake listening, since the ball is coming back anyway.
        stopShake();
        // The view is built and added to android.R.id.content only when none exists; later calls
        // just make it visible.
        if (floating == null) {
            floating = new MuMuFloating(createBall(activity));
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(floating.getView());
        }
        floating.getView().setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (floating != null) {
            floating.getView().setVisibility(View.GONE);
        }
    }

    public void destroy() {
        hide();
        // Must run before activity is cleared, because stopShake unregisters the detector with
        // that activity.
        stopShake();
        // Detaches the view from whatever parent holds it, so the next show builds a fresh ball.
        if (floating != null && floating.getView().getParent() != null) {
            ((ViewGroup) floating.getView().getParent()).removeView(floating.getView());
        }
        floating = null;
        activity = null;
    }

    private View createBall(final Activity activity) {
        TextView ball = new TextView(activity);
        ball.setId(R.id.mumu_sdk_floating_ball);
        ball.setText(R.string.mumu_sdk_uc_floating_ball);
        ball.setTextColor(0xFFFFFFFF);
        ball.setGravity(Gravity.CENTER);
        ball.setBackgroundResource(R.drawable.mumu_sdk_floating_ball);
        int size = activity.getResources().getDimensionPixelSize(R.dimen.mumu_sdk_floating_ball_size);
        // Sized square from a dimension resource and placed at the start edge, centred vertically,
        // in the content frame.
        ball.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5LaunchActivity.startUserCenter(activity);
            }
        });
        ball.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Players who ticked the guide's box go straight to hiding. Otherwise the guide is
                // shown, only its confirm hides the ball, and cancel leaves it shown.
                if (SdkPrefs.isIgnoreFloatingHideGuide()) {
                    hideUntilShake();
                } else {
                    FloatingGuideDialog.show(activity, new FloatingGuideDialog.GuideListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onDismissed(boolean checked) {
                            // The box's choice is saved whenever the guide is dismissed, whether
                            // or not the player confirmed.
                            if (checked) {
                                SdkPrefs.setIgnoreFloatingHideGuide(true);
                            }
                        }

                        @Override
                        public void onConfirm() {
                            hideUntilShake();
                        }
                    });
                }
                // Returning true consumes the long press, so it is not also taken as a click that
                // opens the user centre.
                return true;
            }
        });
        return ball;
    }

    /** The player hid the ball; shaking the phone brings it back. */
    private void hideUntilShake() {
        // Captures the activity so that the shake later calls show with the same one; show does
        // nothing if attach has switched activities since.
        final Activity target = activity;
        if (target == null) {
            return;
        }
        hide();
        SdkEventTracker.trackFloatingBallHidden(String.valueOf(AccountManager.getInstance().getUid()),
                target.getPackageName(), String.valueOf(target.getApplicationInfo().loadLabel(target.getPackageManager())));
        // A shake calls show(target), which stops this detector through stopShake before showing
        // the ball.
        shakeDetector = new ShakeDetector(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake() {
                show(target);
            }
        });
        shakeDetector.setListening(target, true);
    }

    private void stopShake() {
        if (shakeDetector != null) {
            shakeDetector.setListening(activity, false);
            shakeDetector = null;
        }
    }
}
