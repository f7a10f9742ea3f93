package com.example.acer.VanyaSecurityVSS;

// Each unit's shortage of an FO on one date (OccuranceReport_FO_List's previous-date buttons): Shortage_MTD for that day.
public class Shortage_previous_date extends Shortage_MTD {

    /**
     * Uses its own row layout and a one-day range from the previousdate extra. The CurrentDay,
     * CurrentMonth and CurrentYear extras are not read.
     */
    @Override
    void setDates() {
        rowLayout = R.layout.shortage_previousdate_template;
        FromDate = getIntent().getStringExtra("previousdate");
        ToDate = FromDate;
    }
}
