/*
 * Stand-in for the carrier's sign-in SDK (cm.pass.sdk), which no registry serves: the base of the SDK's
 * own screens (OAuthActivity), a plain Activity.
 */
package cm.pass.sdk.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
