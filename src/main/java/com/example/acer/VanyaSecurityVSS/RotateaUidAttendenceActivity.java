/*
 * Records one day's attendance for a guard, writing a row to a SQL Server attendance table over
 * JDBC against both the unit code passed in the launching Intent and an actual unit picked from a
 * spinner. On creation it reads the session values from the Intent and fills the actual-unit
 * spinner, and each unit selection reloads the post spinner for that unit. The analyze button
 * looks a guard up by UID and stores the result in the GuardId field, which the add button reads
 * later, so analyze has to find a guard before add will insert anything. Add checks the unit's
 * running strength for the month, works out the guard's own duty total, and inserts one row whose
 * day column matches CurrentDay. Each handler opens its own connection through connBuild and runs
 * its queries on the UI thread.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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

/**
 * All state lives in fields, so the spinner listener and the click handlers share the Intent
 * values, the views, GuardId and PostName_Temp rather than passing anything between them.
 */
public class RotateaUidAttendenceActivity extends AppCompatActivity {

    /**
     * add is the button that performs the insert; analyzeButon only looks up and validates the
     * guard.
     */
    Button analyzeButon,cancelButon,add;
    Spinner ActualunitName,postname;
    /**
     * regionID, unitcode, userLoginID and CurrentDay are passed to Integer.parseInt before going
     * into SQL text, so each must hold a numeric string or the calling handler ends in its catch
     * block. CurrentMonth and CurrentYear are bound as string parameters and never parsed. ip, db,
     * un and pass are read only by connBuild.
     */
    String un,pass,db,ip,regionID,userLoginID,unitcode,unitnamepass,CurrentMonth,CurrentDay,CurrentYear,
            PreviousDay,PreviousMonth,PreviousYear;
    EditText UIDRef;
    TextView guardnameRef,unitnameRef;
    RadioGroup radiogpPost;
    RadioButton Present,Absent,p2,p4;
    /**
     * "0" means no usable guard: it is the starting value, it is reset at the start of every
     * analyze click, and it is set back to "0" when attendance already exists. The add handler
     * refuses to insert while it is "0".
     */
    String GuardId="0";
    /**
     * The database name comes from the Intent and is copied into db, which connBuild places in the
     * connection URL.
     */
    String ActiveDatabase="";
    /**
     * Name looked up in each freshly loaded post list so that a matching post is selected after
     * the list is rebuilt.
     */
    String PostName_Temp="";
    /**
     * Wiring happens in a fixed order. The Intent values and the view references are filled first,
     * because DatabaseFetchvalue and every listener read them. The listeners are then attached to
     * the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotatea_uid_attendence);
        // This must be set before DatabaseFetchvalue runs, because connBuild builds its URL from
        // db.
        ActiveDatabase=getIntent().getStringExtra("ActiveDatabase");
        db=ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);
        // Shows the up arrow, which onSupportNavigateUp turns into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userLoginID=getIntent().getStringExtra("userLoginID");
        regionID=getIntent().getStringExtra("regionID");
        unitcode=getIntent().getStringExtra("unitcode");
        unitnamepass=getIntent().getStringExtra("unitname");
        // CurrentDay chooses which D column the insert fills. Month and year scope the duplicate
        // check, the serial number and the running totals.
        CurrentDay=getIntent().getStringExtra("CurrentDay");
        CurrentMonth=getIntent().getStringExtra("CurrentMonth");
        CurrentYear=getIntent().getStringExtra("CurrentYear");

        analyzeButon=findViewById(R.id.analyze);
        cancelButon=findViewById(R.id.cancel);
        add=findViewById(R.id.add);
        UIDRef=findViewById(R.id.UID);
        guardnameRef=findViewById(R.id.guardname);
        unitnameRef=findViewById(R.id.unitname);
        ActualunitName=findViewById(R.id.ActualunitName);
        postname=findViewById(R.id.PostName);
        radiogpPost=findViewById(R.id.radiogpPost);
        Present=findViewById(R.id.Present);
        Absent=findViewById(R.id.Absent);
        p2=findViewById(R.id.p2);
        p4=findViewById(R.id.p4);

        // This fills ActualunitName before its selection listener is attached. A Spinner normally
        // reports its initial selection once it is laid out, so the listener below usually loads
        // posts for the first unit without any user action.
        DatabaseFetchvalue();

        ActualunitName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected item is a ClientName string from DatabaseFetchvalue. It serves as
                // the unit key for the post-list procedure.
                String TextToShow = parent.getItemAtPosition(position).toString();
                try {

                    Connection con = connBuild();
                    if (con == null) {
                        Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                    }else {
                        // The region is inlined as an integer and the client name is bound as the
                        // single parameter. The procedure must return a column named PostName.
                        String query = "Exec PROC_Android_PostList " + Integer.parseInt(regionID) + ",?";
                        PreparedStatement preparedStatement=con.prepareStatement(query);
                        preparedStatement.setString(1, TextToShow);
                        ResultSet rs=preparedStatement.executeQuery();
                        ArrayList<String> names = new ArrayList<String>();
                        while (rs.next()){
                            names.add(rs.getString("PostName"));
                        }
                        // A new adapter is built on every selection, so the post spinner always
                        // shows only the posts of the unit currently chosen.
                        ArrayAdapter<String> dataAdapterPostName= new ArrayAdapter<String>(getApplicationContext(),R.layout.spinner_item, names);
                        dataAdapterPostName.setDropDownViewResource(R.layout.spinner_dropdown_item);
                        postname.setAdapter(dataAdapterPostName);
                        // ArrayAdapter.getPosition returns the index of PostName_Temp in the new
                        // list, and that index is then passed to setSelection.
                        ArrayAdapter arrayadapter = (ArrayAdapter) postname.getAdapter();
                        int spinnerPosition = arrayadapter.getPosition(PostName_Temp);
                        postname.setSelection(spinnerPosition);
                        // The connection is closed only on this success path.
                        con.close();
                    }
                }
                catch (Exception ex)
                {

                    // On failure the error is only logged, and the post spinner keeps whatever
                    // adapter it had before.
                    Log.e("Error", ex.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Looks the guard up by the UID typed in. It shows the guard's name and home-unit client,
        // then rejects the guard if a row already exists for this month, unit and actual unit.
        analyzeButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String UID,GuardName,ClientName;
                UID=UIDRef.getText().toString();
                try {

                    Connection con=connBuild();
                    if (con==null)
                    {
                        Toast.makeText(getApplicationContext(),"Network Error!!", Toast.LENGTH_LONG).show();
                    }else {

                        // The LEFT JOIN keeps guards whose UnitID has no UnitMaster row, and
                        // isnull turns their ClientName into an empty string. Guards flagged as
                        // left or blocked are excluded, with a null flag counted as 0.
                        String query="Select CompleteEmployeeGuardList.RefNo as GuardId,GuardName,isnull(ClientName,'') as ClientName From CompleteEmployeeGuardList LEFT JOIN UnitMaster ON " +
                                "CompleteEmployeeGuardList.UnitID=UnitMaster.RefNo Where CompleteEmployeeGuardList.Regionid="+Integer.parseInt(regionID)+" And UID=? And isnull(ChkLeft,0)=0 And Isnull(ChkBlock,0)=0";
                        // These values are reset before the lookup so that a UID with no match
                        // leaves GuardId at "0", which the add handler then rejects.
                        ClientName="";
                        GuardName="";
                        GuardId="0";

                        PreparedStatement preparedStatement =con.prepareStatement(query);
                        preparedStatement.setString(1, UID);
                        ResultSet rs = preparedStatement.executeQuery();
                        // Only the first matching row is read. If several guards in the region
                        // share a UID, the rest are ignored.
                        if (rs.next()) {
                            ClientName=rs.getString("ClientName");
                            GuardName=rs.getString("GuardName");
                            GuardId=rs.getString("GuardId");

                        }


                        // The labels show the guard's home unit and name. Both stay blank when no
                        // guard matched.
                        unitnameRef.setText(ClientName.toString());
                        guardnameRef.setText(GuardName.toString());

                        // Resolves the RefNo of the actual unit selected in the spinner by its
                        // ClientName. If there is no match, ActualunitId stays "" and the parseInt
                        // in the next query throws, which sends control to the catch block.
                        String query1="Select RefNo From UnitMaster Where ClientName=?";
                        PreparedStatement preparedStatement1 =con.prepareStatement(query1);
                        preparedStatement1.setString(1, ActualunitName.getSelectedItem().toString());
                        ResultSet rs1 = preparedStatement1.executeQuery();
                        String ActualunitId="";
                        if (rs1.next()) {
                            ActualunitId=rs1.getString("RefNo");
                        }


                        // Counts the attendance rows already stored for this region, month, home
                        // unit, actual unit and guard. Month is the only bound parameter, and the
                        // numeric ids are inlined after parsing.
                        String query5="Select Count(*) as TotalRecord from AttendenceSheet_ShowDEtail_App Where RegionID="+Integer.parseInt(regionID)+" And MonthName=?"+
                                " And UnitID="+Integer.parseInt(unitcode)+" And ActualUnitID="+Integer.parseInt(ActualunitId)+" And GuardID="+Integer.parseInt(GuardId)+" ";
                        PreparedStatement preparedStatement5 =con.prepareStatement(query5);
                        preparedStatement5.setString(1, CurrentMonth);
                        ResultSet rs5 = preparedStatement5.executeQuery();
                        int TotalRecord=0;
                        if (rs5.next()) {
                            TotalRecord=Integer.parseInt(rs5.getString("TotalRecord"));
                        }

                        // Any existing row blocks a second entry. For example, a count of 1 shows
                        // the toast, sets GuardId back to "0" and clears both labels, so a later
                        // add click stops at its GuardId check.
                        if (TotalRecord >0)
                        {
                            Toast.makeText(getApplicationContext(),"Data Exist!!", Toast.LENGTH_LONG).show();
                            GuardId="0";
                            unitnameRef.setText("");
                            guardnameRef.setText("");
                        }
                        // Close is reached only when no exception was thrown.
                        con.close();
                    }
                }
                catch (Exception ex)
                {

                    // Errors are logged only. GuardId keeps whatever value it held when the
                    // exception was thrown.
                    Log.e("Error", ex.getMessage());
                }
            }
        });

        // Cancel closes the screen without writing anything.
        cancelButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Inserts today's attendance row for the guard that analyze resolved. First it resolves
        // the post and unit ids, the next serial number and the status code, and it checks the
        // unit's strength limit.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String PostRefNo;
                String UnitName=unitnameRef.getText().toString();

                try {

                    Connection con = connBuild();
                    if (con == null) {
                        Toast.makeText(getApplicationContext(),"Network Error!!", Toast.LENGTH_LONG).show();
                    }else {

                        // GuardId is "0" when analyze was never clicked, found no UID, or found an
                        // existing row. All three cases share this one message.
                        if(Integer.parseInt(GuardId)==0){
                            Toast.makeText(getApplicationContext(),"UID Not Found!!.. or Data Exist!!", Toast.LENGTH_LONG).show();
                        }else{

                            // Resolves the selected post's RefNo within the region. If there is no
                            // match, PostRefNo stays "", and Integer.parseInt on it during the
                            // insert throws into the catch block, whose toast then shows the
                            // exception message.
                            String query1="Select RefNo From DesignationMaster Where RegionId="+Integer.parseInt(regionID)+" And PostName=?";
                            PostRefNo="";
                            PreparedStatement preparedStatement =con.prepareStatement(query1);
                            preparedStatement.setString(1, postname.getSelectedItem().toString());
                            ResultSet rs = preparedStatement.executeQuery();
                            if (rs.next()) {
                                PostRefNo=rs.getString("RefNo");
                            }

                            // Unlike the analyze lookup, this one is also filtered by region.
                            // unitRefNo keeps "0" when no row matches.
                            String query2="Select RefNo From UnitMaster Where RegionId="+Integer.parseInt(regionID)+" And ClientName=?";
                            PreparedStatement preparedStatement1 =con.prepareStatement(query2);
                            preparedStatement1.setString(1, ActualunitName.getSelectedItem().toString());
                            ResultSet rs1 = preparedStatement1.executeQuery();
                            String unitRefNo="0";
                            if (rs1.next()) {
                                unitRefNo=rs1.getString("RefNo");
                            }


                            // The next serial number is the month's highest Srlno for this home
                            // unit and year, plus 1. It is 1 when no rows exist, because a null or
                            // zero max becomes 0. For example, a max of 7 gives 8.
                            String query3="Select CASE WHEN ISNULL(Max(Srlno),0)=0 THEN  0 ELSE Max(Srlno) END +1 as Srlno from AttendenceSheet_ShowDEtail_App Where RegionID="+Integer.parseInt(regionID)+
                                    " And MonthName=? And UnitID="+Integer.parseInt(unitcode)+" And YEARNAME=?";
                            PreparedStatement preparedStatement2 =con.prepareStatement(query3);
                            preparedStatement2.setString(1, CurrentMonth);
                            preparedStatement2.setString(2, CurrentYear);
                            ResultSet rs2 = preparedStatement2.executeQuery();
                            String Srlno="1";
                            if (rs2.next()) {
                                Srlno=rs2.getString("Srlno");
                            }


                            // The radio buttons are tested in order, and the first checked one
                            // wins: Present gives "1", Absent "0", p2 "2" and p4 "4". When none is
                            // checked, the code "0" is used, the same as Absent.
                            String status="";
                            if(Present.isChecked()){
                                status="1";
                            }else if(Absent.isChecked())
                            {
                                status="0";
                            } else if(p2.isChecked()){
                                status="2";
                            }else if(p4.isChecked()){
                                status="4";
                            }else{
                                status="0";
                            }


                            // These defaults apply when PROC_Unit_WrkHrs returns no row. With
                            // strengths at "0", any non-absent entry makes the strength total
                            // exceed the limit, so nothing is inserted.
                            String WorkingHrs="";
                            String GuardP2Share="";
                            String P2dutyShareGuard="";
                            String strengths="0";
                            //Actual min working hrs
                            String query4="Exec PROC_Unit_WrkHrs "+Integer.parseInt(unitRefNo)+"," +Integer.parseInt(regionID);

                            // Runs the procedure for the actual unit and region. Strength is read
                            // as a string and later parsed with Float.parseFloat.
                            PreparedStatement preparedStatement3 =con.prepareStatement(query4);
                            ResultSet rs3 = preparedStatement3.executeQuery();
                            if (rs3.next()) {
                                WorkingHrs=rs3.getString("WorkingHrs");
                                GuardP2Share=rs3.getString("P2");
                                P2dutyShareGuard=rs3.getString("P4");
                                strengths=rs3.getString("Strength");
                            }

                            // Asks for the unit-wide total of type '1' entries up to CurrentDay
                            // for this month. The same call is repeated below with types '2' and
                            // '4', which match the p2 and p4 status codes. Each D_Count is parsed
                            // as a float, so it must be numeric.
                            String query4_1="Exec Attendence_Total_App "+Integer.parseInt(regionID)+","+Integer.parseInt(unitcode)+","+Integer.parseInt(unitRefNo)+","+Integer.parseInt(CurrentDay)+",'1',?";

                            PreparedStatement preparedStatement4_1 =con.prepareStatement(query4_1);
                            preparedStatement4_1.setString(1, CurrentMonth);
                            ResultSet rs4_1 = preparedStatement4_1.executeQuery();
                            float Day_Count=0;
                            if (rs4_1.next()) {
                                Day_Count=Float.parseFloat(rs4_1.getString("D_Count"));
                            }
                            // These are the type '2' totals. They are added at face value, the
                            // same as the day totals.
                            String query4_2="Exec Attendence_Total_App "+Integer.parseInt(regionID)+","+Integer.parseInt(unitcode)+","+Integer.parseInt(unitRefNo)+","+Integer.parseInt(CurrentDay)+",'2',?";

                            PreparedStatement preparedStatement4_2 =con.prepareStatement(query4_2);
                            preparedStatement4_2.setString(1, CurrentMonth);
                            ResultSet rs4_2 = preparedStatement4_2.executeQuery();
                            float P2_Count=0;
                            if (rs4_2.next()) {
                                P2_Count=Float.parseFloat(rs4_2.getString("D_Count"));
                            }
                            // These are the type '4' totals. Their count is scaled below.
                            String query4_3="Exec Attendence_Total_App "+Integer.parseInt(regionID)+","+Integer.parseInt(unitcode)+","+Integer.parseInt(unitRefNo)+","+Integer.parseInt(CurrentDay)+",'4',?";

                            PreparedStatement preparedStatement4_3 =con.prepareStatement(query4_3);
                            preparedStatement4_3.setString(1, CurrentMonth);
                            ResultSet rs4_3 = preparedStatement4_3.executeQuery();
                            float P4_Count=0;
                            if (rs4_3.next()) {
                                // Each type '4' entry counts as a quarter duty. For example, 8
                                // entries contribute 8 × 0.25 = 2.
                                P4_Count=Float.parseFloat(rs4_3.getString("D_Count"))*Float.parseFloat("0.25");
                            }



                            // Today's selection is added to the matching bucket so that the limit
                            // check includes the row about to be inserted. Present adds 1 day, p2
                            // adds 2, and p4 adds 0.25. Absent adds nothing.
                            if (Present.isChecked()) {
                                Day_Count = Day_Count + 1;
                            } else if (p2.isChecked()) {
                                P2_Count = P2_Count + 2;
                            } else if (p4.isChecked()) {
                                P4_Count = P4_Count + Float.parseFloat("0.25");
                            }

                            // For example, a day total of 3, a P2 total of 2 and 4 P4 entries
                            // (1.0) come to 6. With Present checked this becomes 7, and against a
                            // Strength of 6 the toast appears and nothing is written. Absent
                            // entries skip this check entirely.
                            float strengCount = Day_Count + P2_Count + P4_Count;
                            if (strengCount > Float.parseFloat(strengths) && !Absent.isChecked()) {
                                Toast.makeText(getApplicationContext(), "Strength Exceeds!!Actual Strength.." + strengths, Toast.LENGTH_LONG).show();

                            } else {
                                // These are the same three totals, but limited to this guard
                                // through the GuardId parameter. They feed the TotalDuties value
                                // of the new row, not the limit check.
                                String query4_1_guard = "Exec GuardAttendence_Total_App " + Integer.parseInt(regionID) + "," + Integer.parseInt(unitcode) + "," + Integer.parseInt(unitRefNo) + "," + Integer.parseInt(GuardId) + ",'1',?";

                                PreparedStatement preparedStatement4_1_guard = con.prepareStatement(query4_1_guard);
                                preparedStatement4_1_guard.setString(1, CurrentMonth);
                                ResultSet rs4_1_guard = preparedStatement4_1_guard.executeQuery();
                                float Day_Count_guard = 0;
                                if (rs4_1_guard.next()) {
                                    Day_Count_guard = Float.parseFloat(rs4_1_guard.getString("D_Count"));
                                }
                                String query4_2_guard = "Exec GuardAttendence_Total_App " + Integer.parseInt(regionID) + "," + Integer.parseInt(unitcode) + "," + Integer.parseInt(unitRefNo) + "," + Integer.parseInt(GuardId) + ",'2',?";

                                PreparedStatement preparedStatement4_2_guard = con.prepareStatement(query4_2_guard);
                                preparedStatement4_2_guard.setString(1, CurrentMonth);
                                ResultSet rs4_2_guard = preparedStatement4_2_guard.executeQuery();
                                float P2_Count_guard = 0;
                                if (rs4_2_guard.next()) {
                                    P2_Count_guard = Float.parseFloat(rs4_2_guard.getString("D_Count"));
                                }

                                String query4_3_guard = "Exec GuardAttendence_Total_App " + Integer.parseInt(regionID) + "," + Integer.parseInt(unitcode) + "," + Integer.parseInt(unitRefNo) + "," + Integer.parseInt(GuardId) + ",'4',?";

                                PreparedStatement preparedStatement4_3_guard = con.prepareStatement(query4_3_guard);
                                preparedStatement4_3_guard.setString(1, CurrentMonth);
                                ResultSet rs4_3_guard = preparedStatement4_3_guard.executeQuery();
                                float P4_Count_guard = 0;
                                if (rs4_3_guard.next()) {
                                    // Type '4' entries get the same quarter weighting as the
                                    // unit-level total.
                                    P4_Count_guard = Float.parseFloat(rs4_3_guard.getString("D_Count")) * Float.parseFloat("0.25");
                                }
                                // Today's entry is added in the same way as for the unit totals.
                                if (Present.isChecked()) {
                                    Day_Count_guard = Day_Count_guard + 1;
                                } else if (p2.isChecked()) {
                                    P2_Count_guard = P2_Count_guard + 2;
                                } else if (p4.isChecked()) {
                                    P4_Count_guard = P4_Count_guard + Float.parseFloat("0.25");
                                }

                                // For example, 10 days, a P2 total of 4 and 8 P4 entries (2.0),
                                // with p2 checked, gives 10 + 6 + 2 = 18. That value is written as
                                // TotalDuties.
                                float strengCount_Guard = Day_Count_guard + P2_Count_guard + P4_Count_guard;

                                String EmployeeID = GuardId;
                                // Falls back to the last guard query when the day is outside 1..31
                                String query = query4_3_guard;
                                // Each branch builds the same insert and differs only in which D
                                // column gets the status. For example, CurrentDay "5" writes
                                // status into D5. Month and year are the two bound parameters. The
                                // other ids are parsed and inlined, and the post is marked
                                // 'InDirect' with ConfigRotate 1.
                                if (Integer.parseInt(CurrentDay)==1) {
                                    query="Insert Into Attendence_Employee(SrlNo,D1,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"',"+Integer.parseInt(regionID)+"," +
                                            "?,?,"+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+","+Integer.parseInt(PostRefNo)+"" +
                                            ",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";


                                }else if (Integer.parseInt(CurrentDay)==2){
                                    query="Insert Into Attendence_Employee(SrlNo,D2,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";


                                }else if (Integer.parseInt(CurrentDay)==3){
                                    query="Insert Into Attendence_Employee(SrlNo,D3,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==4){
                                    query="Insert Into Attendence_Employee(SrlNo,D4,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==5){
                                    query="Insert Into Attendence_Employee(SrlNo,D5,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==6){
                                    query="Insert Into Attendence_Employee(SrlNo,D6,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==7){
                                    query="Insert Into Attendence_Employee(SrlNo,D7,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==8){
                                    query="Insert Into Attendence_Employee(SrlNo,D8,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==9){
                                    query="Insert Into Attendence_Employee(SrlNo,D9,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==10){
                                    query="Insert Into Attendence_Employee(SrlNo,D10,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==11){
                                    query="Insert Into Attendence_Employee(SrlNo,D11,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==12){
                                    query="Insert Into Attendence_Employee(SrlNo,D12,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==13){
                                    query="Insert Into Attendence_Employee(SrlNo,D13,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==14){
                                    query="Insert Into Attendence_Employee(SrlNo,D14,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==15){
                                    query="Insert Into Attendence_Employee(SrlNo,D15,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==16){
                                    query="Insert Into Attendence_Employee(SrlNo,D16,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==17){
                                    query="Insert Into Attendence_Employee(SrlNo,D17,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==18){
                                    query="Insert Into Attendence_Employee(SrlNo,D18,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==19){
                                    query="Insert Into Attendence_Employee(SrlNo,D19,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==20){
                                    query="Insert Into Attendence_Employee(SrlNo,D20,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==21){
                                    query="Insert Into Attendence_Employee(SrlNo,D21,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==22){
                                    query="Insert Into Attendence_Employee(SrlNo,D22,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==23){
                                    query="Insert Into Attendence_Employee(SrlNo,D23,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==24){
                                    query="Insert Into Attendence_Employee(SrlNo,D24,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==25){
                                    query="Insert Into Attendence_Employee(SrlNo,D25,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==26){
                                    query="Insert Into Attendence_Employee(SrlNo,D26,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==27){
                                    query="Insert Into Attendence_Employee(SrlNo,D27,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==28){
                                    query="Insert Into Attendence_Employee(SrlNo,D28,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==29){
                                    query="Insert Into Attendence_Employee(SrlNo,D29,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==30){
                                    query="Insert Into Attendence_Employee(SrlNo,D30,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }else if (Integer.parseInt(CurrentDay)==31){
                                    // This is the last day branch. Day values outside 1 to 31
                                    // match no branch and leave the fallback query in place.
                                    query="Insert Into Attendence_Employee(SrlNo,D31,RegionId,MonthName,YearName,UnitID," +
                                            "GuardID,PostID,DirectIndirect,ConfigRotate,ActualUnitID,TotalDuties) Values ("+Integer.parseInt(Srlno)+",'"+status+"'," +
                                            ""+Integer.parseInt(regionID)+",?,?," +
                                            ""+Integer.parseInt(unitcode)+","+Integer.parseInt(EmployeeID)+"," +
                                            ""+Integer.parseInt(PostRefNo)+",'InDirect',1,"+Integer.parseInt(unitRefNo)+","+strengCount_Guard+")";

                                }
                                // Month is bound as the first parameter in every case.
                                PreparedStatement statement=con.prepareStatement(query);
                                statement.setString(1, CurrentMonth);
                                // The year is bound as the second parameter only when a day branch
                                // built the insert, since that is when the query has two
                                // placeholders.
                                int day = Integer.parseInt(CurrentDay);
                                if (day >= 1 && day <= 31) {
                                    statement.setString(2, CurrentYear);
                                }
                                // A single row is inserted. The only protection against duplicates
                                // is the count check in the analyze handler.
                                statement.executeUpdate();
                                con.close();

                                // On success the screen closes, so each guard entry needs a fresh
                                // launch of this activity.
                                Toast.makeText(getApplicationContext(),"Data Updated!!", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    }

                }
                catch (Exception ex)
                {
                    // Any failure, including parse errors, failed lookups or database errors, is
                    // shown to the user as a toast of the exception message instead of being
                    // logged.
                    ex.getMessage();
                    Toast.makeText(getApplicationContext(),ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The action-bar up arrow behaves like the back button, and returning true marks the
     * navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    /**
     * Opens a new jTDS connection to SQL Server from the ip, db, un and pass fields. It returns
     * null on any failure, and every caller checks for null before using the result.
     */
    @SuppressLint("NewApi")
    public Connection connBuild()
    {
        Connection conn = null;
        // Allowing everything in the thread policy stops StrictMode from rejecting network access
        // on the main thread. Every caller here runs on that thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {

            // Loading the class registers the jTDS driver with DriverManager, and the jdbc:jtds
            // URL depends on that driver being present.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            // The database name and credentials are all placed in the URL itself, separated by
            // semicolons.
            String ConnectionURL = "jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db + ";user=" + un + ";password=" + pass + ";";
            conn = DriverManager.getConnection(ConnectionURL);
        }
        catch (SQLException se)
        {
            // Each failure type is logged, and conn stays null, which callers report as a network
            // error.
            Log.e("Error", se.getMessage());
        }
        catch (ClassNotFoundException e)
        {
            Log.e("Error", e.getMessage());
        }
        catch (Exception e)
        {
            Log.e("Error", e.getMessage());
        }
        return conn;
    }

    /**
     * Fills the actual-unit spinner with the child units of the unit named in the Intent. It picks
     * one of two listing procedures depending on whether the unit is linked to the logged-in user
     * as a secondary assignment.
     */
    public void DatabaseFetchvalue() {
        try {
            Connection con = connBuild();

            if (con == null) {
                Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
            } else {

                // Counts the UnitMaster3 rows whose RefNo is this unit code and whose unitID
                // appears in UnitMaster_SecondaryFO for the logged-in user. Any count above zero
                // selects the secondary listing.
                String query = "Select COUNT(*) as TotalRecord from UnitMaster3 where unitID in (Select RefNo from UnitMaster_SecondaryFO Where FOID=" + Integer.parseInt(userLoginID) + ") and RefNo=" + Integer.parseInt(unitcode) + "";
                PreparedStatement preparedStatement = con.prepareStatement(query);
                ResultSet rs = preparedStatement.executeQuery();

                int TotalRecord = 0;
                if (rs.next()) {
                    TotalRecord = Integer.parseInt(rs.getString("TotalRecord"));
                }
                query = "";
                // The secondary procedure also takes the user id. Both procedures take the unit
                // name as their first, bound parameter.
                if (TotalRecord > 0) {
                    query = "Exec PROC_Unit_ChildUnitList_Secondary ?," + Integer.parseInt(userLoginID);
                } else {
                    query = "Exec PROC_Unit_ChildUnitList ?";
                }

                PreparedStatement preparedStatement1 = con.prepareStatement(query);
                // The unit name comes from the Intent string "unitname". It is bound rather than
                // inlined.
                preparedStatement1.setString(1, unitnamepass);
                ResultSet rs1 = preparedStatement1.executeQuery();
                // Loop through the result set
                ArrayList<String> names = new ArrayList<String>();
                // Each row must have a ClientName column. These names are the ones the post-list
                // procedure and the RefNo lookups match against later.
                while (rs1.next()) {
                    names.add(rs1.getString("ClientName"));
                }
                ArrayAdapter<String> dataAdapterUnitName = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, names);
                dataAdapterUnitName.setDropDownViewResource(R.layout.spinner_dropdown_item);
                // Setting the adapter gives the spinner its items. The selection listener attached
                // in onCreate then loads the posts for the selected unit.
                ActualunitName.setAdapter(dataAdapterUnitName);

                con.close();

            }
        } catch (Exception ex)
        {
            // On failure the spinner stays empty, and both handlers that read
            // ActualunitName.getSelectedItem() will then throw into their catch blocks.
            Log.e("Error", ex.getMessage());
        }
    }
}
