package com.mibebex.util;

import com.mibebex.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open BaseActivity screens, in the order they were created. BaseActivity pushes itself in
 * onCreate and removes itself in onDestroy.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<BaseActivity> activities = new ArrayList<BaseActivity>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void push(BaseActivity activity) {
        activities.add(activity);
    }

    public synchronized void remove(BaseActivity activity) {
        activities.remove(activity);
    }

    /**
     * The most recently created screen still open, or null when none is.
     */
    public synchronized BaseActivity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * A copy, so callers may finish screens while walking it.
     */
    public synchronized List<BaseActivity> getActivities() {
        return new ArrayList<BaseActivity>(activities);
    }
}
