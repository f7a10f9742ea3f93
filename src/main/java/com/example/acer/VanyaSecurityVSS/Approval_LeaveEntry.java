/*
 * Shows one leave application for review and writes the reviewer's decision back to SQL Server
 * over a direct jTDS connection. onCreate reads the database name, region, user and reference
 * number from the launching intent, and the server address and login from string resources, then
 * calls ShowDetail to fill the text views from the matching Approve_Leave_App row. Save opens a
 * new connection, copies the applied dates into the approved dates, sets Status from the checkbox
 * and closes the screen. Cancel closes it without writing. Each database call gets its own
 * connection from connBuild.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Approval_LeaveEntry extends AppCompatActivity {


    TextView VouDt, Type, FoName, Duration, TotalDays;
    Button Save, Cancel;
    CheckBox approved;


    Intent intent;
    /**
     * db is a copy of ActiveDatabase and, together with ip, un and pass, makes up the connection
     * URL in connBuild. FromDt and ToDt are filled by ShowDetail.
     */
    String userLoginID, ActiveDatabase = "", RefNoPass, regionID,
            db, ip, pass, un, ToDt, FromDt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval__leave_entry);

        ActiveDatabase = getIntent().getStringExtra("ActiveDatabase");
        db = ActiveDatabase;

        // Server, user and password come from string resources, so every connection goes to the
        // same server with the same login; only the database name changes with the intent.
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);
        intent = getIntent();
        userLoginID = getIntent().getStringExtra("userLoginID");
        regionID = getIntent().getStringExtra("regionID");
        RefNoPass = intent.getStringExtra("RefNoPass");
        Save = (Button) findViewById(R.id.Save);
        Cancel = (Button) findViewById(R.id.Cancel);

        FoName = (TextView) findViewById(R.id.FoName);
        VouDt = (TextView) findViewById(R.id.VouDt);
        Type = (TextView) findViewById(R.id.Type);
        TotalDays = (TextView) findViewById(R.id.TotalDays);
        Duration = (TextView) findViewById(R.id.Duration);

        approved = (CheckBox) findViewById(R.id.approved);

        // Call Functions
        ShowDetail();

        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Connection con = connBuild();
                    if (con == null) {
                        Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                    } else {

                        // A ticked box sets Status to Approved and an unticked one sets it to
                        // Cancelled. The approved dates are copied from the row's own ApplyFromDt
                        // and ApplyToDt columns on the server. Integer.parseInt throws
                        // NumberFormatException for a null or non-numeric RefNoPass, and the catch
                        // below shows that as a toast.
                        String SaveSQL = "Update LeaveEntry Set ApprovedFromDt=ApplyFromDt," +
                                "ApprovedToDt=ApplyToDt,Status='" + (approved.isChecked() ? "Approved" : "Cancelled") + "' " +
                                "  Where RefNo=" + Integer.parseInt(RefNoPass) + "";
                        con.createStatement().executeUpdate(SaveSQL);
                        con.close();
                        Toast.makeText(getApplicationContext(), "Data Saved Successfully!!", Toast.LENGTH_LONG).show();
                        // The screen closes only after the update succeeds. On any exception the
                        // catch shows the message and the screen stays open.
                        finish();


                    }
                } catch (Exception e) {
                    e.getMessage();
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });


    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    @SuppressLint("NewApi")
    public Connection connBuild() {
        Connection connection = null;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");

            String ConnURL = null;

            ConnURL = "jdbc:jtds:sqlserver://" + ip + ";"
                    + "databaseName=" + db + ";user=" + un + ";password="
                    + pass + ";";
            connection = DriverManager.getConnection(ConnURL);

        } catch (SQLException se) {
            Log.e("Error", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("Error", e.getMessage());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }

        return connection;

    }

    /**
     * Loads the row for this region and reference number. If more than one row matches, the loop
     * leaves the last row's values in the views. If no row matches, the views keep their layout
     * text. Exceptions are only logged, so a bad ID shows nothing.
     */
    public void ShowDetail() {
        try {

            Connection con = connBuild();
            if (con == null) {
                Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
            } else {
                PreparedStatement ps = con
                        .prepareStatement("Select * From Approve_Leave_App Where Regionid=" + Integer.parseInt(regionID) + " " +
                                "And RefNo=" + Integer.parseInt(RefNoPass) + " ");
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {

                    String FoName1 = rs.getString("FoName");
                    String Duration1 = rs.getString("Duration");
                    String TT1 = rs.getString("TT");
                    String VouDt1 = rs.getString("VouDt");
                    String TotalDays1 = rs.getString("TotalDays");
                    // Kept in fields so the applied dates stay on the activity after the result
                    // set is closed.
                    FromDt = rs.getString("ApplyFromDt");
                    ToDt = rs.getString("ApplyToDt");

                    // Display Values
                    FoName.setText(FoName1);
                    VouDt.setText(VouDt1);
                    Type.setText(TT1);
                    Duration.setText(Duration1);
                    TotalDays.setText(TotalDays1);

                }
                con.close();
            }
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }
    }
}
