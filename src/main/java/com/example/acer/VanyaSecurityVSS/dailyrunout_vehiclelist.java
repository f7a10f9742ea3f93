/*
 * Lists the vehicles tied to the logged-in user's open units in the region, and lets the user pick
 * one for a daily run-out entry. On create, and again on the refresh menu item, DatabaseFetchvalue
 * fills the parallel VehicleID and Vehicle arrays from the database. A fresh CodeLearnAdapter then
 * copies those arrays into row objects through getDataForListView and is set on the list view.
 * Each row's button starts DailyRunOut with the session extras and the chosen vehicle. The fetch
 * must run before the adapter is built, because the adapter reads the arrays only in its
 * constructor.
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

public class dailyrunout_vehiclelist extends AppCompatActivity {
    /**
     * ip, un and pass come from string resources in onCreate, and db is the database name passed
     * in as the ActiveDatabase extra; all four feed the connection URL built in connBuild.
     */
    String ip,un,pass,db;
    Intent intent;
    ListView codeLearnLessons ;
    /**
     * Parallel arrays: index i of VehicleID and index i of Vehicle describe the same vehicle. They
     * stay null until the first successful fetch, and getDataForListView treats null as no rows.
     */
    String[] VehicleID,Vehicle;
    String userLoginID,regionID,AdminUser;
    int AdminUserValue = 0;
    String ActiveDatabase = "";

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailyrunout_vehiclelist);
        ActiveDatabase =  getIntent().getStringExtra("ActiveDatabase");
        db = ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        intent = getIntent();
        userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");
        AdminUser = intent.getStringExtra("AdminUser");
        // Integer.parseInt throws if the AdminUser extra is absent or not a whole number, so every
        // caller must supply it.
        AdminUserValue = Integer.parseInt(AdminUser);

        // Fills the arrays synchronously, before the adapter below snapshots them. If no
        // connection can be made, the arrays keep their previous state, which is null on first
        // launch and gives an empty list.
        DatabaseFetchvalue();
        CodeLearnAdapter obj_adapter = new CodeLearnAdapter();
        codeLearnLessons = (ListView) findViewById(R.id.vehiclelistview);
        codeLearnLessons.setAdapter(obj_adapter);


    }
    /**
     * Treats the action bar Up arrow as Back, returning to the previous screen.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

///////////////Adapter For List View
    public class codeLearnChapter {
        String mVehicle;
        String  mVehicleID;
    }
    /**
     * Snapshots the rows once, at construction. Later changes to the arrays appear only after a
     * new adapter is set, which is what refresh does.
     */
    public class CodeLearnAdapter extends BaseAdapter {
        List<codeLearnChapter> codeLearnChapterList;
        CodeLearnAdapter(){
            codeLearnChapterList =getDataForListView();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when the list passes one, and inflates the row template
            // only otherwise.
            if(convertView==null){
                LayoutInflater layoutInflater= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.activity_dailyrunout_vehiclelist_template,parent,false);
            }

            final TextView VehicleID = (TextView) convertView.findViewById(R.id.VehicleID);
            final TextView Vehicle = (TextView) convertView.findViewById(R.id.Vehicle);
            Button modify = (Button) convertView.findViewById(R.id.modify);

            codeLearnChapter singleRowObject = getItem(position);
            VehicleID.setText(singleRowObject.mVehicleID);
            Vehicle.setText(singleRowObject.mVehicle);

            // The vehicle values are read from this row's TextViews at click time rather than
            // captured by position. Each getView call rewrites the texts and replaces the
            // listener, so the values always match the row on screen.
            modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The session extras (userLoginID, regionID, AdminUser, ActiveDatabase) are
                    // forwarded unchanged, so DailyRunOut works against the same database and
                    // scope.
                    Intent intent = new Intent(getApplicationContext(), DailyRunOut.class);
                    intent.putExtra("userLoginID", userLoginID);
                    intent.putExtra("regionID", regionID);
                    intent.putExtra("VehicleID", VehicleID.getText().toString());
                    intent.putExtra("VehicleName", Vehicle.getText().toString());
                    intent.putExtra("AdminUser", AdminUser);
                    intent.putExtra("ActiveDatabase", ActiveDatabase);
                    startActivity(intent);
                }
            });


            return convertView;
        }
    }
    /**
     * Pairs the parallel arrays into row objects by index. It returns an empty list when VehicleID
     * is null, and it expects Vehicle to be at least as long as VehicleID.
     */
    public List<codeLearnChapter> getDataForListView () {
        List<codeLearnChapter> cChapterArryList = new ArrayList<>();
        for (int i = 0; VehicleID != null && i < VehicleID.length; i++){
            codeLearnChapter codeLearnChapterObject = new codeLearnChapter();
            codeLearnChapterObject.mVehicleID=VehicleID[i];
            codeLearnChapterObject.mVehicle=Vehicle[i];
            cChapterArryList.add(codeLearnChapterObject);
        }
        return cChapterArryList;
    }

    //////////////Adapter End
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater=getMenuInflater();
        menuInflater.inflate(R.menu.refresh_actionbar,menu);
        return true;
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh repeats the onCreate sequence: refetch, build and set a new adapter, then
        // confirm with a toast. The toast is shown whatever the fetch outcome.
        if (id == R.id.refresh){
            DatabaseFetchvalue();
            CodeLearnAdapter obj_adapter = new CodeLearnAdapter();
            codeLearnLessons = (ListView) findViewById(R.id.vehiclelistview);
            codeLearnLessons.setAdapter(obj_adapter);
            Toast.makeText(getApplicationContext(), "List Updated Successfully..", Toast.LENGTH_LONG).show();


        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Runs two queries with the same filter. Units in this region belonging to this FOID
     * (userLoginID), with unitclosed null or 0, give the vehicle IDs. The matching VehicleMaster
     * rows are first counted, then read.
     */
    public void DatabaseFetchvalue()
    {

        try
        {
            Connection connect = connBuild();
            if(connect == null){
                Toast.makeText(this, "Network Error!!", Toast.LENGTH_LONG).show();
            }
            else{
                PreparedStatement stmt;

                // regionID and userLoginID are parsed to int before being joined into the SQL. A
                // non-numeric extra throws NumberFormatException, which lands in the catch below
                // before the arrays are touched.
                stmt = connect.prepareStatement("Select Count(*) as TotalRecord From VehicleMaster Where RefNo In (Select Isnull(VehicleID,0) From UnitDetail_App where ISNULL(unitclosed,0)=0 And RegionID="+ Integer.parseInt(regionID) +" And FOID="+Integer.parseInt(userLoginID)+") ");
                int totalvoucher=0;
                ResultSet rs1 =stmt.executeQuery();
                if (rs1.next()){
                    totalvoucher= Integer.parseInt(rs1.getString("TotalRecord"));
                }

                // All three branches size both arrays to the row count. A count of 0 yields empty
                // arrays, so the list then shows no rows rather than the previous ones.
                if(totalvoucher==1){
                    VehicleID =new String[totalvoucher];
                    Vehicle =new String[totalvoucher];
                }
                else if(totalvoucher==0)
                {
                    VehicleID =new String[0];
                    Vehicle =new String[0];
                }
                else
                {
                    VehicleID =new String[totalvoucher];
                    Vehicle =new String[totalvoucher];
                }
                int i=0;
                stmt = connect.prepareStatement("Select RefNo as VehicleID,VehicleNo From VehicleMaster Where RefNo In (Select Isnull(VehicleID,0) From UnitDetail_App where ISNULL(unitclosed,0)=0 And RegionID="+ Integer.parseInt(regionID) +" And FOID="+Integer.parseInt(userLoginID)+") ");
                ResultSet rs =stmt.executeQuery();
                // Rows are read only when the count was positive. The index i advances only when a
                // row is stored, which keeps the two arrays aligned by index.
                if(totalvoucher>0){
                    while (rs.next()){
                        String VehicleID1=rs.getString("VehicleID");
                        String Vehicle1=rs.getString("VehicleNo");
                        if(VehicleID1!=""){
                            VehicleID[i]=VehicleID1;
                            Vehicle[i]= Vehicle1;
                            i=i+1;
                        }
                    }

                }
                connect.close();


            }



        }
        catch (Exception ex)
        {
            // Any failure here, parse or SQL, is only logged, and the activity carries on with
            // whatever the arrays hold.
            Log.e("Error",ex.getMessage());
        }
    }
    /**
     * Opens a new JDBC connection on each call through the jTDS driver, with the URL built from
     * ip, db, un and pass. If loading the driver or connecting fails, it logs the reason and
     * returns null, which callers check before use.
     */
    @SuppressLint("NewApi")
    public Connection connBuild()
    {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  //used to make our database run on the user interface
        StrictMode.setThreadPolicy(policy);

        Connection connection = null;

        try
        {
            // Loads the driver class so that DriverManager can resolve the jdbc:jtds URL.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            connection = DriverManager.getConnection("jdbc:jtds:sqlserver://"+ip+";databaseName="+db+";user="+un+";password="+pass+";");

        }   catch (SQLException se )
        {
            Log.e("Error",se.getMessage());
        }
        catch (ClassNotFoundException e)
        {
            Log.e("Error",e.getMessage());
        }
        catch (Exception e)
        {
            Log.e("Error",e.getMessage());
        }

        return connection;
    }

}
