/*
 * An ImageView that plays the loading animation whenever it is made visible and clears the
 * animation when it is hidden, so a caller only has to toggle visibility.
 */
package com.taldedor.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import sdk.platform.main.util.ResUtil;

public class LoadingAnimView extends ImageView {

    public LoadingAnimView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE or GONE stops the animation. Each show reloads it, so it
        // restarts from the beginning.
        if (visibility != VISIBLE) {
            clearAnimation();
        } else {
            // This also runs when VISIBLE is set on a view that is already visible, which restarts
            // the animation.
            android.view.animation.Animation animation = AnimationUtils.loadAnimation(getContext(), ResUtil.getAnimId(getContext(), "pyw_loading"));
            startAnimation(animation);
        }
    }
}
