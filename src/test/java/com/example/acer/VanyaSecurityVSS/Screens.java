package com.example.acer.VanyaSecurityVSS;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helper for the report screens: open one and let its loading finish, read its list, press a row's button. */
final class Screens {
    private Screens() { }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts of each row of the list: the TextViews with the given ids. */
    static List<List<String>> rows(AdapterView<?> list, int... ids) {
        List<List<String>> rows = new ArrayList<>();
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
        return shadowOf(activity).getNextStartedActivity();
    }
}
