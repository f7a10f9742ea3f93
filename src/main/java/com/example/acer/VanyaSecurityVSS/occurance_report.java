/*
 * Shows the shortage rows of one unit for one day and lets each row be opened for change. onCreate
 * takes the database name, region, unit and day from the launching intent. DatabaseFetchvalue then
 * counts the rows and reads the rows of the stored procedure PROC_ShortageDetail into three
 * parallel field arrays. CodeLearnAdapter copies those arrays into a list through
 * getDataForListView when it is built, so a fetch has to finish before the adapter is made. The
 * refresh menu item repeats both steps, and each row's button opens modifyShortage with the row
 * and session values.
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

public class occurance_report extends AppCompatActivity {

    /**
     * Session values copied from the launching intent in onCreate; ip, un and pass come from
     * string resources, and db is the database name passed in as ActiveDatabase.
     */
    String ip, un, db, pass, unitcode, unitname, userLoginID, regionID,CurrentDay,CurrentMonth,CurrentYear;
    Intent intent;
    String ActiveDatabase="";

    /**
     * Parallel arrays filled by DatabaseFetchvalue: index n of each holds the post name, post id
     * and shortage quantity of the same result row. They stay null until a fetch gets past the
     * count query.
     */
    String[] Post,PostID,ShortageQty;
    ListView codeLearnLessons;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_occurance_report);


        ActiveDatabase = getIntent().getStringExtra ("ActiveDatabase");
        db = ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);   /* User for Sql Server   */
        pass = getString(R.string.db_password);
        intent= getIntent();
        unitcode= intent.getStringExtra("unitcode");
        unitname= intent.getStringExtra("unitname");
        userLoginID= intent.getStringExtra("userLoginID");
        regionID= intent.getStringExtra("regionID");
        CurrentDay= intent.getStringExtra("CurrentDay");
        CurrentMonth= intent.getStringExtra("CurrentMonth");
        CurrentYear= intent.getStringExtra("CurrentYear");

        // The fetch has to run before the adapter below is built, because the adapter's
        // constructor reads the arrays this call fills.
        DatabaseFetchvalue();
        String SpecificDate=new StringBuilder().append(CurrentDay).append(" ").append(CurrentMonth).toString()	;


        getSupportActionBar().setTitle(unitname);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setSubtitle(SpecificDate);



        // The adapter copies the arrays once, here; if the fetch failed they are still null and
        // the list comes out empty.
        CodeLearnAdapter adapter1 = new CodeLearnAdapter();
        codeLearnLessons = (ListView) findViewById(R.id.listview_PostNameDateDetail);
        codeLearnLessons.setAdapter(adapter1);


    }
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.refresh_actionbar, menu);
        return true;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the refresh item is handled; any other item goes through the default case to the
        // superclass.
        switch (item.getItemId()){
            case R.id.refresh :
                // Fetch again, then set a fresh adapter, since an existing adapter keeps the list
                // it copied when it was constructed. If the new fetch fails, the arrays keep their
                // earlier contents, so the old rows are shown again and the toast still appears.
                DatabaseFetchvalue();
                CodeLearnAdapter adapter1 = new CodeLearnAdapter();
                codeLearnLessons = (ListView) findViewById(R.id.listview_PostNameDateDetail);
                codeLearnLessons.setAdapter(adapter1);
                Toast.makeText(getApplicationContext(), "List Updated Successfully..", Toast.LENGTH_LONG).show();

                break;

            default:break;

        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Loads the shortage rows for the session's region, unit and day into Post, PostID and
     * ShortageQty. A null connection shows a toast. Any exception, including parseInt on a missing
     * or non-numeric regionID or unitcode, is caught below and only logged.
     */
    public void DatabaseFetchvalue() {
        try {
            int TotalRecord =0;
            Connection con = connBuild();
            if (con == null) {
                Toast.makeText(occurance_report.this,"Network Error!!",Toast.LENGTH_LONG).show();
            } else {

                // The count sizes the arrays before any row is read, so it must cover the same
                // rows the procedure returns. Region and unit are parsed to int before they go
                // into the text.
                String SearchQry="Select Count(*) as TotalRecord from ShortageDetail Where RegionID="+Integer.parseInt(regionID)+"  And UnitID="+Integer.parseInt(unitcode)+"";

                PreparedStatement ps=con.prepareStatement(SearchQry);
                ResultSet rs=ps.executeQuery();

                if(rs.next()) {
                    TotalRecord = Integer.parseInt(rs.getString("TotalRecord"));

                }
                // Every branch gives arrays of length TotalRecord, e.g. a count of 3 gives three
                // slots in each array and a count of 0 gives empty arrays.
                if(TotalRecord==1) {
                     Post=new String[TotalRecord];
                    ShortageQty = new String[TotalRecord];
                    PostID = new String[TotalRecord];
                }else if(TotalRecord==0) {
                    Post=new String[0];
                    ShortageQty = new String[0];
                    PostID = new String[0];
                } else {
                    Post = new String[TotalRecord];
                    ShortageQty = new String[TotalRecord];
                    PostID = new String[TotalRecord];
                }



                // Date argument for the procedure as day/month/year, built from the three extras
                // as received; occurance_unitlist sends the day and year as numbers and the month
                // as a name.
                String SpecificDate=new StringBuilder().append(CurrentDay).append("/").append(CurrentMonth).append("/").append(CurrentYear).toString()	;


                String DetailQry="Exec PROC_ShortageDetail ?,?,?";

                PreparedStatement DetailPs=con.prepareStatement(DetailQry);
                DetailPs.setInt(1, Integer.parseInt(regionID));
                DetailPs.setInt(2, Integer.parseInt(unitcode));
                DetailPs.setString(3, SpecificDate);
                ResultSet DetailRS=DetailPs.executeQuery();

                int M=0;



                if(TotalRecord>0) {


                    while(DetailRS.next()) {


                        String DetailsPostname = DetailRS.getString("PostName");
                        String DetailsShortageQty = DetailRS.getString("ShortageQty");
                        String DetailsPostID = DetailRS.getString("PostID");


                        // M advances only for rows that pass this check, so accepted rows are
                        // packed from index 0 in the order the procedure returns them. M must stay
                        // below TotalRecord for the writes to fit.
                        if(DetailsPostname!="") {
                            Post[M]=DetailsPostname;
                            PostID[M]=DetailsPostID;
                            ShortageQty[M] = DetailsShortageQty;
                            M++;
                        }
                    }

                }
                con.close();



            }
        } catch (Exception ex) {
            Log.e("Error",ex.getMessage());
        }
    }



    @SuppressLint("NewApi")
    public Connection connBuild() {
        // A thread policy that permits everything lets the JDBC network calls below run on
        // whatever thread calls this, including the main thread that runs onCreate.
        StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(tp);
        Connection con = null;
        String ConnectionURL = null;
        try
        {
            // Loads the jTDS driver class so that DriverManager can serve jdbc:jtds URLs.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConnectionURL = "jdbc:jtds:sqlserver://" + ip + ";" + "databaseName=" + db + ";user=" + un + ";password=" + pass + ";";
            con = DriverManager.getConnection(ConnectionURL);
        }
        catch (SQLException se)
        {
            Log.e("Error", se.getMessage());
        }
        catch (ClassNotFoundException e)
        {
            Log.e("Error", e.getMessage());
        }
        catch (Exception e)
        {
            Log.e("Error", e.getMessage());
        }
        // Null when any step failed; both callers check for null and show a network error toast.
        return con;
    }

    /**
     * Adapter over codeLearnChapter rows taken once from getDataForListView in its constructor.
     * Later changes to the arrays are not seen until a new adapter is set.
     */
    public class CodeLearnAdapter extends BaseAdapter{

        List<codeLearnChapter> codeLearnChapterList;
        public CodeLearnAdapter(){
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
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A row is inflated only when the ListView offers no view to reuse; a reused view has
            // its texts set again below.
            if(view == null){
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.occurance_report_template,viewGroup,false);
            }

            final TextView ShortageQty = (TextView)view.findViewById(R.id.ShortageQty);
            final TextView PostName = (TextView) view.findViewById(R.id.PostName);
            final TextView PostID = (TextView)view.findViewById(R.id.PostID);
            Button modify = (Button) view.findViewById(R.id.modify) ;


            codeLearnChapter currentCodeLearner = codeLearnChapterList.get(i);



            ShortageQty.setText(currentCodeLearner.mShortageQty);
            PostName.setText(currentCodeLearner.mPost);
            PostID.setText(currentCodeLearner.mPostID);


            // The listener reads the row values back from the TextViews at click time, so it sends
            // whichever row the view shows when tapped. The session extras are passed on so the
            // next screen reaches the same database, region, unit and day.
            modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent NxtPage = new Intent(occurance_report.this.getApplicationContext(), modifyShortage.class);
                    NxtPage.putExtra("PostID", PostID.getText().toString());
                    NxtPage.putExtra("PostName", PostName.getText().toString());
                    NxtPage.putExtra("ShortageQty", ShortageQty.getText().toString());
                    NxtPage.putExtra("unitcode", unitcode);
                    NxtPage.putExtra("unitname", unitname);
                    NxtPage.putExtra("CurrentDay", CurrentDay);
                    NxtPage.putExtra("CurrentMonth", CurrentMonth);
                    NxtPage.putExtra("CurrentYear", CurrentYear);
                    NxtPage.putExtra("userLoginID", userLoginID);
                    NxtPage.putExtra("regionID", regionID);
                    NxtPage.putExtra("ActiveDatabase", ActiveDatabase);
                    startActivity(NxtPage);

                }
            });






            return view;
        }
    }
    /**
     * Builds one codeLearnChapter per array index, so arrays of length n give n entries; null
     * arrays give an empty list.
     */
    public List<codeLearnChapter> getDataForListView(){
        List<codeLearnChapter> codeLearnChapterList = new ArrayList<>();

        int i=0;


        // Post stays null when the data could not be fetched
        for(i=0;Post != null && i<Post.length;i++) {
            codeLearnChapter codeLearnChapter = new codeLearnChapter();
            codeLearnChapter.mPost = Post[i];
            codeLearnChapter.mPostID = PostID[i];
            codeLearnChapter.mShortageQty= ShortageQty[i];
            codeLearnChapterList.add(codeLearnChapter);
        }
        return codeLearnChapterList;
    }
    public class codeLearnChapter{

        String mPost,mPostID,mShortageQty;

    }
}
