/*
 * Looks up a guard by the UID typed into a text field and, when an active guard matches, opens
 * IDCard_Display with that guard's details. The database name is fixed in onCreate, while the
 * region and login id come from the launching intent. The lookup runs inside the button's click
 * handler on the UI thread, and connBuild relaxes StrictMode so the network call is allowed there.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class UID_IDCard extends AppCompatActivity {

    // Declaration variable
    Button analyzeButon;
    EditText UIDRef;
    /**
     * The value "0" means no guard was found; it is reset before each lookup.
     */
    String GuardId="0";
    String ip;
    String un;
    String pass;
    String db;
    String ActiveDatabase="";
    String userLoginID;
    String regionID;
    String unitcode;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uid__idcard);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The database is set here and not read from an intent extra.
        ActiveDatabase="vanyase2_VanyaMaster";
        db= ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);
        userLoginID=getIntent().getStringExtra("userLoginID");
        regionID=getIntent().getStringExtra("regionID");
        unitcode=getIntent().getStringExtra("unitcode");
        analyzeButon=(Button)findViewById(R.id.analyze);
        UIDRef=(EditText)findViewById(R.id.UID);
        analyzeButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String UID=UIDRef.getText().toString();
                try {
                    Connection  con = connBuild();
                    String DOB="";
                    String AdarCardNo="";
                    String FatherName="";
                    String GuardName="";
                    // Resetting here keeps a match from an earlier tap from carrying over into
                    // this lookup.
                    GuardId="0";
                    if (con == null) {
                        Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                    } else {
                        // The UID is bound as a parameter, while the region id is parsed to int
                        // and concatenated. Guards whose ChkLeft or ChkBlock flag is set are
                        // excluded, with null counted as 0, and style 103 formats DOB as
                        // dd/mm/yyyy text.
                        String query = "Select GuardMaster.RefNo as GuardId,GuardName,FatherName,Convert(Varchar,DOB,103) as DOB,AdarCardNo From GuardMaster Where GuardMaster.Regionid=" + Integer.parseInt(regionID) + " And UID=? And isnull(ChkLeft,0)=0 And Isnull(ChkBlock,0)=0";
                        PreparedStatement ps = con.prepareStatement(query);
                        ps.setString(1, UID);
                        ResultSet rs = ps.executeQuery();
                        // Only the first matching row is used; with no match, every detail stays
                        // an empty string and GuardId stays "0".
                        if (rs.next()) {
                            DOB = rs.getString("DOB");
                            AdarCardNo=rs.getString("AdarCardNo");
                            FatherName=rs.getString("FatherName");
                            GuardName=rs.getString("GuardName");
                            GuardId = rs.getString("GuardId");
                        }
                        // GuardId stays "0" when no guard matched the UID
                        if(GuardId.equals("") || GuardId.equals("0")){
                            Toast.makeText(getApplicationContext(), "Invalid UID !!", Toast.LENGTH_LONG).show();
                        }
                        else{
                            // Forwards the session ids together with the guard's details and the
                            // UID that was entered.
                            Intent intent = new Intent(getApplicationContext(),IDCard_Display.class);
                            intent.putExtra("userLoginID",userLoginID);
                            intent.putExtra("regionID",regionID);
                            intent.putExtra("GuardID",GuardId);
                            intent.putExtra("DOB",DOB);
                            intent.putExtra("AdarCardNo",AdarCardNo);
                            intent.putExtra("FatherName",FatherName);
                            intent.putExtra("GuardName",GuardName);
                            intent.putExtra("UID",UID);
                            startActivity(intent);

                        }
                        con.close();
                    }
                }
                catch (Exception exc) {
                    Log.e("Error", exc.getMessage());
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
    public Connection connBuild(){
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection con = null;
        String ConnURL = null;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConnURL = "jdbc:jtds:sqlserver://" + ip + ";databaseName=" +db+";user=" + un + ";password=" + pass + ";";
            con = DriverManager.getConnection(ConnURL);
        }catch (SQLException se){
            Log.e("Error", se.getMessage());
        }catch (ClassNotFoundException e){
            Log.e("Error", e.getMessage());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        return con;
    }

}
