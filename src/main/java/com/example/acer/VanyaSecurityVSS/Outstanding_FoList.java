/*
 * Shows the outstanding amount per FO, read from a SQL Server database through the jTDS driver.
 * onCreate reads the session extras and runs two queries on the main thread to set the action bar
 * title (total outstanding) and subtitle (last upload date). It then runs DatabaseFetchvalue in an
 * AsyncTask, which fills the parallel arrays Foname, totalPending and FoID. onPostExecute then
 * builds CodeLearnAdapter, whose field initializer turns those arrays into rows through
 * getDataForListView, so the adapter must not be built before the fetch ends. Each row's button
 * opens Outstanding_UnitList for that FO.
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

public class Outstanding_FoList extends AppCompatActivity {
    /**
     * Connection settings read by connBuild; db is the database name passed in the ActiveDatabase
     * extra, the rest come from string resources.
     */
    String db, ip, un, pass,ActiveDatabase="";
    ProgressDialog progressDialog;
    ListView codeLearnLessons;
    String userLoginID,regionID,AdminUser;
    /**
     * Selects the query scope everywhere: 0 limits rows to the login's own FOID, 2 adds FOs whose
     * EmployeeMaster SupervisorID is the login, and any other value covers the whole region.
     */
    int AdminUserValue=0;
    Intent intent;
    /**
     * Parallel arrays where index i describes one FO; written on the background thread by
     * DatabaseFetchvalue and read by getDataForListView only after onPostExecute.
     */
    String [] Foname;
    String [] totalPending;
    String [] FoID;
    String monthName;
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outstanding__fo_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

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
        // Parsed outside the try block, so the AdminUser extra must be a numeric string for the
        // activity to start.
        AdminUserValue = Integer.parseInt(AdminUser);

        // Local variables that hold the title and subtitle text; this monthName shadows the field
        // of the same name.
        String monthName="";
        String dateLastLoaded="";
        String sql = "";

        //Getting Outstanding Loading Last Date
        try {
            // Runs on the main thread; connBuild sets a permit-all StrictMode policy first, so
            // this network call is not rejected.
            Connection con = connBuild();
            if (con == null) {
                Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
            } else {

                sql = "Select OutstandingUpload_Date From Android_App_ActiveDatabase ";

                PreparedStatement preparedStatement = con.prepareStatement(sql);
                ResultSet rs = preparedStatement.executeQuery();
                // Only the first row is read; with no rows the subtitle stays empty.
                if(rs.next()){
                    dateLastLoaded = "Till date "+rs.getString("OutstandingUpload_Date");
                }

                // All three branches share one derived table: for each FOID and unitid pair it
                // takes the Outstanding of the row with the highest SrlNo, then sums those.
                // Example: unit A has SrlNo 1 = 500 and SrlNo 2 = 300, and unit B's latest is 200,
                // so the total is 300 + 200 = 500.00. ISNULL turns an empty match into 0.
                if(AdminUserValue == 0){
                    sql = "Select ISNULL(Convert(numeric(18,2),Sum(Outstanding)),0) As Outstanding " +
                            "From (" +
                            "Select FOID,FoName,unitid,RegionID,(Select top 1 Outstanding From DebtorsOutstanding_App DS where DS.FOID=DebtorsOutstanding_App.FOID and DS.Unitid=DebtorsOutstanding_App.Unitid Order by SrlNo desc ) As Outstanding from DebtorsOutstanding_App " +
                            "Group By RegionID,FOID,FoName,unitid" +
                            ") As T where RegionID="+Integer.parseInt(regionID)+" And ISNULL(FOID,0)= "+Integer.parseInt(userLoginID)+"";
                }else if(AdminUserValue == 2){
                    // Matches either the login's own FOID or any FOID listed as Refno of employees
                    // in the region whose SupervisorID is the login.
                    sql = "Select ISNULL(Convert(numeric(18,2),Sum(Outstanding)),0) As Outstanding " +
                            "From (" +
                            "Select FOID,FoName,unitid,RegionID,(Select top 1 Outstanding From DebtorsOutstanding_App DS where DS.FOID=DebtorsOutstanding_App.FOID and DS.Unitid=DebtorsOutstanding_App.Unitid Order by SrlNo desc ) As Outstanding from DebtorsOutstanding_App " +
                            "Group By RegionID,FOID,FoName,unitid" +
                            ") As T where RegionID="+Integer.parseInt(regionID)+" And (FOID="+Integer.parseInt(userLoginID)+ " OR FOID in (Select IsNull(Refno,0) From EmployeeMaster " +
                            "Where RegionID="+Integer.parseInt(regionID)+" And SupervisorID="+Integer.parseInt(userLoginID)+"))";
                }else{
                    // Has no FOID filter, so it sums every FO in the region.
                    sql = "Select ISNULL(Convert(numeric(18,2),Sum(Outstanding)),0) As Outstanding  " +
                            "From (Select FOID,FoName,unitid,(Select top 1 Outstanding From DebtorsOutstanding_App DS where DS.FOID=DebtorsOutstanding_App.FOID and DS.Unitid=DebtorsOutstanding_App.Unitid Order by SrlNo desc ) As Outstanding from DebtorsOutstanding_App " +
                            "Where Regionid="+Integer.parseInt(regionID)+" " +
                            "Group By FOID,FoName,unitid" +
                            ") As T";
                }

                preparedStatement = con.prepareStatement(sql);
                rs = preparedStatement.executeQuery();
                if(rs.next()){
                    monthName = "Outstanding:"+rs.getString("Outstanding");
                }
                // Reached only if both queries succeed; any exception skips to the catch and
                // leaves the title unchanged.
                getSupportActionBar().setTitle(monthName);
                getSupportActionBar().setSubtitle(dateLastLoaded);
                con.close();

            }
        }
        catch(Exception error){
                // Failures here are only logged; the list still loads below.
                Log.e("Error",error.getMessage());
        }

        //Loading Data
        progressDialog = new ProgressDialog(Outstanding_FoList.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Report");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog is made non-cancelable so the user waits until onPostExecute dismisses it.
        progressDialog.show();
        progressDialog.setCancelable(false);
        // doInBackground runs the database fetch off the UI thread, and onPostExecute runs back on
        // the UI thread, where the views can be touched.
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected  Void doInBackground(Void...params){
                DatabaseFetchvalue();
                return null;
            }
            @Override
            protected  void onPostExecute(Void result){
                progressDialog.dismiss();
                //Setting Data to ListView
                CodeLearnAdapter adapter = new CodeLearnAdapter();
                // The adapter is created here, not earlier, because its list field is built from
                // the arrays at construction time.
                codeLearnLessons = (ListView) findViewById(R.id.folistview);
                codeLearnLessons.setAdapter(adapter);
            }
        }.execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    /**
     * Works in two passes: it counts the distinct FOs in scope to size the arrays, then runs the
     * grouped listing query and copies its rows in. It is called from doInBackground, so the error
     * Toast is posted through runOnUiThread.
     */
    public void DatabaseFetchvalue() {
        try {
            Connection con = connBuild();
            if (con == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Outstanding_FoList.this, "Network Error!!", Toast.LENGTH_LONG).show();
                    }
                });
            } else {

                String sql = "";
                if(AdminUserValue == 0){
                    // Each count query uses the same scope filter as the matching listing query
                    // below, so the array size fits the rows expected.
                    sql="Select Count(Distinct FoID) as TotalRecord from DebtorsOutstanding_App where ISNULL(FOID,0)="+Integer.parseInt(userLoginID)+" and Regionid="+Integer.parseInt(regionID)+"";
                }else if(AdminUserValue == 2 ){
                    sql="Select Count(Distinct FoID) as TotalRecord from DebtorsOutstanding_App where Regionid="+Integer.parseInt(regionID)+" AND (FOID="+Integer.parseInt(userLoginID)+
                        " OR FOID in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID="+Integer.parseInt(regionID)+" And SupervisorID="+Integer.parseInt(userLoginID)+"))";
                }else{
                    sql="Select Count(Distinct FoID) as TotalRecord from DebtorsOutstanding_App where Regionid="+Integer.parseInt(regionID)+"";
                }
                PreparedStatement preparedStatement = con.prepareStatement(sql);
                ResultSet rs = preparedStatement.executeQuery();
                int totalRecord;
                if(rs.next()) {
                    // The count is read as a string and parsed; an empty result set gives 0.
                    totalRecord = Integer.parseInt(rs.getString("TotalRecord"));
                }else {
                    totalRecord = 0;
                }

                // All three branches make arrays of length totalRecord; the 1 and 0 cases give the
                // same result as the general case.
                if (totalRecord == 1){
                    Foname = new String[totalRecord];
                    totalPending = new String[totalRecord];
                    FoID = new String[totalRecord];

                }else if(totalRecord == 0){
                    Foname=new String[0];
                    totalPending=new String[0];
                    FoID=new String[0];
                }
                else{
                    Foname=new String[totalRecord];
                    totalPending=new String[totalRecord];
                    FoID=new String[totalRecord];
                }

                //Loading Data according to LoginID
                if(AdminUserValue == 0) {
                    // Same latest-per-unit derived table as in onCreate, grouped again by FOID and
                    // FoName so each FO gets one summed row, sorted by name.
                    sql = "Select FOID,FoName,ISNULL(Convert(numeric(18,2),Sum(Outstanding)),0) As Outstanding " +
                            "From (" +
                                    "Select FOID,FoName,unitid,RegionID,(Select top 1 Outstanding From DebtorsOutstanding_App DS where DS.FOID=DebtorsOutstanding_App.FOID and DS.Unitid=DebtorsOutstanding_App.Unitid Order by SrlNo desc ) As Outstanding from DebtorsOutstanding_App " +
                                    "Group By RegionID,FOID,FoName,unitid" +
                            ") As T where RegionID="+Integer.parseInt(regionID)+" And ISNULL(FOID,0)= "+Integer.parseInt(userLoginID)+" Group By FOID,FoName Order By FoName";
                }
                else if(AdminUserValue == 2 ){
                    sql = "Select FOID,FoName,ISNULL(Convert(numeric(18,2),Sum(Outstanding)),0) As Outstanding " +
                            "From (Select FOID,FoName,unitid,RegionID,(Select top 1 Outstanding From DebtorsOutstanding_App DS where DS.FOID=DebtorsOutstanding_App.FOID and DS.Unitid=DebtorsOutstanding_App.Unitid Order by SrlNo desc ) As Outstanding from DebtorsOutstanding_App " +
                                    "Group By RegionID,FOID,FoName,unitid" +
                             ") As T where RegionID="+Integer.parseInt(regionID)+" And (FOID="+Integer.parseInt(userLoginID)+" OR FOID in (Select IsNull(Refno,0) From EmployeeMaster " +
                            "Where RegionID="+Integer.parseInt(regionID)+" And SupervisorID="+Integer.parseInt(userLoginID)+")) Group By FOID,FoName Order By FoName";
                }
                else{
                    sql = "Select FOID,FoName,ISNULL(Convert(numeric(18,2),Sum(Outstanding)),0) As Outstanding  " +
                            "From (" +
                            "Select FOID,FoName,unitid,RegionID,(Select top 1 Outstanding From DebtorsOutstanding_App DS where DS.FOID=DebtorsOutstanding_App.FOID and DS.Unitid=DebtorsOutstanding_App.Unitid Order by SrlNo desc ) As Outstanding from DebtorsOutstanding_App " +
                            "Where Regionid="+Integer.parseInt(regionID)+" " +
                            "Group By RegionID,FOID,FoName,unitid" +
                             ") As T Group By FOID,FoName Order By FoName" ;
                }
                preparedStatement = con.prepareStatement(sql);
                rs = preparedStatement.executeQuery();

                // i counts stored rows only. A row with an empty FoName is skipped, so the later
                // slots stay null and still become list rows. Example: a count of 3 with one empty
                // name fills slots 0 and 1 and leaves slot 2 null.
                int i=0;
                // With a count of 0 the arrays are empty, so the result set is not read.
                if (totalRecord > 0) {
                    while (rs.next()) {
                        String foname = rs.getString("FoName");
                        String pending = rs.getString("Outstanding");
                        String foid = rs.getString("FoID");

                        if(!"".equals(foname)){
                            Foname[i] = foname;
                            totalPending[i] = pending;
                            FoID[i] = foid;
                            i++;
                        }
                    }
                }
                // Closed only on the success path; an exception goes straight to the catch.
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
        // The permit-all policy applies to the calling thread, which lets onCreate open a network
        // connection on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            // Loads the jTDS driver class so DriverManager can resolve the jdbc:jtds URL.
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
        // Returns null after any failure; every caller checks for null and shows "Network
        // Error!!".
        return con;
    }

    /**
     * Takes a snapshot of the arrays when it is built; later changes to the arrays don't show
     * until a new adapter is set.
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

            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a row only when there is no recycled view to reuse.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.outstanding_fo_list_template, parent, false);
            }
            TextView foName = (TextView) convertView.findViewById(R.id.foName);
            TextView pendingAmount = (TextView) convertView.findViewById(R.id.pendingAmount);
            TextView foID = (TextView) convertView.findViewById(R.id.foID);

            Button show = (Button)convertView.findViewById(R.id.show);

            codeLearnChapter chapter = codeLearnChapterList.get(position);

            foName.setText(chapter.mFoname);
            pendingAmount.setText(chapter.mtotalPending);
            foID.setText(chapter.mFoID);
            // The FO ID is bound but hidden, so the click handler can read it back from the row's
            // own views.
            foID.setVisibility(View.INVISIBLE);
            //handle list on click
            show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Outstanding_FoList.this.getApplicationContext(), Outstanding_UnitList.class);
                    // getText returns a CharSequence, so the FO ID and name go into the Intent as
                    // CharSequence extras, while the session values go in as Strings.
                    i.putExtra("FoID", foID.getText());
                    i.putExtra("foName", foName.getText());
                    i.putExtra("userLoginID",userLoginID);
                    i.putExtra("regionID",regionID);
                    i.putExtra("AdminUser",AdminUser);
                    i.putExtra("ActiveDatabase",ActiveDatabase);
                    startActivity(i);

                }
            });
            return convertView;
        }
    }

    /**
     * The null check on Foname covers a failed fetch that never made the arrays, which gives an
     * empty list.
     */
    public List<codeLearnChapter> getDataForListView() {
        List<codeLearnChapter> chapterList = new ArrayList<>();
        for (int i=0;Foname != null && i<Foname.length;i++){
            codeLearnChapter chapter = new codeLearnChapter();
            chapter.mFoname = Foname[i];
            chapter.mtotalPending = totalPending[i];
            chapter.mFoID = FoID[i];
            chapterList.add(chapter);
        }

        return chapterList;
    }

    /**
     * Plain holder for one row: FO name, summed outstanding text and FO ID, all as strings from
     * the result set.
     */
    public class codeLearnChapter {

        String mFoname;
        String mtotalPending;
        String mFoID;
    }
}
