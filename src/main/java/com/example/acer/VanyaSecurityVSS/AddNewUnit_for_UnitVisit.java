/*
 * Lets a field user record a visit to a client unit in a SQL Server database reached directly over
 * JDBC through the jTDS driver, using a connection URL built from string resources and the
 * database name passed in the starting Intent. On creation it asks for location permission, starts
 * GPS updates and fills the unit spinner from open units. GPS callbacks keep the latest
 * coordinates and geocoded address in fields. Pressing add reads the server date and time,
 * resolves the chosen unit to its RefNo, takes the next visit number and inserts one UnitVisit row
 * holding those fields. Every database call runs on the UI thread.
 */
package com.example.acer.VanyaSecurityVSS;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddNewUnit_for_UnitVisit extends AppCompatActivity implements
        LocationListener{
    /**
     * Kept as a field so onDestroy can unregister this activity from the same manager that
     * getLocation registered it with.
     */
    LocationManager locationManager;
    private final String TAG = this.getClass().getName();
    String mMode, PostName_Temp = "", userLoginID, regionID, AdminUser;
    Intent intent;
    TextView UID;
    Button add, cancelButon;
    EditText note, personName;
    CheckBox OutSideVisit;
    String db, ActiveDatabase = "";
    String un,pass,ip;
    Spinner ActualunitName;
    Spinner purpose;
    /**
     * Boxed and null until the first GPS fix reaches onLocationChanged; the insert reads whatever
     * values the last callback stored.
     */
    Double Latitude,Longitude;
    /**
     * Stays empty until a reverse-geocoding lookup succeeds, and keeps its last good value when a
     * later lookup fails.
     */
    String LocationAddress="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_unit_for__unit_visit);
        // db holds the same name as ActiveDatabase and is the databaseName that connBuild puts
        // into the JDBC URL.
        ActiveDatabase = getIntent().getStringExtra("ActiveDatabase");db=ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);
        intent = getIntent();
        userLoginID = getIntent().getStringExtra("userLoginID");
        regionID=getIntent().getStringExtra("regionID");
        AdminUser=getIntent().getStringExtra("AdminUser");
        ActualunitName=(Spinner) findViewById(R.id.ActualunitName);

        // Permissions are requested only when neither fine nor coarse location is granted; having
        // either one skips the request.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION )!= PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new  String[]  {  Manifest.permission.ACCESS_FINE_LOCATION  ,Manifest.permission.ACCESS_COARSE_LOCATION  },  101);
        }

        getLocation(); // the position must arrive before the visit is saved
        getSupportActionBar().setTitle("Add Unit For Visit");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

       purpose=(Spinner)findViewById(R.id.purpose);
        personName=(EditText)findViewById(R.id.personName);
        note =(EditText)findViewById(R.id.note);

        cancelButon=(Button)findViewById(R.id.cancel);
        add=(Button)findViewById(R.id.add);
        OutSideVisit=(CheckBox)findViewById(R.id.OutSideVisit);

        List<String> list1 = new ArrayList<>();

        list1.add("Night Checking");
        list1.add("General Visit");
        list1.add("Client Requirement");
        list1.add("Recuitment");
        list1.add("Training");
        list1.add("Bill/Payment");
        // The chosen label is stored as text in the Purpose column, so the spelling of these
        // entries is what ends up in the database.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item, list1);dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);purpose.setAdapter(dataAdapter);

        // Must run after ActualunitName is bound, because it sets that spinner's adapter; the add
        // handler later reads the selected name back from it.
        DatabaseFetchvalue();
        //Close Btn
        cancelButon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Add Btn
        add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The OutSideVisit column receives 1 when the box is ticked and 0 otherwise.
                int OutSideVisitcheckedInt = OutSideVisit.isChecked()? 1:0;
                // This only registers for updates and does not wait, so the insert below uses the
                // coordinates from the most recent callback.
                getLocation();
                String RefNo, UnitRefNo;
                try {
                    Connection connection=connBuild();
                    // Hiding the button blocks a second tap while the save runs; the
                    // null-connection branch and the catch block show it again, and success closes
                    // the screen.
                    add.setVisibility(View.INVISIBLE);
                    String CurrentDate = "", CurrenTime="";
                    /******************************* Server level date and time **********/
                    UnitRefNo="";
                    if (connection == null) {
                        Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                        add.setVisibility(View.VISIBLE);
                    } else {
                        // The visit's date and time come from the database server clock;
                        // CONVERT(time,...) gives text like 14:05:33.1234567, and characters 1 to
                        // 8 keep 14:05:33.
                        PreparedStatement preparedStatement0 = connection.prepareStatement("select convert(varchar,getdate(),1) as CurrentDate,substring(convert(varchar,CONVERT(time,getdate())),1,8) as CurrTime");
                        ResultSet rs0 = preparedStatement0.executeQuery();
                        if (rs0.next()) {
                            CurrentDate = rs0.getString("CurrentDate");
                            CurrenTime = rs0.getString("CurrTime");
                        }
                        // Maps the selected client name to the unit's RefNo, which is saved as
                        // UnitID; with no match UnitRefNo stays "" and Integer.parseInt throws,
                        // which the catch turns into a toast.
                        PreparedStatement preparedStatement01 = connection.prepareStatement("Select RefNo From UnitMaster Where ClientName=?");
                        preparedStatement01.setString(1, ActualunitName.getSelectedItem().toString());
                        ResultSet rs01 = preparedStatement01.executeQuery();
                        if (rs01.next()) {
                            UnitRefNo =  rs01.getString("RefNo");
                        }

                        /********************************** taking Max Reference no for the new visit ********** */
                        PreparedStatement preparedStatement1 = connection.prepareStatement("SELECT ISNULL(Max(RefNo),0)+1 as RefNo From unitvisit");
                        ResultSet rs1 = preparedStatement1.executeQuery();
                        // ISNULL(MAX(RefNo),0)+1 yields 1 on an empty table and 42 when the
                        // highest stored number is 41, so an aggregate row always comes back.
                        if (rs1.next()) {
                            RefNo=rs1.getString("RefNo");
                        }else {
                            RefNo="1";
                        }
                        /* ************************** Inserting the unit visit ******** */


                        String Sql = "Insert Into UnitVisit(RegionID,RefNo,VouDt,UnitID,Purpose,Note," +
                                "EntryTime,PersonName,Latitude,Longitude,LocationAddress,DirectIndirect,FOID," +
                                "OutSideVisit) Values (?,?,?,?,?,?,?,?,?,?,?,'InDirect',?,?)";
                        PreparedStatement st=connection.prepareStatement(Sql);
                        // regionID and userLoginID come from Intent extras; a null or non-numeric
                        // value throws NumberFormatException here, and nothing has been inserted
                        // at that point.
                        st.setInt(1, Integer.parseInt(regionID));
                        st.setInt(2, Integer.parseInt(RefNo));
                        st.setString(3, CurrentDate);
                        st.setInt(4, Integer.parseInt(UnitRefNo));
                        st.setString(5, purpose.getSelectedItem().toString());
                        st.setString(6, note.getText().toString());
                        st.setString(7, CurrenTime);
                        st.setString(8, personName.getText().toString());
                        // If no fix has arrived, String.valueOf on a null Double gives the text
                        // "null", which is what gets stored.
                        st.setString(9, String.valueOf(Latitude));
                        st.setString(10, String.valueOf(Longitude));
                        st.setString(11, String.valueOf(LocationAddress));
                        st.setInt(12, Integer.parseInt(userLoginID));
                        st.setInt(13, OutSideVisitcheckedInt);
                        st.executeUpdate();
                        connection.close();
                        Toast.makeText(getApplicationContext(), "Data Updated!!", Toast.LENGTH_LONG).show();
                        finish();
                    }

                } catch (Exception ex) {
                    // Any failure, whether SQL, parsing or an empty spinner, lands here; the
                    // button returns and the exception message is shown to the user.
                    add.setVisibility(View.VISIBLE);
                    ex.getMessage();
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();

                }

            }
        });

    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    /**
     * Returns an open connection or null; every failure is logged rather than thrown, so callers
     * must test for null.
     */
    @SuppressLint("NewApi")
    public Connection connBuild() {
        String connURL = null;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        // Permitting everything lets the JDBC network calls run on the calling UI thread, which
        // Android otherwise rejects with NetworkOnMainThreadException.
        StrictMode.setThreadPolicy(policy);
        Connection conn = null;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            connURL = "jdbc:jtds:sqlserver://" + ip + ";"
                    + "databaseName=" + db + ";user=" + un + ";password="
                    + pass + ";";
            conn = DriverManager.getConnection(connURL);
        } catch (SQLException se) {
            Log.e("Error", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("Error", e.getMessage());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        return conn;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops GPS callbacks from reaching the destroyed activity.
        if (locationManager != null) locationManager.removeUpdates(this);
    }

    public void getLocation() {
        try {
            locationManager = (LocationManager) this
                    .getSystemService(LOCATION_SERVICE);
            // Asks the GPS provider for updates no more often than every 5000 ms and only after a
            // move of at least 5 metres, delivered to this activity's onLocationChanged.
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 5000, 5, this);
        } catch (SecurityException e) {
            // Thrown when location permission has not been granted; the user sees the message and
            // no updates are registered.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onLocationChanged(Location location) {
        // Coordinates are stored before geocoding, so they are kept even when the address lookup
        // fails.
        Latitude = location.getLatitude();
        Longitude = location.getLongitude();

        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // An empty result list makes get(0) throw; the empty catch then leaves LocationAddress
            // at its previous value.
            Address obj = addresses.get(0);
            String add = obj.getAddressLine(0);
            LocationAddress =   add;
        } catch (Exception e) {

        }

    }
    @Override
    public void onProviderDisabled(String provider) {
        // Called when the user switches GPS off while updates are registered.
        Toast.makeText(this, "Please Enable GPS and Internet",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProviderEnabled(String provider) {

    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


    /**
     * Fills the unit spinner; on a null connection it shows a toast and leaves the spinner empty,
     * so a later add throws on getSelectedItem and ends in the catch toast.
     */
    public void DatabaseFetchvalue() {
        try {
            Connection connection = connBuild();
            if (connection == null) {
                Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
            } else {
                //******************************** For Fetching Current Date *****************************//
                String CurrentDate = "";
                PreparedStatement preparedStatement0 = connection.prepareStatement("select convert(varchar,getdate(),1) as CurrentDate");
                ResultSet rs0 = preparedStatement0.executeQuery();
                if (rs0.next()) {
                    CurrentDate = rs0.getString("CurrentDate");
                }
                // Lists only units whose UnitClosed is null or 0, sorted by client name; the add
                // handler resolves these names through UnitMaster.
                PreparedStatement preparedStatement1 = connection.prepareStatement("Select ClientName From UnitDetail_App where isnull(UnitClosed,0)=0  Order By ClientName");
                ResultSet rs1 = preparedStatement1.executeQuery();
                final List<String> Name = new ArrayList<>();
                while (rs1.next()) {
                    Name.add(rs1.getString("ClientName"));
                }
                ArrayAdapter<String> dataAdapterUnitName = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, Name);

                dataAdapterUnitName.setDropDownViewResource(R.layout.spinner_dropdown_item);
                ActualunitName.setAdapter(dataAdapterUnitName);
                connection.close();

            }
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }
    }

}
