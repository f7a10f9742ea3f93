/*
 * Lists the guards' attendance for one unit on one day. The user can confirm the day's attendance,
 * refresh the list, open a screen to add a guard, or open a row for modification. onCreate reads
 * the unit, user, region and date from the intent and calls DatabaseFetchvalue, which fills seven
 * parallel String arrays. CodeLearnAdapter then turns those arrays into codeLearnChapter rows
 * through getDataForListView. The arrays must be filled before an adapter is built, and refresh
 * repeats the same order: fetch first, then a new adapter. Confirm replaces the ConfirmAttendence
 * row for the date and unit by deleting it and then inserting it again. Every database call opens
 * a new jTDS connection through connBuild.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AttendenceActivity extends AppCompatActivity {

    ListView codeLearnLessons;
    Button ConfirmAttendence;

    Intent intent;
    /**
     * These are parallel arrays indexed by list row. DatabaseFetchvalue sizes all seven to the
     * same count and fills them in step, and getDataForListView reads them at the same index.
     * AttendenceTypee holds the raw day value read from the attendance sheet.
     */
    String[] UID, GuardName, Post, AssegnedUnit, GuardID, PostID, AttendenceTypee;
    /**
     * CurrentDay is the day number as text and is parsed as an int when picking a D column.
     * CurrentMonth is matched against MonthName, and its first three characters are used in the
     * confirm date. CurrentYear is matched against YEARNAME. All three arrive as intent extras.
     */
    String userLoginID,unitcode, unitname, ActiveDatabase = "", regionID,
            db, ip, pass, un, CurrentDay, CurrentMonth, CurrentYear;


    /**
     * Holds one list row. getDataForListView builds one per array index, and getView reads it back
     * into the row layout.
     */
    public class codeLearnChapter {
        String mUID,mGuardName,mPost,mAssegnedUnit,mGuardID,mPostID,mAttendenceType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendence_currentdate);

        ActiveDatabase = getIntent().getStringExtra("ActiveDatabase");
        db = ActiveDatabase;

        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);
        intent = getIntent();
        unitcode = intent.getStringExtra("unitcode");
        unitname = intent.getStringExtra("unitname");
        userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");
        CurrentDay = intent.getStringExtra("CurrentDay");
        CurrentMonth = intent.getStringExtra("CurrentMonth");
        CurrentYear = intent.getStringExtra("CurrentYear");

        ConfirmAttendence = (Button) findViewById(R.id.ConfirmAttendence);


        // Must run before the adapter below is built, because the adapter's constructor copies the
        // arrays into its list at that moment.
        DatabaseFetchvalue();
        // For example, CurrentDay "5" and CurrentMonth "January" give the subtitle "5 January".
        String subtit=CurrentDay+" "+CurrentMonth;
        getSupportActionBar().setTitle(unitname);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setSubtitle(subtit);
        CodeLearnAdapter adapter = new CodeLearnAdapter();

        codeLearnLessons = (ListView) findViewById(R.id.listview_CurrentDateDetail);
        codeLearnLessons.setAdapter(adapter);

        ConfirmAttendence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Connection con = connBuild();
                    if (con == null) {
                        Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                    } else {

                        // For example, day "5" and month "January" give "5/Jan/" followed by the
                        // year. A month shorter than three characters makes substring throw, and
                        // the catch below shows that as a toast.
                        String AttendenceDate=CurrentDay+"/"+CurrentMonth.substring(0, 3) +"/"+CurrentYear;
                        // Deleting before inserting means that pressing Confirm again replaces the
                        // row for this date and unit instead of adding another one. Both
                        // statements bind the same date string and unit ID.
                        String DeleteConfirmAttendence = "Delete ConfirmAttendence Where AttendenceDate=? " +
                                "And UnitID=? ";
                        PreparedStatement deleteStatement = con.prepareStatement(DeleteConfirmAttendence);
                        deleteStatement.setString(1, AttendenceDate);
                        deleteStatement.setInt(2, Integer.parseInt(unitcode));
                        deleteStatement.executeUpdate();

                        String InsertConfirmAttendence = "Insert Into ConfirmAttendence(AttendenceDate,UnitID ) " +
                                "Values (?,?)";
                        PreparedStatement insertStatement = con.prepareStatement(InsertConfirmAttendence);
                        insertStatement.setString(1, AttendenceDate);
                        insertStatement.setInt(2, Integer.parseInt(unitcode));
                        insertStatement.executeUpdate();

                        con.close();
                        Toast.makeText(getApplicationContext(), "Attendence Confirmed Successfully!!", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.getMessage();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Inflates the refresh and add items that onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater=getMenuInflater();
        inflater.inflate(R.menu.refresh_add_actionbar,menu);
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            default:break;
            case R.id.refresh:

                // Fetch first, because the new adapter copies the arrays only when it is
                // constructed. Reusing the old adapter would keep showing the old list.
                DatabaseFetchvalue();
                CodeLearnAdapter adapter = new CodeLearnAdapter();

                codeLearnLessons = (ListView) findViewById(R.id.listview_CurrentDateDetail);
                codeLearnLessons.setAdapter(adapter);
                Toast.makeText(getApplicationContext(), "List Updated Successfully..", Toast.LENGTH_LONG).show();

                break;
            case R.id.add:

                // This local intent hides the intent field, so the field still holds the launching
                // intent.
                Intent intent=new Intent(getApplicationContext(), RotateaUidAttendenceActivity.class);
                intent.putExtra("userLoginID",userLoginID);
                intent.putExtra("regionID",regionID);
                intent.putExtra("CurrentDay",CurrentDay);
                intent.putExtra("CurrentMonth",CurrentMonth);
                intent.putExtra("CurrentYear",CurrentYear);
                intent.putExtra("unitcode",unitcode);
                intent.putExtra("unitname",unitname);
                intent.putExtra("ActiveDatabase",ActiveDatabase);

                startActivity(intent);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs three queries on one connection. The first counts whether this unit is reached through
     * the user's UnitMaster_SecondaryFO or UnitDetail_App assignments, and that count chooses
     * between the filtered and unfiltered row count and between the two stored procedures. The row
     * count sets the array length, and the procedure's rows fill the arrays. Errors are only
     * logged, so the arrays may keep earlier values or stay null.
     */
    public void DatabaseFetchvalue() {
        String SqlAttendenceType = "";
        int i;


        try {
            Connection con = connBuild();
            if (con == null) {
                Toast.makeText(this, "Network Error!!", Toast.LENGTH_LONG).show();
            } else {

                // Check Secondary FO or Loged User Key Accont User
                PreparedStatement ps = con
                        .prepareStatement("Select COUNT(*) as TotalRecord from UnitMaster3 " +
                                "where RefNo=" + Integer.parseInt(unitcode) + " " +
                                "And (unitID in (Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " " +
                                "And FOID=" + Integer.parseInt(userLoginID) + ") " +
                                "Or unitID in (Select RefNo from UnitDetail_App Where RegionID=" + Integer.parseInt(regionID) + " " +
                                "And FOID=" + Integer.parseInt(userLoginID) + ")) ");
                // COUNT(*) returns a single row, so the loop below runs once and reads that count.
                ResultSet rs = ps.executeQuery();

                // Both variables end up with the same count. countUnit also becomes the starting
                // value of ChapterNum if the next query returns no row.
                int countSecondaryUser = 0, countUnit = 0;
                while (rs.next()) {
                    countUnit = Integer.parseInt(rs.getString("TotalRecord"));
                    countSecondaryUser = countUnit;
                }


                // Check Attendence Exist Or not
                if (countSecondaryUser > 0) {
                    // The secondary branch keeps only rows whose ActualunitID is in the user's
                    // assignments. This matches the secondary procedure chosen further down, so
                    // the count and the rows fetched use the same filter.
                    SqlAttendenceType = "Select Count(*) as TotalRecord from AttendenceSheet_ShowDEtail_App Where RegionID=" + Integer.parseInt(regionID) + " " +
                            "And MonthName=? And UnitID=" + Integer.parseInt(unitcode) + " And YEARNAME=? " +
                            "And (ActualunitID in (Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " " +
                            "And FOID=" + Integer.parseInt(userLoginID) + ") " +
                            "or ActualunitID in (Select RefNo from UnitDetail_App Where RegionID=" + Integer.parseInt(regionID) + " " +
                            "And FOID=" + Integer.parseInt(userLoginID) + "))";
                } else {
                    SqlAttendenceType = "Select Count(*) as TotalRecord from AttendenceSheet_ShowDEtail_App Where RegionID=" + Integer.parseInt(regionID) + " " +
                            "And MonthName=? And UnitID=" + Integer.parseInt(unitcode) + " And YEARNAME=?";

                }


                String AttendenceSheet;

                // Count Chapters
                ps = con.prepareStatement(SqlAttendenceType);
                // Parameter 1 is the month and parameter 2 is the year, in the order of the two
                // placeholders in either query text.
                ps.setString(1, CurrentMonth);
                ps.setString(2, CurrentYear);
                rs = ps.executeQuery();
                int ChapterNum = countUnit;
                while (rs.next()) {

                    ChapterNum = Integer.parseInt(rs.getString("TotalRecord"));
                }

                // Every branch allocates all arrays with length ChapterNum. A count of zero gives
                // empty arrays, so the adapter shows an empty list instead of reading null arrays.
                if (ChapterNum == 1) {
                    UID = new String[ChapterNum];
                    GuardName = new String[ChapterNum];
                    Post = new String[ChapterNum];
                    AssegnedUnit = new String[ChapterNum];
                    GuardID = new String[ChapterNum];
                    PostID = new String[ChapterNum];
                    AttendenceTypee = new String[ChapterNum];

                } else if (ChapterNum == 0) {
                    UID = new String[0];
                    GuardName = new String[0];
                    Post = new String[0];
                    AssegnedUnit = new String[0];
                    GuardID = new String[0];
                    PostID = new String[0];
                    AttendenceTypee = new String[0];

                } else {

                    UID = new String[ChapterNum];
                    GuardName = new String[ChapterNum];
                    Post = new String[ChapterNum];
                    AssegnedUnit = new String[ChapterNum];
                    GuardID = new String[ChapterNum];
                    PostID = new String[ChapterNum];
                    AttendenceTypee = new String[ChapterNum];

                }

                // Fetch Detail of Attendence
                if (countSecondaryUser > 0) {
                    // The secondary procedure takes the user ID as an extra last argument. In both
                    // calls the month binds to the first placeholder and the year to the second.
                    AttendenceSheet = "Exec PROC_AttendenceSheet_ShowDEtail_App_Secondary ?," + Integer.parseInt(unitcode) + ",?," + Integer.parseInt(regionID) + "," + Integer.parseInt(userLoginID) + "";
                } else {
                    AttendenceSheet = "Exec PROC_AttendenceSheet_ShowDEtail_App ?," + Integer.parseInt(unitcode) + ",?," + Integer.parseInt(regionID) + "";
                }

                ps = con.prepareStatement(AttendenceSheet);
                ps.setString(1, CurrentMonth);
                ps.setString(2, CurrentYear);
                rs = ps.executeQuery();

                // TempValue carries the selected day's value from the D column branch to the array
                // store below.
                String TempValue = "";
                i = 0;
                // With a count of zero the procedure's rows are not read at all, so the arrays
                // stay empty.
                if (ChapterNum > 0) {
                    while (rs.next()) {

                        rs.getString("DirectIndirect");
                        String UID1 = rs.getString("UID");
                        String GuardName1 = rs.getString("GuardName");
                        String Post1 = rs.getString("PostName");
                        String AssegnedUnit1 = rs.getString("UnitName");
                        String GuardID1 = rs.getString("GuardID");
                        String PostID1 = rs.getString("PostID");


                        // Max Present Days 31
                        if (Integer.parseInt(CurrentDay) == 1) {
                            // Reads the column named D followed by the day number. For example,
                            // CurrentDay "12" reads D12. A day outside 1 to 31 matches no branch
                            // and leaves TempValue empty. Non-numeric text makes parseInt throw,
                            // and that is caught and logged.
                            TempValue = rs.getString("D1");
                        } else if (Integer.parseInt(CurrentDay) == 2) {
                            TempValue = rs.getString("D2");
                        } else if (Integer.parseInt(CurrentDay) == 3) {
                            TempValue = rs.getString("D3");
                        } else if (Integer.parseInt(CurrentDay) == 4) {
                            TempValue = rs.getString("D4");
                        } else if (Integer.parseInt(CurrentDay) == 5) {
                            TempValue = rs.getString("D5");
                        } else if (Integer.parseInt(CurrentDay) == 6) {
                            TempValue = rs.getString("D6");
                        } else if (Integer.parseInt(CurrentDay) == 7) {
                            TempValue = rs.getString("D7");
                        } else if (Integer.parseInt(CurrentDay) == 8) {
                            TempValue = rs.getString("D8");
                        } else if (Integer.parseInt(CurrentDay) == 9) {
                            TempValue = rs.getString("D9");
                        } else if (Integer.parseInt(CurrentDay) == 10) {
                            TempValue = rs.getString("D10");
                        } else if (Integer.parseInt(CurrentDay) == 11) {
                            TempValue = rs.getString("D11");
                        } else if (Integer.parseInt(CurrentDay) == 12) {
                            TempValue = rs.getString("D12");
                        } else if (Integer.parseInt(CurrentDay) == 13) {
                            TempValue = rs.getString("D13");
                        } else if (Integer.parseInt(CurrentDay) == 14) {
                            TempValue = rs.getString("D14");
                        } else if (Integer.parseInt(CurrentDay) == 15) {
                            TempValue = rs.getString("D15");
                        } else if (Integer.parseInt(CurrentDay) == 16) {
                            TempValue = rs.getString("D16");
                        } else if (Integer.parseInt(CurrentDay) == 17) {
                            TempValue = rs.getString("D17");
                        } else if (Integer.parseInt(CurrentDay) == 18) {
                            TempValue = rs.getString("D18");
                        } else if (Integer.parseInt(CurrentDay) == 19) {
                            TempValue = rs.getString("D19");
                        } else if (Integer.parseInt(CurrentDay) == 20) {
                            TempValue = rs.getString("D20");
                        } else if (Integer.parseInt(CurrentDay) == 21) {
                            TempValue = rs.getString("D21");
                        } else if (Integer.parseInt(CurrentDay) == 22) {
                            TempValue = rs.getString("D22");
                        } else if (Integer.parseInt(CurrentDay) == 23) {
                            TempValue = rs.getString("D23");
                        } else if (Integer.parseInt(CurrentDay) == 24) {
                            TempValue = rs.getString("D24");
                        } else if (Integer.parseInt(CurrentDay) == 25) {
                            TempValue = rs.getString("D25");
                        } else if (Integer.parseInt(CurrentDay) == 26) {
                            TempValue = rs.getString("D26");
                        } else if (Integer.parseInt(CurrentDay) == 27) {
                            TempValue = rs.getString("D27");
                        } else if (Integer.parseInt(CurrentDay) == 28) {
                            TempValue = rs.getString("D28");
                        } else if (Integer.parseInt(CurrentDay) == 29) {
                            TempValue = rs.getString("D29");
                        } else if (Integer.parseInt(CurrentDay) == 30) {
                            TempValue = rs.getString("D30");
                        } else if (Integer.parseInt(CurrentDay) == 31) {
                            TempValue = rs.getString("D31");
                        }


                        // Rows are stored at index i, which moves forward only when a row is
                        // stored. If the procedure returns more rows than the count, the write
                        // past the end throws ArrayIndexOutOfBoundsException, which is caught and
                        // logged, and the rows stored so far remain. If it returns fewer, the
                        // remaining slots stay null and show as blank rows.
                        if (UID1 != "") {
                            UID[i] = UID1;
                            GuardName[i] = GuardName1;
                            Post[i] = Post1;
                            AssegnedUnit[i] = AssegnedUnit1;
                            GuardID[i] = GuardID1;
                            PostID[i] = PostID1;
                            AttendenceTypee[i] = TempValue;
                            TempValue = "";
                            i = i + 1;
                        }


                    }

                }

                // The connection is closed only on the success path.
                con.close();
            }
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }

    }

    @SuppressLint("NewApi")
    public Connection connBuild() {
        Connection connection = null;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");

            String ConnURL = null;

            ConnURL = "jdbc:jtds:sqlserver://" + ip + ";"
                    + "databaseName=" + db + ";user=" + un + ";password="
                    + pass + ";";
            connection = DriverManager.getConnection(ConnURL);

        } catch (SQLException se) {
            Log.e("Error", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("Error", e.getMessage());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }

        return connection;

    }

    /**
     * Builds one row object per array index, reading all seven arrays at the same index. The null
     * check on UID gives an empty list when the data were never loaded. The other arrays are
     * assumed to have the same length as UID.
     */
    public List<codeLearnChapter> getDataForListView() {
        List<codeLearnChapter> listViewItemList = new ArrayList<>();

        codeLearnChapter codeLearnChapterObj;
        // UID stays null when the data could not be loaded
        for (int i = 0; UID != null && i < UID.length; i++) {
            codeLearnChapterObj = new codeLearnChapter();

            codeLearnChapterObj.mUID = UID[i];
            codeLearnChapterObj.mGuardName = GuardName[i];
            codeLearnChapterObj.mPost = Post[i];
            codeLearnChapterObj.mAssegnedUnit = AssegnedUnit[i];
            codeLearnChapterObj.mGuardID = GuardID[i];
            codeLearnChapterObj.mPostID = PostID[i];
            codeLearnChapterObj.mAttendenceType = AttendenceTypee[i];


            listViewItemList.add(codeLearnChapterObj);
        }

        return listViewItemList;
    }

    /**
     * The list is copied once in the constructor, so new data need a new adapter, as onCreate and
     * refresh both do. Positions in getItem and getView index straight into that list.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // A recycled row view is reused. Every field is set again below, so no text from an
            // earlier row is left behind.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.activity_attendencecurrentdate_template, parent, false);
                }  else {
                view = convertView;
            }

            final TextView Uid, GuardName, PostName, UnitName, PostID, GuardID,  AttendenceType;
            Button modify;
            Uid = view.findViewById(R.id.Uid);
            GuardName = view.findViewById(R.id.GuardName);
            UnitName = view.findViewById(R.id.UnitName);
            PostName = view.findViewById(R.id.PostName);
            GuardID = view.findViewById(R.id.GuardID);
            PostID = view.findViewById(R.id.PostID);
            modify = view.findViewById(R.id.modify);
            AttendenceType = view.findViewById(R.id.AttendenceType);

            codeLearnChapter currentChapter = codeLearnChapterList.get(position);

            Uid.setText(currentChapter.mUID);
            GuardName.setText(currentChapter.mGuardName);
            UnitName.setText(currentChapter.mAssegnedUnit);
            PostName.setText(currentChapter.mPost);
            GuardID.setText(currentChapter.mGuardID);
            PostID.setText(currentChapter.mPostID);


            // String.valueOf turns a null code into "null". Codes "1", "2" and "4" show as P, P2
            // and P4, and anything else, including null or an empty value, shows as A.
            String TemAttendence=String.valueOf(currentChapter.mAttendenceType);
            if(TemAttendence.equals("1")){
                AttendenceType.setText("P");
            } else if(TemAttendence.equals("2")){
                AttendenceType.setText("P2");
            } else if(TemAttendence.equals("4")){
                AttendenceType.setText("P4");
            } else {
                AttendenceType.setText("A");
            }


            // The listener reads the row's TextViews when the button is clicked, so it sends
            // whatever the row shows at that moment. AttenType therefore carries the display
            // label, such as P2, not the raw code.
            modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sends the row's guard, post and unit text together with the same database,
                    // unit, date, user and region extras that this screen received.
                    Intent intent = new Intent(getApplicationContext(), modifyAttendence.class);
                    intent.putExtra("Uid", Uid.getText().toString());
                    intent.putExtra("GuardName", GuardName.getText().toString());
                    intent.putExtra("AssignUnitName", UnitName.getText().toString());
                    intent.putExtra("GuardID", GuardID.getText().toString());
                    intent.putExtra("PostID", PostID.getText().toString());
                    intent.putExtra("PostName", PostName.getText().toString());
                    intent.putExtra("AttenType", AttendenceType.getText().toString());
                    intent.putExtra("ActiveDatabase",ActiveDatabase);
                    intent.putExtra("unitcode",unitcode);
                    intent.putExtra("unitname",unitname);
                    intent.putExtra("CurrentDay",CurrentDay);
                    intent.putExtra("CurrentMonth",CurrentMonth);
                    intent.putExtra("CurrentYear",CurrentYear);
                    intent.putExtra("userLoginID",userLoginID);
                    intent.putExtra("regionID",regionID);
                    startActivity(intent);
                }
            });


            return view;
        }

    }





}
