/*
 * Shows a drawable that spins while work is pending. startLoading makes the view visible and runs
 * a rotate animation loaded from resources, and stopLoading clears the animation and sets the view
 * GONE, so it takes no space in the layout.
 */
package com.mumu.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.yhzrpyw.fenvonix.mumu.R;

/**
 * A turning ring shown while something loads; hidden once stopped.
 */
public class LoadingView extends ImageView {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.mumu_sdk_loading_icon);
        setScaleType(ScaleType.CENTER);
    }

    public void startLoading() {
        setVisibility(VISIBLE);
        Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.mumu_sdk_loading_rotate);
        // A linear interpolator keeps the ring turning at an even speed instead of easing in and
        // out.
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stopLoading() {
        // The animation is cleared before hiding, so it is not left attached to a GONE view.
        clearAnimation();
        setVisibility(GONE);
    }
}
