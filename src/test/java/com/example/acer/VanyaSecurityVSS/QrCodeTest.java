/*
 * Exercises the unit list, the QR point grid and the point-tagging screen that stores a GPS
 * position for a point. Fine location is granted up front so Qrcode can request GPS updates.
 * point() builds the intent for one numbered point of Alpha Mills for officer 101. Tests cover
 * navigation from unit to point, a position flowing from a simulated GPS fix into
 * UnitMaster_QRCode, listener removal on destroy, and the refusal to save without a position.
 */
package com.example.acer.VanyaSecurityVSS;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.example.acer.VanyaSecurityVSS.Screens.assertOffline;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @Before
    public void setUp() throws Exception {
        Db.fresh();
        // Unit 12 belongs to officer 102, so officer 101's list shows only Alpha Mills unless a
        // child-unit link adds another.
        Db.exec(Db.WORK, "Insert Into UnitMaster(RefNo,ClientName,RegionID,FOID,UnitClosed) Values (11,'Alpha Mills',3,101,0),(12,'Beta Bank',3,102,0)");
        // Granting the permission lets the tagging screen register for location updates after the
        // generate button is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private Intent point(String srlNo) {
        return Db.extras("101", "3", "0").putExtra("unitcode", "11").putExtra("unitname", "Alpha Mills").putExtra("SrlNo", srlNo);
    }

    @Test
    public void unitListOpensTheUnitsQrPointsAndAnApprovedPointStaysShut() throws Exception {
        UnitlistQrCodeActivity units = Robolectric.buildActivity(UnitlistQrCodeActivity.class, Db.extras("101", "3", "0")).setup().get();
        ListView list = units.findViewById(R.id.unitlistview);
        // The unit list is read through its adapter. getView on row 0 supplies the tag button to
        // click.
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.tagQrCode).performClick();
        Intent setting = shadowOf(units).getNextStartedActivity();
        assertEquals(QrCodeSetting.class.getName(), setting.getComponent().getClassName());
        assertEquals("11", setting.getStringExtra("unitcode"));

        // Marks point 1 of unit 11 as approved before the grid opens.
        Db.exec(Db.MASTER, "Insert Into UnitMaster_QRCode(RefNo,QrCode_1,QrCode_1_Approved) Values (11,'28.6,77.2',1)");
        QrCodeSetting points = Robolectric.buildActivity(QrCodeSetting.class, setting).setup().get();
        GridView grid = points.findViewById(R.id.gridview);
        // The grid always shows six points, whether or not they have been tagged.
        assertEquals(6, grid.getAdapter().getCount());
        // The approved point 1 gets the menuoption image, while the untagged point 2 shows the
        // pending image.
        assertEquals(R.drawable.menuoption, shadowOf(((android.widget.ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.images)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.pendingqrcode, shadowOf(((android.widget.ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.images)).getDrawable()).getCreatedFromResId());
        grid.performItemClick(null, 0, 0);
        // Clicking the approved point starts nothing, so approval locks a point against
        // re-tagging.
        assertNull(shadowOf(points).getNextStartedActivity());
        grid.performItemClick(null, 1, 1);
        Intent qrcode = shadowOf(points).getNextStartedActivity();
        assertEquals(Qrcode.class.getName(), qrcode.getComponent().getClassName());
        // Grid position 1 maps to SrlNo "2", one more than the position.
        assertEquals("2", qrcode.getStringExtra("SrlNo"));
    }

    @Test
    public void aUnitWhoseChildUnitTheOfficerLooksAfterIsListedToo() throws Exception {
        // Unit 12 has child unit 13, and officer 101 is a secondary officer of 13. That link alone
        // puts Beta Bank into 101's list as the second row.
        Db.exec(Db.WORK, "Insert Into UnitMaster3(RefNo,unitID,RegionID) Values (12,13,3)");
        Db.exec(Db.WORK, "Insert Into UnitMaster_SecondaryFO(RefNo,RegionID,FOID) Values (13,3,101)");
        ListView list = Robolectric.buildActivity(UnitlistQrCodeActivity.class, Db.extras("101", "3", "0")).setup().get().findViewById(R.id.unitlistview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Beta Bank", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.unitname)).getText().toString());
    }

    @Test
    public void theDevicesPositionIsSavedForThePoint() throws Exception {
        Qrcode qrcode = Robolectric.buildActivity(Qrcode.class, point("2")).setup().get();
        // Clicking generate starts location updates. The simulated fix is delivered only after the
        // main looper idles.
        qrcode.findViewById(R.id.generateqrcode).performClick();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.6139);
        here.setLongitude(77.209);
        LocationManager locations = (LocationManager) qrcode.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(here);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The Position text is the latitude and longitude joined by a comma, with no spaces.
        assertEquals("28.6139,77.209", ((TextView) qrcode.findViewById(R.id.Position)).getText().toString());

        qrcode.findViewById(R.id.modify).performClick();
        assertEquals("Tagging Saved Successfully!!", ShadowToast.getTextOfLatestToast());
        assertTrue(qrcode.isFinishing());
        // SrlNo 2 writes into the QrCode_2 column of the unit's row.
        assertEquals("28.6139,77.209", Db.value(Db.MASTER, "Select QrCode_2 From UnitMaster_QRCode Where RefNo=11"));
        // Reopening the same point reads the stored position back into the Position field.
        Qrcode again = Robolectric.buildActivity(Qrcode.class, point("2")).setup().get();
        assertEquals("28.6139,77.209", ((TextView) again.findViewById(R.id.Position)).getText().toString());
    }

    @Test
    public void theGpsStopsWhenThePointsScreenCloses() {
        ActivityController<Qrcode> qrcode = Robolectric.buildActivity(Qrcode.class, point("2")).setup();
        qrcode.get().findViewById(R.id.generateqrcode).performClick();
        LocationManager locations = (LocationManager) qrcode.get().getSystemService(Context.LOCATION_SERVICE);
        qrcode.destroy();
        // After destroy, no location listeners may remain registered with the LocationManager.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutAPositionNothingIsSaved() throws Exception {
        Qrcode qrcode = Robolectric.buildActivity(Qrcode.class, point("1")).setup().get();
        qrcode.findViewById(R.id.modify).performClick();
        assertEquals("Invalid Position Or Please Enable GPS and Internet", ShadowToast.getTextOfLatestToast());
        // No row exists at all, so a missing position stops the save before anything is inserted.
        assertNull(Db.value(Db.MASTER, "Select RefNo From UnitMaster_QRCode"));
    }

    @Test
    public void unitsOutOfReachOfTheServerSayNetworkErrorAndListNothing() throws Exception {
        assertOffline(UnitlistQrCodeActivity.class, Db.extras("101", "3", "0"), R.id.unitlistview);
    }
}
