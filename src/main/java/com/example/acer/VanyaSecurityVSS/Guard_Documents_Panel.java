/*
 * Shows a twelve-cell grid of document types for one guard and marks the cells that already have
 * an uploaded document. On create and on each Refresh tap, DatabaseFetchvalue opens a jTDS SQL
 * Server connection through connBuild. It reads the serial numbers stored for the guard and sets
 * the matching SrlNo_ flags to "Y". A fresh CustomAdapter is then attached, so getView reads those
 * flags and swaps the icon for marked cells; the fetch must finish before the adapter is set.
 * Tapping a cell opens GuardMaster_documents with the received extras and SrlNo set to the cell
 * position plus one.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Guard_Documents_Panel extends AppCompatActivity {

    /**
     * Connection settings for connBuild: db is fixed in onCreate, while the host, user and
     * password come from string resources.
     */
    String un,pass,db,ip;
    String ActiveDatabase="";
    Connection con;

    //Uploaded document flags, "Y" when a document exists for that serial number
    String SrlNo_1="",SrlNo_2="",SrlNo_3="",SrlNo_4="",SrlNo_5="",SrlNo_6="",SrlNo_7="",SrlNo_8="",SrlNo_9="",SrlNo_10="",SrlNo_11="",SrlNo_12="",SrlNo_13="",SrlNo_14="",SrlNo_15="",SrlNo_16="";

    Intent intent;
    String AdminUser;
    String regionID,userLoginID;
    GridView gridView;
    /**
     * Must parse as an int, because DatabaseFetchvalue puts Integer.parseInt(GuardID) into its
     * query.
     */
    String GuardID;

    /**
     * Parallel arrays indexed by grid position; getCount uses panelImages.length while getView
     * indexes panelNames, so both must keep the same twelve entries.
     */
    String[] panelNames;
    int[] panelImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These extras are not used for this screen's own display; they are forwarded unchanged to
        // GuardMaster_documents on every tap.
        intent = getIntent();
        userLoginID = getIntent().getStringExtra("userLoginID");
        regionID = getIntent().getStringExtra("regionID");
        AdminUser = getIntent().getStringExtra("AdminUser");
        ActiveDatabase = getIntent().getStringExtra("ActiveDatabase");
        GuardID = getIntent().getStringExtra("GuardID");


        // The queried database is always this name; ActiveDatabase is only passed on to the next
        // screen, not used here.
        db="vanyase2_VanyaMaster";
        ip=getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        // A missing or non-numeric AdminUser extra makes parseInt throw here, before the layout is
        // set, and onCreate fails.
        int i=Integer.parseInt(AdminUser);
        //document panel names
        panelNames = new String[]{"Application Form",        "Photograph",          "Adhar Card(Front)",
                "Adhar Card(Back)",      "Pan Card",              "Bank Detail",
                "Character Certificate", "Educational Certificate", "Gun Licence(1)",
                "Gun Licence(2)",        "ExMan ID",              "Other"};

        //panel images
        panelImages = new int[]{R.drawable.recruitment,R.drawable.recruitment,R.drawable.recruitment,R.drawable.recruitment,
                R.drawable.recruitment,R.drawable.recruitment,R.drawable.recruitment,R.drawable.recruitment,
                R.drawable.recruitment,R.drawable.recruitment,R.drawable.recruitment,R.drawable.recruitment};


        // The layout must be set before the action bar and findViewById calls below, which both
        // depend on it.
        setContentView(R.layout.activity_guard__documents__panel);

        // The Up arrow this shows is handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        gridView = (GridView)findViewById(R.id.gridview);

        //Load uploaded document flags
        DatabaseFetchvalue();

        // Built after the fetch so the first getView calls already see the "Y" flags.
        CustomAdapter customAdapter = new CustomAdapter();
        gridView.setAdapter(customAdapter);


        // Every branch builds the same Intent and differs only in SrlNo, which is position + 1,
        // for example tapping "Gun Licence(1)" at position 8 sends SrlNo "9".
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(position==0){
                    Intent intent = new Intent(getApplicationContext(), GuardMaster_documents.class);

                    intent.putExtra("userLoginID", userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("GuardID",GuardID);
                    intent.putExtra("AdminUser",AdminUser);
                    // SrlNo is sent as a String, not an int, so the receiving screen reads it with
                    // getStringExtra.
                    intent.putExtra("SrlNo", "1");
                    intent.putExtra("ActiveDatabase", ActiveDatabase);

                    startActivity(intent);


                }

                //Second
                else if(position==1){
                    Intent intent = new Intent(getApplicationContext(), GuardMaster_documents.class);

                    intent.putExtra("userLoginID", userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("GuardID",GuardID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase", ActiveDatabase);
                    intent.putExtra("SrlNo", "2");
                    startActivity(intent);

                }

                //third
                else if(position==2){

                    Intent intent = new Intent(getApplicationContext(), GuardMaster_documents.class);

                    intent.putExtra("userLoginID", userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("GuardID",GuardID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase", ActiveDatabase);
                    intent.putExtra("SrlNo", "3");
                    startActivity(intent);
                }

                //fourth
                else if(position==3){
                    Intent intent = new Intent(getApplicationContext(), GuardMaster_documents.class);

                    intent.putExtra("userLoginID", userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("GuardID",GuardID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase", ActiveDatabase);
                    intent.putExtra("SrlNo", "4");
                    startActivity(intent);

                }

                //Fifth
                else if(position==4){
                    Intent intent = new Intent(getApplicationContext(), GuardMaster_documents.class);

                    intent.putExtra("userLoginID", userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("GuardID",GuardID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase", ActiveDatabase);
                    intent.putExtra("SrlNo", "5");
                    startActivity(intent);


                }

                //sixth
                else if(position==5){
                    Intent intent = new Intent(getApplicationContext(), GuardMaster_documents.class);

                    intent.putExtra("userLoginID", userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("GuardID",GuardID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase", ActiveDatabase);
                    intent.putExtra("SrlNo", "6");
                    startActivity(intent);
                }

                //seventh
                else if(position==6){

                    Intent intent = new Intent(getApplicationContext(), GuardMaster_documents.class);

                    intent.putExtra("userLoginID", userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("GuardID",GuardID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase", ActiveDatabase);
                    intent.putExtra("SrlNo", "7");
                    startActivity(intent);

                }

                //Eight
                else if(position==7){
                    Intent intent = new Intent(getApplicationContext(), GuardMaster_documents.class);

                    intent.putExtra("userLoginID", userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("GuardID",GuardID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase", ActiveDatabase);
                    intent.putExtra("SrlNo", "8");
                    startActivity(intent);


                }

                //ninth
                else if(position==8){

                    Intent intent = new Intent(getApplicationContext(), GuardMaster_documents.class);

                    intent.putExtra("userLoginID", userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("GuardID",GuardID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase", ActiveDatabase);
                    intent.putExtra("SrlNo", "9");
                    startActivity(intent);
                }

                //Tenth
                else if(position==9){
                    Intent intent = new Intent(getApplicationContext(), GuardMaster_documents.class);

                    intent.putExtra("userLoginID", userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("GuardID",GuardID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase", ActiveDatabase);
                    intent.putExtra("SrlNo", "10");
                    startActivity(intent);

                }

                //Eleventh
                else if(position==10){
                    Intent intent = new Intent(getApplicationContext(), GuardMaster_documents.class);

                    intent.putExtra("userLoginID", userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("GuardID",GuardID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase", ActiveDatabase);
                    intent.putExtra("SrlNo", "11");
                    startActivity(intent);
                }

                //Twelveth
                else if(position==11){

                    Intent intent = new Intent(getApplicationContext(), GuardMaster_documents.class);

                    intent.putExtra("userLoginID", userLoginID);
                    intent.putExtra("regionID",regionID);
                    intent.putExtra("GuardID",GuardID);
                    intent.putExtra("AdminUser",AdminUser);
                    intent.putExtra("ActiveDatabase", ActiveDatabase);
                    intent.putExtra("SrlNo", "12");
                    startActivity(intent);

                }




            }
        });

    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like Back, returning to the previous screen rather than a fixed
        // parent.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the single refresh item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.refresh_actionbar, menu);
        return true;
    }

    //Refresh-Option
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id=item.getItemId();

        // Refresh repeats the onCreate sequence: reset and reload the flags, then attach a new
        // adapter so every cell is redrawn with them.
        if (id==R.id.refresh){

            DatabaseFetchvalue();

            CustomAdapter customAdapter = new CustomAdapter();

            gridView.setAdapter(customAdapter);

            // This toast appears after every refresh, including one where DatabaseFetchvalue
            // already showed "Network Error!!".
            Toast.makeText(getApplicationContext(),"List Updated Successfully..", Toast.LENGTH_LONG).show();
        }



        // Other items, such as the home button, fall through to the superclass handling.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Clears the twelve flags, then sets to "Y" the flag for each serial number returned for this
     * guard. A null connection shows a network toast, and any exception is logged. In both cases
     * the adapter later shows the flags as they were left.
     */
    public void DatabaseFetchvalue(){

        try {

            // Local variable, separate from the con field; a new connection is opened on each
            // fetch.
            Connection con = connBuild();

            // Flags are cleared before the null check, so a failed refresh shows every cell with
            // the default icon instead of stale marks.
            SrlNo_1=""; SrlNo_2=""; SrlNo_3=""; SrlNo_4=""; SrlNo_5=""; SrlNo_6="";
            SrlNo_7=""; SrlNo_8=""; SrlNo_9=""; SrlNo_10=""; SrlNo_11=""; SrlNo_12="";

            if (con==null){

                Toast.makeText(getApplicationContext(),"Network Error!!", Toast.LENGTH_LONG).show();

            }

            else {

                // ISNULL turns a null Srlno into 0, which matches no branch below and marks
                // nothing; a non-numeric GuardID throws here and lands in the catch.
                String final_view_records = "Select ISNULL(Srlno,0) AS Srlno From ShowSrlNo_UID_Images Where RefNo="+Integer.parseInt(GuardID);

                PreparedStatement ps = con.prepareStatement(final_view_records);
                ResultSet rs = ps.executeQuery();

                while (rs.next()) {
                    // Srlno is read as text and parsed; values outside 1 to 12 match no branch and
                    // are skipped, and a repeated number just sets the same flag again.
                    int srNo =Integer.parseInt(rs.getString("Srlno"));

                    if(srNo==1)
                        SrlNo_1="Y";

                    else if(srNo==2)
                        SrlNo_2="Y";

                    else if(srNo==3)
                        SrlNo_3="Y";

                    else if(srNo==4)
                        SrlNo_4="Y";

                    else if(srNo==5)
                        SrlNo_5="Y";

                    else if(srNo==6)
                        SrlNo_6="Y";

                    else if(srNo==7)
                        SrlNo_7="Y";

                    else if(srNo==8)
                        SrlNo_8="Y";

                    else if(srNo==9)
                        SrlNo_9="Y";

                    else if(srNo==10)
                        SrlNo_10="Y";

                    else if(srNo==11)
                        SrlNo_11="Y";

                    else if(srNo==12)
                        SrlNo_12="Y";

                }
                // The connection is closed only after all rows have been read.
                con.close();

            }

        }

        catch (Exception ex){

            // Flags set before the failure keep "Y"; the rest stay empty. getMessage may be null
            // for some exceptions.
            Log.e("Error", ex.getMessage());

        }

    }



    /**
     * Opens a new SQL Server connection from the ip, db, un and pass fields, or returns null if
     * any step throws.
     */
    @SuppressLint("NewApi")
    public Connection connBuild() {

        // Allowing everything stops StrictMode from blocking network I/O on the calling thread,
        // which here is the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection con = null;
        String ConURL = null;

        try {
            // Loading the jTDS class registers it with DriverManager so the jdbc:jtds URL below
            // can be resolved.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConURL = "jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db + ";user=" + un
                    + ";password=" + pass + ";";
            con = DriverManager.getConnection(ConURL);
        }

        catch (SQLException se) {

            Log.e("Error", se.getMessage());
        }

        catch (ClassNotFoundException e) {

            Log.e("Error", e.getMessage());

        }

        catch (Exception e) {

            Log.e("Error", e.getMessage());

        }

        // Null when any exception was caught; DatabaseFetchvalue checks for it and shows the
        // network toast.
        return con;

    }

    //CustomAdapter Here
    private class CustomAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Twelve cells, one per entry of panelImages.
            return panelImages.length;
        }

        @Override
        public Object getItem(int position) {
            // Nothing in this class uses item objects or ids; the click listener works from
            // position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call rather than reusing convertView, so no view
            // keeps an icon from an earlier position.
            View view = getLayoutInflater().inflate(R.layout.row_data2,null);
            TextView names = view.findViewById(R.id.fruits);
            ImageView images = view.findViewById(R.id.images);


            // The default icon is set first, so only cells whose flag is "Y" get the alternate
            // icon below.
            images.setImageResource(R.drawable.recruitment);

            names.setText(panelNames[position]);

            // Position p checks flag SrlNo_(p+1), matching the SrlNo sent on click; for example
            // position 4, "Pan Card", checks SrlNo_5.
            if (position==0){

                if(SrlNo_1.equals("Y")){
                    images.setImageResource(R.drawable.menuoption);}
            }

            else if (position==1){

                if(SrlNo_2.equals("Y")){
                    images.setImageResource(R.drawable.menuoption);}
            }

            else if (position==2) {

                if(SrlNo_3.equals("Y")){
                    images.setImageResource(R.drawable.menuoption);}
            }

            else if (position==3) {

                if(SrlNo_4.equals("Y")){
                    images.setImageResource(R.drawable.menuoption);}
            }

            else if (position==4) {

                if(SrlNo_5.equals("Y")){
                    images.setImageResource(R.drawable.menuoption);}
            }

            else if (position==5) {

                if(SrlNo_6.equals("Y")){
                    images.setImageResource(R.drawable.menuoption);}
            }

            else if (position==6) {

                if(SrlNo_7.equals("Y")){
                    images.setImageResource(R.drawable.menuoption);}
            }
            else if (position==7) {

                if(SrlNo_8.equals("Y")){
                    images.setImageResource(R.drawable.menuoption);}
            }

            else if (position==8) {

                if(SrlNo_9.equals("Y")){
                    images.setImageResource(R.drawable.menuoption);}

            }

            else if (position==9) {

                if(SrlNo_10.equals("Y")){
                    images.setImageResource(R.drawable.menuoption);}
            }

            else if (position==10) {

                if(SrlNo_11.equals("Y")){
                    images.setImageResource(R.drawable.menuoption);}
            }

            else if (position==11) {

                if(SrlNo_12.equals("Y")){
                    images.setImageResource(R.drawable.menuoption);}
            }



            return view;
        }
    }



}
