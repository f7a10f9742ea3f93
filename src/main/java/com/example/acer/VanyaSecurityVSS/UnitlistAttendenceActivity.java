/*
 * Lists the units a logged-in user may take attendance for and, when a date button is tapped,
 * prepares that unit's monthly attendance sheet in a SQL Server database before opening
 * AttendenceActivity. onCreate reads the login, region, role flag and database name from the
 * launching intent, then DatabaseFetchvalue fills shared fields: the user's ceiling time, the
 * server's current time, today's and yesterday's day, month and year, and parallel arrays of unit
 * codes and names. The adapter is built only after that call, because it copies the arrays into
 * its own list when constructed. Each row's two buttons run AttendenceCheckout for today or
 * yesterday over a fresh JDBC connection and then start the next screen with the chosen date.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every query result in fields shared by onCreate, DatabaseFetchvalue and the inner adapter;
 * the loading queries run only from onCreate, so the screen shows the state at launch.
 */
public class UnitlistAttendenceActivity extends AppCompatActivity {

    /**
     * The unit list; its rows follow the order of the unitcode array, so a row position indexes
     * the arrays directly.
     */
    ListView codeLearnLessons;
    Intent intent;
    /**
     * Connection settings and session values. db comes from the "ActiveDatabase" extra, while ip,
     * un and pass come from string resources. userLoginID, regionID and AdminUser must hold
     * integer text because every query passes them through Integer.parseInt.
     */
    String db, un, pass, ip, userLoginID, unitid, AdminUser, regionID,ActiveDatabase="";
    /**
     * Parallel arrays with one slot per unit, sized by the count query; unitcode[i] and
     * unitname[i] describe the same unit.
     */
    String[] unitcode, unitname, CurrDay, CurrMonth, PrevDay, PrevMonth,CurrYear, PrevYear;
    /**
     * Today's and yesterday's day number, month name and year as reported by the database server,
     * so the buttons follow the server's calendar rather than the device clock.
     */
    String CurrentDay, CurrentMonth, PreviousDay, PreviousMonth,CurrentYear, PreviousYear;

    /**
     * The user's cutoff hour and minute from Employeemaster and the server's hour and minute at
     * load time; getView compares them to decide whether the previous-day button stays visible.
     */
    String CeilingHrs,CeilingMnu,SystemHrss,SystemMinu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attendence_unitlist);

        // Shows the up arrow in the action bar; onSupportNavigateUp maps a tap on it to back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Received Active Database
        Intent ActiveDataBase = getIntent();
        ActiveDatabase = ActiveDataBase.getStringExtra("ActiveDatabase");
        db = ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        // Same launching intent as ActiveDataBase, read again for the remaining session extras.
        intent = getIntent();

        userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");
        AdminUser = intent.getStringExtra("AdminUser");
        // Must run before the adapter is created, because CodeLearnAdapter copies unitcode and
        // unitname into its list at construction; with the arrays still null the list would be
        // empty.
        DatabaseFetchvalue();

        //Bind ListView
        CodeLearnAdapter adapter = new CodeLearnAdapter();
        codeLearnLessons=(ListView)findViewById(R.id.unitlistview);
        codeLearnLessons.setAdapter(adapter);

        // Tapping a row outside its buttons stores that unit's code in unitid; the date buttons
        // read the code from the row's TextView instead.
        codeLearnLessons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes unitcode directly because the adapter keeps the array order.
                unitid=unitcode[position].toString();

            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves exactly like the back button and returns to the previous activity.
        onBackPressed();
        return true;
    }


    /**
     * Runs all loading queries in sequence on one connection: the ceiling and server-time row, a
     * count of visible units, the server date values, and the unit list itself. Any failure,
     * including a non-numeric login, region or role extra, ends in the catch, is logged, and
     * leaves later fields unset. If it fails before the arrays are allocated they stay null and
     * the list shows no rows.
     */
    public void DatabaseFetchvalue(){
        try {
            Connection con = connBuild();
            // A null connection means connBuild already logged the cause; the user sees a toast
            // and every loaded field keeps its default.
            if (con == null) {
                Toast.makeText(this, "Network Error!!", Toast.LENGTH_LONG).show();
            }
            else {

                // Reads the user's ceiling hour and minute together with the server's current hour
                // and minute in one row, so both times come from the database side. RefNo is
                // matched against userLoginID parsed as an int.
                String sqlStatement ="Select CeilingHrs,CeilingMnu ,DatePart(HH,CONVERT(TIME, GETDATE()))  as SystemHrss,DatePart(MINUTE,CONVERT(TIME, GETDATE()))  AS SystemMinu from Employeemaster where RefNo="+Integer.parseInt(userLoginID);
                PreparedStatement st = con.prepareStatement(sqlStatement);
                ResultSet rs = st.executeQuery();
                // Only the first matching row is used; with no row the four time fields stay null.
                if (rs.next()) {
                    CeilingHrs= rs.getString("CeilingHrs");
                    CeilingMnu= rs.getString("CeilingMnu");
                    SystemHrss= rs.getString("SystemHrss");
                    SystemMinu= rs.getString("SystemMinu");
                }

                PreparedStatement cmd = null;
                ResultSet rs2=null;
                // COUNTER receives the number of units the list query is built to return and sizes
                // the arrays.
                int COUNTER=0;
                String unitSql;

                //To create a ARRAY storing Unit name and code
                if (Integer.parseInt(AdminUser) == 0) {
                    // UNION drops duplicate RefNo values across the three sources, so a unit
                    // reachable by more than one path is counted once; the outer count runs over
                    // the derived table T.
                    unitSql = "Select count(*) as TotalRecord From (Select RefNo From UnitDetail_App where RefNo not in (Select unitID from UnitMaster3 Where RegionID=" + Integer.parseInt(regionID) + ") And Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0 And FOID=" + Integer.parseInt(userLoginID);
                    unitSql = unitSql + " UNION Select RefNo From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster3 where unitID in (Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID)+ "))";
                    unitSql = unitSql + " UNION Select RefNo From UnitMaster where RefNo in (Select refno from UnitMaster_SecondaryFO WHERE RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ") And UnitClosed=0) AS T ";
                } else if (Integer.parseInt(AdminUser) == 2) {
                    // Same as the 0 branch except for the FOID test on the first source;
                    // IsNull(Refno,0) turns a missing employee reference into 0 inside the IN
                    // list.
                    unitSql = "Select count(*) as TotalRecord From (Select RefNo From UnitDetail_App where RefNo not in (Select unitID from UnitMaster3 Where RegionID=" + Integer.parseInt(regionID) + ") And Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0 And (FOID=" + Integer.parseInt(userLoginID) + " OR FOID in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID=" + Integer.parseInt(regionID) + " And SupervisorID=" + Integer.parseInt(userLoginID) + "))";
                    unitSql = unitSql + " UNION Select RefNo From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster3 where unitID in (Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + "))";
                    unitSql = unitSql + " UNION Select RefNo From UnitMaster where RefNo in (Select refno from UnitMaster_SecondaryFO WHERE RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ") And UnitClosed=0) AS T ";
                } else
                    unitSql = "Select count(RefNo) as TotalRecord From UnitMaster where RefNo not in (Select unitID from UnitMaster3 Where RegionID=" + Integer.parseInt(regionID) + ") And Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0";

                cmd = con.prepareStatement(unitSql);
                rs2 = cmd.executeQuery();
                // With no row COUNTER stays 0; TotalRecord is read as a string and parsed.
                if (rs2.next())
                    COUNTER = Integer.parseInt(rs2.getString("TotalRecord"));

                int REF;
                // Every branch allocates each array with COUNTER slots. With COUNTER 0 the arrays
                // are empty rather than null, so getDataForListView returns no rows and the list
                // is blank.
                if (COUNTER == 1) {
                    unitcode = new String[COUNTER];
                    unitname = new String[COUNTER];
                    CurrDay = new String[COUNTER];
                    CurrMonth = new String[COUNTER];
                    PrevDay = new String[COUNTER];
                    PrevMonth = new String[COUNTER];
                    CurrYear = new String[COUNTER];
                    PrevYear = new String[COUNTER];
                } else if (COUNTER == 0) {
                    unitcode = new String[COUNTER];
                    unitname = new String[COUNTER];
                    CurrDay = new String[COUNTER];
                    CurrMonth = new String[COUNTER];
                    PrevDay = new String[COUNTER];
                    PrevMonth = new String[COUNTER];
                    CurrYear = new String[COUNTER];
                    PrevYear = new String[COUNTER];
                } else {
                    unitcode = new String[COUNTER];
                    unitname = new String[COUNTER];
                    CurrDay = new String[COUNTER];
                    CurrMonth = new String[COUNTER];
                    PrevDay = new String[COUNTER];
                    PrevMonth = new String[COUNTER];
                    CurrYear = new String[COUNTER];
                    PrevYear = new String[COUNTER];
                }
                // Asks the server for today's day, month name and year and the same values for
                // yesterday through dateadd(D,-1,...). On the first of a month yesterday falls in
                // the previous month: on 1 March PreviousDay is 28 or 29 and PreviousMonth is
                // February. On 1 January PreviousYear is also one lower.
                sqlStatement = "select day(getdate()) as CurrentDay,datename(month,getdate()) as CurrentMonth,day(dateadd(D,-1,getdate())) as PreviousDay,datename(month,dateadd(D,-1,getdate())) as PreviousMonth," +
                        "year(getdate()) as CurrentYear,year(dateadd(D,-1,getdate())) as PreviousYear";
                // Reuses st and rs for the date query; the earlier statement and result set
                // references are replaced.
                st = con.prepareStatement(sqlStatement);
                rs = st.executeQuery();
                if (rs.next()) {
                    CurrentDay = rs.getString("CurrentDay");
                    CurrentMonth = rs.getString("CurrentMonth");
                    PreviousDay = rs.getString("PreviousDay");
                    PreviousMonth = rs.getString("PreviousMonth");
                    CurrentYear = rs.getString("CurrentYear");
                    PreviousYear = rs.getString("PreviousYear");
                }

                // Lists the units for the same scopes as the count query. RefNo and ClientName are
                // aliased to unitcode and unitname, and the rows are ordered by ClientName so the
                // list is alphabetical by client.
                if (Integer.parseInt(AdminUser) == 0) {
                    unitSql = "Select RefNo as unitcode ,ClientName as unitname From UnitDetail_App Where RefNo not in (Select unitID from UnitMaster3 Where RegionID=" + Integer.parseInt(regionID) + ") And Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0 And FOID=" + Integer.parseInt(userLoginID) + " ";
                    unitSql = unitSql + " UNION Select RefNo as unitcode ,ClientName as unitname From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ") ";
                    unitSql = unitSql + " UNION Select RefNo as unitcode ,ClientName as unitname From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster3 where unitID in (Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ")) order by ClientName";
                } else if (Integer.parseInt(AdminUser) == 2) {
                    unitSql = "Select RefNo as unitcode ,ClientName as unitname From UnitDetail_App where RefNo not in (Select unitID from UnitMaster3 Where RegionID=" + Integer.parseInt(regionID) + ") And Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0 And (FOID=" + Integer.parseInt(userLoginID) + " OR FOID in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID=" + Integer.parseInt(regionID) + " And SupervisorID=" + Integer.parseInt(userLoginID) + ")) ";
                    unitSql = unitSql + " UNION Select RefNo as unitcode ,ClientName as unitname From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ") ";
                    unitSql = unitSql + " UNION Select RefNo as unitcode ,ClientName as unitname From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster3 where unitID in (Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ")) order by ClientName";
                } else
                    unitSql = "Select RefNo as unitcode ,ClientName as unitname From UnitMaster where UnitClosed=0 And RefNo not in (Select unitID from UnitMaster3 Where RegionID=" + Integer.parseInt(regionID) + ") And Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0 order by ClientName";
                cmd = con.prepareStatement(unitSql);
                rs2 = cmd.executeQuery();

                // REF is the next free slot in the arrays.
                REF = 0;
                // With COUNTER 0 the arrays have no slots, so the list rows are never read.
                if (COUNTER > 0)
                {
                    while (rs2.next()) {
                        String unitcodeValue = rs2.getString("unitcode");
                        String unitnameValue = rs2.getString("unitname");
                        // Rows whose unit code is an empty string are skipped and do not advance
                        // REF. For example, rows with codes "12", "", "15" fill slots 0 and 1
                        // only.
                        if (!"".equals(unitcodeValue)) {
                            unitcode[REF] = unitcodeValue;
                            unitname[REF] = unitnameValue;
                            REF = REF + 1;
                        }
                    }
                    //Close Connection
                }
                con.close();
            }
        }
        catch (Exception ex) {
            // Every failure in the load sequence ends here: it is logged under the tag "Error" and
            // the activity carries on with whatever fields were already set.
            Log.e("Error", ex.getMessage());
        }
    }




    /**
     * The method is to initiate the database
     */
    @SuppressLint("NewApi")
    public Connection connBuild() {
        // Replaces the thread policy with one that permits everything, so the JDBC network calls
        // that follow can run on the calling thread, which here is the UI thread (onCreate and
        // button clicks).
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection con = null;
        try {
            // Loads the jTDS driver class by name so DriverManager can resolve the
            // jdbc:jtds:sqlserver URL.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            // The URL is built from the ip, db, un and pass fields, so they must be set before the
            // call; onCreate sets them before DatabaseFetchvalue runs.
            con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db + ";user=" + un + ";password=" + pass + ";");
        } catch (SQLException se) {
            Log.e("Error", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("Error", e.getMessage());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        return con;
    }

    /*Build the list items from the unit code and name arrays*/
    public List<codeLearnChapter> getDataForListView(){

        // Builds a fresh list on each call; a null unitcode array, meaning nothing was loaded,
        // gives an empty list instead of an exception.
        List<codeLearnChapter> nameList=new ArrayList<>();
        if (unitcode == null)
            return nameList;
        // One entry per array slot, pairing unitcode[i] with unitname[i]; these two fields are the
        // ones shown in each row.
        for (int i=0;i<unitcode.length;i++){
            codeLearnChapter codeLearnChapterObj=new codeLearnChapter();
            codeLearnChapterObj.munitcode=unitcode[i];
            codeLearnChapterObj.munitname=unitname[i];
            nameList.add(codeLearnChapterObj);
        }
        return nameList;
    }


    /**
     * Row model for the list; getDataForListView sets munitcode and munitname.
     */
    public class codeLearnChapter{
        String munitcode, munitname,mPrevDay,mPrevMonth,mCurrDay,mCurrMonth, mPrevYear,mCurrYear;
    }

    /*Create a custom adapter to handle items of list view*/
    public class CodeLearnAdapter extends BaseAdapter{

        /**
         * Filled once when the adapter is constructed; later changes to the arrays do not reach
         * this list.
         */
        List<codeLearnChapter> codeLearnChapterList=getDataForListView();

        @Override
        public int getCount() {
            // The row count comes from the snapshot list, not from the arrays.
            return codeLearnChapterList.size();
        }

        @Override
        public codeLearnChapter getItem(int whichItem) {
            // Delegates to List.get, so an out-of-range position throws IndexOutOfBoundsException.
            return codeLearnChapterList.get(whichItem);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id because the rows are never reordered.
            return i;
        }

        /**
         * Same connection routine as the activity's connBuild, reading the outer ip, db, un and
         * pass fields.
         */
        public Connection connBuild1() {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            Connection con = null;
            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db + ";user=" + un + ";password=" + pass + ";");
            } catch (SQLException se) {
                Log.e("Error", se.getMessage());
            } catch (ClassNotFoundException e) {
                Log.e("Error", e.getMessage());
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
            }
            return con;
        }

        /**
         * Makes sure the unit has attendance rows for the month and year, then marks the given
         * day. When no rows exist yet, each row returned by PROC_Attendence_AddFiller is inserted
         * with the SrlNo it supplies. Otherwise rows from PROC_Attendence_NewAddFiller are
         * appended with serial numbers continuing after the current maximum. Then blank cells in
         * that day's D column are filled and PROC_UpdateAttendence_App is run. Errors are only
         * logged, so the caller goes on to open the next screen.
         */
        public void AttendenceCheckout(String  UNIT,String CURRDAY, String CURRMONTH, String CURRYEAR){
            try {
                // Reloads the connection settings into the shared fields before connecting,
                // because connBuild1 builds its URL from them.
                db=ActiveDatabase;
                ip = getString(R.string.server_ip);
                un = getString(R.string.db_user);
                pass = getString(R.string.db_password);
                Connection con = connBuild1();
                // On a failed connection nothing is written; the toast uses the application
                // context because this code runs inside the adapter.
                if (con == null) {
                    Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                } else {

                    int SrlNo = 0,TotalAttendence=0;
                    int GuardID=0,PostID=0,ActualUnitID=0;
                    String DIRECTINDIRECT;
                    String sqlStatement;
                    PreparedStatement pst;
                    //Does this unit already have attendance rows for the month?
                    sqlStatement = "Select count(*) as TotalRecord from Attendence_Employee Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT);
                    pst = con.prepareStatement(sqlStatement);
                    ResultSet rst = pst.executeQuery();
                    // With no result row TotalAttendence stays 0 and the create branch runs.
                    if (rst.next())
                        TotalAttendence= Integer.parseInt(rst.getString("TotalRecord"));

                    // First checkout of the month for this unit: each procedure row supplies
                    // GuardID, PostID, SrlNo, ActualUnitID and DirectIndirect and becomes one
                    // Attendence_Employee row.
                    if (TotalAttendence==0) {
                        //Add all the records to Attendence list...
                        sqlStatement ="Exec PROC_Attendence_AddFiller '"+CURRMONTH+"',"+Integer.parseInt(UNIT)+",'"+CURRYEAR+"',"+Integer.parseInt(regionID);
                        pst = con.prepareStatement(sqlStatement);
                        rst = pst.executeQuery();
                        while (rst.next()) {
                            GuardID=Integer.parseInt(rst.getString("GuardID"));//Fetch Value
                            PostID=Integer.parseInt(rst.getString("PostID"));  //Fetch Value
                            DIRECTINDIRECT=rst.getString("DirectIndirect");
                            // Each insert runs on its own Statement while rst is still being read.
                            Statement stP = con.createStatement();
                            //Save into Attendence List
                            sqlStatement = "Insert into Attendence_Employee(RegionID,YearName,MonthName,UnitID,SrlNo,GuardID,PostID,ActualUnitID,DirectIndirect) Values ("+Integer.parseInt(regionID)+",'"+CURRYEAR+"','"+CURRMONTH+"',"+Integer.parseInt(UNIT)+","+Integer.parseInt(rst.getString("SrlNo"))+","+GuardID+","+PostID+","+Integer.parseInt(rst.getString("ActualUnitID"))+",'"+DIRECTINDIRECT+"')";
                            stP.executeUpdate(sqlStatement);
                        }
                    }
                    else
                    {
                        //New Filler Addition
                        sqlStatement = "select Max(srlno) +1 as srlno from Attendence_Employee Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT);
                        pst = con.prepareStatement(sqlStatement);
                        rst = pst.executeQuery();
                        if (rst.next())
                            SrlNo= Integer.parseInt(rst.getString("srlno"));

                        // SrlNo is not read from these procedure rows; the local counter numbers
                        // them instead.
                        sqlStatement ="Exec PROC_Attendence_NewAddFiller '"+CURRMONTH+"',"+Integer.parseInt(UNIT)+",'"+CURRYEAR+"',"+Integer.parseInt(regionID);
                        pst = con.prepareStatement(sqlStatement);
                        rst = pst.executeQuery();
                        while (rst.next()) {
                            //Fill up the New Filler
                            GuardID=Integer.parseInt(rst.getString("GuardID"));//Fetch Value
                            PostID=Integer.parseInt(rst.getString("PostID"));  //Fetch Value
                            ActualUnitID=Integer.parseInt(rst.getString("ActualUnitID"));
                            DIRECTINDIRECT=rst.getString("DirectIndirect");
                            Statement stP = con.createStatement();
                            sqlStatement = "Insert into Attendence_Employee(RegionID,YearName,MonthName,UnitID,SrlNo,GuardID,PostID,ActualUnitID,DirectIndirect) Values ("+Integer.parseInt(regionID)+",'"+CURRYEAR+"','"+CURRMONTH+"',"+Integer.parseInt(UNIT)+","+SrlNo+","+GuardID+","+PostID+","+ActualUnitID+",'"+DIRECTINDIRECT+"')";
                            stP.executeUpdate(sqlStatement);
                            // Advances the serial so the next appended row gets a distinct number.
                            SrlNo=SrlNo+1;
                        }
                    }


                    sqlStatement = null;
                    String sqlStatement2 = null;
                    // CURRDAY selects one of the columns D1 to D31. In that column, blank cells
                    // (null or empty) of rows not marked 'InDirect', including rows with no
                    // DirectIndirect value, become '1', and blank cells of 'InDirect' rows become
                    // '0'. Cells that already hold a value are left alone, so a second checkout
                    // for the same day keeps earlier entries. For CURRDAY "15" both updates target
                    // D15.
                    if (Integer.parseInt(CURRDAY)==1) {
                        sqlStatement = "Update Attendence_Employee Set D1='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D1,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D1='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D1,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==2) {
                        sqlStatement = "Update Attendence_Employee Set D2='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D2,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D2='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D2,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==3) {
                        sqlStatement = "Update Attendence_Employee Set D3='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D3,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D3='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D3,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==4) {
                        sqlStatement = "Update Attendence_Employee Set D4='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D4,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D4='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D4,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==5) {
                        sqlStatement = "Update Attendence_Employee Set D5='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D5,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D5='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D5,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==6) {
                        sqlStatement = "Update Attendence_Employee Set D6='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D6,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D6='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D6,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==7) {
                        sqlStatement = "Update Attendence_Employee Set D7='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D7,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D7='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D7,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==8) {
                        sqlStatement = "Update Attendence_Employee Set D8='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D8,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D8='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D8,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==9) {
                        sqlStatement = "Update Attendence_Employee Set D9='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D9,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D9='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D9,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==10) {
                        sqlStatement = "Update Attendence_Employee Set D10='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D10,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D10='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D10,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==11) {
                        sqlStatement = "Update Attendence_Employee Set D11='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D11,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D11='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D11,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==12) {
                        sqlStatement = "Update Attendence_Employee Set D12='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D12,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D12='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D12,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==13) {
                        sqlStatement = "Update Attendence_Employee Set D13='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D13,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D13='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D13,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==14) {
                        sqlStatement = "Update Attendence_Employee Set D14='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D14,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D14='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D14,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==15) {
                        sqlStatement = "Update Attendence_Employee Set D15='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D15,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D15='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D15,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==16) {
                        sqlStatement = "Update Attendence_Employee Set D16='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D16,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D16='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D16,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==17) {
                        sqlStatement = "Update Attendence_Employee Set D17='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D17,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D17='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D17,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==18) {
                        sqlStatement = "Update Attendence_Employee Set D18='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D18,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D18='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D18,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==19) {
                        sqlStatement = "Update Attendence_Employee Set D19='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D19,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D19='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D19,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==20) {
                        sqlStatement = "Update Attendence_Employee Set D20='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D20,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D20='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D20,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==21) {
                        sqlStatement = "Update Attendence_Employee Set D21='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D21,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D21='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D21,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==22) {
                        sqlStatement = "Update Attendence_Employee Set D22='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D22,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D22='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D22,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==23) {
                        sqlStatement = "Update Attendence_Employee Set D23='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D23,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D23='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D23,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==24) {
                        sqlStatement = "Update Attendence_Employee Set D24='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D24,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D24='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D24,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==25) {
                        sqlStatement = "Update Attendence_Employee Set D25='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D25,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D25='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D25,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==26) {
                        sqlStatement = "Update Attendence_Employee Set D26='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D26,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D26='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D26,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==27) {
                        sqlStatement = "Update Attendence_Employee Set D27='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D27,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D27='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D27,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==28) {
                        sqlStatement = "Update Attendence_Employee Set D28='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D28,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D28='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D28,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==29) {
                        sqlStatement = "Update Attendence_Employee Set D29='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D29,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D29='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D29,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==30) {
                        sqlStatement = "Update Attendence_Employee Set D30='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D30,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D30='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D30,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }
                    else if (Integer.parseInt(CURRDAY)==31) {
                        sqlStatement = "Update Attendence_Employee Set D31='1' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D31,'')='' And isnull(DirectIndirect,'')<>'InDirect'";
                        sqlStatement2 = "Update Attendence_Employee Set D31='0' Where Regionid="+Integer.parseInt(regionID) +" And MonthName='" + CURRMONTH +"' And YearName='" + CURRYEAR +"' And UnitID=" + Integer.parseInt(UNIT) +" And ISNULL(D31,'')='' And isnull(DirectIndirect,'')='InDirect'";
                    }

                    // The two day-column updates run before the summary procedure, so it runs on
                    // rows that already have the day marked.
                    con.createStatement().executeUpdate(sqlStatement);
                    con.createStatement().executeUpdate(sqlStatement2);
                    // Runs after every checkout, whether the sheet was just created or extended.
                    con.createStatement().executeUpdate("Exec PROC_UpdateAttendence_App '"+CURRMONTH+"',"+Integer.parseInt(UNIT)+",'"+CURRYEAR+"',"+Integer.parseInt(regionID));
                    //Close Connection
                    con.close();
                }
            }
            catch (Exception ex) {
                Log.e("Error", ex.getMessage());
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates the row layout only when no recycled view is passed in; a recycled row's
            // texts and listeners are overwritten below.
            if(convertView==null){
                convertView=((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_attendenceunitlist_template,parent,false);
            }

            TextView unitname_new=(TextView)convertView.findViewById(R.id.unitname);
            TextView unitcode_new=(TextView)convertView.findViewById(R.id.unitcode);

            Button CurrentDateBn=(Button)convertView.findViewById(R.id.currentDate);
            Button PreviousDateBn=(Button)convertView.findViewById(R.id.previousDate);

            // Takes the row from the snapshot list; its code and name are shown here and later
            // read back from the TextViews by the click handlers.
            final codeLearnChapter codeLearnChapter=codeLearnChapterList.get(position);
            unitname_new.setText(codeLearnChapter.munitname);
            unitcode_new.setText(codeLearnChapter.munitcode);


            // Both buttons show server dates, for example "15 March" and "14 March"; every row
            // shows the same two dates.
            CurrentDateBn.setText((CurrentDay) +" "+CurrentMonth);
            PreviousDateBn.setText(PreviousDay +" "+PreviousMonth);

            //Hide the previous-day button once the ceiling time has passed
            if (Integer.parseInt(SystemHrss) > Integer.parseInt(CeilingHrs)
                    || (Integer.parseInt(SystemHrss) == Integer.parseInt(CeilingHrs) && Integer.parseInt(SystemMinu) > Integer.parseInt(CeilingMnu)))
                PreviousDateBn.setVisibility(View.INVISIBLE);

            // Prepares today's sheet synchronously, then opens AttendenceActivity with the unit,
            // today's date values and the session extras, including the database name.
            CurrentDateBn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the unit code from this row's TextView, which this getView call set
                    // from the row's entry.
                    AttendenceCheckout(unitcode_new.getText().toString(),CurrentDay,CurrentMonth,CurrentYear);

                    Intent it = new Intent(getApplicationContext(), AttendenceActivity.class);
                    it.putExtra("unitcode", unitcode_new.getText().toString());
                    it.putExtra("unitname", unitname_new.getText().toString());
                    it.putExtra("CurrentDay", CurrentDay);
                    it.putExtra("CurrentMonth", CurrentMonth);
                    it.putExtra("CurrentYear", CurrentYear);
                    it.putExtra("userLoginID", userLoginID);
                    it.putExtra("regionID", regionID);
                    it.putExtra("AdminUser", AdminUser);
                    it.putExtra("ActiveDatabase", ActiveDatabase);
                    startActivity(it);
                }
            });

            // Prepares yesterday's sheet, which may belong to the previous month or year, and
            // opens the same screen.
            PreviousDateBn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AttendenceCheckout(unitcode_new.getText().toString(),PreviousDay,PreviousMonth,PreviousYear);

                    Intent it = new Intent(getApplicationContext(), AttendenceActivity.class);
                    it.putExtra("unitcode", unitcode_new.getText().toString());
                    it.putExtra("unitname", unitname_new.getText().toString());
                    it.putExtra("userLoginID", userLoginID);
                    it.putExtra("regionID", regionID);
                    // Yesterday's values are sent under the "Current*" keys, so AttendenceActivity
                    // reads whichever date was chosen from the same keys.
                    it.putExtra("CurrentDay", PreviousDay);
                    it.putExtra("CurrentMonth", PreviousMonth);
                    it.putExtra("CurrentYear", PreviousYear);
                    it.putExtra("userLoginID", userLoginID);
                    it.putExtra("regionID", regionID);
                    it.putExtra("AdminUser", AdminUser);
                    it.putExtra("ActiveDatabase", ActiveDatabase);

                    startActivity(it);
                }
            });

            // Returns the row view, new or recycled, for the ListView to display.
            return convertView;
        }
    }
}
