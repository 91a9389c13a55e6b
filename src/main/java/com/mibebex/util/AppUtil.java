package com.mibebex.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mibebex.data.db.RingApplication;

/**
 * App-wide helpers: the application context, toasts, resources, inflating, the main thread and the
 * soft keyboard.
 */
public class AppUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * The application context, stored by RingApplication.onCreate.
     */
    public static Context getContext() {
        return RingApplication.getInstance();
    }

    /**
     * Shows a short toast. A call from another thread is posted to the main thread, because a
     * toast needs a looper.
     */
    public static void showToast(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    public static String getString(int resId) {
        return getContext().getResources().getString(resId);
    }

    public static String getString2(int resId) {
        return getString(resId);
    }

    public static String getResString(int resId) {
        return getString(resId);
    }

    /**
     * The string resource formatted with args, e.g. "%1$s" filled with the phone number.
     */
    public static String getStringWithArg(int resId, Object... args) {
        return getContext().getResources().getString(resId, args);
    }

    public static String getFormattedString(int resId, Object... args) {
        return getStringWithArg(resId, args);
    }

    public static int getColor(int resId) {
        return getContext().getResources().getColor(resId);
    }

    public static int getColor2(int resId) {
        return getColor(resId);
    }

    public static int dp2px(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * The metrics of the activity's display, e.g. widthPixels for dialog widths.
     */
    public static DisplayMetrics getDisplayMetrics2(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static View inflateView(int layoutId) {
        return LayoutInflater.from(getContext()).inflate(layoutId, null);
    }

    /**
     * Always posts to the main thread, also when called from it, so the runnable runs after the
     * current work.
     */
    public static void runOnUiThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void postDelayed2(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * Hides the soft keyboard of the activity behind context (an activity, or a wrapper of one
     * such as a dialog's context).
     */
    public static void hideSoftInput(Context context) {
        Context base = context;
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (!(base instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) base;
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
