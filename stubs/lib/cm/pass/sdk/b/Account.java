/*
 * Stand-in for the carrier's sign-in SDK (cm.pass.sdk), which no registry serves: one signed-in account
 * as the account list (AccountAdapter) shows it.
 */
package cm.pass.sdk.b;

public class Account {

    private final String userName;
    private final String authType;

    public Account(String userName, String authType) {
        this.userName = userName;
        this.authType = authType;
    }

    public String getUserName() {
        return userName;
    }

    public String getAuthType() {
        return authType;
    }
}
