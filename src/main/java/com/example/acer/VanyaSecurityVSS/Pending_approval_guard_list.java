/*
 * Shows the pending-approval guard rows for one region and opens edit, document or ID-card screens
 * for a chosen row. The rows are read from a SQL Server database over JDBC with the jTDS driver.
 * onCreate reads the login, region and admin-level extras. DatabaseFetchvalue then counts the
 * matching rows, sizes eight parallel string arrays to that count and fills them from a second
 * query. getDataForListView turns those arrays into row objects, which CodeLearnAdapter copies
 * once when it is built, so each refresh fetches again and installs a new adapter.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Pending_approval_guard_list extends AppCompatActivity {
    Intent intent;
    ListView codeLearnLessons;
    String un,pass,db,ip;
    /**
     * Parallel arrays: index i in each holds one column of the same fetched row.
     * DatabaseFetchvalue replaces all of them together, and getDataForListView reads them by
     * index.
     */
    String[] UID,GuardName,Post,UnitName,GuardID,FatherName,DOB,AdarCardNo;
    String regionID,AdminUser,userLoginID;
    /**
     * Parsed from the AdminUser extra. 1 selects every row of the region, 2 adds rows of employees
     * the user supervises, and any other value selects only the user's own rows.
     */
    int AdminUserValue = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_approval_guard_list);
        // Connection settings taken from string resources; connBuild joins them into the jTDS URL.
        db = "vanyase2_VanyaMaster";ip = getString(R.string.server_ip);un = getString(R.string.db_user);pass = getString(R.string.db_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        intent = getIntent();
        userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");
        AdminUser = intent.getStringExtra("AdminUser");
        // Integer.parseInt throws NumberFormatException when the extra is absent or not numeric,
        // which ends onCreate before the list is loaded.
        AdminUserValue = Integer.parseInt(AdminUser);

        // Must run before the adapter is built, because the adapter copies the arrays once at
        // construction.
        DatabaseFetchvalue();

        CodeLearnAdapter codeLearnAdapter = new CodeLearnAdapter();
        codeLearnLessons = (ListView) findViewById(R.id.guardlistview);
        codeLearnLessons.setAdapter(codeLearnAdapter);

    }
    @Override
    public boolean onSupportNavigateUp() {
        // Makes the action bar's up arrow behave exactly like the back button.
        onBackPressed();
        return true;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.refresh_add_actionbar, menu);
        return true;
    }



    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A fresh adapter is required because CodeLearnAdapter takes its list only when
        // constructed, so the old one would keep showing stale rows. The toast appears even when
        // the fetch failed, since DatabaseFetchvalue reports failures only through a log or its
        // own toast.
        if (id == R.id.refresh){
            DatabaseFetchvalue();

            CodeLearnAdapter codeLearnAdapter = new CodeLearnAdapter();
            codeLearnLessons = (ListView) findViewById(R.id.guardlistview);
            codeLearnLessons.setAdapter(codeLearnAdapter);

            Toast toast = Toast.makeText(getApplicationContext(), "List Updated Successfully..", Toast.LENGTH_LONG);
            toast.show();
        }else if(id == R.id.add) {
            // No GuardID is sent here. The mMode value Add, versus Edit from a row's modify
            // button, tells GuardMaster which use is meant.
            Intent intent = new Intent(getApplicationContext(), GuardMaster.class);
            intent.putExtra("userLoginID", userLoginID);
            intent.putExtra("regionID", regionID);
            intent.putExtra("mMode", "Add");
            intent.putExtra("AdminUser",AdminUser);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Runs two queries with the same filter: a count that sizes the arrays, then a full select
     * that fills them in uid order. Results go into the activity's array fields rather than being
     * returned.
     */
    public void DatabaseFetchvalue(){
        try {
            java.sql.Connection connect = this.connBuild();
            // A null connection stands for any connect failure. The arrays then keep their
            // previous contents, so the list shows earlier results or nothing.
            if (connect == null) {
                Toast.makeText(this, "Network Error!!", Toast.LENGTH_LONG).show();
            } else {
                java.sql.PreparedStatement pst1;
                java.sql.ResultSet rs1;
                int Total=0;
                // Example for level 2, with user 7 in region 3: this counts rows whose FOID is 7,
                // or whose FOID equals the Refno (null mapped to 0) of an EmployeeMaster row in
                // region 3 with SupervisorID 7.
                if(AdminUserValue==2)
                {
                    pst1 = connect.prepareStatement("Select Count(*) as TotalRecord from Android_PendingApproved Where RegionID="+Integer.parseInt(regionID)+" And (FOID="+Integer.parseInt(userLoginID)+" OR FOID in (Select IsNull(Refno,0) From EmployeeMaster Where  RegionID="+Integer.parseInt(regionID)+" And SupervisorID="+Integer.parseInt(userLoginID)+"))");
                    rs1=pst1.executeQuery();
                    if(rs1.next()) {
                        // The count is read as a string and parsed, so it must arrive as a plain
                        // integer.
                        Total = Integer.parseInt(rs1.getString("TotalRecord"));
                    }}
                else if(AdminUserValue==1)
                {
                    pst1 = connect.prepareStatement("Select Count(*) as TotalRecord from Android_PendingApproved Where RegionID="+Integer.parseInt(regionID)+" ");
                    rs1=pst1.executeQuery();
                    if(rs1.next()) {
                        Total = Integer.parseInt(rs1.getString("TotalRecord"));
                    }
                }else {
                    pst1 = connect.prepareStatement("Select Count(*) as TotalRecord from Android_PendingApproved Where RegionID="+Integer.parseInt(regionID)+" And FOID="+Integer.parseInt(userLoginID)+" ");
                    rs1 = pst1.executeQuery();
                    if (rs1.next()) {
                        Total = Integer.parseInt(rs1.getString("TotalRecord"));
                    }
                }

                // Every branch sizes the arrays to Total, and zero yields empty arrays so the list
                // is cleared. For example, Total 3 gives each array length 3.
                if (Total==1){
                    GuardName=new String[Total];
                    UID = new String[Total];
                    Post=new String[Total];
                    UnitName=new String[Total];
                    GuardID=new String[Total];
                    FatherName=new String[Total];
                    DOB=new String[Total];
                    AdarCardNo=new String[Total];
                }else if(Total==0) {
                    GuardName=new String[0];
                    UID = new String[0];
                    Post=new String[0];
                    UnitName=new String[0];
                    GuardID=new String[0];
                    FatherName=new String[0];
                    DOB=new String[0];
                    AdarCardNo=new String[0];
                }else {
                    GuardName=new String[Total];
                    UID = new String[Total];
                    Post=new String[Total];
                    UnitName=new String[Total];
                    GuardID=new String[Total];
                    FatherName=new String[Total];
                    DOB=new String[Total];
                    AdarCardNo=new String[Total];
                }
                java.sql.PreparedStatement pst;
                java.sql.ResultSet rs;
                // Uses the same filters as the matching count query. Ordering by uid converted to
                // numeric places "10" after "9" instead of sorting it as text.
                if(AdminUserValue==2)
                {
                    pst=connect.prepareStatement("Select * from Android_PendingApproved Where RegionID="+Integer.parseInt(regionID)+" And (FOID="+Integer.parseInt(userLoginID)+" OR FOID in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID="+Integer.parseInt(regionID)+" And SupervisorID="+Integer.parseInt(userLoginID)+")) Order By convert(numeric,uid)");
                    rs=pst.executeQuery();
                }
                else if(AdminUserValue==1)
                {
                    pst=connect.prepareStatement("Select * from Android_PendingApproved Where RegionID="+Integer.parseInt(regionID)+" Order By convert(numeric,uid)");
                    rs=pst.executeQuery();
                }
                else {
                    pst = connect.prepareStatement("Select * from Android_PendingApproved Where RegionID="+Integer.parseInt(regionID)+" And FOID="+Integer.parseInt(userLoginID)+" Order By convert(numeric,uid)");
                    rs = pst.executeQuery();
                }

                // i is the next free slot and advances only for stored rows.
                int i=0;
                String empty="";
                String fatherName, dob, adarCardNo, guardName, uid, postName, assignUnit, guardId;
                // When the count was zero the result set is never read.
                if (Total>0)
                {
                    while (rs.next()) {
                        fatherName = rs.getString("FatherName");
                        dob = rs.getString("DOB");
                        adarCardNo = rs.getString("AdarCardNo");
                        guardName = rs.getString("GuardName");
                        uid = rs.getString("UID");
                        postName = rs.getString("PostName");
                        assignUnit = rs.getString("AssignUnit");
                        guardId = rs.getString("GuardID");
                        // Only rows passing this check advance i, so any slots after the last
                        // stored row stay null. If the second query returns more rows than the
                        // count did, the write past the array end throws, and the catch below logs
                        // it, leaving the arrays partly filled.
                        if(uid!=empty) {
                            FatherName[i]=fatherName;
                            DOB[i]=dob;
                            AdarCardNo[i]=adarCardNo;
                            GuardName[i]=guardName;
                            UID[i]=uid;
                            Post[i]=postName;
                            UnitName[i]=assignUnit;
                            GuardID[i]=guardId;
                            i = i + 1;
                        }
                    }
                }
                // Reached only on the success path; an exception above skips the close.
                connect.close();
            }
        } catch (Exception ex) {
            // Any failure in either query is only logged, and the screen keeps whatever the arrays
            // then hold.
            Log.e("Error", ex.getMessage());
        }


    }
    /**
     * Opens a new connection on each call and returns null when the driver cannot load or the
     * connect fails. Callers must check for null and close the connection themselves.
     */
    @SuppressLint("NewApi")
    public Connection connBuild() {
        Connection connection = null;
        // Relaxes the thread policy to permit all operations, so the blocking connect can run on
        // the calling thread, which here is the UI thread.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            String ConnectionURL = "jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db + ";user=" + un + ";password=" + pass + ";";
            connection = DriverManager.getConnection(ConnectionURL);
        } catch (SQLException se) {
            Log.e("Error", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("Error", e.getMessage());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        return connection;
    }

    public List<codeLearnChapter> getDataForListView(){
        List<codeLearnChapter> codeLearnChapterList = new ArrayList<>();
        // UID is null until a fetch first reaches the array allocation, and in that case an empty
        // list is returned.
        for (int i = 0; UID != null && i<UID.length; i++){
            codeLearnChapter codeLearnChapter = new codeLearnChapter();
            codeLearnChapter.mUID = UID[i];
            codeLearnChapter.mGuardName=GuardName[i];
            codeLearnChapter.mPost=Post[i];
            codeLearnChapter.mUnitName=UnitName[i];
            codeLearnChapter.mGuardID=GuardID[i];
            codeLearnChapter.mFatherName=FatherName[i];
            codeLearnChapter.mDOB=DOB[i];
            codeLearnChapter.mAdarCardNo=AdarCardNo[i];
            codeLearnChapterList.add(codeLearnChapter);
        }
        return codeLearnChapterList;
    }

    /**
     * Holds one displayed row; each field mirrors the same index of one parallel array.
     */
    public class codeLearnChapter {
        String mUID,mPost,mGuardName,mUnitName,mGuardID,mFatherName,mDOB,mAdarCardNo;
    }

    public class CodeLearnAdapter extends BaseAdapter {


        /**
         * A field initializer, so the list is captured when the adapter is constructed and does
         * not follow later fetches.
         */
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
            // Returns the position as the id, so ids are not stable across refreshes.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused as it is; only a missing one is inflated.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.activity_pendinguardlist_template, parent, false);
            }
            ImageView idcard = (ImageView) convertView.findViewById(R.id.idcard);
            TextView Uid = (TextView) convertView.findViewById(R.id.Uid);
            TextView PostName = (TextView) convertView.findViewById(R.id.PostName);
            TextView GuardName = (TextView) convertView.findViewById(R.id.GuardName);
            TextView FatherName = (TextView) convertView.findViewById(R.id.FatherName);
            TextView DOB = (TextView) convertView.findViewById(R.id.DOB);
            TextView AdarCardNo = (TextView) convertView.findViewById(R.id.AdarCardNo);
            TextView UnitName = (TextView) convertView.findViewById(R.id.UnitName);
            TextView GuardID = (TextView) convertView.findViewById(R.id.GuardID);
            // button
            Button modify = (Button) convertView.findViewById(R.id.modify);
            Button documents = (Button) convertView.findViewById(R.id.documents);

            codeLearnChapter codeLearnChapter = codeLearnChapterList.get(position);
            Uid.setText(codeLearnChapter.mUID);
            PostName.setText(codeLearnChapter.mPost);
            GuardName.setText(codeLearnChapter.mGuardName);
            UnitName.setText(codeLearnChapter.mUnitName);
            GuardID.setText(codeLearnChapter.mGuardID);
            FatherName.setText(codeLearnChapter.mFatherName);
            DOB.setText(codeLearnChapter.mDOB);
            AdarCardNo.setText(codeLearnChapter.mAdarCardNo);
            // Listeners are set again on every bind. They read GuardID from this row's TextView at
            // click time, so they send whatever value the row currently shows.
            modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), GuardMaster.class);
                    intent.putExtra("userLoginID", userLoginID);
                    intent.putExtra("regionID", regionID);
                    intent.putExtra("GuardID", GuardID.getText().toString());
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("mMode", "Edit");
                    startActivity(intent);
                }
            });
            documents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), Guard_Documents_Panel.class);
                    intent.putExtra("userLoginID", userLoginID);
                    intent.putExtra("regionID", regionID);
                    intent.putExtra("GuardID", GuardID.getText().toString());
                    intent.putExtra("AdminUser",AdminUser);
                    startActivity(intent);
                }
            });

            idcard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ID-card screen gets the row's shown text values rather than the chapter
                    // object, and it is the one target here that is not passed AdminUser.
                    Intent intent = new Intent(getApplicationContext(), IDCard_Display.class);
                    intent.putExtra("userLoginID", userLoginID);
                    intent.putExtra("regionID", regionID);
                    intent.putExtra("GuardID", GuardID.getText().toString());
                    intent.putExtra("DOB", DOB.getText().toString());
                    intent.putExtra("AdarCardNo", AdarCardNo.getText().toString());
                    intent.putExtra("FatherName", FatherName.getText().toString());
                    intent.putExtra("GuardName", GuardName.getText().toString());
                    intent.putExtra("UID", Uid.getText().toString());
                    startActivity(intent);
                }
            });


            return convertView;
        }
    }

}
