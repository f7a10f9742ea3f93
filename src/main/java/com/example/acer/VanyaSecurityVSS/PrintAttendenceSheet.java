/*
 * Android screen where the user picks a unit and a month and then opens a web page that prints
 * that unit's attendance sheet. onCreate reads session values from the launching Intent, fills the
 * month spinner and calls DatabaseFetchvalue. DatabaseFetchvalue uses connBuild to reach SQL
 * Server through jTDS, fills the unit spinner with client names and stores the period start year
 * in CurrentYear. When the show button is tapped, the selected name is looked up again to get its
 * RefNo. The handler then builds a query URL from the month, database id, unit, year and region
 * and passes it to ACTION_VIEW.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PrintAttendenceSheet extends AppCompatActivity {

    /**
     * un, pass, db and ip are set in onCreate and read by connBuild to build the JDBC URL.
     * CurrentYear starts empty and is filled only when DatabaseFetchvalue reads PeriodYear.
     */
    String AdminUser,regionID,userLoginID,un,pass,db,ip,CurrentYear="";
    Button show;
    Intent intent;
    Spinner unitname,monthname;
    /**
     * ActiveDatabaseID is sent as Ref_DB in the print URL, while ActiveDatabase becomes the
     * database name in the connection string.
     */
    String ActiveDatabaseID="";
    String ActiveDatabase="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_attendence_sheet);
        // db must be assigned before DatabaseFetchvalue runs, because connBuild reads it.
        ActiveDatabase = getIntent().getStringExtra("ActiveDatabase");
        db = ActiveDatabase;ip = getString(R.string.server_ip);un = getString(R.string.db_user);pass = getString(R.string.db_password);
        intent = getIntent();
        userLoginID = getIntent().getStringExtra("userLoginID");
        regionID = getIntent().getStringExtra("regionID");
        // AdminUser, regionID and userLoginID are later parsed as ints. A null or non-numeric
        // extra throws NumberFormatException, which the surrounding catch blocks handle.
        AdminUser = getIntent().getStringExtra("AdminUser");
        ActiveDatabaseID=getIntent().getStringExtra("ActiveDatabaseID");

        show=(Button)findViewById(R.id.show);

        unitname = (Spinner) findViewById(R.id.unitname);
        monthname = (Spinner) findViewById(R.id.monthname);
        // The click handler compares these exact English names to pick the year, so renaming or
        // reordering entries changes which year is printed.
        ArrayList<String> categories=new ArrayList<>();
        categories.add("January");
        categories.add("February");
        categories.add("March");
        categories.add("April");
        categories.add("May");
        categories.add("June");
        categories.add("July");
        categories.add("August");
        categories.add("September");
        categories.add("October");
        categories.add("November");
        categories.add("December");

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Applying the adapter to our spinner
        monthname.setAdapter(dataAdapter1);
        // Runs on the UI thread during onCreate. It works because connBuild relaxes StrictMode
        // before opening the connection.
        DatabaseFetchvalue();

        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays "0" when no UnitMaster row matches the selected name, so the URL then
                // carries UnitID=0.
                String UnitRefNo="0";
                try
                {

                    java.sql.Connection connect = PrintAttendenceSheet.this.connBuild();

                    if(connect == null){
                        Toast.makeText(getApplicationContext(),"Network Error!!",Toast.LENGTH_LONG).show();
                    }
                    else{
                        java.sql.PreparedStatement pst1;
                        java.sql.ResultSet rs1;

                        pst1 = connect.prepareStatement("Select RefNo From UnitMaster Where RegionId="+Integer.parseInt(regionID)+" And ClientName=?");
                        // If the unit spinner has no adapter, getSelectedItem returns null and
                        // toString throws NullPointerException. The catch block shows that as a
                        // Toast.
                        pst1.setString(1, unitname.getSelectedItem().toString());
                        rs1 = pst1.executeQuery();
                        // Only the first matching row is used. If two units in a region share a
                        // ClientName, the RefNo is whichever row the server returns first.
                        if (rs1.next()) {
                            UnitRefNo = rs1.getString("RefNo");
                        }
                        String Monthnames=monthname.getSelectedItem().toString();
                        String URLPath="";
                        // Passing " " as the allowed characters keeps spaces literal while other
                        // reserved characters are escaped, so "A&B Ltd" becomes "A%26B Ltd" and
                        // cannot split the query string.
                        String UnitNameText = Uri.encode(unitname.getSelectedItem().toString(), " ");
                        // January to March belong to the next calendar year of the period
                        if(Monthnames.equals("January") || Monthnames.equals("February") || Monthnames.equals("March")){
                            URLPath="https://attendance-portal.example/AttendenceSheetPrint.aspx?MonthNameTT="+Monthnames+"&Ref_DB="+ActiveDatabaseID+"&UnitID="+UnitRefNo+"&Unit="+UnitNameText+"&YearNamex="+String.valueOf(Integer.parseInt(CurrentYear)+1)+"&PrintOption=Complete Print&RGN="+Integer.parseInt(regionID)+"";
                        }
                        else{
                            URLPath="https://attendance-portal.example/AttendenceSheetPrint.aspx?MonthNameTT="+Monthnames+"&Ref_DB="+ActiveDatabaseID+"&UnitID="+UnitRefNo+"&Unit="+UnitNameText+"&YearNamex="+String.valueOf(Integer.parseInt(CurrentYear)+0)+"&PrintOption=Complete Print&RGN="+Integer.parseInt(regionID)+"";
                        }

                        // startActivity throws ActivityNotFoundException when no app handles the
                        // link, and the catch below reports it as a Toast.
                        Intent Form1 = new Intent(Intent.ACTION_VIEW,Uri.parse(URLPath));
                        startActivity(Form1);

                        connect.close();
                    }
                }
                catch (Exception ex1)
                {
                    ex1.getMessage();
                    Toast.makeText(getApplicationContext(),ex1.getMessage(),Toast.LENGTH_LONG).show();
                }

            }
        });




    }

    /**
     * Makes the toolbar Up arrow behave like Back. Returning true marks the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Returns an open jTDS connection built from ip, db, un and pass, or null when the driver is
     * missing or the connection fails. Each error is only logged, so callers test for null and
     * show "Network Error!!".
     */
    @SuppressLint("NewApi")
    public Connection connBuild()
    {
        Connection connection=null;
        // permitAll stops Android from throwing NetworkOnMainThreadException when JDBC connects on
        // the UI thread. The policy remains on the calling thread after this method returns.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

        try
        {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            String ConnectionURL = "jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db + ";user=" + un + ";password=" + pass + ";";
            connection=DriverManager.getConnection(ConnectionURL);
        }
        catch (SQLException se)
        {
            Log.e("Error",se.getMessage());
        }
        catch (ClassNotFoundException e)
        {
            Log.e("Error",e.getMessage());
        }
        catch (Exception e)
        {
            Log.e("Error",e.getMessage());
        }
        return  connection;
    }
    /**
     * Fills the unit spinner and CurrentYear. It first counts the eligible units and runs the list
     * and year queries only when that count is above zero.
     */
    public void DatabaseFetchvalue(){
        try {
            java.sql.Connection connect = this.connBuild();

            if (connect == null) {
                Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
            } else {
                // Values 0 and 2 run the same user-scoped queries. Any other value lists all open
                // units of the region that are not in UnitMaster3.
                int Aut_Opt = Integer.parseInt(AdminUser);
                java.sql.PreparedStatement TTPST;
                java.sql.ResultSet TTRS;

                String TT = "";
                int TPValue = 0;

                if (Aut_Opt == 0) {
                    // Each UNION branch yields one count row and the outer sum adds them. UNION
                    // removes equal rows, so counts 3 and 3 sum to 3, but the result still exceeds
                    // zero whenever either count does.
                    TTPST = connect.prepareStatement("Select sum(TotalRecord) as TotalRecord From (Select count(RefNo) as TotalRecord From UnitDetail_App where Regionid="+Integer.parseInt(regionID)+" And isnull(UnitClosed,0)=0 And FOID="+Integer.parseInt(userLoginID)+" and RefNo not in (Select unitID from UnitMaster3 Where RegionID="+Integer.parseInt(regionID)+") UNION Select count(RefNo) as TotalRecord From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster_SecondaryFO Where RegionID="+Integer.parseInt(regionID)+" And FOID="+Integer.parseInt(userLoginID)+")) as T");
                } else if (Aut_Opt == 2) {
                    TTPST = connect.prepareStatement("Select sum(TotalRecord) as TotalRecord From (Select count(RefNo) as TotalRecord From UnitDetail_App where Regionid="+Integer.parseInt(regionID)+" And isnull(UnitClosed,0)=0 And FOID="+Integer.parseInt(userLoginID)+" and RefNo not in (Select unitID from UnitMaster3 Where RegionID="+Integer.parseInt(regionID)+") UNION Select count(RefNo) as TotalRecord From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster_SecondaryFO Where RegionID="+Integer.parseInt(regionID)+" And FOID="+Integer.parseInt(userLoginID)+")) as T");
                } else {
                    TTPST = connect.prepareStatement("Select count(RefNo) as TotalRecord From UnitMaster where RefNo not in (Select unitID from UnitMaster3 Where RegionID="+Integer.parseInt(regionID)+") And Regionid="+Integer.parseInt(regionID)+" And UnitClosed=0");
                }
                TTRS = TTPST.executeQuery();
                if (TTRS.next()) {
                    TT = TTRS.getString("TotalRecord");
                    TPValue = Integer.parseInt(TT);
                }
                // When the count is zero, the spinner gets no adapter and CurrentYear stays empty.
                // A later click then fails at parseInt and shows the exception message.
                if (TPValue > 0) {


                    java.sql.PreparedStatement pst1;
                    java.sql.ResultSet rs1;
                    if (Aut_Opt == 0) {
                        // Units where the user is primary FO, excluding those in UnitMaster3, are
                        // combined with open units where the user is a secondary FO. UNION removes
                        // duplicate pairs, and the result is sorted by ClientName.
                        pst1 = connect.prepareStatement("Select RefNo as unitcode ,ClientName From UnitDetail_App where Regionid="+Integer.parseInt(regionID)+" And isnull(UnitClosed,0)=0 And FOID="+Integer.parseInt(userLoginID)+" and RefNo not in (Select unitID from UnitMaster3 Where RegionID="+Integer.parseInt(regionID)+") UNION Select RefNo as unitcode ,ClientName From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster_SecondaryFO Where RegionID="+Integer.parseInt(regionID)+" And FOID="+Integer.parseInt(userLoginID)+") order by ClientName");
                    } else if (Aut_Opt == 2) {
                        pst1 = connect.prepareStatement("Select RefNo as unitcode ,ClientName From UnitDetail_App where Regionid="+Integer.parseInt(regionID)+" And isnull(UnitClosed,0)=0 And FOID="+Integer.parseInt(userLoginID)+" and RefNo not in (Select unitID from UnitMaster3 Where RegionID="+Integer.parseInt(regionID)+") UNION Select RefNo as unitcode ,ClientName From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster_SecondaryFO Where RegionID="+Integer.parseInt(regionID)+" And FOID="+Integer.parseInt(userLoginID)+") order by ClientName");
                    } else {
                        pst1 = connect.prepareStatement("Select RefNo as unitcode ,ClientName From UnitMaster where UnitClosed=0 And RefNo not in (Select unitID from UnitMaster3 Where RegionID="+Integer.parseInt(regionID)+") And Regionid="+Integer.parseInt(regionID)+" order by ClientName");
                    }

                    rs1 = pst1.executeQuery();

                    List<String> list = new ArrayList<>();
                    while (rs1.next()) {
                        // Only ClientName is kept and unitcode is dropped, which is why the click
                        // handler queries RefNo again by name.
                        list.add(rs1.getString("ClientName"));
                    }

                    String[] clientname = new String[list.size()];
                    clientname = list.toArray(clientname);

                    final ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, list);

                    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

                    unitname.setAdapter(adapter);

                    // Only the first PeriodYear row is read. StartYear is stored as text and
                    // parsed when the URL is built.
                    java.sql.PreparedStatement st=connect.prepareStatement("Select * from PeriodYear");
                    java.sql.ResultSet rs=st.executeQuery();
                    if(rs.next()) {
                        CurrentYear=rs.getString("StartYear");
                    }



                }
                connect.close();
            }

        }
        catch (Exception ex1)
        {
            // Any SQL or parse failure is only logged, so the screen stays usable with whatever
            // the spinners already hold.
            Log.e("Error",ex1.getMessage());
        }
    }
}
