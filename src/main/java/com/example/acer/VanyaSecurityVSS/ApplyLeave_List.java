/*
 * Shows the current user's leave applications for their region, read directly from SQL Server over
 * JDBC. DatabaseFetchvalue first counts the matching Leave_App rows, sizes six parallel arrays to
 * that count and fills them from a second query ordered by VouDt. Creating CodeLearnAdapter turns
 * those arrays into row objects at that moment, so every fetch must come before the adapter is
 * built, as in onCreate and in the refresh menu action. The add menu item and each row's edit icon
 * open LeaveEntry with a mode, a reference number, the user, the region and the database name.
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
import android.view.MenuInflater;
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

public class ApplyLeave_List extends AppCompatActivity {

    ListView codeLearnLessons;
    Intent intent;
    String db;
    String ip,un,pass;
    String userLoginID,regionID,unitid,AdminUser;
    /**
     * Parallel arrays: index i in all six describes one leave row, and every array has the length
     * of the count query.
     */
    String[] RefNo,Status,Duration,Type,VouDt,TotalDays;
    String ActiveDatabase = "";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apply_leave__list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActiveDatabase = getIntent().getStringExtra("ActiveDatabase");db=ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        intent = getIntent();
        userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");
        AdminUser=intent.getStringExtra("AdminUser");
        // The fetch must finish before the adapter is created, because the adapter copies the
        // arrays when it is constructed.
        DatabaseFetchvalue();
        CodeLearnAdapter adapter = new CodeLearnAdapter();
        codeLearnLessons = (ListView)findViewById(R.id.Leavelistview);
        codeLearnLessons.setAdapter(adapter);
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.refresh_add_actionbar, menu);
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Refresh builds a new adapter so the freshly fetched arrays are read again.
            case R.id.refresh:
                DatabaseFetchvalue();
                CodeLearnAdapter adapter = new CodeLearnAdapter();
                codeLearnLessons = (ListView)findViewById(R.id.Leavelistview);
                codeLearnLessons.setAdapter(adapter);
                Toast.makeText(getApplicationContext(), "List Updated Successfully..", Toast.LENGTH_LONG).show();
                break;

            case R.id.add:
                Intent it = new Intent(getApplicationContext(), LeaveEntry.class);
                it.putExtra("mMode", "Add");
                // "0" is passed as the reference number when LeaveEntry opens in Add mode, while
                // Edit passes a row's RefNo.
                it.putExtra("RefNoPass", "0");
                it.putExtra("userLoginID",userLoginID);
                it.putExtra("regionID",regionID);
                it.putExtra("ActiveDatabase",ActiveDatabase);
                startActivity(it);
                break;
        }
        // After handling either item, the call still falls through to the framework's default
        // handling.
        return super.onOptionsItemSelected(item);
    }
    /**
     * On a null connection or an exception the arrays keep whatever the last successful fetch
     * left, so the list is rebuilt from that data.
     */
    public void DatabaseFetchvalue() {
        try {
            Connection connection = connBuild();
            if (connection == null) {
                Toast.makeText(this, "Network Error!!", Toast.LENGTH_LONG).show();
            } else {
                // Region and user ids are parsed to int before being joined into the SQL, so a
                // non-numeric extra throws before any query runs; a null FOID counts as 0.
                PreparedStatement preparedStatement3 = connection.prepareStatement("Select IsNull(count(*),0) as TotalRecord From Leave_App Where Regionid="+Integer.parseInt(regionID)+" And Isnull(FOID,0)="+Integer.parseInt(userLoginID)+" ");
                ResultSet rs3 = preparedStatement3.executeQuery();
                int TotalReords = 0;if (rs3.next()) { TotalReords =Integer.parseInt(rs3.getString("TotalRecord"));}
                // All three branches set the array length to the count, so zero rows yields
                // zero-length arrays and an empty list.
                if(TotalReords==1){
                    RefNo = new String[TotalReords];Status = new String[TotalReords];Duration= new String[TotalReords];Type = new String[TotalReords];VouDt = new String[TotalReords];TotalDays = new String[TotalReords];
                }else if(TotalReords==0){
                    RefNo = new String[0];Status = new String[0];Duration= new String[0];Type = new String[0];VouDt = new String[0];TotalDays = new String[0];
                }
                else{
                    RefNo = new String[TotalReords];Status = new String[TotalReords];Duration= new String[TotalReords];Type = new String[TotalReords];VouDt = new String[TotalReords];TotalDays = new String[TotalReords];
                }
                // Uses the same filter as the count so that the rows match the arrays sized above.
                PreparedStatement preparedStatement = connection.prepareStatement("Select * From Leave_App Where Regionid="+Integer.parseInt(regionID)+" And Isnull(FOID,0)="+Integer.parseInt(userLoginID)+" Order By VouDt");
                ResultSet rs = preparedStatement.executeQuery();
                // k counts the rows stored so far, and advances only when a row is written, so it
                // gives the next free slot.
                int k=0;
                if(TotalReords>0) {
                    while (rs.next()) {
                        String RefNoTmp = rs.getString("RefNo");String StatusTmp = rs.getString("Status");String DurationTmp = rs.getString("Duration");
                        String TypeTmp = rs.getString("TT");String VouDtTmp = rs.getString("VouDt");String TotalDaysTmp = rs.getString("TotalDays");
                        if(RefNoTmp!=""){
                            RefNo[k]=RefNoTmp;Status[k]=StatusTmp;Duration[k]=DurationTmp;Type[k]=TypeTmp;VouDt[k]=VouDtTmp;TotalDays[k]=TotalDaysTmp;k=k+1;
                        }
                    }
                }
                connection.close();
            }
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }
    }
    @SuppressLint("NewApi")
    public Connection connBuild() {
        String connURL = null;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection conn = null;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            connURL = "jdbc:jtds:sqlserver://" + ip + ";"
                    + "databaseName=" + db + ";user=" + un + ";password="
                    + pass + ";";
            conn = DriverManager.getConnection(connURL);
        } catch (SQLException se) {
            Log.e("Error", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("Error", e.getMessage());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        return conn;
    }
    /**
     * Builds one codeLearnChapter per array index and copies the six values across.
     */
    public List<codeLearnChapter> getDataForListView() {
        List<codeLearnChapter> codeLearnAdapterList = new ArrayList<codeLearnChapter>();

        // Nothing loaded yet (e.g. no connection)
        if (RefNo == null) {
            return codeLearnAdapterList;
        }
        for(int i=0;RefNo != null && i<RefNo.length;i++){
            codeLearnChapter code = new codeLearnChapter();
            code.mRefNo=RefNo[i];code.mVouDt = VouDt[i];code.mType = Type[i];code.mDuration = Duration[i];code.mStatus=Status[i];code.mTotalDays=TotalDays[i];
            codeLearnAdapterList.add(code);
        }
        return codeLearnAdapterList;
    }


    public class CodeLearnAdapter extends BaseAdapter {

        /**
         * Initialised when the adapter is constructed, so it holds the data loaded up to that
         * moment; later fetches are seen only by a new adapter.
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
        public long getItemId(int id) {
            // The id is simply the row position.
            return id;
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows scrolled off screen are reused, so only a null view is inflated and every field
            // is rewritten below.
            if(view == null){
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.applyleave_list_template, parent, false);
            }

            final TextView RefNo = view.findViewById(R.id.RefNo);
            final TextView VouDt = view.findViewById(R.id.VouDt);
            final TextView Status = view.findViewById(R.id.Status);
            final TextView Type = view.findViewById(R.id.Type);
            final TextView TotalDays = view.findViewById(R.id.TotalDays);
            final TextView Duration = view.findViewById(R.id.Duration);
            final ImageView Editbutton=(ImageView)view.findViewById(R.id.edit);

            codeLearnChapter codelearnchapter = codeLearnChapterList.get(position);

            RefNo.setText(codelearnchapter.mRefNo);
            VouDt.setText(codelearnchapter.mVouDt);
            Type.setText(codelearnchapter.mType);
            Duration.setText(codelearnchapter.mDuration);
            Status.setText(codelearnchapter.mStatus);
            TotalDays.setText(codelearnchapter.mTotalDays);
            // Applied leaves show yellow with the edit icon visible; Approved shows green and
            // Cancelled red, with the icon hidden.
            if(Status.getText().equals("Approved")) {
                Status.setBackgroundColor(Color.GREEN);
                Editbutton.setVisibility(View.INVISIBLE);
            }
            else if(Status.getText().equals("Cancelled")) {
                Status.setBackgroundColor(Color.RED);
                Editbutton.setVisibility(View.INVISIBLE);
            }
            else if(Status.getText().equals("Applied")) {
                Status.setBackgroundColor(Color.YELLOW);
                Editbutton.setVisibility(View.VISIBLE);

            }

            // The reference number is read from the row's TextView when the icon is tapped, so it
            // matches the row as currently bound.
            Editbutton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent it = new Intent(getApplicationContext(), LeaveEntry.class);
                    it.putExtra("mMode", "Edit");
                    it.putExtra("RefNoPass", RefNo.getText().toString());
                    it.putExtra("userLoginID",userLoginID);
                    it.putExtra("regionID",regionID);
                    it.putExtra("ActiveDatabase",ActiveDatabase);
                    startActivity(it);
                }
            });

            return view;
        }
    }
    /**
     * Holds one leave row as text, with the fields in the same order as the arrays it is copied
     * from.
     */
    public class codeLearnChapter{
        String mRefNo, mVouDt ,mType ,mDuration,mStatus,mTotalDays;
    }

}
