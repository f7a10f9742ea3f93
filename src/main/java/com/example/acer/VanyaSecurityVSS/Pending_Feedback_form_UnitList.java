/*
 * Lists the units (client names) with pending feedback forms for one month that belong to a chosen
 * field officer or to officers that officer supervises, with the owning officer's name beside each
 * unit. onCreate reads the FoID, month, region, admin level and database name from the intent,
 * shows a blocking spinner and runs DatabaseFetchvalue on a background task. That method counts
 * the matching rows to size the parallel Unitname and FoName arrays, then fills them in
 * client-name order. onPostExecute then builds CodeLearnAdapter, which copies the arrays into the
 * list view.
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

public class Pending_Feedback_form_UnitList extends AppCompatActivity {

    String AdminUser,db,ip,un,pass,regionID,userLoginID,selectedDate="",monthname,FoID;
    /**
     * Parallel arrays: index k in each describes one pending form row. They stay null until the
     * fetch assigns them.
     */
    String ActiveDatabase = "",Unitname[],FoName[];
    int AdminUserValue=0;
    Intent intent;

    ListView codeLearnLessons;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending__feedback_form__unit_list);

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
        monthname = intent.getStringExtra("monthName");
        // The officer chosen on the previous screen; this screen's queries use it in place of the
        // login ID. A missing or non-numeric value makes parseInt throw inside the fetch, which
        // leaves the arrays null and the list empty.
        FoID= intent.getStringExtra("FoID");

        // Throws NumberFormatException outside any try if the AdminUser extra is missing or
        // non-numeric, so the caller must pass it on, as the officer list does.
        AdminUserValue = Integer.parseInt(AdminUser);

        progressDialog = new ProgressDialog(Pending_Feedback_form_UnitList.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Report");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);
        // The fetch runs off the main thread, and onPostExecute builds the list on the main thread
        // once the arrays are final.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseFetchvalue();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                progressDialog.dismiss();
                CodeLearnAdapter adapter = new CodeLearnAdapter();
                codeLearnLessons = (ListView)findViewById(R.id.unitlistview);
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
     * Runs on the background thread. Rows are not grouped, so a client with several pending forms
     * in the month appears once per form. Any exception ends the method, and the arrays keep what
     * they held.
     */
    public void DatabaseFetchvalue() {

        try
        {
            int CountRecord=0;
            Connection con = connBuild();
            if (con == null)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Pending_Feedback_form_UnitList.this,"Network Error!!", Toast.LENGTH_LONG).show();
                    }
                });
            }
            else
            {
                // Units of the selected FO and of the FOs they supervise
                String SQL="Select count(*) as TotalRecord From PendingFeedBackForm_App where Regionid="+ Integer.parseInt(regionID)+" And ISNULL(monthname,'')=? And (FOID="+ Integer.parseInt(FoID) +" OR FOID in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID="+ Integer.parseInt(regionID) +" And SupervisorID="+ Integer.parseInt(FoID)+"))";
                // The count query and the list query share the same WHERE clause and month
                // parameter, so CountRecord equals the number of rows the list query returns and
                // the arrays fit exactly; for example, 4 pending forms give arrays of length 4.
                PreparedStatement ps = con.prepareStatement(SQL);
                ps.setString(1, monthname);
                ResultSet rs = ps.executeQuery();

                if (rs.next())
                {
                    CountRecord = Integer.parseInt(rs.getString("TotalRecord"));
                }

                // Each branch allocates arrays of length CountRecord; a count of 0 gives empty
                // arrays and an empty list.
                if(CountRecord == 1)
                {
                    Unitname = new String[CountRecord];
                    FoName = new String[CountRecord];
                }
                else if (CountRecord == 0)
                {
                    Unitname = new String[0];
                    FoName = new String[0];
                }
                else
                {
                    Unitname = new String[CountRecord];
                    FoName = new String[CountRecord];
                }

                // FoName shows which officer owns each unit: the chosen one or one they supervise.
                PreparedStatement ps1 = con.prepareStatement("Select Clientname,FoName From PendingFeedBackForm_App where Regionid="+ Integer.parseInt(regionID)+" And ISNULL(monthname,'')=? And (FOID="+ Integer.parseInt(FoID) +" OR FOID in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID="+ Integer.parseInt(regionID) +" And SupervisorID="+ Integer.parseInt(FoID)+")) Order By Clientname");
                ps1.setString(1, monthname);
                ResultSet rs1 = ps1.executeQuery();


                // k advances only for kept rows, so the arrays fill from index 0 with no gaps.
                int k=0;


                // Skipped at zero, so nothing is written into the zero-length arrays.
                if (CountRecord > 0)
                {

                    while (rs1.next())
                    {
                        String unit = "",foName="";

                        unit = rs1.getString("Clientname");
                        foName=rs1.getString("FoName");

                        if(unit!="")
                        {
                            Unitname[k]=unit;
                            FoName[k]=foName;
                            k = k+1;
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
     * Opens a jTDS SQL Server connection from the ip, db, un and pass fields; on a missing driver
     * or a failed connection it logs the error and returns null, which the fetch reports with a
     * toast.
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
     * Builds one codeLearnChapter per index. The null check in the loop condition turns a failed
     * fetch into an empty list, and Unitname.length bounds both arrays because they are allocated
     * together.
     */
    public List<codeLearnChapter> getDataForListView() {

        List<codeLearnChapter> codeLearnChapterList = new ArrayList<>();
        for(Integer i=0;Unitname != null && i<Unitname.length;i++)
        {
            codeLearnChapter chapter = new codeLearnChapter();
            chapter.mUnitname = Unitname[i];
            chapter.mFoName = FoName[i];
            codeLearnChapterList.add(chapter);
        }
        return codeLearnChapterList;
    }


    public class codeLearnChapter {
        String mUnitname,mFoName;
    }


    /**
     * Reads its data once, in the field initializer at construction, which is why it is created
     * only after the fetch finishes.
     */
    public class CodeLearnAdapter extends BaseAdapter{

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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is passed in; both text fields are then
            // overwritten, so reused rows show no old values.
            if (convertView  == null){
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView =  layoutInflater.inflate(R.layout.pending_feedback_form_unitlist_template,parent,false);
            }
            TextView unitName=(TextView)convertView.findViewById(R.id.unitName);
            TextView foName=(TextView)convertView.findViewById(R.id.foname);

            codeLearnChapter chapter = codeLearnChapterList.get(position);
            unitName.setText(chapter.mUnitname);
            foName.setText(chapter.mFoName);
            return convertView;
        }
    }
}
