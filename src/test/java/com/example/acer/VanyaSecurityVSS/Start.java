package com.example.acer.VanyaSecurityVSS;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.sqlserver.SqlServerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start (not one of the tests): the SQL Server stand-in on this machine and the login screen, MainActivity,
 * in Robolectric. -Dsql="...; ..." runs first on the master database (a user row to log in with);
 * -Duser and -Dpassword are typed in and Login pressed. Prints each screen that comes up.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        SqlServerStandIn.start();
        // With no sql property, or after a trailing semicolon, the piece is blank and skipped, so
        // no statement runs for it.
        for (String statement : System.getProperty("sql", "").split(";"))
            if (!statement.trim().isEmpty()) Db.exec(Db.MASTER, statement);
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(login);
        if (System.getProperty("user") == null) return;
        ((EditText) login.findViewById(R.id.userID)).setText(System.getProperty("user"));
        ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("password", ""));
        login.findViewById(R.id.login).performClick();
        // No started activity means Login did not move on, so the toast is the only result shown.
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        else print(Robolectric.buildActivity(HomeActivity.class, next).setup().get());
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " " + activity.getIntent().getExtras());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText and Button extend TextView, so they print here; a hint, where set, follows in
        // brackets.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
        } else if (view instanceof android.widget.AdapterView) {
            android.widget.Adapter adapter = ((android.widget.AdapterView<?>) view).getAdapter();
            // Rows print by each item's toString; with no adapter, the loop prints nothing.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) System.out.println(indent + "- " + adapter.getItem(i));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
