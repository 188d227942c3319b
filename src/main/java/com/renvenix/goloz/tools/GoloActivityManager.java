package com.renvenix.goloz.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the app's open activities; BaseActivity adds itself in onCreate.
 */
public class GoloActivityManager {

    /**
     * Static, so every caller shares one stack whatever create() returns.
     */
    private static final Stack<Activity> activityStack = new Stack<Activity>();
    private static GoloActivityManager instance;

    private GoloActivityManager() {
    }

    /**
     * synchronized so two threads cannot each make an instance.
     */
    public static synchronized GoloActivityManager create() {
        if (instance == null) {
            instance = new GoloActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** The newest activity that is not finishing, or null. */
    public Activity topActivity() {
        // Activities that called finish() themselves are dropped here.
        while (!activityStack.isEmpty() && activityStack.lastElement().isFinishing()) {
            activityStack.pop();
        }
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /** Finishes the top activity. */
    public void finishActivity() {
        finishActivity(topActivity());
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removed before finish() so topActivity never returns it again.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /** Finishes every open activity of the given class. */
    public void finishActivity(Class<?> cls) {
        // Walks a copy because finishActivity removes from the stack during the loop.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            activity.finish();
        }
        // Cleared after the loop, since removing while walking the stack would break the
        // iteration.
        activityStack.clear();
    }
}
