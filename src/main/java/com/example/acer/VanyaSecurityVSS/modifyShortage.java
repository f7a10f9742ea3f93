/*
 * Edits the shortage quantity recorded for one post of a unit on a given day. onCreate reads the
 * region, unit, post and date from the intent and shows the post name and the date.
 * DatabaseFetchvalue then loads any stored quantity into the input box. Pressing modify deletes
 * the existing Shortage row for that region, unit, post and date, inserts one with the entered
 * quantity, and closes the screen; cancel just closes it.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class modifyShortage extends AppCompatActivity {
    String db , ip ,un ,pass;
    Intent intent;
    /**
     * CurrentDay, CurrentMonth and CurrentYear arrive as strings and are joined as day/month/year
     * to form the VouDt value matched in every query. The same three extras therefore select the
     * same record for both reading and saving.
     */
    String userLoginID,regionID,unitname,PostNameref,PostID,unitcode,CurrentDay,CurrentMonth,CurrentYear;
    EditText Shortage;
    Button modify,cancelButon;
    TextView PostName;
    String ActiveDatabase = "";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_shortage);

        ActiveDatabase =  getIntent().getStringExtra("ActiveDatabase");
        db = ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        intent = getIntent();
        userLoginID = getIntent().getStringExtra("userLoginID");
        regionID = getIntent().getStringExtra("regionID");
        unitname = getIntent().getStringExtra("unitname");
        PostNameref = getIntent().getStringExtra("PostName");
        unitcode = getIntent().getStringExtra("unitcode");
        PostID = getIntent().getStringExtra("PostID");

        PostName = (TextView) findViewById(R.id.PostName);
        Shortage = (EditText) findViewById(R.id.Shortage);
        PostName.setText(PostNameref);

        CurrentDay=getIntent(). getStringExtra("CurrentDay");
        CurrentMonth=getIntent(). getStringExtra("CurrentMonth");
        CurrentYear=getIntent(). getStringExtra("CurrentYear");

        cancelButon = (Button) findViewById(R.id.cancel);
        modify = (Button) findViewById(R.id.modify);


        // The subtitle shows only day and month, separated by a space; the year is used only
        // inside the VouDt string.
        String currentDate=CurrentDay+" "+CurrentMonth;
        getSupportActionBar().setTitle(unitname);
        getSupportActionBar().setSubtitle(currentDate);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs after the Shortage field is bound, because the fetch writes the stored quantity
        // into it.
        DatabaseFetchvalue();

        cancelButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {

                    Connection connect = connBuild();
                    if(connect == null){
                        Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                    }
                    else
                    {

                        String Sql = "";
                        String ShortageValue=""+Integer.parseInt(Shortage.getText().toString()); // a bad entry stops here, before the old row is deleted

                        // Built exactly as in DatabaseFetchvalue, so the delete and insert target
                        // the record that was shown.
                        String VoucherDate=CurrentDay+"/"+CurrentMonth+"/"+CurrentYear;
                        PreparedStatement pst,pst1;
                        // Deleting first and then inserting replaces the day's entry. Whether or
                        // not a row existed before, this screen leaves one row for the region,
                        // unit, post and date.
                        Sql="Delete Shortage Where RegionID="+Integer.parseInt(regionID)+" And UnitID ="+Integer.parseInt(unitcode)+" And PostID="+Integer.parseInt(PostID)+" And VouDt=?";
                        pst1 = connect.prepareStatement(Sql);
                        pst1.setString(1, VoucherDate);
                        pst1.executeUpdate();

                        // ShortageValue has already been through parseInt, so parsing it again
                        // here cannot fail; the date is the only bound parameter.
                        Sql="Insert Into Shortage (RegionID,VouDt,UnitID,PostID,ShortageQty) Values ("+Integer.parseInt(regionID)+",?,"+Integer.parseInt(unitcode)+","+Integer.parseInt(PostID)+","+Integer.parseInt(ShortageValue)+")";
                        pst = connect.prepareStatement(Sql);
                        pst.setString(1, VoucherDate);
                        pst.executeUpdate();


                        // The success toast and finish happen only after both statements have run.
                        // On any exception the message is shown instead, and the screen stays open
                        // for another try.
                        connect.close();
                        Toast.makeText(getApplicationContext(), "Data Saved!!", Toast.LENGTH_LONG).show();
                        finish();
                    }

                }
                catch (Exception ex)
                {
                    ex.getMessage();
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });

    }
    @Override//Up navigation goes back to the previous activity
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

    /**
     * Opens a fresh connection for each caller. If the driver cannot be loaded or the connection
     * fails, it logs the reason and returns null.
     */
    @SuppressLint("NewApi")
    public Connection connBuild()
    {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  //used to make our database run on the user interface
        StrictMode.setThreadPolicy(policy);

        Connection connection = null;

        try
        {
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

    /**
     * Reads ShortageQty for the same region, unit, post and date used by the save path. If several
     * rows match, the last one read wins; if none match, the field is set to empty text.
     */
    public void DatabaseFetchvalue()
    {
        String ShortageValue="";
        try
        {
            Connection connect = connBuild();
            if(connect == null){
                Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
            }
            else{

                String VoucherDate=CurrentDay+"/"+CurrentMonth+"/"+CurrentYear;

                String sql="Select ShortageQty From Shortage Where RegionID="+Integer.parseInt(regionID)+" And UnitID ="+Integer.parseInt(unitcode)+" And PostID="+Integer.parseInt(PostID)+" And VouDt=?";
                PreparedStatement stmt = connect.prepareStatement(sql);
                stmt.setString(1, VoucherDate);
                ResultSet rs =stmt.executeQuery();
                while (rs.next()){
                    ShortageValue=rs.getString("ShortageQty");


                    }
                Shortage.setText(ShortageValue);
                }

            connect.close();

        }
        catch (Exception ex)
        {
            // Failures are only logged, which leaves the Shortage field unchanged.
            Log.e("Error",ex.getMessage());
        }
    }


}
