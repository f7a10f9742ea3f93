package com.example.acer.VanyaSecurityVSS;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubs.sqlserver.SqlServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helper for the screens: open one and let its loading finish, read its list, press a row's button, open it offline. */
final class Screens {
    /**
     * One thread runs every screen's AsyncTasks in assertOffline. An empty task submitted after
     * the screen's loading therefore finishes only once that loading has.
     */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    private Screens() { }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The main looper is paused under Robolectric, so work the screen posted during setup,
        // such as the end of its loading, runs only on this idle.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts of each row of the list: the TextViews with the given ids. */
    static List<List<String>> rows(AdapterView<?> list, int... ids) {
        List<List<String>> rows = new ArrayList<>();
        // getView with a null convertView builds a new row each time. Each id must name a TextView
        // in the row, or the cast or the read of its text throws.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            List<String> texts = new ArrayList<>();
            for (int id : ids) texts.add(((TextView) row.findViewById(id)).getText().toString());
            rows.add(texts);
        }
        return rows;
    }

    /** Presses the button of the list's row, and returns what it started. */
    static Intent press(Activity activity, int list, int row, int button) {
        AdapterView<?> view = activity.findViewById(list);
        view.getAdapter().getView(row, null, view).findViewById(button).performClick();
        // Null when the click started no screen.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen with SQL Server out of reach, its loading on a background thread as on a device:
     *  it must say so and list nothing. */
    static void assertOffline(Class<? extends Activity> screen, Intent intent, int list) throws Exception {
        // The order matters: the server goes before the screen is built, and the executor is
        // swapped before setup(), whose onCreate starts the loading.
        SqlServerStandIn.stop();
        ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
        // Cleared so that a toast from an earlier screen can't pass the check below.
        ShadowToast.reset();
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Returns only after the loading that was queued ahead of this task. Throws
        // TimeoutException if that takes over 10 s.
        BACKGROUND.submit(() -> { }).get(10, TimeUnit.SECONDS);
        // The loading's result is posted to the main thread, and the toast appears only once it
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        // The screen's name is the message, so a failure shows which screen it was.
        assertEquals(screen.getSimpleName(), "Network Error!!", ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getSimpleName(), 0, ((AdapterView<?>) activity.findViewById(list)).getAdapter().getCount());
    }
}
