/*
 * Lets a user change one guard's attendance mark for a single day of a month and writes the change
 * to a SQL Server database over JDBC. onCreate reads the guard, unit, post, day, month and current
 * mark from the launching Intent, shows them, and preselects the radio button for the current
 * mark. It then calls DatabaseFetchvalue to fill the post spinner. When Modify is tapped, the
 * listener opens a connection through connBuild and looks up unit and post reference numbers. It
 * recomputes the unit's day total and the guard's month total with the old mark swapped for the
 * new one, then either rejects the change with a toast or updates the day column and TotalDuties
 * and closes the screen.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
 * Activity that edits one existing attendance row; it keeps the Intent values in string fields
 * because the click listeners and DatabaseFetchvalue run after onCreate has read them.
 */
public class modifyAttendence extends AppCompatActivity {

    /**
     * Connection settings read by connBuild: server address, database name, user and password.
     * They are filled at the start of onCreate, before connBuild or DatabaseFetchvalue can run; if
     * they were still null, string concatenation would put the text "null" into the JDBC URL.
     */
    String un,pass,db,ip;
    /**
     * Holds the launching Intent; the extras below are read through getIntent() directly, which
     * returns this same Intent.
     */
    Intent intent;

    /**
     * Name of the database to open, passed in by the previous screen as the "ActiveDatabase" extra
     * and copied into db.
     */
    String ActiveDatabase ="";

    //Spinner data

    String postnameref;
    /**
     * Lists the posts of the assigned unit; whatever item is selected at save time is looked up in
     * DesignationMaster to get the row's new Postid.
     */
    Spinner postname  ;
    RadioGroup radiogpPost ;
    /**
     * The four marks a user can pick; the save path turns them into the codes "1" for Present, "0"
     * for Absent, "2" for p2 and "4" for p4.
     */
    RadioButton Present  ,Absent  ,p2, p4 ;
    Button cancelButon;
    Button modify;
    /**
     * Intent values kept for the save path. GuardID, unitcode, regionID, PostID and CurrentDay are
     * parsed with Integer.parseInt while saving, so each must hold a decimal integer or the save
     * stops in the catch block with the parse error shown in a toast. CurrentMonth is only ever
     * bound as a string parameter.
     */
    String userLoginID,unitname,regionID,AttenType,Uid,unitcode,GuardID,PostID,CurrentDay,CurrentMonth,CurrentYear,AssignUnitName,GuardName,GuardId="0";
    /**
     * Read-only labels; unitnameRef also supplies the unit name that DatabaseFetchvalue sends to
     * the post list procedure.
     */
    TextView UIDRef,unitnameRef,guardnameRef;

        /**
         * Reads every Intent extra and binds all views before calling DatabaseFetchvalue, because
         * that method reads unitnameRef's text and fills the postname spinner and so depends on
         * both being ready.
         */
        @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_attendence);

        // Shows the Up arrow in the action bar, whose taps reach onSupportNavigateUp. The result
        // of getSupportActionBar is used without a null check, so the activity's theme must
        // provide an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // db takes the database name the caller chose, while server address, user and password
            // come from string resources.
            ActiveDatabase = getIntent().getStringExtra("ActiveDatabase");
            db =ActiveDatabase;
            ip =getString(R.string.server_ip);
            un = getString(R.string.db_user);
            pass = getString(R.string.db_password);


            intent = getIntent();
            // Every extra is read as a string; a missing one yields null, which setText shows as
            // empty text but which makes the later parseInt calls throw during saving.
            userLoginID = getIntent().getStringExtra("userLoginID");
            regionID  = getIntent().getStringExtra("regionID");
            unitname  = getIntent().getStringExtra("unitname");
            postnameref  = getIntent().getStringExtra("PostName");
            Uid  = getIntent().getStringExtra("Uid");
            // The UID is only displayed; it takes no part in the queries, which key on GuardID
            // instead.
            UIDRef = (TextView)findViewById(R.id.UID);
            UIDRef.setText(Uid);
            unitcode  = getIntent().getStringExtra("unitcode");
            // GuardID identifies the row to update and feeds the guard's totals; a value of "0"
            // blocks saving with the "UID Not Found" toast.
            GuardID  = getIntent().getStringExtra("GuardID");
            PostID  = getIntent().getStringExtra("PostID");
            // Day of the month being edited, expected from 1 to 31; it chooses which D column the
            // update writes and is passed to the unit total procedure.
            CurrentDay  = getIntent().getStringExtra("CurrentDay");
            // Month name bound as the MonthName parameter of every query and of the final update,
            // so it has to match the value stored in those rows for the update to find its row.
            CurrentMonth  = getIntent().getStringExtra("CurrentMonth");
            CurrentYear  = getIntent().getStringExtra("CurrentYear");

            cancelButon = findViewById(R.id.cancel);
            modify = findViewById(R.id.modify);

            GuardName  = getIntent().getStringExtra("GuardName");
            guardnameRef = (TextView)findViewById(R.id.guardname);
            guardnameRef.setText(GuardName);
            // The assigned unit name is shown in unitnameRef and is also the ClientName used to
            // find the unit's RefNo when saving.
            AssignUnitName  = getIntent().getStringExtra("AssignUnitName");
            unitnameRef =(TextView)findViewById(R.id.unitname);
            unitnameRef.setText(AssignUnitName);
            // The spinner is found here but filled only later by DatabaseFetchvalue.
            postname = (Spinner)findViewById(R.id.PostName);

            radiogpPost =(RadioGroup)findViewById(R.id.radiogpPost);
            Present=(RadioButton)findViewById(R.id.Present);
            Absent=(RadioButton)findViewById(R.id.Absent);
            p2=(RadioButton)findViewById(R.id.p2);
            p4=(RadioButton)findViewById(R.id.p4);

            // AttenType is the mark already stored for this day. It is used twice: here to
            // preselect a button, and again on save to take the old mark out of the totals before
            // the new one is added.
            AttenType  = getIntent().getStringExtra("AttenType");

            // equals is called on AttenType directly, so the caller must always send this extra.
            // "P", "P2" and "P4" pick their buttons; any other value, for example "A" or "0",
            // falls through to Absent.
            if(AttenType.equals("P")) {
                Present.setChecked(true);
            }
            else if(AttenType.equals("P2")) {
                p2.setChecked(true);
            }
            else if(AttenType.equals("P4")) {
                p4.setChecked(true);
            }
            else {
                Absent.setChecked(true);
            }

            // Fills the post spinner before any listener is attached, so if the procedure returns
            // posts the spinner already has a selection when Modify can be tapped; it opens and
            // closes its own connection.
            DatabaseFetchvalue();

                    // Cancel leaves the screen without touching the database.
                    cancelButon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });

            // The save runs inside one try block: any SQL, parse or null error stops it at that
            // point and shows the exception message. Nothing is written before the single update
            // near the end, so an early failure leaves the row as it was.
            modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                        // PostReg stays empty if DesignationMaster has no match, and the later
                        // parseInt of it then throws, so a post without a reference number cannot
                        // be saved. Attendence receives the code for the chosen day column.
                        String PostReg="",Attendence="",P="";
                    try {

                        // A fresh connection for this save; connBuild returns null instead of
                        // throwing when it cannot connect, which the next check turns into a
                        // toast.
                        Connection con = connBuild();

                        if (con == null) {
                            Toast toast = Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG);
                            toast.show();
                        }
                        else if(Integer.parseInt(GuardID)==0) {
                            Toast toast = Toast.makeText(getApplicationContext(), "UID Not Found!!.. or Data Exist!!", Toast.LENGTH_LONG);
                            toast.show();
                        }
                        else {

                            PreparedStatement stmtActUnit, stmtPostResp, stmtDutyP , stmtDutyP2, stmtDutyP4;
                            ResultSet rsActUnit, rsPostResp, rsDutyP, rsDutyP2, rsDutyP4;

                            // Defaults to "0" so that the procedure calls below still receive an
                            // integer when no unit matches the assigned name.
                            String ActUnitID = "0";
                            // The region ID is parsed to an int before being joined into the SQL
                            // text, while the unit name goes in as a bound parameter.
                            stmtActUnit = con.prepareStatement("Select RefNo From UnitMaster Where RegionId="+Integer.parseInt(regionID)+" And ClientName=?");
                            stmtActUnit.setString(1, AssignUnitName);
                            rsActUnit = stmtActUnit.executeQuery();
                            // Only the first row is read, so if several units in the region share
                            // the name, the first one returned supplies the RefNo.
                            if (rsActUnit.next()) {
                                ActUnitID = rsActUnit.getString("RefNo");
                            }
                            // Same pattern for the post: the spinner's current text is looked up
                            // within the region to get its RefNo. getSelectedItem returns null on
                            // an empty spinner, and the call to toString then ends the save in the
                            // catch block.
                            stmtPostResp = con.prepareStatement("Select RefNo From DesignationMaster Where RegionId="+Integer.parseInt(regionID)+" And PostName=?");
                            stmtPostResp.setString(1, postname.getSelectedItem().toString());
                            rsPostResp = stmtPostResp.executeQuery();
                            if (rsPostResp.next()) {
                                PostReg = rsPostResp.getString("RefNo");
                            }
                            // Maps the chosen button to a code: Present gives 1, Absent 0, p2 2,
                            // p4 4, and 0 again if no button is checked.
                            if(Present.isChecked()) {
                                P = "1";
                            }
                            else if(Absent.isChecked()) {
                                P = "0";
                            }
                            else if(p2.isChecked()) {
                                P = "2";
                            }
                            else if(p4.isChecked()) {
                                P = "4";
                            }else {
                                P = "0";
                            }

                            // Strength defaults to "0", so if the procedure returns no row, any
                            // non-absent mark with a positive day total is rejected by the
                            // strength check below.
                            String DefultHrs = "",Res2P="",Res4P="",Strength="0";
                            // PROC_Unit_WrkHrs is called with the unit's RefNo and the region; its
                            // first row supplies working hours, the P2 and P4 values and the
                            // unit's strength. The stmtDutyP2 and rsDutyP2 variables are
                            // reassigned below for a different query.
                            stmtDutyP2 = con.prepareStatement("Exec PROC_Unit_WrkHrs " + Integer.parseInt(ActUnitID) +","+ Integer.parseInt(regionID));
                            rsDutyP2 = stmtDutyP2.executeQuery();

                            if (rsDutyP2.next()) {
                                DefultHrs = rsDutyP2.getString("WorkingHrs");
                                Res2P = rsDutyP2.getString("P2");
                                Res4P = rsDutyP2.getString("P4");
                                Strength = rsDutyP2.getString("Strength");
                            }

                            // The unit's duty counts for this day are gathered per mark type by
                            // calling Attendence_Total_App three times, with type codes '1', '2'
                            // and '4', each time binding the month as the only parameter.
                            float D_Count = 0;
                            stmtDutyP = con.prepareStatement("Exec Attendence_Total_App "+Integer.parseInt(regionID)+","+Integer.parseInt(unitcode)+","+Integer.parseInt(ActUnitID)+","+Integer.parseInt(CurrentDay)+",'1',?");
                            stmtDutyP.setString(1, CurrentMonth);
                            rsDutyP = stmtDutyP.executeQuery();

                            if (rsDutyP.next()) {
                                // D_Count is read as a string and parsed, so a null count makes
                                // parseFloat throw and ends the save in the catch block; no row
                                // leaves the count at 0.
                                D_Count = Float.parseFloat(rsDutyP.getString("D_Count"));
                            }


                            // Count for type '2' rows, kept as the raw number the procedure
                            // returns.
                            float D_Count2 = 0;
                            stmtDutyP2 = con.prepareStatement("Exec Attendence_Total_App "+Integer.parseInt(regionID)+","+Integer.parseInt(unitcode)+","+Integer.parseInt(ActUnitID)+","+Integer.parseInt(CurrentDay)+",'2',?");
                            stmtDutyP2.setString(1, CurrentMonth);
                            rsDutyP2 = stmtDutyP2.executeQuery();

                            if (rsDutyP2.next()) {
                                D_Count2 = Float.parseFloat(rsDutyP2.getString("D_Count"));
                            }

                            float D_Count4 = 0;
                            stmtDutyP4 = con.prepareStatement("Exec Attendence_Total_App "+Integer.parseInt(regionID)+","+Integer.parseInt(unitcode)+","+Integer.parseInt(ActUnitID)+","+Integer.parseInt(CurrentDay)+",'4',?");
                            stmtDutyP4.setString(1, CurrentMonth);
                            rsDutyP4 = stmtDutyP4.executeQuery();

                            if (rsDutyP4.next()) {
                                // Type '4' counts are scaled by a quarter, so 3 such rows
                                // contribute 0.75 to the day total.
                                D_Count4 = Float.parseFloat(rsDutyP4.getString("D_Count"))*Float.parseFloat("0.25");
                            }

                            // The stored mark is removed first, so saving the same mark again
                            // leaves the totals unchanged. An old "P" takes 1 from D_Count, "P2"
                            // takes 2 from D_Count2, "P4" takes 0.25 from D_Count4, and any other
                            // old mark takes nothing.
                            if(AttenType.equals("P")){
                                D_Count = D_Count - 1;
                            }else if(AttenType.equals("P2")){
                                D_Count2 = D_Count2 - 2;
                            }else if(AttenType.equals("P4")){
                                D_Count4 = D_Count4 - Float.parseFloat("0.25");
                            }

                            // The new mark is then added with the same weights, and Absent adds
                            // nothing. For example, with D_Count 3, D_Count2 4 and four type '4'
                            // rows (1.0), changing a stored "P2" to Present gives 4 + 2 + 1.0 =
                            // 7.0.
                            if(Present.isChecked()) {
                                D_Count = D_Count + 1;
                            }else if(p2.isChecked()) {
                                D_Count2 = D_Count2 + 2;
                            }else if(p4.isChecked()) {
                                D_Count4 = D_Count4 + Float.parseFloat("0.25");
                            }

                            // The check below is skipped whenever Absent is chosen, so a change to
                            // Absent is never blocked by strength. Continuing the example, a total
                            // of 7.0 against a Strength of 6 rejects the change.
                            float DutyCount = D_Count + D_Count2 + D_Count4;
                            // The day's duties would exceed the unit's strength
                            if((DutyCount>Float.parseFloat(Strength.toString())) && !Absent.isChecked())
                            {
                                // The rejection toast shows only the full-day count D_Count, 4.0
                                // in the example above, not the combined total that was compared.
                                // Nothing is written in this branch and the screen stays open.
                                Toast toast = Toast.makeText(getApplicationContext(), String.valueOf(D_Count), Toast.LENGTH_LONG);
                                toast.show();
                            }
                            else {


                                //Guard Count

                                float AG_Count = 0;
                                // The guard's own month totals come from GuardAttendence_Total_App
                                // with the same region, unit and unit RefNo plus GuardID and a
                                // type code, again '1', '2' and '4' with the month bound.
                                String guardcount = "Exec GuardAttendence_Total_App "+Integer.parseInt(regionID)+","+Integer.parseInt(unitcode)+","+Integer.parseInt(ActUnitID)+","+Integer.parseInt(GuardID)+",'1',?";
                                stmtDutyP = con.prepareStatement(guardcount);
                                stmtDutyP.setString(1, CurrentMonth);
                                rsDutyP = stmtDutyP.executeQuery();

                                if (rsDutyP.next()) {
                                    // As for the unit, a missing row leaves the count at 0 and a
                                    // null value makes the parse throw.
                                    AG_Count = Float.parseFloat(rsDutyP.getString("D_Count"));
                                }

                                float AG_Count2 = 0;
                                String guardcount2 = "Exec GuardAttendence_Total_App "+Integer.parseInt(regionID)+","+Integer.parseInt(unitcode)+","+Integer.parseInt(ActUnitID)+","+Integer.parseInt(GuardID)+",'2',?";
                                stmtDutyP2 = con.prepareStatement(guardcount2);
                                stmtDutyP2.setString(1, CurrentMonth);
                                rsDutyP2 = stmtDutyP2.executeQuery();

                                if (rsDutyP2.next()) {
                                    // Type '2' rows for the guard are counted at face value, like
                                    // the unit's D_Count2.
                                    AG_Count2 = Float.parseFloat(rsDutyP2.getString("D_Count"));
                                }

                                float AG_Count4 = 0;
                                String guardcount4 = "Exec GuardAttendence_Total_App "+Integer.parseInt(regionID)+","+Integer.parseInt(unitcode)+","+Integer.parseInt(ActUnitID)+","+Integer.parseInt(GuardID)+",'4',?";
                                stmtDutyP4 = con.prepareStatement(guardcount4);
                                stmtDutyP4.setString(1, CurrentMonth);
                                rsDutyP4 = stmtDutyP4.executeQuery();

                                if (rsDutyP4.next()) {
                                    // The guard's type '4' count is weighted by a quarter, so 2
                                    // rows give 0.5.
                                    AG_Count4 = Float.parseFloat(rsDutyP4.getString("D_Count"))*Float.parseFloat("0.25");
                                }


                                // The old mark is taken out of the guard's totals with the same
                                // weights used for the unit, and the new one is added after, so
                                // TotalDuties describes the row as it will be after the update.
                                if(AttenType.equals("P")){
                                    AG_Count = AG_Count - 1;
                                }else if(AttenType.equals("P2")){
                                    AG_Count2 = AG_Count2 - 2;
                                }else if(AttenType.equals("P4")){
                                    AG_Count4 = AG_Count4 - Float.parseFloat("0.25");
                                }

                                if(Present.isChecked()) {
                                    AG_Count = AG_Count + 1;
                                }else if(p2.isChecked()) {
                                    AG_Count2 = AG_Count2 + 2;
                                }else if(p4.isChecked()) {
                                    AG_Count4 = AG_Count4 + Float.parseFloat("0.25");
                                }

                                // The guard's new TotalDuties. For example, AG_Count 10, AG_Count2
                                // 3 and four type '4' rows (1.0), with a stored "P" changed to p4,
                                // give 9 + 3 + 1.25 = 13.25, which the update text receives as
                                // "13.25".
                                float AGDutyCount = AG_Count + AG_Count2 + AG_Count4;

                                //********************** Attendence Update *********************

                                String updateSql = guardcount4;

                                // Each branch turns the chosen button into its stored code and
                                // builds an update that writes that code into the column named
                                // after the day, D1 for day 1 through D31 for day 31; everything
                                // else in the statement is the same in every branch.
                                if (Integer.parseInt(CurrentDay) == 1) {

                                    // The final else case, reached only when no button is checked,
                                    // stores "0", the same code as Absent.
                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    // Sets TotalDuties, the day column and Postid for the row
                                    // keyed by region, month, unit, guard, the PostID from the
                                    // Intent and the unit RefNo. Because the key uses the original
                                    // PostID, picking another post changes this row's Postid to
                                    // PostReg. The mark code is quoted as text while the numbers
                                    // are joined in unquoted.
                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D1='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);
                                }
                                else if (Integer.parseInt(CurrentDay) == 2) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    // With a post RefNo of 5, a total of 12.0 and Present chosen,
                                    // this statement begins "Set
                                    // TotalDuties=12.0,D2='1',Postid=5".
                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D2='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);
                                }
                                else if (Integer.parseInt(CurrentDay) == 3) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    // A whole-number total is written with a trailing ".0", for
                                    // example 21.0, because AGDutyCount is a float turned into
                                    // text by concatenation.
                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D3='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);
                                }
                                else if (Integer.parseInt(CurrentDay) == 4) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    // Day 4 writes D4; only this column name distinguishes the
                                    // branch from the others.
                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D4='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);
                                }
                                else if (Integer.parseInt(CurrentDay) == 5) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D5='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);
                                }
                                else if (Integer.parseInt(CurrentDay) == 6) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D6='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);
                                }
                                else if (Integer.parseInt(CurrentDay) == 7) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    // For day 7 and p2 chosen, column D7 receives '2' and
                                    // TotalDuties receives the guard total that already includes
                                    // the added 2.
                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D7='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);
                                }
                                else if (Integer.parseInt(CurrentDay) == 8) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D8='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);
                                }
                                else if (Integer.parseInt(CurrentDay) == 9) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    // Day 9 writes D9; for p4 the column receives the quoted code
                                    // '4', while TotalDuties grows by only 0.25 for that mark.
                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D9='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);
                                }
                                else if (Integer.parseInt(CurrentDay) == 10) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    // From day 10 on, the column name has two digits, D10 here;
                                    // the statement is otherwise the same as for day 9.
                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D10='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);

                                }
                                else if (Integer.parseInt(CurrentDay) == 11) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D11='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);
                                }
                                else if (Integer.parseInt(CurrentDay) == 12) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D12='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);
                                }
                                else if (Integer.parseInt(CurrentDay) == 13) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    // Day 13 writes D13; an Absent choice stores '0' and
                                    // TotalDuties drops by whatever the old mark was worth, for
                                    // example 1 for a stored "P".
                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D13='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);

                                }
                                else if (Integer.parseInt(CurrentDay) == 14) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D14='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);

                                }
                                else if (Integer.parseInt(CurrentDay) == 15) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    // Day 15 writes D15, with the same WHERE clause, so only one
                                    // day column of the row changes per save.
                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D15='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);
                                }
                                else if (Integer.parseInt(CurrentDay) == 16) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D16='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);
                                }
                                else if (Integer.parseInt(CurrentDay) == 17) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    // Day 17 writes D17; Postid is set again on every save, even
                                    // when the spinner still shows the original post.
                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D17='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);

                                }
                                else if (Integer.parseInt(CurrentDay) == 18) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D18='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);
                                }
                                else if (Integer.parseInt(CurrentDay) == 19) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D19='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);

                                }
                                else if (Integer.parseInt(CurrentDay) == 20) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    // Day 20 writes D20; as in every branch, the month is the one
                                    // bound parameter.
                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D20='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);

                                }
                                else if (Integer.parseInt(CurrentDay) == 21) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D21='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);

                                }
                                else if (Integer.parseInt(CurrentDay) == 22) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    // Day 22 writes D22; the old mark for the day is replaced in
                                    // the column, not added to it.
                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D22='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);
                                }
                                else if (Integer.parseInt(CurrentDay) == 23) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D23='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);

                                }
                                else if (Integer.parseInt(CurrentDay) == 24) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    // Day 24 writes D24; its TotalDuties value already has the
                                    // day's old mark removed and the new mark added.
                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D24='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);

                                }
                                else if (Integer.parseInt(CurrentDay) == 25) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D25='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);

                                }
                                else if (Integer.parseInt(CurrentDay) == 26) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    // Day 26 writes D26; the row is found by the original PostID
                                    // even if Postid is changed by this same statement.
                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D26='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);

                                }
                                else if (Integer.parseInt(CurrentDay) == 27) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D27='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);

                                }
                                else if (Integer.parseInt(CurrentDay) == 28) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    // Day 28 writes D28; the branches for days 29 to 31 are
                                    // reached only when the caller sends those days.
                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D28='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);

                                }
                                else if (Integer.parseInt(CurrentDay) == 29) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    // Day 29 writes D29 with the same statement shape.
                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D29='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);

                                }
                                else if (Integer.parseInt(CurrentDay) == 30) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    // Day 30 writes D30 with the same statement shape.
                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D30='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);
                                }
                                else if (Integer.parseInt(CurrentDay) == 31) {

                                    if(Present.isChecked()) {
                                        Attendence = "1";
                                    }
                                    else if(Absent.isChecked()) {
                                        Attendence = "0";
                                    }
                                    else if(p2.isChecked()) {
                                        Attendence = "2";
                                    }
                                    else if(p4.isChecked()) {
                                        Attendence = "4";
                                    }else {
                                        Attendence = "0";
                                    }

                                    // Day 31 is the last branch and writes D31.
                                    updateSql = "Update Attendence_Employee Set TotalDuties="+AGDutyCount+",D31='"+Attendence+"',Postid="+Integer.parseInt(PostReg)+" Where RegionId="+Integer.parseInt(regionID)+" And MonthName=? And UnitID="+Integer.parseInt(unitcode) +" And GuardID="+Integer.parseInt(GuardID) +" And PostID="+Integer.parseInt(PostID)+" And ActualUnitID="+Integer.parseInt(ActUnitID);

                                }
                                // The month is bound to the single ? in MonthName=?, the only
                                // placeholder in every day's update.
                                PreparedStatement stmt = con.prepareStatement(updateSql);
                                stmt.setString(1, CurrentMonth);
                                stmt.executeUpdate();

                                // Closes the save's connection once the update has run.
                                con.close();

                                // Confirms the save; the rejected and failed paths show their own
                                // toasts instead.
                                Toast toast = Toast.makeText(getApplicationContext(), "Data Updated!!", Toast.LENGTH_LONG);
                                toast.show();

                                // Closes this screen only after a successful save; the rejected
                                // and failed paths leave it open so the user can choose again.
                                finish();//finishing activity

                            }

                        }
                    } catch (Exception e) {

                        // Shows the exception's message, such as a NumberFormatException text for
                        // a bad integer extra or a SQL error, and leaves the screen open.
                        Toast toast = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
                        toast.show();
                    }

                }
            });

    }

    /**
     * Handles the Up arrow enabled in onCreate by running the normal back handling, so Up and Back
     * both leave without saving.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Opens a new connection to SQL Server with the jTDS driver on each call. It first sets the
     * calling thread's StrictMode policy to permitAll, so StrictMode does not object to the
     * network access made from that thread. Every failure is logged and yields null, so callers
     * have to check for null, and the caller owns and closes the returned connection.
     */
    @SuppressLint("NewApi")
    public Connection connBuild() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection conn = null;
        String ConnURL = null;
        try {
            // Loads the jTDS driver class so DriverManager can serve the jtds URL; if the library
            // is absent, the ClassNotFoundException branch below logs it.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConnURL = "jdbc:jtds:sqlserver://" + ip + ";"
                    + "databaseName=" + db + ";user=" + un + ";password="
                    + pass + ";";
            // DriverManager picks the loaded jTDS driver by the URL prefix; a refused login or an
            // unreachable server raises the SQLException handled below.
            conn = DriverManager.getConnection(ConnURL);
        } catch (SQLException se) {
            Log.e("Error", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("Error", e.getMessage());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        // Null unless getConnection succeeded.
        return conn;
    }

    /**
     * Fills the post spinner with the posts returned for this region and the unit name shown in
     * unitnameRef, then selects the post the row currently has. A null connection shows the
     * "Network Error!!" toast, while other errors are only logged and leave the spinner without
     * items.
     */
    public void DatabaseFetchvalue() {
        // Local to this method; each call opens and closes its own connection instead of sharing
        // one with the save path.
        Connection con ;

        try {
            con = connBuild();
            if (con == null) {
                Toast toast = Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG);
                toast.show();
            } else {

                //spinner for PostName
                PreparedStatement stmtPost = con.prepareStatement("Exec PROC_Android_PostList "+Integer.parseInt(regionID)+",?");
                // The unit name is read back from the label set in onCreate, so this call depends
                // on that setText having run first.
                stmtPost.setString(1, unitnameRef.getText().toString());
                ResultSet rsPost = stmtPost.executeQuery();

                // Collects the post names so the adapter can be built after all rows have been
                // read.
                ArrayList<String> Post = new ArrayList<String>();

                // Each row's PostName is added in the order the procedure returns it, which
                // becomes the spinner order; duplicates are kept.
                while (rsPost.next()) {
                    String postnamesele = rsPost.getString("PostName");
                    Post.add(postnamesele );

                }
                // The closed spinner uses the spinner_item layout and the open list uses
                // spinner_dropdown_item.
                ArrayAdapter PostAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, Post);
                PostAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                // Setting the adapter gives the spinner its items; the selection is set afterwards
                // so the position refers to this list.
                postname.setAdapter(PostAdapter);

                // getPosition returns the index of the first entry equal to postnameref, or -1
                // when the stored post is not in the returned list.
                int spinnerPostPosition = PostAdapter.getPosition(postnameref);
                postname.setSelection(spinnerPostPosition);


                // The connection can be closed here because the post names are already held in the
                // list.
                con.close();
            }
        }
         catch (Exception e){
            // Failures, including a parse error for regionID, are logged under the tag "Error" and
            // the screen stays open with whatever the spinner already has.
            Log.e("Error" , e.getMessage());
        }
    }
}
