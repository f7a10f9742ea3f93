/*
 * Drives the sign-in, home menu and password-change screens with Robolectric against rows seeded
 * through Db, and checks which screen each action starts and what it carries. Each test starts
 * from Db.fresh() plus one user row (RefNo 101, region 3, AdminUser 2, password 'secret') and
 * active database 7 named Db.WORK. The login helper types the credentials, presses the button and
 * returns whatever activity the sign-in screen started, so a null result means the sign-in was
 * refused.
 */
package com.example.acer.VanyaSecurityVSS;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        Db.fresh();
        // User 101's RegionID and AdminUser values come back as the regionID and AdminUser extras
        // that the first test expects on the home intent.
        Db.exec(Db.MASTER, "Insert Into GuardMaster(RefNo,RegionID,AdminUser,Android_Password) Values (101,3,2,'secret')");
        Db.exec(Db.MASTER, "Insert Into Android_App_ActiveDatabase(RefNo,DatabaseName) Values (7,'" + Db.WORK + "')");
    }

    /**
     * Builds MainActivity from the given start intent, so a test can reuse an intent another
     * screen sent back. A null user leaves the id field untouched. The result is null when the
     * click started no activity.
     */
    private Intent login(Intent start, String user, String password) {
        MainActivity login = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        if (user != null) ((EditText) login.findViewById(R.id.userID)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void loginOpensHomeWithTheUsersExtras() {
        Intent home = login(new Intent(), "101", "secret");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("101", home.getStringExtra("userLoginID"));
        assertEquals("3", home.getStringExtra("regionID"));
        assertEquals("2", home.getStringExtra("AdminUser"));
        assertEquals(Db.WORK, home.getStringExtra("ActiveDatabase"));
        assertEquals("7", home.getStringExtra("ActiveDatabaseID"));
    }

    @Test
    public void wrongPasswordUnknownUserAndEmptyFieldAreRefused() {
        // "Secret" differs from the stored 'secret' only in case, and it is refused, so the
        // password comparison is case-sensitive.
        assertNull(login(new Intent(), "101", "Secret"));
        assertEquals("Invalid User ID or Password.", ShadowToast.getTextOfLatestToast());
        assertNull(login(new Intent(), "999", "secret"));
        assertEquals("Invalid User ID or Password.", ShadowToast.getTextOfLatestToast());
        // An empty password gets the "Field Empty." message rather than the invalid-credentials
        // one, so the empty check runs before any lookup.
        assertNull(login(new Intent(), "101", ""));
        assertEquals("Field Empty.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeOpensEachScreenWithItsExtras() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Db.extras("101", "3", "1")).setup().get();
        ListView menu = home.findViewById(R.id.menuList);
        // Menu position 2 opens the attendance sheet, and the active database id "7" and Db.WORK
        // must travel along with it. Position 12 opens the admin status screen.
        menu.performItemClick(null, 2, 2);
        Intent print = shadowOf(home).getNextStartedActivity();
        assertEquals(PrintAttendenceSheet.class.getName(), print.getComponent().getClassName());
        assertEquals("7", print.getStringExtra("ActiveDatabaseID"));
        assertEquals(Db.WORK, print.getStringExtra("ActiveDatabase"));
        menu.performItemClick(null, 12, 12);
        assertEquals(MyStatus_Admin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        // The first click has both fields blank, the second has mismatched entries, and only the
        // third, with matching entries, writes "n3w" to GuardMaster.
        PasswordchangeActivity change = Robolectric.buildActivity(PasswordchangeActivity.class, Db.extras("101", "3", "2")).setup().get();
        change.findViewById(R.id.update).performClick();
        assertEquals("Field Empty.", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.password)).setText("n3w");
        ((EditText) change.findViewById(R.id.rePassword)).setText("new");
        change.findViewById(R.id.update).performClick();
        assertEquals("Password Mismatched", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.rePassword)).setText("n3w");
        change.findViewById(R.id.update).performClick();
        assertEquals("n3w", Db.value(Db.MASTER, "Select Android_Password From GuardMaster Where RefNo=101"));

        Intent back = shadowOf(change).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The user id is left untyped here, so the intent sent back by the change screen must be
        // enough for the sign-in screen to log in user 101 with the new password.
        Intent home = login(back, null, "n3w");
        assertEquals("101", home.getStringExtra("userLoginID"));
    }
}
