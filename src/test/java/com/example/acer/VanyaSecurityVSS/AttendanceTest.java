/*
 * Robolectric tests of the attendance screens. Each test starts from Db.fresh() and the
 * work-database rows of setUp, opens an activity with the intent extras it reads, clicks its
 * views, and checks toasts, started intents and stored rows. Unit 11 (Alpha Mills) has FOID 101
 * and unit 12 (Beta Bank) has FOID 102. Guards 501 and 502 sit in unit 11 and guard 503 in unit
 * 12. Most tests use the day 5 December 2026, whose mark lives in column D5 of
 * Attendence_Employee. Helpers build that day's intent, seed its rows and render one list row at a
 * time.
 */
package com.example.acer.VanyaSecurityVSS;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.example.acer.VanyaSecurityVSS.Screens.assertOffline;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    /**
     * Db.fresh() runs first so no test sees rows left by another. The inserts make 102 report to
     * 101 and give unit 11 a Strength of 3 and unit 12 a Strength of 5. The rotate tests stay
     * under these figures or lower them.
     */
    @Before
    public void setUp() throws Exception {
        Db.fresh();
        Db.exec(Db.WORK, "Insert Into EmployeeMaster(RefNo,GuardName,RegionID,SupervisorID,CeilingHrs,CeilingMnu) Values (101,'Ravi',3,0,23,59),(102,'Kiran',3,101,23,59)");
        Db.exec(Db.WORK, "Insert Into UnitMaster(RefNo,ClientName,RegionID,FOID,UnitClosed,WorkingHrs,P2,P4,Strength) Values "
                + "(11,'Alpha Mills',3,101,0,8,0,0,3),(12,'Beta Bank',3,102,0,8,0,0,5)");
        Db.exec(Db.WORK, "Insert Into DesignationMaster(RefNo,RegionID,PostName) Values (1,3,'Guard'),(2,3,'Gunman')");
        Db.exec(Db.WORK, "Insert Into GuardMaster(RefNo,UID,GuardName,RegionID,UnitID,GuardTypeID,ChkLeft,ChkBlock) Values "
                + "(501,'U501','Mohan',3,11,1,0,0),(502,'U502','Sohan',3,11,1,0,0),(503,'U503','Ram',3,12,2,0,0)");
    }

    /** The day's attendance rows of unit 11 for 5 December 2026: Mohan present, Sohan absent. */
    private void dayRows() throws Exception {
        // D5 holds day 5's mark: '1' for Mohan and '0' for Sohan. Both rows are Direct with
        // ActualUnitID 11, their own unit. They take SrlNo 1 and 2, so the rotate test expects a
        // guard added later to get SrlNo 3.
        Db.exec(Db.WORK, "Insert Into Attendence_Employee(RegionID,YearName,MonthName,UnitID,SrlNo,GuardID,PostID,ActualUnitID,DirectIndirect,D5) Values "
                + "(3,'2026','December',11,1,501,1,11,'Direct','1'),(3,'2026','December',11,2,502,1,11,'Direct','0')");
    }

    /**
     * Builds the extras every day screen reads: the base extras the unit-list tests use for 101,
     * plus the unit and the fixed date 5, December, 2026 as strings. Callers chain more putExtra
     * calls on the returned intent.
     */
    private Intent day(String unitcode, String unitname) {
        return Db.extras("101", "3", "0").putExtra("unitcode", unitcode).putExtra("unitname", unitname)
                .putExtra("CurrentDay", "5").putExtra("CurrentMonth", "December").putExtra("CurrentYear", "2026");
    }

    /**
     * Renders one row straight from the adapter with no view to reuse, so each call gives a new
     * view whose buttons carry that row's listeners.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void unitListOpensTheDaysAttendanceWithItsGuardsPresent() throws Exception {
        // User 101 sees a single unit, because only unit 11 has FOID 101.
        UnitlistAttendenceActivity units = Robolectric.buildActivity(UnitlistAttendenceActivity.class, Db.extras("101", "3", "0")).setup().get();
        ListView list = units.findViewById(R.id.unitlistview);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("Alpha Mills", ((TextView) row.findViewById(R.id.unitname)).getText().toString());
        // Clicking the row's date starts AttendenceActivity for that unit. The test reads the day
        // and month back from the started intent rather than fixing them.
        row.findViewById(R.id.currentDate).performClick();

        Intent attendance = shadowOf(units).getNextStartedActivity();
        assertEquals(AttendenceActivity.class.getName(), attendance.getComponent().getClassName());
        assertEquals("11", attendance.getStringExtra("unitcode"));
        // The column name is "D" plus the day number; for example, CurrentDay "5" gives D5.
        String today = "D" + attendance.getStringExtra("CurrentDay");
        // Both guards of unit 11 get a row for the month, with today's column "1" and TotalDuties
        // "1.00". Ordering by GuardID keeps the list comparison stable.
        assertEquals(Arrays.asList(Arrays.asList("501", "1", "1.00"), Arrays.asList("502", "1", "1.00")),
                Db.rows(Db.WORK, "Select GuardID," + today + ",TotalDuties From Attendence_Employee Where UnitID=11 And MonthName=? Order By GuardID",
                        attendance.getStringExtra("CurrentMonth")));
    }

    @Test
    public void aDayIsMarkedInItsOwnMonthAndYearOnly() throws Exception {
        // The month name is taken in English so it matches the MonthName text the screen stores.
        // The year is one back, so the seeded row lies in the same month of another year.
        Calendar now = Calendar.getInstance();
        String month = now.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH), lastYear = String.valueOf(now.get(Calendar.YEAR) - 1);
        Db.exec(Db.WORK, "Insert Into Attendence_Employee(RegionID,YearName,MonthName,UnitID,SrlNo,GuardID,PostID,ActualUnitID,DirectIndirect) Values (3,?,?,11,1,501,1,11,'Direct')",
                lastYear, month);
        UnitlistAttendenceActivity units = Robolectric.buildActivity(UnitlistAttendenceActivity.class, Db.extras("101", "3", "0")).setup().get();
        ListView list = units.findViewById(R.id.unitlistview);
        row(list, 0).findViewById(R.id.currentDate).performClick();
        String today = "D" + shadowOf(units).getNextStartedActivity().getStringExtra("CurrentDay");
        // The last-year row keeps null in today's column, so opening the day marked only the
        // current year's rows.
        assertEquals(Arrays.asList(Arrays.asList("501", null)), Db.rows(Db.WORK, "Select GuardID," + today + " From Attendence_Employee Where YearName=?", lastYear));

        ((UnitlistAttendenceActivity.CodeLearnAdapter) list.getAdapter()).AttendenceCheckout("11", "30", "November", "2020");
        // Calling AttendenceCheckout directly for unit 11, day 30, November 2020 creates that
        // month's rows. Each of the unit's guards gets D30 "1" and TotalDuties "1.00".
        assertEquals(Arrays.asList(Arrays.asList("501", "1", "1.00"), Arrays.asList("502", "1", "1.00")),
                Db.rows(Db.WORK, "Select GuardID,D30,TotalDuties From Attendence_Employee Where MonthName='November' And YearName='2020' Order By GuardID"));
    }

    @Test
    public void supervisorAndAdminSeeMoreUnitsThanAFieldOfficer() {
        // Login 101 with last extra "2" lists both units of region 3. Login 102 with "0" sees only
        // Beta Bank, its own unit.
        UnitlistAttendenceActivity supervisor = Robolectric.buildActivity(UnitlistAttendenceActivity.class, Db.extras("101", "3", "2")).setup().get();
        assertEquals(2, ((ListView) supervisor.findViewById(R.id.unitlistview)).getAdapter().getCount());
        UnitlistAttendenceActivity fo = Robolectric.buildActivity(UnitlistAttendenceActivity.class, Db.extras("102", "3", "0")).setup().get();
        ListView list = fo.findViewById(R.id.unitlistview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Beta Bank", ((TextView) row(list, 0).findViewById(R.id.unitname)).getText().toString());
    }

    /**
     * Renders the unit list for the given login with extras "3" and "0" and returns its ListView.
     */
    private static ListView units(String userLoginID) {
        return Robolectric.buildActivity(UnitlistAttendenceActivity.class, Db.extras(userLoginID, "3", "0")).setup().get().findViewById(R.id.unitlistview);
    }

    @Test
    public void unitListCountsAUnitOnceAndSecondaryUnitsOfAnyRegion() throws Exception {
        // Unit 14 is in region 4 and belongs to FO 103, so only the secondary-FO row can bring it
        // to 102.
        Db.exec(Db.WORK, "Insert Into UnitMaster(RefNo,ClientName,RegionID,FOID,UnitClosed) Values (14,'Far Co',4,103,0)");
        Db.exec(Db.WORK, "Insert Into UnitMaster_SecondaryFO(RefNo,RegionID,FOID) Values (11,3,101),(14,3,102)");
        // 101 is both main and secondary FO of unit 11, yet Alpha Mills appears once. 102 gets
        // Beta Bank plus Far Co of region 4 through UnitMaster_SecondaryFO.
        assertEquals(Arrays.asList(Arrays.asList("Alpha Mills")), Screens.rows(units("101"), R.id.unitname));
        assertEquals(Arrays.asList(Arrays.asList("Beta Bank"), Arrays.asList("Far Co")), Screens.rows(units("102"), R.id.unitname));
    }

    @Test
    public void attendanceShowsTheDayAndConfirmsIt() throws Exception {
        dayRows();
        // Clearing D5 checks how a guard with no mark yet is shown.
        Db.exec(Db.WORK, "Update Attendence_Employee Set D5=NULL Where GuardID=502"); // no mark for the day yet
        AttendenceActivity attendance = Robolectric.buildActivity(AttendenceActivity.class, day("11", "Alpha Mills")).setup().get();
        ListView list = attendance.findViewById(R.id.listview_CurrentDateDetail);
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0), second = row(list, 1);
        assertEquals("Mohan", ((TextView) first.findViewById(R.id.GuardName)).getText().toString());
        // D5 "1" shows as P, and Sohan's cleared D5 shows as A.
        assertEquals("P", ((TextView) first.findViewById(R.id.AttendenceType)).getText().toString());
        assertEquals("A", ((TextView) second.findViewById(R.id.AttendenceType)).getText().toString());

        attendance.findViewById(R.id.ConfirmAttendence).performClick();
        assertEquals("Attendence Confirmed Successfully!!", ShadowToast.getTextOfLatestToast());
        // Confirming stores a ConfirmAttendence row for unit 11. Its date comes from the
        // CurrentYear, CurrentMonth and CurrentDay extras: 2026, December and 5 give 2026-12-05.
        assertEquals("2026-12-05 00:00:00.0", Db.value(Db.WORK, "Select AttendenceDate From ConfirmAttendence Where UnitID=11"));

        first.findViewById(R.id.modify).performClick();
        Intent modify = shadowOf(attendance).getNextStartedActivity();
        assertEquals(modifyAttendence.class.getName(), modify.getComponent().getClassName());
        // Mohan's modify button passes his current mark, P, on to modifyAttendence.
        assertEquals("P", modify.getStringExtra("AttenType"));
        // The options menu is inflated into a RoboMenu, and its add item is handed to
        // onOptionsItemSelected, which opens the rotate screen.
        RoboMenu menu = new RoboMenu(attendance);
        attendance.onCreateOptionsMenu(menu);
        attendance.onOptionsItemSelected(menu.findItem(R.id.add));
        assertEquals(RotateaUidAttendenceActivity.class.getName(), shadowOf(attendance).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the rotate screen for unit 11 on 5 December and idles the main looper so work posted
     * during setup has run. It then types the UID, presses analyze and returns the screen so
     * callers can go on to the post, the mark and add.
     */
    private RotateaUidAttendenceActivity rotate(String uid) {
        RotateaUidAttendenceActivity rotate = Robolectric.buildActivity(RotateaUidAttendenceActivity.class, day("11", "Alpha Mills")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) rotate.findViewById(R.id.UID)).setText(uid);
        rotate.findViewById(R.id.analyze).performClick();
        return rotate;
    }

    @Test
    public void rotatedGuardIsAddedToTheDay() throws Exception {
        dayRows();
        // The lookup by UID U503 finds Ram and shows his own unit, Beta Bank.
        RotateaUidAttendenceActivity rotate = rotate("U503");
        assertEquals("Ram", ((TextView) rotate.findViewById(R.id.guardname)).getText().toString());
        assertEquals("Beta Bank", ((TextView) rotate.findViewById(R.id.unitname)).getText().toString());
        ((Spinner) rotate.findViewById(R.id.PostName)).setSelection(1);
        ((RadioButton) rotate.findViewById(R.id.Present)).setChecked(true);
        // Spinner position 1 picks the second post, PostID 2, and Present gives the day the mark
        // 1.
        rotate.findViewById(R.id.add).performClick();

        assertEquals("Data Updated!!", ShadowToast.getTextOfLatestToast());
        // A saved add finishes the screen.
        assertTrue(rotate.isFinishing());
        // Ram's new row in unit 11 gets SrlNo 3 after the two seeded rows, D5 "1", PostID 2,
        // ActualUnitID 11 and InDirect, while his GuardMaster unit is 12. TotalDuties becomes
        // "1.00".
        assertEquals(Arrays.asList("3", "1", "2", "11", "InDirect", "1.00"),
                Db.rows(Db.WORK, "Select SrlNo,D5,PostID,ActualUnitID,DirectIndirect,TotalDuties From Attendence_Employee Where GuardID=503").get(0));
    }

    @Test
    public void rotateRefusesAnUnknownUidAGuardAlreadyThereAndTooManyGuards() throws Exception {
        dayRows();
        // U999 matches no guard, so add is refused with the combined message.
        RotateaUidAttendenceActivity rotate = rotate("U999");
        rotate.findViewById(R.id.add).performClick();
        assertEquals("UID Not Found!!.. or Data Exist!!", ShadowToast.getTextOfLatestToast());

        // Mohan already has a row for the day in this unit, so the lookup itself reports Data
        // Exist.
        rotate("U501");
        assertEquals("Data Exist!!", ShadowToast.getTextOfLatestToast());

        // With Strength lowered to 1 and Mohan already present, adding Ram as present is refused.
        // The toast quotes the strength as 1.00, and no row for 503 is written.
        Db.exec(Db.WORK, "Update UnitMaster Set Strength=1 Where RefNo=11");
        rotate = rotate("U503");
        ((RadioButton) rotate.findViewById(R.id.Present)).setChecked(true);
        rotate.findViewById(R.id.add).performClick();
        assertEquals("Strength Exceeds!!Actual Strength..1.00", ShadowToast.getTextOfLatestToast());
        assertNull(Db.value(Db.WORK, "Select GuardID From Attendence_Employee Where GuardID=503"));
    }

    @Test
    public void anUnknownUidCheckedAfterAKnownOneAddsNobody() throws Exception {
        dayRows();
        // A successful lookup of Ram followed by a failed one for U999 leaves nobody to add. The
        // earlier guard is not carried over, and no row for 503 appears.
        RotateaUidAttendenceActivity rotate = rotate("U503");
        ((EditText) rotate.findViewById(R.id.UID)).setText("U999");
        rotate.findViewById(R.id.analyze).performClick();
        ((RadioButton) rotate.findViewById(R.id.Present)).setChecked(true);
        rotate.findViewById(R.id.add).performClick();
        assertEquals("UID Not Found!!.. or Data Exist!!", ShadowToast.getTextOfLatestToast());
        assertNull(Db.value(Db.WORK, "Select GuardID From Attendence_Employee Where GuardID=503"));
    }

    @Test
    public void modifyChangesTheGuardsDay() throws Exception {
        dayRows();
        // The extras carry everything the modify screen shows about Mohan's day: his post Guard
        // with PostID 1 and his current mark P.
        Intent extras = day("11", "Alpha Mills").putExtra("Uid", "U501").putExtra("GuardName", "Mohan").putExtra("AssignUnitName", "Alpha Mills")
                .putExtra("GuardID", "501").putExtra("PostID", "1").putExtra("PostName", "Guard").putExtra("AttenType", "P");
        modifyAttendence modify = Robolectric.buildActivity(modifyAttendence.class, extras).setup().get();
        // The post spinner opens on the post named in the extras.
        assertEquals("Guard", ((Spinner) modify.findViewById(R.id.PostName)).getSelectedItem());
        ((RadioButton) modify.findViewById(R.id.p2)).setChecked(true);
        // Choosing p2 and saving sets D5 to "2", and TotalDuties follows it from 1.00 to "2.00".
        modify.findViewById(R.id.modify).performClick();

        assertEquals("Data Updated!!", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("2", "2.00"), Db.rows(Db.WORK, "Select D5,TotalDuties From Attendence_Employee Where GuardID=501").get(0));
    }

    @Test
    public void printOpensTheSheetOfTheUnitAndMonthInTheBrowser() throws Exception {
        // The only PeriodYear row spans 2026 to 2027.
        Db.exec(Db.WORK, "Insert Into PeriodYear(StartYear,EndYear) Values (2026,2027)");
        PrintAttendenceSheet print = Robolectric.buildActivity(PrintAttendenceSheet.class, Db.extras("101", "3", "0")).setup().get();
        ((Spinner) print.findViewById(R.id.monthname)).setSelection(1);
        // Month position 1 gives February, and the year sent with it is 2027, the period's end
        // year. The unit is 101's only unit, Alpha Mills.
        print.findViewById(R.id.show).performClick();

        Intent browser = shadowOf(print).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The whole Uri string is compared, which fixes the order and spelling of every query
        // parameter, region 3 included.
        assertEquals("https://attendance-portal.example/AttendenceSheetPrint.aspx?MonthNameTT=February&Ref_DB=7&UnitID=11&Unit=Alpha Mills"
                + "&YearNamex=2027&PrintOption=Complete Print&RGN=3", browser.getData().toString());

        // getQueryParameter must return a client name containing & and # intact, so the name
        // cannot end the parameter or start a fragment.
        Db.exec(Db.WORK, "Update UnitMaster Set ClientName='Alpha & Sons #2' Where RefNo=11");
        print = Robolectric.buildActivity(PrintAttendenceSheet.class, Db.extras("101", "3", "0")).setup().get();
        print.findViewById(R.id.show).performClick();
        assertEquals("Alpha & Sons #2", shadowOf(print).getNextStartedActivity().getData().getQueryParameter("Unit"));
    }

    @Test
    public void theDayOutOfReachOfTheServerSaysNetworkErrorAndListsNothing() throws Exception {
        // Screens.assertOffline opens the current-date screen out of reach of the server and
        // checks its list.
        assertOffline(AttendenceCurrentdateActivity.class, day("11", "Alpha Mills"), R.id.listview_CurrentDateDetail);
    }
}
