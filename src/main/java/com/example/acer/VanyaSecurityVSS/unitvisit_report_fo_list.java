/*
 * Lists the distinct UID, RefNo and FoName rows of VisitReport_FOList_App for one region and date,
 * and opens unitvisit_report for a chosen row. onCreate reads the login, region, admin flag, date
 * and database name from the launching Intent, shows a spinner that cannot be cancelled, and runs
 * DatabaseFetchvalue on a background AsyncTask. That method connects through jTDS to SQL Server,
 * counts the distinct RefNo values to size three parallel arrays, then fills them from a second
 * query ordered by FoName. When the task ends, the adapter copies the arrays into row objects, and
 * each row's button forwards its values along with the caller's extras.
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

public class unitvisit_report_fo_list extends AppCompatActivity {

    ListView codeLearnLessons;
    ProgressDialog progressDialog;

    // declaring variables to hold the data shown in the ListView
    String userLoginID,regionID;
    /**
     * Parallel arrays: index i in each one describes the same result row. DatabaseFetchvalue fills
     * them and getDataForListView reads them.
     */
    String [] uid,foName,uid_refno;

    //ActiveDatabase
    String ActiveDatabase="";
    //Dates
    String selectedDate="";
    /**
     * Parsed from the AdminUser extra. The value 2 narrows both queries to the user's own RefNo
     * and the RefNo of the employees they supervise.
     */
    int AdminUserValue=0;

    String AdminUser;
    Intent intent;

    // Database variables Declarations
    String ip, db;
    String un ;
    String pass ;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unitvisit_report_fo_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActiveDatabase=getIntent().getStringExtra("ActiveDatabase");

        // The database name comes from the caller's ActiveDatabase extra, while the server address
        // and credentials come from string resources.
        db =ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        intent = getIntent();
        userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");
        AdminUser = intent.getStringExtra("AdminUser");
        selectedDate=intent.getStringExtra("selectedDate");

        // Integer.parseInt throws NumberFormatException when AdminUser is missing or not numeric,
        // so it fails before the dialog or the fetch starts.
        AdminUserValue=Integer.parseInt(AdminUser);

        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Report");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // Dismissing happens only in onPostExecute, so the spinner stays up until the fetch has
        // finished, whether it succeeded or failed.
        progressDialog.setCancelable(false);


        new AsyncTask<Void,Void,Void>()
        {

            @Override
            protected Void doInBackground(Void... voids) {
                // Runs on a worker thread and fills uid, uid_refno and foName as a side effect.
                // Nothing is returned.
                DatabaseFetchvalue();

                return null;
            }


            @Override
            protected void onPostExecute(Void aVoid) {

                progressDialog.dismiss();
                // The adapter is built only after the fetch because its field initializer reads
                // the arrays right away. If the fetch failed before allocating them, the list is
                // empty.
                CodeLearnAdapter codeLearnAdapter = new CodeLearnAdapter();
                codeLearnLessons =  findViewById(R.id.folistview);

                codeLearnLessons.setAdapter(codeLearnAdapter);
            }
        }.execute();

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void DatabaseFetchvalue()
    {
        try {
            Connection con = connBuild(); // Connect to database
            if (con == null)
            {
                // DatabaseFetchvalue runs on the background thread, so the Toast is posted back to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(unitvisit_report_fo_list.this,"Network Error!!",Toast.LENGTH_LONG).show();
                    }
                });
            }
            else
            {

                int count=0;
                String MyQuery;
                // With the admin flag at 2, a row matches when RefNo equals the login ID or
                // appears in EmployeeMaster under that SupervisorID in the same region. Otherwise
                // every row in the region matches. The date is bound as parameter 1.
                if(AdminUserValue==2)
                    MyQuery="Select count(distinct RefNo) as TotalRecord From VisitReport_FOList_App where Regionid="+Integer.parseInt(regionID)+" And VouDt=? And (RefNo="+Integer.parseInt(userLoginID)+" OR RefNo in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID="+Integer.parseInt(regionID)+" And SupervisorID="+Integer.parseInt(userLoginID)+"))";
                else
                    MyQuery="Select count(distinct RefNo) as TotalRecord From VisitReport_FOList_App where Regionid="+Integer.parseInt(regionID)+" And VouDt=?";


                PreparedStatement preparedStatement = con.prepareStatement(MyQuery);
                preparedStatement.setString(1, selectedDate);

                ResultSet rs=preparedStatement.executeQuery();
                if(rs.next())
                {
                    // The count sizes the arrays. For example, three distinct RefNo values on that
                    // date give three slots in each array.
                    count= Integer.parseInt(rs.getString("TotalRecord"));
                }
                // Every branch allocates arrays of length count. A count of 0 gives empty arrays
                // rather than null, so the adapter shows an empty list.
                if(count==1)
                {
                    uid_refno = new String[count];
                    uid = new String[count];
                    foName = new String[count];
                }
                else if(count==0)
                {
                    uid_refno = new String[0];
                    uid = new String[0];
                    foName = new String[0];
                }
                else
                {
                    uid_refno = new String[count];
                    uid = new String[count];
                    foName = new String[count];
                }

                int i =0;

                String MyQuery2;

                // Uses the same filters as the count query, but returns the row values themselves,
                // sorted by FoName so the list appears alphabetical.
                if(AdminUserValue==2)
                    MyQuery2="Select distinct UID,RefNo,FoName From VisitReport_FOList_App where Regionid="+Integer.parseInt(regionID)+" And VouDt=? And (RefNo="+Integer.parseInt(userLoginID)+" OR RefNo in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID="+Integer.parseInt(regionID)+" And SupervisorID="+Integer.parseInt(userLoginID)+"))  Order By FoName";
                else
                    MyQuery2="Select distinct UID,RefNo,FoName From VisitReport_FOList_App where Regionid="+Integer.parseInt(regionID)+" And VouDt=?  Order By FoName";



                PreparedStatement preparedStatement2 = con.prepareStatement(MyQuery2);
                preparedStatement2.setString(1, selectedDate);

                ResultSet rs2=preparedStatement2.executeQuery();
                String uidValue,refNoValue,foNameValue;

                // i only advances when a row is stored, so the arrays are filled from index 0 in
                // query order.
                if(count>0)
                {
                    while(rs2.next())
                    {
                        uidValue = rs2.getString("UID");
                        refNoValue = rs2.getString("RefNo");
                        foNameValue = rs2.getString("FoName");

                        if(uidValue!="")
                        {
                            uid[i]=uidValue;
                            uid_refno[i]=refNoValue;
                            foName[i]=foNameValue;
                            i++;
                        }
                    }
                }
                con.close();


            }
        }
        catch (Exception ex)
        {
            // On any failure the arrays keep whatever state they had reached, and onPostExecute
            // still builds the list from them.
            Log.e("Error",ex.getMessage());
        }
    }
    @SuppressLint("NewApi")
    public Connection connBuild()
    {
        // permitAll replaces the current thread's StrictMode policy so that a network connection
        // is not rejected on that thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection con = null;

        try
        {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            // Every setting is embedded in the jTDS URL. On any exception the method logs it and
            // returns null, which is the case DatabaseFetchvalue checks before querying.
            con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db+ ";user=" + un+ ";password=" + pass + ";");
        }
        catch (SQLException ex)
        {
            Log.e("Error", ex.getMessage());
        }
        catch (ClassNotFoundException ex)
        {
            Log.e("Error", ex.getMessage());
        }
        catch (Exception ex)
        {
            Log.e("Error", ex.getMessage());
        }
        return con;
    }


    /**
     * Builds one codeLearnChapter per array index. The null check on uid yields an empty list when
     * the fetch never allocated the arrays.
     */
    public  List<codeLearnChapter> getDataForListView(){

        List<codeLearnChapter> codeLearnChapterList = new ArrayList<>();
        for (int i=0; uid != null && i<uid.length ; i++){
            codeLearnChapter codeLearnChapter = new codeLearnChapter();
            codeLearnChapter.muid = uid[i];
            codeLearnChapter.muid_refno = uid_refno[i];
            codeLearnChapter.mfoName = foName[i];
            codeLearnChapterList.add(codeLearnChapter);
        }
        return codeLearnChapterList;
    }

    /**
     * The row list is taken once when the adapter is constructed, so later changes to the arrays
     * do not show until a new adapter is set.
     */
    public class CodeLearnAdapter extends BaseAdapter {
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
            // The row position doubles as its ID, because rows have no separate key.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // Reuses a recycled row view when the ListView supplies one, and inflates the template
            // only when none is available.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.visitreport_fo_list_template, parent, false);
            } else {
                view = convertView;
            }

            final TextView uid = (TextView) view.findViewById(R.id.uid);
            final TextView foName = (TextView) view.findViewById(R.id.foName);
            final TextView uid_refno = (TextView) view.findViewById(R.id.uid_refno);
            final Button editBtn = (Button) view.findViewById(R.id.show);


            final codeLearnChapter currentChapter = codeLearnChapterList.get(position);

            uid.setText(currentChapter.muid);
            foName.setText(currentChapter.mfoName);
            uid_refno.setText(currentChapter.muid_refno);

            // The listener reads the values from the row's TextViews at click time and passes them
            // as CharSequence extras. It also forwards the login, region, admin flag, database and
            // date so the next screen can query the same data.
            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), unitvisit_report.class);
                    intent.putExtra("uid", uid.getText());
                    intent.putExtra("foname", foName.getText());
                    intent.putExtra("uid_refno", uid_refno.getText());
                    intent.putExtra("userLoginID", userLoginID);
                    intent.putExtra("regionID", regionID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase",ActiveDatabase);
                    intent.putExtra("selectedDate",selectedDate);
                    startActivity(intent);
                }
            });
            return view;
        }
    }


    /**
     * Holds one list row: the UID, FoName and RefNo strings taken from the same array index.
     */
    public class codeLearnChapter{
        String muid,mfoName,muid_refno;
    }

}
