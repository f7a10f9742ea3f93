/*
 * Shows a grid of ten status tiles for the signed-in user and fills the first six with figures
 * read from a SQL Server database. The four intent extras set the login, region, role level and
 * database name. Pressing the show button starts a background task that opens a jTDS connection
 * through connBuild, runs role-specific procedures and queries, and writes the results into
 * ListValue. On the UI thread the task then builds a CustomAdapter, which reads panelNames,
 * panelImages and ListValue by position. Tapping a tile opens the matching detail screen and
 * forwards the same four extras.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MyStatus extends AppCompatActivity {
    String [] ListMenuTag;
    /**
     * Holds one display string per tile. A load fills indexes 0 to 5 from the database, and
     * indexes 6 to 9 stay as empty strings.
     */
    String [] ListValue;
    String ActiveDatabase="";
    /**
     * ip, un and pass come from string resources, while db comes from the ActiveDatabase intent
     * extra, so connBuild uses whatever database the calling screen chose.
     */
    String ip, db, un, pass;
    String userLoginID,regionID;
    String AdminUser;

    String[] panelNames;
    int[] panelImages;
    GridView gridView;
    Intent intent;
    ProgressDialog progressDialog;
    Button show;
    /**
     * Role level parsed from the AdminUser extra and used to pick each query: 0 gives per-user
     * rows, 2 runs supervisor procedures, and 1 (or, for most panels, any other non-zero value)
     * selects the admin or region-wide variant.
     */
    int AdminUserValue=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_status);
        intent=getIntent();
        userLoginID=getIntent().getStringExtra("userLoginID");
        regionID=getIntent().getStringExtra("regionID");
        AdminUser=getIntent().getStringExtra("AdminUser");
        ActiveDatabase=getIntent().getStringExtra("ActiveDatabase");
        db=ActiveDatabase;

        ip=getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The AdminUser extra must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException on null or non-numeric text and onCreate would stop here.
        AdminUserValue=Integer.parseInt(AdminUser);
        show=findViewById(R.id.show);
        // Index order matters: the click chain below maps positions 0 to 9 to screens, and getView
        // matches these exact label strings to ListValue slots, so a rename or reorder has to be
        // mirrored in both places.
        panelNames = new String[]{"Gun Licence Pending","P.V. Pending","Pending Advance",
                "Unit Agreement Expiry","Pending Feedback Form","Outstanding",
                "TurnOut Report","Unit Visit Report","Shortage Report","Recruitment Report"};
        panelImages = new int[]{R.drawable.gunlicence,R.drawable.pvpending,
                R.drawable.advancededuction,R.drawable.unitaggrement,
                R.drawable.pendingfeedbackform,R.drawable.outstanding,R.drawable.turnout,
                R.drawable.unitvisitreport,R.drawable.shortagereport,R.drawable.requitmentreport};
        // These arrays are replaced by fresh ones at the start of every load, so these first
        // instances are only placeholders until the task runs.
        ListMenuTag=new String[10];
        ListValue=new String[10];
        gridView=(GridView)findViewById(R.id.gridview);
        // Each press shows a blocking spinner and then runs one LoadData task; onPostExecute hides
        // the button, so in practice a load runs once per activity instance.
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = new ProgressDialog(MyStatus.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setTitle("Status");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                // Making the dialog non-cancelable keeps the user on this screen until
                // onPostExecute dismisses it.
                progressDialog.setCancelable(false);
                //Get All data from database then Show To Status In Gridview..
                class LoadData extends AsyncTask<Void,Void,Void>{

                    @Override
                    protected Void doInBackground(Void... voids) {
                        ListMenuTag=new String[10];
                        ListValue=new String[10];

                        ListMenuTag[0]="Gun Licence Pending";
                        ListMenuTag[1]="P.V. Pending";
                        ListMenuTag[2]="Pending Advance";
                        ListMenuTag[3]="Unit Agreement Expiry";
                        ListMenuTag[4]="Pending Feedback Form";
                        ListMenuTag[5]="Outstanding";
                        ListMenuTag[6]="TurnOut Report";
                        ListMenuTag[7]="Unit Visit Report";
                        ListMenuTag[8]="Shortage Report";
                        ListMenuTag[9]="Recruitment Report";

                        // Empty strings, not nulls, are the default, so a tile whose query fails
                        // or never runs shows blank text under its label.
                        ListValue[0]="";
                        ListValue[1]="";
                        ListValue[2]="";
                        ListValue[3]="";
                        ListValue[4]="";
                        ListValue[5]="";
                        ListValue[6]="";
                        ListValue[7]="";
                        ListValue[8]="";
                        ListValue[9]="";
                        try {
                            Connection connection= connBuild();
                            // connBuild returns null when the driver fails to load or the
                            // connection fails; the task then shows a toast and returns early, but
                            // onPostExecute still runs and shows the grid with blank figures.
                            if(connection==null)
                            {
                                // Toasts must be shown from the UI thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(),"Network Error!!",Toast.LENGTH_LONG).show();
                                    }
                                });
                                return null;
                            }
                            // Reassigns the same labels and images set in onCreate, so the adapter
                            // sees identical content either way.
                            panelNames = new String[]{"Gun Licence Pending","P.V. Pending","Pending Advance",
                                    "Unit Agreement Expiry","Pending Feedback Form","Outstanding",
                                    "TurnOut Report","Unit Visit Report","Shortage Report","Recruitment Report"};
                            panelImages = new int[]{R.drawable.gunlicence,R.drawable.pvpending,
                                    R.drawable.advancededuction,R.drawable.unitaggrement,
                                    R.drawable.pendingfeedbackform,R.drawable.outstanding,R.drawable.turnout,
                                    R.drawable.unitvisitreport,R.drawable.shortagereport,R.drawable.requitmentreport};

                            PreparedStatement ps;
                            ResultSet rs;
                            int executeResult;
                            String query;

                            // Only level 1 gets the admin procedure, and every other level,
                            // including 0, runs the supervisor procedure.
                            if(AdminUserValue==1){

                                query="Exec PROC_GunLicExpire_Admin_App "+Integer.parseInt(regionID)+","+Integer.parseInt(userLoginID);

                            }
                            else {
                                query="Exec PROC_GunLicExpire_Supervisor_App "+Integer.parseInt(regionID)+","+Integer.parseInt(userLoginID);
                            }
                            // The procedure runs before the count below reads GunLicExpire_App, so
                            // the count reflects that table's state after the procedure has
                            // finished.
                            Statement stmt1 = connection.createStatement();
                            executeResult=stmt1.executeUpdate(query);
                            //---- Setting Gun Licence Qty----
                            ps = connection.prepareStatement("Select COUNT(foid) as Qty from GunLicExpire_App");
                            rs = ps.executeQuery();
                            // COUNT yields one row, so the loop runs once; with several rows the
                            // last row's value would be the one kept.
                            while (rs.next()){
                                ListValue[0]=rs.getString("Qty");
                            }

                            //---- Setting PV Pending Qty----
                            if(AdminUserValue==0){
                                query="select Isnull(Qty,0) as Qty from MyStatus_PV_Pending_User Where RegionID="+Integer.parseInt(regionID)+" And FOID="+Integer.parseInt(userLoginID);
                            }
                            else if(AdminUserValue==2){
                                query="Exec MyStatus_PV_Pending_Supervisor "+Integer.parseInt(regionID)+","+Integer.parseInt(userLoginID);

                            }
                            else{
                                query="Select Isnull(Qty,0) as Qty from MyStatus_PV_Pending_Admin Where RegionID="+Integer.parseInt(regionID);
                            }
                            ps = connection.prepareStatement(query);
                            rs = ps.executeQuery();
                            while (rs.next()){
                                ListValue[1]=rs.getString("Qty");
                            }
                            //---- Setting Pending Advance----
                            if(AdminUserValue==0){
                                query="select Sum(Balance) as Balance from MyStatus_PendingAdvance_User Where RegionID="+Integer.parseInt(regionID)+" And FOID="+Integer.parseInt(userLoginID);
                            }
                            else if(AdminUserValue==2){
                                query="Exec MyStatus_PendingAdvance_Supervisor "+Integer.parseInt(regionID)+","+Integer.parseInt(userLoginID);
                            }
                            else{
                                query="Select Sum(Balance) as Balance from MyStatus_PendingAdvance_Admin Where RegionID="+Integer.parseInt(regionID);
                            }
                            ps = connection.prepareStatement(query);
                            rs = ps.executeQuery();
                            while (rs.next()){
                                ListValue[2]=rs.getString("Balance");
                            }
                            //-----Setting Unit Agreement Expiry Qty----
                            query="Exec PROC_UnitAggrementExpire_Supervisor_App "+Integer.parseInt(regionID)+","+Integer.parseInt(userLoginID);
                            if(AdminUserValue==1){
                                query="Exec PROC_UnitAggrementExpire_Admin_App "+Integer.parseInt(regionID)+","+Integer.parseInt(userLoginID);
                            }
                            Statement stmt = connection.createStatement();
                            executeResult=stmt.executeUpdate(query);

                            // The count reads UnitAggrementExpire_App right after the procedure
                            // above has run, following the same run-then-count pattern as the gun
                            // licence panel.
                            ps = connection.prepareStatement("Select COUNT(UnitAggrementExpire_App.foid) as Qty from UnitAggrementExpire_App Left Join EmployeeMaster FO On UnitAggrementExpire_App.FOID=FO.RefNo");
                            rs = ps.executeQuery();
                            while (rs.next()){
                                ListValue[3]=rs.getString("Qty");
                            }
                            //---Setting Pending Feedback Form Qty----
                            query="Exec MyStatus_PendingFeedbackForm_User "+Integer.parseInt(regionID)+","+Integer.parseInt(userLoginID);
                            if(AdminUserValue==2){
                                query="Exec MyStatus_PendingFeedbackForm_Supervisor "+Integer.parseInt(regionID)+","+Integer.parseInt(userLoginID);
                            }
                            else if(AdminUserValue!=0){
                                query="Exec MyStatus_PendingFeedbackForm_Admin "+Integer.parseInt(regionID)+","+Integer.parseInt(userLoginID);
                            }

                            ps = connection.prepareStatement(query);

                            rs = ps.executeQuery();
                            // The "0" starting value stays local: if the query returns no rows,
                            // ListValue[4] keeps its empty default and does not become "0".
                            String QtyFeedbackFormPending="0";
                            while (rs.next()){
                                QtyFeedbackFormPending=rs.getString("Total");
                                ListValue[4]=QtyFeedbackFormPending;
                            }
                            //---Setting Outstanding----
                            query="Select ISNULL(Convert(numeric(18,2),Sum(Outstanding)),0) As Outstanding From MyStatus_Outstanding_User where RegionID="+Integer.parseInt(regionID)+" And ISNULL(FOID,0)= "+Integer.parseInt(userLoginID);
                            if(AdminUserValue==2) {
                                query="Exec MyStatus_Outstanding_Supervisor "+Integer.parseInt(regionID)+","+Integer.parseInt(userLoginID);
                            }
                            else if(AdminUserValue!=0){
                                query="Select ISNULL(Convert(numeric(18,2),Sum(Outstanding)),0) As Outstanding From MyStatus_Outstanding_User where RegionID="+Integer.parseInt(regionID);
                            }
                            ps = connection.prepareStatement(query);
                            rs = ps.executeQuery();
                            String QtyOutstanding="0";
                            while (rs.next()){
                                QtyOutstanding=rs.getString("Outstanding");
                                ListValue[5]=QtyOutstanding;
                            }

                            // Reached only when every query above succeeds; an exception jumps
                            // straight to the catch block.
                            connection.close();



                        } catch (Exception ex) {
                            // Any failure is logged, and slots filled before the failing query
                            // keep their values while later slots stay empty.
                            Log.e("Error", ex.getMessage());

                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                       // Runs on the UI thread after doInBackground returns, including the early
                       // return on a failed connection, so the dialog is dismissed in every case
                       // that reaches here.
                       progressDialog.dismiss();
                       // Hiding the button stops a second press, which would otherwise start
                       // another task against the same shared arrays.
                       show.setVisibility(View.INVISIBLE);
                        gridView=(GridView)findViewById(R.id.gridview);
                        // A new adapter is built each time so it picks up the arrays that the
                        // background step has just replaced.
                        BaseAdapter customAdapter=new CustomAdapter();
                        gridView.setAdapter(customAdapter);
                        customAdapter.notifyDataSetChanged();
                    }
                }
                LoadData load=new LoadData();
                load.execute();
            }
        });

        //Navigation.....
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions outside 0 to 9 match no branch and do nothing; getCount returns
                // panelImages.length, which is 10, so the grid yields only valid positions.
                if(position==0){
                    //Navigate Class
                    Intent intent=new Intent(getApplicationContext(),GunLicenceExpiryList_FO.class);
                    intent.putExtra("userLoginID",userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase",ActiveDatabase);
                    startActivity(intent);
                }
                else if(position==1){
                    //Navigate Class
                    Intent intent=new Intent(getApplicationContext(),PVPending_FO.class);
                    intent.putExtra("userLoginID",userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase",ActiveDatabase);
                    startActivity(intent);
                }
                else if(position==2){
                    //Navigate Class
                    Intent intent=new Intent(getApplicationContext(),PendingAdvance_FO.class);
                    intent.putExtra("userLoginID",userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase",ActiveDatabase);
                    startActivity(intent);
                }
                else if(position==3){
                    //Navigate Class
                    Intent intent=new Intent(getApplicationContext(),UnitAggrementExpiry_FO.class);
                    intent.putExtra("userLoginID",userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase",ActiveDatabase);
                    startActivity(intent);
                }
                else if(position==4){
                    //Navigate Class
                    Intent intent=new Intent(getApplicationContext(),Pending_Feedback_form.class);
                    intent.putExtra("userLoginID",userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase",ActiveDatabase);
                    startActivity(intent);
                }
                else if(position==5){
                    //Navigate Class
                    Intent intent=new Intent(getApplicationContext(),Outstanding_FoList.class);
                    intent.putExtra("userLoginID",userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase",ActiveDatabase);
                    startActivity(intent);
                }
                else if(position==6){
                    //Navigate Class
                    Intent intent=new Intent(getApplicationContext(),Turnout_FoList.class);
                    intent.putExtra("userLoginID",userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase",ActiveDatabase);
                    startActivity(intent);

                }
                else if(position==7){
                    //Navigate Class
                    Intent intent=new Intent(getApplicationContext(),unitvisite_report_dateselection.class);
                    intent.putExtra("userLoginID",userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase",ActiveDatabase);
                    startActivity(intent);
                }
                else if(position==8){
                    //Navigate Class
                    Intent intent=new Intent(getApplicationContext(),OccuranceReport_FO_List.class);
                    intent.putExtra("userLoginID",userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase",ActiveDatabase);
                    startActivity(intent);
                }
                else if(position==9){
                    //Navigate Class
                    Intent intent=new Intent(getApplicationContext(),RequitmentReport_FO_List.class);
                    intent.putExtra("userLoginID",userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase",ActiveDatabase);
                    startActivity(intent);
                }
            }
        });

    }


    @Override
    public boolean onSupportNavigateUp() {
        // Makes the action-bar up arrow, enabled in onCreate, behave exactly like the back button.
        onBackPressed();
        return true;
    }
    @SuppressLint("NewApi")
    public Connection connBuild() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        java.sql.Connection conn = null;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            conn = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db + ";user=" + un + ";password=" + pass + ";");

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
     * Builds one tile per panel; getItem and getItemId return placeholders because the click
     * listener works from the position alone.
     */
    private class CustomAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return panelImages.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        /**
         * Follows the same steps as connBuild, reading the outer activity's connection fields, and
         * likewise returns null on any failure.
         */
        public Connection connBuild1() {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            java.sql.Connection conn = null;
            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver");
                conn = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db + ";user=" + un + ";password=" + pass + ";");

            } catch (SQLException se) {
                Log.e("Error", se.getMessage());

            } catch (ClassNotFoundException e) {
                Log.e("Error", e.getMessage());

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
            }
            return conn;
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            //here inflate layout file using layout inflater

            view=getLayoutInflater().inflate(R.layout.row_data3,null);
            TextView tname=(TextView)view.findViewById(R.id.fruits);
            TextView tdesc=(TextView)view.findViewById(R.id.fruitsDesc);
            ImageView iamages=(ImageView)view.findViewById(R.id.images);
            tname.setText(panelNames[position]);
            iamages.setImageResource(panelImages[position]);
            // Cleared first so that the four tiles with no matching branch below (TurnOut, Unit
            // Visit, Shortage and Recruitment) show no figure.
            tdesc.setText("");
            // Matching is by exact label text, so each string here must equal its entry in
            // panelNames, or that tile shows no value.
            if(panelNames[position].equals("Gun Licence Pending")){
                //--Setting Gun Licence Pending Qty---
                tdesc.setText(ListValue[0]);
            }
            else if(panelNames[position].equals("P.V. Pending")){
                //----PV pending Qty-----
                tdesc.setText(ListValue[1]);
            }
            else if(panelNames[position].equals("Pending Advance")){
                //------Pending Advance-----
                tdesc.setText(ListValue[2]);
            }
            else if(panelNames[position].equals("Unit Agreement Expiry")){
                //******Getting Qty of Unit Agreement expriy****
                tdesc.setText(ListValue[3]);
            }
            else if(panelNames[position].equals("Pending Feedback Form")){
                //----Getting Pending Feedback Forms Qty
                tdesc.setText(ListValue[4]);
            }
            else if(panelNames[position].equals("Outstanding")){
                //-----Getting Outstanding Qty---------
                tdesc.setText(ListValue[5]);
            }
          return view;
        }
    }



}
