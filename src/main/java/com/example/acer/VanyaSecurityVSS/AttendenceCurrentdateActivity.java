/*
 * Shows a list of guards for one unit, region, month and year passed in by the launching screen,
 * with each guard's post, unit and attendance mark for the given day. onCreate reads the
 * connection settings and intent extras. It then calls DatabaseFetchvalue on the main thread,
 * which fills seven parallel arrays from a SQL Server database through jTDS. Only after that does
 * it build CodeLearnAdapter, which copies those arrays into its list once, through
 * getDataForListView, when it is constructed. Each list row turns the stored day code into a
 * label.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AttendenceCurrentdateActivity extends AppCompatActivity {
    ListView codeLearnLessons;

    /**
     * Connection settings read by connBuild; onCreate takes the server address, user and password
     * from string resources.
     */
    String db, ip, un, pass;

    String unitcode,unitname,regionID,userLoginID;
    Intent intent;

    /**
     * Parallel arrays with one slot per guard row: index i in every array belongs to the same row,
     * and all seven are sized together in DatabaseFetchvalue. They stay null if the fetch fails
     * before sizing, and getDataForListView allows for that.
     */
    String[] UID,GuardName,Post,AssegnedUnit,GuardID,PostID,AttendenceTypee;

    /**
     * Date parts received as intent extras. The queries use CurrentMonth and CurrentYear as text,
     * and CurrentDay is parsed to a number that picks the day column.
     */
    String CurrentDay,CurrentMonth,PreviousDay, PreviousMonth,PreviousYear,CurrentYear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendence_currentdate);


        // The database name is fixed here, while the other settings come from resources.
        db = "vanyase2_Vanya1819";
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        // Every extra is read as a String and is null if the caller did not put it. regionID,
        // unitcode and CurrentDay are later parsed as integers, so a missing or non-numeric value
        // ends the fetch in its catch block.
        intent = getIntent();
        unitcode = intent.getStringExtra("unitcode");
        unitname = intent.getStringExtra("unitname");
        userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");

        CurrentDay = intent.getStringExtra("CurrentDay");
        CurrentMonth = intent.getStringExtra("CurrentMonth");
        PreviousDay = intent.getStringExtra("PreviousDay");
        PreviousMonth = intent.getStringExtra("PreviousMonth");
        CurrentYear = intent.getStringExtra("CurrentYear");
        PreviousYear = intent.getStringExtra("PreviousYear");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before the adapter is built, because CodeLearnAdapter copies the arrays into
        // its list in a field initializer and anything filled later would not appear.
        DatabaseFetchvalue();

        CodeLearnAdapter adapter = new CodeLearnAdapter();
        codeLearnLessons = (ListView) findViewById(R.id.listview_CurrentDateDetail);

        codeLearnLessons.setAdapter(adapter);


    }
    /**
     * Makes the action bar's up arrow act like the back button, closing this screen.
     */
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    /**
     * Runs two queries on one connection: a count that sizes the arrays, then the stored procedure
     * whose rows fill them. Any exception, including a failed integer parse of an extra, is caught
     * and logged, and whatever was filled so far is kept.
     */
    public void DatabaseFetchvalue(){
        // totalrow is the count from the first query; i is the next free slot and advances only
        // when a row is stored.
        int totalrow=0,i=0;
        String attendence="";
        try
        {

            Connection conn = connBuild();
            // connBuild returns null on any connection failure; the user gets a toast and the
            // arrays stay null.
            if (conn == null) {
                Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
            } else {


                // Count(*) always yields one row, so next() succeeds whenever the query runs; the
                // value is read as text and then parsed.
                ResultSet statement = conn.prepareStatement("Select Count(*) as TotalRecord from AttendenceSheet_ShowDEtail_App Where RegionID="+Integer.parseInt(regionID)+" And MonthName='"+CurrentMonth+"' And UnitID="+Integer.parseInt(unitcode)+" And YEARNAME='"+CurrentYear+"'").executeQuery();
                if(statement.next())
                {

                    totalrow=Integer.parseInt(statement.getString("TotalRecord"));

                }

                // All three branches give arrays of length totalrow: a count of 3 gives 3 slots in
                // each array, and a count of 0 gives empty arrays.
                if(totalrow ==1) {
                    UID= new String[totalrow];
                    GuardName=new String[totalrow];
                    Post = new String[totalrow];
                    AssegnedUnit = new String[totalrow];
                    GuardID = new String[totalrow];
                    PostID = new String[totalrow];
                    AttendenceTypee = new String[totalrow];

                }
                else if(totalrow==0) {
                    UID= new String[0];
                    GuardName=new String[0];
                    Post = new String[0];
                    AssegnedUnit = new String[0];
                    GuardID = new String[0];
                    PostID = new String[0];
                    AttendenceTypee = new String[0];
                }
                else
                {
                    UID= new String[totalrow];
                    GuardName=new String[totalrow];
                    Post = new String[totalrow];
                    AssegnedUnit = new String[totalrow];
                    GuardID = new String[totalrow];
                    PostID = new String[totalrow];
                    AttendenceTypee = new String[totalrow];

                }


                // The procedure takes month, unit, year and region in that order. Its rows are
                // expected to match the count above, since the arrays have room for only totalrow
                // entries.
                statement = conn.prepareStatement("Exec PROC_AttendenceSheet_ShowDEtail_App '"+CurrentMonth+"',"+Integer.parseInt(unitcode)+",'"+CurrentYear+"',"+Integer.parseInt(regionID)).executeQuery();
                // With a count of zero the procedure's rows are not read at all.
                if(totalrow>0) {

                    while (statement.next()) {
                        String UIDS = statement.getString("UID");
                        String GuardNames = statement.getString("GuardName");
                        String Posts = statement.getString("PostName");
                        String AssegnedUnits = statement.getString("UnitName");
                        String GuardIDs = statement.getString("GuardID");
                        String PostIDs = statement.getString("PostID");

                        // The attendance of the current day is in column D<day>
                        if(Integer.parseInt(CurrentDay)==1)
                            attendence = statement.getString("D1");
                        else if(Integer.parseInt(CurrentDay)==2)
                            attendence = statement.getString("D2");
                        else if(Integer.parseInt(CurrentDay)==3)
                            attendence = statement.getString("D3");
                        else if(Integer.parseInt(CurrentDay)==4)
                            attendence = statement.getString("D4");
                        else if(Integer.parseInt(CurrentDay)==5)
                            attendence = statement.getString("D5");
                        else if(Integer.parseInt(CurrentDay)==6)
                            attendence = statement.getString("D6");
                        else if(Integer.parseInt(CurrentDay)==7)
                            attendence = statement.getString("D7");
                        else if(Integer.parseInt(CurrentDay)==8)
                            attendence = statement.getString("D8");
                        else if(Integer.parseInt(CurrentDay)==9)
                            attendence = statement.getString("D9");
                        else if(Integer.parseInt(CurrentDay)==10)
                            attendence = statement.getString("D10");
                        else if(Integer.parseInt(CurrentDay)==11)
                            attendence = statement.getString("D11");
                        else if(Integer.parseInt(CurrentDay)==12)
                            attendence = statement.getString("D12");
                        else if(Integer.parseInt(CurrentDay)==13)
                            attendence = statement.getString("D13");
                        else if(Integer.parseInt(CurrentDay)==14)
                            attendence = statement.getString("D14");
                        else if(Integer.parseInt(CurrentDay)==15)
                            attendence = statement.getString("D15");
                        else if(Integer.parseInt(CurrentDay)==16)
                            attendence = statement.getString("D16");
                        else if(Integer.parseInt(CurrentDay)==17)
                            attendence = statement.getString("D17");
                        else if(Integer.parseInt(CurrentDay)==18)
                            attendence = statement.getString("D18");
                        else if(Integer.parseInt(CurrentDay)==19)
                            attendence = statement.getString("D19");
                        else if(Integer.parseInt(CurrentDay)==20)
                            attendence = statement.getString("D20");
                        else if(Integer.parseInt(CurrentDay)==21)
                            attendence = statement.getString("D21");
                        else if(Integer.parseInt(CurrentDay)==22)
                            attendence = statement.getString("D22");
                        else if(Integer.parseInt(CurrentDay)==23)
                            attendence = statement.getString("D23");
                        else if(Integer.parseInt(CurrentDay)==24)
                            attendence = statement.getString("D24");
                        else if(Integer.parseInt(CurrentDay)==25)
                            attendence = statement.getString("D25");
                        else if(Integer.parseInt(CurrentDay)==26)
                            attendence = statement.getString("D26");
                        else if(Integer.parseInt(CurrentDay)==27)
                            attendence = statement.getString("D27");
                        else if(Integer.parseInt(CurrentDay)==28)
                            attendence = statement.getString("D28");
                        else if(Integer.parseInt(CurrentDay)==29)
                            attendence = statement.getString("D29");
                        else if(Integer.parseInt(CurrentDay)==30)
                            attendence = statement.getString("D30");
                        else if(Integer.parseInt(CurrentDay)==31)
                            attendence = statement.getString("D31");





                        // The row goes into slot i of every array, which keeps the arrays aligned.
                        // attendence is reset afterwards, so if CurrentDay is outside 1 to 31 the
                        // next row's value stays empty, and the adapter shows that as Absent. For
                        // example, CurrentDay "7" stores column D7 of each row.
                        if (UIDS!= "") {

                                UID[i] = UIDS;
                                GuardName[i] = GuardNames;
                                Post[i] = Posts;
                                AssegnedUnit[i] = AssegnedUnits;
                                GuardID[i] = GuardIDs;
                                PostID[i] = PostIDs;
                                AttendenceTypee[i] = attendence;

                                i = i + 1;

                                attendence="";

                        }

                    }
                }
                conn.close();


            }
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }
    }

    /**
     * Opens a new jTDS connection to SQL Server on each call. It first relaxes the thread policy
     * to permitAll so the blocking network call is allowed on the main thread, where every caller
     * here runs. Any failure, from a missing driver class to a refused login, is logged and yields
     * null.
     */
    @SuppressLint("NewApi")
    public Connection connBuild() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        try {

            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection conn = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db + ";user=" + un + ";password=" + pass + ";");
            return conn;
        } catch (SQLException e) {
            Log.e("Error", e.getMessage());

        } catch (ClassNotFoundException e) {
            Log.e("Error", e.getMessage());
        }catch (Exception e) {
            Log.e("Error", e.getMessage());
        }

        return null;
    }



    /**
     * Builds one codeLearnChapter per array index, in array order. If UID is null because the
     * fetch never sized the arrays, the loop does not run and an empty list is returned. The loop
     * length follows UID, so the other six arrays must be at least as long.
     */
    public List<codeLearnChapter> getDataForListView(){
        List<codeLearnChapter> codeLearnChapterList = new ArrayList<>();
        for(int i=0;UID != null && i<UID.length;i++){
            codeLearnChapter codeLearnChapter1 = new codeLearnChapter();
            codeLearnChapter1.mUID = UID[i];
            codeLearnChapter1.mGuardName = GuardName[i];
            codeLearnChapter1.mPost = Post[i];
            codeLearnChapter1.mAssegnedUnit=AssegnedUnit[i];
            codeLearnChapter1.mGuardID=GuardID[i];
            codeLearnChapter1.mPostID=PostID[i];
            codeLearnChapter1.mAttendenceType=AttendenceTypee[i];
            codeLearnChapterList.add(codeLearnChapter1);
        }
        return codeLearnChapterList;
    }

    /**
     * Serves the rows to the ListView. Its list is captured once when the adapter is created, so
     * the arrays must be filled before construction.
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
            // The row's position doubles as its id, since rows carry no other key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when the ListView offers one and inflates the row
            // template only when it does not.
            if(convertView == null){
                LayoutInflater layoutInflater = (LayoutInflater)
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater
                        .inflate(R.layout.activity_attendencecurrentdate_template,parent,false);
            }

            // textViewCodeLearnChapter receives the attendance label and textViewCodeLearnLesson
            // the UID, as set below.
            TextView textViewCodeLearnChapter = (TextView) convertView.findViewById(R.id.AttendenceType);
            TextView textViewCodeLearnLesson = (TextView) convertView.findViewById(R.id.Uid);
            TextView GuardNames = (TextView) convertView.findViewById(R.id.GuardName);
            TextView Posts = (TextView) convertView.findViewById(R.id.PostName);
            TextView AssegnedUnits = (TextView) convertView.findViewById(R.id.UnitName);
            TextView GuardIDs = (TextView) convertView.findViewById(R.id.GuardID);
            TextView PostIDs = (TextView) convertView.findViewById(R.id.PostID);

            codeLearnChapter codeLearnChapter1 = codeLearnChapterList.get(position);
            textViewCodeLearnLesson.setText(codeLearnChapter1.mUID);
            GuardNames.setText(codeLearnChapter1.mGuardName);
            AssegnedUnits.setText(codeLearnChapter1.mAssegnedUnit);
            Posts.setText(codeLearnChapter1.mPost);
            GuardIDs.setText(codeLearnChapter1.mGuardID);
            PostIDs.setText(codeLearnChapter1.mPostID);
            // "1" is present, "2" and "4" are shown as they are, anything else is absent
            String  m=String.valueOf(codeLearnChapter1.mAttendenceType);
            if(m.equals("1")){
                textViewCodeLearnChapter.setText("Present");
            }
            else if (m.equals("A") || m.equals("")){
                textViewCodeLearnChapter.setText("Absent");
            }
            else if (m.equals("2")){
                textViewCodeLearnChapter.setText("2");
            }
            else if (m.equals("4")){
                textViewCodeLearnChapter.setText("4");
            }
            else{
                textViewCodeLearnChapter.setText("Absent");
            }

            return convertView;
        }
    }

    /**
     * Holds one guard row copied from the parallel arrays; getDataForListView sets its
     * package-visible fields directly.
     */
    public class codeLearnChapter {
        String mUID;
        String mGuardName;
        String mAssegnedUnit;
        String mPost,mAttendenceType;
        String mGuardID,mPostID;

    }


}
