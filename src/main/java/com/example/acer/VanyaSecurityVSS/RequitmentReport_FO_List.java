/*
 * Lists the rows of RecuitmentReport_FOList_App for the caller's region and shows each with MTD
 * and YTD buttons that open detail screens. When AdminUser is 2 the list is narrowed to the
 * login's own reference and the references it supervises. onCreate reads connection settings and
 * intent extras, shows a blocking progress dialog, then runs DatabaseFetchvalue on an AsyncTask
 * worker thread. onPostExecute, on the UI thread, dismisses the dialog and binds a new adapter.
 * The adapter reads the five parallel arrays through getDataForListView, so it must be built only
 * after the fetch has finished.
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

public class RequitmentReport_FO_List extends AppCompatActivity {

    String AdminUser;
    /**
     * These three hold the server's day, month name and year from getdate(). They are forwarded
     * only to the MTD screen, which builds its date range from them.
     */
    String CurrentDay;
    String CurrentMonth;
    String CurrentYear;
    String PreviousDay;
    String PreviousMonth;
    String PreviousYear;

    /**
     * The database name from the intent, used as the connection's databaseName and passed on
     * unchanged to both detail screens.
     */
    String ActiveDatabase = "";

    //SQLSErver Connection :
    String db;
    String ip;
    String un;
    String pass;

    //Parrameter Passing:
    Intent intent;
    String userLoginID;
    String regionID;
    ProgressDialog progressDialog;
    ListView codeLearnLessons;
    /**
     * The five arrays foName, uid, uid_refno, mtdvalue and ytdvalue are parallel: index i in each
     * belongs to the same row. They stay null until DatabaseFetchvalue allocates them.
     */
    String[] foName;

    String[] uid;
    String[] uid_refno;

    String [] mtdvalue;
    String [] ytdvalue;

    /**
     * When this is 2, the list holds only the login's own reference and the ones it supervises.
     * Any other value shows every row in the region.
     */
    int AdminUserValue=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requitment_report__fo__list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ActiveDatabase=getIntent().getStringExtra("ActiveDatabase");
        db=ActiveDatabase;
        ip=getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        intent= getIntent();
        userLoginID =intent.getStringExtra("userLoginID");
        regionID=intent.getStringExtra("regionID");
        AdminUser=intent.getStringExtra("AdminUser");

        // AdminUser must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException and onCreate fails.
        AdminUserValue=Integer.parseInt(AdminUser);

        progressDialog= new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Report");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);


        // The JDBC calls block, so they run in doInBackground. onPostExecute runs on the UI thread
        // only after they return.
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... voids){
                DatabaseFetchvalue();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                progressDialog.dismiss();
                // The adapter copies the arrays once, in its field initializer, so constructing it
                // here guarantees it sees the fetched data.
                CodeLearnAdapter CodeLearnAdapter= new RequitmentReport_FO_List.CodeLearnAdapter();
                codeLearnLessons = (ListView) findViewById(R.id.folistview);
                codeLearnLessons.setAdapter(CodeLearnAdapter);

            }
        }.execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Runs on the worker thread and issues three queries in order: a row count that sizes the
     * arrays, the server date, and the rows themselves. Any exception is logged and swallowed,
     * which can leave the arrays null, and getDataForListView then returns an empty list.
     */
    public void DatabaseFetchvalue(){
        int TotalCount=0;
        String SQLTextQuery="";
        int i=0;

        String UID="";
        String UID_Refno="";
        String FOName="";
        String MTDValue="";
        String YTDValue="";


        try{
            Connection con = connBuild();
            // Toast must be shown on the UI thread, hence runOnUiThread. The arrays stay null in
            // this case.
            if(con ==null){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RequitmentReport_FO_List.this, "Network Error!!", Toast.LENGTH_LONG).show();
                    }
                });
            }else{

                PreparedStatement statement = null;
                ResultSet resultSet=null;

                // With regionID "5" and userLoginID "120", the filter reads Regionid=5 And
                // (RefNo=120 OR RefNo in the RefNos of EmployeeMaster rows with SupervisorID=120
                // in region 5). parseInt ensures both values are numeric before they are
                // concatenated into the SQL.
                if(AdminUserValue == 2) {
                    SQLTextQuery="Select count(RefNo) as TotalRecord From RecuitmentReport_FOList_App where Regionid=" + Integer.parseInt(regionID) + " And (RefNo=" + Integer.parseInt(userLoginID) + " OR RefNo in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID=" + Integer.parseInt(regionID) + " And SupervisorID=" + Integer.parseInt(userLoginID) + "))";
                }else{
                    SQLTextQuery="Select count(RefNo) as TotalRecord From RecuitmentReport_FOList_App where Regionid=" + Integer.parseInt(regionID) + " ";
                }
                statement = con.prepareStatement(SQLTextQuery);
                resultSet = statement.executeQuery();
                if (resultSet.next()) {
                    // The count is read as a string and parsed. If no row comes back, the count is
                    // 0.
                    TotalCount = Integer.parseInt(resultSet.getString("TotalRecord"));
                } else {
                    TotalCount=0;
                }

                // Each branch allocates arrays of length TotalCount. A count of 0 gives empty
                // arrays rather than null, so the list shows nothing instead of taking the null
                // path.
                if(TotalCount==1){
                    uid_refno = new String[TotalCount];
                    uid = new String[TotalCount];
                    foName = new String[TotalCount];
                    mtdvalue = new String[TotalCount];
                    ytdvalue = new String[TotalCount];

                }else if(TotalCount==0){
                    uid_refno = new String[0];
                    uid = new String[0];
                    foName = new String[0];
                    mtdvalue = new String[0];
                    ytdvalue = new String[0];
                }else{
                    uid_refno = new String[TotalCount];
                    uid = new String[TotalCount];
                    foName = new String[TotalCount];
                    mtdvalue = new String[TotalCount];
                    ytdvalue = new String[TotalCount];
                }

                // datename returns the month as a name, so CurrentMonth is text such as a month
                // name, not a number.
                SQLTextQuery="select day(getdate()) as CurrentDay,datename(month,getdate()) as CurrentMonth,year(getdate()) as CurrentYear";
                statement = con.prepareStatement(SQLTextQuery);
                resultSet = statement.executeQuery();
                if(resultSet.next()){
                    CurrentDay =resultSet.getString("CurrentDay");
                    CurrentMonth=resultSet.getString("CurrentMonth");
                    CurrentYear=resultSet.getString("CurrentYear");
                }

                if(AdminUserValue == 2) {
                    // This uses the same filter as the count query so that the rows fit the
                    // arrays. Ordering by convert(numeric,uid) sorts "9" before "10", where a text
                    // sort would not.
                    SQLTextQuery="Select * From RecuitmentReport_FOList_App where Regionid=" + Integer.parseInt(regionID) + " And (RefNo=" + Integer.parseInt(userLoginID) + " OR RefNo in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID=" + Integer.parseInt(regionID) + " And SupervisorID=" + Integer.parseInt(userLoginID) + ")) Order By convert(numeric,uid)";
                }else{
                    SQLTextQuery="Select * From RecuitmentReport_FOList_App where Regionid=" + Integer.parseInt(regionID) + " Order By convert(numeric,uid)";
                }
                statement = con.prepareStatement(SQLTextQuery);
                resultSet = statement.executeQuery();
                // i is the next free slot; it advances once per stored row, so rows keep the
                // query's order.
                if (TotalCount > 0) {
                    while (resultSet.next()) {
                        UID=resultSet.getString("UID");
                        UID_Refno=resultSet.getString("RefNo");
                        FOName=resultSet.getString("FoName");
                        MTDValue=resultSet.getString("mtdvalue");
                        YTDValue=resultSet.getString("ytdvalue");

                        if (UID != "") {
                            uid[i] = UID;
                            uid_refno[i] = UID_Refno;
                            foName[i] = FOName;
                            mtdvalue[i] = MTDValue;
                            ytdvalue[i] = YTDValue;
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
     * Turns index i of the parallel arrays into one codeLearnChapter. It returns an empty list
     * when the arrays were never allocated.
     */
    public List<RequitmentReport_FO_List.codeLearnChapter> getDataForListView(){
        List<RequitmentReport_FO_List.codeLearnChapter> codeLearnChapters = new ArrayList<>();
        // Arrays stay unset when the data could not be loaded
        if (uid == null) {
            return codeLearnChapters;
        }
        // uid.length bounds all five arrays because DatabaseFetchvalue always allocates them
        // together with the same length.
        for(int i=0; uid != null && i<uid.length; i++){
            RequitmentReport_FO_List.codeLearnChapter chapterName = new RequitmentReport_FO_List.codeLearnChapter();
            chapterName.muid = uid[i];
            chapterName.muid_refno = uid_refno[i];
            chapterName.mfoName=foName[i];
            chapterName.mmtdvalue=mtdvalue[i];
            chapterName.mytdvalue=ytdvalue[i];
            codeLearnChapters.add(chapterName);
        }
        return codeLearnChapters;
    }

    /**
     * Holds one list row, with fields matching the five arrays at a single index.
     */
    public class codeLearnChapter{
        String muid;
        String muid_refno;
        String mfoName;
        String mmtdvalue;
        String mytdvalue;
    }

    public  class CodeLearnAdapter  extends BaseAdapter{
        /**
         * The list is captured once when the adapter is created; later changes to the arrays are
         * not seen by this adapter.
         */
        List<RequitmentReport_FO_List.codeLearnChapter> codeLearnChapterList = getDataForListView();

        @Override
        public int getCount() {
            return codeLearnChapterList.size();
        }

        @Override
        public RequitmentReport_FO_List.codeLearnChapter getItem(int i) {
            return codeLearnChapterList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as its id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Android passes a recycled row as view when it has one. Inflating only when it is
            // null reuses rows, so every field below is reset on each call.
            if(view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.recuitmentreport_fo_list_template, viewGroup, false);
            }
            TextView uid= (TextView) view.findViewById(R.id.uid);
            TextView foName = (TextView) view.findViewById(R.id.foName);
            TextView uid_refno = (TextView) view.findViewById(R.id.uid_refno);
            Button mtdview=(Button) view.findViewById(R.id.mtd);
            Button ytdview = (Button) view.findViewById(R.id.ytd);
            RequitmentReport_FO_List.codeLearnChapter codeLearnChapter= codeLearnChapterList.get(i);
            uid.setText(codeLearnChapter.muid);
            foName.setText(codeLearnChapter.mfoName);
            uid_refno.setText(codeLearnChapter.muid_refno);
            // The stored values are prefixed with a label; for example, mmtdvalue "7" shows as
            // "MTD 7".
            mtdview.setText("MTD " + codeLearnChapter.mmtdvalue);
            ytdview.setText("YTD " + codeLearnChapter.mytdvalue);

            mtdview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extras come from the texts of this row's views, which the listener
                    // captures. The MTD screen also gets the server date parts, which it needs to
                    // build its range.
                    Intent intent = new Intent(RequitmentReport_FO_List.this.getApplicationContext(), Requitment_MTD.class);
                    intent.putExtra("uid", uid.getText());
                    intent.putExtra("foname", foName.getText());
                    intent.putExtra("uid_refno", uid_refno.getText());
                    intent.putExtra("userLoginID", userLoginID);
                    intent.putExtra("regionID", regionID);
                    intent.putExtra("CurrentDay", CurrentDay);
                    intent.putExtra("CurrentMonth", CurrentMonth);
                    intent.putExtra("CurrentYear", CurrentYear);
                    intent.putExtra("AdminUser", AdminUser);
                    intent.putExtra("ActiveDatabase", ActiveDatabase);

                    startActivity(intent);
                }
            });

            ytdview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the MTD listener, this one sends no day, month or year extras.
                    Intent intent = new Intent(RequitmentReport_FO_List.this.getApplicationContext(), Requitment_YTD.class);
                    intent.putExtra("uid", uid.getText());
                    intent.putExtra("foname", foName.getText());
                    intent.putExtra("uid_refno", uid_refno.getText());
                    intent.putExtra("userLoginID", userLoginID);
                    intent.putExtra("regionID", regionID);
                    intent.putExtra("AdminUser", AdminUser);
                    intent.putExtra("ActiveDatabase", ActiveDatabase);

                    startActivity(intent);
                }
            });
            return view;
        }
    }


}
