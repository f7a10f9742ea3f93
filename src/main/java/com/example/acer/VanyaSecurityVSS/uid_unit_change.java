/*
 * Lets a user look up a guard by UID within a region and move that guard to a unit picked from a
 * spinner. onCreate reads the connection settings from string resources and the region from the
 * intent, fills the spinner through DatabaseFetchvalue, then wires two buttons. The analyze button
 * stores the matched guard's RefNo in the shared GuardId field and shows the guard's name and
 * client; the modify button depends on that field, so analyze has to run first. Each handler opens
 * its own SQL Server connection through connBuild and closes it on the success path.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class uid_unit_change extends AppCompatActivity {

    Spinner unitName_spinner;
    Button analyzeButon,modify;
    EditText UIDRef;
    TextView guardname,unitname;
    /**
     * GuardId uses "0" to mean no guard is selected; analyze writes it and modify reads it.
     */
    String un,pass,db,ip,userLoginID,regionID,unitcode,GuardId="0";
    String ActiveDatabase = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uid_unit_change);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        ActiveDatabase = "vanyase2_VanyaMaster";
        // connBuild reads db, ip, un and pass, so all four must be set before DatabaseFetchvalue
        // runs below.
        db = ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        userLoginID = getIntent().getStringExtra("userLoginID");
        // regionID goes through Integer.parseInt in every query, so a missing or non-numeric extra
        // throws inside each try block and that query is skipped.
        regionID = getIntent().getStringExtra("regionID");
        unitcode = getIntent().getStringExtra("unitcode");

        analyzeButon =(Button) findViewById(R.id.analyze);
        modify =(Button) findViewById(R.id.modify);
        UIDRef = (EditText) findViewById(R.id.UID);

        guardname =(TextView)findViewById(R.id.guardname);
        unitname =(TextView)findViewById(R.id.unitname);

        unitName_spinner=(Spinner) findViewById(R.id.unitName_spinner);
        // Called only after the spinner is found, because it sets the adapter on unitName_spinner.
        DatabaseFetchvalue();

        analyzeButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = "";
                String UnitClient="";
                String uidRef = UIDRef.getText().toString();


                try
                {
                    Connection con = connBuild();
                    // Reset before the query so a failed lookup cannot leave a guard from an
                    // earlier search for modify to update.
                    GuardId="0";
                    if(con==null)
                    {
                        Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                    }else {
                        // Only guards in this region who are neither left nor blocked match; the
                        // LEFT JOIN keeps guards with no unit, and isnull turns their missing
                        // ClientName into an empty string.
                        PreparedStatement statement = con.prepareStatement("Select GuardMaster.RefNo as GuardId,GuardName,isnull(ClientName,'') as ClientName From GuardMaster LEFT JOIN UnitMaster ON GuardMaster.UnitID=UnitMaster.RefNo Where GuardMaster.Regionid=" + Integer.parseInt(regionID) + " And UID=? And isnull(ChkLeft,0)=0 And Isnull(ChkBlock,0)=0");
                        statement.setString(1, uidRef);
                        ResultSet rs = statement.executeQuery();
                        // With no row, UnitClient and nickname stay empty, so both text views are
                        // cleared.
                        if (rs.next()) {
                            UnitClient = rs.getString("ClientName");
                            nickname = rs.getString("GuardName");
                            GuardId = rs.getString("GuardId");
                        }
                        unitname.setText(UnitClient.toString()); //for 1st row only
                        guardname.setText(nickname.toString());
                        con.close();
                    }
                }
                catch (Exception ex)
                {
                    Log.e("Error", ex.getMessage());
                }
            }
        });

        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String UniqueNoformodify = "0";

                try
                {
                    Connection con = connBuild();
                    if(con==null)
                    {
                        Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                    }else {
                        // A GuardId of 0 means the last analyze found no match or analyze was
                        // never pressed.
                        if(Integer.parseInt(GuardId)==0)
                        {
                            Toast.makeText(getApplicationContext(), "UID Not Found!!.. or Data Exist!!", Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            // Finds the unit whose ClientName equals the spinner selection in this
                            // region; when none matches, UniqueNoformodify stays "0" and that
                            // value is written as the guard's UnitID.
                            PreparedStatement stmtupdat0 = con.prepareStatement("Select RefNo From UnitMaster Where RegionId="+ Integer.parseInt(regionID)+" And ClientName=?");
                            // If the spinner never got an adapter, getSelectedItem returns null
                            // and the resulting exception is shown as a toast by the catch below.
                            stmtupdat0.setString(1, unitName_spinner.getSelectedItem().toString());
                            ResultSet UnitRefNo = stmtupdat0.executeQuery();
                            // Only the first matching unit row is used.
                            UniqueNoformodify = UnitRefNo.next() ? (UnitRefNo.getString("RefNo")) : UniqueNoformodify;

                            // Both values pass through Integer.parseInt, so the statement only
                            // ever holds integers; a unit RefNo of 42 and GuardId 7 give "Update
                            // GuardMaster Set UnitID=42 Where RefNo=7".
                            String updateQuery = "Update GuardMaster Set UnitID="+ Integer.parseInt(UniqueNoformodify) + " Where RefNo="+Integer.parseInt(GuardId);
                            Statement stmtupdate = con.createStatement();

                            stmtupdate.executeUpdate(updateQuery);

                            con.close();
                            Toast.makeText(getApplicationContext(), "Data Updated!!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                catch (Exception e)
                {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //for back in main page
    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow acts like Back, and returning true marks the event as handled.
        onBackPressed();
        return true;
    }

    // Opens a database connection on the calling thread (network allowed via StrictMode)
    @SuppressLint("NewApi")
    public Connection connBuild()
    {
        Connection conn = null;
        // The permissive policy is set for the whole calling thread and stays in effect after this
        // method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try
        {
            // Loading the jTDS class registers its driver so DriverManager can resolve the
            // jdbc:jtds URL.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            conn = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db + ";user=" + un + ";password=" + pass + ";");
        }
        catch (SQLException se)
        {
            Log.e("Error", se.getMessage());
        }
        catch (ClassNotFoundException e)
        {
            Log.e("Error", e.getMessage());
        }
        catch (Exception e)
        {
            Log.e("Error", e.getMessage());
        }

        // Returns null after any failure; every caller checks for null and shows "Network
        // Error!!".
        return conn;
    }


    // Fills the unit spinner with the open units of the region
    public void DatabaseFetchvalue()
    {
        int count=0;
        try
        {
            Connection con = connBuild();
            if(con==null)
            {
                Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
            }else
            {
                // Rows are counted first, and the spinner is filled only when the count is above
                // zero; otherwise it keeps no adapter.
                PreparedStatement statement0 = con.prepareStatement("Select count(RefNo) as TotalRecord From UnitDetail_App where Regionid=" + Integer.parseInt(regionID) + " And isnull(UnitClosed,0)=0");

                ResultSet rs0 = statement0.executeQuery();
                // The count is read as a string and parsed, and falls back to 0 when no row comes
                // back.
                count = rs0.next() ? Integer.parseInt(rs0.getString("TotalRecord")):0;
                if(count>0) {
                    // Names are sorted so the spinner lists units alphabetically; the selected
                    // name is later matched back to a RefNo by the modify handler.
                    PreparedStatement statement = con.prepareStatement("Select ClientName From UnitDetail_App where Regionid=" + Integer.parseInt(regionID) + "  And isnull(UnitClosed,0)=0 Order By ClientName");

                    ResultSet rs = statement.executeQuery();

                    List<String> list = new ArrayList<String>();

                    while (rs.next())
                    {
                        list.add(rs.getString("ClientName"));
                    }
                    //..............unit name........................................................
                    ArrayAdapter<String> dataAdapterUnitName =new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, list);
                    dataAdapterUnitName.setDropDownViewResource(R.layout.spinner_dropdown_item);

                    unitName_spinner.setAdapter(dataAdapterUnitName);

                }
                // Runs whether or not the spinner was filled, so the connection is closed in both
                // cases.
                con.close();
            }
        }
        catch (Exception ex)
        {
            Log.e("Error", ex.getMessage());
        }
    }
}
