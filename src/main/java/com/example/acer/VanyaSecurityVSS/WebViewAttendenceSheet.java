/*
 * Stores the session extras (user, region, role, database, unit and month) and the connection
 * settings in fields. It then immediately hands a fixed web address to whatever installed app
 * handles ACTION_VIEW.
 */
package com.example.acer.VanyaSecurityVSS;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewAttendenceSheet extends AppCompatActivity {
    Intent intent;
    String userLoginID;
    String regionID;
    String AdminUser;
    String ActiveDatabase = "";
    String db, ip, un, pass,Unitid,MonthName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_attendence_sheet);

        ActiveDatabase = getIntent().getStringExtra("ActiveDatabase");

        db = ActiveDatabase;
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        intent = getIntent();
        userLoginID = getIntent().getStringExtra("userLoginID");
        regionID = getIntent().getStringExtra("regionID");
        AdminUser = getIntent().getStringExtra("AdminUser");
        Unitid = getIntent().getStringExtra("Unitid");
        MonthName = getIntent().getStringExtra("MonthName");

        // The activity is not finished after launching the viewer, so going back shows its own
        // layout. If no app can handle the intent, startActivity throws ActivityNotFoundException.
        Intent openUrl = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example"));
        startActivity(openUrl);

    }
}
