/*
 * Lists the unit visits recorded for one region on one date, read from a SQL Server database
 * through jTDS, and lets each row open that visit's images or its map position. onCreate reads the
 * database name, region, user and date from the launching Intent. DatabaseFetchvalue first runs a
 * count query to size eight parallel arrays, then runs a row query to fill them.
 * getDataForListView turns those arrays into codeLearnChapter objects, and CodeLearnAdapter copies
 * that list once when it is built, so a fetch must come before each new adapter. The refresh menu
 * item repeats that same order.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class unitvisit_report extends AppCompatActivity {

    /**
     * Shows one row per codeLearnChapter; its adapter is replaced on every refresh.
     */
    ListView codeLearnLessons;
    ProgressDialog progressDialog;

    // declaring variables to hold the data shown in the ListView
    String userLoginID,regionID,foName,unitid;
    /**
     * Parallel arrays: index i in each one describes the same visit row, and all eight are sized
     * from the same count query.
     */
    String [] RefNo,unitcode,unitname,purpose,note,personname,Latitude,Longitude;

    //ActiveDatabase
    String ActiveDatabase="";
    //Dates
    String selectedDate="";
    // Passing Data
    String uid_refno="";

    /**
     * Passed on to the images screen; DatabaseFetchvalue also parses it as an int.
     */
    String AdminUser;
    Intent intent;

    // Database variables Declarations
    String ip, db;
    /**
     * Together with ip and db, this and pass are pasted into the jTDS connection URL by connBuild.
     */
    String un ;
    String pass ;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unitvisit_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Names the database that connBuild opens, so it must be read before DatabaseFetchvalue
        // runs.
        ActiveDatabase=getIntent().getStringExtra("ActiveDatabase");

        db =ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        intent = getIntent();
        userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");
        AdminUser = intent.getStringExtra("AdminUser");

        selectedDate=intent.getStringExtra("selectedDate");
        uid_refno=intent.getStringExtra("uid_refno");
        foName=intent.getStringExtra("foname");
        getSupportActionBar().setTitle(foName);

        // Runs synchronously on the UI thread and must finish before the adapter below is created,
        // because the adapter copies the arrays only at construction.
        DatabaseFetchvalue();

        CodeLearnAdapter codeLearnAdapter = new CodeLearnAdapter();
        codeLearnLessons =  findViewById(R.id.unitlistview);

        codeLearnLessons.setAdapter(codeLearnAdapter);


        // A click only stores the row's unit code in unitid; the row buttons handle navigation.
        codeLearnLessons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // position indexes unitcode directly, which holds because the adapter lists one
                // row per unitcode entry in the same order.
                unitid=unitcode[position].toString();

            }
        });


    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.refresh_actionbar, menu);
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        int id = item.getItemId();

        //refresh menu click event
        if(id== R.id.refresh)
        {
            // A new adapter is needed because the old one keeps the list it built at construction,
            // so re-fetching alone would not change the visible rows.
            DatabaseFetchvalue();
            CodeLearnAdapter codeLearnAdapter = new CodeLearnAdapter();
            codeLearnLessons =  findViewById(R.id.unitlistview);
            codeLearnLessons.setAdapter(codeLearnAdapter);

            // Shown even when the fetch failed, since DatabaseFetchvalue only logs its errors.
            Toast.makeText(getApplicationContext(), "List Updated Successfully..", Toast.LENGTH_LONG).show();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Any exception, including a non-numeric regionID, uid_refno or AdminUser, is caught and
     * logged, and the arrays keep their previous contents (null on first use). When no connection
     * is returned, a toast is shown and nothing is queried.
     */
    public void DatabaseFetchvalue()
    {
        try {
            Connection con = connBuild(); // Connect to database
            if (con == null)
            {
                Toast.makeText(this,"Network Error!!",Toast.LENGTH_LONG).show();
            }
            else
            {

                // fails (and is logged) when AdminUser is not numeric
                Integer.parseInt(AdminUser);
                int count=0;
                String MyQuery;
                // An empty uid_refno selects all units of the region from UnitMaster; otherwise
                // UnitDetail_App is narrowed to that FO id. The numeric ids are concatenated after
                // Integer.parseInt, and only the date is bound as a parameter.
                if(TextUtils.isEmpty(uid_refno))
                    MyQuery="Select count(*) as TotalRecord From UnitMaster Left Join UnitVisit On UnitMaster.RefNo=UnitVisit.Unitid where UnitMaster.Regionid="+Integer.parseInt(regionID)+" And UnitClosed=0  And VouDt=?";
                else
                    MyQuery="Select count(*) as TotalRecord From UnitDetail_App Left Join UnitVisit On UnitDetail_App.RefNo=UnitVisit.Unitid where UnitDetail_App.Regionid="+Integer.parseInt(regionID)+" And UnitClosed=0  And VouDt=? And UnitDetail_App.FOID="+Integer.parseInt(uid_refno)+"";


                PreparedStatement preparedStatement = con.prepareStatement(MyQuery);
                // selectedDate is bound as a string and compared with VouDt as it arrives from the
                // Intent.
                preparedStatement.setString(1, selectedDate);

                ResultSet rs=preparedStatement.executeQuery();
                if(rs.next())
                {
                    count= Integer.parseInt(rs.getString("TotalRecord"));
                }
                // Each branch sizes the arrays to count, so a count of 0 gives empty arrays and an
                // empty list rather than nulls.
                if(count==1)
                {
                    RefNo = new String[count];
                    unitcode = new String[count];
                    unitname = new String[count];
                    purpose = new String[count];
                    note = new String[count];
                    personname = new String[count];
                    Longitude = new String[count];
                    Latitude = new String[count];
                }
                else if(count==0)
                {
                    RefNo = new String[0];
                    unitcode = new String[0];
                    unitname = new String[0];
                    purpose = new String[0];
                    note = new String[0];
                    personname = new String[0];
                    Longitude = new String[0];
                    Latitude = new String[0];
                }
                else
                {
                    RefNo = new String[count];
                    unitcode = new String[count];
                    unitname = new String[count];
                    purpose = new String[count];
                    note = new String[count];
                    personname = new String[count];
                    Longitude = new String[count];
                    Latitude = new String[count];
                }

                // Next free slot; slots past the last filled index stay null when fewer rows are
                // stored than counted.
                int i =0;

                String MyQuery2;

                // Uses the same tables and filters as the count query and orders by ClientName.
                // The arrays are sized on the assumption that both queries see the same rows; a
                // row beyond count throws and ends the fetch in the catch block.
                if(TextUtils.isEmpty(uid_refno))
                    MyQuery2="Select UnitVisit.RefNo ,UnitMaster.RefNo as unitcode ,ClientName as unitname,purpose,Note,PersonName,ISNULL(UnitVisit.Longitude,'') as Longitude ,ISNULL(UnitVisit.Latitude,'') as Latitude From UnitMaster Left Join UnitVisit On UnitMaster.RefNo=UnitVisit.Unitid where UnitMaster.Regionid="+Integer.parseInt(regionID)+" And UnitClosed=0  And VouDt=? order by ClientName";
                else
                    MyQuery2="Select UnitVisit.RefNo ,UnitDetail_App.RefNo as unitcode ,ClientName as unitname,purpose,Note,PersonName,ISNULL(UnitVisit.Longitude,'') as Longitude ,ISNULL(UnitVisit.Latitude,'') as Latitude From UnitDetail_App Left Join UnitVisit On UnitDetail_App.RefNo=UnitVisit.Unitid where UnitDetail_App.Regionid="+Integer.parseInt(regionID)+" And UnitClosed=0  And VouDt=? And UnitDetail_App.FOID="+Integer.parseInt(uid_refno)+" order by ClientName";


                PreparedStatement preparedStatement2 = con.prepareStatement(MyQuery2);
                preparedStatement2.setString(1, selectedDate);

                ResultSet rs2=preparedStatement2.executeQuery();
                String refNoValue,unitcodeValue,unitnameValue,purposeValue,noteValue,personnameValue,latitudeValue,longitudeValue;

                // With a count of 0 the second result set is never read.
                if(count>0)
                {
                    while(rs2.next())
                    {
                        refNoValue = rs2.getString("RefNo");
                        unitcodeValue = rs2.getString("unitcode");
                        unitnameValue = rs2.getString("unitname");
                        purposeValue = rs2.getString("purpose");
                        noteValue = rs2.getString("Note");
                        personnameValue = rs2.getString("PersonName");
                        // ISNULL in the query turns a missing coordinate into an empty string
                        // rather than SQL NULL.
                        longitudeValue = rs2.getString("Longitude");
                        latitudeValue = rs2.getString("Latitude");

                        if(unitcodeValue!="")
                        {
                            RefNo[i]=refNoValue;
                            unitcode[i]=unitcodeValue;
                            unitname[i]=unitnameValue;
                            purpose[i]=purposeValue;
                            note[i]=noteValue;
                            personname[i]=personnameValue;
                            Longitude[i]=longitudeValue;
                            Latitude[i]=latitudeValue;
                            i++;
                        }
                    }
                }
                // Closed once both result sets have been read.
                con.close();


            }
        }
        catch (Exception ex)
        {
            Log.e("Error",ex.getMessage());
        }
    }
    @SuppressLint("NewApi")
    public Connection connBuild()
    {
        // permitAll lifts StrictMode's ban on network access from the main thread, which would
        // otherwise make the JDBC call fail with NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection con = null;

        try
        {
            // Loading the jTDS driver class registers it with DriverManager before the jdbc:jtds
            // URL is resolved.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            // Every failure is logged and leaves con null, so callers must check for null before
            // use.
            con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db+ ";user=" + un+ ";password=" + pass + ";");
        }
        catch (SQLException ex)
        {
            Log.e("Error", ex.getMessage());
        }
        catch (ClassNotFoundException ex)
        {
            Log.e("Error", ex.getMessage());
        }
        catch (Exception ex)
        {
            Log.e("Error", ex.getMessage());
        }
        return con;
    }


    /**
     * Builds one codeLearnChapter per array index. For example, with count 3 and only two rows
     * stored, the third chapter has all-null fields. A null unitcode, meaning no fetch has filled
     * the arrays yet, gives an empty list.
     */
    public  List<codeLearnChapter> getDataForListView(){

        List<codeLearnChapter> codeLearnChapterList = new ArrayList<>();
        for (int i=0; unitcode != null && i<unitcode.length ; i++){
            codeLearnChapter codeLearnChapter = new codeLearnChapter();
            codeLearnChapter.mRefNo =RefNo[i];
            codeLearnChapter.munitcode = unitcode[i];
            codeLearnChapter.munitname = unitname[i];
            codeLearnChapter.mpurpose = purpose[i];
            codeLearnChapter.mnote = note[i];
            codeLearnChapter.mpersonname = personname[i];
            codeLearnChapter.mLatitude = Latitude[i];
            codeLearnChapter.mLongitude = Longitude[i];
            codeLearnChapterList.add(codeLearnChapter);
        }
        return codeLearnChapterList;
    }

    public class CodeLearnAdapter extends BaseAdapter {
        /**
         * Captured once when the adapter is constructed; later changes to the arrays do not reach
         * it.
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // A recycled convertView is reused, so every field and listener below is set again for
            // each position.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.unitvisit_list_template, parent, false);
            } else {
                view = convertView;
            }

            final TextView RefNo = (TextView) view.findViewById(R.id.RefNo);
            final TextView unitname = (TextView) view.findViewById(R.id.unitname);
            final TextView unitcode = (TextView) view.findViewById(R.id.unitcode);
            TextView purpose = (TextView) view.findViewById(R.id.purpose);
            TextView note = (TextView) view.findViewById(R.id.note);
            TextView personname = (TextView) view.findViewById(R.id.personname);


            final Button editBtn = (Button) view.findViewById(R.id.modifdata);
            final Button Images = (Button) view.findViewById(R.id.images);
            final Button gps = (Button) view.findViewById(R.id.gps);


            final codeLearnChapter currentChapter = codeLearnChapterList.get(position);

            RefNo.setText(currentChapter.mRefNo);
            unitname.setText(currentChapter.munitname);
            purpose.setText(currentChapter.mpurpose);
            note.setText(currentChapter.mnote);
            unitcode.setText(currentChapter.munitcode);
            personname.setText(currentChapter.mpersonname);
            final String Latitude_value=currentChapter.mLatitude;
            final String Longitude_value=currentChapter.mLongitude;

            // The edit button is hidden on every row of this report.
            editBtn.setVisibility(View.INVISIBLE);

            // The map button is hidden only when the latitude is the literal text "null"; an empty
            // string from ISNULL keeps it visible.
            if(Latitude_value.equals("null"))
            {
                gps.setVisibility(View.INVISIBLE);
            }
            else
            {
                gps.setVisibility(View.VISIBLE);
            }

            // Passes the row's displayed RefNo, unit code and name with mMode "Show", along with
            // the session extras.
            Images.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), modify_unit_visit_images.class);
                    intent.putExtra("RefNoPass", RefNo.getText().toString());
                    intent.putExtra("unitcode", unitcode.getText().toString());
                    intent.putExtra("unitname", unitname.getText().toString());
                    intent.putExtra("userLoginID", userLoginID);
                    intent.putExtra("regionID", regionID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase",ActiveDatabase);
                    intent.putExtra("mMode", "Show");
                    startActivity(intent);
                }
            });

            // The coordinates are captured per row when the view is bound, so each button opens
            // its own row's position.
            gps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), MapsActivity.class);
                    intent.putExtra("Latitude", Latitude_value);
                    intent.putExtra("Longitude", Longitude_value);
                    startActivity(intent);
                }
            });


            return view;
        }
    }


    /**
     * Plain row holder whose package-private fields are assigned directly by getDataForListView.
     */
    public class codeLearnChapter{
        String mRefNo,munitcode,munitname,mpurpose,mnote,mpersonname,mLatitude,mLongitude;
    }

}
