package app.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;

public class ActivityUtils {

    /**
     * Opens the screen; one already open is brought back fresh instead of being opened twice.
     */
    public static void navigate(Activity activity, Class<?> activityClass, boolean finishCurrent) {
        Intent intent = new Intent(activity, activityClass);
        // CLEAR_TOP closes the screens above an open instance; with the standard launch mode that
        // instance is recreated too.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        if (finishCurrent) {
            activity.finish();
        }
    }

    /**
     * The view itself or its nearest ancestor of the given type, or null.
     */
    public static <T> T findViewOfType(Class<T> type, View view) {
        Object current = view;
        while (current != null && !type.isInstance(current)) {
            // Parents that are not Views are followed too; the walk ends at a null parent.
            current = current instanceof View ? ((View) current).getParent() : ((ViewParent) current).getParent();
        }
        return type.cast(current);
    }
}
