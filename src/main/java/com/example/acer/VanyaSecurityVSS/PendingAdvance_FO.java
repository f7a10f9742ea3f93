/*
 * Shows each field officer's summed pending advance balance from the Advance_App table, with a
 * button on each row that opens PendingAdvance for that officer. onCreate reads the login, region,
 * role and database name from the launching intent, shows a blocking spinner and starts a
 * background task that calls DatabaseFetchvalue. That method opens a jTDS SQL Server connection
 * through connBuild and counts the distinct officers. It then sizes the parallel arrays Foname,
 * totalPending and FoID to that count and fills them from a grouped query. Only after the task
 * finishes does onPostExecute build CodeLearnAdapter, which copies those arrays into row objects
 * through getDataForListView.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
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

public class PendingAdvance_FO extends AppCompatActivity {
    ProgressDialog progressDialog;
    ListView codeLearnLessons;
    Intent intent;
    String userLoginID,regionID;
    String AdminUser;
    /**
     * db takes the ActiveDatabase extra and, together with ip, un and pass from string resources,
     * forms the connection URL in connBuild.
     */
    String db ;
    String ActiveDatabase="";
    String ip ;
    String un;
    String pass;
    /**
     * Foname, totalPending and FoID are parallel arrays: index i of each describes the same
     * officer row. DatabaseFetchvalue writes them on the worker thread and getDataForListView
     * reads them on the UI thread.
     */
    String[] Foname;
    String[] totalPending;
    String[] FoID;
    String monthName;
    /**
     * Role code parsed from the AdminUser extra. 0 restricts the queries to the logged-in officer,
     * 2 adds officers supervised by that user, and any other value covers every officer in the
     * region with a non-zero FOID.
     */
    int AdminUserValue=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_advance__fo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActiveDatabase=this.getIntent().getStringExtra("ActiveDatabase");
        db = ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);
        intent=getIntent();
        userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");
        AdminUser = intent.getStringExtra("AdminUser");
        // Integer.parseInt throws NumberFormatException if the extra is missing or not numeric, so
        // the launching activity must pass AdminUser as digit text.
        AdminUserValue = Integer.parseInt(AdminUser);
        progressDialog=new ProgressDialog(PendingAdvance_FO.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Report");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // Not cancelable, so the user cannot dismiss the spinner and reach the list before the
        // background query has filled the arrays.
        progressDialog.setCancelable(false);
        // The database work runs off the UI thread. onPostExecute runs back on the UI thread,
        // where dismissing the dialog and setting the adapter are allowed.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... Void) {
                DatabaseFetchvalue();
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                progressDialog.dismiss();
                // The adapter reads the arrays in its constructor, so it must be created only
                // after DatabaseFetchvalue returns. If the connection failed, the arrays are still
                // null and the list shows no rows.
                CodeLearnAdapter adapter=new CodeLearnAdapter();
                codeLearnLessons = (ListView)findViewById(R.id.folistview);
                codeLearnLessons.setAdapter(adapter);
            }
        }.execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Runs on the worker thread and issues two queries with the same role-dependent filter. The
     * first counts distinct FOIDs to size the arrays. The second returns one row per officer with
     * Sum(Balance). Any exception is logged and leaves the arrays filled only as far as the loop
     * got.
     */
    public void DatabaseFetchvalue()
    {
        String query;
        try
        {
            Connection con = connBuild();		// Connect to database
            // connBuild returns null on failure. The toast has to be posted to the UI thread
            // because this code runs inside doInBackground.
            if (con == null)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PendingAdvance_FO.this, "Network Error!!", Toast.LENGTH_LONG).show();
                    }
                });
            }
            else
            {
                // Example: regionID "4", userLoginID "17" and role 0 give a count of 0 or 1, since
                // only FOID 17 can match.
                if (AdminUserValue == 0) {
                    query = "Select COUNT(distinct FOID) as TotalRecord from Advance_App Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID)+"";
                }
                else if (AdminUserValue == 2) {
                    // Role 2 also counts officers whose EmployeeMaster row names this user as
                    // SupervisorID in the same region. IsNull turns a missing Refno into 0.
                    query = "Select COUNT(distinct FOID) as TotalRecord from Advance_App Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + " OR FOID in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID=" + Integer.parseInt(regionID) + " And SupervisorID=" + Integer.parseInt(userLoginID) + ")";
                }
                else {
                    // isnull(FOID,0)<>0 drops rows whose FOID is null or 0.
                    query = "Select COUNT(distinct FOID) as TotalRecord from Advance_App Where RegionID=" + Integer.parseInt(regionID) + " And isnull(FOID,0)<>0";
                }

                PreparedStatement stmt = con.prepareStatement(query);
                ResultSet rs = stmt.executeQuery();
                //This Query used For counting Record
                int i = 0;
                int TotalRec = 0;
                // If the count query returns no row, TotalRec stays 0. The count is read as a
                // string and then parsed.
                if (rs.next())
                    TotalRec = Integer.parseInt(rs.getString("TotalRecord"));
                // Every branch allocates arrays of length TotalRec. A count of 0 gives empty
                // arrays, so the adapter gets no rows.
                if (TotalRec == 1) {
                    Foname = new String[TotalRec];
                    totalPending = new String[TotalRec];
                    FoID = new String[TotalRec];
                }else if(TotalRec==0){
                    Foname = new String[0];
                    totalPending = new String[0];
                    FoID = new String[0];
                } else {
                    Foname = new String[TotalRec];
                    totalPending = new String[TotalRec];
                    FoID = new String[TotalRec];
                }
                // Same filters as the count query, grouped by officer id and name and sorted by
                // name, so the array order is the order shown in the list.
                if (AdminUserValue == 0) {
                    query = "select Advance_App.FOID,Guardname as FOName,Sum(Balance) as Balance from Advance_App Left Join EmployeeMaster FO On Advance_App.FOID=FO.RefNo Where Advance_App.RegionID=" + Integer.parseInt(regionID) + " And Advance_App.FOID=" + Integer.parseInt(userLoginID) + " Group By Advance_App.FOID,Guardname Order By Guardname";
                }
                else if (AdminUserValue == 2) {
                    query = "Select Advance_App.FOID,Guardname as FOName,Sum(Balance) as Balance from Advance_App Left Join EmployeeMaster FO On Advance_App.FOID=FO.RefNo Where Advance_App.RegionID=" + Integer.parseInt(regionID) + " And Advance_App.FOID=" + Integer.parseInt(userLoginID) + " OR Advance_App.FOID in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID=" + Integer.parseInt(regionID) + " And SupervisorID=" + Integer.parseInt(userLoginID) + ") Group By Advance_App.FOID,Guardname Order By Guardname ";
                }else {
                    query = "Select Advance_App.FOID,Guardname as FOName,Sum(Balance) as Balance from Advance_App Left Join EmployeeMaster FO On Advance_App.FOID=FO.RefNo Where Advance_App.RegionID=" + Integer.parseInt(regionID) + "  And isnull(Advance_App.FOID,0)<>0 Group By Advance_App.FOID,Guardname Order By Guardname";
                }
                stmt = con.prepareStatement(query);
                rs = stmt.executeQuery();
                // When the count is zero the result set is not read. i is the next free slot in
                // the three arrays.
                if (TotalRec > 0) {
                    while (rs.next()) {
                        String FoNameValue = rs.getString("FoName");
                        String TotalPendingValue = rs.getString("Balance");
                        String FoIDValue = rs.getString("FoID");
                        if (FoNameValue != "") {
                            Foname[i] = FoNameValue;
                            totalPending[i] = TotalPendingValue;
                            FoID[i] = FoIDValue;
                            i++;
                        }
                    }
                }
                con.close();
            }
        }
        catch (Exception ex)
        {
            // Errors are only logged, so after a failed query the user sees an empty or partly
            // filled list rather than a message.
            Log.e("Error", ex.getMessage());
        }
    }

    /**
     * Returns an open jTDS connection to SQL Server, or null if the driver class cannot be loaded
     * or the connection fails; each failure is logged and swallowed. Before connecting, it relaxes
     * the StrictMode policy of the calling thread to permit all operations.
     */
    @SuppressLint("NewApi")
    public Connection connBuild()
    {
        java.sql.Connection con = null;
        String ConnURL = null;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try
        {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            // The server, database name, user and password are joined as semicolon-separated jTDS
            // properties after the server part of the URL.
            ConnURL="jdbc:jtds:sqlserver://"+ip+";databaseName="+db+";user="+un+";password="+pass+";";
            con = DriverManager.getConnection(ConnURL);
        }
        catch (SQLException se)
        {
            Log.e("Error", se.getMessage());
        }
        catch (ClassNotFoundException e)
        {
            Log.e("Error", e.getMessage());
        }
        catch (Exception e)
        {
            Log.e("Error", e.getMessage());
        }
        return con;
    }
    /**
     * Copies the parallel arrays into one codeLearnChapter per index. A null Foname, left when the
     * fetch never reached allocation, yields an empty list instead of an exception.
     */
    public List<codeLearnChapter> getDataForListView() {
        List<codeLearnChapter> lessons = new ArrayList<codeLearnChapter>();
        for (int i = 0; Foname != null && i < Foname.length; i++) {
            codeLearnChapter item = new codeLearnChapter();
            item.mFoname=Foname[i];
            item.mtotalPending=totalPending[i];
            item.mFoID=FoID[i];
            lessons.add(item);
        }
        return lessons;

    }

    /**
     * One list row: the officer name, the pending balance as the text returned by the database,
     * and the officer id.
     */
    public class codeLearnChapter {
        String mFoname ;
        String mtotalPending;
        String mFoID;
    }

    /**
     * Serves a snapshot of the rows taken at construction. Later changes to the arrays are not
     * seen.
     */
    public class CodeLearnAdapter extends BaseAdapter {
        List<codeLearnChapter> codeLearnChapterList;
        //hold a list of all field officers with their pending balance

        public CodeLearnAdapter() {

            codeLearnChapterList = getDataForListView();
        }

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

            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row view when the list offers one and inflates the template only
            // otherwise. Every field is set on each call, because a recycled view still holds
            // another row's text.
            View view= convertView;

            if(view == null){
                // LayoutInflator is a service class that instantiates a layout XML file.
                LayoutInflater inflator = (LayoutInflater)  //for inflater layout in view
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view=inflator.inflate(R.layout.pending_advance_fo_list_template, parent, false);
            }

            final TextView foName=(TextView) view.findViewById(R.id.foName);
            final TextView pendingBalance=(TextView) view.findViewById(R.id.pendingBalance);
            final TextView foID=(TextView) view.findViewById(R.id.foID);
            final Button show =(Button) view.findViewById(R.id.show);
            codeLearnChapter item= codeLearnChapterList.get(position);

            foName.setText(item.mFoname);
            pendingBalance.setText(item.mtotalPending);
            foID.setText(item.mFoID);
            // The id stays in a hidden view so the click handler can read it back. INVISIBLE still
            // reserves layout space for it.
            foID.setVisibility(View.INVISIBLE);
            // A new listener replaces the old one on each bind, so a recycled view always opens
            // the officer it currently shows.
            show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Forwards the login, region, role and database extras unchanged, so
                    // PendingAdvance can query the same database with the same context.
                    Intent intent = new Intent(getApplicationContext(),PendingAdvance.class);
                    intent.putExtra("FoID",foID.getText());
                    intent.putExtra("foName",foName.getText());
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
}
