/*
 * Shows one field officer's units whose agreements are nearing expiry. Identifiers arrive as
 * intent extras. A stored procedure is run, the officer's rows in UnitAggrementExpire_App are
 * counted and then read into three parallel arrays, and an inner adapter binds those arrays to a
 * ListView. The first load runs in an AsyncTask behind a progress dialog that cannot be cancelled,
 * while the refresh menu item repeats the fetch directly inside the menu handler.
 * DatabaseFetchvalue must finish before a CodeLearnAdapter is built, because the adapter copies
 * the arrays only once, when it is constructed.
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
import android.view.MenuInflater;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class UnitAggremetExpiry extends AppCompatActivity {
    ListView codeLearnLessons;
    ProgressDialog progressDialog;
    /**
     * These are the connection settings read by connBuild: db comes from the ActiveDatabase extra,
     * and the rest come from string resources.
     */
    String db, ip, un, pass;
    Intent intent;
    String userLoginID, regionID, AdminUser, FoID, foName;
    String ActiveDatabase = "";
    int AdminUserValue = 0;
    /**
     * These are parallel arrays: index i of each holds the same row. All three are allocated
     * together from the count query, so they always have equal length.
     */
    String[] ExpiryDate, UnitName, DateLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_aggremet_expiry);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        intent = getIntent();
        ActiveDatabase = intent.getStringExtra("ActiveDatabase");
        userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");
        AdminUser = intent.getStringExtra("AdminUser");
        // Integer.parseInt throws NumberFormatException if the AdminUser extra is absent or not
        // numeric, and that would end onCreate.
        AdminUserValue = Integer.parseInt(AdminUser);
        FoID = intent.getStringExtra("FoID");
        foName = intent.getStringExtra("foName");
        getSupportActionBar().setTitle(foName);


        db = ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);


        progressDialog = new ProgressDialog(UnitAggremetExpiry.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Report");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // Because the dialog cannot be cancelled, it stays on screen until onPostExecute dismisses
        // it.
        progressDialog.setCancelable(false);

        // doInBackground runs the fetch off the UI thread. onPostExecute then runs on the UI
        // thread, so the adapter is built only after the arrays have been filled. If the fetch
        // fails early, the arrays stay null and the list comes out empty.
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                DatabaseFetchvalue();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                progressDialog.dismiss();
                CodeLearnAdapter codeLearnAdapter = new CodeLearnAdapter();
                codeLearnLessons = (ListView) findViewById(R.id.guardlistview);
                codeLearnLessons.setAdapter(codeLearnAdapter);
            }
        }.execute();


    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater=getMenuInflater();
        inflater.inflate(R.menu.refresh_actionbar,menu);
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // On refresh, the fetch runs synchronously and a fresh adapter is built, because an
        // existing adapter never re-reads the arrays.
        if(id==R.id.refresh)
        {
            DatabaseFetchvalue();
            CodeLearnAdapter codeLearnAdapter = new CodeLearnAdapter();
            codeLearnLessons = (ListView) findViewById(R.id.guardlistview);
            codeLearnLessons.setAdapter(codeLearnAdapter);
            // The toast appears whenever the refresh branch finishes, since DatabaseFetchvalue
            // logs its errors instead of throwing them.
            Toast.makeText(getApplicationContext(),"List Updated Successfully..",Toast.LENGTH_LONG).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a connection, runs the procedure for this region and officer, sizes the arrays from a
     * count, and then fills them from a second query. Every failure ends up in the catch block
     * below, where it is only logged.
     */
    public void DatabaseFetchvalue() {

        try {
            Connection conn = connBuild();
            if (conn == null) {
                // The toast is posted through runOnUiThread because this method can run on the
                // AsyncTask's background thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(UnitAggremetExpiry.this, "Network Error!!", Toast.LENGTH_LONG).show();
                    }
                });
            } else {

                // Rebuild the expiry table for this region and field officer before reading it
                String AgreementUnit_App = "Exec PROC_UnitAggrementExpire_Supervisor_App " + Integer.parseInt(regionID) + "," + Integer.parseInt(FoID);

                Statement st = conn.createStatement();
                // regionID and FoID are parsed as ints. A null or non-numeric extra throws, which
                // lands in the catch block.
                st.executeUpdate(AgreementUnit_App);

                // The count is limited to this officer's foid and decides the array size.
                String CountUnitAgreement = "Select count(*) as TotalRecord from UnitAggrementExpire_App where foid="+Integer.parseInt(FoID);
                ResultSet rowtotal = conn.prepareStatement(CountUnitAgreement).executeQuery();

                int count = 0;
                if (rowtotal.next()) {
                    count = Integer.parseInt(rowtotal.getString("TotalRecord"));
                }
                // All three branches allocate arrays of length count. For example, a count of 3
                // gives three slots per array, while a count of 0 gives empty arrays, so the read
                // loop is skipped and the list shows nothing.
                if (count == 1) {
                    ExpiryDate = new String[count];
                    UnitName = new String[count];
                    DateLeft = new String[count];
                } else if (count == 0) {
                    ExpiryDate = new String[0];
                    UnitName = new String[0];
                    DateLeft = new String[0];
                } else {
                    ExpiryDate = new String[count];
                    UnitName = new String[count];
                    DateLeft = new String[count];

                }

                // Ordering by UnitName makes the displayed list alphabetical.
                String TlistOfUnitAgreement = "Select * from UnitAggrementExpire_App where foid="+Integer.parseInt(FoID)+" Order By UnitName";
                ResultSet rslist = conn.prepareStatement(TlistOfUnitAgreement).executeQuery();

                int i = 0;
                String ContarctDate = "", Unitname = "", daysleft = "";
                if (count > 0) {
                    // Slots are filled in result order and i never resets, so the array length
                    // must cover every row this query returns.
                    while (rslist.next()) {
                        ContarctDate = rslist.getString("Contracttilldt");
                        Unitname = rslist.getString("UnitName");
                        daysleft = rslist.getString("DayLeft");
                        if (Unitname != "") {
                            ExpiryDate[i] = ContarctDate;
                            UnitName[i] = Unitname;
                            DateLeft[i] = daysleft;
                            i++;
                        }
                    }
                }
                // The connection is closed here, after both reads are done.
                conn.close();
            }
        } catch (Exception e) {

            // Any SQL, parse or indexing failure is only logged, and the arrays keep whatever
            // state they had reached.
            Log.e("Error", e.getMessage());
        }

    }

    /**
     * Loads the jTDS driver and builds a SQL Server URL from the ip, db, un and pass fields. Any
     * failure returns null, which is why callers test for null. The permitAll StrictMode policy
     * lets the calling thread do network work, including the UI thread during refresh.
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
     * Wraps each index of the arrays in a row object. The null check on UnitName yields an empty
     * list when no fetch has allocated the arrays.
     */
    public List<codeLearnChapter> getDataForListView() {
        List<codeLearnChapter> lstcodeLearnChapter = new ArrayList<>();

        for (int i = 0; UnitName != null && i < UnitName.length; i++) {
            codeLearnChapter obj = new codeLearnChapter();
            obj.mExpiryDate = ExpiryDate[i];
            obj.mUnitName = UnitName[i];
            obj.mDateLeft = DateLeft[i];
            lstcodeLearnChapter.add(obj);
        }

        return lstcodeLearnChapter;

    }

    /**
     * The row list is captured once, when the adapter is created, so later changes to the arrays
     * show only through a new adapter.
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
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A layout is inflated only when no recycled view is offered. All three texts are set
            // on every call, so a reused view never shows another row's data.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.unit_aggrement_expiry_list_template, parent, false);
            }
            TextView UnitNameNew = (TextView) convertView.findViewById(R.id.unitName);
            TextView DateLeftNew = (TextView) convertView.findViewById(R.id.dateLeft);
            TextView ExpiryDateNew = (TextView) convertView.findViewById(R.id.expiryDate);


            codeLearnChapter obj = codeLearnChapterList.get(position);
            UnitNameNew.setText(obj.mUnitName);
            DateLeftNew.setText(obj.mDateLeft);
            ExpiryDateNew.setText(obj.mExpiryDate);

            return convertView;
        }
    }

    /**
     * Holds one list row, copied from the three arrays.
     */
    public class codeLearnChapter {
        String mUnitName;
        String mDateLeft;
        String mExpiryDate;
    }


}
