/*
 * Stand-in for the carrier's sign-in SDK (cm.pass.sdk), which no registry serves: its screens find their
 * resources (the app's umcsdk_* layouts, ids, strings and drawables) by name; 0 when missing.
 */
package cm.pass.sdk.utils;

import android.content.Context;

public class ResUtils {

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
