/*
 * Lets a logged-in guard set a new password. The activity reads the login ID and region ID from
 * its launching intent and checks that both password fields are filled and equal. It then opens a
 * jTDS connection to SQL Server through connBuild and updates the Android_Password column of the
 * GuardMaster row whose RefNo is the login ID. On success it opens MainActivity with the same IDs.
 * Connection settings load in onCreate, so connBuild depends on onCreate having run first.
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
import java.sql.SQLException;

public class PasswordchangeActivity extends AppCompatActivity {

    //Program Declaration
    String db, ip, un, pass;    //DataBase Variable
    Intent intent;
    String userLoginID, regionID;
    EditText Password,RePassword;
    Button Update;
    //End Declaration


    // When Activity Called First.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        // This extra must hold an integer string. Integer.parseInt in the click handler throws on
        // anything else, including a missing extra, and that lands in the catch below.
        userLoginID = getIntent().getStringExtra("userLoginID");
        regionID = getIntent().getStringExtra("regionID");
        setContentView(R.layout.activity_passwordchange);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Database Connection Provide.. Default Connect to particular database server.
        db = "vanyase2_VanyaMaster";
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);
        //End Database.

        Update = findViewById(R.id.update);
        Password = findViewById(R.id.password);
        RePassword = findViewById(R.id.rePassword);

        Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempPassword = Password.getText().toString();
                String tempRePassword = RePassword.getText().toString();
                // The empty check runs before the equality check, so two empty fields report Field
                // Empty rather than passing as a match.
                if (tempRePassword.equals("") || tempPassword.equals("")){
                    Toast.makeText(getApplicationContext(),"Field Empty.",Toast.LENGTH_LONG).show();
                }else if (!tempPassword.equals(tempRePassword)){
                    Toast.makeText(getApplicationContext(),"Password Mismatched",Toast.LENGTH_LONG).show();
                }else {
                    try {
                        Connection con = connBuild();
                        // A null connection here covers every failure inside connBuild:
                        // unreachable server, rejected login or missing driver.
                        if (con == null) {
                            Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                        } else {


                            // The login ID is parsed and joined into the SQL text, while the
                            // password is bound separately. For example, "42" yields ...Where
                            // RefNo=42.
                            String query = "Update GuardMaster Set Android_Password =? Where RefNo="+Integer.parseInt(userLoginID);
                            PreparedStatement st = con.prepareStatement(query);
                            st.setString(1, RePassword.getText().toString());
                            // The returned row count is ignored, so the success toast shows
                            // whenever no exception is thrown.
                            st.executeUpdate();
                            Toast.makeText(getApplicationContext(), "Password Changed Successfully..", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(PasswordchangeActivity.this,MainActivity.class);
                            // The login ID goes out under the key UserID, not the userLoginID key
                            // this activity received.
                            intent.putExtra("UserID",userLoginID);
                            intent.putExtra("regionID",regionID);
                            startActivity(intent);

                        }
                    } catch (Exception ex) {
                        // Failures only reach the log; the user sees no message.
                        Log.e("Error", ex.getMessage());
                    }

                }
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts like Back and returns to whichever activity opened this one.
        this.onBackPressed();
        return true;
    }

    // Creating Method for Connection which will run on particular DB.
    @SuppressLint("NewApi")
    public Connection connBuild() {
        // This relaxes StrictMode on the calling thread. The click handler calls connBuild on the
        // UI thread, where Android otherwise rejects network access.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

        Connection connection = null;
        String ConnectionURL = null;

        try {
            // Loading the driver class registers it with DriverManager before getConnection runs.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConnectionURL = "jdbc:jtds:" + "sqlserver://" + ip + ";databaseName=" + db + ";user=" +
                    un + ";password=" + pass + ";";
            connection = DriverManager.getConnection(ConnectionURL);
        } catch (SQLException se) {
            Log.e("Error", se.getMessage());
        } catch (ClassNotFoundException ex) {
            Log.e("Error", ex.getMessage());
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }
        return connection;
    }
    // returns null when the connection could not be made

}
