/*
 * Shows a supervisor the leave applications in one region filed by employees whose supervisor is
 * the logged-in user, and lets them open one for approval. onCreate reads the database name, user
 * and region from the launching intent and the server login from string resources.
 * DatabaseFetchvalue then fills seven parallel String arrays from SQL Server over jTDS, and a new
 * CodeLearnAdapter copies those arrays into row objects for the ListView. The refresh menu item
 * repeats the fetch and builds a fresh adapter, because an adapter takes its rows only once, when
 * it is created. Tapping a row's edit icon starts Approval_LeaveEntry with that row's reference
 * number and the session extras.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ImageView;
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

public class LeaveApproval extends AppCompatActivity{

    /**
     * Makes the action bar's up arrow act like the back button; returning true reports the
     * navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    // ListView
    ListView codeLearnLessons;

    /**
     * Name of the database put into the connection URL; a copy of ActiveDatabase.
     */
    String db;
    String ActiveDatabase="";
    /**
     * Server address and login, read from string resources in onCreate and used only by connBuild.
     */
    String ip,un,pass;
    /**
     * userLoginID and regionID arrive as strings and are parsed to int inside the queries. A
     * missing or non-numeric value throws NumberFormatException, which DatabaseFetchvalue's catch
     * only logs, so the arrays keep whatever they held before.
     */
    String unitid,userLoginID,regionID;
    String AdminUser;



    // String variables
    String[] RefNo,VouDt, FoName, Type, Duration,Status,TotalDays;

    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_approval);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Forwarded again to Approval_LeaveEntry when a row is edited.
        ActiveDatabase=getIntent().getStringExtra("ActiveDatabase");

        db = ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        intent = getIntent(); userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");
        AdminUser = intent.getStringExtra("AdminUser");


        // Must run before the adapter is built, since CodeLearnAdapter reads the arrays in its
        // field initializer.
        DatabaseFetchvalue();

        CodeLearnAdapter codeLearnAdapter =  new CodeLearnAdapter();

        codeLearnLessons = (ListView)findViewById(R.id.Leavelistview);
        codeLearnLessons.setAdapter(codeLearnAdapter);



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.refresh_actionbar, menu);
        return true;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.refresh) {

            // The same fetch-then-new-adapter order as onCreate; reusing the old adapter would
            // keep showing the old rows.
            DatabaseFetchvalue();

            CodeLearnAdapter codeLearnAdapter =  new CodeLearnAdapter();

            codeLearnLessons = (ListView)findViewById(R.id.Leavelistview);
            codeLearnLessons.setAdapter(codeLearnAdapter);
            Toast.makeText(getApplicationContext(),"List Updated Successfully..", Toast.LENGTH_LONG).show();
        }



        // Passing every item on lets the home/up item reach the default handling that ends in
        // onSupportNavigateUp.
        return super.onOptionsItemSelected(item);
    }

    public void DatabaseFetchvalue()
    {
        try {


            // connBuild returns null instead of throwing when the driver or the connection fails.
            Connection con = connBuild();

            if (con == null) {
                Toast.makeText(this, "Network Error!!", Toast.LENGTH_LONG).show();
            } else {

                // Counts rows with the same filter as the data query below, so the arrays can be
                // sized before any row is read.
                PreparedStatement preparedStatementSize = con.prepareStatement("Select IsNull(count(*),0) as TotalRecord From Approve_Leave_App Where Regionid=" + Integer.parseInt(regionID) + " And Isnull(FOID,0) in (Select RefNo From Employeemaster Where Isnull(SupervisorID,0)="+ Integer.parseInt(userLoginID)+") ");
                ResultSet rsSize = preparedStatementSize.executeQuery();

                int totalrecord = 0;
                if (rsSize.next()) {
                    totalrecord = Integer.parseInt(rsSize.getString("TotalRecord"));
                }
                // Each branch allocates arrays of length totalrecord; a count of zero leaves empty
                // arrays, and the list then shows no rows.
                if (totalrecord == 1) {
                    FoName = new String[totalrecord];
                    RefNo = new String[totalrecord];
                    Status = new String[totalrecord];
                    Duration = new String[totalrecord];
                    Type = new String[totalrecord];
                    VouDt = new String[totalrecord];
                    TotalDays= new String[totalrecord];
                } else if (totalrecord == 0) {


                    FoName = new String[0];
                    RefNo = new String[0];
                    Status = new String[0];
                    Duration = new String[0];
                    Type = new String[0];
                    VouDt = new String[0];
                    TotalDays= new String[0];
                } else {
                    FoName = new String[totalrecord];
                    RefNo = new String[totalrecord];
                    Status = new String[totalrecord];
                    Duration = new String[totalrecord];
                    Type = new String[totalrecord];
                    VouDt = new String[totalrecord];
                    TotalDays= new String[totalrecord];
                }

                // Rows are sorted by employee name, then date, which sets the order of the list.
                PreparedStatement preparedStatement = con.prepareStatement("Select * From Approve_Leave_App Where Regionid=" + Integer.parseInt(regionID) + " And Isnull(FOID,0) in (Select RefNo From Employeemaster Where Isnull(SupervisorID,0)="+ Integer.parseInt(userLoginID)+") Order By FoName,VouDt");
                ResultSet rs = preparedStatement.executeQuery();

                if (totalrecord > 0) {
                    // i is the next free slot; it moves only when a row is stored.
                    int i=0;
                    while (rs.next())

                    {
                        String FoName1 = rs.getString("FoName");
                        String RefNo1 = rs.getString("RefNo");
                        String Status1 = rs.getString("Status");
                        String Duration1 = rs.getString("Duration");
                        String Type1 = rs.getString("TT");
                        String VouDt1 = rs.getString("VouDt");
                        String TotalDays1= rs.getString("TotalDays");

                        if (RefNo1 != "") {
                            FoName[i] = FoName1;
                            RefNo[i] = RefNo1;
                            Status[i] = Status1;
                            Duration[i] = Duration1;
                            Type[i] = Type1;
                            VouDt[i] = VouDt1;
                            TotalDays[i]=TotalDays1;
                            i++;
                        }
                    }
                }
                // The connection is closed only on this path; an exception thrown earlier skips
                // it.
                con.close();

            }

        } catch (Exception ex) {
            // Errors are only logged, so the arrays keep any rows stored before the failure.
            Log.e("Error", ex.getMessage());
        }

    }

    @SuppressLint("NewApi")
    public Connection connBuild() {
        Connection con = null;
        // Allow the database call on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        try {
            // Loading the jTDS class registers its driver so DriverManager can resolve the
            // jdbc:jtds URL.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db + ";user=" + un + ";password=" + pass + ";");
        } catch (SQLException e) {
            Log.e("Error", e.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("Error", e.getMessage());
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }

        // Null if any exception was caught above.
        return con;
    }

    // Method to get data for ListView
    public List<codeLearnChapter> getDataForListView() {

        List<codeLearnChapter> codeLearnChapterList = new ArrayList<>();

        // The null check covers a first fetch that failed before the arrays were allocated. The
        // loop indexes all seven arrays by the length of RefNo, so they must be the same length.
        for (int i = 0; RefNo != null && i < RefNo.length; i++) {
            codeLearnChapter codeLearnChapterObj = new codeLearnChapter();
            codeLearnChapterObj.mFoName = FoName[i];
            codeLearnChapterObj.mRefNo = RefNo[i];
            codeLearnChapterObj.mVouDt = VouDt[i];
            codeLearnChapterObj.mType = Type[i];
            codeLearnChapterObj.mDuration = Duration[i];
            codeLearnChapterObj.mStatus = Status[i];
            codeLearnChapterObj.mTotalDays = TotalDays[i];
            codeLearnChapterList.add(codeLearnChapterObj);

        }
        return codeLearnChapterList;
    }

    // One row of the leave list
    public class codeLearnChapter {
        String mFoName;
        String mRefNo;
        String mVouDt;
        String mType;
        String mDuration;
        String mStatus;
        String mTotalDays;
    }

    public class CodeLearnAdapter extends BaseAdapter {
        /**
         * Filled once, when the adapter is created; later changes to the arrays are not seen until
         * a new adapter is set.
         */
        List<codeLearnChapter> codeLearnChapterList = getDataForListView();
        @Override
        public int getCount() {
            return codeLearnChapterList.size();
        }

        @Override
        public codeLearnChapter getItem(int i) {
            return codeLearnChapterList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            // A recycled row view is reused; a new one is inflated only when none is offered.
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.approveleave_list_template, viewGroup, false);
            }
            TextView FoName = (TextView) view.findViewById(R.id.FoName);
            final TextView RefNo = (TextView) view.findViewById(R.id.RefNo);
            TextView VouDt = (TextView) view.findViewById(R.id.VouDt);
            TextView Status = (TextView) view.findViewById(R.id.Status);
            TextView Type = (TextView) view.findViewById(R.id.Type);
            TextView TotalDays= (TextView) view.findViewById(R.id.TotalDays);
            TextView Duration = (TextView) view.findViewById(R.id.Duration);
            ImageView edit = (ImageView)view.findViewById(R.id.edit);

            codeLearnChapter codeLearnChapterObj = codeLearnChapterList.get(i);




            FoName.setText(codeLearnChapterObj.mFoName);
            RefNo.setText(codeLearnChapterObj.mRefNo);
            VouDt.setText(codeLearnChapterObj.mVouDt);
            Type.setText(codeLearnChapterObj.mType);
            Duration.setText(codeLearnChapterObj.mDuration);
            Status.setText(codeLearnChapterObj.mStatus);
            TotalDays.setText(codeLearnChapterObj.mTotalDays);

            // Resets the colour first, because a recycled view may still carry the colour of an
            // earlier row.
            Status.setBackgroundColor(Color.WHITE);

            // Maps the status text to a colour: Approved is green, Cancelled red, Applied yellow,
            // and any other text stays white.
            if (Status.getText().equals("Approved")) {

                Status.setBackgroundColor(Color.GREEN);

            } else if (Status.getText().equals("Cancelled")) {

                Status.setBackgroundColor(Color.RED);


            }  else if (Status.getText().equals("Applied")) {

                Status.setBackgroundColor(Color.YELLOW);


            }




            // The listener keeps this row's RefNo TextView and reads its text when clicked, so it
            // sends the reference number shown in the row at that moment.
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Passes the session extras along so the entry screen can open the same
                    // database and user context.
                    Intent showItem = new Intent(getApplicationContext(), Approval_LeaveEntry.class);
                    showItem.putExtra("RefNoPass",RefNo.getText().toString());
                    showItem.putExtra("userLoginID", userLoginID);
                    showItem.putExtra("regionID", regionID);
                    showItem.putExtra("ActiveDatabase", ActiveDatabase);
                    startActivity(showItem);

                }
            });

            return view;
        }
    }


}
