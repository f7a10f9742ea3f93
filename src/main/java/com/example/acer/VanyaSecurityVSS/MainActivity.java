/*
 * Checks a numeric user ID and a password against GuardMaster in the master database. On a match
 * it opens HomeActivity with the user's ID, region and admin flag. It also passes the newest row
 * of Android_App_ActiveDatabase, whose database name the working-data screens such as Shortage_MTD
 * connect to. One connection, opened through connBuild on the main thread, serves both queries of
 * a login attempt.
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

public class MainActivity extends AppCompatActivity {

    //Program Declaration
    String db, ip, un, pass;    //DataBase Variable
    EditText UserID, Password;
    Button Login;
    //End Declaration

    // Login: the user's GuardMaster row in the master database, then the working database.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        db = "vanyase2_VanyaMaster";
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        UserID = findViewById(R.id.userID);
        Password = findViewById(R.id.password);
        Login = findViewById(R.id.login);
        // A UserID extra, when the caller passes one, fills in the ID field ahead of time.
        if (getIntent().getStringExtra("UserID") != null)
            UserID.setText(getIntent().getStringExtra("UserID"));

        Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the ID is trimmed; the password is compared exactly as typed, including any
                // spaces.
                String tempUserID = UserID.getText().toString().trim();
                String tempPassword = Password.getText().toString();
                if (tempUserID.equals("") || tempPassword.equals("")) {
                    Toast.makeText(getApplicationContext(), "Field Empty.", Toast.LENGTH_LONG).show();
                } else if (!tempUserID.matches("\\d+")) {
                    Toast.makeText(getApplicationContext(), "Invalid User ID or Password.", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        Connection con = connBuild();
                        if (con == null) {
                            Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                        } else {
                            // IsNull turns a missing AdminUser into 0, so for an existing row the
                            // extra is never null; HomeActivity compares it with "1".
                            PreparedStatement st = con.prepareStatement("Select RegionID,IsNull(AdminUser,0) as AdminUser,Android_Password From GuardMaster Where RefNo=?");
                            st.setInt(1, Integer.parseInt(tempUserID));
                            ResultSet rs = st.executeQuery();
                            // An unknown ID and a wrong password give the same message. The
                            // comparison is done in Java, so a null Android_Password never
                            // matches.
                            if (!rs.next() || !tempPassword.equals(rs.getString("Android_Password"))) {
                                Toast.makeText(getApplicationContext(), "Invalid User ID or Password.", Toast.LENGTH_LONG).show();
                            } else {
                                Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                                intent.putExtra("userLoginID", tempUserID);
                                intent.putExtra("regionID", rs.getString("RegionID"));
                                intent.putExtra("AdminUser", rs.getString("AdminUser"));
                                // Top 1 with Order By RefNo Desc picks the row with the highest
                                // RefNo. If the table is empty, HomeActivity opens without the
                                // ActiveDatabase extras.
                                rs = con.prepareStatement("Select Top 1 RefNo,DatabaseName From Android_App_ActiveDatabase Order By RefNo Desc").executeQuery();
                                if (rs.next()) {
                                    intent.putExtra("ActiveDatabase", rs.getString("DatabaseName"));
                                    intent.putExtra("ActiveDatabaseID", rs.getString("RefNo"));
                                }
                                startActivity(intent);
                            }
                            // The connection is closed after either a successful login or a
                            // rejected one.
                            con.close();
                        }
                    } catch (Exception ex) {
                        Log.e("Error", ex.getMessage());
                    }
                }
            }
        });
    }

    // Creating Method for Connection which will run on particular DB.
    @SuppressLint("NewApi")
    public Connection connBuild() {
        // This follows the same pattern as the other screens: a permissive thread policy so the
        // click handler can use the network, a jTDS URL built from the string resources, and null
        // on any failure.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

        Connection connection = null;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            connection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db + ";user=" + un + ";password=" + pass + ";");
        } catch (SQLException se) {
            Log.e("Error", se.getMessage());
        } catch (ClassNotFoundException ex) {
            Log.e("Error", ex.getMessage());
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }
        return connection;
    }
}
