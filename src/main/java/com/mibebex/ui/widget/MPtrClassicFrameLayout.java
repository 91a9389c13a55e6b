/*
 * Pull-to-refresh frame that, once horizontal sensitivity is turned on, holds each gesture back
 * from the pull handling until it is clear which way the finger moves. dispatchTouchEvent records
 * the down point and routes events through dispatchTouchEventSupper while the direction is
 * undecided or found to be horizontal. Once the move is found vertical, events go to
 * PtrFrameLayout's own dispatch, where pulling is handled. disableWhenHorizontalMove must be
 * called with true for this to start, since it also loads the slop.
 */
package com.mibebex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MPtrClassicFrameLayout extends PtrFrameLayout {

    private boolean horizontalInterceptEnabled;
    private float downX;
    private boolean directionDetermined;
    private boolean intercepting;
    private float downY;
    private int touchSlop;

    public MPtrClassicFrameLayout(Context context) {
        super(context);
    }

    public MPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the pulled content of a frame built in code, where no onFinishInflate picks it from
     * the children.
     */
    public void setContentView(View content) {
        mContent = content;
        addView(content);
    }

    /**
     * 设置刷新控件是否对横向滑动敏感
     */
    @Override
    public void disableWhenHorizontalMove(boolean b) {
        super.disableWhenHorizontalMove(b);
        this.horizontalInterceptEnabled = b;
        if(this.horizontalInterceptEnabled){
            // The paging slop is read only when sensitivity is turned on; until then touchSlop
            // stays 0.
            touchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        boolean result = false;
        if(!horizontalInterceptEnabled){
            result = super.dispatchTouchEvent(e);
        }else{
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = e.getY();
                    downX = e.getX();
                    // Clearing intercepting here sends every down through super, so the pull logic
                    // sees the start of each gesture.
                    intercepting = false;
                    directionDetermined = false;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Up and cancel also reach super with both flags cleared, ready for the next
                    // down.
                    intercepting = false;
                    directionDetermined = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!directionDetermined) {
                        // Events are sent to dispatchTouchEventSupper(e) until the direction is decided. A horizontal
                        // move past the slop keeps them there, and a vertical move past the slop
                        // hands them back to super.
                        intercepting = true;
                        float curY = e.getY();
                        float xDiff = Math.abs(e.getX() - downX);
                        float yDiff = Math.abs(curY - downY);
                        // Equal distances, including no move at all, leave the direction open.
                        // With a 16 px slop: dx 20, dy 5 is horizontal; dx 5, dy 20 is vertical;
                        // dx 10, dy 12 is still undecided.
                        if (xDiff != yDiff) {
                            // horizontal，intercept, do not let it's parent intersept,
                            // if parent not requestDisallowInterceptTouchEvent, intercept
                            if (xDiff > touchSlop && xDiff > yDiff) {
                                intercepting = true;
                                directionDetermined = true;
                            } else if (yDiff > touchSlop) {
                                intercepting = false;
                                directionDetermined = true;
                            }
                        }
                    }
                    break;
            }
            if(intercepting) {
                result = dispatchTouchEventSupper(e);
            }else{
                result = super.dispatchTouchEvent(e);
            }
        }
        return result;

    }


}
