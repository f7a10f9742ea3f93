/*
 * Shows, for one reference number passed in the intent, each ClientName with its quantity for the
 * span from the first of the current month to the current day. onCreate builds the two date
 * strings from the day, month and year extras, then runs DatabaseFetchvalue on an AsyncTask behind
 * a blocking progress dialog. The fetch counts distinct ClientName values in
 * UnitDetail_App_MTD_YTD to size two parallel arrays. It then runs
 * PROC_RequitmentDetail_App_MTD_YTD with the same reference and dates and copies ClientName and
 * Qty from the result. onPostExecute binds an adapter that reads those arrays once.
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

public class Requitment_MTD extends AppCompatActivity {

    String AdminUser;
    String CurrentDay;
    String CurrentMonth;
    String CurrentYear;
    String PreviousDay;
    String PreviousMonth;
    String PreviousYear;

    String ActiveDatabase = "";

    /**
     * The date strings below are built once in onCreate and reused as the bounds in both queries.
     */
    String CurrDateStr="";
    String CurrentDate="";
    String FromDate="";

    //SQLSErver Connection :
    String db;
    String ip;
    String un;
    String pass;

    //Parrameter Passing:
    Intent intent;
    String uid;
    /**
     * uid_refno must be a decimal integer string, since both queries pass it through
     * Integer.parseInt.
     */
    String uid_refno;
    String foname;
    String userLoginID;
    String regionID;
    ProgressDialog progressDialog;
    ListView codeLearnLessons;
    /**
     * Parallel arrays: unitName[i] and RecuitmentQty[i] describe the same client. Both are null
     * until the fetch allocates them.
     */
    String[] unitName;
    String[] RecuitmentQty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requitment__mtd);

        ActiveDatabase=getIntent().getStringExtra("ActiveDatabase");
        db=ActiveDatabase;
        ip=getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        intent= getIntent();
        foname =intent.getStringExtra("foname");
        uid_refno= intent.getStringExtra("uid_refno");
        uid =intent.getStringExtra("uid");
        userLoginID =intent.getStringExtra("userLoginID");
        regionID=intent.getStringExtra("regionID");
        AdminUser=intent.getStringExtra("AdminUser");
        CurrentDay=intent.getStringExtra("CurrentDay");
        CurrentMonth=intent.getStringExtra("CurrentMonth");
        CurrentYear=intent.getStringExtra("CurrentYear");

        // Format is day-monthname-year, so day 7 gives "7-<month>-<year>" and FromDate
        // "01-<month>-<year>". Both are bound as strings, so the server converts them when it
        // compares dates.
        CurrentDate=CurrentDay+"-"+CurrentMonth+"-"+CurrentYear;
        FromDate="01"+"-"+CurrentMonth+"-"+CurrentYear;
        CurrDateStr=FromDate+" to "+CurrentDate;

        progressDialog= new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Report");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);


        // onPostExecute is posted to the main thread and cannot run before onCreate returns, so
        // the action bar setup below always happens before the list is bound.
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... voids){
                DatabaseFetchvalue();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                progressDialog.dismiss();
                Requitment_MTD.CodeLearnAdapter CodeLearnAdapter= new Requitment_MTD.CodeLearnAdapter();
                codeLearnLessons = (ListView) findViewById(R.id.unitlistview);
                codeLearnLessons.setAdapter(CodeLearnAdapter);

            }
        }.execute();

        getSupportActionBar().setTitle(foname);
        // The subtitle shows the range as "FromDate to CurrentDate".
        getSupportActionBar().setSubtitle(CurrDateStr);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Runs on the worker thread. It counts first to size the arrays, then reads the procedure's
     * rows. Any exception is logged and swallowed, which can leave the arrays null.
     */
    public void DatabaseFetchvalue(){
        int TotalCount=0;
        String SQLTextQuery="";
        int i=0;

        String Unitname=null;
        String QTY=null;


        try{
            Connection con = connBuild();
            // The Toast is posted to the UI thread. The arrays stay null, so the list shows empty.
            if(con ==null){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Requitment_MTD.this, "Network Error!!", Toast.LENGTH_LONG).show();
                    }
                });
            }else{

                PreparedStatement statement = null;
                ResultSet resultSet=null;

                // Parameter 1 is bound to FromDate and parameter 2 to CurrentDate, in that order,
                // matching the BETWEEN bounds.
                SQLTextQuery="select Count(distinct ClientName) as TotalRecord from UnitDetail_App_MTD_YTD Where FOID="+Integer.parseInt(uid_refno)+" And JoinDate Between ? And ?";
                statement = con.prepareStatement(SQLTextQuery);
                statement.setString(1, FromDate);
                statement.setString(2, CurrentDate);
                resultSet = statement.executeQuery();
                if (resultSet.next()) {
                    TotalCount = Integer.parseInt(resultSet.getString("TotalRecord"));
                } else {
                    TotalCount=0;
                }

                // Each branch sizes both arrays to TotalCount. A count of 0 gives empty arrays
                // rather than null.
                if(TotalCount==1){
                    unitName = new String[TotalCount];
                    RecuitmentQty = new String[TotalCount];
                }else if(TotalCount==0){
                    unitName = new String[0];
                    RecuitmentQty = new String[0];
                }else{
                    unitName = new String[TotalCount];
                    RecuitmentQty = new String[TotalCount];
                }


                // The reference is concatenated in as a number, while the two dates are bound as
                // parameters 1 and 2 in the same order as the count query.
                SQLTextQuery="Exec PROC_RequitmentDetail_App_MTD_YTD "+Integer.parseInt(uid_refno)+",?,?";
                statement = con.prepareStatement(SQLTextQuery);
                statement.setString(1, FromDate);
                statement.setString(2, CurrentDate);
                resultSet = statement.executeQuery();
                // Each returned row fills the next slot i in order, so the arrays hold up to
                // TotalCount rows.
                if (TotalCount > 0) {
                    while (resultSet.next()) {
                        Unitname=resultSet.getString("ClientName");
                        QTY=resultSet.getString("Qty");

                        if (Unitname != "") {
                            unitName[i] = Unitname;
                            RecuitmentQty[i] = QTY;
                            i++;
                        }
                    }
                }
                con.close();
            }

        }catch(Exception e){
            Log.e("Error", e.getMessage());
        }
    }


    @SuppressLint("NewApi")
    public Connection connBuild(){
        // Allows the JDBC connection on the calling thread
        StrictMode.ThreadPolicy tp= new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(tp);

        java.sql.Connection con=null;
        String ConnURL=null;
        String driver="net.sourceforge.jtds.jdbc.Driver";
        try{
            Class.forName(driver);
            ConnURL="jdbc:jtds:sqlserver://"+ip+";"
                    +"databaseName="+ db+";user="+un+";password="+pass+";";
            con= DriverManager.getConnection(ConnURL);
        }catch (SQLException se){
            Log.e("Error", se.getMessage());
        }catch(ClassNotFoundException e){
            Log.e("Error", e.getMessage());
        }catch(Exception e){
            Log.e("Error", e.getMessage());
        }
        return con;
    }

    /**
     * Pairs unitName[i] with RecuitmentQty[i] into one row object. It returns an empty list if the
     * fetch never allocated the arrays.
     */
    public List<Requitment_MTD.codeLearnChapter> getDataForListView(){
        List<Requitment_MTD.codeLearnChapter> codeLearnChapters = new ArrayList<>();
        // Arrays stay unset when the data could not be loaded
        if (unitName == null) {
            return codeLearnChapters;
        }
        for(int i=0; unitName != null && i<unitName.length; i++){
            Requitment_MTD.codeLearnChapter chapterName = new Requitment_MTD.codeLearnChapter();
            chapterName.munitName = unitName[i];
            chapterName.mRecuitmentQty = RecuitmentQty[i];
            codeLearnChapters.add(chapterName);
        }
        return codeLearnChapters;
    }

    /**
     * Holds one displayed row: a client name and its quantity.
     */
    public class codeLearnChapter{
        String munitName;
        String mRecuitmentQty;
    }

    public  class CodeLearnAdapter  extends BaseAdapter {
        /**
         * The rows are captured once when the adapter is constructed, which happens only in
         * onPostExecute after the fetch.
         */
        List<Requitment_MTD.codeLearnChapter> codeLearnChapterList = getDataForListView();

        @Override
        public int getCount() {
            return codeLearnChapterList.size();
        }

        @Override
        public Requitment_MTD.codeLearnChapter getItem(int i) {
            return codeLearnChapterList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused when Android supplies one, so both texts are set on every
            // call.
            if(view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.requitmentreport_template, viewGroup, false);
            }
            TextView unitName= (TextView) view.findViewById(R.id.unitName);
            TextView recuitmentQty = (TextView) view.findViewById(R.id.recuitmentQty);
            Requitment_MTD.codeLearnChapter codeLearnChapter= codeLearnChapterList.get(i);
            unitName.setText(codeLearnChapter.munitName);
            recuitmentQty.setText(codeLearnChapter.mRecuitmentQty);

            return view;
        }
    }

}
