/*
 * Lists the units a user may report on and opens the shortage report for one unit on the server's
 * current or previous day. onCreate reads the session extras. DatabaseFetchvalue chooses its unit
 * queries by the AdminUser value, counts the units to size the unitcode and unitname arrays, reads
 * today's and yesterday's date parts from the database server, and then fills the arrays.
 * CodeLearnAdapter copies the arrays into rows when it is built, so it is built only after the
 * fetch. Each row has two date buttons that start occurance_report with the unit and the chosen
 * day.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class occurance_unitlist extends AppCompatActivity {

    /**
     * Session values from the launching intent. AdminUser chooses which units are counted and
     * listed: 0, 2, or any other number.
     */
    String ip, un, db, pass, userLoginID, regionID, AdminUser;
    Intent intent;
    String ActiveDatabase="";

    /**
     * Date parts read from the database server's clock rather than the device's; every row's
     * buttons share them.
     */
    String CurrentDay,CurrentMonth,PreviousDay,PreviousMonth,CurrentYear,PreviousYear;
    /**
     * All eight arrays are sized by the unit count. DatabaseFetchvalue writes only unitcode and
     * unitname, and index n of both describes the same unit.
     */
    String[] unitcode,unitname,CurrDay,CurrMonth,PrevDay,PrevMonth,CurrYear,PrevYear;
    String unitid;
    ListView codeLearnLessons;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_occurance_unitlist);



        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ActiveDatabase = getIntent().getStringExtra ("ActiveDatabase");
        db = ActiveDatabase;

        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);   /* User for Sql Server   */
        pass = getString(R.string.db_password);
        intent= getIntent();
        userLoginID= intent.getStringExtra("userLoginID");
        regionID= intent.getStringExtra("regionID");
        AdminUser = intent.getStringExtra("AdminUser");

        // The fetch runs before the adapter is built, because the adapter's constructor copies the
        // arrays.
        DatabaseFetchvalue();

         CodeLearnAdapter adapter1 = new CodeLearnAdapter();
        codeLearnLessons = (ListView) findViewById(R.id.unitlistview);
         codeLearnLessons.setAdapter(adapter1);


        // A tap on a row stores that row's unit code in unitid. Positions match array indexes
        // because the adapter's list was built from the arrays in order.
        codeLearnLessons.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long il)
            {
                unitid = unitcode[position].toString();
            }
        });




    }
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    /**
     * Fills the unit arrays and the date fields. A null connection shows a toast. Any exception,
     * including parseInt on a missing or non-numeric AdminUser, regionID or userLoginID, is caught
     * and only logged; fields keep their values, which on the first call are null, so the list
     * comes out empty.
     */
    public void DatabaseFetchvalue() {
        try {
            int TotalRecord = 0;
            Connection con = connBuild();
            if (con == null) {
                Toast.makeText(occurance_unitlist.this, "Network Error!!", Toast.LENGTH_LONG).show();
            } else {

                int Admin=Integer.parseInt(AdminUser);
                String SearchQry = "";
                // AdminUser 0 counts units in UnitDetail_App with this user as FOID, plus open
                // UnitMaster units reached through UnitMaster_SecondaryFO, both through
                // UnitMaster3 and directly. UNION ALL keeps duplicates, and the derived table T
                // lets Count(*) cover all three selects.
                if(Admin==0)
                {
                    String SearchQryMobileSection = "Select Count(*) as TotalRecord From (Select  RefNo as unitcode From UnitDetail_App where Regionid="+Integer.parseInt(regionID)+" And UnitClosed=0 And FOID="+Integer.parseInt(userLoginID)+"";
                    String SearchQryPrimaryFO = SearchQryMobileSection+" UNION ALL Select  RefNo as unitcode From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster3 where unitID in (Select RefNo from UnitMaster_SecondaryFO Where RegionID="+Integer.parseInt(regionID)+" And FOID="+Integer.parseInt(userLoginID)+"))";
                    String SearchQryBranchSection = SearchQryPrimaryFO+" UNION ALL Select  RefNo as unitcode From UnitMaster where RefNo in (Select refno from UnitMaster_SecondaryFO WHERE RegionID="+Integer.parseInt(regionID)+" And FOID="+Integer.parseInt(userLoginID)+") And UnitClosed=0) AS T ";
                    SearchQry=SearchQryBranchSection;
                }else if(Admin==2) {
                    String SearchQryMobileSection1 = "Select  Count(*) as TotalRecord From (Select RefNo as TotalRecord From UnitDetail_App where Regionid="+Integer.parseInt(regionID)+" And UnitClosed=0 And (FOID="+Integer.parseInt(userLoginID)+" OR FOID in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID="+Integer.parseInt(regionID)+" And SupervisorID="+Integer.parseInt(userLoginID)+"))";
                    String SearchQryPrimaryFO1 = SearchQryMobileSection1+" UNION ALL Select RefNo as TotalRecord From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster3 where unitID in (Select RefNo from UnitMaster_SecondaryFO Where RegionID="+Integer.parseInt(regionID)+" And FOID="+Integer.parseInt(userLoginID)+"))";
                    String SearchQryBranchSection1 = SearchQryPrimaryFO1+" UNION ALL Select RefNo as TotalRecord From UnitMaster where RefNo in (Select refno from UnitMaster_SecondaryFO WHERE RegionID="+Integer.parseInt(regionID)+" And FOID="+Integer.parseInt(userLoginID)+") And UnitClosed=0) AS T ";
                    SearchQry=SearchQryBranchSection1;
                }
                else {
                    SearchQry="Select count(RefNo) as TotalRecord From UnitMaster where Regionid="+Integer.parseInt(regionID)+" And UnitClosed=0";

                }
                PreparedStatement ps = con.prepareStatement(SearchQry);
                ResultSet rs = ps.executeQuery();

                if (rs.next()) {
                    TotalRecord = Integer.parseInt(rs.getString("TotalRecord"));

                }
                // Every branch sizes all eight arrays to the count; a count of 0 gives empty
                // arrays.
                if (TotalRecord == 1) {
                    unitcode = new String[TotalRecord];
                    unitname = new String[TotalRecord];

                    CurrDay = new String[TotalRecord];
                    CurrMonth = new String[TotalRecord];
                    PrevDay = new String[TotalRecord];
                    PrevMonth = new String[TotalRecord];

                    CurrYear = new String[TotalRecord];
                    PrevYear = new String[TotalRecord];
                } else if (TotalRecord == 0) {
                    unitcode = new String[0];
                    unitname = new String[0];
                    CurrDay = new String[0];
                    CurrMonth = new String[0];
                    PrevDay = new String[0];
                    PrevMonth = new String[0];
                    CurrYear = new String[0];
                    PrevYear = new String[0];
                } else {
                    unitcode = new String[TotalRecord];
                    unitname = new String[TotalRecord];
                    CurrDay = new String[TotalRecord];
                    CurrMonth = new String[TotalRecord];
                    PrevDay = new String[TotalRecord];
                    PrevMonth = new String[TotalRecord];
                    CurrYear = new String[TotalRecord];
                    PrevYear = new String[TotalRecord];

                }


                // Returns one row from the server: the day number and month name of today and of
                // the day before, plus the year of each. On the 1st of a month, PreviousDay is the
                // last day of the prior month and PreviousMonth is that month's name. Only on the
                // first day of a year does PreviousYear differ from CurrentYear.
                String DetailQry="select day(getdate()) as CurrentDay,datename(month,getdate()) as CurrentMonth,day(dateadd(D,-1,getdate())) as PreviousDay,datename(month,dateadd(D,-1,getdate())) as PreviousMonth,year(getdate()) as CurrentYear,year(dateadd(D,-1,getdate())) as PreviousYear";

                PreparedStatement DetailPs = con.prepareStatement(DetailQry);
                ResultSet DetailRS = DetailPs.executeQuery();


                if (DetailRS.next())
                {



                    CurrentDay=DetailRS.getString("CurrentDay");
                    CurrentMonth=DetailRS.getString("CurrentMonth");
                    PreviousDay=DetailRS.getString("PreviousDay");
                    PreviousMonth=DetailRS.getString("PreviousMonth");
                    CurrentYear=DetailRS.getString("CurrentYear");
                    PreviousYear=DetailRS.getString("PreviousYear");

                }

                int M = 0;


                // The list queries use the same sources as the count queries, branch for branch,
                // and add the unit name and ordering by ClientName. They must return no more rows
                // than the count, since each array holds exactly that many.
                if (Admin == 0) {
                      SearchQry = "Select RefNo as unitcode ,ClientName as unitname From UnitDetail_App Where Regionid=" + Integer.parseInt(regionID)+ " And UnitClosed=0 And FOID=" + Integer.parseInt(userLoginID)+" ";

                    String SearchQry1 = SearchQry + " UNION ALL Select RefNo as unitcode ,ClientName as unitname From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ") ";
                    String SearchQryV1 = SearchQry1 + " UNION ALL Select RefNo as unitcode ,ClientName as unitname From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster3 where unitID in (Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ")) order by ClientName";
                    SearchQry=SearchQryV1;
                }else if(Admin==2) {
                    SearchQry = "Select RefNo as unitcode ,ClientName as unitname From UnitDetail_App where Regionid="+Integer.parseInt(regionID)+" And UnitClosed=0 And (FOID="+Integer.parseInt(userLoginID)+" OR FOID in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID="+Integer.parseInt(regionID)+" And SupervisorID="+Integer.parseInt(userLoginID)+")) ";

                    String SearchQry1 = SearchQry + " UNION ALL Select RefNo as unitcode ,ClientName as unitname From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ") ";
                    String SearchQryV1 = SearchQry1 + " UNION ALL Select RefNo as unitcode ,ClientName as unitname From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster3 where unitID in (Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ")) order by ClientName";
                    SearchQry=SearchQryV1;
                } else {
                    SearchQry="Select RefNo as unitcode ,ClientName as unitname From UnitMaster where UnitClosed=0 And Regionid=" + Integer.parseInt(regionID) + " order by ClientName";

                }

                PreparedStatement DetailPs1 = con.prepareStatement(SearchQry);
                ResultSet DetailRS1 = DetailPs1.executeQuery();



                // Rows are stored only when the count found units. M packs the accepted rows from
                // index 0 in ClientName order.
                if (TotalRecord > 0) {


                    while (DetailRS1.next()) {


                        String Detailsunitcode = DetailRS1.getString("unitcode");
                        String Detailsunitname = DetailRS1.getString("unitname");


                        // Rows that fail this check are not stored and do not advance M.
                        if (Detailsunitcode != "") {
                            unitcode[M] = Detailsunitcode;
                            unitname[M] = Detailsunitname;

                            M++;
                        }
                    }

                }
                con.close();

            }

        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }
    }




    @SuppressLint("NewApi")
    public Connection connBuild() {
        // A permit-all thread policy lets the JDBC network calls run on the calling thread, which
        // is the main thread when onCreate calls this.
        StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(tp);
        Connection con = null;
        String ConnectionURL = null;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            // Server, database, user and password all go into the URL as semicolon-separated
            // properties.
            ConnectionURL = "jdbc:jtds:sqlserver://" + ip + ";" + "databaseName=" + db + ";user=" + un + ";password=" + pass + ";";
            con = DriverManager.getConnection(ConnectionURL);
        } catch (SQLException se) {
            Log.e("Error", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("Error", e.getMessage());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        // Null when any step failed; DatabaseFetchvalue checks for null and shows a toast.
        return con;
    }


    /**
     * Builds one row per unitcode index, taking the name from unitname at the same index. Null
     * arrays give an empty list.
     */
    public List<codeLearnChapter> getDataForListView() {
        List<codeLearnChapter> codeLearnChapterList = new ArrayList<>();

        int i = 0;


        // unitcode stays null when the data could not be fetched
        for (i = 0; unitcode != null && i < unitcode.length; i++) {
            codeLearnChapter codeLearnChapter = new codeLearnChapter();
            codeLearnChapter.munitcode = unitcode[i];
            codeLearnChapter.munitname = unitname[i];
            codeLearnChapterList.add(codeLearnChapter);
        }
        return codeLearnChapterList;
    }

    public class codeLearnChapter {

        /**
         * getDataForListView sets only munitcode and munitname.
         */
        String munitcode, munitname,mCurrDay,mCurrMonth,mPrevDay,mPrevMonth,mCurrYear,mPrevYear;

    }

    /**
     * Adapter over rows copied once from getDataForListView in its constructor. A refetch is not
     * shown until a new adapter is set.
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
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A row is inflated only when the ListView offers no view to reuse; a reused view has
            // every text set again below.
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.activity_occuranceunitlist_template, viewGroup, false);
            }



            final TextView unitname = (TextView) view.findViewById(R.id.unitname);
            final TextView unitcode = (TextView) view.findViewById(R.id.unitcode);
            Button currdate = (Button) view.findViewById(R.id.currentDate);
            Button prevdate = (Button) view.findViewById(R.id.previousDate);


            codeLearnChapter currentCodeLearner = codeLearnChapterList.get(i);
            unitname.setText(currentCodeLearner.munitname);
            unitcode.setText(currentCodeLearner.munitcode);

            // Both buttons join day and month with a space. The labels are the same on every row
            // because the date fields are shared by the whole activity.
            currdate.setText(CurrentDay+" "+CurrentMonth);
            prevdate.setText(PreviousDay+" "+PreviousMonth);


            // The current-day button sends the unit code and name read from this row's TextViews
            // at click time, along with the server's current day, month and year.
            currdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent NxtPage = new Intent(occurance_unitlist.this.getApplicationContext(), occurance_report.class);
                    NxtPage.putExtra("unitcode", unitcode.getText().toString());
                    NxtPage.putExtra("unitname", unitname.getText().toString());

                    NxtPage.putExtra("CurrentDay",CurrentDay);
                    NxtPage.putExtra("CurrentMonth", CurrentMonth);
                    NxtPage.putExtra("CurrentYear", CurrentYear);
                    NxtPage.putExtra("userLoginID", userLoginID);
                    NxtPage.putExtra("regionID", regionID);
                    NxtPage.putExtra("AdminUser", AdminUser);
                    NxtPage.putExtra("ActiveDatabase", ActiveDatabase);
                    startActivity(NxtPage);

                }
            });

            // The previous-day button sends the previous day's parts under the CurrentDay,
            // CurrentMonth and CurrentYear keys, because occurance_report reads the report date
            // only from those keys.
            prevdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent NxtPage = new Intent(occurance_unitlist.this.getApplicationContext(), occurance_report.class);
                    NxtPage.putExtra("unitcode", unitcode.getText().toString());
                    NxtPage.putExtra("unitname", unitname.getText().toString());
                    NxtPage.putExtra("userLoginID", userLoginID);
                    NxtPage.putExtra("regionID", regionID);
                    NxtPage.putExtra("CurrentDay", PreviousDay);
                    NxtPage.putExtra("CurrentMonth", PreviousMonth);
                    NxtPage.putExtra("CurrentYear", PreviousYear);

                    NxtPage.putExtra("userLoginID", userLoginID);
                    NxtPage.putExtra("regionID", regionID);
                    NxtPage.putExtra("AdminUser", AdminUser);

                    NxtPage.putExtra("ActiveDatabase", ActiveDatabase);
                    startActivity(NxtPage);

                }
            });

            return view;
        }
    }
}
