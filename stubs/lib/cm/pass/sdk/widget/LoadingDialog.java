/*
 * Stand-in for the carrier's sign-in SDK (cm.pass.sdk), which no registry serves: a dialog that shows a
 * spinning progress wheel.
 */
package cm.pass.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(new ProgressBar(context));
    }
}
