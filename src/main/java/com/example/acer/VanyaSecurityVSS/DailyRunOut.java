/*
 * Records the daily odometer reading of one vehicle; the launching screen chooses the vehicle and
 * passes the database name, region and user. On open, DatabaseFetchvalue asks the server for
 * today's date in a display form and a storage form. It shows the first, keeps the second in
 * CurrentDateStorage, and fills the reading box with any ToMeter already saved for today. The
 * modify button then inserts a NewDailyRunOut row for today or updates today's row, and has the
 * server recompute RunOutKM. Each press opens its own connection on the main thread, and the
 * cancel button just closes the screen.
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

public class DailyRunOut extends AppCompatActivity {

    String db, ip, un, pass;
    Intent intent;
    String userLoginID,regionID;
    /**
     * Today's date in the server's storage format. DatabaseFetchvalue sets it, and every query in
     * the modify handler matches VouDt against it; it stays empty if that fetch fails.
     */
    String CurrentDateStorage="";
    Button cancelButon,modify;
    String CurrentDay,CurrentMonth,CurrentYear,VehicleID,VehicleNameRef,ActiveDatabase="";
    EditText ToMeter;
    TextView CurrentDate;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_run_out);


        // The database name comes from the caller, so this screen works against whichever database
        // is passed in.
        ActiveDatabase = getIntent().getStringExtra("ActiveDatabase");

        db = ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        intent = getIntent();
        userLoginID = getIntent().getStringExtra("userLoginID");
        regionID = getIntent().getStringExtra("regionID");
        VehicleID = getIntent().getStringExtra("VehicleID");
        VehicleNameRef = getIntent().getStringExtra("VehicleName");

        CurrentDate=(TextView) findViewById(R.id.CurrentDate);
        ToMeter=(EditText) findViewById(R.id.ToMeter);
        cancelButon=(Button) findViewById(R.id.cancel);
        modify=(Button) findViewById(R.id.modify);


        getSupportActionBar().setTitle(VehicleNameRef);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs before the listeners are set, so CurrentDateStorage and the prefilled reading are
        // ready before either button can be pressed.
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


                // Counts today's rows for this region and vehicle, then inserts a row when there
                // is none and otherwise updates today's row. In both cases the entered reading
                // must be at least the FromMeter it will be paired with.
                int totalrow=0;
                String RefNo="";
                String Frommeter="";

                try
                {
                    Connection conn1 = connBuild();
                    if (conn1 == null) {
                        Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                    } else {

                        ResultSet statement = conn1.prepareStatement("Select count(*) as TotalRecord From NewDailyRunOut Where RegionID="+Integer.parseInt(regionID)+" And VehicleID ="+Integer.parseInt(VehicleID)+" And VouDt='"+CurrentDateStorage+"'").executeQuery();
                        if(statement.next())
                        {

                            totalrow=Integer.parseInt(statement.getString("TotalRecord"));

                        }

                        if(totalrow==0)
                        {

                            // RefNo is the highest number across the whole table plus one, not
                            // counted per region or vehicle; ISNULL gives the first row of an
                            // empty table the number 1.
                            statement = conn1.prepareStatement("SELECT ISNULL(Max(RefNo),0)+1 as RefNo From NewDailyRunOut").executeQuery();
                            if(statement.next())
                            {
                                RefNo = statement.getString("RefNo");
                            }
                            else
                            {
                                RefNo="1";
                            }
                            // With no row for today, the latest row for this vehicle by RefNo
                            // supplies the last closing reading, which becomes today's FromMeter.
                            // A vehicle with no history starts from 0.
                            statement = conn1.prepareStatement("Select Top 1 ToMeter From NewDailyRunOut Where RegionID="+Integer.parseInt(regionID)+" And VehicleID ="+Integer.parseInt(VehicleID)+" Order BY RefNo Desc").executeQuery();
                            if(statement.next())
                            {
                                Frommeter = statement.getString("ToMeter");
                            }
                            else
                            {
                                Frommeter="0";
                            }

                            // Both readings are parsed as integers, so an empty or non-numeric
                            // entry throws and the catch below shows its message in a toast. For
                            // example, a FromMeter of 1200 accepts any entry of 1200 or more.
                            if(Integer.parseInt(ToMeter.getText().toString())>=Integer.parseInt(Frommeter))
                            {
                                // RunOutKM is inserted as 0 and filled by the next update, which
                                // has the server compute ToMeter minus FromMeter from the stored
                                // text: readings of 1200 and 1250 give 50.
                                String sql="Insert Into NewDailyRunOut (RegionID,RefNo,VouDt,VehicleID,FromMeter,ToMeter,RunOutKM) Values ("+Integer.parseInt(regionID)+","+Integer.parseInt(RefNo)+",'"+CurrentDateStorage+"',"+Integer.parseInt(VehicleID)+", '"+Frommeter+"','"+ToMeter.getText()+"',0)";
                                Statement st = conn1.createStatement();
                                st.executeUpdate(sql);

                                String sql1="update NewDailyRunOut Set RunOutKM=Convert(Numeric(20,0),ToMeter)-Convert(Numeric(20,0),FromMeter) Where RegionID="+Integer.parseInt(regionID)+" And RefNo="+Integer.parseInt(RefNo);
                                st = conn1.createStatement();
                                st.executeUpdate(sql1);

                                Toast.makeText(getApplicationContext(), "Data Saved!!", Toast.LENGTH_LONG).show();

                                conn1.close();
                                // The screen closes only after a successful save; a rejected
                                // reading leaves it open for correction.
                                finish();
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "Km. Reading Must Be More than Last Day Finished Meter Reading!!", Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            // Today's row keeps the FromMeter it was created with, so later edits
                            // on the same day are checked against that opening reading, not
                            // against the previous ToMeter.
                            PreparedStatement todayRow = conn1.prepareStatement("Select FromMeter From NewDailyRunOut Where RegionID=? And VehicleID=? And VouDt=?");
                            todayRow.setInt(1, Integer.parseInt(regionID));
                            todayRow.setInt(2, Integer.parseInt(VehicleID));
                            todayRow.setString(3, CurrentDateStorage);
                            statement = todayRow.executeQuery();
                            if(statement.next())
                            {
                                Frommeter = statement.getString("FromMeter");
                            }
                            if(Integer.parseInt(ToMeter.getText().toString())>=Integer.parseInt(Frommeter))
                            {
                                // The RefNo of today's row picks which row the two updates below
                                // change.
                                statement = conn1.prepareStatement("Select refNo From NewDailyRunOut Where RegionID="+Integer.parseInt(regionID)+" And VehicleID ="+Integer.parseInt(VehicleID)+" And VouDt='"+CurrentDateStorage+"'").executeQuery();
                                if(statement.next())
                                {
                                    RefNo = statement.getString("RefNo");
                                }
                                String sql="update NewDailyRunOut Set ToMeter ='"+ToMeter.getText()+"' Where RegionID="+Integer.parseInt(regionID)+" And RefNo="+Integer.parseInt(RefNo)+"";
                                Statement st = conn1.createStatement();
                                st.executeUpdate(sql);

                                // Recomputed after every change of ToMeter so the stored distance
                                // matches the new reading.
                                String sql1="update NewDailyRunOut Set RunOutKM=Convert(Numeric(20,0),ToMeter)-Convert(Numeric(20,0),FromMeter) Where RegionID="+Integer.parseInt(regionID)+" And RefNo="+Integer.parseInt(RefNo);
                                st = conn1.createStatement();
                                st.executeUpdate(sql1);

                                Toast.makeText(getApplicationContext(), "Data Saved!!", Toast.LENGTH_LONG).show();

                                conn1.close();
                                finish();
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "Km. Reading Must Be More than Last Day Finished Meter Reading!!", Toast.LENGTH_LONG).show();
                            }
                        }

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
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }




    /**
     * Same routine as the attendance screen: it relaxes the thread policy so the network call can
     * run on the main thread, loads the jTDS driver, and on any failure logs the error and returns
     * null.
     */
    @SuppressLint("NewApi")
    public Connection connBuild() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        try {

            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection conn = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db + ";user=" + un + ";password=" + pass + ";");
            return conn;
        } catch (SQLException e) {
            Log.e("Error", e.getMessage());

        } catch (ClassNotFoundException e) {
            Log.e("Error", e.getMessage());
        }catch (Exception e) {
            Log.e("Error", e.getMessage());
        }

        return null;
    }
    /**
     * Fills the date label and the reading box. The storage form of the date is what the insert
     * writes into VouDt and what every lookup compares against.
     */
    public void DatabaseFetchvalue(){


        try
        {

            Connection conn = connBuild();
            if (conn == null) {
                Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
            } else {

                String frommeter="";
                String currentDate="";
                // Date for display (dd/mm/yyyy) and for storage (mm/dd/yy)
                ResultSet statement = conn.prepareStatement("select Convert(VARCHAR,getdate(),103) as CurrentDate,Convert(VARCHAR,getdate(),1) as CurrentDateStorage").executeQuery();
                if(statement.next())
                {
                    currentDate = statement.getString("CurrentDate");
                    CurrentDateStorage =statement.getString("CurrentDateStorage");
                }
                CurrentDate.setText(currentDate);

                statement = conn.prepareStatement("Select ToMeter From NewDailyRunOut Where RegionID="+Integer.parseInt(regionID)+" And VehicleID ="+Integer.parseInt(VehicleID)+" And VouDt='"+CurrentDateStorage+"'").executeQuery();
                // If several rows exist for today, the loop keeps the last ToMeter returned; with
                // none, the box is set to empty text.
                while(statement.next())
                {
                    frommeter =statement.getString("ToMeter");
                }
                ToMeter.setText(frommeter);

            }
            conn.close();

        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }



    }
}
