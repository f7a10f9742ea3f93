/*
 * Lists field officers in a region with their uniform, shoe and jacket turnout counts, read from
 * SQL Server through a jTDS JDBC connection. onCreate takes the login id, region id, admin flag
 * and database name from the launching intent, shows a spinner that cannot be cancelled, and runs
 * DatabaseFetchvalue on a background task. That method fills five parallel arrays, and
 * onPostExecute then wraps them in a CodeLearnAdapter for the list view. An admin flag of 1
 * filters by region only; any other value narrows the rows to the user and the employees they
 * supervise. Each row's three buttons open TurnOut_Detail for that officer and item.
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

public class Turnout_FoList extends AppCompatActivity {
    Intent intent;
    String ip;
    String un;
    String pass;
    String db;
    ProgressDialog progressDialog;
    /**
     * Parallel arrays indexed by the same row position, sized from the distinct-FOID count;
     * written on the background thread by DatabaseFetchvalue and read on the UI thread by
     * getDataForListView only after the task finishes.
     */
    String[] Foname;
    String[] Shoes;
    String[] Jacket;
    String[] Uniform;
    String[] FoID;
    ListView codeLearnLessons;
    String userLoginID;
    String regionID;
    String AdminUser;
    String ActiveDatabase="";
    int AdminUserValue=0;
    String TT;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turnout__fo_list);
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
        // Integer.parseInt throws when the extra is missing or not numeric, so callers must pass
        // AdminUser as a number string; only 1 selects the admin queries.
        AdminUserValue= Integer.parseInt(AdminUser);
        getSupportActionBar().setTitle("TurnOut Report");
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Report");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);
        // The database work runs off the main thread, and onPostExecute runs on the UI thread
        // after doInBackground returns, so the adapter reads the arrays only once the fetch is
        // done or has failed.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                DatabaseFetchvalue();
                return null;
            }
            protected void onPostExecute(Void result) {
                progressDialog.dismiss();
                // If the fetch failed before allocating the arrays, Foname is still null and the
                // adapter gets an empty list, so the screen shows no rows instead of crashing.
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
     * Runs two queries on one connection: the first counts distinct FOID values to size the
     * arrays, and the second reads the rows ordered by FoName and packs them into those arrays
     * from index 0. Any exception is logged and swallowed, which leaves the arrays as they were at
     * that moment.
     */
    public void DatabaseFetchvalue() {
        try {
            Connection con = connBuild();
            if (con == null) {
                // Toasts must be shown from the UI thread, and this method runs on the background
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Turnout_FoList.this, "Network Error!!", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                int TotalRecod = 0;
                String query="";
                if (AdminUserValue==1)
                {
                    query = "Select COUNT(distinct FOID ) as TotalRecord from TurnoutReport Where RegionID=" + Integer.parseInt(regionID);
                }
                else
                {
                    // Matches rows where RegionID is the region and FOID is the user, or where
                    // FOID is one of the Refno values of EmployeeMaster rows in the region whose
                    // SupervisorID is the user, with a null Refno read as 0. Both ids are parsed
                    // to int before concatenation, so a non-numeric value throws into the catch
                    // below.
                    query = "Select COUNT(distinct FOID ) as TotalRecord from TurnoutReport Where RegionID=" + Integer.parseInt(regionID) + " ANd FOID=" + Integer.parseInt(userLoginID) + " OR FOID in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID =" + Integer.parseInt(regionID) + " And SupervisorID=" + Integer.parseInt(userLoginID) + ")";
                }
                PreparedStatement ps1 = con.prepareStatement(query);
                ResultSet rs1 = ps1.executeQuery();
                if (rs1.next()) {
                    // The count comes back as text and is parsed; COUNT always yields one row, so
                    // the else branch only applies if the driver returns none.
                    TotalRecod = Integer.parseInt(rs1.getString("TotalRecord"));
                } else {
                    TotalRecod = 0;
                }
                // Every branch allocates arrays of length TotalRecod; for example, a count of 3
                // gives five arrays of length 3, and 0 gives empty arrays.
                if (TotalRecod == 1) {
                    Foname = new String[TotalRecod];
                    FoID = new String[TotalRecod];
                    Uniform = new String[TotalRecod];
                    Shoes = new String[TotalRecod];
                    Jacket = new String[TotalRecod];
                } else if (TotalRecod == 0) {
                    Foname = new String[0];
                    FoID = new String[0];
                    Uniform = new String[0];
                    Shoes = new String[0];
                    Jacket = new String[0];
                } else {
                    Foname = new String[TotalRecod];
                    FoID = new String[TotalRecod];
                    Uniform = new String[TotalRecod];
                    Shoes = new String[TotalRecod];
                    Jacket = new String[TotalRecod];
                }
                String query1 = "";
                if (AdminUserValue==1)
                {
                    query1 = "Select FoName,FoID,UniformCount,ShoeCount,JacketCount from TurnoutReport Where RegionID=" + Integer.parseInt(regionID)+ " Order By FoName";
                }
                else
                {
                    query1 = "Select FoName,FoID,UniformCount,ShoeCount,JacketCount from TurnoutReport Where RegionID=" + Integer.parseInt(regionID) + " ANd FOID="+ Integer.parseInt(userLoginID) + " OR FOID in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID ="+ Integer.parseInt(regionID) + " And SupervisorID="+ Integer.parseInt(userLoginID) + ") Order By FoName";
                }
                PreparedStatement ps2 = con.prepareStatement(query1);
                ResultSet rs2 = ps2.executeQuery();
                String fo="",forefno = "", Uniform1="", shoe="", jacket="";
                int count=0;
                // Assumes the row query returns no more rows than the distinct-FOID count, so that
                // count never passes the array length; a count of 0 skips reading the rows
                // entirely.
                if (TotalRecod> 0) {
                    while (rs2.next()) {
                        fo = rs2.getString("FoName");
                        forefno = rs2.getString("FoID");
                        Uniform1 = rs2.getString("UniformCount");
                        shoe = rs2.getString("ShoeCount");
                        jacket = rs2.getString("JacketCount");
                        if (fo != "") {
                            Foname[count] = fo;
                            Uniform[count] = Uniform1;
                            Shoes[count] = shoe;
                            Jacket[count] = jacket;
                            FoID[count] = forefno;
                            // count advances only for rows that pass the check, which keeps the
                            // filled slots contiguous from index 0.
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
        // Sets a permit-all StrictMode thread policy on the calling thread, which lets network I/O
        // run there without a policy violation.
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
     * Holds one list row, copied from the same index of each parallel array.
     */
    public class codeLearnChapter {
        String mFoname;
        String mFoID;
        String mUniform;
        String mShoes;
        String mJacket;
    }

    /**
     * Builds one row object per index of Foname and returns an empty list when Foname is null. The
     * other four arrays must be at least as long as Foname.
     */
    public List<codeLearnChapter>getDataForListView() {
        List<codeLearnChapter> CIDList = new ArrayList<codeLearnChapter>();
        for (int i=0;Foname != null && i<Foname.length;i++)
        {
            codeLearnChapter codeLearnObj = new codeLearnChapter();
            codeLearnObj.mFoname=Foname[i];
            codeLearnObj.mFoID=FoID[i];
            codeLearnObj.mUniform=Uniform[i];
            codeLearnObj.mShoes=Shoes[i];
            codeLearnObj.mJacket=Jacket[i];
            CIDList.add(codeLearnObj);
        }
        return CIDList;
    }
    public class CodeLearnAdapter extends BaseAdapter {
        /**
         * The list is built once, when the adapter is constructed, so later changes to the arrays
         * do not show until a new adapter is set.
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
            // A recycled row view is reused, and a new one is inflated only when the list has none
            // to offer.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.turnout_folist_template, viewGroup, false);
            }
            final TextView foName = (TextView) view.findViewById(R.id.foName);
            final TextView foID = (TextView) view.findViewById(R.id.foID);
            final Button Uniform=(Button)view.findViewById(R.id.Uniform);
            final Button Shoes=(Button)view.findViewById(R.id.Shoes);
            final Button Jacket=(Button)view.findViewById(R.id.Jacket);
            codeLearnChapter c = codeLearnChapterList.get(i);
            foName.setText(c.mFoname);
            foID.setText(c.mFoID);
            Uniform.setText("Uniform "+c.mUniform);
            Shoes.setText("Shoes "+c.mShoes);
            Jacket.setText("Jacket "+c.mJacket);
            // The id stays in the hidden TextView so the click handlers below can read it back for
            // this row.
            foID.setVisibility(View.INVISIBLE);
            // Each button forwards the officer id and name, the item type in the "TT" extra
            // ("Uniform", "Shoes" or "Jacket"), and this screen's session extras to
            // TurnOut_Detail. getText yields a CharSequence, so FoID and foName are stored as
            // CharSequence extras.
            Uniform.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), TurnOut_Detail.class);
                    intent.putExtra("FoID",foID.getText());
                    intent.putExtra("foName",foName.getText());
                    intent.putExtra("TT","Uniform");
                    intent.putExtra("userLoginID",userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase" ,ActiveDatabase);
                    startActivity(intent);
                }
            });
            Shoes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), TurnOut_Detail.class);
                    intent.putExtra("FoID",foID.getText());
                    intent.putExtra("foName",foName.getText());
                    intent.putExtra("TT","Shoes");
                    intent.putExtra("userLoginID",userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase" ,ActiveDatabase);
                    startActivity(intent);
                }
            });
            Jacket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), TurnOut_Detail.class);
                    intent.putExtra("FoID",foID.getText());
                    intent.putExtra("foName",foName.getText());
                    intent.putExtra("TT","Jacket");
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
