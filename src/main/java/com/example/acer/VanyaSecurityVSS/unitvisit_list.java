/*
 * Shows the units a field user can visit today, plus the visits already logged today, read
 * directly from a SQL Server database over JDBC. From here the user opens the add, edit or image
 * screens for a chosen row. onCreate and the refresh menu item each call DatabaseFetchvalue, which
 * counts the rows, sizes seven parallel arrays to that count and fills them. They then build a new
 * CodeLearnAdapter, whose list getDataForListView copies from those arrays at construction, so a
 * fetch must come before each adapter. Every launched screen receives the login, region, role and
 * database extras this activity was started with.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class unitvisit_list extends AppCompatActivity {
    /**
     * Looked up again on every refresh before a new adapter is attached.
     */
    ListView codeLearnLessons;
    /**
     * Connection settings for connBuild: db is the ActiveDatabase extra, while server address,
     * user and password come from string resources.
     */
    String un, pass, db, ip, ActiveDatabase="";
    /**
     * Parallel arrays, one slot per list row at the same index across all seven.
     * DatabaseFetchvalue replaces them and getDataForListView reads them. They stay null until a
     * fetch gets past the row count.
     */
    String[] RefNo , unitcode,unitname ,visitdataexist, purpose, note, personname;
    /**
     * Held as strings but parsed with Integer.parseInt inside every query. A missing or
     * non-numeric value throws there, and the catch in DatabaseFetchvalue logs it and leaves the
     * arrays as they were.
     */
    String  userLoginID ,AdminUser ,regionID, unitid;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unitvisit_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The database name chosen by the launching screen, used both for the connection and as an
        // extra for every screen started from here.
        ActiveDatabase = getIntent().getStringExtra("ActiveDatabase");
        db = ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        //Get values from the intent
        intent = getIntent();
        // These three extras feed the query filters and are forwarded unchanged to the screens
        // started from the menu and from the row buttons.
        userLoginID = intent.getStringExtra("userLoginID");
        regionID = intent.getStringExtra("regionID");
        AdminUser = intent.getStringExtra("AdminUser");
        // Must finish before the adapter is built, because the adapter copies the arrays once, in
        // its field initializer.
        DatabaseFetchvalue();
        CodeLearnAdapter adapter = new CodeLearnAdapter();
        codeLearnLessons = (ListView) findViewById(R.id.unitlistview);
        // Attach the adapter to a ListView
        codeLearnLessons.setAdapter(adapter);

    }

    /**
     * Makes the action bar Up arrow act like the Back button, returning to whatever screen started
     * this one.
     */
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh_add_actionbar, menu);
        return true;
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.refresh) {
            // A new adapter is needed after the fetch because an existing adapter keeps the list
            // it copied when it was created.
            DatabaseFetchvalue();
            CodeLearnAdapter adapter = new CodeLearnAdapter();
            codeLearnLessons = (ListView) findViewById(R.id.unitlistview);
            // Attach the adapter to a ListView
            codeLearnLessons.setAdapter(adapter);
            // Shown whatever the fetch did; a failed fetch shows only its own Network Error toast
            // or writes a log entry.
            Toast.makeText (getApplicationContext(),"List Updated Successfully..", Toast.LENGTH_LONG).show();
        } else if (itemId == R.id.add) {
            // Opens the screen for adding a unit, passing the same login, region, role and
            // database extras.
            Intent it = new Intent(getApplicationContext(), AddNewUnit_for_UnitVisit.class);
            it.putExtra("userLoginID", userLoginID);
            it.putExtra("regionID", regionID);
            it.putExtra("AdminUser", AdminUser);
            it.putExtra("ActiveDatabase",ActiveDatabase);
            startActivity(it);
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Reads today's date from the server, counts the matching rows, sizes the arrays to that count
     * and fills them from a second query built the same way. A null connection, a parse failure or
     * a SQL error leaves the arrays unfilled or partly filled, without throwing to the caller.
     */
    public void DatabaseFetchvalue() {

        try {
            Connection con = connBuild();
            // connBuild returns null after logging its own error, so the arrays keep their
            // previous contents.
            if (con == null) {
                Toast.makeText(this, "Network Error!!", Toast.LENGTH_LONG).show();
            } else {
                String currentDate = "";
                // The date comes from the database server rather than the device, so the same text
                // is compared with VouDt in every query below. If no row came back, currentDate
                // stays empty.
                ResultSet rs = con.prepareStatement("select convert(varchar,getdate(),1) as CurrentDate").executeQuery();
                if (rs.next()) {
                    currentDate = rs.getString("CurrentDate");
                }

                int TotalRecord = 0;
                String itemString = null;
                // Count the rows first so the arrays can be sized
                if (Integer.parseInt(AdminUser) == 0)
                {
                    itemString = "Select IsNull(count(*),0) as TotalRecord From (" +
                            "Select 0 as RefNo,RefNo as unitcode ,ClientName as unitname From UnitDetail_App Where Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0 And FOID=" + Integer.parseInt(userLoginID) + "  " +
                            "And RefNo not in (Select Unitid From UnitVisit Where VouDt='" + currentDate + "') ";

                    itemString = itemString + " UNION ALL " +
                            "Select 0 as RefNo,RefNo as unitcode ,ClientName as unitname From UnitMaster Where UnitClosed=0 And RefNo in " +
                            "(Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ") " +
                            "And RefNo not in (Select Unitid From UnitVisit Where VouDt='" + currentDate + "') ";

                    itemString = itemString + " UNION ALL " +
                            "Select 0 as RefNo,RefNo as unitcode ,ClientName as unitname From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster3 where unitID in " +
                            "(Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ")) " +
                            "And RefNo not in (Select Unitid From UnitVisit Where VouDt='" + currentDate + "') ";
                }
                else if (Integer.parseInt(AdminUser) == 2) //Supervisor
                {
                    // Like the value 0 case, but the first part also includes units whose FOID is
                    // any employee in the region whose SupervisorID is this user.
                    itemString = "Select IsNull(count(*),0) as TotalRecord From (" +
                            "Select 0 as RefNo,RefNo as unitcode ,ClientName as unitname From UnitDetail_App where Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0 And (FOID=" + Integer.parseInt(userLoginID) + " " +
                            "OR FOID in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID=" + Integer.parseInt(regionID) + " And SupervisorID=" + Integer.parseInt(userLoginID) + ")) " +
                            " And RefNo not in (Select Unitid From UnitVisit Where VouDt='" + currentDate + "') ";

                    itemString = itemString + " UNION ALL " +
                            "Select 0 as RefNo,RefNo as unitcode ,ClientName as unitname From UnitMaster Where UnitClosed=0 And RefNo in " +
                            "(Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ") " +
                            "And RefNo not in (Select Unitid From UnitVisit Where VouDt='" + currentDate + "')";

                    itemString = itemString + " UNION ALL " +
                            "Select 0 as RefNo,RefNo as unitcode ,ClientName as unitname From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster3 where unitID in " +
                            "(Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ")) " +
                            "And RefNo not in (Select Unitid From UnitVisit Where VouDt='" + currentDate + "')";
                }
                else
                {
                    // Any other AdminUser value counts every open unit in the region that has no
                    // visit today.
                    itemString = "Select IsNull(count(*),0) as TotalRecord From (" +
                            "Select 0 as RefNo,RefNo as unitcode ,ClientName as unitname From UnitMaster where UnitClosed=0 And Regionid=" + Integer.parseInt(regionID) + " " +
                            " And RefNo not in (Select Unitid From UnitVisit Where VouDt='" + currentDate + "') ";
                }


                // Appended for every role: today's visits by this user in this region, split into
                // a part that is not InDirect and a part that is InDirect. The second part closes
                // the derived table TT1 that the count selects from.
                itemString = itemString +
                        " UNION ALL " +
                        "Select UnitVisit.RefNo ,UnitDetail_App.RefNo as unitcode,ClientName as unitname from UnitVisit " +
                        "Left Join UnitDetail_App on UnitVisit.Unitid=UnitDetail_App.RefNo Where UnitVisit.Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0 And VouDt='" + currentDate + "' " +
                        " And isnull(DirectIndirect,'')<>'InDirect' And Isnull(UnitVisit.FOID,0)=" + Integer.parseInt(userLoginID) + " ";

                itemString = itemString + " UNION ALL " +
                        "Select UnitVisit.RefNo ,UnitDetail_App.RefNo as unitcode,ClientName as unitname from UnitVisit " +
                         "Left Join UnitDetail_App on UnitVisit.Unitid=UnitDetail_App.RefNo Where UnitVisit.Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0 And VouDt='" + currentDate + "' " +
                         " And isnull(DirectIndirect,'')='InDirect' And Isnull(UnitVisit.FOID,0)=" + Integer.parseInt(userLoginID) + " )  as TT1 ";



                // The count is taken over all UNION ALL parts, which keeps duplicates. A unit
                // matched by two parts is counted twice and later filled into two array slots.
                ResultSet rsTotal = con.prepareStatement(itemString).executeQuery();
                if (rsTotal.next()) {
                    TotalRecord = Integer.parseInt( rsTotal.getString("TotalRecord"));
                }

                // All three branches give arrays of length TotalRecord. For example, a count of 0
                // gives empty arrays, which the adapter shows as an empty list.
                if (TotalRecord==1)
                {
                    RefNo = new String[TotalRecord];
                    unitcode = new String[TotalRecord];
                    unitname = new String[TotalRecord];
                    visitdataexist = new String[TotalRecord];
                    purpose = new String[TotalRecord];
                    note = new String[TotalRecord];
                    personname = new String[TotalRecord];
                }
                else if (TotalRecord==0)
                {
                    RefNo = new String[0];
                    unitcode = new String[0];
                    unitname = new String[0];
                    visitdataexist = new String[0];
                    purpose = new String[0];
                    note = new String[0];
                    personname = new String[0];
                }
                else
                {
                    RefNo = new String[TotalRecord];
                    unitcode = new String[TotalRecord];
                    unitname = new String[TotalRecord];
                    visitdataexist = new String[TotalRecord];
                    purpose = new String[TotalRecord];
                    note = new String[TotalRecord];
                    personname = new String[TotalRecord];
                }


                // Must mirror the count query branch for branch. The arrays are sized by the
                // count, so one extra row here would overrun index TotalRecord and end in the
                // catch block with the list only partly filled.
                if (Integer.parseInt(AdminUser) == 0) {
                    // Unvisited units use RefNo 0, empty purpose, person and note, and
                    // visitdataexist 0, so their columns line up with the visit parts for UNION
                    // ALL.
                    itemString = "Select 0 as RefNo,RefNo as unitcode ,ClientName as unitname,'' as purpose,'' as personname,'' as Note,0 as visitdataexist From UnitDetail_App Where Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0 And FOID=" + Integer.parseInt(userLoginID) + "  " +
                            "And RefNo not in (Select Unitid From UnitVisit Where VouDt='" + currentDate + "')";

                    itemString = itemString + " UNION ALL " +
                            "Select 0 as RefNo,RefNo as unitcode ,ClientName as unitname,'' as purpose,'' as personname,'' as Note,0 as visitdataexist From UnitMaster Where UnitClosed=0 And RefNo in " +
                            "(Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ") " +
                            "And RefNo not in (Select Unitid From UnitVisit Where VouDt='" + currentDate + "') ";

                    itemString = itemString + " UNION ALL " +
                            "Select 0 as RefNo,RefNo as unitcode ,ClientName as unitname,'' as purpose,'' as personname,'' as Note,0 as visitdataexist From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster3 where unitID in " +
                            "(Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ")) " +
                            "And RefNo not in (Select Unitid From UnitVisit Where VouDt='" + currentDate + "')";
                }
                else if (Integer.parseInt(AdminUser) == 2) //Supervisor
                {
                    itemString = "Select 0 as RefNo,RefNo as unitcode ,ClientName as unitname,'' as purpose,'' as personname,'' as Note,0 as visitdataexist From UnitDetail_App where Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0 And (FOID=" + Integer.parseInt(userLoginID) + " " +
                    "OR FOID in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID=" + Integer.parseInt(regionID) + " And SupervisorID=" + Integer.parseInt(userLoginID) + ")) " +
                    " And RefNo not in (Select Unitid From UnitVisit Where VouDt='" + currentDate + "')";

                    itemString = itemString + " UNION ALL " +
                            "Select 0 as RefNo,RefNo as unitcode ,ClientName as unitname,'' as purpose,'' as personname,'' as Note,0 as visitdataexist From UnitMaster Where UnitClosed=0 And RefNo in " +
                            "(Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ") " +
                            "And RefNo not in (Select Unitid From UnitVisit Where VouDt='" + currentDate + "') ";

                    itemString = itemString + " UNION ALL " +
                            "Select 0 as RefNo,RefNo as unitcode ,ClientName as unitname,'' as purpose,'' as personname,'' as Note,0 as visitdataexist From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster3 where unitID in " +
                            "(Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ")) " +
                            "And RefNo not in (Select Unitid From UnitVisit Where VouDt='" + currentDate + "')";
                }
                else{
                    itemString = "Select 0 as RefNo,RefNo as unitcode ,ClientName as unitname,'' as purpose,'' as personname,'' as Note,0 as visitdataexist From UnitMaster where UnitClosed=0 And Regionid=" + Integer.parseInt(regionID) + " " +
                            " And RefNo not in (Select Unitid From UnitVisit Where VouDt='" + currentDate + "')";
                }

                // Visit rows carry the UnitVisit RefNo and their stored purpose, personname and
                // Note, with visitdataexist 1. The adapter uses that 1 to switch its button to
                // Modify.
                itemString = itemString + " UNION ALL " +
                        "Select UnitVisit.RefNo ,UnitDetail_App.RefNo as unitcode,ClientName as unitname,purpose,personname,Note,1 as visitdataexist from UnitVisit " +
                        "Left Join UnitDetail_App on UnitVisit.Unitid=UnitDetail_App.RefNo Where UnitVisit.Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0 And VouDt='" + currentDate + "' " +
                        " And isnull(DirectIndirect,'')<>'InDirect' And Isnull(UnitVisit.FOID,0)=" + Integer.parseInt(userLoginID) + " ";

                // The final ORDER BY applies to the whole union, so unvisited units and logged
                // visits are mixed alphabetically by ClientName.
                itemString = itemString + " UNION ALL " +
                        "Select UnitVisit.RefNo ,UnitDetail_App.RefNo as unitcode,ClientName as unitname,purpose,personname,Note,1 as visitdataexist from UnitVisit " +
                        "Left Join UnitDetail_App on UnitVisit.Unitid=UnitDetail_App.RefNo Where UnitVisit.Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0 And VouDt='" + currentDate + "' " +
                        " And isnull(DirectIndirect,'')='InDirect' And Isnull(UnitVisit.FOID,0)=" + Integer.parseInt(userLoginID) + " order by ClientName";

                ResultSet rs1 = con.prepareStatement(itemString).executeQuery();
                // With a count of 0 the arrays have length 0, and the rows are not read at all.
                if (TotalRecord>0) {
                    int i = 0;
                    while (rs1.next()) {
                        String RefNo1 = rs1.getString("RefNo");
                        String unitcode1 = rs1.getString("unitcode");
                        String unitname1 = rs1.getString("unitname");
                        String visitdataexist1 = rs1.getString("visitdataexist");
                        String purpose1 = rs1.getString("purpose");
                        String note1 = rs1.getString("Note");
                        String personname1 = rs1.getString("personname");

                        if (unitcode1 != "") {
                            // Every field of a row is stored at the same index i, keeping the
                            // seven arrays aligned for getDataForListView.
                            RefNo[i] = RefNo1;
                            unitcode[i] = unitcode1;
                            unitname[i] = unitname1;
                            visitdataexist[i] = visitdataexist1;
                            purpose[i] = purpose1;
                            note[i] = note1;
                            personname[i] = personname1;
                            i++;
                        }
                    }
                }
                con.close();

            }
        } catch (Exception ex) {
            // Every failure in the fetch ends here, including a bad parse of the extras, SQL
            // errors and an array overrun. It is only logged, so the adapter built afterwards
            // shows whatever the arrays hold.
            Log.e("Error", ex.getMessage());
        }
    }

    @SuppressLint("NewApi")
    public Connection connBuild() {
        Connection connection = null;
        // Replaces the current thread's StrictMode policy with one that permits everything, so the
        // blocking JDBC network calls can run on the UI thread that calls this method.
        StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(tp);
        try {
            // Loads the jTDS driver class so DriverManager can resolve the jdbc:jtds URL below.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            String ConnURL = "jdbc:jtds:sqlserver://" + ip + ";" + "databaseName=" + db + ";user=" + un + ";password=" + pass + ";";
            connection = DriverManager.getConnection(ConnURL);
        } catch (SQLException se) {
            Log.e("Error", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("Error", e.getMessage());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        // Null when any step above threw, and DatabaseFetchvalue checks for exactly that.
        return connection;
    }


    /**
     * Binds each row to a layout showing the visit fields, with buttons that open the visit and
     * image screens for that row.
     */
    public class CodeLearnAdapter extends BaseAdapter {

        /**
         * Runs once, when the adapter is created, so later changes to the arrays reach the screen
         * only through a new adapter.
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
            // Row position doubles as the id, since the rows carry no numeric key that the code
            // uses here.
            return position ;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates a new row only when the ListView offers no recycled view to reuse.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.unitvisit_list_template, parent, false);
            }
            TextView RefNo = (TextView) convertView.findViewById(R.id.RefNo);
            TextView unitname = (TextView) convertView.findViewById(R.id.unitname);
            TextView unitcode = (TextView) convertView.findViewById(R.id.unitcode );
            TextView purpose = (TextView) convertView.findViewById(R.id.purpose);
            TextView note = (TextView) convertView.findViewById(R.id.note );
            TextView personname = (TextView) convertView.findViewById(R.id.personname);

            Button btnmodifdata = (Button) convertView.findViewById(R.id.modifdata);
            Button btnimages = (Button) convertView.findViewById(R.id.images);
            Button btngps = (Button) convertView.findViewById(R.id.gps);

            // Get the data item for this position
            codeLearnChapter codelearnDetail = codeLearnChapterList.get(position);


            // Populate the data into the template view using the data object
            RefNo.setText(codelearnDetail.mRefNo);
           unitname.setText(codelearnDetail.munitname);
            unitcode.setText(codelearnDetail.munitcode);
           purpose.setText(codelearnDetail.mpurpose);
            note.setText(codelearnDetail.mnote);
            personname.setText(codelearnDetail.mpersonname );

            // The GPS button is hidden on every row, whatever the data.
            btngps.setVisibility(View.INVISIBLE);
            // Holds 0 for an unvisited unit and 1 for a logged visit, as set by the literal
            // columns in the row query.
            int visitdataexist_num =Integer.parseInt(codelearnDetail.mvisitdataexist);

            // For example, a visit row with 1 shows Modify and later sends mMode Edit, while an
            // unvisited unit with 0 shows Add and sends mMode Add.
            if (visitdataexist_num>0) {
                btnmodifdata.setText("Modify");

            }
            else {
                btnmodifdata.setText("Add");

            }
            // Listeners are set again on every bind, so a recycled row launches with its current
            // data. The extras are read from this row's TextViews at click time.
            btnimages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The image screen always gets mMode Modify, whether or not a visit exists for
                    // the row.
                    Intent it = new Intent(getApplicationContext(), modify_unit_visit_images.class);
                    it.putExtra("RefNoPass", RefNo.getText().toString());
                    it.putExtra("unitcode", unitcode.getText().toString());
                    it.putExtra("unitname", unitname.getText().toString());
                    it.putExtra("userLoginID", userLoginID);
                    it.putExtra("regionID", regionID);
                    it.putExtra("AdminUser", AdminUser);
                    it.putExtra("ActiveDatabase",ActiveDatabase);
                    it.putExtra("mMode", "Modify");

                    startActivity(it);
                }
            });
            btnmodifdata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the visit form with the row's RefNo, which is 0 for an unvisited unit,
                    // plus its unit code, its name and the forwarded session extras.
                    Intent it = new Intent(getApplicationContext(), modify_unit_visit.class);
                    it.putExtra("RefNoPass", RefNo.getText().toString());
                    it.putExtra("unitcode", unitcode.getText().toString());
                    it.putExtra("unitname", unitname.getText().toString());

                    it.putExtra("userLoginID", userLoginID);
                    it.putExtra("regionID", regionID);
                    it.putExtra("AdminUser", AdminUser);
                    it.putExtra("ActiveDatabase",ActiveDatabase);

                    // Uses the flag captured when this row was bound, not anything read at click
                    // time.
                    if (visitdataexist_num>0) {
                        it.putExtra("mMode", "Edit");
                    }
                    else {
                        it.putExtra("mMode", "Add");
                    }

                    startActivity(it);

                }
            });


            return convertView;
        }
    }

    /**
     * Copies the parallel arrays into row objects in array order, which is the ClientName order of
     * the query.
     */
    public List<codeLearnChapter> getDataForListView() {
        List<codeLearnChapter> codeLearnChapters = new ArrayList<codeLearnChapter>();

        // The null check covers the case where no fetch has yet got past the row count, giving an
        // empty list.
        for (int i = 0; unitcode != null && i < unitcode.length; i++) {

            codeLearnChapter codeLearnChapterObj = new codeLearnChapter();
            codeLearnChapterObj.mRefNo = RefNo[i];
            codeLearnChapterObj.munitcode = unitcode[i];
            codeLearnChapterObj.munitname = unitname[i];
            codeLearnChapterObj.mvisitdataexist = visitdataexist[i];
            codeLearnChapterObj.mpurpose = purpose[i];
            codeLearnChapterObj.mnote = note[i];
            codeLearnChapterObj.mpersonname = personname[i];

            codeLearnChapters.add(codeLearnChapterObj);
        }
        return codeLearnChapters;
    }
    /**
     * Row holder for the adapter. Every field is a string copied as-is from the arrays, including
     * the 0 or 1 visit flag.
     */
    public class codeLearnChapter {

        String mRefNo;
        String munitcode;
        String munitname;
        String mvisitdataexist;
        String mpurpose;
        String mnote;
        String mpersonname;
    }
}
