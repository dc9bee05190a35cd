/*
 * Helpers for Robolectric screen tests that seed a user and a group record through the app's
 * stores and open activities from explicit intents. They also follow the intents an activity
 * started into the next activity, type into and click on views, and collect the texts that are
 * visible. Clicks, dialog confirmations, waits and text reads run the main looper first, so work
 * posted by listeners has finished before a test asserts. `waitFor` polls a condition for work
 * done on other threads. `resetLanguage` runs before every test so that a static language override
 * does not carry over from one test to the next.
 */
package com.ixdeto.mydata;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.data.service.DataService;
import app.data.service.GroupService;
import app.data.service.UserStore;
import app.util.DataType;
import app.util.LocaleHelper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app's screens as a user would: screens open from the intents the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    public static final String LOGIN = "login pass";
    public static final String SECURITY = "security pass";

    /**
     * The override is a static field and outlives a single test, so a language set earlier would
     * otherwise apply to the next screen opened.
     */
    @Before
    public void resetLanguage() {
        LocaleHelper.overrideLanguage = null;
    }

    public static void registerUser() {
        // Both passwords are saved through the same `UserStore`, `LOGIN` with the flag true and
        // `SECURITY` with it false.
        UserStore users = new UserStore();
        users.saveUser(LOGIN, true);
        users.saveUser(SECURITY, false);
    }

    // A group holding a text record "Mail"="me@example.com"; returns the group id
    public static String groupWithRecord(String groupName) {
        new GroupService().insertGroup(groupName);
        // `insertGroup` gives back no id here, so the id is read back by looking the group up by
        // name, then passed on as a string.
        String groupId = String.valueOf(new GroupService().findGroup(groupName).groupId);
        new DataService().insertData(groupId, "Mail", "me@example.com", DataType.TEXT.code);
        return groupId;
    }

    public static <T extends Activity> T open(Class<T> type) {
        // `setup()` runs the activity through create, start and resume, so its views exist and are
        // laid out when it is returned.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * The next app screen that the activity started, opened.
     */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = startedScreen(from);
        assertNotNull("no screen was started", intent);
        // The class is loaded by the name in the intent's component; `asSubclass` throws
        // `ClassCastException` if that class is not an `Activity`.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // The next started intent of an app screen, skipping others such as the permission request
    public static Intent startedScreen(Activity from) {
        // Each call takes one intent off the queue of started activities. Intents with no
        // component, such as implicit ones, are dropped until an explicit one is found or the
        // queue runs out and null comes back.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        // Running the looper after the click lets handlers that the listener posted run before the
        // test looks at the result.
        activity.findViewById(id).performClick();
        idle();
    }

    // Waits for background work, running the main looper meanwhile
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 300 times with 100 ms pauses, about 30 seconds in all. Each round runs the
        // main looper so that callbacks posted from a background thread are delivered.
        for (int wait = 0; !done.getAsBoolean() && wait < 300; wait++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AlertDialog confirmDialog() {
        // Takes the dialog shown last, presses its positive button and runs the looper. If no
        // dialog was shown, `getLatestAlertDialog` gives null and the call fails.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    /**
     * The texts of the visible views under the given view, in order.
     */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // A view that is not visible is skipped together with its whole subtree. `TextView` is
        // tested first, so buttons and edit fields count as leaves. For example, a visible layout
        // holding a `TextView` "A" and a hidden `TextView` "B" gives ["A"].
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                found.add(((TextView) view).getText().toString());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    found.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return found;
    }

    public static List<String> screenTexts(Activity activity) {
        // Runs the looper first so that pending updates are on screen before the texts are read.
        idle();
        return texts(activity.getWindow().getDecorView());
    }
}
