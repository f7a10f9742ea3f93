/*
 * Lists the twelve months with the count of pending feedback forms for each, taken from
 * PendingFeedBackForm_App. Tapping a row's button opens Pending_Feedback_form_FOlist for that
 * month. onCreate takes the login, region, role, selected date and database name from the intent,
 * shows a non-cancelable spinner and runs DatabaseFetchvalue on a background task. That method
 * connects through connBuild and runs one role-filtered query that returns the months in calendar
 * order. It stores the names and counts in the parallel arrays Monthname and totalPending.
 * onPostExecute then creates CodeLearnAdapter, which turns those arrays into list rows.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class Pending_Feedback_form extends AppCompatActivity {
    ProgressDialog progressDialog;
    ListView codeLearnLessons;
    Intent intent;
    String userLoginID,regionID;
    String AdminUser;
    String db ;
    String ip ;
    String un;
    String pass;
    /**
     * Parallel arrays: index i holds a month name and that month's pending count as text.
     */
    String[] Monthname;
    String[] totalPending;
    String selectedDate="";
    String ActiveDatabase="";
    /**
     * Role code from the AdminUser extra. 0 limits counts to the logged-in officer, 2 adds
     * officers supervised by that user, and any other value covers the whole region.
     */
    int AdminUserValue=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending__feedback_form);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActiveDatabase=this.getIntent().getStringExtra("ActiveDatabase");
        db = ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);
        intent = getIntent();
        userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");
        AdminUser = intent.getStringExtra("AdminUser");
        selectedDate = intent.getStringExtra("selectedDate");
        // Throws NumberFormatException if AdminUser is absent or not numeric, which ends onCreate
        // before the spinner is shown.
        AdminUserValue = Integer.parseInt(AdminUser);
        progressDialog = new ProgressDialog(Pending_Feedback_form.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Report");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // Not cancelable, so the list cannot be reached before the background fetch completes.
        progressDialog.setCancelable(false);

        // The query runs on a worker thread. onPostExecute returns to the UI thread to dismiss the
        // dialog and attach the adapter.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                DatabaseFetchvalue();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                progressDialog.dismiss();

                // Must come after the fetch, because the adapter copies the arrays once, in its
                // constructor.
                CodeLearnAdapter adapter = new CodeLearnAdapter();
                codeLearnLessons = (ListView) findViewById(R.id.monthlistview);
                codeLearnLessons.setAdapter(adapter);
            }
        }.execute();

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Runs on the worker thread. It opens a connection, picks one of three queries by role, and
     * copies each returned month and total into the next array slot. Failures are logged only, and
     * the list then shows whatever was stored.
     */
    public void DatabaseFetchvalue() {
        String query;
        try {
            Connection con = connBuild();        // Connect to database
            if (con == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Pending_Feedback_form.this, "Network Error!!", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                // The arrays are allocated only once a connection exists. On a connection failure
                // they stay null and getDataForListView returns an empty list. Twelve slots match
                // the twelve placeholder months in the query.
                Monthname = new String[12];
                totalPending = new String[12];

                int i = 0;

                // The derived table unions twelve placeholder rows (month, 0, month number) with
                // the real per-month counts. The outer Group By sums them, so each month name
                // appears even with no forms. Example: 3 March rows give ('March',0,3) and
                // ('March',3,3), summed to Total 3 with srlno 3. Ordering by srlno puts January
                // first and December last.
                if (AdminUserValue == 0) {
                    query = "Select MonthName,Sum(Total) as Total,Max(srlno) as srlno From (Select 'January' as MonthName,0 as Total,1 as srlno UNION ALL Select 'February' as MonthName,0 as Total,2 as srlno UNION ALL Select 'March' as MonthName,0 as Total,3 as srlno UNION ALL Select 'April' as MonthName,0 as Total,4 as srlno UNION ALL Select 'May' as MonthName,0 as Total,5 as srlno UNION ALL Select 'June' as MonthName,0 as Total,6 as srlno UNION ALL Select 'July' as MonthName,0 as Total,7 as srlno UNION ALL Select 'August' as MonthName,0 as Total,8 as srlno UNION ALL Select 'September' as MonthName,0 as Total,9 as srlno UNION ALL Select 'October' as MonthName,0 as Total,10 as srlno UNION ALL Select 'November' as MonthName,0 as Total,11 as srlno UNION ALL Select 'December' as MonthName,0 as Total,12 as srlno UNION Select Monthname,COUNT(*) as Total, CASE WHEN Monthname='January' THEN 1 WHEN Monthname='February' THEN 2 WHEN Monthname='March' THEN 3 WHEN Monthname='April' THEN 4 WHEN Monthname='May' THEN 5 WHEN Monthname='June' THEN 6 WHEN Monthname='July' THEN 7 WHEN Monthname='August' THEN 8 WHEN Monthname='September' THEN 9 WHEN Monthname='October' THEN 10 WHEN Monthname='November' THEN 11 WHEN Monthname='December' THEN 12 END AS srlno  from PendingFeedBackForm_App where ISNULL(FOID,0)= " + Integer.parseInt(userLoginID) + " and Regionid=" + Integer.parseInt(regionID) + " Group By Monthname) As T Group By Monthname,srlno order by srlno";
                }
                else if (AdminUserValue == 2)
                {
                    // Role 2 counts forms of this officer and of officers whose EmployeeMaster
                    // SupervisorID is this user. The parentheses keep both parts of the OR inside
                    // the region filter.
                    query = "Select MonthName,Sum(Total) as Total,Max(srlno) as srlno From (Select 'January' as MonthName,0 as Total,1 as srlno UNION ALL Select 'February' as MonthName,0 as Total,2 as srlno UNION ALL Select 'March' as MonthName,0 as Total,3 as srlno UNION ALL Select 'April' as MonthName,0 as Total,4 as srlno UNION ALL Select 'May' as MonthName,0 as Total,5 as srlno UNION ALL Select 'June' as MonthName,0 as Total,6 as srlno UNION ALL Select 'July' as MonthName,0 as Total,7 as srlno UNION ALL Select 'August' as MonthName,0 as Total,8 as srlno UNION ALL Select 'September' as MonthName,0 as Total,9 as srlno UNION ALL Select 'October' as MonthName,0 as Total,10 as srlno UNION ALL Select 'November' as MonthName,0 as Total,11 as srlno UNION ALL Select 'December' as MonthName,0 as Total,12 as srlno UNION Select Monthname,COUNT(*) as Total, CASE WHEN Monthname='January' THEN 1 WHEN Monthname='February' THEN 2 WHEN Monthname='March' THEN 3 WHEN Monthname='April' THEN 4 WHEN Monthname='May' THEN 5 WHEN Monthname='June' THEN 6 WHEN Monthname='July' THEN 7 WHEN Monthname='August' THEN 8 WHEN Monthname='September' THEN 9 WHEN Monthname='October' THEN 10 WHEN Monthname='November' THEN 11 WHEN Monthname='December' THEN 12 END AS srlno  from PendingFeedBackForm_App where  Regionid=" + Integer.parseInt(regionID) + " AND (FOID=" + Integer.parseInt(userLoginID) + " OR FOID in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID=" + Integer.parseInt(regionID) + " And SupervisorID=" + Integer.parseInt(userLoginID) + "))  Group By Monthname) As T Group By Monthname,srlno order by srlno";
                }
                else
                {
                    // The region-wide view counts every form in the region that has a non-null,
                    // non-zero FOID.
                    query = "Select MonthName,Sum(Total) as Total,Max(srlno) as srlno From (Select 'January' as MonthName,0 as Total,1 as srlno UNION ALL Select 'February' as MonthName,0 as Total,2 as srlno UNION ALL Select 'March' as MonthName,0 as Total,3 as srlno UNION ALL Select 'April' as MonthName,0 as Total,4 as srlno UNION ALL Select 'May' as MonthName,0 as Total,5 as srlno UNION ALL Select 'June' as MonthName,0 as Total,6 as srlno UNION ALL Select 'July' as MonthName,0 as Total,7 as srlno UNION ALL Select 'August' as MonthName,0 as Total,8 as srlno UNION ALL Select 'September' as MonthName,0 as Total,9 as srlno UNION ALL Select 'October' as MonthName,0 as Total,10 as srlno UNION ALL Select 'November' as MonthName,0 as Total,11 as srlno UNION ALL Select 'December' as MonthName,0 as Total,12 as srlno UNION Select Monthname,COUNT(*) as Total, CASE WHEN Monthname='January' THEN 1 WHEN Monthname='February' THEN 2 WHEN Monthname='March' THEN 3 WHEN Monthname='April' THEN 4 WHEN Monthname='May' THEN 5 WHEN Monthname='June' THEN 6 WHEN Monthname='July' THEN 7 WHEN Monthname='August' THEN 8 WHEN Monthname='September' THEN 9 WHEN Monthname='October' THEN 10 WHEN Monthname='November' THEN 11 WHEN Monthname='December' THEN 12 END AS srlno  from PendingFeedBackForm_App where ISNULL(FOID,0)<>0 and Regionid=" + Integer.parseInt(regionID) + " Group By Monthname) As T Group By Monthname,srlno order by srlno";
                }


                PreparedStatement stmt = con.prepareStatement(query);
                ResultSet rs = stmt.executeQuery();

            // i advances only when a row is stored, so slot order follows srlno order.
            while (rs.next()) {
                    String MonthnameValue = rs.getString("MonthName");
                    String TotalPendingValue = rs.getString("Total");

                    if (MonthnameValue != "") {
                        Monthname[i] = MonthnameValue;
                        totalPending[i] = TotalPendingValue;
                        i++;
                    }
                }
                con.close();
            }
        } catch (Exception ex) {
            // Only logged; the spinner is still dismissed and the list shows the rows gathered so
            // far.
            Log.e("Error", ex.getMessage());
        }
    }

    /**
     * Returns an open jTDS SQL Server connection, or null after logging a failure. The thread
     * policy is relaxed to permit all operations on the calling thread first.
     */
    @SuppressLint("NewApi")
    public Connection connBuild() {
        java.sql.Connection con = null;
        String ConnURL = null;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            // The server, database name, user and password are appended as semicolon-separated
            // jTDS properties.
            ConnURL = "jdbc:jtds:sqlserver://" + ip + ";" + "databaseName=" + db + ";user=" + un + ";password=" + pass + ";";
            con = DriverManager.getConnection(ConnURL);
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
     * Builds one row object per array index. A null Monthname gives an empty list, and slots never
     * filled give rows with null text.
     */
    public List<codeLearnChapter> getDataForListView() {
        List<codeLearnChapter> lessons = new ArrayList<codeLearnChapter>();
        for (int i = 0; Monthname != null && i < Monthname.length; i++) {
            codeLearnChapter item = new codeLearnChapter();
            item.mMonthname = Monthname[i];
            item.mtotalPending = totalPending[i];
            lessons.add(item);
        }
        return lessons;

    }

    /**
     * One list row: the month name and its pending count text.
     */
    public class codeLearnChapter {
        String mMonthname;
        String mtotalPending;
    }

    /**
     * Holds a snapshot of the rows taken when the adapter is constructed.
     */
    public class CodeLearnAdapter extends BaseAdapter {
        List<codeLearnChapter> codeLearnChapterList;
        //hold a list of all months with their pending feedback forms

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

            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when one is offered and inflates the template otherwise. Both
            // texts are set on every call, because recycled views keep the previous row's values.
            View view = convertView;

            if (view == null) {
                // LayoutInflator is a service class that instantiates a layout XML file.
                LayoutInflater inflator = (LayoutInflater)  //for inflater layout in view
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflator.inflate(R.layout.pending_feedbackform_template, parent, false);
            }

            final TextView monthName = (TextView) view.findViewById(R.id.monthName);
            final TextView pendingQty = (TextView) view.findViewById(R.id.pendingQty);
            final Button show = (Button) view.findViewById(R.id.show);
            codeLearnChapter item = codeLearnChapterList.get(position);

            monthName.setText(item.mMonthname);
            pendingQty.setText(item.mtotalPending);

            // Each bind installs a fresh listener, so the button always acts on the month this
            // view currently shows.
            show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The month is read back from the row's TextView, so the next screen receives
                    // exactly the displayed month name along with the login, region, role and
                    // database extras.
                    Intent intent = new Intent(getApplicationContext(), Pending_Feedback_form_FOlist.class);
                    intent.putExtra("monthName", monthName.getText());

                    intent.putExtra("userLoginID", userLoginID);
                    intent.putExtra("regionID", regionID);
                    intent.putExtra("AdminUser", AdminUser);
                    intent.putExtra("ActiveDatabase", ActiveDatabase);
                    startActivity(intent);
                }
            });
            return view;

        }
    }
}
