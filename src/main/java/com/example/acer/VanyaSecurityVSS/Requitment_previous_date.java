/*
 * Shows, for one field officer and one day chosen by the caller, a list of client units with a
 * quantity. onCreate reads the officer, day, month and year from the Intent, puts the
 * day-month-year in the action bar subtitle, shows a spinner that cannot be cancelled, and runs
 * DatabaseFetchvalue on an AsyncTask. That method sizes the parallel unitName and RecuitmentQty
 * arrays from a row count, then fills them from a stored procedure. onPostExecute dismisses the
 * spinner and sets CodeLearnAdapter, which copies the arrays into row objects through
 * getDataForListView.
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
import android.widget.AdapterView;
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

public class Requitment_previous_date extends AppCompatActivity {
    Intent intent;
    String ip, db, un, pass,
            foname,regionID,uid_refno,uid,userLoginID,AdminUser,CurrentDay,CurrentMonth,CurrentYear;
    String PreviousDay,PreviousMonth,PreviousYear;

    ListView codeLearnLessons;
    /**
     * Parallel arrays: the same index in each describes one row. Both stay null until
     * DatabaseFetchvalue allocates them.
     */
    String [] unitName;
    String [] RecuitmentQty;

    ProgressDialog progressDialog;

    String ActiveDatabase="";


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_requitment_previous_date);
            // The database name comes from the Intent, so connBuild connects to the database the
            // caller chose. Server and credentials come from string resources.
            ActiveDatabase=getIntent().getStringExtra("ActiveDatabase");
            db = ActiveDatabase;
            ip = getString(R.string.server_ip);
            un = getString(R.string.db_user);
            pass = getString(R.string.db_password);


            intent = getIntent();
            foname = intent.getStringExtra("foname");
            uid_refno = intent.getStringExtra("uid_refno");
            uid = intent.getStringExtra("uid");
            userLoginID = intent.getStringExtra("userLoginID");
            regionID = intent.getStringExtra("regionID");
            AdminUser= intent.getStringExtra("AdminUser");
            // Day, month and year arrive as strings. CurrentDay must also parse as an int for the
            // procedure call.
            CurrentDay = intent.getStringExtra("CurrentDay");
            CurrentMonth = intent.getStringExtra("CurrentMonth");
            CurrentYear = intent.getStringExtra("CurrentYear");

            // Example: day "5", month "6" and year "Y" give the subtitle "5-6-Y". The values are
            // shown exactly as sent, without padding.
            String CurrDateStr = CurrentDay + "-" +CurrentMonth + "-" + CurrentYear;

            getSupportActionBar().setTitle(foname);
            getSupportActionBar().setSubtitle(CurrDateStr);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setTitle("Report");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            // The dialog cannot be cancelled, so the screen waits for onPostExecute to dismiss it.
            progressDialog.show();
            progressDialog.setCancelable(false);


            // The JDBC work runs in doInBackground. onPostExecute runs on the UI thread only after
            // it finishes, so the adapter reads arrays that are already filled.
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
                    codeLearnLessons =findViewById(R.id.unitlistview);
                    codeLearnLessons.setAdapter(codeLearnAdapter);


                }
            }.execute();

         // Runs right after execute returns, usually before onPostExecute, so the listener is
         // attached while the list is still empty. onPostExecute later sets the adapter on the
         // same view, and the listener stays in place.
         codeLearnLessons = (ListView) findViewById(R.id.unitlistview);
         codeLearnLessons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                }
            });
    }

        @Override
        public boolean onSupportNavigateUp() {
            onBackPressed();
            return true;
        }

        /**
         * Runs on the background thread. Exceptions are caught and logged, and a null connection
         * shows a toast through runOnUiThread, because Toast needs the UI thread.
         */
        public void DatabaseFetchvalue() {

            try {
                Connection con = connBuild();

                if (con == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Requitment_previous_date.this, "Network Error!!", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {

                    // Counts every UnitDetail_App row for the officer, with no date filter. This
                    // count alone sizes the arrays, so it must be at least the number of rows the
                    // procedure returns for the chosen day, or the fill loop runs past the end and
                    // the catch stops it.
                    String count ="select Count(*) as TotalRecord from UnitDetail_App Where FOID="+ Integer.parseInt(uid_refno);

                    PreparedStatement ps = con.prepareStatement(count);
                    ResultSet rs = ps.executeQuery();
                    int TotalRecord = 0;

                    if(rs.next()){
                        TotalRecord=Integer.parseInt(rs.getString("TotalRecord"));
                    }

                    // Every branch sizes both arrays to TotalRecord. A count of 0 gives empty
                    // arrays and an empty list.
                    if(TotalRecord ==1 ){
                        unitName = new String[TotalRecord];
                        RecuitmentQty = new String[TotalRecord];
                    }
                    else if(TotalRecord==0){
                        unitName = new String[0];
                        RecuitmentQty = new String[0];
                    }
                    else{
                        unitName = new String[TotalRecord];
                        RecuitmentQty = new String[TotalRecord];
                    }

                    // The officer id and the day are inserted as ints, and the month and year are
                    // bound as string parameters. If CurrentDay is not numeric, parseInt throws
                    // here, after the arrays are allocated, so they stay allocated but unfilled.
                    String query ="Exec PROC_RequitmentDetail_App "+ Integer.parseInt(uid_refno)+","+Integer.parseInt(CurrentDay)+",?,?";
                    PreparedStatement ps2 = con.prepareStatement(query);
                    ps2.setString(1, CurrentMonth);
                    ps2.setString(2, CurrentYear);
                    ResultSet rs2 = ps2.executeQuery();

                    int cnt = 0;
                    // Each row from the procedure takes the next slot. If fewer rows come back
                    // than the count, the remaining slots stay null.
                    if(TotalRecord>0)
                    {
                        while (rs2.next()) {
                           String unit_name = rs2.getString("ClientName");
                            String ReqQty = rs2.getString("Qty");

                            if(unit_name !="")
                            {
                                unitName[cnt] = unit_name;
                                RecuitmentQty[cnt] = ReqQty;
                                cnt ++ ;
                            }
                        }
                    }
                    // Closes the connection only on the success path. An exception jumps straight
                    // to the catch.
                    con.close();

                }
            } catch (Exception ex) {
                Log.e("Error", ex.getMessage());
            }

        }

        @SuppressLint("NewApi")
        public Connection connBuild() {
            // Replaces this thread's StrictMode policy with one that permits everything, so the
            // network call below raises no StrictMode penalty.
            StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(tp);

            Connection connection = null;

            try {
                // Loads the jTDS driver class so DriverManager can resolve the jdbc:jtds:sqlserver
                // URL.
                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                // Any failure is logged and null is returned, which DatabaseFetchvalue turns into
                // the network-error toast.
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
         * One list row: unit name and quantity as strings.
         */
        public class codeLearnChapter {
            String munitName, mRecuitmentQty;
        }

        /**
         * Snapshots the arrays when constructed. A refreshed result needs a new adapter.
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
                // shortage_previousdate_template. The quantity is written into that layout's
                // ShortageQty view.
                if (convertView == null) {
                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = layoutInflater.inflate(R.layout.shortage_previousdate_template, parent, false);
                }

                TextView unitName_text_view = (TextView) convertView.findViewById(R.id.unitName);
                TextView ReqrmentQty_text_view = (TextView) convertView.findViewById(R.id.ShortageQty);

                codeLearnChapter codeLearnChapterItem = getItem(position);

                unitName_text_view.setText(codeLearnChapterItem.munitName);

                ReqrmentQty_text_view.setText(codeLearnChapterItem.mRecuitmentQty);

                return convertView;
            }
        }

        public List<codeLearnChapter> getDataForListView() {

            List<codeLearnChapter> codeLearnChapters = new ArrayList<>();
            // One row object per index of unitName, paired with RecuitmentQty at the same index.
            // The null check yields an empty list when the fetch never allocated the arrays.
            for (int i = 0; unitName != null && i < unitName.length; i++) {

                codeLearnChapter codeLearnChapter = new codeLearnChapter();
                codeLearnChapter.munitName = unitName[i];
                codeLearnChapter.mRecuitmentQty= RecuitmentQty[i];

                codeLearnChapters.add(codeLearnChapter);
            }

            return codeLearnChapters;
        }

    }
