/*
 * Lists guards for one field officer, each with a UID, name and client unit, for a value TT that
 * the caller passes and that is shown as the action bar subtitle. onCreate reads the officer,
 * region and database from the Intent and runs DatabaseFetchvalue on an AsyncTask behind a spinner
 * that cannot be cancelled. That method runs a procedure that writes rows into TurnoutDetail_App,
 * counts those rows to size the parallel UID, GuardName and UnitName arrays, and fills the arrays
 * from a sorted select. onPostExecute, and also the refresh menu item, then build
 * CodeLearnAdapter, which snapshots the arrays through getDataForListView.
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
import java.util.ArrayList;
import java.util.List;

public class TurnOut_Detail extends AppCompatActivity {

    Intent intent;
    String ip, db, un, pass, AdminUser, FoID,
            regionID,userLoginID,foName,TT;

    /**
     * Parallel arrays: the same index in all three is one guard row. All are null before the first
     * fetch allocates them.
     */
    String[] UID,GuardName, UnitName;

    ListView codeLearnLessons;
    ProgressDialog progressDialog;
    String ActiveDatabase="";
    int AdminUserValue = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn_out__detail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        intent = getIntent();
        ActiveDatabase=intent.getStringExtra("ActiveDatabase");
        userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");

        AdminUser = intent.getStringExtra("AdminUser");
        // FoID is the numeric officer id used in every query, while foName is only shown as the
        // title.
        FoID = intent.getStringExtra("FoID");

        foName = intent.getStringExtra("foName");
        TT = intent.getStringExtra("TT");

        getSupportActionBar().setTitle(foName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The same TT string shown here is passed to the procedure as its bound parameter.
        getSupportActionBar().setSubtitle(TT);

        // AdminUser must be a numeric string. parseInt throws NumberFormatException on null or
        // other text, which is not caught here and stops onCreate before the spinner appears.
        AdminUserValue = Integer.parseInt(AdminUser);

        db = ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Report");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressDialog.show();
        progressDialog.setCancelable(false);


        // The JDBC work runs in doInBackground. onPostExecute runs on the UI thread after it
        // returns, so the adapter sees filled arrays.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                DatabaseFetchvalue();
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                //Dismiss the progressdialog
                progressDialog.dismiss();

                CodeLearnAdapter codeLearnAdapter = new CodeLearnAdapter();
                codeLearnLessons = (ListView) findViewById(R.id.guardlistview);
                codeLearnLessons.setAdapter(codeLearnAdapter);

            }
        }.execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The refresh_actionbar menu supplies the refresh item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.refresh_actionbar,menu);
        return true;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public boolean onOptionsItemSelected(MenuItem item) {

        // Refresh calls DatabaseFetchvalue directly, so the procedure and queries run on the UI
        // thread and block it until they finish. connBuild's permissive StrictMode policy is set
        // on that same thread first. A new adapter is built so it snapshots the new arrays. The
        // toast appears whether or not the fetch succeeded.
        int id=item.getItemId();
        if(id==R.id.refresh)
        {
            DatabaseFetchvalue();
            CodeLearnAdapter codeLearnAdapter = new CodeLearnAdapter();
            codeLearnLessons = (ListView) findViewById(R.id.guardlistview);
            codeLearnLessons.setAdapter(codeLearnAdapter);

            Toast.makeText(getApplicationContext(), "List Updated Successfully..", Toast.LENGTH_LONG).show();
        }

        // Every item, including refresh, is passed on to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Called from two places: the background thread at start-up and the UI thread on refresh.
     * Exceptions are reported by posting their message in a toast to the UI thread, not by
     * logging.
     */
    public void DatabaseFetchvalue() {

        try {
            Connection con = connBuild();
            if (con == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TurnOut_Detail.this, "Network Error!!", Toast.LENGTH_LONG).show();
                    }
                });
            } else {

                // Fills TurnoutDetail_App for this field officer before it is read below
                String Procquery ="Exec TurnoutDetailReport "+ Integer.parseInt(FoID)+","+Integer.parseInt(regionID)+",?";
                // The procedure receives the officer and region ids inline as ints and TT as a
                // bound parameter, so FoID and regionID must parse as ints. executeUpdate is used
                // because only the procedure's effect on the table is needed before the reads that
                // follow.
                PreparedStatement procStmt = con.prepareStatement(Procquery);
                procStmt.setString(1, TT);
                procStmt.executeUpdate();

                // Counts the rows for this officer. The count sizes all three arrays, so it must
                // be at least the number of rows the later select returns, or the fill loop runs
                // past the end and the catch stops it.
                String query ="Select count(*) as TotalRecord from TurnoutDetail_App where foid="+ Integer.parseInt(FoID);
                PreparedStatement ps = con.prepareStatement(query);
                ResultSet rs = ps.executeQuery();
                int TotalRecord = 0;

                if(rs.next()){
                    TotalRecord =Integer.parseInt(rs.getString("TotalRecord"));
                }

                // Every branch sizes all three arrays to TotalRecord. A count of 0 gives empty
                // arrays and an empty list.
                if(TotalRecord ==1 ){
                    GuardName = new String[TotalRecord];
                    UID = new String[TotalRecord];
                    UnitName = new String[TotalRecord];
                }
                else if(TotalRecord==0){
                    GuardName = new String[0];
                    UID = new String[0];
                    UnitName = new String[0];
                }
                else{
                    GuardName = new String[TotalRecord];
                    UID = new String[TotalRecord];
                    UnitName = new String[TotalRecord];
                }

                // Uses the same officer filter as the count and orders rows by client, then guard
                // name, so guards appear grouped by unit.
                String query1 ="Select * from TurnoutDetail_App where foid="+ Integer.parseInt(FoID)+" Order By ClientName,GuardName";
                    PreparedStatement ps1 = con.prepareStatement(query1);
                    ResultSet rs1 = ps1.executeQuery();

                    int cnt_value = 0;
                    // Each kept row writes its three columns into the same slot and then advances
                    // cnt_value. Slots beyond the rows actually returned stay null.
                    if(TotalRecord>0)
                    {
                        while (rs1.next()) {
                            String gname = rs1.getString("GuardName");
                            String uid = rs1.getString("UID");
                            String Unitname = rs1.getString("ClientName");

                            if(uid !="")
                            {
                                GuardName[cnt_value] = gname;
                                UID[cnt_value] = uid;
                                UnitName[cnt_value] = Unitname;
                                cnt_value ++ ;
                            }
                        }
                    }
                    con.close();

            }
        } catch (Exception ex) {
            // The message is copied into a local variable so the Runnable can show it on the UI
            // thread.
            String msg=ex.getMessage();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    @SuppressLint("NewApi")
    public Connection connBuild() {
        // Replaces this thread's StrictMode policy with one that permits everything, so the
        // network call below raises no StrictMode penalty, including when refresh runs it on the
        // UI thread.
        StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(tp);

        Connection connection = null;

        try {
            // Loads the jTDS driver class so DriverManager can resolve the jdbc:jtds:sqlserver
            // URL.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            // Any failure is logged and null is returned, which DatabaseFetchvalue turns into the
            // network-error toast.
            connection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ip + ";" + "databaseName=" + db + ";user="
                    + un + ";password=" + pass + ";");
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
     * One guard row: name, UID and unit name as strings.
     */
    public class codeLearnChapter {
        String mGuardName, mUID, mUnitName;
    }

    /**
     * Snapshots the arrays when constructed, which is why refresh builds a new adapter after
     * fetching.
     */
    public class CodeLearnAdapter extends BaseAdapter {

        List<codeLearnChapter> codeLearnChapterList;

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled view when one is given, and otherwise inflates
            // turnout_detail_template.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.turnout_detail_template, parent, false);
            }

            TextView uid_text_view = (TextView) convertView.findViewById(R.id.uid);
            TextView guardName_text_view = (TextView) convertView.findViewById(R.id.guardName);
            TextView unitName_text_view = (TextView) convertView.findViewById(R.id.unitName);

            codeLearnChapter codeLearnChapterItem = getItem(position);

            uid_text_view.setText(codeLearnChapterItem.mUID);
            guardName_text_view.setText(codeLearnChapterItem.mGuardName);
            unitName_text_view.setText(codeLearnChapterItem.mUnitName);


            return convertView;
        }
    }

    public List<codeLearnChapter> getDataForListView() {

        List<codeLearnChapter> codeLearnChapters = new ArrayList<>();
        // Loops over UID's length and reads GuardName and UnitName at the same index.
        // DatabaseFetchvalue allocates all three arrays together, so the null check on UID covers
        // the other two.
        for (int i = 0; UID != null && i < UID.length; i++) {

            codeLearnChapter codeLearnChapter = new codeLearnChapter();
            codeLearnChapter.mUID = UID[i];
            codeLearnChapter.mGuardName= GuardName[i];
            codeLearnChapter.mUnitName= UnitName[i];

            codeLearnChapters.add(codeLearnChapter);
        }

        return codeLearnChapters;
    }
}
