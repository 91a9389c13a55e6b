/*
 * Text view that always reports itself focused, so marquee scrolling set on it keeps running
 * without the view holding focus. Only isFocused is changed; real focus and every other behavior
 * come from AppCompatTextView.
 */
package com.mibebex.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 跑马灯TextView
 */
public class MarqueenTextView extends AppCompatTextView {

    public MarqueenTextView(Context context) {
        super(context);
    }

    public MarqueenTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueenTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
