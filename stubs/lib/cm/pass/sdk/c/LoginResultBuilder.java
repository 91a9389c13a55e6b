/*
 * Stand-in for the carrier's sign-in SDK (cm.pass.sdk), which no registry serves: builds the result that
 * the sign-in screen hands back to the app's listener. Empty values are left out, so a result
 * without a sign-in carries no "accessToken" or "uniqueid".
 */
package cm.pass.sdk.c;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultBuilder {

    public static JSONObject build(String resultCode, String accessToken, String uniqueId, String userInfo,
                                   String resultDesc, String ssoToken, String authType) {
        JSONObject result = new JSONObject();
        try {
            put(result, "resultcode", resultCode);
            put(result, "accessToken", accessToken);
            put(result, "uniqueid", uniqueId);
            put(result, "userinfo", userInfo);
            put(result, "resultdesc", resultDesc);
            put(result, "ssoToken", ssoToken);
            put(result, "authType", authType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void put(JSONObject result, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            result.put(key, value);
        }
    }
}
