/*
 * Shows a dialog that teaches the floating-window toggle by animating a guide image, then reports
 * the user's choice to a GuideListener. show() builds and shows the dialog for a live activity,
 * and onCreate wires the cancel and confirm buttons. onStart and onStop start and stop a
 * once-per-second frame loop on a main-thread Handler. Both buttons set the confirmed flag and
 * then call dismiss(), which, after closing, reports the checkbox state followed by onConfirm or
 * onCancel; a back-key cancel leaves confirmed false and so reports a cancel.
 */
package app.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.mumu.services.floating.FloatingGuideCheckBoxView;

import app.sdk.util.ResourceIds;

/**
 * 显示悬浮窗开关按钮操作教程的对话框
 */
public class FloatingGuideDialog extends Dialog {

    /**
     * Fired from dismiss() whenever a listener is set: onDismissed first with the checkbox state,
     * then exactly one of onConfirm or onCancel.
     */
    public interface GuideListener {
        void onCancel();
        void onDismissed(boolean checked);
        void onConfirm();
    }

    /**
     * Bound to the main looper so the frame runnables run on the UI thread, where the ImageView
     * may be changed.
     */
    private final Handler handler;
    private ImageView guideImage;
    private FloatingGuideCheckBoxView checkBox;
    /**
     * Current animation step, 0 to 3; it starts at 0, so the first tick shows step 1.
     */
    private int frame;
    /**
     * Written by toggleBlink; a queued tick that finds it false stops without scheduling another.
     */
    private boolean shown;
    /**
     * Read in dismiss() to choose between onConfirm and onCancel; only confirm() sets it true.
     */
    private boolean confirmed;
    private GuideListener listener;

    public FloatingGuideDialog(Context context) {
        super(context, ResourceIds.ResStyle.FLOATING_GUIDE);
        this.handler = new Handler(Looper.getMainLooper());
        this.confirmed = false;
    }

    @Override
    public void dismiss() {
        // The listener is told only after the dialog has closed; with no listener set, dismissing
        // reports nothing.
        super.dismiss();
        if (this.listener != null) {
            // checkBox stays null if onCreate never ran, and false is reported in that case.
            final boolean checked = this.checkBox != null && this.checkBox.isChecked();
            this.listener.onDismissed(checked);
            if (this.confirmed) {
                this.listener.onConfirm();
            } else {
                this.listener.onCancel();
            }
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only after setContentView; toggleBlink and dismiss guard against
        // them still being null.
        this.setContentView(ResourceIds.LayoutIds.FLOATING_GUIDE);
        this.guideImage = this.findViewById(ResourceIds.IdRes.GUIDE_IMAGE);
        this.checkBox = this.findViewById(ResourceIds.IdRes.CHECK_BOX);
        this.findViewById(ResourceIds.IdRes.CANCEL_BUTTON).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                FloatingGuideDialog.this.cancelGuide();
            }
        });
        this.findViewById(ResourceIds.IdRes.CONFIRM_BUTTON).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                FloatingGuideDialog.this.confirm();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the frame loop each time the dialog becomes visible; onStop ends it.
        this.toggleBlink(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passing false removes every pending runnable on this dialog's handler, so no frame
        // change runs after the dialog stops.
        this.toggleBlink(false);
    }

    private void confirm() {
        try {
            // Must be set before dismiss(), which reads it to report onConfirm.
            this.confirmed = true;
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toggleBlink(final boolean shown) {
        // Stored first so a tick that is already queued sees the new value.
        this.shown = shown;
        try {
            if (this.guideImage != null && shown) {
                if (this.handler != null) {
                    // cycles the guide image through its frames once per second while shown
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (FloatingGuideDialog.this.guideImage != null && FloatingGuideDialog.this.shown) {
                                    // frame cycles 1, 2, 3, 0, showing frames A, B, A, C, so
                                    // the full sequence repeats every 4 seconds.
                                    if (FloatingGuideDialog.this.frame >= 3) {
                                        FloatingGuideDialog.this.frame = 0;
                                    } else {
                                        FloatingGuideDialog.this.frame++;
                                    }
                                    int resId = 0;
                                    if (FloatingGuideDialog.this.frame == 3) {
                                        resId = ResourceIds.DrawableIds.GUIDE_HINT_A;
                                    } else if (FloatingGuideDialog.this.frame == 2) {
                                        resId = ResourceIds.DrawableIds.GUIDE_HINT_B;
                                    } else if (FloatingGuideDialog.this.frame == 1) {
                                        resId = ResourceIds.DrawableIds.GUIDE_HINT_A;
                                    } else {
                                        resId = ResourceIds.DrawableIds.GUIDE_HINT_C;
                                    }
                                    if (resId != 0) {
                                        FloatingGuideDialog.this.guideImage.setImageResource(resId);
                                        // Each tick schedules the next one a second later, keeping
                                        // one chain running until shown turns false or the
                                        // callbacks are removed.
                                        toggleBlink(FloatingGuideDialog.this.shown);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000L);
                }
            } else if (this.handler != null) {
                // Reached when shown is false or the image is missing; the null token clears all
                // work queued on this handler.
                this.handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelGuide() {
        try {
            // Leaves confirmed false so that dismiss() reports onCancel.
            this.confirmed = false;
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(final GuideListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the shown dialog, or null when the activity is null, already finishing, or showing
     * throws; onCreate runs inside dialog.show(), and the listener is attached only after that
     * call returns.
     */
    public static FloatingGuideDialog show(final Activity activity, final GuideListener listener) {
        try {
            if (activity != null) {
                if (!activity.isFinishing()) {
                    final FloatingGuideDialog dialog = new FloatingGuideDialog(activity);
                    dialog.show();
                    // Lets the back key cancel the dialog; Dialog's cancel path calls dismiss(),
                    // which reports onCancel because confirmed is still false.
                    dialog.setCancelable(true);
                    dialog.setListener(listener);
                    return dialog;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
