/*
 * Fills five labels from string extras of the launching intent, each after a fixed prefix, and
 * makes the up button act as back. A missing extra shows as the word null after its prefix,
 * because string concatenation turns null into "null".
 */
package com.example.acer.VanyaSecurityVSS;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

// A guard's ID card, from the extras that UID_IDCard and Pending_approval_guard_list pass.
public class IDCard_Display extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_display);
        getSupportActionBar().setTitle("ID Card");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.GuardName)).setText("Name: " + getIntent().getStringExtra("GuardName"));
        ((TextView) findViewById(R.id.FatherName)).setText("Father's Name: " + getIntent().getStringExtra("FatherName"));
        ((TextView) findViewById(R.id.DOB)).setText("Date of Birth: " + getIntent().getStringExtra("DOB"));
        ((TextView) findViewById(R.id.AdarCardNo)).setText("Aadhaar No: " + getIntent().getStringExtra("AdarCardNo"));
        ((TextView) findViewById(R.id.UID)).setText("UID: " + getIntent().getStringExtra("UID"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
