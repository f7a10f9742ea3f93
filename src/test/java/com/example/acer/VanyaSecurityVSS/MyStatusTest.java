/*
 * Checks the status dashboards and the report screens behind their tiles against a seeded region
 * 3. In that region, field officers 101 and 102 report to supervisors 200 and 300, and the units,
 * guards, advances, feedback forms and outstanding rows are split between the two officers. The
 * AsyncTask executor runs tasks inline, and figures() idles the main looper, so a screen's loaded
 * results are on screen before anything is asserted. Most tests open an officer-level list, press
 * a row's button with press() and open the resulting intent with open() to reach the detail list.
 * rows() reads the listed text views of each list item.
 */
package com.example.acer.VanyaSecurityVSS;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static com.example.acer.VanyaSecurityVSS.Screens.assertOffline;
import static com.example.acer.VanyaSecurityVSS.Screens.open;
import static com.example.acer.VanyaSecurityVSS.Screens.press;
import static com.example.acer.VanyaSecurityVSS.Screens.rows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyStatusTest {

    @Before
    public void setUp() throws Exception {
        Db.fresh();
        // Running AsyncTask work on the calling thread makes each load finish inside the click or
        // setup that starts it. Posted results still wait for the looper to idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Only Ravi (101) reports to Sunil (200), so the supervisor's figures below match Ravi's
        // and never include Kiran's.
        Db.exec(Db.MASTER, "Insert Into EmployeeMaster(RefNo,GuardName,UID,RegionID,SupervisorID,AndroidUserType) Values "
                + "(101,'Ravi','E101',3,200,''),(102,'Kiran','E102',3,300,''),(200,'Sunil','E200',3,0,'Supervisor')");
        // Contract end dates are 10, 5 and 90 days ahead. The 90-day unit drops out of the
        // expiring counts, so Ravi has 1 expiring unit and Kiran has 1.
        Db.exec(Db.MASTER, "Insert Into UnitMaster(RefNo,ClientName,RegionID,FOID,UnitClosed,ContractTillDt) Values "
                + "(11,'Alpha Mills',3,101,0,getdate()+10),(12,'Beta Bank',3,102,0,getdate()+5),(13,'Gamma Gas',3,101,0,getdate()+90)");
        // MOHAN's gun licence runs out in 7 days and is counted. SOHAN's runs 60 days and is not.
        // ROHAN has no gun and is already police-verified, so he counts in neither list.
        Db.exec(Db.MASTER, "Insert Into GuardMaster(RefNo,RegionID,UID,GuardName,UnitID,FOID,EG_Tagg,PVDone,GunNo,GunExpDt) Values "
                + "(501,3,'7','MOHAN',11,101,'Guard',0,'G1',getdate()+7),(502,3,'8','SOHAN',12,102,'Guard',0,'G2',getdate()+60),"
                + "(503,3,'9','ROHAN',11,101,'Guard',1,'','1900-01-01')");
        Db.exec(Db.WORK, "Insert Into GuardAdvance(GuardID,RegionID,Balance) Values (501,3,500),(502,3,300)");
        Db.exec(Db.WORK, "Insert Into FeedbackFormPending(RegionID,UnitID,MonthName) Values (3,11,'November'),(3,12,'November'),(3,11,'October')");
        // Unit 11 has October 1000 and November 1500, yet Ravi's figure is 1500.00, not 2500.00,
        // so these two rows are not summed.
        Db.exec(Db.WORK, "Insert Into DebtorsOutstanding(RegionID,UnitID,SrlNo,Heading,Outstanding) Values "
                + "(3,11,1,'October',1000),(3,11,2,'November',1500),(3,12,1,'November',700)");
        // The upload date stored here becomes the "Till date" subtitle on the outstanding screen.
        Db.exec(Db.MASTER, "Insert Into Android_App_ActiveDatabase(RefNo,DatabaseName,OutstandingUpload_Date) Values (7,'" + Db.WORK + "','30/11/2026')");
    }

    /**
     * Clicks Show, idles the looper so the loaded tiles are bound, and returns the text of the
     * first six grid tiles in order.
     */
    private static List<String> figures(Activity status) {
        status.findViewById(R.id.show).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> figures = new ArrayList<>();
        for (List<String> row : rows(status.findViewById(R.id.gridview), R.id.fruitsDesc)) figures.add(row.get(0));
        return figures.subList(0, 6);
    }

    @Test
    public void dashboardsShowTheFiguresOfTheUsersRole() {
        // Worked figures for officer 101: gun licences 1 (MOHAN), PV pending 1 (MOHAN), advance
        // 500.00, expiring units 1 (unit 11), pending feedback 2 (unit 11, October and November),
        // outstanding 1500.00.
        assertEquals(Arrays.asList("1", "1", "500.00", "1", "2", "1500.00"), figures(open(MyStatus.class, Db.extras("101", "3", "0"))));
        MyStatus supervisor = open(MyStatus.class, Db.extras("200", "3", "2"));
        assertEquals(Arrays.asList("1", "1", "500.00", "1", "2", "1500.00"), figures(supervisor));
        ((GridView) supervisor.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        assertEquals(GunLicenceExpiryList_FO.class.getName(), shadowOf(supervisor).getNextStartedActivity().getComponent().getClassName());

        MyStatus_Admin admin = open(MyStatus_Admin.class, Db.extras("900", "3", "1"));
        // Region-wide totals: guns 1 (SOHAN's 60 days is outside the window), PV 2, advance
        // 500+300=800.00, expiring units 2 (units 11 and 12), feedback 3, outstanding
        // 1500+700=2200.00.
        assertEquals(Arrays.asList("1", "2", "800.00", "2", "3", "2200.00"), figures(admin));
        ((Spinner) admin.findViewById(R.id.FoName)).setSelection(2);
        assertEquals(Arrays.asList("1", "1", "500.00", "1", "2", "1500.00"), figures(admin));
        ((GridView) admin.findViewById(R.id.gridview)).performItemClick(null, 5, 5);
        Intent outstanding = shadowOf(admin).getNextStartedActivity();
        assertEquals(Arrays.asList(Outstanding_FoList.class.getName(), "101", "0"), Arrays.asList(outstanding.getComponent().getClassName(),
                outstanding.getStringExtra("userLoginID"), outstanding.getStringExtra("AdminUser")));
    }

    @Test
    public void gunLicencesRunningOut() {
        GunLicenceExpiryList_FO fos = open(GunLicenceExpiryList_FO.class, Db.extras("200", "3", "2"));
        // Supervisor 200 sees only Ravi, with one licence expiring.
        assertEquals(Arrays.asList(Arrays.asList("Ravi", "1")), rows(fos.findViewById(R.id.folistview), R.id.foName, R.id.pendingQty));
        // press() returns the intent the row's Show button starts, and open() builds the guard
        // list from it.
        GunLicenceExpiryList guards = open(GunLicenceExpiryList.class, press(fos, R.id.folistview, 0, R.id.show));
        assertEquals(Arrays.asList(Arrays.asList("MOHAN", "Alpha Mills", "7")),
                rows(guards.findViewById(R.id.guardlistview), R.id.guardName, R.id.unitName, R.id.dateLeft));
    }

    @Test
    public void policeVerificationPendingOfASupervisorsFieldOfficersOnly() {
        PVPending_FO fos = open(PVPending_FO.class, Db.extras("200", "3", "2"));
        assertEquals(Arrays.asList(Arrays.asList("Ravi", "1")), rows(fos.findViewById(R.id.folistview), R.id.foName, R.id.pendingQty));
        PVPending guards = open(PVPending.class, press(fos, R.id.folistview, 0, R.id.show));
        assertEquals(Arrays.asList(Arrays.asList("MOHAN", "Alpha Mills")), rows(guards.findViewById(R.id.guardlistview), R.id.guardName, R.id.unitName));
        // Kiran opened as a plain officer still gets one row, SOHAN's pending verification, which
        // is absent from supervisor 200's list.
        assertEquals(1, ((ListView) open(PVPending_FO.class, Db.extras("102", "3", "0")).findViewById(R.id.folistview)).getAdapter().getCount());
    }

    @Test
    public void advancesToBeRecovered() {
        PendingAdvance_FO fos = open(PendingAdvance_FO.class, Db.extras("101", "3", "0"));
        // Only MOHAN's 500 belongs to Ravi. SOHAN's 300 is under officer 102.
        assertEquals(Arrays.asList(Arrays.asList("Ravi", "500.00")), rows(fos.findViewById(R.id.folistview), R.id.foName, R.id.pendingBalance));
        PendingAdvance guards = open(PendingAdvance.class, press(fos, R.id.folistview, 0, R.id.show));
        assertEquals(Arrays.asList(Arrays.asList("MOHAN", "500.00")), rows(guards.findViewById(R.id.guardlistview), R.id.guardName, R.id.advance));
    }

    @Test
    public void unitAgreementsRunningOut() {
        UnitAggrementExpiry_FO fos = open(UnitAggrementExpiry_FO.class, Db.extras("900", "3", "1"));
        // The admin list is ordered Kiran then Ravi, so row 1 below is Ravi.
        assertEquals(Arrays.asList(Arrays.asList("Kiran", "1"), Arrays.asList("Ravi", "1")), rows(fos.findViewById(R.id.folistview), R.id.foName, R.id.pendingQty));
        UnitAggremetExpiry units = open(UnitAggremetExpiry.class, press(fos, R.id.folistview, 1, R.id.show));
        // Unit 11's contract was seeded 10 days ahead, which is the days-left value shown.
        assertEquals(Arrays.asList(Arrays.asList("Alpha Mills", "10")), rows(units.findViewById(R.id.guardlistview), R.id.unitName, R.id.dateLeft));
    }

    @Test
    public void feedbackFormsPendingByMonthFieldOfficerAndUnit() {
        Pending_Feedback_form months = open(Pending_Feedback_form.class, Db.extras("101", "3", "0"));
        List<List<String>> pending = rows(months.findViewById(R.id.monthlistview), R.id.monthName, R.id.pendingQty);
        // All twelve months are listed. Index 9 is October and index 10 is November, counting
        // January as 0.
        assertEquals(12, pending.size());
        // Ravi has one pending unit in each month. Beta Bank's November form belongs to officer
        // 102 and is not counted.
        assertEquals(Arrays.asList(Arrays.asList("October", "1"), Arrays.asList("November", "1")), pending.subList(9, 11));
        Pending_Feedback_form_FOlist fos = open(Pending_Feedback_form_FOlist.class, press(months, R.id.monthlistview, 10, R.id.show));
        assertEquals(Arrays.asList(Arrays.asList("Ravi", "1")), rows(fos.findViewById(R.id.folistview), R.id.foName, R.id.pendingQty));
        Pending_Feedback_form_UnitList units = open(Pending_Feedback_form_UnitList.class, press(fos, R.id.folistview, 0, R.id.show));
        assertEquals(Arrays.asList(Arrays.asList("Alpha Mills", "Ravi")), rows(units.findViewById(R.id.unitlistview), R.id.unitName, R.id.foname));
    }

    @Test
    public void outstandingByFieldOfficerUnitAndMonth() throws Exception {
        Outstanding_FoList fos = open(Outstanding_FoList.class, Db.extras("101", "3", "0"));
        // The title total is 1500.00, again without adding October's 1000.
        assertEquals("Outstanding:1500.00", fos.getSupportActionBar().getTitle().toString());
        assertEquals("Till date 30/11/2026", fos.getSupportActionBar().getSubtitle().toString());
        assertEquals(Arrays.asList(Arrays.asList("Ravi", "1500.00")), rows(fos.findViewById(R.id.folistview), R.id.foName, R.id.pendingAmount));
        Outstanding_UnitList units = open(Outstanding_UnitList.class, press(fos, R.id.folistview, 0, R.id.show));
        assertEquals(Arrays.asList(Arrays.asList("Alpha Mills", "1500.00")), rows(units.findViewById(R.id.unitlistview), R.id.unitName, R.id.outstanding));
        Outstanding_MonthList months = open(Outstanding_MonthList.class, press(units, R.id.unitlistview, 0, R.id.show));
        assertEquals(Arrays.asList(Arrays.asList("October", "1000.00"), Arrays.asList("November", "1500.00")),
                rows(months.findViewById(R.id.monthlistview), R.id.monthname, R.id.outstanding));

        // A unit in region 4 whose FOID is supervisor 200 himself, with 900 outstanding. The
        // supervisor's view below still shows 1500.00 for region 3, so that unit is not counted.
        Db.exec(Db.MASTER, "Insert Into UnitMaster(RefNo,ClientName,RegionID,FOID,UnitClosed) Values (14,'Delta Dairy',4,200,0)");
        Db.exec(Db.WORK, "Insert Into DebtorsOutstanding(RegionID,UnitID,SrlNo,Heading,Outstanding) Values (4,14,1,'November',900)");
        Outstanding_FoList supervisor = open(Outstanding_FoList.class, Db.extras("200", "3", "2"));
        assertEquals("Outstanding:1500.00", supervisor.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList(Arrays.asList("Ravi", "1500.00")), rows(supervisor.findViewById(R.id.folistview), R.id.foName, R.id.pendingAmount));
    }

    @Test
    public void reportsOutOfReachOfTheServerSayNetworkErrorAndListNothing() throws Exception {
        // One intent carries every extra any of the report screens below reads, so each can be
        // opened directly.
        Intent fo = Db.extras("101", "3", "0").putExtra("FoID", "101").putExtra("foName", "Ravi").putExtra("monthName", "November")
                .putExtra("unitID", "11").putExtra("unitName", "Alpha Mills");
        assertOffline(GunLicenceExpiryList_FO.class, fo, R.id.folistview);
        assertOffline(GunLicenceExpiryList.class, fo, R.id.guardlistview);
        assertOffline(PVPending_FO.class, fo, R.id.folistview);
        assertOffline(PVPending.class, fo, R.id.guardlistview);
        assertOffline(PendingAdvance_FO.class, fo, R.id.folistview);
        assertOffline(PendingAdvance.class, fo, R.id.guardlistview);
        assertOffline(UnitAggrementExpiry_FO.class, fo, R.id.folistview);
        assertOffline(UnitAggremetExpiry.class, fo, R.id.guardlistview);
        assertOffline(Pending_Feedback_form.class, fo, R.id.monthlistview);
        assertOffline(Pending_Feedback_form_FOlist.class, fo, R.id.folistview);
        assertOffline(Pending_Feedback_form_UnitList.class, fo, R.id.unitlistview);
        assertOffline(Outstanding_FoList.class, fo, R.id.folistview);
        assertOffline(Outstanding_UnitList.class, fo, R.id.unitlistview);
        assertOffline(Outstanding_MonthList.class, fo, R.id.monthlistview);
    }
}
