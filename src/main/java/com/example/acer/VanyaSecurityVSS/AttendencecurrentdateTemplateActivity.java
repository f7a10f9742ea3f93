/*
 * Shows the single-row layout used by the attendance list's adapter as a screen of its own, with
 * no data bound to it.
 */
package com.example.acer.VanyaSecurityVSS;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AttendencecurrentdateTemplateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendencecurrentdate_template);
    }

}
