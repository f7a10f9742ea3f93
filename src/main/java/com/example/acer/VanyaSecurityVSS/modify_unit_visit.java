/*
 * Records a new visit to a unit, or edits an existing one, in a SQL Server table reached over a
 * jTDS connection. onCreate reads the caller's extras and branches on mMode: it either loads the
 * stored visit through ShowDetail or starts GPS updates. Those updates let onLocationChanged fill
 * Latitude, Longitude and LocationAddress. The add button's handler opens a fresh connection and
 * asks the server for its current date and time. It then inserts a row with the next RefNo, or
 * updates the row named by RefNoPass. Location updates stay registered until onDestroy removes
 * them.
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

public class modify_unit_visit extends AppCompatActivity implements LocationListener {
    String ip, un, pass, db;
    TextView UID;
    CheckBox OutSideVisit ;
    Button cancelButon,add;
    String unitcode, unitname,mMode,RefNoPass;
    String userLoginID, regionID, AdminUser;
    EditText personName,note;
    Spinner purpose;
    private final String TAG = getClass().getName();
    Intent intent;
    String PostName_Temp="";
    String ActiveDatabase = "";
    String LocationAddress="";
    /**
     * Latitude and Longitude stay null, and LocationAddress stays empty, until onLocationChanged
     * has received at least one fix.
     */
    Double Latitude,Longitude;
    LocationManager locationManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_unit_visit);

        // db comes from the caller, while server, user and password come from string resources;
        // connBuild reads all four fields, so they must be set before any query runs.
        ActiveDatabase =  getIntent().getStringExtra("ActiveDatabase");
        db = ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);
        intent = getIntent();
        userLoginID = getIntent().getStringExtra("userLoginID");
        regionID = getIntent().getStringExtra("regionID");
        AdminUser = getIntent().getStringExtra("AdminUser");
        mMode=intent.getStringExtra("mMode");
        unitcode = intent.getStringExtra("unitcode");
        unitname = intent.getStringExtra("unitname");
        RefNoPass = intent.getStringExtra("RefNoPass");

        OutSideVisit = (CheckBox) findViewById(R.id.OutSideVisit);

        // Permission is requested only when neither fine nor coarse location is granted; the
        // request is answered later, so getLocation below may still raise SecurityException, which
        // it shows as a toast.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        }

        getSupportActionBar().setTitle(unitname);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        purpose=(Spinner) findViewById(R.id.purpose);
        personName = (EditText) findViewById(R.id.personName);
        note = (EditText) findViewById(R.id.note);
        cancelButon=(Button) findViewById(R.id.cancel);
        add=(Button) findViewById(R.id.add);


        // ShowDetail selects the stored purpose by its text through getPosition, so a stored value
        // missing from this list gives position -1.
        List<String> purposelist = new ArrayList<String>();
        purposelist.add("Night Checking");
        purposelist.add("General Visit");
        purposelist.add("Client Requirement");
        purposelist.add("Recuitment");
        purposelist.add("Training");
        purposelist.add("Bill/Payment");
        ArrayAdapter<String> purposeDA = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, purposelist);
        purposeDA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        purpose.setAdapter(purposeDA);

        // mMode has no null check, so the caller must pass it; any value other than Edit starts
        // location updates here.
        if(mMode.equals("Edit")){
            ShowDetail();
        }
        else {
            getLocation(); // the position must arrive before the visit is saved
        }

        cancelButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Connection connect = connBuild();
                    if (connect == null) {
                        Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                    } else {
                        PreparedStatement stmt;
                        String RefNo="1";
                        String Date="";
                        String EntryTime="";
                        // Date and time come from the database server's clock, not the device; the
                        // time is cut to its first 8 characters, e.g. 14:05:09 from
                        // 14:05:09.1234567. With no row, both stay empty strings.
                        stmt = connect.prepareStatement("select convert(varchar,getdate(),1) as CurrentDate,substring(convert(varchar,CONVERT(time,getdate())),1,8) as CurrTime");
                        ResultSet rs =stmt.executeQuery();
                        if (rs.next()){
                            Date=rs.getString("CurrentDate");
                            EntryTime=rs.getString("CurrTime");
                        }

                        String Sql = "";
                        int OutSideVisitStatus=0;
                        if (OutSideVisit.isChecked())
                            OutSideVisitStatus=1;
                        else
                            OutSideVisitStatus=0;

                        // With an mMode that is neither Add nor Edit, nothing is written, but the
                        // success toast still shows and the screen closes.
                        if(mMode.equals("Add")){


                            // This call registers the listener again; the insert uses whatever
                            // coordinates and address onLocationChanged has stored so far, and a
                            // null coordinate is concatenated as the text null.
                            getLocation();
                            PreparedStatement pst;
                            // The next RefNo is the table-wide maximum plus one, e.g. 41 gives 42;
                            // on an empty table ISNULL turns the null maximum into 0, giving 1.
                            stmt = connect.prepareStatement("SELECT ISNULL(Max(RefNo),0)+1 as RefNo From unitvisit");
                            ResultSet rs1 =stmt.executeQuery();
                            if (rs1.next()){
                                RefNo=rs1.getString("RefNo");
                            }

                            // Integer.parseInt turns a non-numeric regionID, unitcode, RefNo or
                            // userLoginID into NumberFormatException, caught below as a toast; the
                            // four ? placeholders are Purpose, Note, PersonName and
                            // LocationAddress, in that order.
                            Sql="Insert Into UnitVisit(RegionID,RefNo,VouDt,UnitID,Purpose,Note,EntryTime,PersonName,Latitude,Longitude,LocationAddress,FOID,OutSideVisit) Values ("+Integer.parseInt(regionID)+","+Integer.parseInt(RefNo)+",'"+Date+"',"+Integer.parseInt(unitcode)+",?,?,'"+EntryTime+"',?,'"+Latitude+"','"+Longitude+"',?,"+Integer.parseInt(userLoginID)+","+OutSideVisitStatus+")";
                            pst = connect.prepareStatement(Sql);
                            pst.setString(1, purpose.getSelectedItem().toString());
                            pst.setString(2, note.getText().toString());
                            pst.setString(3, personName.getText().toString());
                            pst.setString(4, LocationAddress);
                            pst.executeUpdate();
                        }
                        else if(mMode.equals("Edit")){

                            PreparedStatement pst;
                            // Edit rewrites only the flag, purpose, note, person name and
                            // EntryTime (set to the server's current time); date, unit and
                            // location keep their stored values.
                            Sql="Update UnitVisit Set OutSideVisit="+OutSideVisitStatus+",Purpose=?,Note=?,EntryTime='"+EntryTime+"',PersonName=? Where RefNo="+Integer.parseInt(RefNoPass);
                            pst = connect.prepareStatement(Sql);
                            pst.setString(1, purpose.getSelectedItem().toString());
                            pst.setString(2, note.getText().toString());
                            pst.setString(3, personName.getText().toString());
                            pst.executeUpdate();


                        }
                        connect.close();
                        // The button is hidden on success; the catch block shows it again so the
                        // user can retry after a failure.
                        add.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Data Updated!!", Toast.LENGTH_LONG).show();
                        finish();
                    }

                } catch (Exception ex) {
                    add.setVisibility(View.VISIBLE);
                    ex.getMessage();
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });
    }
    @Override//Up navigation goes back to the previous activity
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Builds a new connection on each call and returns null after logging any failure, so every
     * caller must test for null before querying.
     */
    @SuppressLint("NewApi")
    public Connection connBuild() {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  //used to make our database run on the user interface
        StrictMode.setThreadPolicy(policy);

        Connection connection = null;

        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            connection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db + ";user=" + un + ";password=" + pass + ";");
        } catch (SQLException se) {
            Log.e("Error", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("Error", e.getMessage());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }

        return connection;
    }

    /**
     * Fills the form with the visit RefNoPass; the server date is built as day, three-letter month
     * name and year joined by slashes, and is passed to the stored procedure with the RefNo.
     * Errors are only logged, which leaves the form fields empty.
     */
    public void ShowDetail() {
        try{

            Connection connect = connBuild();
            if(connect == null){
                Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
            }
            else{


                PreparedStatement stmt;
                String CurrentVoudt="";
                String EntryTime="";
                String Purpose="";

                stmt = connect.prepareStatement("select convert(varchar,Day(getdate())) + '/' + LEFT(DATENAME(MONTH,Getdate()),3) + '/' +  convert(varchar,YEAR(getdate())) as CurrentDate,substring(convert(varchar,CONVERT(time,getdate())),1,8) as CurrTime");

                ResultSet rs =stmt.executeQuery();
                if (rs.next()){
                    CurrentVoudt=rs.getString("CurrentDate");
                    EntryTime=rs.getString("CurrTime");
                }

                stmt = connect.prepareStatement("Exec PROC_UnitVisit_ShowDetail "+ Integer.parseInt(RefNoPass) + ",'"+ CurrentVoudt+"'");
                rs =stmt.executeQuery();
                // With several rows, the last row's values remain in the fields; a null
                // OutSideVisit throws on equals and ends loading in the catch below.
                while (rs.next()){
                    String PersonName=rs.getString("personname");
                    String Note=rs.getString("note");
                    Purpose=rs.getString("purpose");
                    if(rs.getString("OutSideVisit").equals("1"))
                    {
                        OutSideVisit.setChecked(true);
                    }
                    else
                    {
                        OutSideVisit.setChecked(false);
                    }

                    personName.setText(PersonName);
                    note.setText(Note);
                }
                // This runs after the loop, so with no rows Purpose is still empty and getPosition
                // yields -1.
                purpose.setSelection(((ArrayAdapter<String>)purpose.getAdapter()).getPosition(Purpose));




                connect.close();

            }

        }

        catch (Exception ex)
        {
            Log.e("Error",ex.getMessage());
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops GPS updates; locationManager is null when getLocation never
        // ran, which is always the case in Edit mode.
        if (locationManager != null) locationManager.removeUpdates(this);
    }

    public void getLocation() {
        try {
            locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
            // Only the GPS provider is used, with at most one update every 5000 ms and after 5
            // metres of movement; registering the same listener again replaces its earlier
            // request.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 5, this);
        } catch(SecurityException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        // Coordinates are stored before geocoding, so they survive a failed lookup; a geocoder
        // error, or an empty list where get(0) throws, is swallowed and LocationAddress keeps its
        // previous value.
        Latitude = location.getLatitude();
        Longitude = location.getLongitude();
        try {
            Geocoder gcd = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = gcd.getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);

            Address returnedAddress = addresses.get(0);
            LocationAddress=returnedAddress.getAddressLine(0);

        } catch (Exception e) {
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Shown each time the GPS provider is turned off while this activity is listening.
        Toast.makeText(this, "Please Enable GPS and Internet", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) { }

    @Override
    public void onProviderEnabled(String provider) { }
}
