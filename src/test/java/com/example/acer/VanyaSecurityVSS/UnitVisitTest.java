/*
 * Drives the unit-visit screens end to end under Robolectric: listing a field officer's units,
 * recording and then modifying a visit with a simulated GPS fix, adding a visit for another unit,
 * attaching gallery and camera photos, and what happens when GPS is off or the server cannot be
 * reached. Each test starts from setUp's seeded unit rows and granted location and camera
 * permissions. The class-level geocoder shadow makes the saved LocationAddress predictable.
 * Helpers simulate arriving at a fixed point, read row text and wait for progress dialogs to close
 * before a test asserts anything.
 */
package com.example.acer.VanyaSecurityVSS;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubs.sqlserver.SqlServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.example.acer.VanyaSecurityVSS.Screens.assertOffline;

/**
 * The Config applies the geocoder shadow to every test here, so any Geocoder the screens create
 * answers with OneAddressGeocoder's methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UnitVisitTest.OneAddressGeocoder.class)
public class UnitVisitTest {

    /** The geocoder of the place the test puts the device at. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        /**
         * Reporting a geocoder as present lets a caller that checks isPresent first go on to call
         * getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, "Hazratganj, Lucknow");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() throws Exception {
        Db.fresh();
        // Seeds two open units (UnitClosed 0) in region 3: ref 11 under FOID 101 and ref 12 under
        // FOID 102. The list for officer 101 then expects exactly one row, and the add screen's
        // spinner position 1 is expected to yield unit 12.
        Db.exec(Db.MASTER, "Insert Into UnitMaster(RefNo,ClientName,RegionID,FOID,UnitClosed) Values (11,'Alpha Mills',3,101,0),(12,'Beta Bank',3,102,0)");
        // Granting these up front lets the screens request location updates and open the camera
        // without a runtime prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    /**
     * The saved Latitude 26.85 and Longitude 80.95 in later assertions come from this fix.
     */
    private static void arrive(Activity activity) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(26.85);
        here.setLongitude(80.95);
        // The fix reaches only listeners already registered on this activity's LocationManager, so
        // the activity must be set up before this call.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Idling the main looper delivers the fix before the test fills in fields and saves.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh list screen for officer 101 in region 3 on each call, so a second call
     * reflects what was saved in between. The count check confirms that only unit 11 of the two
     * seeded units is listed.
     */
    private View visitRow() {
        unitvisit_list visits = Robolectric.buildActivity(unitvisit_list.class, Db.extras("101", "3", "0")).setup().get();
        ListView list = visits.findViewById(R.id.unitlistview);
        assertEquals(1, list.getAdapter().getCount());
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void aUnitsVisitIsRecordedWhereTheDeviceIsAndThenModified() throws Exception {
        View row = visitRow();
        assertEquals("Add", text(row, R.id.modifdata));
        row.findViewById(R.id.modifdata).performClick();
        // The started intent is checked for target class, Add mode and unit code 11, then reused
        // to launch the edit screen.
        Intent add = shadowOf((Activity) row.getContext()).getNextStartedActivity();
        assertEquals(Arrays.asList(modify_unit_visit.class.getName(), "Add", "11"),
                Arrays.asList(add.getComponent().getClassName(), add.getStringExtra("mMode"), add.getStringExtra("unitcode")));

        modify_unit_visit visit = Robolectric.buildActivity(modify_unit_visit.class, add).setup().get();
        arrive(visit);
        ((EditText) visit.findViewById(R.id.personName)).setText("Mr Verma");
        ((EditText) visit.findViewById(R.id.note)).setText("All posts manned");
        ((Spinner) visit.findViewById(R.id.purpose)).setSelection(1);
        // Saving must happen after arrive, or the row would lack the simulated coordinates and
        // address.
        visit.findViewById(R.id.add).performClick();
        assertEquals("Data Updated!!", ShadowToast.getTextOfLatestToast());
        // The row is found by today's VouDt. Purpose "General Visit" is what spinner position 1 is
        // expected to hold, and FOID 101 comes from the launch extras.
        assertEquals(Arrays.asList("11", "General Visit", "Mr Verma", "26.85", "80.95", "Hazratganj, Lucknow", "101"),
                Db.rows(Db.WORK, "Select UnitID,Purpose,PersonName,Latitude,Longitude,LocationAddress,FOID From UnitVisit Where VouDt=Convert(date,getdate())").get(0));

        row = visitRow();
        // Once a visit exists for today, the row's button reads Modify and the row shows the saved
        // purpose.
        assertEquals(Arrays.asList("Modify", "General Visit"), Arrays.asList(text(row, R.id.modifdata), text(row, R.id.purpose)));
        row.findViewById(R.id.modifdata).performClick();
        visit = Robolectric.buildActivity(modify_unit_visit.class, shadowOf((Activity) row.getContext()).getNextStartedActivity()).setup().get();
        // In Modify mode the screen pre-fills the person field from the saved row.
        assertEquals("Mr Verma", text(visit.getWindow().getDecorView(), R.id.personName));
        ((EditText) visit.findViewById(R.id.note)).setText("Two posts short");
        visit.findViewById(R.id.add).performClick();
        // RefNo 1 is the visit saved above, the only row in the table. Reading the new note back
        // shows that the second save updated that row.
        assertEquals("Two posts short", Db.value(Db.WORK, "Select Note From UnitVisit Where RefNo=1"));
    }

    @Test
    public void anotherUnitsVisitIsAddedForTheFieldOfficer() throws Exception {
        // Spinner position 1 is expected to pick unit 12. No purpose is chosen on this screen.
        AddNewUnit_for_UnitVisit add = Robolectric.buildActivity(AddNewUnit_for_UnitVisit.class, Db.extras("101", "3", "0")).setup().get();
        arrive(add);
        ((Spinner) add.findViewById(R.id.ActualunitName)).setSelection(1);
        ((EditText) add.findViewById(R.id.personName)).setText("Mrs Rao");
        add.findViewById(R.id.add).performClick();
        assertEquals("Data Updated!!", ShadowToast.getTextOfLatestToast());
        // The new row is expected to carry unit 12, DirectIndirect "InDirect", the simulated
        // latitude and the geocoded address.
        assertEquals(Arrays.asList("12", "InDirect", "26.85", "Hazratganj, Lucknow"),
                Db.rows(Db.WORK, "Select UnitID,DirectIndirect,Latitude,LocationAddress From UnitVisit").get(0));
    }

    @Test
    public void theVisitScreensStopTheGpsWhenTheyClose() {
        // Both screens are set up so each registers its location listener. Their LocationManagers
        // are captured before destroy so the shadows can still be inspected afterwards.
        ActivityController<AddNewUnit_for_UnitVisit> add = Robolectric.buildActivity(AddNewUnit_for_UnitVisit.class, Db.extras("101", "3", "0")).setup();
        ActivityController<modify_unit_visit> visit = Robolectric.buildActivity(modify_unit_visit.class,
                Db.extras("101", "3", "0").putExtra("mMode", "Add").putExtra("unitcode", "11").putExtra("unitname", "Alpha Mills")).setup();
        LocationManager addLocations = (LocationManager) add.get().getSystemService(Context.LOCATION_SERVICE);
        LocationManager visitLocations = (LocationManager) visit.get().getSystemService(Context.LOCATION_SERVICE);
        add.destroy();
        visit.destroy();
        // Each screen's destroy must have removed every listener it registered.
        assertTrue(shadowOf(addLocations).getLocationUpdateListeners().isEmpty());
        assertTrue(shadowOf(visitLocations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutGpsTheUserIsAskedToEnableIt() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is disabled on the application's LocationManager before the screen starts. Idling
        // afterwards lets any check the screen posted run, and that check should raise the prompt
        // toast.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.buildActivity(AddNewUnit_for_UnitVisit.class, Db.extras("101", "3", "0")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Enable GPS and Internet", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Writes a small PNG that the screen can decode as a bitmap. Try-with-resources closes the
     * stream before the screen reads the file.
     */
    private static void picture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Waits for the screen's loading task or save thread, which ends by dismissing its dialog on the main thread. */
    private static void untilDismissed() throws Exception {
        // Assumes the latest dialog is the screen's progress dialog. Polls up to 100 times at 50
        // ms, about 5 seconds, and idles the main looper each round so the dismiss posted from the
        // background runs. If the dialog never closes, the loop simply ends and the following
        // assertions fail.
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waiting for the initial load ensures the ImageViews hold any stored pictures before a test
     * inspects them.
     */
    private static modify_unit_visit_images photos(Intent extras) throws Exception {
        modify_unit_visit_images images = Robolectric.buildActivity(modify_unit_visit_images.class, extras).setup().get();
        untilDismissed();
        return images;
    }

    @Test
    public void photosFromTheGalleryAndTheCameraAreSavedAndShownAgain() throws Exception {
        // Creates visit RefNo 1 for unit 11, the visit the image screen's extras point at.
        Db.exec(Db.WORK, "Insert Into UnitVisit(RegionID,RefNo,VouDt,UnitID,FOID) Values (3,1,Convert(date,getdate()),11,101)");
        Intent extras = Db.extras("101", "3", "0").putExtra("RefNoPass", "1").putExtra("unitcode", "11")
                .putExtra("unitname", "Alpha Mills").putExtra("mMode", "Modify");
        modify_unit_visit_images images = photos(extras);

        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gate.png");
        picture(picked);
        images.findViewById(R.id.ivGallery_1).performClick();
        Intent gallery = shadowOf(images).getNextStartedActivityForResult().intent;
        // Returns the picked file's URI as the gallery result, as if the user had chosen it. The
        // add_1 click then saves slot 1.
        shadowOf(images).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        images.findViewById(R.id.add_1).performClick();
        untilDismissed();

        images.findViewById(R.id.ivCamera_2).performClick();
        Intent camera = shadowOf(images).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The screen picks the capture path itself, so the test writes the picture to the
        // EXTRA_OUTPUT path. It then returns RESULT_OK with no data, and the screen must read the
        // image from that path.
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(images).receiveResult(camera, Activity.RESULT_OK, null);
        images.findViewById(R.id.add_2).performClick();
        untilDismissed();

        List<List<String>> saved = Arrays.asList(Arrays.asList("1", "11", "1"), Arrays.asList("2", "11", "1"));
        // Len(image)>100 counts only rows holding real picture bytes, not empty or tiny image
        // values.
        String savedRows = "Select SrlNo,UnitID,RefNo From Visit_Images Where Len(image)>100 Order By SrlNo";
        assertEquals(saved, Db.rows(Db.WORK, savedRows));
        modify_unit_visit_images again = photos(extras);
        assertNotNull(((ImageView) again.findViewById(R.id.ivImage_1)).getDrawable());
        // Saving slot 1 again on a reopened screen must leave the same two rows, with no
        // duplicate.
        again.findViewById(R.id.add_1).performClick();
        untilDismissed();
        assertEquals(saved, Db.rows(Db.WORK, savedRows));

        // putExtra changes the same intent, so Show mode reuses the visit identifiers. It is
        // expected to load both pictures while leaving the save button invisible.
        again = photos(extras.putExtra("mMode", "Show"));
        assertNotNull(((ImageView) again.findViewById(R.id.ivImage_1)).getDrawable());
        assertNotNull(((ImageView) again.findViewById(R.id.ivImage_2)).getDrawable());
        assertEquals(View.INVISIBLE, ((Button) again.findViewById(R.id.add_1)).getVisibility());

        SqlServerStandIn.stop();
        // The first screen is still alive. With the server stopped, its save ends with the
        // network-error toast once the dialog closes.
        images.findViewById(R.id.add_1).performClick();
        untilDismissed();
        assertEquals("Network Error!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void visitsOutOfReachOfTheServerSayNetworkErrorAndListNothing() throws Exception {
        assertOffline(unitvisit_list.class, Db.extras("101", "3", "0"), R.id.unitlistview);
        // Pressing add with no GPS fix and no server reply must show the network-error toast and
        // leave the add button visible.
        AddNewUnit_for_UnitVisit add = Robolectric.buildActivity(AddNewUnit_for_UnitVisit.class, Db.extras("101", "3", "0")).setup().get();
        add.findViewById(R.id.add).performClick();
        assertEquals(Arrays.asList("Network Error!!", View.VISIBLE), Arrays.asList(ShadowToast.getTextOfLatestToast(), add.findViewById(R.id.add).getVisibility()));
    }
}
