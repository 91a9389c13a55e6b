/*
 * Stand-in for the carrier's sign-in SDK (cm.pass.sdk), which no registry serves: the answer to a login
 * with a number and SMS code.
 */
package cm.pass.sdk.f;

public interface LoginCallback {

    void onResult(boolean isSuccess, String resultCode, String token, String accountHint, String smsCode,
                  String ueInfo, String capaIds, String ssoToken, String passid, String iv, String encryptmob,
                  String isOrder, String networkType);
}
