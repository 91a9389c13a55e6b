/*
 * Stand-in for the carrier's sign-in SDK (cm.pass.sdk), which no registry serves: the answer to the check
 * of the app id, number and device that comes before a login.
 */
package cm.pass.sdk.f;

public interface VerifyCallback {

    void onResult(boolean success, String resultCode, String resultDesc, String verifyToken, String authCode,
                  boolean isScripTimeout);
}
