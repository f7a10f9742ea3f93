/*
 * Lists the rows of PVPending_App (guard, UID and unit name) for the region and FoID passed in the
 * launching Intent, read from a SQL Server database over jTDS. onCreate shows a spinner and runs
 * DatabaseFetchvalue on an AsyncTask, which fills three parallel arrays held in fields.
 * onPostExecute then builds a CodeLearnAdapter, whose row list comes from getDataForListView. A
 * refresh menu item repeats the fetch and sets a new adapter, calling DatabaseFetchvalue directly
 * on the UI thread, where connBuild's permit-all StrictMode policy lets the network calls proceed.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PVPending extends AppCompatActivity {
    String ActiveDatabase="";
    /**
     * Connection settings and Intent extras, kept in fields for the fetch and for the title.
     */
    String db,ip,un,pass,userLoginID,regionID, AdminUser,FoID,foName;
    Intent intent;
    ListView codeLearnLessons;
    ProgressDialog progressDialog;
    int AdminUserValue=0;
    /**
     * Parallel arrays: index i of each describes the same pending record. DatabaseFetchvalue fills
     * them and getDataForListView reads them.
     */
    String GuardName[],UID[],UnitName[];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pvpending);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        intent = getIntent();
        ActiveDatabase = intent.getStringExtra("ActiveDatabase");
        userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");
        AdminUser = intent.getStringExtra("AdminUser");
        // Integer.parseInt throws NumberFormatException if the AdminUser extra is missing or not
        // numeric, which ends onCreate before loading.
        AdminUserValue = Integer.parseInt(AdminUser);
        FoID=intent.getStringExtra("FoID");
        foName = intent.getStringExtra("foName");
        getSupportActionBar().setTitle(foName);

        // The database name comes from the caller's extra, while the server address and
        // credentials come from string resources.
        db = ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Report");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner stays up and cannot be cancelled until onPostExecute dismisses it.
        progressDialog.show();
        progressDialog.setCancelable(false);

        AsyncTask<Void,Void, Void> myTask = new AsyncTask<Void,Void,Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                DatabaseFetchvalue();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                progressDialog.dismiss();
                // Runs on the UI thread after the fetch. If no connection was made, UID is still
                // null and the list is empty.
                PVPending.CodeLearnAdapter mAdapter = new PVPending.CodeLearnAdapter();
                codeLearnLessons = (ListView) findViewById(R.id.guardlistview);
                codeLearnLessons.setAdapter(mAdapter);
            }
        };
        myTask.execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Supplies the refresh action handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.refresh_actionbar,menu);
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh runs synchronously, so the new adapter is built only after the query
        // returns. DatabaseFetchvalue returns no status, so the toast follows every refresh.
        if(item.getItemId() == R.id.refresh){
            DatabaseFetchvalue();
            PVPending.CodeLearnAdapter mAdapter = new PVPending.CodeLearnAdapter();
            codeLearnLessons = (ListView) findViewById(R.id.guardlistview);
            codeLearnLessons.setAdapter(mAdapter);
            Toast.makeText(getApplicationContext(),"List Updated Successfully..", Toast.LENGTH_LONG).show();
        }
        // The superclass is called for every item, including refresh, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a connection, counts the pending rows for this region and FoID, sizes the arrays to
     * that count, then loads the rows in order. Any exception is logged and swallowed, which
     * leaves the arrays as far as they were filled.
     */
    public void DatabaseFetchvalue() {
        try {
            Connection con = connBuild();

            if (con == null) {
                // Posts the toast to the UI thread. When called from the refresh path this method
                // is already on that thread, and runOnUiThread then runs the Runnable at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PVPending.this,"Network Error!!",Toast.LENGTH_LONG).show();
                    }
                });
            } else {

                // Size the arrays by the number of pending records before loading the rows
                String query1 = "Select COUNT(*) as TotalRecord from PVPending_App Where RegionID="+Integer.parseInt(regionID)+" And FOID="+Integer.parseInt(FoID);
                PreparedStatement preparedStatement = con.prepareStatement(query1);
                ResultSet resultSet1 = preparedStatement.executeQuery();
                int RecordTotal = 0,s0=0;
                if (resultSet1.next()) {
                    RecordTotal = Integer.parseInt(resultSet1.getString("TotalRecord"));
                }
                // Every branch allocates arrays of length RecordTotal. For example, a count of 4
                // gives four slots in each array.
                if (RecordTotal ==1) {
                    GuardName = new String[RecordTotal];
                    UID = new String[RecordTotal];
                    UnitName = new String[RecordTotal];
                }  else if(RecordTotal==0) {
                    GuardName = new String[0];
                    UID = new String[0];
                    UnitName = new String[0];
                }else{
                    GuardName = new String[RecordTotal];
                    UID = new String[RecordTotal];
                    UnitName = new String[RecordTotal];
                }

                // Every column is selected, and rows are ordered by uid converted to a number, so
                // a uid of 9 sorts before 10.
                String query = "Select * from PVPending_App Where RegionID="+Integer.parseInt(regionID)+" And FOID="+Integer.parseInt(FoID)+" Order By convert(numeric,uid)";
                PreparedStatement statement = con.prepareStatement(query);
                ResultSet resultSet = statement.executeQuery();

                // s0 is the next free slot and advances only for rows whose UID is not empty.
                // Skipped rows leave null slots at the end of the arrays, and those slots still
                // become list rows.
                if(RecordTotal>0) {
                    while (resultSet.next()) {
                        String guard = resultSet.getString("Guard");
                        String uid = resultSet.getString("UID");
                        String UnitNm = resultSet.getString("ClientName");
                        if (!"".equals(uid)) {
                            GuardName[s0] = guard;
                            UID[s0] = uid;
                            UnitName[s0] = UnitNm;
                            s0++;
                        }
                    }
                }
                con.close();
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
    }

    @SuppressLint("NewApi")
    public Connection connBuild() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection con = null;
        String connURL = null;

        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            connURL ="jdbc:jtds:sqlserver://"+ip+";" + "databaseName="+db+";user=" +un+ ";password=" +pass+ ";";
            con = DriverManager.getConnection(connURL);
        } catch (SQLException e) {
            Log.e("Error", e.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("Error", e.getMessage());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        return con;
    }

    /**
     * Takes a snapshot of the row list once, at construction, which is why refresh creates a new
     * adapter instead of reusing the old one.
     */
    public class CodeLearnAdapter extends BaseAdapter {
        List<PVPending.codeLearnChapter> codeLearnChapterList = getDataForListView();
        @Override
        public int getCount() {
            return codeLearnChapterList.size();
        }

        @Override
        public PVPending.codeLearnChapter getItem(int position) {
            return codeLearnChapterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is passed in. Otherwise the recycled view
            // is reused and rebound.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.pvpending_template, parent, false);
            }
            final TextView UID = (TextView)convertView.findViewById(R.id.uid);
            final TextView GuardName = (TextView)convertView.findViewById(R.id.guardName);
            final TextView UnitName = (TextView)convertView.findViewById(R.id.unitName);

            // Binds all three text fields on every call, so a recycled view never keeps another
            // position's text.
            PVPending.codeLearnChapter currentChapter = codeLearnChapterList.get(position);
            UID.setText(currentChapter.mUID);
            GuardName.setText(currentChapter.mGuardName);
            UnitName.setText(currentChapter.mUnitName);
            return convertView;
        }
    }

    /**
     * One list row, copied from the same index of the three arrays.
     */
    public class codeLearnChapter {
        String mUID;
        String mGuardName;
        String mUnitName;
    }
    /**
     * Builds one row per index of UID and returns an empty list while UID is null. GuardName and
     * UnitName are read with the same index, which holds because all three arrays are allocated
     * together with one length.
     */
    public List<PVPending.codeLearnChapter> getDataForListView() {
        List<PVPending.codeLearnChapter> codeLearnChapterList = new ArrayList<>();
        for (int i=0;UID != null && i<UID.length;i++) {
            PVPending.codeLearnChapter codeLearnLesson = new PVPending.codeLearnChapter();
            codeLearnLesson.mUID = UID[i];
            codeLearnLesson.mGuardName = GuardName[i];
            codeLearnLesson.mUnitName = UnitName[i];
            codeLearnChapterList.add(codeLearnLesson);
        }
        return codeLearnChapterList;
    }
}
