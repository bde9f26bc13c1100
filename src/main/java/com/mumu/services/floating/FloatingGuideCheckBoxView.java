/*
 * Plain CheckBox subclass with no added behaviour; the one-argument constructor passes null
 * attributes so both creation paths end in one constructor.
 */
package com.mumu.services.floating;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The floating guide's "don't show again" box.
 */
public class FloatingGuideCheckBoxView extends CheckBox {
    public FloatingGuideCheckBoxView(Context context) {
        this(context, null);
    }

    public FloatingGuideCheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
