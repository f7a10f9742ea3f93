/*
 * Lists field officers with a licence count for each, and opens the per-officer detail screen for
 * a chosen row. onCreate reads the login, region, admin flag and database from the intent, shows a
 * spinner and runs DatabaseFetchvalue in the background. That method executes the admin or
 * supervisor procedure, counts distinct officers and reads one grouped row per officer into three
 * parallel arrays. A new CodeLearnAdapter then builds rows from those arrays. Each row's button
 * forwards that officer's ID and name, plus the session extras, to GunLicenceExpiryList.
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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class GunLicenceExpiryList_FO extends AppCompatActivity {
    ProgressDialog progressDialog;
    ListView codeLearnLessons;
    /**
     * Parallel arrays indexed by row: officer name, grouped licence count and officer ID, all
     * sized from the distinct-officer count.
     */
    String[] Foname, totalPending,FoID;
    Intent intent;
    String userLoginID,regionID,AdminUser,ActiveDatabase="";
    int AdminUserValue = 0;
    String db;
    String ip;
    String un;
    String pass;
    String monthName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gun_licence_expiry_list__fo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The database name is read from the intent and copied into db before any connection is
        // attempted.
        ActiveDatabase = getIntent().getStringExtra("ActiveDatabase");
        db=ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);
        intent = getIntent();
        userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");
        AdminUser = intent.getStringExtra("AdminUser");
        // Parses the admin flag, which later picks the procedure to run. A missing or non-numeric
        // AdminUser extra throws here.
        AdminUserValue = Integer.parseInt(AdminUser);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Report");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);
        // Runs the fetch off the main thread. onPostExecute returns to the UI thread to dismiss
        // the spinner and attach an adapter built from the newly filled arrays.
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseFetchvalue();
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                progressDialog.dismiss();
                CodeLearnAdapter codeLearnAdapterForMyListView = new CodeLearnAdapter();
                codeLearnLessons = (ListView) findViewById(R.id.folistview);
                codeLearnLessons.setAdapter(codeLearnAdapterForMyListView);
            }
        }.execute();
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    /**
     * Fetches officer totals in three steps: execute a procedure, count distinct FOID values, then
     * read FOID, FOName and the row count per officer, ordered by name. Exceptions are only logged
     * and leave the arrays as they were; on first load that means null, which the list treats as
     * empty.
     */
    public void DatabaseFetchvalue() {
        try {
            Connection con = connBuild();
            if (con == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GunLicenceExpiryList_FO.this, "Network Error!!", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                String Query="";
                // An AdminUserValue of 1 selects the admin procedure, and any other value, such as
                // 0, selects the supervisor one. Both procedures take the region ID first, then
                // the login ID.
                if(AdminUserValue == 1){
                    Query = "Exec PROC_GunLicExpire_Admin_App "+Integer.parseInt(regionID)+","+Integer.parseInt(userLoginID)+"";
                }else{
                    Query = "Exec PROC_GunLicExpire_Supervisor_App "+Integer.parseInt(regionID)+","+Integer.parseInt(userLoginID)+"";
                }
                Statement statement = con.createStatement();
                statement.executeUpdate(Query);

                String query = "Select COUNT(distinct FOID ) as TotalRecord from GunLicExpire_App";
                PreparedStatement pst = con.prepareStatement(query);
                int getTotalRecord = 0;
                ResultSet rs;
                rs = pst.executeQuery();
                if (rs.next()) {
                    getTotalRecord = Integer.parseInt(rs.getString("TotalRecord"));
                }
                // Every branch sizes the arrays to the distinct count. For example, 5 officers
                // give three arrays of length 5.
                if (getTotalRecord ==1) {
                    Foname = new String[getTotalRecord];
                    totalPending = new String[getTotalRecord];
                    FoID = new String[getTotalRecord];
                }else if (getTotalRecord ==0) {
                    Foname = new String[0];
                    totalPending = new String[0];
                    FoID = new String[0];
                }else{
                    Foname = new String[getTotalRecord];
                    totalPending = new String[getTotalRecord];
                    FoID = new String[getTotalRecord];
                }
                // Qty counts the rows for each FOID and FOName pair. For example, an officer with
                // 7 rows in GunLicExpire_App shows 7.
                Query = "Select FOID,FOName,COUNT(foid) as Qty from GunLicExpire_App Group by FOID,FOName Order By FOName";
                pst = con.prepareStatement(Query);
                rs = pst.executeQuery();
                int i = 0;
                if (getTotalRecord > 0) {
                    // i moves only on accepted rows, so the filled slots stay packed from index 0.
                    // More grouped rows than counted officers would index past the array end and
                    // end in the catch block.
                    while (rs.next()) {
                        String FoNameValue = rs.getString("FoName");
                        String TotalPendingValue = rs.getString("Qty");
                        String FoIDValue = rs.getString("FoID");

                        if (FoNameValue != "") {
                            Foname[i] = FoNameValue;
                            totalPending[i] = TotalPendingValue;
                            FoID[i] = FoIDValue;
                            i++;
                        }
                    }
                }
                con.close();
            }
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }
    }
    /**
     * Same jTDS connection setup as the detail screen: it returns null on any failure and logs the
     * error.
     */
    @SuppressLint("NewApi")
    public Connection connBuild() {
        Connection con = null;
        String ConnectionURL = null;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConnectionURL = "jdbc:jtds:sqlserver://" + ip + ";" + "databaseName=" + db + ";user=" + un + ";password=" + pass + ";";
            con = DriverManager.getConnection(ConnectionURL);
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
     * Builds row objects from the arrays by shared index. A null Foname yields an empty list
     * rather than an exception.
     */
    public List<codeLearnChapter> getDataForListView() {
        List<codeLearnChapter> codeLearnChapterList = new ArrayList<>();

        for (int i = 0; Foname != null && i < Foname.length; i++) {
            codeLearnChapter temp = new codeLearnChapter();
            temp.mFoname = Foname[i];
            temp.mtotalPending = totalPending[i];
            temp.mFoID = FoID[i];
            codeLearnChapterList.add(temp);
        }
        return codeLearnChapterList;
    }

    /**
     * Holds a snapshot of the rows taken at construction, so it reflects only the fetch that
     * completed before it was created.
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled view is passed. All three fields and the click
            // listener are reset below for the current position.
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gun_licence_expiry_fo_list_template, parent, false);
            }
            final TextView foName = (TextView) convertView.findViewById(R.id.foName);
            TextView pendingQty = (TextView) convertView.findViewById(R.id.pendingQty);
            final TextView foID = (TextView) convertView.findViewById(R.id.foID);
            Button show = (Button) convertView.findViewById(R.id.show);
            codeLearnChapter temp = codeLearnChapterList.get(position);

            foName.setText(temp.mFoname);
            pendingQty.setText(temp.mtotalPending);
            foID.setText(temp.mFoID);

            // The officer ID is kept in the row but hidden. INVISIBLE still reserves the view's
            // space, unlike GONE. The click handler reads the ID back from it.
            foID.setVisibility(View.INVISIBLE);

            // A new listener is set on every bind, replacing any listener left from an earlier
            // position of a recycled view. It reads the row's views at click time, and those hold
            // this position's values.
            show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    // The detail screen uses foName as its title and parses regionID, FoID and
                    // AdminUser as integers, so all of these extras must be forwarded along with
                    // the database name.
                    Intent intent = new Intent(getApplicationContext(),GunLicenceExpiryList.class);
                    intent.putExtra("FoID",foID.getText());
                    intent.putExtra("foName",foName.getText());
                    intent.putExtra("userLoginID",userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase",ActiveDatabase);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * One officer row, holding the values as the strings read from the query.
     */
    public class codeLearnChapter {
        String mFoname;
        String mtotalPending;
        String mFoID;
    }
}
