/*
 * An image marker that passes touch, focus, draw and D-pad events to one MarkerListener, which
 * decides how the marker moves. Touch reports raw screen X positions. Left and right keys report a
 * step count that grows while a key keeps repeating. pressCount is shared by onKeyDown and
 * onKeyUp: each press raises it and any release resets it.
 */
package com.mibebex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可触摸拖动、也可用方向键移动的标记控件
 */
public class MarkerView extends ImageView {
    // Keep track of if we're receiving repeated events from buttons
    private int pressCount;
    private MarkerListener listener;// 监听

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        pressCount = 0;
        listener = null;
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The three touch cases call the listener without a null check, so setListener must be
        // called before the marker is touched.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Taking focus on press lets onFocusChanged report onMarkerFocus when the marker
                // was not already focused.
                requestFocus();
                // getRawX is the screen coordinate, not a position inside this view.
                listener.onMarkerDown(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onMarkerMove(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onMarkerUp(this);
                break;
        }
        // Every touch event is consumed, including ones the switch does not handle.
        return true;
    }

    /*
	 * 只要获取焦点，listener就会走onMarkerFocus方法
	 */

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        if (gainFocus && listener != null) {
            listener.onMarkerFocus(this);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    // 重绘后通知监听
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) {
            listener.onMarkerDraw();
        }
    }

    /*
     * 方向键左右移动标记，中间键触发点击；连续按键时步长逐渐增大
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The counter goes up for every key, handled or not, until the next key-up.
        pressCount++;
        // With integer division the step grows slowly: pressCount 1 or 2 gives 1, 6 gives sqrt(4)
        // = 2, and 16 gives sqrt(9) = 3.
        int clicks = (int) Math.sqrt(pressCount / 2 + 1);
        if (listener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                listener.onMarkerRight(this, clicks);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener.onMarkerLeft(this, clicks);
                return true;

            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                listener.onMarkerClick(this);
                return true;
            }
        }
        // Unhandled keys, and every key when no listener is set, go to the default ImageView
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Reset our state
        pressCount = 0;
        // onKeyReleased fires for any key released, not only the arrow keys.
        if (listener != null) {
            listener.onKeyReleased();
        }
        // The release is passed to super.onKeyUp.
        return super.onKeyUp(keyCode, event);
    }

    // 对象接口
    public interface MarkerListener {
        /**
         * delta is the step count from onKeyDown; x in the move and down callbacks is a raw screen
         * X.
         */
        abstract void onMarkerRight(MarkerView v, int delta);

        abstract void onMarkerLeft(MarkerView v, int delta);

        abstract void onMarkerDraw();

        abstract void onMarkerMove(MarkerView v, float x);

        abstract void onMarkerDown(MarkerView v, float x);

        abstract void onMarkerUp(MarkerView v);

        abstract void onKeyReleased();

        abstract void onMarkerFocus(MarkerView v);

        abstract void onMarkerClick(MarkerView v);

    }
}
