/*
 * Lists field officers together with how many unit agreements are recorded against each as
 * expiring, and opens UnitAggremetExpiry for the officer whose row is tapped. The background fetch
 * first executes a stored procedure chosen by the admin flag, passing the region and login id. It
 * then counts distinct FOID values in UnitAggrementExpire_App to size three parallel arrays and
 * reads one grouped count per officer into them. onPostExecute builds the adapter from those
 * arrays on the UI thread.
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class UnitAggrementExpiry_FO extends AppCompatActivity {
    Intent intent;
    String ip;
    String un;
    String pass;
    String db;
    ProgressDialog progressDialog;
    String[] Foname;
    /**
     * The per-officer Qty value, kept as text and shown as-is in the row.
     */
    String[] totalPending;
    String[] FoID;
    ListView codeLearnLessons;
    String userLoginID;
    String regionID;
    String AdminUser;
    String ActiveDatabase="";
    int AdminUserValue=0;
    String monthName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_aggrement_expiry__fo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActiveDatabase= getIntent().getStringExtra("ActiveDatabase");
        db=ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);
        intent = getIntent();
        userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");
        AdminUser= intent.getStringExtra("AdminUser");
        // Parsing throws when the extra is missing or not numeric; only 1 selects the admin
        // procedure.
        AdminUserValue= Integer.parseInt(AdminUser);
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Report");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);
        // The fetch runs off the main thread, and onPostExecute builds the list on the UI thread
        // once it returns.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                DatabaseFetchvalue();
                return null;
            }
            protected void onPostExecute(Void result) {
                progressDialog.dismiss();
                CodeLearnAdapter adapter=new CodeLearnAdapter();
                codeLearnLessons=(ListView)findViewById(R.id.folistview);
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
     * Runs on the background thread with a single connection, in a fixed order: procedure, then
     * count, then grouped rows. Any exception is logged and swallowed, and a null connection shows
     * a toast on the UI thread instead.
     */
    public void DatabaseFetchvalue() {
        try {
            Connection con = connBuild();
            if (con == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(UnitAggrementExpiry_FO.this, "Network Error!!", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                int TotalRecod = 0;
                String query = "";
                if(AdminUserValue==1)
                {
                    // The procedure takes the region id and then the login id, both parsed to int,
                    // so a non-numeric extra throws into the catch.
                    query= "Exec PROC_UnitAggrementExpire_Admin_App "+ Integer.parseInt(regionID)+ ","+ Integer.parseInt(userLoginID);
                }
                else
                {
                    query= "Exec PROC_UnitAggrementExpire_Supervisor_App "+ Integer.parseInt(regionID) +","+ Integer.parseInt(userLoginID);
                }
                // runs the report procedure before reading UnitAggrementExpire_App
                Statement stmt1 = con.createStatement();
                stmt1.executeUpdate(query);

                // The distinct-FOID count sets the array length; for example, a count of 4 gives
                // three arrays of length 4.
                String query1 = "Select COUNT(distinct FOID ) as TotalRecord from UnitAggrementExpire_App";
                PreparedStatement ps1 = con.prepareStatement(query1);
                ResultSet rs1 = ps1.executeQuery();
                if (rs1.next()) {
                    TotalRecod = Integer.parseInt(rs1.getString("TotalRecord"));
                } else {
                    TotalRecod = 0;
                }
                if (TotalRecod == 1) {
                    Foname = new String[TotalRecod];
                    totalPending = new String[TotalRecod];
                    FoID = new String[TotalRecod];
                } else if (TotalRecod == 0) {
                    Foname = new String[0];
                    totalPending = new String[0];
                    FoID = new String[0];
                } else {
                    Foname = new String[TotalRecod];
                    totalPending = new String[TotalRecod];
                    FoID = new String[TotalRecod];
                }

                // Produces one row per FOID and Guardname pair, with Qty as the number of rows for
                // that FOID; an FOID with 3 rows yields Qty 3. The left join keeps FOIDs that have
                // no matching EmployeeMaster RefNo, giving them a null name, and the rows are
                // sorted by name.
                String query4 = "Select UnitAggrementExpire_App.FOID,Guardname as FOName,COUNT(UnitAggrementExpire_App.foid) as Qty from UnitAggrementExpire_App Left Join EmployeeMaster FO On UnitAggrementExpire_App.FOID=FO.RefNo Group by UnitAggrementExpire_App.FOID,Guardname Order By Guardname";
                PreparedStatement ps2 = con.prepareStatement(query4);
                ResultSet rs4 = ps2.executeQuery();
                String fo = "", forefno = "", totalPendingCount = "";
                int count = 0;
                // Relies on the grouped query returning no more rows than the distinct-FOID count,
                // so that count stays within the array length.
                if (TotalRecod > 0) {
                    while (rs4.next()) {
                        fo = rs4.getString("FoName");
                        totalPendingCount = rs4.getString("Qty");
                        forefno = rs4.getString("FoID");

                        if (fo != "") {
                            Foname[count] = fo;
                            totalPending[count] = totalPendingCount;
                            FoID[count] = forefno;
                            count++;
                        }
                    }
                }
                con.close();
            }
        }
        catch (Exception exc) {
            Log.e("Error", exc.getMessage());
        }
    }

    @SuppressLint("NewApi")
    public Connection connBuild(){
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection con = null;
        String ConnURL = null;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConnURL = "jdbc:jtds:sqlserver://" + ip + ";databaseName=" +db+";user=" + un + ";password=" + pass + ";";
            con = DriverManager.getConnection(ConnURL);
        }catch (SQLException se){
            Log.e("Error", se.getMessage());
        }catch (ClassNotFoundException e){
            Log.e("Error", e.getMessage());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        return con;
    }

    /**
     * Holds one list row, copied from the same index of the three arrays.
     */
    public class codeLearnChapter {
        String mFoname;
        String mtotalPending;
        String mFoID;
    }

    /**
     * Returns an empty list when Foname is null, that is, when the fetch failed before allocating
     * the arrays; otherwise it builds one entry per index.
     */
    public List<codeLearnChapter>getDataForListView() {
        List<codeLearnChapter> CIDList = new ArrayList<codeLearnChapter>();
        for (int i=0;Foname != null && i<Foname.length;i++)
        {
            codeLearnChapter codeLearnObj = new codeLearnChapter();
            codeLearnObj.mFoname=Foname[i];
            codeLearnObj.mtotalPending=totalPending[i];
            codeLearnObj.mFoID=FoID[i];
            CIDList.add(codeLearnObj);
        }
        return CIDList;
    }
    public class CodeLearnAdapter extends BaseAdapter {
        /**
         * The list is taken once, at construction, from the arrays as they stand after the fetch.
         */
        List<codeLearnChapter> codeLearnChapterList = getDataForListView();
        @Override
        public int getCount() {
            return codeLearnChapterList.size();
        }
        @Override
        public codeLearnChapter getItem(int i) {
            return codeLearnChapterList.get(i);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row view is reused, and a new one is inflated only when none is passed
            // in.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.unit_aggrement_expiry_folist_template, viewGroup, false);
            }
            final TextView foName = (TextView) view.findViewById(R.id.foName);
            final TextView totalPendingView = (TextView) view.findViewById(R.id.pendingQty);
            final TextView foID = (TextView) view.findViewById(R.id.foID);
            final Button show=(Button)view.findViewById(R.id.show);
            codeLearnChapter c = codeLearnChapterList.get(i);
            foName.setText(c.mFoname);
            totalPendingView.setText(c.mtotalPending);
            foID.setText(c.mFoID);
            // The id is kept in the hidden view so the click handler can read it for this row.
            foID.setVisibility(View.INVISIBLE);
            // Forwards the officer id and name together with the session extras, so the detail
            // screen receives the same region, login, admin flag and database.
            show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(),UnitAggremetExpiry.class);
                    intent.putExtra("FoID",foID.getText());
                    intent.putExtra("foName",foName.getText());
                    intent.putExtra("userLoginID",userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase" ,ActiveDatabase);
                    startActivity(intent);

                }
            });
            return view;
        }
    }
}
