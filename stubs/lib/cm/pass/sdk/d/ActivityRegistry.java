/*
 * Stand-in for the carrier's sign-in SDK (cm.pass.sdk), which no registry serves: the SDK screens that are
 * open while a sign-in runs.
 */
package cm.pass.sdk.d;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityRegistry {

    private static ActivityRegistry instance;

    private final List<Activity> activities = new ArrayList<>();

    private ActivityRegistry() {
    }

    public static synchronized ActivityRegistry getInstance() {
        if (instance == null) {
            instance = new ActivityRegistry();
        }
        return instance;
    }

    public void add(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }
}
