/*
 * Lists each field officer who has pending feedback forms for one month, with that officer's form
 * count, and opens the unit list for the officer the user picks. onCreate reads the database name,
 * login, region, admin level and month from the launching intent, shows a blocking spinner and
 * runs DatabaseFetchvalue on a background task. DatabaseFetchvalue first counts the distinct
 * officers to size the parallel arrays Foname, totalPending and FoID, then fills them from a
 * grouped query. When the task ends, CodeLearnAdapter copies those arrays into the list view
 * through getDataForListView, so the arrays must be filled before the adapter is built.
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

public class Pending_Feedback_form_FOlist extends AppCompatActivity {

    /**
     * db comes from the ActiveDatabase extra and ip, un and pass come from string resources; the
     * other values are intent extras that are passed on unchanged to the unit list.
     */
    String db,ip,un,pass, monthName,userLoginID,regionID,AdminUser ;
    String ActiveDatabase="";
    Intent intent;
    /**
     * Parallel arrays: index k in each describes the same officer. They stay null until
     * DatabaseFetchvalue assigns them.
     */
    String Foname[],totalPending[],FoID[];
    /**
     * Parsed admin level that decides which officers the queries cover: 0 and 2 have their own
     * queries, and any other value covers the whole region.
     */
    int AdminUserValue = 0;

    ListView codeLearnLessons;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending__feedback_form__folist);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActiveDatabase = getIntent().getStringExtra("ActiveDatabase");
        db= ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        intent = getIntent();
        userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");
        AdminUser = intent.getStringExtra("AdminUser");
        monthName = intent.getStringExtra("monthName");

        // Integer.parseInt throws NumberFormatException here, outside any try, if the AdminUser
        // extra is missing or not numeric, so the caller must always supply it.
        AdminUserValue = Integer.parseInt(AdminUser);

        progressDialog = new ProgressDialog(Pending_Feedback_form_FOlist.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Report");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // Not cancelable, so the user can't dismiss the spinner while the query runs.
        progressDialog.setCancelable(false);
        // doInBackground does the database work off the main thread, and onPostExecute runs back
        // on the main thread, so the list is built only after the arrays hold their final values.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseFetchvalue();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The dialog is dismissed even when the fetch failed; in that case the arrays may
                // still be null and the adapter shows an empty list.
                progressDialog.dismiss();
                CodeLearnAdapter adapter = new CodeLearnAdapter();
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
     * Runs on the background thread. For the current admin level it builds a count query and a
     * list query, each with the month bound as the single ? parameter; region and officer IDs are
     * parsed to integers and placed in the SQL text. Any exception ends the method, and the arrays
     * keep whatever they held.
     */
    public void DatabaseFetchvalue() {

        try
        {
            int CountRecord=0;
            // A null connection means connBuild has already logged the cause; the toast is posted
            // through runOnUiThread because this code is not on the main thread.
            Connection con = connBuild();
            if (con == null)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Pending_Feedback_form_FOlist.this,"Network Error!!", Toast.LENGTH_LONG).show();
                    }
                });
            }
            else
            {
                String SQL="";

                // 0: only the logged-in FO, 2: the FO and the FOs they supervise, otherwise: every FO in the region
                if (AdminUserValue==0)
                {
                    // Counts distinct FoIDs by grouping inside a subquery, so the count matches
                    // the number of rows that the grouped list query below returns for the same
                    // filter. For example, three officers with 5, 2 and 1 forms give TotalRecord
                    // 3.
                    SQL="Select Count(*) as TotalRecord from (Select FoID as TotalRecord from PendingFeedBackForm_App where ISNULL(FOID,0)="+ Integer.parseInt(userLoginID) +" and Regionid="+ Integer.parseInt(regionID)+" And ISNULL(monthname,'')=? Group By FoID) as T";
                }
                else if (AdminUserValue==2)
                {
                    SQL="Select Count(*) as TotalRecord from (Select FoID as TotalRecord from PendingFeedBackForm_App where Regionid="+ Integer.parseInt(regionID)+" And ISNULL(monthname,'')=? AND (FOID="+ Integer.parseInt(userLoginID) +" OR FOID in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID="+ Integer.parseInt(regionID) +" And SupervisorID="+ Integer.parseInt(userLoginID)+")) Group By FoID) as T";
                }
                else
                {
                    SQL="Select Count(*) as TotalRecord from (Select FoID as TotalRecord from PendingFeedBackForm_App where ISNULL(FOID,0)<>0 and Regionid="+ Integer.parseInt(regionID)+" And ISNULL(monthname,'')=? Group By FoID) as T";
                }


                PreparedStatement psCount = con.prepareStatement(SQL);
                psCount.setString(1, monthName);
                ResultSet rsCount = psCount.executeQuery();

                if (rsCount.next())
                {
                    CountRecord = Integer.parseInt(rsCount.getString("TotalRecord"));
                }

                // All three branches allocate arrays of length CountRecord; a count of 0 gives
                // empty arrays, so getDataForListView yields no rows.
                if(CountRecord == 1)
                {
                    Foname = new String[CountRecord];
                    totalPending = new String[CountRecord];
                    FoID = new String[CountRecord];
                }
                else if (CountRecord == 0)
                {
                    Foname = new String[0];
                    totalPending = new String[0];
                    FoID = new String[0];
                }
                else
                {
                    Foname = new String[CountRecord];
                    totalPending = new String[CountRecord];
                    FoID= new String[CountRecord];
                }


                if (AdminUserValue==0)
                {
                    // Uses the same filters as the matching count query, grouped by name and ID
                    // and sorted by FoName; Total is that officer's number of pending forms, e.g.
                    // 5.
                    SQL="Select FoName,COUNT(*) as Total,FoID from PendingFeedBackForm_App where ISNULL(FOID,0)= " + Integer.parseInt(userLoginID) + " And ISNULL(monthname,'')=? and Regionid="+ Integer.parseInt(regionID)+" Group By FoName,FoID Order By FoName";
                }
                else if (AdminUserValue==2)
                {
                    SQL="Select FoName,COUNT(*) as Total,FoID from PendingFeedBackForm_App where  Regionid="+ Integer.parseInt(regionID)+" And ISNULL(monthname,'')=? AND (FOID="+ Integer.parseInt(userLoginID) +" OR FOID in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID="+ Integer.parseInt(regionID) +" And SupervisorID="+ Integer.parseInt(userLoginID)+"))  Group By FoName,FoID Order By FoName";
                }
                else
                {
                    SQL="Select FoName,COUNT(*) as Total,FoID from PendingFeedBackForm_App where ISNULL(FOID,0)<>0 and Regionid="+ Integer.parseInt(regionID)+" And ISNULL(monthname,'')=? Group By FoName,FoID Order By FoName";
                }

                PreparedStatement ps = con.prepareStatement(SQL);
                ps.setString(1, monthName);
                ResultSet rs = ps.executeQuery();
                // k is the next free slot and advances only when a row is kept, so the kept rows
                // fill the arrays from index 0 with no gaps.
                int k=0;
                // Skipped when the count is 0, so nothing is written into the empty arrays. The
                // loop relies on the list query returning no more rows than CountRecord, which
                // follows from both queries sharing the same filter and grouping.
                if (CountRecord > 0)
                {
                    while (rs.next())
                    {
                        String FoNameValue = "",TotalPendingValue="",FoIDValue="";

                        FoNameValue = rs.getString("FoName");
                        TotalPendingValue = rs.getString("Total");
                        FoIDValue = rs.getString("FoID");

                        if(FoNameValue!="")
                        {
                            Foname[k]=FoNameValue;
                            totalPending[k]=TotalPendingValue;
                            FoID[k]=FoIDValue;
                            k=k+1;
                        }
                    }
                }
                con.close();
            }
        }
        catch (Exception e)
        {
            Log.e("Error",e.getMessage());
        }
    }

    /**
     * Opens a jTDS SQL Server connection from the ip, db, un and pass fields. If the driver class
     * is missing or the connection fails, it logs the error and returns null, so callers must
     * check for null.
     */
    @SuppressLint("NewApi")
    public Connection connBuild()
    {
        Connection con = null;
        // Allows the JDBC connection to be opened regardless of the calling thread
        StrictMode.ThreadPolicy pol = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(pol);
        try
        {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            // Settings follow the server address as semicolon-separated name=value properties in
            // the URL.
            con = DriverManager.getConnection("jdbc:jtds:"+"sqlserver"+"://"+ip+";databaseName="+db+";user="+un+";password="+pass+";");
        }
        catch (SQLException se)
        {
            Log.e("Error",se.getMessage());
        }
        catch (ClassNotFoundException e)
        {
            Log.e("Error",e.getMessage());
        }
        catch (Exception e)
        {
            Log.e("Error",e.getMessage());
        }
        return con;
    }

    /**
     * Builds one codeLearnChapter per array index. The null check in the loop condition turns a
     * failed or skipped fetch into an empty list. The loop is bounded by Foname.length only, which
     * works because all three arrays are allocated together with the same length.
     */
    public List<codeLearnChapter> getDataForListView() {

        List<codeLearnChapter> codeLearnChapterList = new ArrayList<>();
        for(Integer i=0;Foname != null && i<Foname.length;i++)
        {
            codeLearnChapter chapter = new codeLearnChapter();
            chapter.mFoname = Foname[i];
            chapter.mtotalPending = totalPending[i];
            chapter.mFoID = FoID[i];
            codeLearnChapterList.add(chapter);
        }
        return codeLearnChapterList;
    }


    /**
     * Holds one row's values as the strings read from the result set.
     */
    public class codeLearnChapter {
        String mFoname,mtotalPending,mFoID;
    }


    /**
     * Shows a snapshot taken when the adapter is constructed; later changes to the arrays do not
     * appear until a new adapter is set.
     */
    public class CodeLearnAdapter extends BaseAdapter{

        /**
         * This field initializer runs at construction, which is why the adapter is created only in
         * onPostExecute.
         */
        List<codeLearnChapter> codeLearnChapterList =  getDataForListView();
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a row only when the ListView has no recycled view to pass in; every field
            // is then overwritten, so reused rows show no old values.
            if (convertView  == null){
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView =  layoutInflater.inflate(R.layout.pending_feedback_form_folist_template,parent,false);
            }
            TextView foName=(TextView)convertView.findViewById(R.id.foName);
            TextView pendingQty=(TextView)convertView.findViewById(R.id.pendingQty);
            final TextView foID=(TextView)convertView.findViewById(R.id.foID);
            Button show=(Button)convertView.findViewById(R.id.show);

            codeLearnChapter chapter = codeLearnChapterList.get(position);
            foName.setText(chapter.mFoname);
            pendingQty.setText(chapter.mtotalPending);
            foID.setText(chapter.mFoID);

            // INVISIBLE keeps the ID text in the row, where the click handler reads it, while
            // hiding it from the user.
            foID.setVisibility(View.INVISIBLE);

            show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the unit list for this row's officer, taking the FoID from the hidden
                    // text view and passing on the month, database and login context so the next
                    // screen can connect and query on its own.
                    Intent intent=new Intent(getApplicationContext(),Pending_Feedback_form_UnitList.class);
                    intent.putExtra("monthName",monthName);
                    intent.putExtra("FoID",foID.getText());

                    intent.putExtra("userLoginID",userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase",ActiveDatabase);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

}
