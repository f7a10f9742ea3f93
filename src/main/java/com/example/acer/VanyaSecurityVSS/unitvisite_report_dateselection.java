/*
 * Keeps a date, starting at today and changeable through a DatePickerDialog. Show opens
 * unitvisit_report_fo_list with the incoming extras plus that date as the selectedDate text.
 */
package com.example.acer.VanyaSecurityVSS;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

// Unit visit report: picks the date whose visits unitvisit_report_fo_list lists.
public class unitvisite_report_dateselection extends AppCompatActivity {

    String[] Months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    String selectedDate;
    Button selectDate, show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unitvisite_report_dateselection);
        getSupportActionBar().setTitle("Unit Visit Report");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        selectDate = findViewById(R.id.selectDate);
        show = findViewById(R.id.show);
        // The picker always opens at today rather than at the last chosen date, because it is
        // seeded from this Calendar.
        final Calendar today = Calendar.getInstance();
        setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(unitvisite_report_dateselection.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at 0, like Calendar.MONTH, so monthOfYear
                        // indexes Months directly.
                        setDate(year, monthOfYear, dayOfMonth);
                    }
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), unitvisit_report_fo_list.class);
                // The incoming extras are copied so the report screen gets the login values as
                // well as the date.
                intent.putExtras(getIntent());
                intent.putExtra("selectedDate", selectedDate);
                startActivity(intent);
            }
        });
    }

    // The date as LeaveEntry writes it (d/Mon/yyyy), which SQL Server compares with the visit dates.
    void setDate(int year, int month, int day) {
        // For year 2026, month 11 and day 5 this gives "5/Dec/2026"; the day has no leading zero.
        selectedDate = day + "/" + Months[month] + "/" + year;
        selectDate.setText(selectedDate);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
