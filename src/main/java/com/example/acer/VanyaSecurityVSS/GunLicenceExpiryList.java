/*
 * Shows the gun licence expiry entries for one field officer, whose ID and name arrive as intent
 * extras along with the region, login and database settings. onCreate shows a blocking spinner and
 * runs DatabaseFetchvalue on a background task. That method opens a jTDS SQL Server connection
 * through connBuild, executes a stored procedure, then counts and reads the officer's rows into
 * six parallel arrays. Once the fetch returns, a new CodeLearnAdapter turns those arrays into
 * codeLearnChapter rows for the list view. The refresh menu item repeats the fetch and the adapter
 * swap, but runs them on the calling UI thread.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class GunLicenceExpiryList extends AppCompatActivity {
    /**
     * Spinner that cannot be cancelled, shown from onCreate until the background fetch finishes.
     */
    ProgressDialog progressDialog;
    String ActiveDatabase="";
    ListView codeLearnLessons;

    /**
     * Parallel result arrays: index i in each one holds a column of the same row, and all are
     * sized to the row count found in DatabaseFetchvalue. They stay null until a fetch reaches the
     * sizing step.
     */
    String[] GuardName, UID, ExpiryDate, UnitName,DateLeft,GunNo;
    /**
     * Database name used in the connection URL, copied from ActiveDatabase in onCreate before any
     * fetch starts.
     */
    String db;
    Intent intent;
    String AdminUser;
    int AdminUserValue = 0;
    String userLoginID,regionID,FoID,foName;
    /**
     * Server address and login for connBuild, read from string resources in onCreate.
     */
    String ip;
    String un;
    String pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gun_licence_expiry_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        intent = getIntent();
        ActiveDatabase = intent.getStringExtra("ActiveDatabase");
        userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");
        AdminUser = intent.getStringExtra("AdminUser");
        FoID = intent.getStringExtra("FoID");
        foName = intent.getStringExtra("foName");
        getSupportActionBar().setTitle(foName);
        // Integer.parseInt throws NumberFormatException here if the AdminUser extra is missing or
        // not an integer, before the dialog or the fetch starts.
        AdminUserValue = Integer.parseInt(AdminUser);
        db=ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Report");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);
        // Network work stays off the main thread here. onPostExecute runs back on the UI thread,
        // so the dialog dismissal and the adapter creation happen on the thread that owns the
        // views.
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseFetchvalue();
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                progressDialog.dismiss();
                // The adapter copies the arrays when it is constructed, so it must be created
                // after the fetch completes.
                CodeLearnAdapter codeLearnAdapterForMyListView = new CodeLearnAdapter();
                codeLearnLessons = (ListView) findViewById(R.id.guardlistview);
                codeLearnLessons.setAdapter(codeLearnAdapterForMyListView);
            }
        }.execute();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.refresh_actionbar, menu);
        return true;
    }
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.refresh) {
            // Unlike onCreate, this fetch runs synchronously on the UI thread. connBuild's
            // permissive StrictMode policy keeps the network call from being rejected there. The
            // list shows the new data only because a new adapter is built afterwards.
            DatabaseFetchvalue();
            CodeLearnAdapter codeLearnAdapterForMyListView = new CodeLearnAdapter();
            codeLearnLessons = (ListView) findViewById(R.id.guardlistview);
            codeLearnLessons.setAdapter(codeLearnAdapterForMyListView);
            // The toast appears even when the fetch failed, because DatabaseFetchvalue reports
            // errors only through its own toast or the log.
            Toast.makeText(this.getApplicationContext(), "List Updated Successfully..", Toast.LENGTH_LONG).show();
        }
        // The refresh case also falls through to the superclass result instead of returning true.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button, closing this screen and returning to the one
        // that started it.
        onBackPressed();
        return true;
    }
    /**
     * Loads this officer's rows into the parallel arrays in three round trips: execute the
     * supervisor procedure with the region and officer IDs, count the rows for this foid, then
     * select those rows ordered by numeric UID. Any exception, including a non-numeric regionID or
     * FoID, is logged and leaves the arrays as they were. A null connection only raises a toast.
     */
    public void DatabaseFetchvalue() {
        try {
            Connection con = connBuild();
            // connBuild returns null when the driver or the connection fails. The toast must be
            // posted to the UI thread because this method usually runs on the background task.
            if (con == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GunLicenceExpiryList.this, "Network Error!!", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                String Query="";
                Query = "Exec PROC_GunLicExpire_Supervisor_App "+Integer.parseInt(regionID)+","+Integer.parseInt(FoID)+"";
                Statement statement = con.createStatement();
                statement.executeUpdate(Query);
                String query = "Select count(*) as TotalRecord from GunLicExpire_App where foid="+Integer.parseInt(FoID)+"";
                PreparedStatement pst = con.prepareStatement(query);
                // Stays 0 when the count query returns no row, which gives empty arrays below.
                int getTotalRecord = 0;
                ResultSet rs;
                rs = pst.executeQuery();
                if (rs.next()) {
                    getTotalRecord = Integer.parseInt(rs.getString("TotalRecord"));
                }
                // Every branch sizes the arrays to the count. For example, a count of 4 gives six
                // arrays of length 4, and a count of 0 gives length 0.
                if (getTotalRecord ==1) {
                    GuardName = new String[getTotalRecord];
                    UID = new String[getTotalRecord];
                    ExpiryDate = new String[getTotalRecord];
                    UnitName = new String[getTotalRecord];
                    DateLeft = new String[getTotalRecord];
                    GunNo = new String[getTotalRecord];
                }else if (getTotalRecord ==0) {
                    GuardName = new String[0];
                    UID = new String[0];
                    ExpiryDate = new String[0];
                    UnitName = new String[0];
                    DateLeft = new String[0];
                    GunNo = new String[0];
                }else{
                    GuardName = new String[getTotalRecord];
                    UID = new String[getTotalRecord];
                    ExpiryDate = new String[getTotalRecord];
                    UnitName = new String[getTotalRecord];
                    DateLeft = new String[getTotalRecord];
                    GunNo = new String[getTotalRecord];
                }
                Query = "Select * from GunLicExpire_App where foid="+Integer.parseInt(FoID)+" Order By convert(numeric,uid)";
                pst = con.prepareStatement(Query);
                rs = pst.executeQuery();
                int i = 0;
                // Rows are copied only when the count was positive, and i advances only for
                // accepted rows, so with a count of 3 the rows fill indexes 0, 1 and 2. If the
                // second query returns more rows than were counted, the write past the array end
                // throws and ends in the catch block.
                if (getTotalRecord > 0) {
                    while (rs.next()) {
                        String GuardNameValue = rs.getString("Guard");
                        String UIDValue = rs.getString("UID");
                        String ExpiryDateValue = rs.getString("GunExpDt");
                        String UnitNameValue = rs.getString("UnitName");
                        String DateLeftValue = rs.getString("DayLeft");
                        String GunNoValue = rs.getString("GunNo");
                        if (UIDValue != "") {
                            GuardName[i] = GuardNameValue;
                            UID[i] = UIDValue;
                            ExpiryDate[i] = ExpiryDateValue;
                            UnitName[i] = UnitNameValue;
                            DateLeft[i] = DateLeftValue;
                            GunNo[i] = GunNoValue;
                            i++;
                        }
                    }
                }
                con.close();
            }
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }
    }
    /**
     * Opens a SQL Server connection through the jTDS driver, building the URL from ip, db, un and
     * pass. Every failure is logged and yields null, which callers test for.
     */
    @SuppressLint("NewApi")
    public Connection connBuild() {
        Connection con = null;
        String ConnectionURL = null;
        // Permits all operations under the current thread's policy, so the connect also works when
        // called from the UI thread, as the refresh path does.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConnectionURL = "jdbc:jtds:sqlserver://" + ip + ";" + "databaseName=" + db + ";user=" + un + ";password=" + pass + ";";
            con = DriverManager.getConnection(ConnectionURL);
        } catch (SQLException se) {
            Log.e("Error", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("Error", e.getMessage());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        return con;
    }

    /**
     * Zips the parallel arrays into row objects by index. The null check on UID makes a fetch that
     * never completed produce an empty list instead of throwing. Each row reads all six arrays at
     * the same index, so the arrays must have equal length.
     */
    public List<codeLearnChapter> getDataForListView() {
        List<codeLearnChapter> codeLearnChapterList = new ArrayList<>();

        for (int i = 0; UID != null && i < UID.length; i++) {
            codeLearnChapter temp = new codeLearnChapter();
            temp.mUID = UID[i];
            temp.mGuardName = GuardName[i];
            temp.mExpiryDate = ExpiryDate[i];
            temp.mUnitName = UnitName[i];
            temp.mDateLeft = DateLeft[i];
            temp.mGunNo = GunNo[i];
            codeLearnChapterList.add(temp);
        }
        return codeLearnChapterList;
    }

    /**
     * Feeds the list view from a list captured once at construction. Later fetches are not seen
     * until a new adapter is set.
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

        @Override
        public long getItemId(int position) {
            // The position doubles as the ID, because rows have no stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when one is given and inflates the template only
            // otherwise. Every shown field is then reset, so no text carries over from the row the
            // view held before.
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gun_licence_expiry_list_template, parent, false);
            }
            TextView uid = (TextView) convertView.findViewById(R.id.uid);
            TextView guardName = (TextView) convertView.findViewById(R.id.guardName);
            TextView unitName = (TextView) convertView.findViewById(R.id.unitName);
            TextView dateLeft = (TextView) convertView.findViewById(R.id.dateLeft);
            TextView gunExpiryDate = (TextView) convertView.findViewById(R.id.expiryDate);
            codeLearnChapter temp = codeLearnChapterList.get(position);

            uid.setText(temp.mUID);
            guardName.setText(temp.mGuardName);
            unitName.setText(temp.mUnitName);
            dateLeft.setText(temp.mDateLeft);
            gunExpiryDate.setText(temp.mExpiryDate);
            return convertView;
        }
    }

    /**
     * One list row. The fields hold the raw strings from the query, with no parsing of dates or
     * day counts.
     */
    public class codeLearnChapter {
        String mGuardName;
        String mUID;
        String mExpiryDate;
        String mUnitName;
        String mDateLeft;
        String mGunNo;
    }
}
