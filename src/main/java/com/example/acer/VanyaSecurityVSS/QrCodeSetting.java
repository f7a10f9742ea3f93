/*
 * Shows a six-tile grid of QR code slots for one unit, marking each tile approved or pending from
 * a row read out of a SQL Server database, and opens the Qrcode screen when a pending tile is
 * tapped. onCreate reads the login and unit extras, fills the name and image arrays, then calls
 * DatabaseFetchvalue before attaching a CustomAdapter, so the adapter reads the six QrCode flags
 * that fetch has just set. The refresh menu item repeats the fetch and installs a fresh adapter.
 * DatabaseFetchvalue gets its connection from connBuild, and both run on the calling thread, which
 * is the UI thread for every call shown here.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class QrCodeSetting extends AppCompatActivity {


    /**
     * ip, un and pass come from string resources and db is fixed in onCreate; the remaining
     * strings come from the launching intent and are forwarded unchanged to Qrcode.
     */
    String regionID,pass;
    Connection con;
    String un,db,ip,userLoginID,AdminUser,unitcode,unitname;
    GridView gridView;
    /**
     * panelNames and panelImages are parallel: getCount uses panelImages.length while getView
     * indexes panelNames by position, so both arrays must keep the same length of six.
     */
    String[] panelNames;

    Intent intent;
    int panelImages[];
    String ActiveDatabase="";
    /**
     * Each flag holds "Y" for approved or "N" for pending. The initial "" matches neither, but
     * DatabaseFetchvalue sets all six to "N" before any click or getView can read them.
     */
    String QrCode_1= "",QrCode_2="",QrCode_3="",QrCode_4="",QrCode_5="",QrCode_6="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        db = "vanyase2_VanyaMaster";
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        // Any extra that the launching intent did not supply comes back as null and is passed on
        // to Qrcode as null.
        intent = getIntent();
        userLoginID = getIntent().getStringExtra("userLoginID");
        regionID = getIntent().getStringExtra("regionID");
        AdminUser = getIntent().getStringExtra("AdminUser");
        ActiveDatabase=getIntent().getStringExtra("ActiveDatabase");
        unitcode = intent.getStringExtra("unitcode");
        unitname = intent.getStringExtra("unitname");

        Integer.parseInt(AdminUser);




        panelNames = new String[]{"QrCode 1","QrCode 2","QrCode 3",
                "QrCode 4","QrCode 5","QrCode 6"};

        panelImages = new int[]{R.drawable.pendingqrcode,R.drawable.pendingqrcode,
                            R.drawable.pendingqrcode,R.drawable.pendingqrcode,
                            R.drawable.pendingqrcode,R.drawable.pendingqrcode};

        // The layout must be set before findViewById can find the grid and before the action bar
        // is shown with its Up arrow.
        setContentView(R.layout.activity_qr_code_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        gridView = (GridView) findViewById(R.id.gridview);


        // The fetch runs before the adapter is created so that the first getView calls already see
        // the fetched flags.
        DatabaseFetchvalue();
        CustomAdapter customAdapter = new CustomAdapter();
        gridView.setAdapter(customAdapter);
        // Tile position p launches Qrcode with SrlNo p+1, and only when that slot's flag is "N".
        // For example, tapping position 2 while QrCode_3 is "N" sends SrlNo "3"; tapping an
        // approved ("Y") tile does nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if(QrCode_1.equals("N")) {
                        Intent i = new Intent(getApplicationContext(), Qrcode.class);
                        i.putExtra("userLoginID", userLoginID);
                        i.putExtra("regionID", regionID);
                        i.putExtra("unitcode", unitcode);
                        i.putExtra("unitname", unitname);
                        i.putExtra("AdminUser", AdminUser);
                        i.putExtra("SrlNo","1");
                        i.putExtra("ActiveDatabase", ActiveDatabase);
                        startActivity(i);
                    }

                } else if (position == 1) {
                    if(QrCode_2.equals("N")) {
                        Intent i = new Intent(getApplicationContext(), Qrcode.class);
                        i.putExtra("userLoginID", userLoginID);
                        i.putExtra("regionID", regionID);
                        i.putExtra("unitcode", unitcode);
                        i.putExtra("unitname", unitname);
                        i.putExtra("AdminUser", AdminUser);
                        i.putExtra("SrlNo","2");
                        i.putExtra("ActiveDatabase", ActiveDatabase);
                        startActivity(i);
                    }

                } else if (position == 2) {
                    if(QrCode_3.equals("N")) {
                        Intent i = new Intent(getApplicationContext(), Qrcode.class);
                        i.putExtra("userLoginID", userLoginID);
                        i.putExtra("regionID", regionID);
                        i.putExtra("unitcode", unitcode);
                        i.putExtra("unitname", unitname);
                        i.putExtra("AdminUser", AdminUser);
                        i.putExtra("SrlNo","3");
                        i.putExtra("ActiveDatabase", ActiveDatabase);
                        startActivity(i);
                    }

                } else if (position == 3) {
                    if(QrCode_4.equals("N")) {
                        Intent i = new Intent(getApplicationContext(), Qrcode.class);
                        i.putExtra("userLoginID", userLoginID);
                        i.putExtra("regionID", regionID);
                        i.putExtra("unitcode", unitcode);
                        i.putExtra("unitname", unitname);
                        i.putExtra("AdminUser", AdminUser);
                        i.putExtra("SrlNo","4");
                        i.putExtra("ActiveDatabase", ActiveDatabase);
                        startActivity(i);
                    }

                } else if (position == 4) {
                    if(QrCode_5.equals("N")) {
                        Intent i = new Intent(getApplicationContext(), Qrcode.class);
                        i.putExtra("userLoginID", userLoginID);
                        i.putExtra("regionID", regionID);
                        i.putExtra("unitcode", unitcode);
                        i.putExtra("unitname", unitname);
                        i.putExtra("AdminUser", AdminUser);
                        i.putExtra("SrlNo","5");
                        i.putExtra("ActiveDatabase", ActiveDatabase);
                        startActivity(i);
                    }

                }
                else if (position == 5) {
                    if(QrCode_6.equals("N")) {
                        Intent i = new Intent(getApplicationContext(), Qrcode.class);
                        i.putExtra("userLoginID", userLoginID);
                        i.putExtra("regionID", regionID);
                        i.putExtra("unitcode", unitcode);
                        i.putExtra("unitname", unitname);
                        i.putExtra("AdminUser", AdminUser);
                        i.putExtra("SrlNo","6");
                        i.putExtra("ActiveDatabase", ActiveDatabase);
                        startActivity(i);
                    }

                }

            }
        });
    }
    /**
     * Up navigation is handled as a back press, returning to the previous screen; true tells the
     * framework the event was consumed.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.refresh_actionbar, menu);
        return true;
    }
    /**
     * Refresh re-queries the database and replaces the whole adapter instead of updating the
     * existing one, so every tile is rebuilt from the new flags before the toast is shown.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            DatabaseFetchvalue();
            CustomAdapter customAdapter = new CustomAdapter();
            gridView.setAdapter(customAdapter);
            Toast.makeText(getApplicationContext(),"List Updated Successfully..",Toast.LENGTH_LONG).show();

        }

        // The superclass result is returned for every item, including refresh.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the six slots to grid tiles. getItem returns null and getItemId returns 0 because the
     * click listener works from the position alone.
     */
    private class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return panelImages.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call; convertView is not reused.
            View view = getLayoutInflater().inflate(R.layout.row_data2, null);
            TextView names = view.findViewById(R.id.fruits);
            ImageView images = view.findViewById(R.id.images);

            // Every tile starts with the pending image and is switched to menuoption only when its
            // slot's flag equals "Y", so a flag of "N" or "" leaves the tile pending.
            images.setImageResource(R.drawable.pendingqrcode);
            names.setText(panelNames[position]);


                    if (position == 0) {
                        if(QrCode_1.equals("Y")) {
                            images.setImageResource(R.drawable.menuoption);
                        }
                    }
                        else if (position == 1) {
                            if(QrCode_2.equals("Y")) {
                                images.setImageResource(R.drawable.menuoption);
                            }
                        }
                            else if (position == 2) {
                                if(QrCode_3.equals("Y")) {
                                    images.setImageResource(R.drawable.menuoption);
                                }
                            }
                                else if (position == 3) {
                                    if(QrCode_4.equals("Y")) {
                                        images.setImageResource(R.drawable.menuoption);
                                    }
                                }
                                    else if (position == 4) {
                                        if(QrCode_5.equals("Y")) {
                                            images.setImageResource(R.drawable.menuoption);
                                        }
                                    }
                                        else if (position == 5) {
                                            if(QrCode_6.equals("Y")) {
                                                images.setImageResource(R.drawable.menuoption);
                                            }
                                        }


            return view;
        }
    }
    /**
     * Resets the six flags, then selects six CASE columns from UnitMaster_QRCode for the unit;
     * each column yields 'Y' only when its approved column is 1, and NULL is treated as 0. If
     * several rows match RefNo, the loop keeps the last one; if none match, every flag stays "N".
     * Any exception is caught and logged.
     */
    public void DatabaseFetchvalue() {
        try {
            Connection con = connBuild();
            // The reset happens before the null check, so a failed connection or a thrown
            // exception leaves all six tiles pending and clickable.
            QrCode_1= "N";QrCode_2="N";QrCode_3="N";QrCode_4="N";QrCode_5="N";QrCode_6="N";
            if (con == null) {
                Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
            } else {
                // unitcode is parsed to an int before it is appended to the SQL text, so a null or
                // non-numeric unitcode throws NumberFormatException, which the catch below logs
                // and which leaves every flag at "N".
                String query = "Select CASE WHEN ISNULL(QrCode_1_Approved,0) =1 THEN  'Y' else 'N' End AS QrCode_1_Approved , CASE WHEN ISNULL(QrCode_2_Approved,0) =1 THEN  'Y' else 'N' End AS QrCode_2_Approved , CASE WHEN ISNULL(QrCode_3_Approved,0) =1 THEN  'Y' else 'N' End AS QrCode_3_Approved , CASE WHEN ISNULL(QrCode_4_Approved,0) =1 THEN  'Y' else 'N' End AS QrCode_4_Approved , CASE WHEN ISNULL(QrCode_5_Approved,0) =1 THEN  'Y' else 'N' End AS QrCode_5_Approved , CASE WHEN ISNULL(QrCode_6_Approved,0) =1 THEN  'Y' else 'N' End AS QrCode_6_Approved  From UnitMaster_QRCode Where RefNo="+Integer.parseInt(unitcode);
                PreparedStatement stmt = con.prepareStatement(query);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    // The CASE expressions only ever produce 'Y' or 'N', so these reads never
                    // yield null for an existing row.
                    QrCode_1 = rs.getString("QrCode_1_Approved");
                    QrCode_2 = rs.getString("QrCode_2_Approved");
                    QrCode_3 = rs.getString("QrCode_3_Approved");
                    QrCode_4 = rs.getString("QrCode_4_Approved");
                    QrCode_5 = rs.getString("QrCode_5_Approved");
                    QrCode_6 = rs.getString("QrCode_6_Approved");


                }
            }
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }


    }
    /**
     * Loads the jTDS driver and opens a connection whose URL carries the server address, database
     * name, user and password. It returns null when any exception occurs, after logging it, so
     * callers must check for null as DatabaseFetchvalue does.
     */
    @SuppressLint("NewApi")

    public Connection connBuild() {
        // The permit-all thread policy lets the JDBC network I/O run on the UI thread without
        // StrictMode rejecting it; the policy stays in place for that thread after this method
        // returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection conn = null;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            conn = DriverManager.getConnection("jdbc:jtds:sqlserver://"+ip+";databaseName="+db+";user="+un+";password="+pass+";");
        } catch (SQLException se) {
            Log.e("Error", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("Error", e.getMessage());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        return conn;
    }

}
