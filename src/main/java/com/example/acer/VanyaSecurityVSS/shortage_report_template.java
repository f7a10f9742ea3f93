/*
 * Shows the shortage report screen by inflating its layout when the activity is created, with no
 * further behaviour.
 */
package com.example.acer.VanyaSecurityVSS;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class shortage_report_template extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortage_report_template);
    }
}
