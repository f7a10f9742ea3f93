/*
 * Tests the supervisory report screens: guard turnout, unit visits with photos and a map point,
 * daily and month-to-date shortage, and recruitment by month and financial period. Two field
 * officers in region 3 report to supervisor 200. Of the three guards, only MOHAN joined today.
 * AsyncTasks run inline, and open(), press() and rows() move from an officer-level list to its
 * detail screen. Date-dependent expectations are worked out from the device calendar, so the tests
 * hold on any day.
 */
package com.example.acer.VanyaSecurityVSS;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static com.example.acer.VanyaSecurityVSS.Screens.assertOffline;
import static com.example.acer.VanyaSecurityVSS.Screens.open;
import static com.example.acer.VanyaSecurityVSS.Screens.press;
import static com.example.acer.VanyaSecurityVSS.Screens.rows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Before
    public void setUp() throws Exception {
        Db.fresh();
        // Runs AsyncTask work on the calling thread so each list is filled before it is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Db.exec(Db.MASTER, "Insert Into EmployeeMaster(RefNo,GuardName,UID,RegionID,SupervisorID) Values (101,'Ravi','1001',3,200),(102,'Kiran','1002',3,200)");
        Db.exec(Db.MASTER, "Insert Into UnitMaster(RefNo,ClientName,RegionID,FOID,UnitClosed) Values (11,'Alpha Mills',3,101,0),(12,'Beta Bank',3,102,0),(13,'Gamma Gas',3,101,0)");
        // MOHAN joins today, which puts him in both the month and the period counts. SOHAN and
        // ROHAN joined in 2001 and fall outside both.
        Db.exec(Db.MASTER, "Insert Into GuardMaster(RefNo,RegionID,UID,GuardName,UnitID,FOID,EG_Tagg,JoinDate) Values "
                + "(501,3,'7','MOHAN',11,101,'Guard',Convert(date,getdate())),(502,3,'8','SOHAN',13,101,'Guard','2001-01-01'),(503,3,'9','ROHAN',12,102,'Guard','2001-01-01')");
    }

    @Test
    public void turnoutOfEachFieldOfficerAndTheGuardsLackingAnItem() throws Exception {
        // A 0 flag marks a missing item. ROHAN has no turnout row, yet Kiran's counts are 1,1,1,
        // so a guard without a row counts as lacking every item.
        Db.exec(Db.WORK, "Insert Into GuardTurnout(GuardID,Uniform,Shoes,Jacket) Values (501,1,0,1),(502,0,0,1)");
        Turnout_FoList fos = open(Turnout_FoList.class, Db.extras("900", "3", "1"));
        // Ravi: Uniform 1 (SOHAN), Shoes 2 (MOHAN and SOHAN), Jacket 0. Rows are ordered by name,
        // Kiran before Ravi.
        assertEquals(Arrays.asList(Arrays.asList("Kiran", "Uniform 1", "Shoes 1", "Jacket 1"), Arrays.asList("Ravi", "Uniform 1", "Shoes 2", "Jacket 0")),
                rows(fos.findViewById(R.id.folistview), R.id.foName, R.id.Uniform, R.id.Shoes, R.id.Jacket));
        // Pressing Ravi's Uniform count opens the guards lacking a uniform, carrying the item as
        // the TT extra.
        TurnOut_Detail guards = open(TurnOut_Detail.class, press(fos, R.id.folistview, 1, R.id.Uniform));
        assertEquals(Arrays.asList(Arrays.asList("SOHAN", "Gamma Gas")), rows(guards.findViewById(R.id.guardlistview), R.id.guardName, R.id.unitName));
    }

    @Test
    public void unitVisitReportOfAPickedDayWithThePhotosAndThePointOnTheMap() throws Exception {
        Db.exec(Db.WORK, "Insert Into UnitVisit(RegionID,RefNo,VouDt,UnitID,Purpose,PersonName,Latitude,Longitude,FOID) Values "
                + "(3,1,'2026-12-03',11,'Night Checking','Mr Verma','26.85','80.95',101),(3,2,'2026-12-04',12,'Training','Mrs Rao','null','null',102)");
        unitvisite_report_dateselection pick = open(unitvisite_report_dateselection.class, Db.extras("900", "3", "1"));
        pick.findViewById(R.id.selectDate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Picks 3 December 2026. Idling afterwards lets the dialog's result reach the screen
        // before Show is pressed.
        dialog.updateDate(2026, Calendar.DECEMBER, 3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick.findViewById(R.id.show).performClick();
        Intent day = shadowOf(pick).getNextStartedActivity();
        // The picked day is passed on formatted as d/MMM/yyyy, "3/Dec/2026", together with the
        // caller's AdminUser.
        assertEquals(Arrays.asList(unitvisit_report_fo_list.class.getName(), "3/Dec/2026", "1"),
                Arrays.asList(day.getComponent().getClassName(), day.getStringExtra("selectedDate"), day.getStringExtra("AdminUser")));

        unitvisit_report_fo_list fos = open(unitvisit_report_fo_list.class, day);
        // Only the visit dated 3 December is listed, and it belongs to Ravi, shown with his UID
        // 1001.
        assertEquals(Arrays.asList(Arrays.asList("Ravi", "1001")), rows(fos.findViewById(R.id.folistview), R.id.foName, R.id.uid));
        unitvisit_report visits = open(unitvisit_report.class, press(fos, R.id.folistview, 0, R.id.show));
        assertEquals(Arrays.asList(Arrays.asList("Alpha Mills", "Night Checking", "Mr Verma")),
                rows(visits.findViewById(R.id.unitlistview), R.id.unitname, R.id.purpose, R.id.personname));
        // The photo button of a visit row starts a screen in "Show" mode.
        assertEquals("Show", press(visits, R.id.unitlistview, 0, R.id.images).getStringExtra("mMode"));

        MapsActivity map = open(MapsActivity.class, press(visits, R.id.unitlistview, 0, R.id.gps));
        List<MarkerOptions> markers = new ArrayList<>();
        // Records every MarkerOptions passed to addMarker and answers every other map call with
        // null.
        IGoogleMapDelegate delegate = (IGoogleMapDelegate) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IGoogleMapDelegate.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("addMarker")) markers.add((MarkerOptions) args[0]);
                    return null;
                });
        // Every camera-factory call gets back a wrapped plain object, so camera updates requested
        // while the map is set up return a value.
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ICameraUpdateFactoryDelegate.class}, (proxy, method, args) -> ObjectWrapper.wrap(new Object())));
        map.onMapReady(new GoogleMap(delegate));
        // The marker sits at the visit's stored Latitude and Longitude strings, parsed as 26.85
        // and 80.95.
        assertEquals(Arrays.asList(26.85, 80.95), Arrays.asList(markers.get(0).getPosition().latitude, markers.get(0).getPosition().longitude));
    }

    @Test
    public void aVisitMadeByAnotherOfficerIsReportedUnderTheUnitsOfficer() throws Exception {
        // The visit was entered by officer 102 at Ravi's unit 11, and it is listed under Ravi, the
        // unit's officer.
        Db.exec(Db.WORK, "Insert Into UnitVisit(RegionID,RefNo,VouDt,UnitID,Purpose,PersonName,FOID) Values (3,1,'2026-12-03',11,'Night Checking','Mr Verma',102)");
        unitvisit_report_fo_list fos = open(unitvisit_report_fo_list.class, Db.extras("900", "3", "1").putExtra("selectedDate", "3/Dec/2026"));
        assertEquals(Arrays.asList(Arrays.asList("Ravi", "1001")), rows(fos.findViewById(R.id.folistview), R.id.foName, R.id.uid));
        unitvisit_report visits = open(unitvisit_report.class, press(fos, R.id.folistview, 0, R.id.show));
        assertEquals(Arrays.asList(Arrays.asList("Alpha Mills", "Mr Verma")), rows(visits.findViewById(R.id.unitlistview), R.id.unitname, R.id.personname));
    }

    @Test
    public void theVisitReportOfNoFieldOfficerListsTheRegionsVisits() throws Exception {
        Db.exec(Db.WORK, "Insert Into UnitVisit(RegionID,RefNo,VouDt,UnitID,Purpose,PersonName,FOID) Values "
                + "(3,1,'2026-12-03',11,'Night Checking','Mr Verma',101),(3,2,'2026-12-03',12,'Training','Mrs Rao',102)");
        // With no FoID extra, the report lists every visit in the region on that day.
        unitvisit_report visits = open(unitvisit_report.class, Db.extras("900", "3", "1").putExtra("selectedDate", "3/Dec/2026"));
        assertEquals(Arrays.asList(Arrays.asList("Alpha Mills", "Mr Verma"), Arrays.asList("Beta Bank", "Mrs Rao")),
                rows(visits.findViewById(R.id.unitlistview), R.id.unitname, R.id.personname));
    }

    @Test
    public void shortageOfEachFieldOfficerForTheMonthAndForADay() throws Exception {
        // Yesterday: Alpha Mills 2 and Gamma Gas 1 for Ravi, Beta Bank 5 for Kiran. The day
        // before: Alpha Mills 4 for Ravi.
        Db.exec(Db.WORK, "Insert Into Shortage(RegionID,VouDt,UnitID,PostID,ShortageQty) Values "
                + "(3,Convert(date,getdate()-1),11,1,2),(3,Convert(date,getdate()-1),13,1,1),(3,Convert(date,getdate()-2),11,1,4),(3,Convert(date,getdate()-1),12,1,5)");
        Calendar yesterday = Calendar.getInstance(), before = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        before.add(Calendar.DAY_OF_MONTH, -2);
        // When yesterday and the day before fall in the same month, Ravi's MTD is 2+1+4=7.
        // Otherwise only yesterday's 3 is counted.
        String mtd = "MTD " + (yesterday.get(Calendar.MONTH) == before.get(Calendar.MONTH) ? 7 : 3);
        OccuranceReport_FO_List fos = open(OccuranceReport_FO_List.class, Db.extras("200", "3", "2"));
        List<List<String>> rows = rows(fos.findViewById(R.id.folistview), R.id.foName, R.id.previousdate, R.id.beforeprevious, R.id.mtd);
        assertEquals(Arrays.asList("Ravi", mtd), Arrays.asList(rows.get(0).get(0), rows.get(0).get(3)));
        // Only the trailing counts are checked, since the text before them varies with the date:
        // 2+1=3 for yesterday and 4 for the day before.
        assertEquals(Arrays.asList(true, true), Arrays.asList(rows.get(0).get(1).endsWith(" 3"), rows.get(0).get(2).endsWith(" 4")));

        Shortage_MTD month = open(Shortage_MTD.class, press(fos, R.id.folistview, 0, R.id.mtd));
        // Alpha Mills is 2+4=6 when both days fall in the month, otherwise 2.
        assertEquals(Arrays.asList(Arrays.asList("Alpha Mills", mtd.equals("MTD 7") ? "6" : "2"), Arrays.asList("Gamma Gas", "1")),
                rows(month.findViewById(R.id.unitlistview), R.id.unitName, R.id.ShortageQty));
        Shortage_previous_date day = open(Shortage_previous_date.class, press(fos, R.id.folistview, 0, R.id.beforeprevious));
        // The beforeprevious button opens the day-before list, where only Alpha Mills had a
        // shortage of 4.
        assertEquals(Arrays.asList(Arrays.asList("Alpha Mills", "4")), rows(day.findViewById(R.id.unitlistview), R.id.unitName, R.id.ShortageQty));
    }

    @Test
    public void recruitmentOfEachFieldOfficerForTheMonthAndThePeriod() throws Exception {
        Calendar today = Calendar.getInstance();
        // The period starts in April: from April onward it begins this year, otherwise last year.
        int start = today.get(Calendar.MONTH) >= Calendar.APRIL ? today.get(Calendar.YEAR) : today.get(Calendar.YEAR) - 1;
        Db.exec(Db.WORK, "Insert Into PeriodYear(StartYear,EndYear) Values (?,?)", start, start + 1);
        // A join date inside the period but outside this month: 1 April of the start year, or 31
        // March of the next year when the current month is April itself.
        String inPeriodNotThisMonth = today.get(Calendar.MONTH) == Calendar.APRIL ? (start + 1) + "-03-31" : start + "-04-01";
        Db.exec(Db.MASTER, "Insert Into GuardMaster(RefNo,RegionID,UID,GuardName,UnitID,FOID,EG_Tagg,JoinDate) Values (504,3,'10','MUKESH',13,101,'Guard',?)", inPeriodNotThisMonth);
        RequitmentReport_FO_List fos = open(RequitmentReport_FO_List.class, Db.extras("900", "3", "1"));
        // Ravi: MTD 1 (MOHAN today), YTD 2 (MOHAN and MUKESH). Kiran's only guard joined in 2001,
        // giving 0 and 0.
        assertEquals(Arrays.asList(Arrays.asList("Ravi", "MTD 1", "YTD 2"), Arrays.asList("Kiran", "MTD 0", "YTD 0")),
                rows(fos.findViewById(R.id.folistview), R.id.foName, R.id.mtd, R.id.ytd));
        Requitment_MTD month = open(Requitment_MTD.class, press(fos, R.id.folistview, 0, R.id.mtd));
        assertEquals(Arrays.asList(Arrays.asList("Alpha Mills", "1")), rows(month.findViewById(R.id.unitlistview), R.id.unitName, R.id.recuitmentQty));
        // The period list groups by unit: MOHAN at Alpha Mills and MUKESH at Gamma Gas.
        Requitment_YTD period = open(Requitment_YTD.class, press(fos, R.id.folistview, 0, R.id.ytd));
        assertEquals(Arrays.asList(Arrays.asList("Alpha Mills", "1"), Arrays.asList("Gamma Gas", "1")),
                rows(period.findViewById(R.id.unitlistview), R.id.unitName, R.id.recuitmentQty));
    }

    @Test
    public void reportsOutOfReachOfTheServerSayNetworkErrorAndListNothing() throws Exception {
        // One intent carries every extra any of the report screens below reads, including the day,
        // month and year used by the previous-date recruitment list.
        Intent fo = Db.extras("101", "3", "0").putExtra("FoID", "101").putExtra("foName", "Ravi").putExtra("TT", "Uniform").putExtra("foname", "Ravi")
                .putExtra("uid", "1001").putExtra("uid_refno", "101").putExtra("selectedDate", "3/Dec/2026")
                .putExtra("CurrentDay", "5").putExtra("CurrentMonth", "December").putExtra("CurrentYear", "2026");
        assertOffline(Turnout_FoList.class, fo, R.id.folistview);
        assertOffline(TurnOut_Detail.class, fo, R.id.guardlistview);
        assertOffline(unitvisit_report_fo_list.class, fo, R.id.folistview);
        assertOffline(unitvisit_report.class, fo, R.id.unitlistview);
        assertOffline(OccuranceReport_FO_List.class, fo, R.id.folistview);
        assertOffline(RequitmentReport_FO_List.class, fo, R.id.folistview);
        assertOffline(Requitment_MTD.class, fo, R.id.unitlistview);
        assertOffline(Requitment_YTD.class, fo, R.id.unitlistview);
        assertOffline(Requitment_previous_date.class, fo, R.id.unitlistview);
    }
}
