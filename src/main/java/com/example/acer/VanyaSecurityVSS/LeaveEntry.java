/*
 * Lets a user apply for a new leave or edit an existing one, writing rows to a LeaveEntry table
 * over a direct jTDS JDBC connection. onCreate reads the database name and user, region, mode and
 * reference identifiers from the launching intent, shows the user's remaining PL, CL and SL
 * balances, and fills the leave-type spinner. In "Edit" mode, ShowDetail then loads the chosen row
 * into the two date buttons and the spinner. The date pickers write their choice as button text,
 * and Save reads that same text back to check it and to build its SQL. Each database step opens
 * its own connection through connBuild on the calling thread.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class LeaveEntry extends AppCompatActivity {
    /**
     * Remaining-balance labels filled by DatabaseFetchvalue; Save compares their text with "0" to
     * block a leave type that has no days left.
     */
    TextView TotalPL,TotalCL,TotalSL;
    /**
     * FromDt and ToDt hold the chosen dates as their own button text, which Save parses and sends
     * to the database.
     */
    Button FromDt,ToDt,Save,Cancel;
    Spinner TT;
    /**
     * Identifiers and mode copied from intent extras in onCreate; db, ip, un and pass are the four
     * pieces connBuild puts into its connection URL.
     */
    String regionID,mMode,RefNoPass,db,ip,un,pass,userLoginID;
    Intent intent;
    String ActiveDatabase="";

    /**
     * These calendar fields are first set when the activity object is built, then reset on every
     * From-date click, so the picker always opens on the current day.
     */
    Calendar calendar_FromDt = Calendar.getInstance();
    DatePickerDialog DatePicker_Dialog_FromDt;
    int year_FromDt = calendar_FromDt.get(Calendar.YEAR);
    int month_FromDt = calendar_FromDt.get(Calendar.MONTH);
    int dayOfMonth_FromDt = calendar_FromDt.get(Calendar.DAY_OF_MONTH);

    Calendar calendar_ToDt = Calendar.getInstance();
    DatePickerDialog DatePicker_Dialog_ToDt;
    int year_ToDt = calendar_ToDt.get(Calendar.YEAR);
    int month_ToDt = calendar_ToDt.get(Calendar.MONTH);
    int dayOfMonth_ToDt = calendar_ToDt.get(Calendar.DAY_OF_MONTH);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, or they would not find these
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_entry);

        // The database name comes from the caller rather than from resources, so the launching
        // screen decides which database the leave is stored in.
        ActiveDatabase=getIntent().getStringExtra("ActiveDatabase");

        db = ActiveDatabase;
        // Server address and login are read from string resources and kept in fields for
        // connBuild.
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        intent=getIntent();
        userLoginID=getIntent().getStringExtra("userLoginID");
        regionID=getIntent().getStringExtra("regionID");
        mMode=intent.getStringExtra("mMode");
        RefNoPass=intent.getStringExtra("RefNoPass");

        // The views must be bound before DatabaseFetchvalue runs, because it writes straight into
        // the three balance labels.
        TotalPL=(TextView)findViewById(R.id.TotalPL);
        TotalCL=(TextView)findViewById(R.id.TotalCL);
        TotalSL=(TextView)findViewById(R.id.TotalSL);
        FromDt=(Button) findViewById(R.id.Btn_FromDt);
        ToDt=(Button) findViewById(R.id.Btn_ToDt);
        TT=(Spinner)findViewById(R.id.TT);
        Save=(Button)findViewById(R.id.Save);
        Cancel=(Button)findViewById(R.id.Cancel);

        // Balances are loaded once, on create; they are not refreshed after a save.
        DatabaseFetchvalue();

        // The spinner entries are the exact codes written to the TT column, and ShowDetail looks
        // up a stored code by its position in this list.
        ArrayList<String> TTArrayList = new ArrayList<>();
        TTArrayList.add("PL");
        TTArrayList.add("CL");
        TTArrayList.add("SL");
        ArrayAdapter<String> ArrayAdapter = new ArrayAdapter<>(LeaveEntry.this,
                android.R.layout.simple_spinner_item, TTArrayList);
        ArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        TT.setAdapter(ArrayAdapter);

        // mMode must be non-null, since equals is called on it directly. ShowDetail runs only
        // after the adapter is set, because it reads positions from that adapter.
        if(mMode.equals("Edit"))
        {
            ShowDetail();
        }

        FromDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resetting to now on each click means the dialog opens on today, not on the last
                // date picked or the date loaded in Edit mode.
                calendar_FromDt = Calendar.getInstance();
                year_FromDt = calendar_FromDt.get(Calendar.YEAR);
                month_FromDt = calendar_FromDt.get(Calendar.MONTH);
                dayOfMonth_FromDt = calendar_FromDt.get(Calendar.DAY_OF_MONTH);

                DatePicker_Dialog_FromDt = new DatePickerDialog(LeaveEntry.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                String Mnth="";
                                // DatePicker months are zero-based, so adding one maps them to 1
                                // through 12 before they are turned into a three-letter name.
                                int  mnth=monthOfYear+1;
                                if(mnth==1)
                                {
                                    Mnth="Jan";
                                }
                                else if(mnth==2)
                                {
                                    Mnth="Feb";
                                }
                                else if(mnth==3)
                                {
                                    Mnth="Mar";
                                }
                                else if(mnth==4)
                                {
                                    Mnth="Apr";
                                }
                                else if(mnth==5)
                                {
                                    Mnth="May";
                                }
                                else if(mnth==6)
                                {
                                    Mnth="Jun";
                                }
                                else if(mnth==7)
                                {
                                    Mnth="Jul";
                                }
                                else if(mnth==8)
                                {
                                    Mnth="Aug";
                                }
                                else if(mnth==9)
                                {
                                    Mnth="Sep";
                                }
                                else if(mnth==10)
                                {
                                    Mnth="Oct";
                                }
                                else if(mnth==11)
                                {
                                    Mnth="Nov";
                                }
                                else if(mnth==12)
                                {
                                    Mnth="Dec";
                                }
                                // Builds day/Mon/year text with no leading zero, matching the
                                // "d/MMM/yyyy" pattern Save parses. For example, dayOfMonth 7 with
                                // monthOfYear 2 gives mnth 3 and the text "7/Mar/" followed by the
                                // four-digit year.
                                String Dt=dayOfMonth + "/" + Mnth + "/" + year;
                                FromDt.setText(Dt);

                            }
                        }, year_FromDt, month_FromDt, dayOfMonth_FromDt);
                // Days before today are disabled, so a From date can only be today or later.
                DatePicker_Dialog_FromDt.getDatePicker().setMinDate(System.currentTimeMillis());

                DatePicker_Dialog_FromDt.show();
            }
        });

        ToDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same reset as the From picker, so this dialog also opens on today.
                calendar_ToDt = Calendar.getInstance();
                year_ToDt = calendar_ToDt.get(Calendar.YEAR);
                month_ToDt = calendar_ToDt.get(Calendar.MONTH);
                dayOfMonth_ToDt = calendar_ToDt.get(Calendar.DAY_OF_MONTH);

                DatePicker_Dialog_ToDt = new DatePickerDialog(LeaveEntry.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                String Mnth="";
                                int  mnth=monthOfYear+1;
                                if(mnth==1)
                                {
                                    Mnth="Jan";
                                }
                                else if(mnth==2)
                                {
                                    Mnth="Feb";
                                }
                                else if(mnth==3)
                                {
                                    Mnth="Mar";
                                }
                                else if(mnth==4)
                                {
                                    Mnth="Apr";
                                }
                                else if(mnth==5)
                                {
                                    Mnth="May";
                                }
                                else if(mnth==6)
                                {
                                    Mnth="Jun";
                                }
                                else if(mnth==7)
                                {
                                    Mnth="Jul";
                                }
                                else if(mnth==8)
                                {
                                    Mnth="Aug";
                                }
                                else if(mnth==9)
                                {
                                    Mnth="Sep";
                                }
                                else if(mnth==10)
                                {
                                    Mnth="Oct";
                                }
                                else if(mnth==11)
                                {
                                    Mnth="Nov";
                                }
                                else if(mnth==12)
                                {
                                    Mnth="Dec";
                                }
                                String Dt=dayOfMonth + "/" + Mnth + "/" + year;
                                ToDt.setText(Dt);

                            }
                        }, year_ToDt, month_ToDt, dayOfMonth_ToDt);
                // The To picker also blocks past days but does not know the From date; Save checks
                // the order of the two dates.
                DatePicker_Dialog_ToDt.getDatePicker().setMinDate(System.currentTimeMillis());

                DatePicker_Dialog_ToDt.show();

            }
        });

        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without writing anything to the database.
                finish();
            }
        });

        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A date counts as unset only while the button still shows this exact text, so any
                // change to the layout's initial text must be made here as well.
                if(FromDt.getText().toString().equals("Select From Date"))
                {
                    Toast.makeText(getApplicationContext(), "Please Select From Date!!", Toast.LENGTH_LONG).show();
                }
                else if(ToDt.getText().toString().equals("Select To Date"))
                {
                    Toast.makeText(getApplicationContext(), "Please Select To Date!!", Toast.LENGTH_LONG).show();
                }
                else if(new SimpleDateFormat("d/MMM/yyyy", Locale.ENGLISH).parse(ToDt.getText().toString(), new ParsePosition(0))
                        .before(new SimpleDateFormat("d/MMM/yyyy", Locale.ENGLISH).parse(FromDt.getText().toString(), new ParsePosition(0))))
                {
                    // Reached only when the To date is strictly before the From date. Equal dates
                    // pass and are stored as a one-day leave by the day-count update further down.
                    Toast.makeText(getApplicationContext(), "To Date Incorrect!!", Toast.LENGTH_LONG).show();
                }
                else if(TT.getSelectedItem().toString().equals("PL") && TotalPL.getText().toString().equals("0"))
                {
                    // Only the exact text "0" blocks a type. A blank label, as when no balance row
                    // exists, lets the save go ahead.
                    Toast.makeText(getApplicationContext(), "No Extra PL Leave Left!!", Toast.LENGTH_LONG).show();
                }
                else if(TT.getSelectedItem().toString().equals("CL") && TotalCL.getText().toString().equals("0"))
                {
                    Toast.makeText(getApplicationContext(), "No Extra CL Leave Left!!", Toast.LENGTH_LONG).show();
                }
                else if(TT.getSelectedItem().toString().equals("SL") && TotalSL.getText().toString().equals("0"))
                {
                    Toast.makeText(getApplicationContext(), "No Extra SL Leave Left!!", Toast.LENGTH_LONG).show();
                }
                else
                {
                    try
                    {
                        // A fresh connection is opened for each save and closed only after every
                        // statement has succeeded.
                        Connection con = connBuild();
                        if (con == null)
                        {
                            Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            PreparedStatement ps;
                            ResultSet rs;

                            String CurrentDate = "";
                            String CurrentTime = "";
                            // Date and time are taken from the server clock, not the device clock.
                            // Style 1 gives a mm/dd/yy date, and the substring keeps the hh:mm:ss
                            // part of the time.
                            String strSQL = "select convert(varchar,getdate(),1) as CurrentDate,substring(convert(varchar,CONVERT(time,getdate())),1,8) as CurrTime";
                            ps = con.prepareStatement(strSQL);
                            rs = ps.executeQuery();
                            // If the query returns no row, both stamps stay empty strings and are
                            // inserted as they are.
                            if (rs.next())
                            {
                                CurrentDate = rs.getString("CurrentDate");
                                CurrentTime = rs.getString("CurrTime");
                            }

                            if(mMode.equals("Add"))
                            {
                                String GRN;
                                // The next reference number is the largest existing RefNo plus
                                // one, and ISNULL makes it 1 when the table is empty; a maximum of
                                // 41 yields 42.
                                strSQL = "SELECT ISNULL(Max(RefNo),0)+1 as RefNo From LeaveEntry";
                                ps = con.prepareStatement(strSQL);
                                rs = ps.executeQuery();
                                if (rs.next())
                                {
                                    GRN = rs.getString("RefNo");
                                }
                                else
                                {
                                    GRN="1";
                                }
                                // The row is inserted with ApplyTotalDays 0 and Status 'Applied'.
                                // The dates go in as the buttons' d/MMM/yyyy text, and the server
                                // converts them to its date type.
                                strSQL = "Insert Into LeaveEntry(RegionID,RefNo,VouDt,EntryTime,FOID,TT,ApplyFromDt,ApplyToDt,ApplyTotalDays,Status) " +
                                        "Values (" + Integer.parseInt(regionID) + "," + Integer.parseInt(GRN) + ",'" + CurrentDate + "'," +
                                        "'" + CurrentTime + "'," + Integer.parseInt(userLoginID) + ",'" + TT.getSelectedItem().toString() + "'," +
                                        "'" + FromDt.getText().toString() + "','" + ToDt.getText().toString() + "',0,'Applied')";
                                con.createStatement().executeUpdate(strSQL);

                                // The day count is worked out on the server and includes both
                                // ends: From on the 3rd and To on the 5th gives datediff 2, plus
                                // 1, for 3 days. The row is matched by RefNo alone.
                                strSQL = "Update LeaveEntry Set ApplyTotalDays=datediff(DD,ApplyFromDt,ApplyToDt)+1  " +
                                        "Where RefNo=" + Integer.parseInt(GRN) + "";
                                con.createStatement().executeUpdate(strSQL);
                            }
                            else if(mMode.equals("Edit"))
                            {
                                // Editing changes only the leave type and the two dates; VouDt,
                                // EntryTime, Status and RegionID keep the values they were given
                                // at insert.
                                strSQL = "Update LeaveEntry Set TT='" + TT.getSelectedItem().toString() + "',ApplyFromDt='" + FromDt.getText() + "',ApplyToDt='" + ToDt.getText() + "' " +
                                        " Where RefNo=" + Integer.parseInt(RefNoPass) + "";
                                con.createStatement().executeUpdate(strSQL);

                                // The day count is worked out again from the newly stored dates,
                                // in the same way as after an insert.
                                strSQL = "Update LeaveEntry Set ApplyTotalDays=datediff(DD,ApplyFromDt,ApplyToDt)+1  Where RefNo=" + Integer.parseInt(RefNoPass) + "";
                                con.createStatement().executeUpdate(strSQL);
                            }
                            con.close();

                            // The same message is shown after an edit as after a new application;
                            // the activity then closes and returns to its caller.
                            Toast.makeText(getApplicationContext(), "Leave Applied Successfully!!", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                    catch (Exception ex)
                    {
                        // Any failure in parsing, connecting or running SQL lands here. Its
                        // message is shown in a toast and the screen stays open so the user can
                        // try again.
                        ex.getMessage();
                        Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the action-bar Up arrow act like Back, and returning true tells the framework the
        // event was handled.
        onBackPressed();
        return true;
    }

    /**
     * Reads the first Balance_Leave row for the logged-in user into the three labels. If no row
     * exists, the labels are set to empty text rather than "0". A connection failure shows a
     * toast, and any other exception is only logged, leaving the labels unchanged.
     */
    public void DatabaseFetchvalue()
    {
        String strSQL="";
        String Balance_PL="";
        String Balance_SL="";
        String Balance_CL="";
        try {
            Connection con = connBuild();
            if (con == null)
            {
                Toast.makeText(this, "Network Error!!", Toast.LENGTH_LONG).show();
            }
            else
            {
                // parseInt throws on an empty or non-numeric user id, and that exception is logged
                // by the catch below.
                strSQL = "Select * From Balance_Leave Where FOID="+Integer.parseInt(userLoginID) + "";
                PreparedStatement ps = con.prepareStatement(strSQL);
                ResultSet rs = ps.executeQuery();
                if(rs.next())
                {
                    Balance_PL=rs.getString("Balance_PL");
                    Balance_SL=rs.getString("Balance_SL");
                    Balance_CL=rs.getString("Balance_CL");
                }
                // The labels are set even when no row was found, which clears any earlier text to
                // empty.
                TotalPL.setText(Balance_PL);
                TotalCL.setText(Balance_CL);
                TotalSL.setText(Balance_SL);
            }
        }
        catch (Exception ex)
        {
            Log.e("Error", ex.getMessage());
        }
    }

    /**
     * Builds a new connection on each call from the db, ip, un and pass fields. It returns null on
     * any failure, and every caller checks for that null and shows "Network Error!!".
     */
    @SuppressLint("NewApi")
    public Connection connBuild() {
        // permitAll lifts StrictMode's thread rules, so the blocking JDBC calls made from click
        // handlers and onCreate are not rejected for running on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        try {
            // Loading the jTDS driver class registers it with DriverManager so the jdbc:jtds URL
            // below can be resolved.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db + ";user=" + un + ";password=" + pass + ";");
            return con;
        } catch (SQLException se) {
            Log.e("Error", se.getMessage());
        } catch (ClassNotFoundException ce) {
            Log.e("Error", ce.getMessage());
        } catch (Exception ee) {
            Log.e("Error", ee.getMessage());
        }

        // Reached only after one of the catch blocks has logged the error.
        return null;
    }

    /**
     * Loads the LeaveEntry row for RefNoPass and shows its type and dates for editing. Day, Month
     * and Year are fetched as separate columns so the client can rebuild the d/MMM/yyyy text that
     * the pickers produce. If several rows match, the loop keeps the last one; if none match, each
     * button is set to "//".
     */
    public void ShowDetail()
    {
        String LeaveType="";
        String Complaint_Date_Fetch="",Complaint_Date_Day="",Complaint_Date_Month="",Complaint_Date_Year="",Complaint_Date_Month_Name="";
        String Complaint_Last_Date_Fetch="",Complaint_Last_Date_Day="",Complaint_Last_Date_Month="",Complaint_Last_Date_Year="",Complaint_Last_Date_Month_Name="";

        try {
            Connection con = connBuild();
            if (con == null)
            {
                Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
            }
            else
            {
                String strSQL = "Select *," +
                        "Day(ApplyFromDt) as Day_ApplyFromDt," +
                        "Month(ApplyFromDt) as Month_ApplyFromDt," +
                        "Year(ApplyFromDt) as Year_ApplyFromDt" +

                        " ,Day(ApplyToDt) as Day_ApplyToDt," +
                        "Month(ApplyToDt) as Month_ApplyToDt," +
                        "Year(ApplyToDt) as Year_ApplyToDt" +

                        " From LeaveEntry" +
                        " Where RefNo=" + Integer.parseInt(RefNoPass) + "";
                PreparedStatement ps = con.prepareStatement(strSQL);
                ResultSet rs = ps.executeQuery();
                // Only the values of the last row read survive the loop, because each pass
                // overwrites the same local variables.
                while (rs.next()) {
                    LeaveType = rs.getString("TT");

                    Complaint_Date_Day = rs.getString("Day_ApplyFromDt");
                    Complaint_Date_Month = rs.getString("Month_ApplyFromDt");
                    Complaint_Date_Year = rs.getString("Year_ApplyFromDt");

                    Complaint_Last_Date_Day = rs.getString("Day_ApplyToDt");
                    Complaint_Last_Date_Month = rs.getString("Month_ApplyToDt");
                    Complaint_Last_Date_Year = rs.getString("Year_ApplyToDt");
                }

                // Month() returns a plain integer, so the text compared here is "1" to "12" with
                // no leading zero.
                if (Complaint_Date_Month.equals("1")) {
                    Complaint_Date_Month_Name = "Jan";
                } else if (Complaint_Date_Month.equals("2")) {
                    Complaint_Date_Month_Name = "Feb";
                } else if (Complaint_Date_Month.equals("3")) {
                    Complaint_Date_Month_Name = "Mar";
                } else if (Complaint_Date_Month.equals("4")) {
                    Complaint_Date_Month_Name = "Apr";
                } else if (Complaint_Date_Month.equals("5")) {
                    Complaint_Date_Month_Name = "May";
                } else if (Complaint_Date_Month.equals("6")) {
                    Complaint_Date_Month_Name = "Jun";
                } else if (Complaint_Date_Month.equals("7")) {
                    Complaint_Date_Month_Name = "Jul";
                } else if (Complaint_Date_Month.equals("8")) {
                    Complaint_Date_Month_Name = "Aug";
                } else if (Complaint_Date_Month.equals("9")) {
                    Complaint_Date_Month_Name = "Sep";
                } else if (Complaint_Date_Month.equals("10")) {
                    Complaint_Date_Month_Name = "Oct";
                } else if (Complaint_Date_Month.equals("11")) {
                    Complaint_Date_Month_Name = "Nov";
                } else if (Complaint_Date_Month.equals("12")) {
                    Complaint_Date_Month_Name = "Dec";
                }
                // Rebuilds the same text form as the picker, so Save's parse and its placeholder
                // check treat a loaded date the same way as a picked one.
                Complaint_Date_Fetch =Complaint_Date_Day + "/" + Complaint_Date_Month_Name + "/" + Complaint_Date_Year;
                FromDt.setText(Complaint_Date_Fetch);

                if (Complaint_Last_Date_Month.equals("1")) {
                    Complaint_Last_Date_Month_Name = "Jan";
                } else if (Complaint_Last_Date_Month.equals("2")) {
                    Complaint_Last_Date_Month_Name = "Feb";
                } else if (Complaint_Last_Date_Month.equals("3")) {
                    Complaint_Last_Date_Month_Name = "Mar";
                } else if (Complaint_Last_Date_Month.equals("4")) {
                    Complaint_Last_Date_Month_Name = "Apr";
                } else if (Complaint_Last_Date_Month.equals("5")) {
                    Complaint_Last_Date_Month_Name = "May";
                } else if (Complaint_Last_Date_Month.equals("6")) {
                    Complaint_Last_Date_Month_Name = "Jun";
                } else if (Complaint_Last_Date_Month.equals("7")) {
                    Complaint_Last_Date_Month_Name = "Jul";
                } else if (Complaint_Last_Date_Month.equals("8")) {
                    Complaint_Last_Date_Month_Name = "Aug";
                } else if (Complaint_Last_Date_Month.equals("9")) {
                    Complaint_Last_Date_Month_Name = "Sep";
                } else if (Complaint_Last_Date_Month.equals("10")) {
                    Complaint_Last_Date_Month_Name = "Oct";
                } else if (Complaint_Last_Date_Month.equals("11")) {
                    Complaint_Last_Date_Month_Name = "Nov";
                } else if (Complaint_Last_Date_Month.equals("12")) {
                    Complaint_Last_Date_Month_Name = "Dec";
                }
                Complaint_Last_Date_Fetch =Complaint_Last_Date_Day + "/" + Complaint_Last_Date_Month_Name + "/" + Complaint_Last_Date_Year;
                ToDt.setText(Complaint_Last_Date_Fetch);

                // getPosition finds the stored code in the spinner list, so a match is found only
                // when TT holds exactly PL, CL or SL.
                TT.setSelection(((ArrayAdapter<String>) TT.getAdapter()).getPosition(LeaveType));

                // The connection is closed only on this path; an exception thrown earlier goes
                // straight to the log below.
                con.close();
            }
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }
    }
}
