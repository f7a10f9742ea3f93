/*
 * Shows a grid of ten status panels for one region. Counts for six of them come from a SQL Server
 * database reached through a jTDS JDBC connection. onCreate reads the login extras and fills the
 * field-officer spinner through DatabaseFetchvalue. Pressing Show starts an AsyncTask that turns
 * the spinner choice into a user id and user type, runs one stored procedure or query per panel
 * and writes each result into ListValue; onPostExecute then binds a fresh CustomAdapter to the
 * grid. The background task rewrites userSelectID, UserType, UserTypeValue, panelNames and
 * panelImages, and the UI thread reads them later. Tapping a tile opens the matching detail
 * activity with those values.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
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

public class MyStatus_Admin extends AppCompatActivity {

    /**
     * Tile titles. CustomAdapter picks each tile's ListValue slot by exact string match on these
     * titles, so a renamed label must also be renamed in getView.
     */
    String[] panelNames;
    /**
     * Drawable ids kept in step with panelNames; the length of this array sets the grid's item
     * count.
     */
    int[] panelImages;

    GridView gridView;

    Intent intent;
    /**
     * Id of the logged-in user, read from the launching intent and used as the default selection.
     */
    String userLoginID;
    /**
     * Raw "AdminUser" extra; onCreate parses it into AdminUserValue.
     */
    String AdminUser;
    String regionID;
    /**
     * Database name placed in the JDBC URL and forwarded unchanged to every detail screen.
     */
    String ActiveDatabase="";
    int AdminUserValue=0;
    /**
     * Ten slots parallel to the tiles. Only indices 0 to 5 are filled by queries; 6 to 9 stay
     * empty strings after a Show run.
     */
    String[] ListMenuTag;
    String[] ListValue;

    /**
     * Chooses the query family: 1 selects admin queries, 2 supervisor queries, and 0 per-user
     * queries. It stays 1 until Show resolves a named officer.
     */
    int UserTypeValue=1;

    Spinner FoName;
    /**
     * Id whose figures are shown and passed on to detail screens; it starts as the login id.
     */
    String userSelectID;
    /**
     * String form of the user type; tile clicks send it to detail screens as the "AdminUser"
     * extra.
     */
    String UserType ;
    String db;// Name of Database
    String ip; // Server IP
    String un;        // Database user
    String pass;        // Database password
    /**
     * Created fresh on each Show click and dismissed in onPostExecute.
     */
    ProgressDialog progressDialog;
    Button  show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_status__admin);
        intent=getIntent();
        // regionID and AdminUser must hold integer text, because both are passed to
        // Integer.parseInt later.
        userLoginID=getIntent().getStringExtra("userLoginID");
        regionID=getIntent().getStringExtra("regionID");
        AdminUser=getIntent().getStringExtra("AdminUser");
        ActiveDatabase=getIntent().getStringExtra("ActiveDatabase");

        // The starting state matches the "All" choice, the login id with admin type, so a tile
        // clicked before Show uses these values.
        userSelectID = userLoginID;
        UserTypeValue = 1;
        UserType = "1";
        db=ActiveDatabase;
        // Server address and credentials come from string resources and feed connBuild's URL.
        ip=getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        // The up arrow is handled by onSupportNavigateUp, which acts as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A null or non-numeric AdminUser extra makes parseInt throw NumberFormatException at this
        // point.
        AdminUserValue=Integer.parseInt(AdminUser);
        FoName=findViewById(R.id.FoName);
        show=findViewById(R.id.show);
        // Initial labels. The grid has no adapter until the first Show run completes, so these
        // only fix the tile order.
        panelNames = new String[] {"Gun Licence Pending",
                "P.V. Pending",
                "Pending Advance",
                "Unit Agreement Expiry",
                "Pending Feedback Form",
                "Outstanding",
                "TurnOut Report",
                "Unit Visit Report",
                "Shortage Report",
                "Recruitment Report",

        };
        panelImages = new int[] { R.drawable.gunlicence,
                R.drawable.pvpending,
                R.drawable.advancededuction,
                R.drawable.unitaggrement,
                R.drawable.pendingfeedbackform,
                R.drawable.outstanding,
                R.drawable.turnout,
                R.drawable.unitvisitreport,
                R.drawable.shortagereport,
                R.drawable.requitmentreport


        };

        // Allocated with null entries; each Show run replaces both arrays.
        ListMenuTag = new String[10];
        ListValue = new String[10];
        // Runs on the UI thread. connBuild's permit-all StrictMode policy is what lets its network
        // calls run here.
        DatabaseFetchvalue();
        // Must be assigned before the item-click listener below is attached to it.
        gridView = (GridView) findViewById(R.id.gridview);

        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not cancelable, so the user waits until onPostExecute dismisses it.
                progressDialog = new ProgressDialog(MyStatus_Admin.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setTitle("Status");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                // doInBackground does all database work off the UI thread. onPostExecute runs back
                // on the UI thread to bind the adapter.
                new AsyncTask<Void, Void, Void>(){
                    @Override
                    protected Void doInBackground(Void... params) {
                        String FONAME="",UserTypeSelect="";
                        // New arrays on each run, with every value reset to an empty string. A
                        // panel whose query returns no row therefore shows blank rather than a
                        // stale or null value.
                        ListMenuTag = new String[10];
                        ListValue = new String[10];
                        ListMenuTag[0]="Gun Licence Pending";
                        ListMenuTag[1]="P.V. Pending";
                        ListMenuTag[2]="Pending Advance";
                        ListMenuTag[3]="Unit Agreement Expiry";
                        ListMenuTag[4]="Pending Feedback Form";
                        ListMenuTag[5]="Outstanding";
                        ListMenuTag[6]= "TurnOut Report";
                        ListMenuTag[7]= "Unit Visit Report";
                        ListMenuTag[8]= "Shortage Report";
                        ListMenuTag[9]= "Recruitment Report";

                        ListValue[0]= "";
                        ListValue[1]= "";
                        ListValue[2]= "";
                        ListValue[3]= "";
                        ListValue[4]= "";
                        ListValue[5]= "";
                        ListValue[6]= "";
                        ListValue[7]= "";
                        ListValue[8]= "";
                        ListValue[9]= "";

                        try {

                            // A new connection is opened for each Show press and closed after the
                            // last query.
                            Connection con=connBuild();
                            if (con == null) {
                                // A Toast has to be posted from the UI thread, so it is sent
                                // through runOnUiThread from this background thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                                    }
                                });}
                            else {

                                // "All" means the region-wide admin view for the logged-in user,
                                // so no lookup is needed.
                                if(FoName.getSelectedItem().toString().equals("All")){
                                    userSelectID = userLoginID;
                                    UserType = "1";
                                    UserTypeValue = Integer.parseInt(UserType);
                                    // The same ten labels and icons are reassigned in this order.
                                    // Tile positions must stay aligned with the click mapping
                                    // below.
                                    panelNames= new String[] {

                                            "Gun Licence Pending",
                                            "P.V. Pending",
                                            "Pending Advance",
                                            "Unit Agreement Expiry",
                                            "Pending Feedback Form",
                                            "Outstanding",
                                            "TurnOut Report",
                                            "Unit Visit Report",
                                            "Shortage Report",
                                            "Recruitment Report"
                                    };
                                    panelImages = new int[] {
                                            R.drawable.gunlicence,
                                            R.drawable.pvpending,
                                            R.drawable.advancededuction,
                                            R.drawable.unitaggrement,
                                            R.drawable.pendingfeedbackform,
                                            R.drawable.outstanding,
                                            R.drawable.turnout,
                                            R.drawable.unitvisitreport,
                                            R.drawable.shortagereport,
                                            R.drawable.requitmentreport


                                    };




                                }else{
                                    // Resolve the selected FO's id and user type (1 = Admin, 2 = Supervisor, 0 = other)
                                    PreparedStatement pst = con.prepareStatement("Select RefNo," +
                                            "CASE WHEN ISNULL(AndroidUserType,'')='Admin' then 1  WHEN ISNULL(AndroidUserType,'')='Supervisor' THEN 2 ELSE 0 END as AdminUser" +
                                            " From EmployeeMaster Where GuardName + REPLICATE('.',3 ) + uid=?");
                                    // The spinner text is compared against GuardName followed by
                                    // three dots and uid. The list entries must carry that same
                                    // combined form to match a row.
                                    pst.setString(1, FoName.getSelectedItem().toString());
                                    ResultSet rs = pst.executeQuery();
                                    // If no row matches, FONAME and UserTypeSelect stay empty.
                                    // parseInt("") below then throws, and the outer catch leaves
                                    // the remaining values empty.
                                    if (rs.next()) {
                                        FONAME = rs.getString("RefNo");
                                        UserTypeSelect = rs.getString("AdminUser");
                                    }
                                    // The resolved RefNo becomes the id for every query below and
                                    // for later tile clicks.
                                    userSelectID=FONAME;
                                    UserType=UserTypeSelect;
                                    // Example: a Supervisor row gives "2", so UserTypeValue is 2
                                    // and the supervisor procedures run.
                                    UserTypeValue = Integer.parseInt(UserType);
                                    panelNames= new String[] {

                                            "Gun Licence Pending",
                                            "P.V. Pending",
                                            "Pending Advance",
                                            "Unit Agreement Expiry",
                                            "Pending Feedback Form",
                                            "Outstanding",
                                            "TurnOut Report",
                                            "Unit Visit Report",
                                            "Shortage Report",
                                            "Recruitment Report"
                                    };
                                    panelImages = new int[] {
                                            R.drawable.gunlicence,
                                            R.drawable.pvpending,
                                            R.drawable.advancededuction,
                                            R.drawable.unitaggrement,
                                            R.drawable.pendingfeedbackform,
                                            R.drawable.outstanding,
                                            R.drawable.turnout,
                                            R.drawable.unitvisitreport,
                                            R.drawable.shortagereport,
                                            R.drawable.requitmentreport

                                    };
                                }

                                // Gun licence check: type 1 runs the admin procedure and every
                                // other type runs the supervisor one. The procedure is executed
                                // first and the count is read afterwards from GunLicExpire_App, so
                                // the count reflects the table after the procedure has run.
                                String GunLicence="Exec PROC_GunLicExpire_Admin_App ";
                                if(UserTypeValue==1){
                                    // Example: regionID "3" and userSelectID "15" produce "Exec
                                    // PROC_GunLicExpire_Admin_App 3,15". parseInt also stops
                                    // non-numeric text from reaching the SQL.
                                    GunLicence="Exec PROC_GunLicExpire_Admin_App "+Integer.parseInt(regionID)+","+Integer.parseInt(userSelectID) ;
                                }else {
                                    GunLicence="Exec PROC_GunLicExpire_Supervisor_App "+Integer.parseInt(regionID)+","+Integer.parseInt(userSelectID) ;
                                }
                                con.createStatement().executeUpdate(GunLicence);
                                PreparedStatement pst= con.prepareStatement("Select COUNT(foid) as Qty from GunLicExpire_App");
                                ResultSet rs= pst.executeQuery();
                                // COUNT returns a single row, so the loop stores one value in slot
                                // 0.
                                while(rs.next()) {
                                    ListValue[0] = rs.getString("Qty");
                                }



                                String PVPending="";
                                // Type 0 reads the per-user view filtered by region and officer.
                                // Type 2 runs the supervisor procedure. Any other type reads the
                                // admin view filtered by region only.
                                if(UserTypeValue==0){
                                    PVPending="select Isnull(Qty,0) as Qty from MyStatus_PV_Pending_User Where RegionID="+Integer.parseInt(regionID)+" And FOID="+Integer.parseInt(userSelectID);

                                }else if(UserTypeValue==2){
                                    PVPending="Exec MyStatus_PV_Pending_Supervisor "+Integer.parseInt(regionID)+","+Integer.parseInt(userSelectID) ;
                                } else{
                                    PVPending="Select Isnull(Qty,0) as Qty from MyStatus_PV_Pending_Admin Where RegionID="+Integer.parseInt(regionID);

                                }
                                pst= con.prepareStatement(PVPending);
                                rs= pst.executeQuery();
                                // If no row comes back, slot 1 keeps its empty string.
                                while(rs.next()) {

                                    ListValue[1] = rs.getString("Qty");
                                }

                                String PendingAdvance="";
                                if(UserTypeValue==0){
                                    // This Sum has no Isnull wrapper. When nothing matches, the
                                    // column is SQL NULL and getString returns null for slot 2.
                                    PendingAdvance="select Sum(Balance) as Balance from MyStatus_PendingAdvance_User Where RegionID="+Integer.parseInt(regionID)+" And FOID="+Integer.parseInt(userSelectID);

                                }else if(UserTypeValue==2){
                                    PendingAdvance="Exec MyStatus_PendingAdvance_Supervisor "+Integer.parseInt(regionID)+","+Integer.parseInt(userSelectID) ;
                                } else{
                                    PendingAdvance="Select Sum(Balance) as Balance from MyStatus_PendingAdvance_Admin Where RegionID="+Integer.parseInt(regionID);

                                }
                                pst= con.prepareStatement(PendingAdvance);
                                rs= pst.executeQuery();
                                while(rs.next()) {
                                    ListValue[2] = rs.getString("Balance");
                                }



                                // Same pattern as the gun licence block: admin or supervisor
                                // procedure first, then a count from the table it leaves behind.
                                String UnitAggrementExpire="Exec PROC_UnitAggrementExpire_Admin_App " ;
                                if(UserTypeValue==1){
                                    UnitAggrementExpire="Exec PROC_UnitAggrementExpire_Admin_App "+Integer.parseInt(regionID)+","+Integer.parseInt(userSelectID) ;
                                }else {
                                    UnitAggrementExpire="Exec PROC_UnitAggrementExpire_Supervisor_App "+Integer.parseInt(regionID)+","+Integer.parseInt(userSelectID) ;
                                }
                                con.createStatement().executeUpdate(UnitAggrementExpire);

                                // COUNT on the foid column counts only rows with a non-null FOID.
                                // The left join keeps every expiry row whether or not an employee
                                // matches.
                                pst= con.prepareStatement("Select COUNT(UnitAggrementExpire_App.foid) as Qty from UnitAggrementExpire_App Left Join EmployeeMaster FO On UnitAggrementExpire_App.FOID=FO.RefNo");
                                rs= pst.executeQuery();
                                while(rs.next()) {
                                    ListValue[3] = rs.getString("Qty");
                                }



                                // All three branches call a procedure with region and officer ids,
                                // and every one is read through a column named Total.
                                String FeedbackForm="";
                                if(UserTypeValue==0){
                                    FeedbackForm="Exec MyStatus_PendingFeedbackForm_User "+Integer.parseInt(regionID)+","+Integer.parseInt(userSelectID) ;
                                }else if(UserTypeValue==2){
                                    FeedbackForm="Exec MyStatus_PendingFeedbackForm_Supervisor "+Integer.parseInt(regionID)+","+Integer.parseInt(userSelectID) ;
                                } else{
                                    FeedbackForm="Exec MyStatus_PendingFeedbackForm_Admin "+Integer.parseInt(regionID)+","+Integer.parseInt(userSelectID) ;

                                }

                                pst= con.prepareStatement(FeedbackForm);
                                rs= pst.executeQuery();

                                while(rs.next()) {
                                    ListValue[4] = rs.getString("Total");
                                }

                                String Outstanding="";

                                // The per-user branch matches ISNULL(FOID,0), so rows with no
                                // officer count toward id 0. The admin branch reads the same view
                                // without an officer filter.
                                if(UserTypeValue==0){
                                    Outstanding="Select ISNULL(Convert(numeric(18,2),Sum(Outstanding)),0) As Outstanding From MyStatus_Outstanding_User where RegionID="+Integer.parseInt(regionID)+" And ISNULL(FOID,0)= "+Integer.parseInt(userSelectID);
                                }else if(UserTypeValue==2){
                                    Outstanding="Exec MyStatus_Outstanding_Supervisor "+Integer.parseInt(regionID)+","+Integer.parseInt(userSelectID) ;
                                } else{
                                    // ISNULL with the numeric(18,2) conversion gives a two-decimal
                                    // figure, for example a sum of 1234.5 shows as "1234.50", and
                                    // 0 when no row matches.
                                    Outstanding="Select ISNULL(Convert(numeric(18,2),Sum(Outstanding)),0) As Outstanding From MyStatus_Outstanding_User where RegionID="+Integer.parseInt(regionID);

                                }
                                pst= con.prepareStatement(Outstanding);
                                rs= pst.executeQuery();
                                while(rs.next()) {
                                    ListValue[5] = rs.getString("Outstanding");

                                }


                                con.close();

                            }
                        }catch (Exception ex) {
                            // Any SQL or parse failure ends the work here. The task still returns
                            // normally, so onPostExecute shows whatever slots were filled before
                            // the failure.
                            Log.e("Error", ex.getMessage());

                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // Runs whether or not the background work succeeded.
                        progressDialog.dismiss();
                        gridView = (GridView) findViewById(R.id.gridview);
                        // A new adapter reads the panelNames, panelImages and ListValue as they
                        // stand after this run.
                        CustomAdapter adapter = new CustomAdapter();
                        gridView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    }
                }.execute();


            }
        });

        // The position maps to a destination activity by tile order. Every branch forwards
        // userSelectID, regionID, UserType and ActiveDatabase; before any Show run these are the
        // login id and "1".
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, android.view.View view, int i, long l) {
                    if (i == 0) {
                        Intent intent = new Intent(getApplicationContext(),
                                GunLicenceExpiryList_FO.class);
                        intent.putExtra("userLoginID", userSelectID);
                        intent.putExtra("regionID", regionID);
                        intent.putExtra("AdminUser", UserType);
                        intent.putExtra("ActiveDatabase", ActiveDatabase);
                        startActivity(intent);
                    } else if (i == 1) {
                        Intent intent = new Intent(getApplicationContext(),
                                PVPending_FO.class);
                        intent.putExtra("userLoginID", userSelectID);
                        intent.putExtra("regionID", regionID);
                        intent.putExtra("AdminUser", UserType);
                        intent.putExtra("ActiveDatabase", ActiveDatabase);
                        startActivity(intent);
                    } else if (i == 2) {
                        Intent intent = new Intent(getApplicationContext(),
                                PendingAdvance_FO.class);
                        intent.putExtra("userLoginID", userSelectID);
                        intent.putExtra("regionID", regionID);
                        intent.putExtra("AdminUser", UserType);
                        intent.putExtra("ActiveDatabase", ActiveDatabase);

                        startActivity(intent);
                    } else if (i == 3) {
                        Intent intent = new Intent(getApplicationContext(),
                                UnitAggrementExpiry_FO.class);
                        intent.putExtra("userLoginID", userSelectID);
                        intent.putExtra("regionID", regionID);
                        intent.putExtra("AdminUser", UserType);
                        intent.putExtra("ActiveDatabase", ActiveDatabase);
                        startActivity(intent);
                    } else if (i == 4) {
                        Intent intent = new Intent(getApplicationContext(),
                                Pending_Feedback_form.class);
                        intent.putExtra("userLoginID", userSelectID);
                        intent.putExtra("regionID", regionID);
                        intent.putExtra("AdminUser", UserType);
                        intent.putExtra("ActiveDatabase", ActiveDatabase);
                        startActivity(intent);
                    } else if (i == 5) {
                        Intent intent = new Intent(getApplicationContext(),
                                Outstanding_FoList.class);
                        intent.putExtra("userLoginID", userSelectID);
                        intent.putExtra("regionID", regionID);
                        intent.putExtra("AdminUser", UserType);
                        intent.putExtra("ActiveDatabase", ActiveDatabase);
                        startActivity(intent);
                    }
                    else if (i == 6) {
                        // Tiles 6 to 9 have no count on the grid and only open their report
                        // screens.
                        Intent intent = new Intent(getApplicationContext(),
                                Turnout_FoList.class);
                        intent.putExtra("userLoginID", userSelectID);
                        intent.putExtra("regionID", regionID);
                        intent.putExtra("AdminUser", UserType);
                        intent.putExtra("ActiveDatabase", ActiveDatabase);
                        startActivity(intent);
                    }else if (i == 7) {
                        Intent intent = new Intent(getApplicationContext(),
                                unitvisite_report_dateselection.class);
                        intent.putExtra("userLoginID", userSelectID);
                        intent.putExtra("regionID", regionID);
                        intent.putExtra("AdminUser", UserType);
                        intent.putExtra("ActiveDatabase", ActiveDatabase);
                        startActivity(intent);
                    } else if (i == 8) {
                        Intent intent = new Intent(getApplicationContext(),
                                OccuranceReport_FO_List.class);
                        intent.putExtra("userLoginID", userSelectID);
                        intent.putExtra("regionID", regionID);
                        intent.putExtra("AdminUser", UserType);
                        intent.putExtra("ActiveDatabase", ActiveDatabase);
                        startActivity(intent);
                    }   else if (i == 9) {
                        Intent intent = new Intent(getApplicationContext(),
                                RequitmentReport_FO_List.class);
                        intent.putExtra("userLoginID", userSelectID);
                        intent.putExtra("regionID", regionID);
                        intent.putExtra("AdminUser", UserType);
                        intent.putExtra("ActiveDatabase", ActiveDatabase);
                        startActivity(intent);
                    }

                }

            });

        }


    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    /**
     * Builds each tile from the outer activity's panelNames, panelImages and ListValue, so it sees
     * whatever the last Show run stored.
     */
    private class CustomAdapter extends BaseAdapter{


        @Override
        public int getCount() {
            // panelNames must be at least this long, or getView goes out of bounds.
            return panelImages.length;
        }

        @Override
        public Object getItem(int position) {
            // Clicks are handled by position in the item listener, so no item object or id is
            // needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Opens a jTDS connection from the outer activity's ip, db, un and pass fields, the same
         * way connBuild does.
         */
        public Connection connBuild1() {



            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            Connection con = null;
            String ConnectionURL = null;
            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                ConnectionURL = "jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db + ";user=" + un + ";password=" + pass + ";";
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
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A fresh row_data3 view is inflated for every position.
            View gridView = getLayoutInflater().inflate(R.layout.row_data3, null);
            TextView name = (TextView) gridView.findViewById(R.id.fruits);
            TextView Description = (TextView) gridView.findViewById(R.id.fruitsDesc);
            ImageView image = (ImageView) gridView.findViewById(R.id.images);

            name.setText(panelNames[i]);
            image.setImageResource(panelImages[i]);
            // Cleared first, so tiles whose titles match none of the branches below keep an empty
            // description.
            Description.setText("");
            // The title picks the slot. For example, position 5 has the title "Outstanding" and
            // shows ListValue[5].
            if(panelNames[i].equals("Gun Licence Pending")) {
                Description.setText(ListValue[0]);
            }
            else if(panelNames[i].equals("P.V. Pending")) {
                Description.setText(ListValue[1]);
            }else if(panelNames[i].equals("Pending Advance")) {
                Description.setText(ListValue[2]);
            }else if(panelNames[i].equals("Unit Agreement Expiry")) {
                Description.setText(ListValue[3]);
            }else if(panelNames[i].equals("Pending Feedback Form")) {
                Description.setText(ListValue[4]);
            }else if(panelNames[i].equals("Outstanding")) {
                Description.setText(ListValue[5]);
            }

            return gridView;
        }
    }
    /**
     * Sets a permit-all StrictMode thread policy so network calls are allowed on the calling
     * thread. It then loads the jTDS driver and connects. Every failure is logged and null is
     * returned, and callers check for null to show "Network Error!!".
     */
    @SuppressLint("NewApi")
    public Connection connBuild() {


        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection con = null;
        String ConnectionURL = null;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            // The URL carries server, database name, user and password as semicolon-separated jTDS
            // properties.
            ConnectionURL = "jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db + ";user=" + un + ";password=" + pass + ";";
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
     * Fills the officer spinner with "All" followed by each GuardName returned by PROC_FOList for
     * the region, then selects "All".
     */
    public void DatabaseFetchvalue(){
        try {
            Connection con=connBuild();
            if (con == null) {
                // Called from onCreate on the UI thread, so the Toast can be shown directly.
                Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();}
            else {
                PreparedStatement pst= con.prepareStatement("Exec PROC_FOList "+Integer.parseInt(regionID));
                ResultSet rs= pst.executeQuery();
                List<String> list = new ArrayList<>();
                // "All" goes first; the Show task checks for this exact text to choose the
                // region-wide view.
                list.add("All");
                while(rs.next()) {
                    list.add(rs.getString("GuardName"));
                }

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, list);
                dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                FoName.setAdapter(dataAdapter);
                // "All" was added first, so getPosition returns 0 here.
                FoName.setSelection(((ArrayAdapter) FoName.getAdapter()).getPosition("All"));

                con.close();
            }
        }catch (Exception ex)
        {
            // On failure the spinner is left without an adapter, so it has no selected item.
            Log.e("Error",ex.getMessage());
        }
    }
}
