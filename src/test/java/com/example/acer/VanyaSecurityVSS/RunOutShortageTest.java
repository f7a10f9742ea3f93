/*
 * Robolectric tests that drive the run-out and shortage screens against a database that setUp
 * resets and seeds. Each test checks both what the screens show and which rows they write. Region
 * 3 gets units 11 and 12 with vehicles 1 and 2, two posts, and a run-out row for vehicle 1 ending
 * at meter 1000. Later readings are checked against that row. The activities are built with the
 * extras that Db.extras gives for user 101.
 */
package com.example.acer.VanyaSecurityVSS;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.example.acer.VanyaSecurityVSS.Screens.assertOffline;

@RunWith(RobolectricTestRunner.class)
public class RunOutShortageTest {

    @Before
    public void setUp() throws Exception {
        Db.fresh();
        Db.exec(Db.MASTER, "Insert Into UnitMaster(RefNo,ClientName,RegionID,FOID,UnitClosed,VehicleID) Values (11,'Alpha Mills',3,101,0,1),(12,'Beta Bank',3,102,0,2)");
        Db.exec(Db.MASTER, "Insert Into DesignationMaster(RefNo,RegionID,PostName) Values (1,3,'Guard'),(2,3,'Gunman')");
        Db.exec(Db.WORK, "Insert Into VehicleMaster(RefNo,RegionID,VehicleNo) Values (1,3,'UP32 AB 1234'),(2,3,'UP32 CD 5678')");
        // getdate()-1 dates this row yesterday, so it is the last finished reading when each test
        // runs. Its ToMeter of 1000 becomes the FromMeter of today's row.
        Db.exec(Db.WORK, "Insert Into NewDailyRunOut(RegionID,RefNo,VouDt,VehicleID,FromMeter,ToMeter,RunOutKM) Values (3,1,getdate()-1,1,'900','1000',100)");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Opens DailyRunOut for vehicle 1. When meter is not null, it types meter as the closing
     * reading and presses modify; with null it only opens the screen so its loaded field can be
     * read.
     */
    private DailyRunOut runOut(String meter) {
        Intent extras = Db.extras("101", "3", "0").putExtra("VehicleID", "1").putExtra("VehicleName", "UP32 AB 1234");
        DailyRunOut runOut = Robolectric.buildActivity(DailyRunOut.class, extras).setup().get();
        if (meter != null) {
            ((EditText) runOut.findViewById(R.id.ToMeter)).setText(meter);
            runOut.findViewById(R.id.modify).performClick();
        }
        return runOut;
    }

    @Test
    public void theDaysReadingsOfTheUnitsVehicleAreSavedAndUpdated() throws Exception {
        dailyrunout_vehiclelist vehicles = Robolectric.buildActivity(dailyrunout_vehiclelist.class, Db.extras("101", "3", "0")).setup().get();
        ListView list = vehicles.findViewById(R.id.vehiclelistview);
        // Of the two units, only unit 11 has FOID 101, and the test expects just its vehicle.
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.modify).performClick();
        Intent open = shadowOf(vehicles).getNextStartedActivity();
        assertEquals(Arrays.asList(DailyRunOut.class.getName(), "1", "UP32 AB 1234"),
                Arrays.asList(open.getComponent().getClassName(), open.getStringExtra("VehicleID"), open.getStringExtra("VehicleName")));

        runOut("1200");
        assertEquals("Data Saved!!", ShadowToast.getTextOfLatestToast());
        String today = "Select FromMeter,ToMeter,RunOutKM From NewDailyRunOut Where VouDt=Convert(date,getdate())";
        // Today's row starts from yesterday's 1000, so 1200 gives RunOutKM 1200 - 1000 = 200.
        assertEquals(Arrays.asList("1000", "1200", "200"), Db.rows(Db.WORK, today).get(0));
        // Reopening the screen shows today's saved reading in the ToMeter field.
        assertEquals("1200", text(runOut(null).getWindow().getDecorView(), R.id.ToMeter));
        runOut("1250");
        // A second save on the same day updates the one row: 1250 - 1000 = 250, and there is still
        // only one row.
        assertEquals(Arrays.asList(Arrays.asList("1000", "1250", "250")), Db.rows(Db.WORK, today));
    }

    @Test
    public void aReadingBelowTheLastFinishedReadingIsRefused() throws Exception {
        // 950 is below yesterday's finished reading of 1000, so it is refused.
        runOut("950");
        assertEquals("Km. Reading Must Be More than Last Day Finished Meter Reading!!", ShadowToast.getTextOfLatestToast());
        runOut("1100");
        // After 1100 is saved, 990 is refused, and today's row keeps 1100.
        runOut("990");
        assertEquals("Km. Reading Must Be More than Last Day Finished Meter Reading!!", ShadowToast.getTextOfLatestToast());
        assertEquals("1100", Db.value(Db.WORK, "Select ToMeter From NewDailyRunOut Where VouDt=Convert(date,getdate())"));
    }

    @Test
    public void aPostsShortageIsSavedForTheUnitsDay() throws Exception {
        Db.exec(Db.WORK, "Insert Into ShortageDetail(RegionID,UnitID,PostID) Values (3,11,1),(3,11,2),(3,12,1)");
        occurance_unitlist units = Robolectric.buildActivity(occurance_unitlist.class, Db.extras("101", "3", "0")).setup().get();
        ListView list = units.findViewById(R.id.unitlistview);
        // Again, only unit 11 belongs to FOID 101.
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.previousDate).performClick();
        Intent open = shadowOf(units).getNextStartedActivity();
        assertEquals(occurance_report.class.getName(), open.getComponent().getClassName());
        assertEquals("11", open.getStringExtra("unitcode"));

        // The report for 5 December 2026 is built directly with these extras rather than from the
        // intent the unit list started.
        Intent day = Db.extras("101", "3", "0").putExtra("unitcode", "11").putExtra("unitname", "Alpha Mills")
                .putExtra("CurrentDay", "5").putExtra("CurrentMonth", "December").putExtra("CurrentYear", "2026");
        occurance_report report = Robolectric.buildActivity(occurance_report.class, day).setup().get();
        list = report.findViewById(R.id.listview_PostNameDateDetail);
        // ShortageDetail links unit 11 to posts 1 and 2, so there are two rows. Index 1 is Gunman,
        // with no shortage yet.
        assertEquals(2, list.getAdapter().getCount());
        View gunman = list.getAdapter().getView(1, null, list);
        assertEquals(Arrays.asList("Gunman", "0"), Arrays.asList(text(gunman, R.id.PostName), text(gunman, R.id.ShortageQty)));
        gunman.findViewById(R.id.modify).performClick();

        modifyShortage shortage = Robolectric.buildActivity(modifyShortage.class, shadowOf(report).getNextStartedActivity()).setup().get();
        ((EditText) shortage.findViewById(R.id.Shortage)).setText("2");
        shortage.findViewById(R.id.modify).performClick();
        assertEquals("Data Saved!!", ShadowToast.getTextOfLatestToast());
        // The saved row holds the date from the extras, PostID 2 for Gunman, and quantity 2.
        assertEquals(Arrays.asList("2026-12-05 00:00:00.0", "2", "2"), Db.rows(Db.WORK, "Select VouDt,PostID,ShortageQty From Shortage").get(0));
        ((EditText) shortage.findViewById(R.id.Shortage)).setText("");
        // Saving an empty field leaves the stored row as it was: still one row, with 2.
        shortage.findViewById(R.id.modify).performClick();
        assertEquals(Arrays.asList(Arrays.asList("2")), Db.rows(Db.WORK, "Select ShortageQty From Shortage"));

        // A freshly built report shows the saved 2 on the Gunman row.
        report = Robolectric.buildActivity(occurance_report.class, day).setup().get();
        list = report.findViewById(R.id.listview_PostNameDateDetail);
        assertEquals("2", text(list.getAdapter().getView(1, null, list), R.id.ShortageQty));
    }

    @Test
    public void theShortageUnitListHasTheOfficersSecondaryUnitsOfAnyRegion() throws Exception {
        // Unit 14 is in region 4 with FOID 103, but it has a UnitMaster_SecondaryFO row for FOID
        // 101 in region 3. The test expects it in the list after unit 11.
        Db.exec(Db.MASTER, "Insert Into UnitMaster(RefNo,ClientName,RegionID,FOID,UnitClosed) Values (14,'Far Co',4,103,0)");
        Db.exec(Db.MASTER, "Insert Into UnitMaster_SecondaryFO(RefNo,RegionID,FOID) Values (14,3,101)");
        occurance_unitlist units = Robolectric.buildActivity(occurance_unitlist.class, Db.extras("101", "3", "0")).setup().get();
        ListView list = units.findViewById(R.id.unitlistview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Far Co", text(list.getAdapter().getView(1, null, list), R.id.unitname));
    }

    @Test
    public void vehiclesOutOfReachOfTheServerSayNetworkErrorAndListNothing() throws Exception {
        assertOffline(dailyrunout_vehiclelist.class, Db.extras("101", "3", "0"), R.id.vehiclelistview);
    }
}
