/*
 * An empty FrameLayout that adds only a Context constructor.
 */
package com.zalnevex.hyrbird.game;

import android.content.Context;
import android.widget.FrameLayout;

public class LoadView extends FrameLayout {

    public LoadView(Context context) {
        super(context);
    }


}
