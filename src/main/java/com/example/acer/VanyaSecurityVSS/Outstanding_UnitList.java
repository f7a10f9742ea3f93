/*
 * Shows, for the region and FoID passed in the launching Intent, a list of units with their
 * outstanding amounts, read from a SQL Server database over jTDS. onCreate reads the extras and
 * connection settings, shows a blocking spinner and runs DatabaseFetchvalue on an AsyncTask worker
 * thread. That method fills three parallel arrays held in fields. When the task finishes,
 * onPostExecute builds a CodeLearnAdapter, which copies those arrays into row objects through
 * getDataForListView, so the arrays must be filled before the adapter is created. Each row's
 * button opens Outstanding_MonthList for that unit.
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

public class Outstanding_UnitList extends AppCompatActivity {
    String ActiveDatabase="";
    /**
     * Connection settings (db, ip, un, pass) and Intent extras, kept in fields so the background
     * query and the row click handler can both use them.
     */
    String db,ip,un,pass,userLoginID,regionID,foName,AdminUser,FoID;
    Intent intent;
    ListView codeLearnLessons;
    ProgressDialog progressDialog;
    String selectedDate="";
    int AdminUserValue=0;
    /**
     * Parallel arrays: index i of each describes the same unit. DatabaseFetchvalue fills them and
     * getDataForListView reads them.
     */
    String Unitname[],outstanding[],Unitid[];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outstanding__unit_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The database name comes from the caller's extra, while the server address and
        // credentials come from string resources.
        ActiveDatabase=getIntent().getStringExtra("ActiveDatabase");
        db=ActiveDatabase;
        ip=getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        intent = getIntent();
        userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");
        AdminUser=intent.getStringExtra("AdminUser");
        FoID=intent.getStringExtra("FoID");
        // Integer.parseInt throws NumberFormatException if the AdminUser extra is missing or not
        // numeric, which ends onCreate before anything is loaded.
        AdminUserValue=Integer.parseInt(AdminUser);
        foName = intent.getStringExtra("foName");
        getSupportActionBar().setTitle(foName);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Report");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner is shown before the task starts and made non-cancelable, so the user waits
        // until onPostExecute dismisses it.
        progressDialog.show();
        progressDialog.setCancelable(false);

        AsyncTask<Void,Void, Void> myTask = new AsyncTask<Void,Void,Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                // Runs on the AsyncTask worker thread, so the JDBC calls stay off the UI thread.
                DatabaseFetchvalue();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                progressDialog.dismiss();
                // Runs on the UI thread after DatabaseFetchvalue returns. If no connection was
                // made, the arrays are still null, and getDataForListView then yields an empty
                // list.
                Outstanding_UnitList.CodeLearnAdapter mAdapter = new Outstanding_UnitList.CodeLearnAdapter();
                codeLearnLessons = (ListView)findViewById(R.id.unitlistview);
                codeLearnLessons.setAdapter(mAdapter);
            }
        };
        myTask.execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Opens a connection, counts the distinct units for this region and FoID, sizes the arrays to
     * that count, then runs the aggregate query and copies its rows in order. Any exception is
     * logged and swallowed, which leaves the arrays as far as they were filled.
     */
    public void DatabaseFetchvalue() {
        try {
            Connection con = connBuild();

            if (con == null) {
                // The toast is posted to the UI thread because this method runs on the worker
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Outstanding_UnitList.this,"Network Error!!",Toast.LENGTH_LONG).show();
                    }
                });
            } else {

                // Size the arrays by the number of units before loading the rows
                String query1 = "Select Count(Distinct Unitid) as TotalRecord From DebtorsOutstanding_App where Regionid="+Integer.parseInt(regionID)+" And FOID="+Integer.parseInt(FoID);
                PreparedStatement preparedStatement = con.prepareStatement(query1);
                ResultSet resultSet1 = preparedStatement.executeQuery();
                int RecordTotal = 0,s0=0;
                if (resultSet1.next()) {
                    RecordTotal = Integer.parseInt(resultSet1.getString("TotalRecord"));
                }
                // Every branch allocates arrays of length RecordTotal. A count of 3 gives three
                // slots per array, and a count of 0 gives empty arrays.
                if (RecordTotal ==1) {
                    Unitname = new String[RecordTotal];
                    outstanding = new String[RecordTotal];
                    Unitid = new String[RecordTotal];

                }  else if(RecordTotal==0) {
                    Unitname = new String[0];
                    outstanding = new String[0];
                    Unitid = new String[0];
                }else{
                    Unitname = new String[RecordTotal];
                    outstanding = new String[RecordTotal];
                    Unitid = new String[RecordTotal];
                }

                // For each FOID and unit, the inner query takes the Outstanding value of the row
                // with the highest SrlNo and groups by client and unit. The outer query keeps this
                // region and FoID, sums the values as numeric(18,2) with 0 for null, and sorts the
                // largest amount first.
                String query = "Select Clientname,unitid,FOID,ISNULL(Convert(numeric(18,2),Sum(Outstanding)),0) As Outstanding From (Select Clientname,unitid,FOID,RegionID,(Select top 1 Outstanding From DebtorsOutstanding_App DS where DS.FOID=DebtorsOutstanding_App.FOID and DS.Unitid=DebtorsOutstanding_App.Unitid Order by SrlNo desc ) As Outstanding from DebtorsOutstanding_App Group By FOID,RegionID,Clientname,unitid) As T where RegionID=" + Integer.parseInt(regionID)+" And FOID="+Integer.parseInt(FoID)+" Group By unitid,RegionID,FOID,Clientname,Outstanding Order By Outstanding Desc";
                PreparedStatement statement = con.prepareStatement(query);
                ResultSet resultSet = statement.executeQuery();

                // Rows are stored only when the count was positive. s0 is the next free slot and
                // advances only for rows whose Clientname is not empty. Skipped rows therefore
                // leave null slots at the end of each array, and those slots still become list
                // rows.
                if(RecordTotal>0) {
                    while (resultSet.next()) {
                        String UnitidValue = resultSet.getString("unitid");
                        String UnitnameValue = resultSet.getString("Clientname");
                        String outstandingValue = resultSet.getString("outstanding");
                        if (!"".equals(UnitnameValue)) {
                            Unitname[s0] = UnitnameValue;
                            outstanding[s0] = outstandingValue;
                            Unitid[s0] = UnitidValue;
                            s0++;
                        }
                    }
                }
                con.close();
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
    }

    @SuppressLint("NewApi")
    public Connection connBuild() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection con = null;
        String connURL = null;

        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            connURL ="jdbc:jtds:sqlserver://"+ip+";" + "databaseName="+db+";user=" +un+ ";password=" +pass+ ";";
            con = DriverManager.getConnection(connURL);
        } catch (SQLException e) {
            Log.e("Error", e.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("Error", e.getMessage());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        return con;
    }

    /**
     * Takes a snapshot of the row list once, at construction, so later changes to the arrays show
     * only after a new adapter is set.
     */
    public class CodeLearnAdapter extends BaseAdapter {
        List<Outstanding_UnitList.codeLearnChapter> codeLearnChapterList = getDataForListView();
        @Override
        public int getCount() {
            return codeLearnChapterList.size();
        }

        @Override
        public Outstanding_UnitList.codeLearnChapter getItem(int position) {
            return codeLearnChapterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is passed in. Otherwise the recycled view
            // is reused and its text views are rebound below.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.outstanding_unitlist_template, parent, false);
            }
            final TextView Unitname = (TextView)convertView.findViewById(R.id.unitName);
            final TextView outstanding = (TextView)convertView.findViewById(R.id.outstanding);
            final TextView Unitid = (TextView)convertView.findViewById(R.id.unitID);
            final Button button=(Button)convertView.findViewById(R.id.show);

            // The unit id is bound but hidden. It stays in the view so the click handler can read
            // it back.
            Unitid.setVisibility(View.INVISIBLE);
            Outstanding_UnitList.codeLearnChapter currentChapter = codeLearnChapterList.get(position);
            Unitname.setText(currentChapter.mUnitname);
            outstanding.setText(currentChapter.moutstanding);
            Unitid.setText(currentChapter.mUnitid);
            // A new listener is set on every bind, so a recycled row's button always refers to the
            // views of the current position.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getApplicationContext(), Outstanding_MonthList.class);
                    // The unit id and name are taken from the row's text views as CharSequence
                    // extras. The remaining extras are forwarded from this activity's own Intent
                    // values.
                    intent.putExtra("unitID",Unitid.getText());
                    intent.putExtra("unitName",Unitname.getText());
                    intent.putExtra("userLoginID", userLoginID);
                    intent.putExtra("regionID", regionID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase", ActiveDatabase);
                    startActivity(intent);

                }
            });
            return convertView;
        }
    }

    /**
     * One list row, whose fields are copied from the same index of the three arrays.
     */
    public class codeLearnChapter {
        String mUnitname;
        String moutstanding;
        String mUnitid;

    }
    /**
     * Builds one row per index of Unitname and returns an empty list while Unitname is null.
     * outstanding and Unitid are read with the same index, which holds because all three arrays
     * are allocated together with one length.
     */
    public List<Outstanding_UnitList.codeLearnChapter> getDataForListView() {
        List<Outstanding_UnitList.codeLearnChapter> codeLearnChapterList = new ArrayList<>();
        for (int i=0;Unitname != null && i<Unitname.length;i++) {
            Outstanding_UnitList.codeLearnChapter codeLearnLesson = new Outstanding_UnitList.codeLearnChapter();
            codeLearnLesson.mUnitname = Unitname[i];
            codeLearnLesson.moutstanding = outstanding[i];
            codeLearnLesson.mUnitid = Unitid[i];
            codeLearnChapterList.add(codeLearnLesson);
        }
        return codeLearnChapterList;
    }
}
