/*
 * Lists screen titles and, on a tap, opens the activity at the same index in screens. Every extra
 * of the intent that started this screen is copied into the new one.
 */
package com.example.acer.VanyaSecurityVSS;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

// Home screen: opens each top-level screen with the extras that the login handed on.
public class HomeActivity extends AppCompatActivity {

    /**
     * screenNames and screens are parallel arrays: list position N opens screens[N], so entries
     * must be added or removed in both, in the same order.
     */
    String[] screenNames = {"Attendance", "Tag QR Code", "Print Attendance Sheet", "Apply Leave", "Leave Approval",
            "Messages", "Guards Pending Approval", "ID Card", "Change Guard's Unit", "Daily Run Out", "Shortage",
            "Unit Visit", "My Status", "Change Password"};
    Class<?>[] screens = {UnitlistAttendenceActivity.class, UnitlistQrCodeActivity.class, PrintAttendenceSheet.class,
            ApplyLeave_List.class, LeaveApproval.class, NewMessageDisplay.class, Pending_approval_guard_list.class,
            UID_IDCard.class, uid_unit_change.class, dailyrunout_vehiclelist.class, occurance_unitlist.class,
            unitvisit_list.class, MyStatus.class, PasswordchangeActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Admins get MyStatus_Admin in place of MyStatus at index 12, the My Status row. The array
        // is an instance field, so each launch starts from the initializer and repeats this check.
        if ("1".equals(getIntent().getStringExtra("AdminUser")))
            screens[12] = MyStatus_Admin.class;

        ListView menuList = findViewById(R.id.menuList);
        menuList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, screenNames));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HomeActivity.this, screens[position]);
                // putExtras copies all extras, so the login values such as userLoginID and
                // ActiveDatabase reach every screen opened from here.
                intent.putExtras(getIntent());
                startActivity(intent);
            }
        });
    }
}
