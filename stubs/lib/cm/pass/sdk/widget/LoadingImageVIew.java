/*
 * Stand-in for the carrier's sign-in SDK (cm.pass.sdk), which no registry serves: the sign-in button's
 * wait image. startLoading turns its image, stopLoading hides it, showComplete shows the given
 * drawable in its place.
 */
package cm.pass.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class LoadingImageVIew extends ImageView {

    private final Drawable loadingDrawable;

    public LoadingImageVIew(Context context) {
        this(context, null);
    }

    public LoadingImageVIew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingImageVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadingDrawable = getDrawable();
    }

    public void startLoading() {
        setImageDrawable(loadingDrawable);
        setVisibility(View.VISIBLE);
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stopLoading() {
        clearAnimation();
        setVisibility(View.INVISIBLE);
    }

    public void showComplete(int drawableId) {
        clearAnimation();
        setImageResource(drawableId);
        setVisibility(View.VISIBLE);
    }
}
