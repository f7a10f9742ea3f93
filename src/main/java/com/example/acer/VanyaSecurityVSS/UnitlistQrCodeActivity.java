/*
 * Lists units for the logged-in user and lets the button on each row open QrCodeSetting for that
 * unit. onCreate reads intent extras and runs DatabaseFetchvalue synchronously before building the
 * adapter. The fetch picks its SQL by AdminUser: 0 covers the user's own FOID units plus units
 * reached through UnitMaster_SecondaryFO; 2 also adds officers whose SupervisorID is the user; any
 * other value covers all open units in the region. A count query sizes two parallel arrays, and a
 * matching list query then fills them.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UnitlistQrCodeActivity extends AppCompatActivity {

    String db,ip,un,pass;
    Intent intent;
    String userLoginID,regionID, AdminUser;
    String ActiveDatabase = "";
    ListView codeLearnLessons;
    /**
     * These are parallel arrays of unit codes and names, index-aligned and allocated together.
     */
    String[] unitcode, unitname;
    /**
     * unitid receives the code of the row the user last tapped.
     */
    String unitid, CeilingMnu, CeilingHrs, SystemHrss, SystemMinu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unitlist_qr_code);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        intent = getIntent();
        ActiveDatabase = intent.getStringExtra("ActiveDatabase");

        // These are the connection settings read by connBuild and connBuild1.
        db = ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);
        intent = getIntent();
        userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");
        AdminUser = intent.getStringExtra("AdminUser");

        // The fetch runs on the UI thread, which works because connBuild permits all operations
        // for this thread. The adapter must be created afterwards so that it captures the filled
        // arrays.
        DatabaseFetchvalue();
        CodeLearnAdapter codeLearnAdapter = new CodeLearnAdapter();
        codeLearnLessons = (ListView) findViewById(R.id.unitlistview);
        codeLearnLessons.setAdapter(codeLearnAdapter);

        codeLearnLessons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // The adapter was built from unitcode in order, so the list position maps directly
                // to an index in this array.
                unitid = unitcode[position].toString();

            }
        });

    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    public void DatabaseFetchvalue() {
        try {
            Connection conn = connBuild();
            if (conn == null) {
                // The toast is shown directly because this method is called only from onCreate, on
                // the UI thread.
                Toast.makeText(UnitlistQrCodeActivity.this, "Network Error!!", Toast.LENGTH_LONG).show();
            } else {
                // This is the default count, kept when AdminUser is neither 0 nor 2. It counts
                // open UnitMaster units in the region whose RefNo is not listed as a unitID in
                // UnitMaster3 for that region.
                String CountUnitList_App = "Select count(RefNo) as TotalRecord From UnitMaster where RefNo not in (Select unitID from UnitMaster3 Where RegionID=" + Integer.parseInt(regionID) + ") And Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0";
                if (Integer.parseInt(AdminUser) == 0) {
                    // For AdminUser 0, two counts are joined with UNION ALL inside the derived
                    // table T and then added by sum. For example, 4 own units plus 2 secondary-FO
                    // units gives 6.
                    CountUnitList_App = "Select sum(TotalRecord) as TotalRecord From (Select count(*) as TotalRecord From UnitDetail_App where RefNo not in (Select unitID from UnitMaster3 where RegionID=" + Integer.parseInt(regionID) + ") And Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0";
                    CountUnitList_App = CountUnitList_App + " And FOID=" + Integer.parseInt(userLoginID);
                    CountUnitList_App = CountUnitList_App + " UNION ALL Select count(*) as TotalRecord From UnitMaster";
                    // The second count covers UnitMaster rows whose RefNo appears in UnitMaster3
                    // against units assigned to this user as secondary FO in the region.
                    CountUnitList_App = CountUnitList_App + " Where RefNo in (Select RefNo from UnitMaster3 where unitID in (Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + "))) AS T ";
                } else if (Integer.parseInt(AdminUser) == 2) {
                    CountUnitList_App = "Select sum(TotalRecord) as TotalRecord From (Select count(*) as TotalRecord From UnitDetail_App where RefNo not in (Select unitID from UnitMaster3 Where RegionID=" + Integer.parseInt(regionID) + ") And Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0";

                    // For AdminUser 2, FOID may be the user or any employee supervised by the
                    // user. IsNull turns a null employee RefNo into 0.
                    CountUnitList_App = CountUnitList_App + " And (FOID=" + Integer.parseInt(userLoginID) + " OR FOID in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID=" + Integer.parseInt(regionID) + " And SupervisorID=" + Integer.parseInt(userLoginID) + "))";
                    CountUnitList_App = CountUnitList_App + " UNION ALL Select count(*) as TotalRecord From UnitMaster";
                    CountUnitList_App = CountUnitList_App + " Where RefNo in (Select RefNo from UnitMaster3 where unitID in (Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + "))) AS T ";
                }
                ResultSet rowtotal = conn.prepareStatement(CountUnitList_App).executeQuery();
                int count = 0;
                if (rowtotal.next()) {
                    // TotalRecord is read as a string and parsed. A null sum, which a SQL
                    // aggregate returns when no rows feed it, would make parseInt throw into the
                    // catch block.
                    count = Integer.parseInt(rowtotal.getString("TotalRecord"));
                }
                // Every branch allocates arrays of length count, and a count of 0 gives empty
                // arrays.
                if (count == 1) {
                    unitcode = new String[count];
                    unitname = new String[count];
                } else if (count == 0) {
                    unitcode = new String[0];
                    unitname = new String[0];
                } else {
                    unitcode = new String[count];
                    unitname = new String[count];
                }

                String UnitList;
                // Each list query mirrors the count query of the same AdminUser branch, so the
                // number of rows returned matches the array length.
                if (Integer.parseInt(AdminUser) == 0) {
                    UnitList = "Select RefNo as unitcode ,ClientName as unitname From UnitDetail_App Where RefNo not in (Select unitID from UnitMaster3 Where RegionID=" + Integer.parseInt(regionID) + ") And Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0";
                    UnitList = UnitList + " And FOID=" + Integer.parseInt(userLoginID) + " ";
                    UnitList = UnitList + " UNION ALL Select RefNo as unitcode ,ClientName as unitname From UnitMaster";
                    // This order by sorts the whole union, so own and secondary units appear
                    // interleaved by ClientName.
                    UnitList = UnitList + " Where RefNo in (Select RefNo from UnitMaster3 where unitID in (Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ")) order by ClientName";
                } else if (Integer.parseInt(AdminUser) == 2) {
                    UnitList = "Select RefNo as unitcode ,ClientName as unitname From UnitDetail_App where RefNo not in (Select unitID from UnitMaster3 Where RegionID=" + Integer.parseInt(regionID) + ") And Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0";
                    UnitList = UnitList + " And (FOID=" + Integer.parseInt(userLoginID) + " OR FOID in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID=" + Integer.parseInt(regionID) + " And SupervisorID=" + Integer.parseInt(userLoginID) + ")) ";
                    UnitList = UnitList + " UNION ALL Select RefNo as unitcode ,ClientName as unitname From UnitMaster";
                    UnitList = UnitList + " Where RefNo in (Select RefNo from UnitMaster3 where unitID in (Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ")) order by ClientName";
                } else {
                    // For any other AdminUser value, every open, non-excluded unit in the region
                    // is listed, matching the default count query.
                    UnitList = "Select RefNo as unitcode ,ClientName as unitname From UnitMaster where RefNo not in (Select unitID from UnitMaster3 Where RegionID=" + Integer.parseInt(regionID) + ") And Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0 order by ClientName";
                }

                ResultSet rs = conn.prepareStatement(UnitList).executeQuery();
                int i = 0;
                String unitCODE = "", unitName = "";
                // Rows are copied in result order, and i advances only for rows that are stored.
                if (count > 0) {
                    while (rs.next()) {
                        unitCODE = rs.getString("unitcode");
                        unitName = rs.getString("unitname");
                        if (unitCODE != "") {
                            unitcode[i] = unitCODE;
                            unitname[i] = unitName;
                            i++;
                        }
                    }
                }
                // The connection is closed once the list has been read.
                conn.close();
            }
        } catch (Exception e) {

            // Failures, including a non-numeric regionID, AdminUser or userLoginID, are only
            // logged.
            Log.e("Error", e.getMessage());
        }
    }

    /**
     * Loads the jTDS driver and connects with the activity's settings, returning null on any
     * failure. The permitAll thread policy lets the UI-thread fetch reach the network.
     */
    @SuppressLint("NewApi")
    public Connection connBuild() {
        Connection connection = null;
        StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(tp);
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            String ConnURL = "jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db + ";user=" + un + ";password=" + pass + ";";
            connection = DriverManager.getConnection(ConnURL);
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
     * Turns the parallel arrays into row objects. The null check returns an empty list when the
     * arrays were never allocated.
     */
    public List<codeLearnChapter> getDataForListView() {
        List<codeLearnChapter> lstcodeLearnChapter = new ArrayList<>();

        for (int i = 0; unitcode != null && i < unitcode.length; i++) {
            codeLearnChapter obj = new codeLearnChapter();
            obj.munitcode = unitcode[i];
            obj.munitname = unitname[i];
            lstcodeLearnChapter.add(obj);
        }

        return lstcodeLearnChapter;

    }

    public class codeLearnChapter {
        String munitcode;
        String munitname;

    }

    /**
     * The row list is captured once, from getDataForListView, when the adapter is constructed.
     */
    public class CodeLearnAdapter extends BaseAdapter {

        List<codeLearnChapter> codeLearnChapterList = getDataForListView();

        @Override
        public int getCount() {
            return codeLearnChapterList.size();
        }

        @Override
        public codeLearnChapter getItem(int position) {
            return codeLearnChapterList.get(position);
        }

        /**
         * Repeats the outer connBuild and reads the same connection fields of the enclosing
         * activity.
         */
        public Connection connBuild1() {
            Connection connection = null;
            StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(tp);
            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                String ConnURL = "jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db + ";user=" + un + ";password=" + pass + ";";
                connection = DriverManager.getConnection(ConnURL);
            } catch (SQLException se) {

                Log.e("Error", se.getMessage());
            } catch (ClassNotFoundException e) {

                Log.e("Error", e.getMessage());

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
            }

            return connection;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A layout is inflated only when no recycled view is supplied.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.activity_qrcodeunitlist_template, parent, false);
            }
            TextView unitname_new = (TextView) convertView.findViewById(R.id.unitname);
            TextView unitcode_new = (TextView) convertView.findViewById(R.id.unitcode);
            Button tagQrCode_new = (Button) convertView.findViewById(R.id.tagQrCode);
            codeLearnChapter obj = codeLearnChapterList.get(position);
            unitname_new.setText(obj.munitname);
            unitcode_new.setText(obj.munitcode);

            // A new listener is set on every bind, replacing any listener on a recycled view, so
            // the button always acts for the row it currently shows.
            tagQrCode_new.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getApplicationContext(), QrCodeSetting.class);
                    // The code and name are read back from this row's TextViews, which were set
                    // just above from the same position.
                    i.putExtra("unitcode", unitcode_new.getText().toString());
                    i.putExtra("unitname", unitname_new.getText().toString());
                    // The session extras are passed on so that QrCodeSetting works with the same
                    // user, region, role and database.
                    i.putExtra("userLoginID", userLoginID);
                    i.putExtra("regionID", regionID);
                    i.putExtra("AdminUser", AdminUser);
                    i.putExtra("ActiveDatabase", ActiveDatabase);
                    startActivity(i);

                }
            });
            return convertView;
        }
    }
}
