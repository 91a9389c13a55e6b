/*
 * Stand-in for the carrier's sign-in SDK (cm.pass.sdk), which no registry serves: the app's sign-in
 * listener, given to the entry a_2 and answered once with the result of the sign-in screen
 * (keys "resultcode", "resultdesc" and, after a sign-in, "accessToken" and "uniqueid").
 */
package cm.pass.sdk.c;

import org.json.JSONObject;

public interface b_2 {

    void a(JSONObject result);
}
