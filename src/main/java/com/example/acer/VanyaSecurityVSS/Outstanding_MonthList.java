/*
 * Shows the outstanding amounts, listed by month heading, for one unit in one region, read from a
 * SQL Server database over jTDS. onCreate reads the database name, region, unit and admin value
 * from the launching Intent, shows a spinner that cannot be cancelled, and runs DatabaseFetchvalue
 * on an AsyncTask. That method counts the matching rows to size two parallel arrays, then fills
 * them in srlNo order. onPostExecute builds the adapter, which copies those arrays into a list
 * when it is constructed, so the fetch has to finish first.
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

public class Outstanding_MonthList extends AppCompatActivity {
    /**
     * db is set from the "ActiveDatabase" extra, while ip, un and pass come from string resources;
     * connBuild joins all four into the connection URL.
     */
    String db, ip, un, pass,ActiveDatabase="";
    ProgressDialog progressDialog;
    ListView codeLearnLessons;
    String userLoginID,regionID,AdminUser;
    int AdminUserValue=0;
    Intent intent;
    /**
     * Parallel arrays: index i in monthname and index i in outstanding describe the same database
     * row.
     */
    String [] monthname;
    String [] outstanding;
    String UnitID,unitName;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outstanding__month_list);

        ActiveDatabase = getIntent().getStringExtra("ActiveDatabase");

        db = ActiveDatabase;//Database Name
        ip = getString(R.string.server_ip); //Server IP
        un = getString(R.string.db_user); //User Name
        pass = getString(R.string.db_password); //Password

        //Getting Data as Intent
        intent = getIntent();
        userLoginID  = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");
        AdminUser = intent.getStringExtra("AdminUser");
        UnitID = intent.getStringExtra("unitID");
        unitName = intent.getStringExtra("unitName");

        getSupportActionBar().setTitle(unitName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // AdminUser must be a numeric string, or parseInt throws here before the dialog is shown.
        AdminUserValue = Integer.parseInt(AdminUser);
        //Loading Data
        progressDialog = new ProgressDialog(Outstanding_MonthList.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Report");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected  Void doInBackground(Void...params){
                // Failures are caught and logged inside DatabaseFetchvalue, so onPostExecute still
                // runs and dismisses the dialog.
                DatabaseFetchvalue();
                return null;
            }
            @Override
            protected  void onPostExecute(Void result){
                progressDialog.dismiss();
                //Setting Data to ListView
                CodeLearnAdapter adapter = new CodeLearnAdapter();
                codeLearnLessons = (ListView) findViewById(R.id.monthlistview);
                codeLearnLessons.setAdapter(adapter);
            }
        }.execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void DatabaseFetchvalue() {
        try {
            Connection con = connBuild();
            // connBuild returns null when any exception occurs; the Toast is posted through
            // runOnUiThread because this code runs on the AsyncTask's worker thread.
            if (con == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Outstanding_MonthList.this, "Network Error!!", Toast.LENGTH_LONG).show();
                    }
                });
            } else {

                String sql = "";
                // regionID and UnitID are parsed to int before being joined into the SQL, so a
                // non-numeric extra throws NumberFormatException, which the catch below logs.
                sql="Select Count(*) as TotalRecord From DebtorsOutstanding_App where Regionid="+Integer.parseInt(regionID)+" And UnitID="+Integer.parseInt(UnitID)+" ";

                PreparedStatement preparedStatement = con.prepareStatement(sql);
                ResultSet rs = preparedStatement.executeQuery();
                int totalRecord;
                if(rs.next()) {
                    totalRecord = Integer.parseInt(rs.getString("TotalRecord"));
                }else {
                    totalRecord = 0;
                }

                // Each branch allocates arrays of length totalRecord, so a count of 0 gives empty
                // arrays and an empty list.
                if (totalRecord == 1){
                    monthname = new String[totalRecord];
                    outstanding= new String[totalRecord];

                }else if(totalRecord == 0){
                    monthname=new String[0];
                    outstanding=new String[0];

                }
                else{
                    monthname=new String[totalRecord];
                    outstanding=new String[totalRecord];
                }

                //Loading Month List
                sql = "Select Heading,outstanding From DebtorsOutstanding_App where Regionid="+Integer.parseInt(regionID)+" And UnitID="+Integer.parseInt(UnitID)+" Order bY srlNo";


                preparedStatement = con.prepareStatement(sql);
                rs = preparedStatement.executeQuery();

                // i advances only for rows whose Heading is not the empty string. For example,
                // with a count of 3 and one empty heading, the arrays end up as [a, b, null]. A
                // null heading is still stored, because "".equals(null) is false.
                int i=0;
                if (totalRecord > 0) {
                    // If this query returns more rows than were counted, i passes the array end,
                    // and the exception ends the fill in the catch below.
                    while (rs.next()) {
                        String monthname = rs.getString("Heading");
                        String outstanding = rs.getString("outstanding");


                        if(!"".equals(monthname)){
                            this.monthname[i] = monthname;
                            this.outstanding[i] = outstanding;

                            i++;
                        }
                    }
                }
                con.close();

            }
        } catch (Exception error) {

            Log.e("Error",error.getMessage());
        }
    }

    @SuppressLint("NewApi")
    public Connection connBuild() {
        Connection con = null;
        String ConnURL;
        // Permits all operations for the calling thread's StrictMode policy, so the network
        // connection is not rejected if this is called on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            // Loading the jTDS driver class lets DriverManager resolve the jdbc:jtds URL.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConnURL = "jdbc:jtds:sqlserver://" + ip + ";" + "databaseName=" + db + ";user=" + un + ";password=" + pass
                    + ";";
            con = DriverManager.getConnection(ConnURL);
        } catch (SQLException se) {
            Log.e("Error",se.getMessage());
        } catch (ClassNotFoundException e) {

            Log.e("Error",e.getMessage());
        } catch (Exception e) {

            Log.e("Error",e.getMessage());
        }
        // Returns null if the driver is missing, the connection fails, or any other exception is
        // thrown.
        return con;
    }

    public class CodeLearnAdapter extends BaseAdapter {

        /**
         * Runs once, when the adapter is constructed; later changes to the arrays do not reach
         * this list.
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

            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a row only when there is no recycled view to reuse.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.outstanding_monthlist_template, parent, false);
            }
            TextView monthname = (TextView) convertView.findViewById(R.id.monthname);
            TextView outstanding = (TextView) convertView.findViewById(R.id.outstanding);

            codeLearnChapter chapter = codeLearnChapterList.get(position);

            monthname.setText(chapter.mmonthname);
            outstanding.setText(chapter.moutstanding);

            return convertView;
        }
    }


        public List<codeLearnChapter> getDataForListView() {
        List<codeLearnChapter> chapterList = new ArrayList<>();
        // The null check covers a failed fetch that never allocated the arrays; in that case the
        // list is empty.
        for (int i=0;monthname != null && i<monthname.length;i++){
            codeLearnChapter chapter = new codeLearnChapter();
            chapter.mmonthname= monthname[i];
            // outstanding was always allocated alongside monthname with the same length, so this
            // index is in range.
            chapter.moutstanding = outstanding[i];

            chapterList.add(chapter);
        }

        return chapterList;
    }

    /**
     * Holds one row's heading and amount, copied as strings exactly as they were read from the
     * database.
     */
    public class codeLearnChapter {

        String mmonthname;
        String moutstanding;

    }
}
