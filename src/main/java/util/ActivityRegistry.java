/*
 * Holds a static list that callers add screens to and remove them from. The list allows
 * duplicates, and each remove drops only the first match.
 */
package util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that registered themselves while open.
 */
public class ActivityRegistry {
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }
}
