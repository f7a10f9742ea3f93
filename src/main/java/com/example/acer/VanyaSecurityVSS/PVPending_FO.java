/*
 * Shows, per FOID in a region, how many PVPending_App rows are pending, read from SQL Server
 * through jTDS. onCreate reads the login and region extras, shows a blocking progress dialog and
 * starts a background task that calls DatabaseFetchvalue, which fills three parallel arrays that
 * share one index. When the task ends on the UI thread, a new CodeLearnAdapter copies those arrays
 * through getDataForListView and binds them to the list. A row's button opens PVPending with that
 * row's FOID and name, plus the caller's login, region, admin flag and database name.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PVPending_FO extends AppCompatActivity {

    // Declaration to start.
    String AdminUser;
    String userLoginID,regionID;
    Intent intent;
    /**
     * db comes from the ActiveDatabase extra, and ip, un and pass come from string resources in
     * onCreate; connBuild reads all four, so they must be set before the fetch task starts.
     */
    String db, ip, un, pass, monthName;    //DataBase Variable
    String ActiveDatabase="";
    /**
     * Sets the query scope in DatabaseFetchvalue: 0 limits rows to the user's own FOID, 2 adds the
     * FOIDs of EmployeeMaster rows whose SupervisorID is the user, and any other value takes the
     * whole region.
     */
    int AdminUserValue = 0;
    /**
     * Parallel arrays written by DatabaseFetchvalue on the worker thread and read on the UI thread
     * by getDataForListView; index i in each describes the same FOID. They stay null until a fetch
     * gets far enough to allocate them.
     */
    String[] Foname,totalPending,FoID;
    ProgressDialog progressDialog;
    //End Declaration..

    // Creating Listview Program to Start
    ListView codeLearnLessons;
    /**
     * One list row: the FOID, its name and its pending count, all kept as the strings read from
     * the result set.
     */
    public class codeLearnChapter{
       String mFoID,mFoname,mtotalPending;
    }
    // Listview Class end

    // Called on First Time in activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pvpending__fo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Database Connection Provide.. Default Connect to particular database server.
        ActiveDatabase = getIntent().getStringExtra("ActiveDatabase");
        db = ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);
        //End Database.

        intent = getIntent();
        userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");
        AdminUser = intent.getStringExtra("AdminUser");

        // Parsed on the UI thread outside any try, so a missing or non-numeric AdminUser extra
        // throws NumberFormatException and the activity does not finish starting.
        AdminUserValue = Integer.parseInt(AdminUser);

        progressDialog = new ProgressDialog(PVPending_FO.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Report");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // The dialog cannot be dismissed by the user, so the screen stays blocked until
        // onPostExecute dismisses it, which happens even when the fetch failed and the list is
        // empty.
        progressDialog.setCancelable(false);
        //progress Bar Dialog Box.

        class FetchDataFromSQL extends AsyncTask<Void, Void, Void> {
            /**
             * Runs both queries off the UI thread. DatabaseFetchvalue catches and logs its own
             * exceptions, so this returns normally and onPostExecute still runs.
             */
            @Override
            protected Void doInBackground(Void... voids) {
                //Fetch Values Call from the database
                DatabaseFetchvalue();
                //End Fetch Values...
                return null;
            }

            /**
             * Runs on the UI thread after doInBackground. The adapter is built only here so that
             * it copies the arrays after they have been filled.
             */
            @Override
            protected void onPostExecute(Void aVoid) {
                //Remove Progress Dialog
                progressDialog.dismiss();
                //End Remove Progress Dialog
                // Start Creating ListView
                CodeLearnAdapter codeLearnAdapter = new CodeLearnAdapter();
                codeLearnLessons = findViewById(R.id.folistview);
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

    /**
     * Runs a count query, sizes the arrays to that count, then runs a grouped query and copies its
     * rows into the arrays. For example, three FOIDs in scope give TotalRecord 3, arrays of length
     * 3, and indices 0 to 2 filled in Guardname order. Any exception, including a non-numeric
     * regionID or userLoginID, is caught and logged, and the method returns with whatever arrays
     * were set so far.
     */
    public void DatabaseFetchvalue () {
        int totalRecord = 0;

        try {
            Connection con = connBuild();
            if (con == null) {
                // The toast is posted to the UI thread because this method runs on the AsyncTask's
                // worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PVPending_FO.this, "Network Error!!", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                String query;
                if (AdminUserValue==0){
                    // Each id goes through Integer.parseInt before it is joined into the SQL, so a
                    // non-numeric extra throws here and no query runs.
                    query = "Select COUNT(distinct FOID) as TotalRecord from PVPending_App Where RegionID="+Integer.parseInt(regionID)+" And FOID="+Integer.parseInt(userLoginID);
                }else if (AdminUserValue==2){
                    query = "Select COUNT(distinct FOID) as TotalRecord from PVPending_App Where RegionID="+Integer.parseInt(regionID)+" And " +
                            "FOID="+Integer.parseInt(userLoginID)+" OR FOID in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID="+Integer.parseInt(regionID)+
                            " And SupervisorID="+Integer.parseInt(userLoginID)+")";
                }else {
                    query = "Select COUNT(distinct FOID) as TotalRecord from PVPending_App Where RegionID="+Integer.parseInt(regionID);
                }
                PreparedStatement ps = con.prepareStatement(query);
                ResultSet rs = ps.executeQuery();
                // A COUNT returns one row. The loop keeps the last value, and totalRecord stays 0
                // if no row comes back.
                while (rs.next()) {
                    String value = rs.getString("TotalRecord");
                    totalRecord = Integer.parseInt(value);
                }

                // All three branches allocate arrays of length totalRecord. A count of 0 gives
                // empty arrays, which makes the adapter show no rows.
                if (totalRecord==1) {
                    Foname = new String[totalRecord];
                    totalPending = new String[totalRecord];
                    FoID = new String[totalRecord];
                } else if (totalRecord==0){
                    Foname = new String[0];
                    totalPending = new String[0];
                    FoID = new String[0];
                }else {
                    Foname = new String[totalRecord];
                    totalPending = new String[totalRecord];
                    FoID = new String[totalRecord];
                }

                int i = 0;

                String query1;
                if (AdminUserValue==0){
                    // The left join keeps FOIDs that have no EmployeeMaster match; for those, the
                    // name column comes back as SQL NULL. Qty is the number of pending rows for
                    // each FOID and name group.
                    query1 = "select PVPending_App.FOID,Guardname as FOName,Count(PVPending_App.FOID) AS Qty from PVPending_App " +
                            "Left Join EmployeeMaster FO On PVPending_App.FOID=FO.RefNo Where PVPending_App.RegionID="+Integer.parseInt(regionID)+
                            " And PVPending_App.FOID="+Integer.parseInt(userLoginID)+" Group By PVPending_App.FOID,Guardname Order By Guardname";
                }else if (AdminUserValue==2){
                    query1 = "Select PVPending_App.FOID,Guardname as FOName,Count(PVPending_App.FOID) AS Qty from PVPending_App " +
                            "Left Join EmployeeMaster FO On PVPending_App.FOID=FO.RefNo Where PVPending_App.RegionID="+Integer.parseInt(regionID)+
                            " And PVPending_App.FOID="+Integer.parseInt(userLoginID)+" OR PVPending_App.FOID in (Select IsNull(Refno,0) " +
                            "From EmployeeMaster Where RegionID="+Integer.parseInt(regionID)+" And SupervisorID="+Integer.parseInt(userLoginID)+") " +
                            "Group By PVPending_App.FOID,Guardname Order By Guardname ";
                }else {
                    query1 = "Select PVPending_App.FOID,Guardname as FOName,Count(PVPending_App.FOID) AS Qty from PVPending_App " +
                            "Left Join EmployeeMaster FO On PVPending_App.FOID=FO.RefNo Where PVPending_App.RegionID="+Integer.parseInt(regionID)+
                            " Group By PVPending_App.FOID,Guardname Order By Guardname";
                }
                PreparedStatement ps1 = con.prepareStatement(query1);
                ResultSet rs1 = ps1.executeQuery();
                // With a zero count the rows are never read, so the empty arrays are never
                // indexed.
                if (totalRecord > 0){
                    while (rs1.next()) {
                        String FoNameValue = rs1.getString("FoName");
                        String TotalPendingValue = rs1.getString("Qty");
                        String FoIDValue = rs1.getString("FoID");
                        // i advances only when a row is stored, so stored rows stay contiguous
                        // from index 0.
                        if (FoNameValue!=""){
                            Foname[i] = FoNameValue;
                            totalPending[i] = TotalPendingValue;
                            FoID[i] = FoIDValue;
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
        // Sets a permit-all policy for the calling thread, so StrictMode does not reject the
        // blocking network connect on that thread.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

        Connection connection = null;
        String ConnectionURL = null;

        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            // Builds a jTDS SQL Server URL that carries the database name, user and password as
            // semicolon-separated properties.
            ConnectionURL = "jdbc:jtds:" + "sqlserver://" + ip + ";databaseName=" + db + ";user=" +
                    un + ";password=" + pass + ";";
            // A missing driver class, a login failure or a network failure is logged and leaves
            // connection null, and DatabaseFetchvalue checks for that null before querying.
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
        // Copies the parallel arrays into row objects. The null check handles a fetch that failed
        // before allocating them and gives an empty list. The length comes from Foname, which
        // matches the other two arrays because DatabaseFetchvalue sizes all three together.
        List<codeLearnChapter> list = new ArrayList<>();

        int i=0;
        while (Foname != null && i<Foname.length){
            codeLearnChapter mydata = new codeLearnChapter();
            mydata.mFoname = Foname[i];
            mydata.mtotalPending = totalPending[i];
            mydata.mFoID = FoID[i];
            list.add(mydata);
            i++;
        }
        // this will return list of chapters.
        return list;
    }
    //End..

    //Custom Adapter Provide for Lesson List Page
    public class CodeLearnAdapter extends BaseAdapter {
        /**
         * Filled once when the adapter is constructed, so later changes to the arrays do not show
         * until a new adapter is set.
         */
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
            // The row position serves as its id, so ids change whenever the data is reloaded.
            return position;
        }

        /**
         * Reuses convertView when the list hands back a recycled row, so every text, visibility
         * and click listener is set again for each position rather than kept from an earlier row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            LayoutInflater layoutInflater;

            //Load Xml Layout File
            if (convertView==null){
                layoutInflater = (LayoutInflater)getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE);
                // Inflated against the parent but not attached to it, so that the ListView can
                // attach the row itself.
                view = layoutInflater.inflate(R.layout.pvpending_folist_template,parent,false);
            }else {
                view = convertView;
            }

            //Initialize Xml File With Java Program.
            final TextView foName = view.findViewById(R.id.foName);
            TextView pendingQty = view.findViewById(R.id.pendingQty);
            final TextView foID = view.findViewById(R.id.foID);
            Button show = view.findViewById(R.id.show);

            // get data from position
            codeLearnChapter currentChapter = codeLearnChapterList.get(position);
            foName.setText(currentChapter.mFoname);
            pendingQty.setText(currentChapter.mtotalPending);
            foID.setText(currentChapter.mFoID);
            // The FOID is kept in an invisible view so the click listener can read it back from
            // the same row.
            foID.setVisibility(View.INVISIBLE);

            // The listener reads foName and foID from this row's views, which were just set for
            // this position, so a recycled row still opens the right FOID. getText returns a
            // CharSequence, so these two extras are stored as CharSequence rather than String.
            show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(),PVPending.class);
                    intent.putExtra("FoID",foID.getText());
                    intent.putExtra("foName",foName.getText());
                    // Passing on the login, region, admin flag and database lets the next screen
                    // connect to the same database and apply the same scope.
                    intent.putExtra("userLoginID",userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase",ActiveDatabase);
                    startActivity(intent);
                }
            });

            return view;
        }
    }
    //End of Custom Adapter.
}
