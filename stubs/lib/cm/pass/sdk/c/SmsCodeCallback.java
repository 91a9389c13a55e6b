/*
 * Stand-in for the carrier's sign-in SDK (cm.pass.sdk), which no registry serves: the answer to an SMS
 * code request ("resultcode" is "000" when a code was sent, else "resultdesc" tells why not).
 */
package cm.pass.sdk.c;

import org.json.JSONObject;

public interface SmsCodeCallback {

    void onResult(JSONObject result);
}
