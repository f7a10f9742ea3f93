/*
 * Lists the advance balances of the guards under one FOID in a region, read from Advance_App on
 * SQL Server through jTDS. onCreate takes the FOID, its name and the connection details from the
 * launching intent, puts the name in the action bar and starts a background task. That task calls
 * DatabaseFetchvalue to fill four parallel arrays that share one index. When the task ends, a new
 * CodeLearnAdapter copies those arrays through getDataForListView and binds them to the list. The
 * refresh menu item runs the same fetch directly on the UI thread and binds a fresh adapter.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import java.util.ArrayList;
import java.util.List;

public class PendingAdvance extends AppCompatActivity {

    // Declaration to start.
    String FoID,foName,AdminUser;
    String userLoginID,regionID;
    Intent intent;
    String db, ip, un, pass;            //DataBase Variable
    String ActiveDatabase="";
    /**
     * Parallel arrays for guard name, UID, client name and balance; index i in each refers to the
     * same Advance_App row. Each fetch replaces all four together, and they stay null until the
     * first fetch allocates them.
     */
    String[] GuardName,UID,UnitName,Advance;
    //End Declaration..

    ProgressDialog progressDialog;
    // Creating Listview Program to Start
    ListView codeLearnLessons;
    /**
     * One list row, holding the four column values as strings.
     */
    public class codeLearnChapter{
        String mUID,mGuardName,mUnitName,mAdvance;
    }
    // Listview Class end

    // Called on First Time in activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_advance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Connected From Last Page
        intent = getIntent();
        ActiveDatabase = intent.getStringExtra("ActiveDatabase");
        userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");
        AdminUser = intent.getStringExtra("AdminUser");
        // FoID selects the rows queried below; foName is used only as the action bar title.
        FoID = intent.getStringExtra("FoID");
        foName = intent.getStringExtra("foName");
        getSupportActionBar().setTitle(foName);

        //End COnnected..
        //Database Connection Provide.. Default Connect to particular database server.
        db = ActiveDatabase;
        // db comes from the extra and the rest from string resources; connBuild needs all four set
        // before the task starts.
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);
        //End Database.

        progressDialog = new ProgressDialog(PendingAdvance.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Report");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // The user cannot cancel the dialog; only onPostExecute dismisses it, after the fetch has
        // succeeded or failed.
        progressDialog.setCancelable(false);
        //progress Bar Dialog Box.

        class FetchDataFromSQL extends AsyncTask<Void, Void, Void> {
            /**
             * Runs the queries off the UI thread. Failures are logged inside DatabaseFetchvalue,
             * so onPostExecute always follows.
             */
            @Override
            protected Void doInBackground(Void... voids) {
                //Fetch Values Call from the database
                DatabaseFetchvalue();
                //End Fetch Values...
                return null;
            }

            /**
             * Builds the adapter only after the fetch, because the adapter copies the arrays when
             * it is constructed.
             */
            @Override
            protected void onPostExecute(Void aVoid) {
                //Remove Progress Dialog
                progressDialog.dismiss();
                //End Remove Progress Dialog
                // Start Creating ListView
                CodeLearnAdapter codeLearnAdapter = new CodeLearnAdapter();
                codeLearnLessons = findViewById(R.id.guardlistview);
                codeLearnLessons.setAdapter(codeLearnAdapter);
                //End..
            }
        }

        //Execute Fetch Data From the Sql Server.
        FetchDataFromSQL fetchDataFromSQL = new FetchDataFromSQL();
        fetchDataFromSQL.execute();
        //Excecute Values
    }
    // End OnCreate Method

    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }

    //Declare Menu Controller
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the refresh action; returning true makes the menu show.
        getMenuInflater().inflate(R.menu.refresh_actionbar,menu);
        return true;
    }

    //Declare when Menu click
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh runs synchronously: DatabaseFetchvalue queries on the UI thread, and connBuild's
        // permit-all StrictMode policy is what lets the connect run on that thread.
        if (id==R.id.refresh){
            DatabaseFetchvalue();
            // A new adapter is needed because the old one copied the arrays when it was built. The
            // toast appears whether or not the fetch succeeded.
            PendingAdvance.CodeLearnAdapter codeLearnAdapter = new PendingAdvance.CodeLearnAdapter();
            codeLearnLessons = findViewById(R.id.guardlistview);
            codeLearnLessons.setAdapter(codeLearnAdapter);
            Toast.makeText(getApplicationContext(),"List Updated Successfully..",Toast.LENGTH_LONG).show();
        }
        // Returns the superclass result for every item, including refresh, instead of returning
        // true after handling it.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Counts the FOID's rows, sizes the four arrays to that count, then reads the rows ordered by
     * UID as a number, so UIDs 2, 10 and 9 list as 2, 9, 10 rather than in text order 10, 2, 9. A
     * count of 3 gives arrays of length 3, filled at indices 0 to 2. Exceptions are caught and
     * logged.
     */
    public void DatabaseFetchvalue () {
        int totalRecord;
        try {
            Connection con = connBuild();
            if (con == null) {
                // From the worker thread this posts the toast to the UI thread. On the refresh
                // path, which is already on the UI thread, runOnUiThread runs it at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PendingAdvance.this, "Network Error!!", Toast.LENGTH_LONG).show();
                    }
                });
            } else {

                // throws when the AdminUser extra is not a number
                Integer.parseInt(AdminUser);
                // Counts every row rather than distinct values, because each Advance_App row
                // becomes one list entry.
                String query = "Select count(*) as TotalRecord from Advance_App Where RegionID="+Integer.parseInt(regionID)+" And FOID="+Integer.parseInt(FoID);
                PreparedStatement ps = con.prepareStatement(query);
                ResultSet rs = ps.executeQuery();
                totalRecord=0;
                while (rs.next()) {
                    String value = rs.getString("TotalRecord");
                    totalRecord = Integer.parseInt(value);
                }

                // Every branch allocates arrays of length totalRecord; a count of 0 gives empty
                // arrays and an empty list.
                if (totalRecord==1) {
                    GuardName = new String[totalRecord];
                    UID = new String[totalRecord];
                    UnitName = new String[totalRecord];
                    Advance = new String[totalRecord];
                } else if (totalRecord==0){
                    GuardName = new String[0];
                    UID = new String[0];
                    UnitName = new String[0];
                    Advance = new String[0];
                }else {
                    GuardName = new String[totalRecord];
                    UID = new String[totalRecord];
                    UnitName = new String[totalRecord];
                    Advance = new String[totalRecord];
                }
                int i = 0;

                // The ORDER BY converts UID to numeric, so a non-numeric UID in scope makes SQL
                // Server raise a conversion error, which the catch logs. The columns are read
                // below by the names Guard, UID, ClientName and Balance.
                String query1 = "Select * from Advance_App Where RegionID="+Integer.parseInt(regionID)+" And FOID="+Integer.parseInt(FoID)+" Order By convert(numeric,uid) ";
                PreparedStatement ps1 = con.prepareStatement(query1);
                ResultSet rs1 = ps1.executeQuery();
                // With a zero count the result set is not read, so the empty arrays are never
                // indexed.
                if (totalRecord > 0){
                    while (rs1.next()) {
                        String GuardNameValue = rs1.getString("Guard");
                        String UIDValues = rs1.getString("UID");
                        String UnitValue = rs1.getString("ClientName");
                        String AdvanceValue = rs1.getString("Balance");
                        // i advances only when a row is stored, so stored rows stay contiguous
                        // from index 0.
                        if (UIDValues!=""){
                            GuardName[i] = GuardNameValue;
                            UID[i] = UIDValues;
                            UnitName[i] = UnitValue;
                            Advance[i] = AdvanceValue;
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

    // Creating Method for Connection which will run on particular DB.
    @SuppressLint("NewApi")
    public Connection connBuild() {
        // Sets a permit-all policy for the calling thread, so StrictMode allows the blocking
        // connect on either the worker thread or the UI thread.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

        Connection connection = null;
        String ConnectionURL = null;

        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            // Builds a jTDS SQL Server URL that carries the database name and credentials as
            // semicolon-separated properties.
            ConnectionURL = "jdbc:jtds:" + "sqlserver://" + ip + ";databaseName=" + db + ";user=" +
                    un + ";password=" + pass + ";";
            // A missing driver, a login failure or a network failure is logged and leaves
            // connection null, which DatabaseFetchvalue checks before querying.
            connection = DriverManager.getConnection(ConnectionURL);
        } catch (SQLException se) {
            Log.e("Error", se.getMessage());
        } catch (ClassNotFoundException ex) {
            Log.e("Error", ex.getMessage());
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }
        return connection;
    }
    // returns null when the connection could not be made

    // get data for listview..
    public List<codeLearnChapter> getDataForListView()
    {
        // Copies the parallel arrays into row objects. The null check covers a fetch that failed
        // before allocating them and yields an empty list. The length comes from UID, which
        // matches the others because all four are sized together.
        List<codeLearnChapter> list = new ArrayList<>();

        int i=0;
        while (UID != null && i<UID.length){
            codeLearnChapter mydata = new codeLearnChapter();
            mydata.mUID = UID[i];
            mydata.mGuardName = GuardName[i];
            mydata.mUnitName = UnitName[i];
            mydata.mAdvance = Advance[i];
            list.add(mydata);
            i++;
        }
        // this will return list of chapters.
        return list;
    }
    //End..

    //Custom Adapter Provide for List Page
    public class CodeLearnAdapter extends BaseAdapter {
        /**
         * Filled once when the adapter is constructed, so later fetches show only after a new
         * adapter is set.
         */
        List<PendingAdvance.codeLearnChapter> codeLearnChapterList = getDataForListView();

        @Override
        public int getCount() {
            return codeLearnChapterList.size();
        }

        @Override
        public PendingAdvance.codeLearnChapter getItem(int position) {
            return codeLearnChapterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids change on every refresh.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            LayoutInflater layoutInflater;

            //Load Xml Layout File
            if (convertView==null){
                layoutInflater = (LayoutInflater)getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE);
                // Inflated against the parent but not attached to it, so that the ListView can
                // attach the row itself.
                view = layoutInflater.inflate(R.layout.pendingadvance_template,parent,false);
            }else {
                view = convertView;
            }

            //Initialize Xml File With Java Program.
            final TextView uid = view.findViewById(R.id.uid);
            TextView guardName = view.findViewById(R.id.guardName);
            final TextView unitName = view.findViewById(R.id.unitName);
            final TextView advance = view.findViewById(R.id.advance);


            // get data from position
            PendingAdvance.codeLearnChapter currentChapter = codeLearnChapterList.get(position);
            uid.setText(currentChapter.mUID);
            guardName.setText(currentChapter.mGuardName);
            unitName.setText(currentChapter.mUnitName);
            // Balance is shown as the raw string from the result set, with no number formatting.
            advance.setText(currentChapter.mAdvance);

            return view;
        }
    }
    //End of Custom Adapter.

}
