/*
 * Keeps one shared, ordered list of Activity objects. Callers add with push and remove with pop,
 * and findActivity scans from the oldest entry. It returns the first activity whose runtime class
 * is exactly the one asked for, or null.
 */
package app.gather.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    public static ActivityStack instance = new ActivityStack();
    public List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    /**
     * Duplicates are not checked, so pushing the same activity twice stores it twice, and each pop
     * removes only the first matching entry.
     */
    public void push(Activity activity) {
        activities.add(activity);
    }

    public Activity findActivity(Class<? extends Activity> clazz) {
        for (Activity activity : activities) {
            // Exact class equality, so an instance of a subclass never matches its parent class.
            if (activity.getClass() == clazz) {
                return activity;
            }
        }

        return null;
    }

    public void pop(Activity activity) {
        activities.remove(activity);
    }

    public int size() {
        return activities.size();
    }
}
