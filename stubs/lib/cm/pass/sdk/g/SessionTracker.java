/*
 * Stand-in for the carrier's sign-in SDK (cm.pass.sdk), which no registry serves: records which sign-in
 * sessions showed an error; here it only logs them.
 */
package cm.pass.sdk.g;

import cm.pass.sdk.utils.Logger;

public class SessionTracker {

    private static SessionTracker instance;

    private SessionTracker() {
    }

    public static synchronized SessionTracker getInstance() {
        if (instance == null) {
            instance = new SessionTracker();
        }
        return instance;
    }

    public void report(String sessionId) {
        Logger.log("SessionTracker", "report session " + sessionId);
    }
}
