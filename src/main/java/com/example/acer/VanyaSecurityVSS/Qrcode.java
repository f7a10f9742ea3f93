/*
 * Records a GPS position for one numbered slot of a unit in a SQL Server table reached through
 * jTDS. onCreate reads the database name, unit code, unit name and slot number from the launching
 * Intent, takes the server settings from string resources, and shows the slot's stored text in
 * Position. The generate button starts GPS updates, and each fix overwrites Position with
 * "lat,lng" and sets Latitude and Longitude. The modify button makes sure the unit has a row,
 * writes Position's text into the slot's column, then closes the activity. onDestroy stops the
 * location updates.
 */
package com.example.acer.VanyaSecurityVSS;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.widget.Button;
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
import java.sql.Statement;
import java.util.List;
import java.util.Locale;

public class Qrcode extends AppCompatActivity implements LocationListener {

    Button cancelButon, generateqrcode, modify;
    private final String TAG = getClass().getName();
    ProgressDialog progressDialog;
    TextView Position;
    /**
     * These four values make up the connection URL in connBuild, so onCreate assigns them before
     * the first database call.
     */
    String un,pass,db,ip;
    Intent intent;
    /**
     * SrlNo picks the QrCode_N column; only "1" to "6" match a branch in the query builders.
     */
    String userLoginID,regionID,unitcode,unitname,SrlNo;
    /**
     * Null until getLocation runs; it is kept in a field so onDestroy can unregister this
     * listener.
     */
    LocationManager locationManager;

    String Position_Str="";
    String ActiveDatabase="";
    String LocationAddress="";
    /**
     * Boxed types so that null means no fix has arrived yet, which the modify handler tests.
     */
    Double Latitude, Longitude;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        // A builder with no detect calls sets a VM policy with no checks turned on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        ActiveDatabase = getIntent().getStringExtra("ActiveDatabase");

        db = ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        intent = getIntent();
        userLoginID = getIntent().getStringExtra("userLoginID");
        regionID = getIntent().getStringExtra("regionID");
        unitcode = getIntent().getStringExtra("unitcode");
        unitname=getIntent().getStringExtra("unitname");
        SrlNo=getIntent().getStringExtra("SrlNo");

        // Permissions are requested only when both fine and coarse are missing; if the user
        // declines, getLocation catches the resulting SecurityException.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Qrcode.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},101);

        }


        getSupportActionBar().setTitle(unitname);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cancelButon = (Button) findViewById(R.id.cancel);
        modify = (Button) findViewById(R.id.modify);
        generateqrcode = (Button) findViewById(R.id.generateqrcode);
        Position = (TextView)findViewById(R.id.Position);
        // Must run after Position is looked up, because it writes the stored slot text into that
        // view.
        DatabaseFetchvalue();




        cancelButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        generateqrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only registers for updates; Position changes later, when onLocationChanged
                // receives a fix.
                getLocation();
            }
        });





        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Connection con = connBuild();
                    if (con == null) {
                        Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                    } else {
                        // onLocationChanged sets both coordinates together, so they are either
                        // both null or both set.
                        if (Latitude == null && Longitude == null) {
                            Toast.makeText(Qrcode.this, "Invalid Position Or Please Enable GPS and Internet", Toast.LENGTH_SHORT).show();
                        } else{
                            // Integer.parseInt throws on a non-numeric unitcode; the catch below
                            // shows that message as a toast.
                            String query = "Select Count(*) As TotalRecord From UnitMaster_QRCode Where RefNo ="+Integer.parseInt(unitcode)+" ";
                            PreparedStatement stmt = con.prepareStatement(query);
                            ResultSet rs = stmt.executeQuery();
                            int checkUnit=0;
                            while (rs.next()) {
                                checkUnit=Integer.parseInt(rs.getString("TotalRecord"));
                            }
                            // A missing unit row is inserted first so that the UPDATE that follows
                            // has a row to change; for example, unitcode "42" with no row inserts
                            // RefNo 42.
                            if(checkUnit==0){
                                query = "Insert Into UnitMaster_QRCode (RefNo) Values ("+Integer.parseInt(unitcode)+")";
                                Statement stmtupdate = con.createStatement();
                                stmtupdate.executeUpdate(query);
                            }

                            // quotes are doubled so the position text stays a single SQL string literal
                            String positionText = Position.getText().toString().replace("'", "''");
                        // For example, SrlNo "3" builds an update of QrCode_3 for this unit.
                        if(SrlNo.equals("1")) {
                                query = "Update UnitMaster_QRCode Set QrCode_1='" + positionText + "' Where RefNo =" + Integer.parseInt(unitcode) + " ";
                            }
                            else if(SrlNo.equals("2")){
                                query = "Update UnitMaster_QRCode Set QrCode_2='" + positionText + "' Where RefNo =" + Integer.parseInt(unitcode) + " ";
                            }
                            else if(SrlNo.equals("3")){
                                query = "Update UnitMaster_QRCode Set QrCode_3='" + positionText + "' Where RefNo =" + Integer.parseInt(unitcode) + " ";
                            }
                            else if(SrlNo.equals("4")){
                                query = "Update UnitMaster_QRCode Set QrCode_4='" + positionText + "' Where RefNo =" + Integer.parseInt(unitcode) + " ";
                            }
                            else if(SrlNo.equals("5")){
                                query = "Update UnitMaster_QRCode Set QrCode_5='" + positionText + "' Where RefNo =" + Integer.parseInt(unitcode) + " ";
                            }
                            else if(SrlNo.equals("6")){
                                query = "Update UnitMaster_QRCode Set QrCode_6='" + positionText + "' Where RefNo =" + Integer.parseInt(unitcode) + " ";
                            }



                            // Saves whatever text Position holds, which after a fix is "lat,lng",
                            // such as "12.97,77.59".
                            Statement stmtupdate = con.createStatement();
                            stmtupdate.executeUpdate(query);
                        con.close();


                        Toast.makeText(getApplicationContext(), "Tagging Saved Successfully!!", Toast.LENGTH_LONG).show();
                        // Returns to the calling screen once the save has gone through.
                        finish();
                    }
                    }}
                    catch (Exception ex) {
                ex.getMessage();
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the action bar's up arrow behave like the back button.
        onBackPressed();
        return true;
    }

    @SuppressLint("NewApi")

    public Connection connBuild() {

        // permitAll lets the JDBC network calls run on the UI thread, where onCreate and the
        // modify click make them.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection conn = null;
        try {
            // Loads the jTDS driver class so that DriverManager can resolve jdbc:jtds URLs.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            conn = DriverManager.getConnection("jdbc:jtds:sqlserver://"+ip+";databaseName="+db+";user="+un+";password="+pass+";");
        } catch (SQLException se) {
            Log.e("Error", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("Error", e.getMessage());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        // Null on any failure, and each caller tests for that and shows "Network Error!!".
        return conn;
    }

    /**
     * Reads the stored text for the current unit and slot over a fresh connection and puts it into
     * Position.
     */
    public void DatabaseFetchvalue() {
        try
        {
            String DatabaseScannedValue="";
            Connection con = connBuild();
            if (con == null) {
                Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
            } else {
                String query = "";
                if(SrlNo.equals("1")) {
                    // isnull turns a NULL column into an empty string before it reaches the view.
                    query = "Select isnull(QrCode_1,'') As QrCode From UnitMaster_QRCode Where RefNo =" + Integer.parseInt(unitcode)+ " ";
                }
                else if(SrlNo.equals("2")){
                    query = "Select isnull(QrCode_2,'') As QrCode From UnitMaster_QRCode Where RefNo =" + Integer.parseInt(unitcode)+ " ";
                }
                else if(SrlNo.equals("3")){
                    query = "Select isnull(QrCode_3,'') As QrCode From UnitMaster_QRCode Where RefNo =" + Integer.parseInt(unitcode)+ " ";
                }
                else if(SrlNo.equals("4")){
                    query = "Select isnull(QrCode_4,'') As QrCode From UnitMaster_QRCode Where RefNo =" + Integer.parseInt(unitcode)+ " ";
                }
                else if(SrlNo.equals("5")){
                    query = "Select isnull(QrCode_5,'') As QrCode From UnitMaster_QRCode Where RefNo =" + Integer.parseInt(unitcode)+ " ";
                }
                else if(SrlNo.equals("6")){
                    query = "Select isnull(QrCode_6,'') As QrCode From UnitMaster_QRCode Where RefNo =" + Integer.parseInt(unitcode)+ " ";
                }

                PreparedStatement stmt = con.prepareStatement(query);
                ResultSet rs = stmt.executeQuery();

                // The value from the last row is kept; when no row exists it stays "", which
                // clears Position.
                while (rs.next()) {
                    DatabaseScannedValue = rs.getString("QrCode");
                }
                Position.setText(DatabaseScannedValue);
                con.close();
        }

        }
        catch(Exception ex)
        {
            // Failures here, including a non-numeric unitcode, are only logged, and the screen
            // stays open.
            Log.e("Error", ex.getMessage());
        }

}
    /**
     * Called for each GPS fix; it updates the coordinates, the Position text and the
     * reverse-geocoded address.
     */
    @Override
    public void onLocationChanged(Location location) {
        Latitude = location.getLatitude();
        Longitude = location.getLongitude();
        Position.setText("" + Latitude + "," + Longitude);

        // Reverse geocoding takes the first address line of the first result; an empty result list
        // throws at get(0), the catch swallows it, and LocationAddress keeps its previous value.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            Address location1 = addresses.get(0);
            LocationAddress = location1.getAddressLine(0);
        } catch (Exception e) {

        }

    }

    @Override
    public void onProviderDisabled(String provider) {
        // Fires when GPS is turned off while updates are registered.
        Toast.makeText(this, "Please Enable GPS and Internet", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates to this listener when the activity ends; the field is still null if
        // generate was never pressed.
        if (locationManager != null) locationManager.removeUpdates(this);
    }

    /**
     * Asks for GPS fixes at intervals of at least 5000 ms and after at least 5 m of movement;
     * repeated clicks register the same listener again, which replaces the earlier request.
     */
    public void getLocation() {
        try {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 5, Qrcode.this);
        } catch(SecurityException e) {
            // Raised when location permission is not granted; the exception's message is shown as
            // a toast.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
