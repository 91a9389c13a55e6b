/*
 * Vertical item of an icon above a label, both centered, built in code from BottomItemView
 * attributes. The constructor reads the attributes into fields and only then calls initView, which
 * creates the two child views from those fields, so the fields must be filled first. Selection is
 * kept in this view's own field and pushed to both children, so state-based drawables and color
 * lists on them can react.
 */
package com.mibebex.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.util.AppUtil;

/**
 * 底部ITEM
 */
public class BottomItemView extends LinearLayout {
    private ImageView iconView;
    private TextView textView;

    private String text;
    private ColorStateList textColor = null;
    private int textSize;
    /**
     * Both icon sides default to 25 dp when the attribute is absent.
     */
    private int iconWidth = dpToPx(25f);
    private int iconHeight = dpToPx(25f);
    private int iconBottomMargin;
    private Drawable icon;

    private boolean selected = false;


    public BottomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray atrrs = getContext().obtainStyledAttributes(attrs, R.styleable.BottomItemView);
        int n = atrrs.getIndexCount();
        int index;
        for (int i = 0; i < n; i++) {
            index = atrrs.getIndex(i);
            // getIndex gives the attribute's position within the BottomItemView styleable, so
            // these numbers follow the attribute order there: 0 text, 1 text color, 2 icon, 3 icon
            // height, 4 icon width, 5 text size, 6 icon bottom margin.
            switch (index) {
                case 1:
                    textColor = atrrs.getColorStateList(index);
                    break;
                case 2:
                    icon = atrrs.getDrawable(index);
                    break;
                case 3:
                    // The default applies only when the attribute is present but cannot be
                    // resolved. An absent attribute keeps the field's initial value.
                    iconHeight = atrrs.getDimensionPixelSize(index, dpToPx(25f));
                    ;
                    break;
                case 4:
                    iconWidth = atrrs.getDimensionPixelSize(index, dpToPx(25f));
                    break;
                case 5:
                    textSize = atrrs.getDimensionPixelSize(index, dpToPx(2f));
                    break;
                case 6:
                    iconBottomMargin = atrrs.getDimensionPixelSize(index, dpToPx(2f));
                    break;
                case 0:
                    text = atrrs.getString(index);
                    break;

            }
        }

        atrrs.recycle();
        initView();
        // Clears the ViewGroup flag that skips drawing, so this layout's own onDraw is run.
        setWillNotDraw(false);
    }

    private void initView() {
        this.setOrientation(LinearLayout.VERTICAL);
        // Adds 4 dp above the icon and below the label.
        this.setPadding(0, dpToPx(4), 0, dpToPx(4));

        LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        imgLP.gravity = Gravity.CENTER_HORIZONTAL;
        iconView = new ImageView(getContext());

        iconView.setImageDrawable(icon);
        imgLP.width = iconWidth;
        imgLP.height = iconHeight;
        imgLP.bottomMargin = iconBottomMargin;


        LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textLP.gravity = Gravity.CENTER_HORIZONTAL;
        textView = new TextView(getContext());
        textView.setTextColor(textColor);
        // The value is already in pixels, so it is passed as px. An absent attribute keeps the
        // TextView's default size.
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        textView.setText(text);

        this.addView(iconView, imgLP);
        this.addView(textView, textLP);
    }

    private void updateSelected(boolean select) {

        textView.setSelected(select);
        iconView.setSelected(select);

    }

    public ImageView getImageView() {
        return iconView;
    }

    public TextView getmTextView() {
        return textView;
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    /**
     * The View's own selected state is left untouched; isSelected reports the field, and the two
     * children carry the drawn state.
     */
    @Override
    public void setSelected(boolean selected) {
        updateSelected(selected);
        this.selected = selected;
    }

    public void setText(String text) {
        this.text = text;
        textView.setText(text);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dpToPx(float f) {

        // Delegates to AppUtil.dp2px, the same conversion used for the icon size defaults.
        return AppUtil.dp2px(f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int pxToDp(float pxValue) {
        // Divides by the screen density and rounds half up: 50 px at density 3.0 is 16.67, plus
        // 0.5, cast to 17 dp.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


}
