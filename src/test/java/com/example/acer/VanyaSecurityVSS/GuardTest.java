/*
 * Robolectric tests of the guard screens: the pending list, the guard form in Add and Edit mode,
 * the documents panel and its picture screen, ID cards, and moving a guard to another unit. Each
 * test starts from Db.fresh() and the master-database rows of setUp. Units 11 and 12 belong to
 * officers 101 and 102, who both report to 200. Guards 501 (UID 7) and 503 (UID 9) sit in unit 11
 * and 502 (UID 8) in unit 12, and only 503 is approved. Tests drive the screens through their
 * views and check toasts, started intents and the rows written to GuardMaster and UID_Images.
 */
package com.example.acer.VanyaSecurityVSS;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.example.acer.VanyaSecurityVSS.Screens.assertOffline;

@RunWith(RobolectricTestRunner.class)
public class GuardTest {
    /**
     * The shared column list of the guard inserts has 18 columns. Values follow it in order, so
     * FOID is the 15th value and Approved the 16th.
     */
    private static final String GUARD = "Insert Into GuardMaster(RefNo,RegionID,UID,GuardName,FatherName,dob,AdarCardNo,AcNo,UIN,PanCardNo,Mobile,"
            + "Reference_ContactNo,UnitID,GuardTypeID,FOID,Approved,EG_Tagg,BankName) Values ";

    @Before
    public void setUp() throws Exception {
        Db.fresh();
        Db.exec(Db.MASTER, "Insert Into EmployeeMaster(RefNo,GuardName,RegionID,SupervisorID) Values (101,'Ravi',3,200),(102,'Kiran',3,200)");
        Db.exec(Db.MASTER, "Insert Into UnitMaster(RefNo,ClientName,RegionID,FOID,UnitClosed) Values (11,'Alpha Mills',3,101,0),(12,'Beta Bank',3,102,0)");
        Db.exec(Db.MASTER, "Insert Into DesignationMaster(RefNo,RegionID,PostName) Values (1,3,'Guard'),(2,3,'Gunman')");
        Db.exec(Db.MASTER, "Insert Into BankMaster(RefNo,RegionID,BankName) Values (1,3,'STATE BANK')");
        // Aadhar 1111 and UAN2 already exist here, which the form test reuses to reach its
        // duplicate messages.
        Db.exec(Db.MASTER, GUARD + "(501,3,'7','MOHAN','RAM','1990-03-04','1111','A1','UAN1','PAN1','9000000001','9000000002',11,1,101,0,'Guard','STATE BANK'),"
                + "(502,3,'8','SOHAN','SHYAM','1991-05-06','2222','A2','UAN2','PAN2','9000000003','9000000004',12,1,102,0,'Guard','STATE BANK'),"
                + "(503,3,'9','ROHAN','GOPAL','1992-07-08','3333','A3','UAN3','PAN3','9000000005','9000000006',11,1,101,1,'Guard','STATE BANK')");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Builds the guard form and idles the main looper so work posted during setup has run before
     * the test reads the form or types into it.
     */
    private GuardMaster guardMaster(Intent extras) {
        GuardMaster guard = Robolectric.buildActivity(GuardMaster.class, extras).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return guard;
    }

    @Test
    public void pendingGuardsOfTheUserOpenTheirFormDocumentsAndIdCard() {
        // For 101 only MOHAN is pending: SOHAN has another officer and ROHAN is already approved.
        Pending_approval_guard_list pending = Robolectric.buildActivity(Pending_approval_guard_list.class, Db.extras("101", "3", "0")).setup().get();
        ListView list = pending.findViewById(R.id.guardlistview);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("MOHAN", ((TextView) row.findViewById(R.id.GuardName)).getText().toString());
        row.findViewById(R.id.modify).performClick();
        Intent edit = shadowOf(pending).getNextStartedActivity();
        // The row's modify button opens GuardMaster in Edit mode for RefNo 501.
        assertEquals(Arrays.asList(GuardMaster.class.getName(), "Edit", "501"),
                Arrays.asList(edit.getComponent().getClassName(), edit.getStringExtra("mMode"), edit.getStringExtra("GuardID")));
        row.findViewById(R.id.documents).performClick();
        assertEquals(Guard_Documents_Panel.class.getName(), shadowOf(pending).getNextStartedActivity().getComponent().getClassName());
        row.findViewById(R.id.idcard).performClick();
        // The ID card is built from the intent the idcard button started, so it shows exactly the
        // extras the list passed.
        IDCard_Display card = Robolectric.buildActivity(IDCard_Display.class, shadowOf(pending).getNextStartedActivity()).setup().get();
        // The dob 1990-03-04 is shown day first, as 04/03/1990.
        assertEquals("Date of Birth: 04/03/1990", text(card, R.id.DOB));
        assertEquals("UID: 7", text(card, R.id.UID));

        RoboMenu menu = new RoboMenu(pending);
        pending.onCreateOptionsMenu(menu);
        pending.onOptionsItemSelected(menu.findItem(R.id.add));
        assertEquals("Add", shadowOf(pending).getNextStartedActivity().getStringExtra("mMode"));

        // Login 200 with last extra "2" sees both unapproved guards, 501 and 502, belonging to its
        // two officers.
        Pending_approval_guard_list supervisor = Robolectric.buildActivity(Pending_approval_guard_list.class, Db.extras("200", "3", "2")).setup().get();
        assertEquals(2, ((ListView) supervisor.findViewById(R.id.guardlistview)).getAdapter().getCount());
    }

    @Test
    public void aNewGuardGetsTheNextRefNoAndUidAndWaitsForApproval() throws Exception {
        GuardMaster guard = guardMaster(Db.extras("101", "3", "0").putExtra("mMode", "Add"));
        type(guard, R.id.GuardName, "Mukesh");
        type(guard, R.id.fathername, "Suresh");
        type(guard, R.id.AadharNo, "4444");
        type(guard, R.id.BankAcNo, "A4");
        type(guard, R.id.BankAcNo_main, "A4");
        type(guard, R.id.MobileNo, "9000000007");
        type(guard, R.id.ReferenceByContactNo, "9000000008");
        ((Spinner) guard.findViewById(R.id.PostName)).setSelection(1);
        // No PAN, UAN or date is entered. Spinner position 1 gives GuardTypeID 2.
        guard.findViewById(R.id.add).performClick();

        assertEquals("Data Updated!!", ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(guard, R.id.uid));
        // RefNo 504 follows the highest existing 503, and UID 10 follows the highest 9. Names are
        // stored in capitals, and UnitID 11 is 101's unit. Approved 0 puts the guard on the
        // pending list. With no date picked, dob and GunExpDt hold 1951-01-01 and 1900-01-01.
        assertEquals(Arrays.asList("504", "10", "MUKESH", "SURESH", "11", "2", "101", "0", "Guard", "1951-01-01 00:00:00.0", "1900-01-01 00:00:00.0"),
                Db.rows(Db.MASTER, "Select RefNo,UID,GuardName,FatherName,UnitID,GuardTypeID,FOID,Approved,EG_Tagg,dob,GunExpDt From GuardMaster Where AdarCardNo='4444'").get(0));
    }

    @Test
    public void theGuardPickedInTheListIsTheOneEdited() throws Exception {
        // Edit mode loads guard 501 by GuardID, filling the name and setting the year spinner to
        // 1990 from the stored dob.
        GuardMaster guard = guardMaster(Db.extras("101", "3", "0").putExtra("mMode", "Edit").putExtra("GuardID", "501"));
        assertEquals("MOHAN", text(guard, R.id.GuardName));
        assertEquals("1990", ((Spinner) guard.findViewById(R.id.yearname)).getSelectedItem());
        type(guard, R.id.MobileNo, "9111111111");
        guard.findViewById(R.id.add).performClick();
        assertEquals("Data Updated!!", ShadowToast.getTextOfLatestToast());
        // Only the mobile number changes. The dob stays 1990-03-04, so saving writes back the
        // loaded date rather than a default.
        assertEquals(Arrays.asList("9111111111", "1990-03-04 00:00:00.0"), Db.rows(Db.MASTER, "Select Mobile,dob From GuardMaster Where RefNo=501").get(0));
    }

    @Test
    public void aSupervisorPicksOnlyTheOpenUnitsOfHisRegionsOfficers() throws Exception {
        // Unit 13 is closed and unit 14 lies in region 4, so neither may appear among supervisor
        // 200's choices.
        Db.exec(Db.MASTER, "Insert Into UnitMaster(RefNo,ClientName,RegionID,FOID,UnitClosed) Values (13,'Closed Co',3,102,1),(14,'Far Co',4,101,0)");
        Spinner units = guardMaster(Db.extras("200", "3", "2").putExtra("mMode", "Add")).findViewById(R.id.UnitName);
        List<Object> names = new ArrayList<>();
        // Spinner items are read by position, in the order shown.
        for (int i = 0; i < units.getCount(); i++) names.add(units.getItemAtPosition(i));
        assertEquals(Arrays.asList("Alpha Mills", "Beta Bank"), names);
    }

    @Test
    public void guardFormRefusesIncompleteMismatchedAndDuplicateData() throws Exception {
        GuardMaster guard = guardMaster(Db.extras("101", "3", "0").putExtra("mMode", "Add"));
        // The refusals are reached one at a time: an empty form, differing bank account entries,
        // guard 502's UAN, guard 501's Aadhar, a five-digit mobile, and a licence expiry whose day
        // spinner alone is moved to position 3.
        guard.findViewById(R.id.add).performClick();
        assertEquals("Incomplete Data..Please Check", ShadowToast.getTextOfLatestToast());
        type(guard, R.id.GuardName, "Mukesh");
        type(guard, R.id.fathername, "Suresh");
        type(guard, R.id.AadharNo, "4444");
        type(guard, R.id.BankAcNo, "A4");
        type(guard, R.id.BankAcNo_main, "A5");
        guard.findViewById(R.id.add).performClick();
        assertEquals("Bank A/c No. Mismatched", ShadowToast.getTextOfLatestToast());
        type(guard, R.id.BankAcNo_main, "A4");
        type(guard, R.id.UIN, "UAN2");
        guard.findViewById(R.id.add).performClick();
        assertEquals("Duplicate UAN No.!!", ShadowToast.getTextOfLatestToast());
        type(guard, R.id.UIN, "");
        type(guard, R.id.AadharNo, "1111");
        guard.findViewById(R.id.add).performClick();
        assertEquals("Duplicate Aadhar No.!!", ShadowToast.getTextOfLatestToast());
        type(guard, R.id.AadharNo, "4444");
        type(guard, R.id.MobileNo, "12345");
        guard.findViewById(R.id.add).performClick();
        assertEquals("Invalid Mobile No.!!", ShadowToast.getTextOfLatestToast());
        type(guard, R.id.MobileNo, "9000000007");
        type(guard, R.id.ReferenceByContactNo, "9000000008");
        ((Spinner) guard.findViewById(R.id.Exp_dayname)).setSelection(3);
        guard.findViewById(R.id.add).performClick();
        assertEquals("Licence Expiry Date Incorrect!!", ShadowToast.getTextOfLatestToast());
        // After every refusal the add button stays visible, and no row with Aadhar 4444 is stored.
        assertEquals(View.VISIBLE, guard.findViewById(R.id.add).getVisibility());
        assertNull(Db.value(Db.MASTER, "Select RefNo From GuardMaster Where AdarCardNo='4444'"));
    }

    @Test
    public void aDocumentPickedFromTheGalleryIsSavedAndMarkedOnThePanel() throws Exception {
        // Guard 501 already has a picture in slot 1 of UID_Images.
        Db.exec(Db.MASTER, "Insert Into UID_Images(RefNo,SrlNo,Image) Values (501,1,'x')");
        Intent extras = Db.extras("101", "3", "0").putExtra("GuardID", "501");
        Guard_Documents_Panel panel = Robolectric.buildActivity(Guard_Documents_Panel.class, extras).setup().get();
        GridView grid = panel.findViewById(R.id.gridview);
        // The panel shows 12 slots. The slot with a stored picture shows menuoption and an empty
        // one shows recruitment.
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals(R.drawable.menuoption, resource(grid, 0));
        assertEquals(R.drawable.recruitment, resource(grid, 1));
        // Clicking position 1 opens the document screen with SrlNo "2", one more than the
        // position.
        grid.performItemClick(null, 1, 1);
        Intent open = shadowOf(panel).getNextStartedActivity();
        assertEquals("2", open.getStringExtra("SrlNo"));

        // A real 40 by 30 PNG is written to the cache directory so the picked Uri points at a file
        // that can be decoded.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "aadhaar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GuardMaster_documents document = Robolectric.buildActivity(GuardMaster_documents.class, open).setup().get();
        document.findViewById(R.id.ivGallery).performClick();
        Intent gallery = shadowOf(document).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The pick result is delivered through receiveResult with the file's Uri as the returned
        // data.
        shadowOf(document).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertNotNull(((ImageView) document.findViewById(R.id.ivImage)).getDrawable());
        document.findViewById(R.id.save).performClick();
        assertEquals("Document Saved Successfully..", ShadowToast.getTextOfLatestToast());
        // The stored Image value for slot 2 is longer than 100 characters, unlike the seeded 'x'.
        assertTrue(Db.value(Db.MASTER, "Select Image From UID_Images Where RefNo=501 And SrlNo=2").length() > 100);

        // A newly built panel now shows menuoption at position 1, for slot 2.
        panel = Robolectric.buildActivity(Guard_Documents_Panel.class, extras).setup().get();
        assertEquals(R.drawable.menuoption, resource(panel.findViewById(R.id.gridview), 1));
    }

    /**
     * Returns the drawable resource id set on a row's images view, read from the shadow's record
     * of the resource the drawable was created from.
     */
    private static int resource(GridView grid, int position) {
        return shadowOf(((ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.images)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void idCardByUidAndAnUnknownUid() {
        // A lookup by UID 8 starts the ID card for SOHAN, with dob 1991-05-06 passed as
        // 06/05/1991.
        UID_IDCard find = Robolectric.buildActivity(UID_IDCard.class, Db.extras("101", "3", "0")).setup().get();
        type(find, R.id.UID, "8");
        find.findViewById(R.id.analyze).performClick();
        Intent card = shadowOf(find).getNextStartedActivity();
        assertEquals(Arrays.asList(IDCard_Display.class.getName(), "SOHAN", "06/05/1991"),
                Arrays.asList(card.getComponent().getClassName(), card.getStringExtra("GuardName"), card.getStringExtra("DOB")));
        // UID 99 matches nobody, so only a toast appears and no activity is started.
        type(find, R.id.UID, "99");
        find.findViewById(R.id.analyze).performClick();
        assertEquals("Invalid UID !!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(find).getNextStartedActivity());
    }

    @Test
    public void aGuardIsMovedToAnotherUnitByUid() throws Exception {
        // Pressing modify before any lookup is refused.
        uid_unit_change change = Robolectric.buildActivity(uid_unit_change.class, Db.extras("101", "3", "0")).setup().get();
        change.findViewById(R.id.modify).performClick();
        assertEquals("UID Not Found!!.. or Data Exist!!", ShadowToast.getTextOfLatestToast());
        type(change, R.id.UID, "7");
        change.findViewById(R.id.analyze).performClick();
        // Analyze shows the current unit of the guard with UID 7.
        assertEquals("Alpha Mills", text(change, R.id.unitname));
        ((Spinner) change.findViewById(R.id.unitName_spinner)).setSelection(1);
        // Unit spinner position 1 corresponds to UnitID 12, which is saved for RefNo 501.
        change.findViewById(R.id.modify).performClick();
        assertEquals("Data Updated!!", ShadowToast.getTextOfLatestToast());
        assertEquals("12", Db.value(Db.MASTER, "Select UnitID From GuardMaster Where RefNo=501"));
    }

    @Test
    public void pendingGuardsOutOfReachOfTheServerSayNetworkErrorAndListNothing() throws Exception {
        // Screens.assertOffline opens the pending list out of reach of the server and checks its
        // list.
        assertOffline(Pending_approval_guard_list.class, Db.extras("101", "3", "0"), R.id.guardlistview);
    }
}
