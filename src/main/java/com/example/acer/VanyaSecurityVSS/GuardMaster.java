/*
 * Lets a user add a new guard record or edit an existing one in a SQL Server database, reached
 * directly over JDBC through the jTDS driver. onCreate reads the user, region, role and mode from
 * the launching intent and fills the fixed spinners. It then calls DatabaseFetchvalue to load the
 * unit and bank lists and, in "Edit" mode, ShowDetail to copy the chosen guard into the form.
 * Choosing a unit reloads the post list. The add button validates the form, checks UIN, Aadhar,
 * PAN and bank account for duplicates, then inserts or updates the row. Each database step opens
 * its own connection through connBuild and runs on the calling thread.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity whose fields hold the form widgets, the intent extras and the connection settings; the
 * handlers read widget state directly, so every save uses the values on screen at the moment of
 * the tap.
 */
public class GuardMaster extends AppCompatActivity {
    private final String TAG = this.getClass().getName();
    private static final int PERMISSION_REQUEST_CODE = 200;
    Button add, cancelButon;
    private static final int CAMERA_REQUEST_CODE = 10;

    Spinner PostName, UnitName, BankName;
    Spinner dayname, monthname, yearname, TypeWeapon, MaritalStatus, Gender, Exp_dayname, Exp_monthname, Exp_yearname;

    EditText Address1, Address2, MobileNo, AadharNo, IFSCode, BankAcNo, LicNo, UIN, ReferenceByAddress, ReferenceByContactNo
            , PANNo, Thana, GunNo, ReferenceBy, GuardName, fathername, MotherName, MotherAge, WifeName, WifeAge, Child1Age, Child2Age
            , Child3Age, Child1Name, Child2Name, Child3Name, BankAcNo_main;

    TextView UID;

    Intent intent;
    /**
     * Intent extras: userLoginID, regionID, AdminUser and (when editing) GuardID are passed
     * through Integer.parseInt before they reach SQL, so they must hold digits; mMode chooses
     * between the "Add" and "Edit" paths.
     */
    String userLoginID, AdminUser, mMode, GuardID, regionID;
    /**
     * Post name of the loaded guard. It is kept in a field because the post list only exists once
     * a unit has been selected, and the unit listener uses this value to reposition the rebuilt
     * list; it stays empty for a new guard.
     */
    String PostName_Temp = "";

    /**
     * Connection settings read by connBuild; db is fixed in onCreate and the other three come from
     * string resources.
     */
    String db, ip, un, pass;

    final int CAMERA_REQUEST = 13323;
    final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 0;
    final int GALLERY_REQUEST = 22131;

    private Uri imageUri;
    private Bitmap bitmap;
    String detectImageSveMode = "";
    String selectedPhoto;
    private int serverResponseCode = 0;
    int port = 21;
    String server = "www.guard-agency.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActionBar actionBar;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_master);
        actionBar = getSupportActionBar();
        actionBar.setTitle("Guard Master");
        // The up arrow this enables is handled by onSupportNavigateUp, which treats it as a back
        // press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        db = "vanyase2_VanyaMaster";
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        dayname = (Spinner) findViewById(R.id.dayname);
        yearname = (Spinner) findViewById(R.id.yearname);
        monthname = (Spinner) findViewById(R.id.monthname);

        Exp_dayname = (Spinner) findViewById(R.id.Exp_dayname);
        Exp_yearname = (Spinner) findViewById(R.id.Exp_yearname);
        Exp_monthname = (Spinner) findViewById(R.id.Exp_monthname);

        intent = getIntent();

        userLoginID = getIntent().getStringExtra("userLoginID");
        regionID = getIntent().getStringExtra("regionID");
        AdminUser = getIntent().getStringExtra("AdminUser");
        mMode = getIntent().getStringExtra("mMode");
        GuardID = getIntent().getStringExtra("GuardID");

        PostName = (Spinner) findViewById(R.id.PostName);
        UnitName = (Spinner) findViewById(R.id.UnitName);

        BankName = (Spinner) findViewById(R.id.BankName);

        UID = (TextView) findViewById(R.id.uid);

        GunNo = (EditText) findViewById(R.id.GunNo);
        WifeName = (EditText) findViewById(R.id.WifeName);
        WifeAge = (EditText) findViewById(R.id.WifeAge);
        Thana = (EditText) findViewById(R.id.Thana);
        MotherName = (EditText) findViewById(R.id.MotherName);
        MotherAge = (EditText) findViewById(R.id.MotherAge);
        Child1Name = (EditText) findViewById(R.id.Child1Name);
        Child1Age = (EditText) findViewById(R.id.Child1Age);
        Child2Name = (EditText) findViewById(R.id.Child2Name);
        Child2Age = (EditText) findViewById(R.id.Child2Age);
        Child3Name = (EditText) findViewById(R.id.Child3Name);
        Child3Age = (EditText) findViewById(R.id.Child3Age);


        GuardName = (EditText) findViewById(R.id.GuardName);
        fathername = (EditText) findViewById(R.id.fathername);
        Address1 = (EditText) findViewById(R.id.Address1);
        Address2 = (EditText) findViewById(R.id.Address2);
        MobileNo = (EditText) findViewById(R.id.MobileNo);
        AadharNo = (EditText) findViewById(R.id.AadharNo);
        IFSCode = (EditText) findViewById(R.id.IFSCode);
        BankAcNo = (EditText) findViewById(R.id.BankAcNo);
        BankAcNo_main = (EditText) findViewById(R.id.BankAcNo_main);
        LicNo = (EditText) findViewById(R.id.LicNo);
        UIN = (EditText) findViewById(R.id.UIN);
        ReferenceBy = (EditText) findViewById(R.id.ReferenceBy);
        ReferenceByAddress = (EditText) findViewById(R.id.ReferenceByAddress);
        ReferenceByContactNo = (EditText) findViewById(R.id.ReferenceByContactNo);
        PANNo = (EditText) findViewById(R.id.PANNo);

        cancelButon = (Button) findViewById(R.id.cancel);
        add = (Button) findViewById(R.id.add);

        // The list starts with a single-space entry so no weapon type can be chosen; ShowDetail
        // matches the stored NewTypeWeapon text exactly against these entries, including any
        // trailing space as in the revolver entry.
        TypeWeapon = (Spinner) findViewById(R.id.TypeWeapon);
        List<String> listTypeWeapon = new ArrayList<String>();
        listTypeWeapon.add(" ");
        listTypeWeapon.add("(SBBL)SINGLE BARRELLED BORE LOAD");
        listTypeWeapon.add("(DBBL)DOUBLE BARRELLED BORE LOAD");
        listTypeWeapon.add("RIFLE(NP BORE");
        listTypeWeapon.add("REVOLVER(NP BORE) ");
        ArrayAdapter<String> dataAdapterTypeWeapon = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listTypeWeapon);
        dataAdapterTypeWeapon.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        TypeWeapon.setAdapter(dataAdapterTypeWeapon);

        // Marital status and gender lists have no blank entry, so the first item is preselected
        // and some value is always saved.
        MaritalStatus = (Spinner) findViewById(R.id.MaritalStatus);
        List<String> listMaritalStatus = new ArrayList<String>();
        listMaritalStatus.add("Married");
        listMaritalStatus.add("UnMarried");
        listMaritalStatus.add("Widow");
        ArrayAdapter<String> dataAdapterMaritalStatus = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listMaritalStatus);
        dataAdapterMaritalStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        MaritalStatus.setAdapter(dataAdapterMaritalStatus);

        Gender = (Spinner) findViewById(R.id.Gender);
        List<String> listGender = new ArrayList<String>();
        listGender.add("Male");
        listGender.add("Female");
        ArrayAdapter<String> dataAdapterGender = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listGender);
        dataAdapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Gender.setAdapter(dataAdapterGender);

        // Month names are saved as words inside the date text, so March is written as "March"
        // rather than as a number.
        List<String> listMonth = new ArrayList<String>();
        listMonth.add("January");
        listMonth.add("February");
        listMonth.add("March");
        listMonth.add("April");
        listMonth.add("May");
        listMonth.add("June");
        listMonth.add("July");
        listMonth.add("August");
        listMonth.add("September");
        listMonth.add("October");
        listMonth.add("November");
        listMonth.add("December");
        ArrayAdapter<String> dataAdapterMonth = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listMonth);
        dataAdapterMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthname.setAdapter(dataAdapterMonth);


        // Birth years run from 1951 to 2019, 69 entries with no blank, so index 0 ("1951") is
        // preselected and a date of birth is always formed on save.
        List<String> listYear = new ArrayList<String>();
        for (int i = 1951; i <= 2019; i++) {
            listYear.add(String.valueOf(i));
        }
        ArrayAdapter<String> dataAdapterYear = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, listYear);
        dataAdapterYear.setDropDownViewResource(R.layout.spinner_dropdown_item);
        yearname.setAdapter(dataAdapterYear);

        List<String> listDay = new ArrayList<String>();
        // The day list always offers 1 to 31; the day is not checked against the chosen month
        // here.
        for (int i = 1; i <= 31; i++) {
            listDay.add(String.valueOf(i));
        }
        ArrayAdapter<String> dataAdapterDay = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, listDay);
        dataAdapterDay.setDropDownViewResource(R.layout.spinner_dropdown_item);
        dayname.setAdapter(dataAdapterDay);

        // Each expiry spinner starts with a " " entry meaning "no date"; the save handler accepts
        // either all three blank or all three set. Expiry years run from 1950 to 2035, so that
        // list has 86 years plus the blank, 87 entries.
        List<String> listExpMonth = new ArrayList<String>();
        listExpMonth.add(" ");
        listExpMonth.add("January");
        listExpMonth.add("February");
        listExpMonth.add("March");
        listExpMonth.add("April");
        listExpMonth.add("May");
        listExpMonth.add("June");
        listExpMonth.add("July");
        listExpMonth.add("August");
        listExpMonth.add("September");
        listExpMonth.add("October");
        listExpMonth.add("November");
        listExpMonth.add("December");
        ArrayAdapter<String> dataAdapterExpMonth = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listExpMonth);
        dataAdapterExpMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Exp_monthname.setAdapter(dataAdapterExpMonth);

        List<String> listExpYear = new ArrayList<String>();
        listExpYear.add(" ");
        for (int i = 1950; i <= 2035; i++) {
            listExpYear.add(String.valueOf(i));
        }
        ArrayAdapter<String> dataAdapterExpYear = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, listExpYear);
        dataAdapterExpYear.setDropDownViewResource(R.layout.spinner_dropdown_item);
        Exp_yearname.setAdapter(dataAdapterExpYear);

        List<String> listExpDay = new ArrayList<String>();
        listExpDay.add(" ");
        for (int i = 1; i <= 31; i++) {
            listExpDay.add(String.valueOf(i));
        }
        ArrayAdapter<String> dataAdapterExpDay = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, listExpDay);
        dataAdapterExpDay.setDropDownViewResource(R.layout.spinner_dropdown_item);
        Exp_dayname.setAdapter(dataAdapterExpDay);

        // Must run before ShowDetail, because ShowDetail looks up the saved unit and bank names in
        // the adapters this call installs.
        DatabaseFetchvalue(); // Fetch data from database and assign as source to the spinners

        // mMode is dereferenced directly, so the extra must be present; "Edit" copies the saved
        // guard into the form, any other value leaves the defaults set above.
        if (mMode.equals("Edit")) {
            GuardID = intent.getStringExtra("GuardID");
            ShowDetail(); // Show Guard detail  After selct guard on previous page
        }

        // Each unit selection rebuilds the post list from PROC_Android_PostList for the current
        // region and the selected client name, replacing the previous adapter. It then selects
        // PostName_Temp; ArrayAdapter.getPosition returns -1 when that name is not in the new
        // list.
        UnitName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                String Selected_UnitClientName = parent.getItemAtPosition(position).toString();
                try {
                    Connection connection = connBuild();
                    if (connection == null) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        // regionID is parsed and concatenated into the EXEC text, while the client
                        // name is bound as the procedure's second argument through the
                        // placeholder.
                        String query = "Exec PROC_Android_PostList " + Integer.parseInt(regionID) + ",?";
                        PreparedStatement preStmt = connection.prepareStatement(query);
                        preStmt.setString(1, Selected_UnitClientName);
                        ResultSet rs = preStmt.executeQuery();

                        List<String> listPostName = new ArrayList<String>();
                        while (rs.next()) {
                            listPostName.add(rs.getString("PostName"));
                        }
                        ArrayAdapter<String> dataAdapterPostName = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, listPostName);
                        dataAdapterPostName.setDropDownViewResource(R.layout.spinner_dropdown_item);
                        PostName.setAdapter(dataAdapterPostName);

                        int spinnerPosition1 = ((ArrayAdapter<String>) PostName.getAdapter()).getPosition(PostName_Temp);
                        PostName.setSelection(spinnerPosition1);
                        connection.close();
                    }
                } catch (Exception e) {
                    // Query or parse failures are only logged; since the adapter is replaced only
                    // after the rows are read, the post spinner keeps its previous list.
                    Log.e("Error", e.getMessage());
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        cancelButon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes the screen without saving anything.
                GuardMaster.this.finish();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // UnitID defaults to "0" and PostID to "". A unit name with no UnitMaster row is
                // therefore saved as unit 0, while a post with no DesignationMaster row leaves
                // PostID empty and the later Integer.parseInt(PostID) throws, ending the save in
                // the catch block.
                String UnitID = "0", PostID = "";
                // Only these four fields are mandatory, and the test is for an exact empty string,
                // so a field holding only spaces passes.
                if (GuardName.getText().toString().equals("") || fathername.getText().toString().equals("") || AadharNo.getText().toString().equals("") || BankAcNo.getText().toString().equals("")) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Incomplete Data..Please Check", Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    try {
                        // The account number must be typed twice and the two must be equal as
                        // strings, so "12345" and "12345 " count as a mismatch.
                        if (!BankAcNo_main.getText().toString().equals(BankAcNo.getText().toString())) {
                            Toast toast = Toast.makeText(getApplicationContext(), "Bank A/c No. Mismatched", Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            // A null connection means connBuild failed; the add button is still
                            // visible at this point because it is hidden only after validation.
                            Connection connection = connBuild();
                            if (connection == null) {
                                Toast toast = Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG);
                                toast.show();
                            } else {
                                //If Insert Data Mode then check duplicate data
                                if (mMode.equals("Add")) {
                                    // For a new guard each non-empty identifier is counted in
                                    // Guardmaster in the order UIN, Aadhar, PAN, bank account. The
                                    // first count above zero shows its message and returns, so at
                                    // most one duplicate is reported per tap and empty identifiers
                                    // are never checked.
                                    String query;
                                    ResultSet rs;
                                    if (UIN.getText().length() != 0) {
                                        query = "Select Count(RefNo) as Recordss from Guardmaster Where UIN=?";
                                        PreparedStatement preStmt = connection.prepareStatement(query);
                                        preStmt.setString(1, UIN.getText().toString());
                                        rs = preStmt.executeQuery();
                                        int status = 0;
                                        if (rs.next()) {
                                            // The count is read as text and parsed; for example
                                            // "1" means another guard already holds this UIN.
                                            status = Integer.parseInt(rs.getString("Recordss"));
                                        }
                                        if (status > 0) {
                                            Toast toast = Toast.makeText(getApplicationContext(), "Duplicate UAN No.!!", Toast.LENGTH_LONG);
                                            toast.show();
                                            return;
                                        }
                                    }
                                    if (AadharNo.getText().length() != 0) {
                                        query = "Select Count(RefNo) as Recordss from Guardmaster Where AdarCardNo=?";
                                        PreparedStatement preStmt = connection.prepareStatement(query);
                                        preStmt.setString(1, AadharNo.getText().toString());
                                        rs = preStmt.executeQuery();
                                        int status = 0;
                                        if (rs.next()) {
                                            status = Integer.parseInt(rs.getString("Recordss"));
                                        }
                                        if (status > 0) {
                                            Toast toast = Toast.makeText(getApplicationContext(), "Duplicate Aadhar No.!!", Toast.LENGTH_LONG);
                                            toast.show();
                                            return;
                                        }
                                    }
                                    if (PANNo.getText().length() != 0) {
                                        query = "Select Count(RefNo) as Recordss from Guardmaster Where PanCardNo=?";
                                        PreparedStatement preStmt = connection.prepareStatement(query);
                                        preStmt.setString(1, PANNo.getText().toString());
                                        rs = preStmt.executeQuery();
                                        int status = 0;
                                        if (rs.next()) {
                                            status = Integer.parseInt(rs.getString("Recordss"));
                                        }
                                        if (status > 0) {
                                            Toast toast = Toast.makeText(getApplicationContext(), "Duplicate PAN No.!!", Toast.LENGTH_LONG);
                                            toast.show();
                                            return;
                                        }
                                    }
                                    if (BankAcNo.getText().length() != 0) {
                                        query = "Select Count(RefNo) as Recordss from Guardmaster Where AcNo=?";
                                        PreparedStatement preStmt = connection.prepareStatement(query);
                                        preStmt.setString(1, BankAcNo.getText().toString());
                                        rs = preStmt.executeQuery();
                                        int status = 0;
                                        if (rs.next()) {
                                            status = Integer.parseInt(rs.getString("Recordss"));
                                        }
                                        if (status > 0) {
                                            Toast toast = Toast.makeText(getApplicationContext(), "Duplicate Bank A/c. No.!!", Toast.LENGTH_LONG);
                                            toast.show();
                                            return;
                                        }
                                    }
                                } else {
                                    // Same four checks when editing, but RefNo<>GuardID leaves out
                                    // the guard being edited, so keeping an unchanged Aadhar
                                    // number is not a duplicate. For example, editing guard 57
                                    // fails only if some other RefNo holds the same value.
                                    String query;
                                    ResultSet rs;
                                    if (UIN.getText().length() != 0) {
                                        query = "Select Count(RefNo) as Recordss from Guardmaster Where RefNo<>" + Integer.parseInt(GuardID) + " And UIN=?";
                                        PreparedStatement preStmt = connection.prepareStatement(query);
                                        preStmt.setString(1, UIN.getText().toString());
                                        rs = preStmt.executeQuery();
                                        int status = 0;
                                        if (rs.next()) {
                                            status = Integer.parseInt(rs.getString("Recordss"));
                                        }
                                        if (status > 0) {
                                            Toast toast = Toast.makeText(getApplicationContext(), "Duplicate UAN No.!!", Toast.LENGTH_LONG);
                                            toast.show();
                                            return;
                                        }
                                    }
                                    if (AadharNo.getText().length() != 0) {
                                        query = "Select Count(RefNo) as Recordss from Guardmaster Where RefNo<>" + Integer.parseInt(GuardID) + " And AdarCardNo=?";
                                        PreparedStatement preStmt = connection.prepareStatement(query);
                                        preStmt.setString(1, AadharNo.getText().toString());
                                        rs = preStmt.executeQuery();
                                        int status = 0;
                                        if (rs.next()) {
                                            status = Integer.parseInt(rs.getString("Recordss"));
                                        }
                                        if (status > 0) {
                                            Toast toast = Toast.makeText(getApplicationContext(), "Duplicate Aadhar No.!!", Toast.LENGTH_LONG);
                                            toast.show();
                                            return;
                                        }
                                    }
                                    if (PANNo.getText().length() != 0) {
                                        query = "Select Count(RefNo) as Recordss from Guardmaster Where RefNo<>" + Integer.parseInt(GuardID) + " And PanCardNo=?";
                                        PreparedStatement preStmt = connection.prepareStatement(query);
                                        preStmt.setString(1, PANNo.getText().toString());
                                        rs = preStmt.executeQuery();
                                        int status = 0;
                                        if (rs.next()) {
                                            status = Integer.parseInt(rs.getString("Recordss"));
                                        }
                                        if (status > 0) {
                                            Toast toast = Toast.makeText(getApplicationContext(), "Duplicate PAN No.!!", Toast.LENGTH_LONG);
                                            toast.show();
                                            return;
                                        }
                                    }
                                    if (BankAcNo.getText().length() != 0) {
                                        query = "Select Count(RefNo) as Recordss from Guardmaster Where RefNo<>" + Integer.parseInt(GuardID) + " And AcNo=?";
                                        PreparedStatement preStmt = connection.prepareStatement(query);
                                        preStmt.setString(1, BankAcNo.getText().toString());
                                        rs = preStmt.executeQuery();
                                        int status = 0;
                                        if (rs.next()) {
                                            status = Integer.parseInt(rs.getString("Recordss"));
                                        }
                                        if (status > 0) {
                                            Toast toast = Toast.makeText(getApplicationContext(), "Duplicate Bank A/c. No.!!", Toast.LENGTH_LONG);
                                            toast.show();
                                            return;
                                        }
                                    }
                                }

                                // Runs after the duplicate queries; it counts characters, not
                                // digits, so exactly 10 characters of any kind pass.
                                if (MobileNo.getText().length() != 10) {
                                    Toast toast = Toast.makeText(getApplicationContext(), "Invalid Mobile No.!!", Toast.LENGTH_LONG);
                                    toast.show();
                                    return;
                                }
                                // An empty reference contact has length 0 and fails this test, so
                                // the field is required in practice.
                                if (ReferenceByContactNo.getText().length() != 10) {
                                    Toast toast = Toast.makeText(getApplicationContext(), "Invalid ReferenceBy Contact No.!!", Toast.LENGTH_LONG);
                                    toast.show();
                                    return;
                                }

                                // Hidden before any write so it cannot be tapped again mid-save.
                                // Only the expiry-date error below and the catch block show it
                                // again, so after a successful save it stays hidden.
                                add.setVisibility(View.INVISIBLE);
                                //Fetch Post ID
                                String query = "Select RefNo From DesignationMaster Where RegionId=" + Integer.parseInt(regionID) + " And PostName=?";
                                // Post and unit names from the spinners are turned into RefNo
                                // keys; getSelectedItem returns null on an empty spinner, and the
                                // resulting exception ends the save in the catch block.
                                PreparedStatement preStmt = connection.prepareStatement(query);
                                preStmt.setString(1, PostName.getSelectedItem().toString());
                                ResultSet rs = preStmt.executeQuery();
                                if (rs.next()) {
                                    PostID = rs.getString("RefNo");
                                }
                                //Fetch Unit ID
                                query = "Select RefNo From UnitMaster Where ClientName=?";
                                // Units are matched by ClientName alone, with no region filter; if
                                // several rows match, the first one returned supplies UnitID.
                                preStmt = connection.prepareStatement(query);
                                preStmt.setString(1, UnitName.getSelectedItem().toString());
                                rs = preStmt.executeQuery();
                                if (rs.next()) {
                                    UnitID = rs.getString("RefNo");
                                }
                                //Form Date Of Birth
                                String dob = dayname.getSelectedItem().toString() + "/" + monthname.getSelectedItem().toString() + "/" + yearname.getSelectedItem().toString();
                                //Form Date Of Expire Licnese
                                String exp_Dob = "";
                                // The birth date has been joined as day/month name/year, for
                                // example "5/March/1990". For the expiry date, all three blank
                                // gives an empty string. Some but not all blank rejects the save
                                // and shows the button again. Three set values give text such as
                                // "12/June/2030".
                                if (Exp_dayname.getSelectedItem().equals(" ") && Exp_monthname.getSelectedItem().equals(" ") && Exp_yearname.getSelectedItem().equals(" ")) {
                                    exp_Dob = "";
                                } else if (Exp_dayname.getSelectedItem().equals(" ") || Exp_monthname.getSelectedItem().equals(" ") || Exp_yearname.getSelectedItem().equals(" ")) {
                                    Toast toast = Toast.makeText(getApplicationContext(), "Licence Expiry Date Incorrect!!", Toast.LENGTH_LONG);
                                    toast.show();
                                    add.setVisibility(View.VISIBLE);
                                    return;
                                } else {
                                    exp_Dob = Exp_dayname.getSelectedItem().toString() + "/" + Exp_monthname.getSelectedItem().toString() + "/" + Exp_yearname.getSelectedItem().toString();
                                }
                                // Guard name, father name, addresses and reference name and
                                // address are stored in upper case, so "abc road" is saved as "ABC
                                // ROAD"; identity numbers and family fields are stored as typed.
                                String guardName_Upper=GuardName.getText().toString().toUpperCase();
                                // After a successful insert mMode is set to "", so any later pass
                                // through this handler takes the update and RefNo<>GuardID paths
                                // instead of inserting again.
                                if (mMode.equals("Add")) {
                                    //Fetch Guard max code
                                    query = "SELECT ISNULL(Max(RefNo),0)+1 as RefNo From MaxGuardRefNo";
                                    // The new RefNo is one more than the highest RefNo in
                                    // MaxGuardRefNo, and ISNULL makes an empty table yield 1; a
                                    // highest value of 457 gives 458. If no row comes back,
                                    // MaxGuardID keeps its default "1".
                                    preStmt = connection.prepareStatement(query);
                                    rs = preStmt.executeQuery();

                                    String MaxGuardID = "1";
                                    if (rs.next()) {
                                        MaxGuardID = rs.getString("RefNo");
                                    }
                                    //Fetch Max UID
                                    query = "SELECT CASE WHEN ISNULL(MAX(Convert(real,UID)),0)=0 THEN 0 ELSE MAX(Convert(real,UID)) END + 1  as UID From GuardMaster WHERE RegionID=" + Integer.parseInt(regionID);
                                    // UID is held as text, so it is converted to real for MAX
                                    // within the region. The CASE maps no rows or a maximum of 0
                                    // to 0 before adding 1, so a region's first guard gets 1 and a
                                    // region whose highest UID is 123 gets 124.
                                    preStmt = connection.prepareStatement(query);
                                    rs = preStmt.executeQuery();

                                    String tempUID = "1";
                                    if (rs.next()) {
                                        // The code expects the real to come back as text
                                        // containing a dot and keeps only what precedes it, so
                                        // "124.0" becomes "124". Text without a dot makes
                                        // substring(0, -1) throw, which ends the save in the catch
                                        // block.
                                        tempUID = rs.getString("UID");
                                        tempUID = tempUID.substring(0, tempUID.indexOf("."));
                                    }

                                    //Fetch Current Date
                                    query = "select convert(varchar,getdate(),1) as CurrentDate";
                                    // CONVERT style 1 gives mm/dd/yy text from the database
                                    // server's clock, and that text becomes JoinDate, so the join
                                    // date does not depend on the device's date.
                                    preStmt = connection.prepareStatement(query);
                                    rs = preStmt.executeQuery();
                                    String currentDate = "";
                                    if (rs.next()) {
                                        currentDate = rs.getString("CurrentDate");
                                    }
                                    ////////////////Insert new Guard
                                    String QueryAdd = "Insert Into Guardmaster(RefNo,RegionID,UID,JoinDate,GuardTypeID,GuardName,Gender,MaritalStatus,UnitID,FOID,FatherName,Res_Add1,Res_Add2,Parma_Add1,Parma_Add2,UIN,BankName,IFCCode,AcNo,PanCardNo,AdarCardNo,GunLicNo,Reference_Name,Reference_Address,Reference_ContactNo,Mobile,Approved,EG_Tagg,dob" +
                                            ",TypeWeapon,GunNo,GunExpDt,MotherName,MotherDOB,WifeName,WifeDOB,Child1,Child2,Child3,Child1DOB,Child2DOB,Child3DOB,Res_PoliceStation,Parma_PoliceStation,EnteryByUID)" +
                                            " Values (" + Integer.parseInt(MaxGuardID) + "," + Integer.parseInt(regionID) + ",'" + tempUID + "'," +
                                            "'" + currentDate + "'," + Integer.parseInt(PostID) + ",?," +
                                            "?," +
                                            "?," + Integer.parseInt(UnitID) + "," +
                                            "" + Integer.parseInt(userLoginID) + ",?," +
                                            "?,?," +
                                            "?,?," +
                                            "?,?," +
                                            "?,?,?," +
                                            "?,?,?," +
                                            "?,?," +
                                            "?,0,'Guard',?,?,?,?," +
                                            "?,?,?,?," +
                                            "?,?,?,?," +
                                            "?,?,?,?,'" + userLoginID + "')";
                                    // text values in the order of the ? placeholders above
                                    String[] values = {
                                            guardName_Upper,
                                            Gender.getSelectedItem().toString(),
                                            MaritalStatus.getSelectedItem().toString(),
                                            fathername.getText().toString().toUpperCase(),
                                            Address1.getText().toString().toUpperCase(), Address2.getText().toString().toUpperCase(),
                                            Address1.getText().toString().toUpperCase(), Address2.getText().toString().toUpperCase(),
                                            UIN.getText().toString(), BankName.getSelectedItem().toString().toString().toUpperCase(),
                                            IFSCode.getText().toString().toUpperCase(), BankAcNo.getText().toString(), PANNo.getText().toString(),
                                            AadharNo.getText().toString(), LicNo.getText().toString(), ReferenceBy.getText().toString().toUpperCase(),
                                            ReferenceByAddress.getText().toString().toUpperCase(), ReferenceByContactNo.getText().toString(),
                                            MobileNo.getText().toString(), dob, TypeWeapon.getSelectedItem().toString(), GunNo.getText().toString(), exp_Dob,
                                            MotherName.getText().toString(), MotherAge.getText().toString(), WifeName.getText().toString(), WifeAge.getText().toString(),
                                            Child1Name.getText().toString(), Child2Name.getText().toString(), Child3Name.getText().toString(), Child1Age.getText().toString(),
                                            Child2Age.getText().toString(), Child3Age.getText().toString(), Thana.getText().toString(), Thana.getText().toString()
                                    };

                                    // Integer keys (RefNo, RegionID, PostID, UnitID, userLoginID)
                                    // are parsed and concatenated into the text first, so a
                                    // non-numeric one throws before anything is written. The 35
                                    // text values are bound to placeholders 1 to 35 in array
                                    // order, so a new column needs a ? and a value at the same
                                    // position. The residential address fills both Res_ and Parma_
                                    // columns, Thana both police-station columns, and the age
                                    // fields go to the *DOB columns.
                                    PreparedStatement statement = connection.prepareStatement(QueryAdd);
                                    for (int i = 0; i < values.length; i++) {
                                        statement.setString(i + 1, values[i]);
                                    }
                                    statement.executeUpdate();

                                    // The new UID is shown on screen. Clearing fathername,
                                    // AadharNo and BankAcNo makes the mandatory-field check fail
                                    // until they are typed again.
                                    UID.setText(tempUID);
                                    mMode = "";
                                    fathername.setText("");
                                    AadharNo.setText("");
                                    BankAcNo.setText("");
                                } else {
                                    // Rewrites every editable column of the row whose RefNo is
                                    // GuardID; UID, JoinDate, FOID, Approved, EG_Tagg and
                                    // EnteryByUID are not in the SET list, so they keep the values
                                    // written at insert.
                                    query = "Update Guardmaster Set Parma_PoliceStation=?,Res_PoliceStation=?,MotherName=?,MotherDOB=?," +
                                            "WifeName=?,WifeDOB=?,Child1=?,Child2=?," +
                                            "Child3=?,Child1DOB=?,Child2DOB=?,Child3DOB=?," +
                                            "GunExpDt=?,GunNo=?,TypeWeapon=?,dob=?," +
                                            "GuardTypeID=" + Integer.parseInt(PostID) + ",GuardName=?,Gender=?," +
                                            "MaritalStatus=?,UnitID=" + Integer.parseInt(UnitID) + "," +
                                            "FatherName=?,Res_Add1=?,Res_Add2=?," +
                                            "Parma_Add1=?,Parma_Add2=?,UIN=?," +
                                            "BankName=?,IFCCode=?,AcNo=?," +
                                            "PanCardNo=?,AdarCardNo=?,GunLicNo=?," +
                                            "Reference_Name=?,Reference_Address=?," +
                                            "Reference_ContactNo=?,Mobile=? Where RefNo=" + Integer.parseInt(GuardID);
                                    // text values in the order of the ? placeholders above
                                    String[] values = {
                                            Thana.getText().toString(), Thana.getText().toString(), MotherName.getText().toString(), MotherAge.getText().toString(),
                                            WifeName.getText().toString(), WifeAge.getText().toString(), Child1Name.getText().toString(), Child2Name.getText().toString(),
                                            Child3Name.getText().toString(), Child1Age.getText().toString(), Child2Age.getText().toString(), Child3Age.getText().toString(),
                                            exp_Dob, GunNo.getText().toString(), TypeWeapon.getSelectedItem().toString(), dob,
                                            guardName_Upper, Gender.getSelectedItem().toString(),
                                            MaritalStatus.getSelectedItem().toString(),
                                            fathername.getText().toString().toUpperCase(), Address1.getText().toString().toUpperCase(), Address2.getText().toString().toUpperCase(),
                                            Address1.getText().toString().toUpperCase(), Address2.getText().toString().toUpperCase(), UIN.getText().toString(),
                                            BankName.getSelectedItem().toString(), IFSCode.getText().toString(), BankAcNo.getText().toString(),
                                            PANNo.getText().toString(), AadharNo.getText().toString(), LicNo.getText().toString(),
                                            ReferenceBy.getText().toString().toUpperCase(), ReferenceByAddress.getText().toString().toUpperCase(),
                                            ReferenceByContactNo.getText().toString(), MobileNo.getText().toString()
                                    };
                                    // The 35 text values are bound in the order of the SET list.
                                    // The affected-row count from executeUpdate is not read, so
                                    // "Data Updated!!" follows any statement that runs without an
                                    // exception.
                                    PreparedStatement statement = connection.prepareStatement(query);
                                    for (int i = 0; i < values.length; i++) {
                                        statement.setString(i + 1, values[i]);
                                    }
                                    statement.executeUpdate();
                                }
                                connection.close();
                                // The same message is shown after both an insert and an update.
                                Toast toast = Toast.makeText(getApplicationContext(), "Data Updated!!", Toast.LENGTH_LONG);
                                toast.show();
                            }
                        }
                    } catch (Exception e) {
                        // Any SQL, parse or null failure in the save path lands here: the add
                        // button is shown again and the exception message is displayed as the
                        // toast text.
                        add.setVisibility(View.VISIBLE);
                        Toast toast = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button; returning true marks the navigation as
        // handled.
        this.onBackPressed();
        return true;
    }

    /**
     * Opens an HTTP connection to src and decodes the response body into a Bitmap. Any exception,
     * such as a malformed URL or a network failure, is printed and turns into a null return, and
     * decodeStream itself also returns null for data it cannot decode.
     */
    public Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressLint("NewApi")
    public Connection connBuild() {
        // JDBC calls here run on whatever thread calls connBuild, which in this activity is the UI
        // thread; permitting everything in the thread policy keeps StrictMode from throwing
        // NetworkOnMainThreadException for them.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection conn = null;
        String ConnURL = null;
        try {
            // Loading the jTDS driver class registers it with DriverManager so the jdbc:jtds URL
            // below can be resolved.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConnURL = "jdbc:jtds:sqlserver://" + ip + ";" + "databaseName=" + db + ";user=" + un + ";password=" + pass + ";";
            // Any failure is only logged and conn stays null; every caller treats a null result as
            // "Network Error!!" and skips its queries.
            conn = DriverManager.getConnection(ConnURL);
        } catch (SQLException se) {
            Log.e("Error", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("Error", e.getMessage());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        return conn;
    }


    /**
     * Loads one guard through PROC_GuardMaster and copies the columns into the form. Text fields
     * are set inside the loop, so if the procedure returns several rows the last one wins. Spinner
     * choices are collected as strings and applied after the loop by exact-match lookup in each
     * adapter, which is why the lists must already be filled.
     */
    public void ShowDetail() {
        try {
            Connection connection = connBuild();
            if (connection == null) {
                Toast toast = Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG);
                toast.show();
            } else {

                String DayName = "", MonthName = "", YearName = "", BankNames = "", UnitNames = ""
                        , MaritalNames = "", GenderNames = "", TypeWeaponNames = "";

                String Exp_DayName = "", Exp_MonthName = "", Exp_YearName = "";

                String query = "Exec PROC_GuardMaster " + Integer.parseInt(GuardID);
                PreparedStatement preStmt = connection.prepareStatement(query);
                ResultSet rs = preStmt.executeQuery();

                while (rs.next()) {
                    // Birth date parts arrive as separate columns that must equal spinner texts,
                    // for example "5", "March" and "1990"; the month must be the full English
                    // name.
                    DayName = rs.getString("DName");
                    MonthName = rs.getString("MName");
                    YearName = rs.getString("YName");

                    // For an empty expiry date the procedure has to return " " to select the blank
                    // entry; any other text that is not in the list, null included, gives position
                    // -1.
                    Exp_DayName = rs.getString("Exp_DName");
                    Exp_MonthName = rs.getString("Exp_MName");
                    Exp_YearName = rs.getString("Exp_YName");
                    String GunNumber = rs.getString("GunNo");
                    String Mother = rs.getString("MotherName");
                    String MotherDOB = rs.getString("MotherDOB");
                    String Wife = rs.getString("WifeName");
                    String WifeDOB = rs.getString("WifeDOB");
                    String ThanaValue = rs.getString("Res_PoliceStation");
                    String C1Name = rs.getString("Child1");
                    String C1Age = rs.getString("Child1DOB");
                    String C2Name = rs.getString("Child2");
                    String C2Age = rs.getString("Child2DOB");
                    String C3Name = rs.getString("Child3");
                    String C3Age = rs.getString("Child3DOB");
                    String GuardUID = rs.getString("UID");
                    String GuardNames = rs.getString("GuardName");
                    String GuardFatherName = rs.getString("FatherName");
                    String GuardAdd1 = rs.getString("Res_Add1");
                    String GuardAdd2 = rs.getString("Res_Add2");
                    String GuardMobileNo = rs.getString("Mobile");
                    String GuardAadharNo = rs.getString("AdarCardNo");
                    BankNames = rs.getString("BankName");
                    String GuardIFSCCode = rs.getString("IFCCode");
                    String GuardAcNo = rs.getString("AcNo");
                    String GuardLicNo = rs.getString("GunLicNo");
                    String GuardUIN = rs.getString("UIN");
                    String GuardReferenceBy = rs.getString("Reference_Name");
                    String GuardReferenceByAddress = rs.getString("Reference_Address");
                    String GuardReferenceByContactNo = rs.getString("Reference_ContactNo");
                    String GuardPANNo = rs.getString("PanCardNo");

                    // Stored in the field rather than a local so that the UnitName listener can
                    // select this post once it has rebuilt the post list for the guard's unit.
                    PostName_Temp = rs.getString("PostName");
                    UnitNames = rs.getString("ClientName");
                    MaritalNames = rs.getString("MaritalStatus");
                    GenderNames = rs.getString("Gender");
                    TypeWeaponNames = rs.getString("NewTypeWeapon");

                    Thana.setText(ThanaValue);
                    UID.setText(GuardUID);
                    GuardName.setText(GuardNames);
                    fathername.setText(GuardFatherName);
                    Address1.setText(GuardAdd1);
                    Address2.setText(GuardAdd2);
                    MobileNo.setText(GuardMobileNo);
                    AadharNo.setText(GuardAadharNo);
                    IFSCode.setText(GuardIFSCCode);
                    // The account number goes into both account fields, so the confirmation check
                    // passes when the guard is saved without changes.
                    BankAcNo_main.setText(GuardAcNo);
                    BankAcNo.setText(GuardAcNo);
                    LicNo.setText(GuardLicNo);
                    UIN.setText(GuardUIN);
                    ReferenceBy.setText(GuardReferenceBy);
                    ReferenceByAddress.setText(GuardReferenceByAddress);
                    ReferenceByContactNo.setText(GuardReferenceByContactNo);
                    PANNo.setText(GuardPANNo);
                    GunNo.setText(GunNumber);
                    MotherName.setText(Mother);
                    // The age fields are filled from the *DOB columns, which is also where the
                    // save writes them back.
                    MotherAge.setText(MotherDOB);
                    WifeName.setText(Wife);
                    WifeAge.setText(WifeDOB);
                    Child1Name.setText(C1Name);
                    Child1Age.setText(C1Age);
                    Child2Name.setText(C2Name);
                    Child2Age.setText(C2Age);
                    Child3Name.setText(C3Name);
                    Child3Age.setText(C3Age);
                    detectImageSveMode = "";
                }
                //set Date
                int spinnerPosition = ((ArrayAdapter<String>) dayname.getAdapter()).getPosition(DayName);
                // getPosition compares with equals, so the database text must match a spinner
                // entry exactly, including case and spaces; a value with no match yields -1.
                dayname.setSelection(spinnerPosition);

                spinnerPosition = ((ArrayAdapter<String>) monthname.getAdapter()).getPosition(MonthName);
                monthname.setSelection(spinnerPosition);

                spinnerPosition = ((ArrayAdapter<String>) yearname.getAdapter()).getPosition(YearName);
                yearname.setSelection(spinnerPosition);

                //Exp Date
                spinnerPosition = ((ArrayAdapter<String>) Exp_dayname.getAdapter()).getPosition(Exp_DayName);
                Exp_dayname.setSelection(spinnerPosition);

                spinnerPosition = ((ArrayAdapter<String>) Exp_monthname.getAdapter()).getPosition(Exp_MonthName);
                Exp_monthname.setSelection(spinnerPosition);

                spinnerPosition = ((ArrayAdapter<String>) Exp_yearname.getAdapter()).getPosition(Exp_YearName);
                Exp_yearname.setSelection(spinnerPosition);

                //Type Weapon
                spinnerPosition = ((ArrayAdapter<String>) TypeWeapon.getAdapter()).getPosition(TypeWeaponNames);
                TypeWeapon.setSelection(spinnerPosition);

                //Marital Status
                spinnerPosition = ((ArrayAdapter<String>) MaritalStatus.getAdapter()).getPosition(MaritalNames);
                MaritalStatus.setSelection(spinnerPosition);

                //Gender
                spinnerPosition = ((ArrayAdapter<String>) Gender.getAdapter()).getPosition(GenderNames);
                Gender.setSelection(spinnerPosition);

                // Find BankDetails
                spinnerPosition = ((ArrayAdapter<String>) BankName.getAdapter()).getPosition(BankNames);
                // Bank and unit adapters are installed by DatabaseFetchvalue only when its unit
                // count is above zero; with no units getAdapter() returns null here and the
                // resulting exception is only logged.
                BankName.setSelection(spinnerPosition);

                // Find Unit Name
                spinnerPosition = ((ArrayAdapter<String>) UnitName.getAdapter()).getPosition(UnitNames);
                // Only the unit is selected here; the post list for that unit is built by the
                // UnitName listener, which is why PostName_Temp is kept in a field.
                UnitName.setSelection(spinnerPosition);

                spinnerPosition = ((ArrayAdapter<String>) PostName.getAdapter()).getPosition(PostName_Temp);
                PostName.setSelection(spinnerPosition);
                connection.close();
            }
        } catch (Exception e) {
            // Errors are only logged, so the form may be left partly filled with whatever was set
            // before the failure.
            Log.e("Error", e.getMessage());
        }
    }


    /**
     * Fills the unit spinner with the client names this user may see and the bank spinner from
     * PROC_GuardBankList. A count query runs first, and both lists are loaded only when it is
     * above zero, so with no visible units neither spinner gets an adapter.
     */
    public void DatabaseFetchvalue() {
        try {
            Connection connection = connBuild();
            if (connection == null) {
                Toast toast = Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG);
                toast.show();
            } else {
                String queryUnitName = "";
                // AdminUser 0 sees units where the user is FOID in UnitDetail_App, plus units
                // linked through UnitMaster_SecondaryFO and UnitMaster3. AdminUser 2 also sees
                // units whose FOID is an EmployeeMaster row with SupervisorID equal to the user.
                // Each UNION part yields one count and the outer query sums them.
                if (Integer.parseInt(AdminUser) == 0) {
                    queryUnitName = "Select sum(TotalRecord) as TotalRecord From ( " +
                            " Select count(RefNo) as TotalRecord From UnitDetail_App where Regionid=" + Integer.parseInt(regionID) + " And isnull(UnitClosed,0)=0 And FOID=" + Integer.parseInt(userLoginID) +
                            " UNION Select count(*) as TotalRecord From UnitDetail_App where Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0 And FOID=" + Integer.parseInt(userLoginID) +
                            " UNION Select count(*) as TotalRecord From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster3 where unitID in (Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + "))" +
                            " UNION Select count(*) as TotalRecord From UnitMaster where RefNo in" +
                            " (Select refno from UnitMaster_SecondaryFO WHERE RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ") And Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0) AS T ";
                } else if (Integer.parseInt(AdminUser) == 2) {
                    queryUnitName = "Select sum(TotalRecord) as TotalRecord From ( " +
                            " Select count(RefNo) as TotalRecord From UnitDetail_App where Regionid=" + Integer.parseInt(regionID) + " And isnull(UnitClosed,0)=0 And (FOID=" + Integer.parseInt(userLoginID) + " or FOID in (Select IsNull(Refno,0) From EmployeeMaster Where Regionid=" + Integer.parseInt(regionID) + " And SupervisorID=" + Integer.parseInt(userLoginID) + "))" +
                            " UNION Select count(*) as TotalRecord From UnitDetail_App where Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0 And (FOID=" + Integer.parseInt(userLoginID) + " OR FOID in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID=" + Integer.parseInt(regionID) + " And SupervisorID=" + Integer.parseInt(userLoginID) + "))" +
                            " UNION Select count(*) as TotalRecord From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster3 where unitID in (Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + "))" +
                            " UNION Select count(*) as TotalRecord From UnitMaster where RefNo in" +
                            " (Select refno from UnitMaster_SecondaryFO WHERE RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ") And Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0) AS T ";
                } else {
                    // Any other AdminUser value sees every open unit in the region.
                    queryUnitName = "Select count(RefNo) as TotalRecord From UnitMaster where UnitClosed=0 And Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0";
                }

                PreparedStatement preStmt = connection.prepareStatement(queryUnitName);
                ResultSet rs = preStmt.executeQuery();

                int Total = 0;
                if (rs.next()) {
                    // The sum comes back as text and is parsed; Total stays 0 when no row is
                    // returned, which skips loading both lists.
                    Total = Integer.parseInt(rs.getString("TotalRecord"));
                }
                if (Total > 0) {
                    String queryUnit = "";
                    if (Integer.parseInt(AdminUser) == 0) {
                        // The list query follows the same branch as the count. UNION drops
                        // identical (unitcode, ClientName) rows, so a unit reachable through two
                        // routes appears once, and order by ClientName sorts the combined result.
                        queryUnit = "Select RefNo as unitcode ,ClientName From UnitDetail_App where Regionid=" + Integer.parseInt(regionID) + " And isnull(UnitClosed,0)=0 And FOID=" + Integer.parseInt(userLoginID) + " UNION Select RefNo as unitcode ,ClientName From UnitDetail_App Where Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0 And FOID=" + Integer.parseInt(userLoginID) +
                                " UNION Select RefNo as unitcode ,ClientName From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ")" +
                                " UNION Select RefNo as unitcode ,ClientName From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster3 where unitID in (Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ")) order by ClientName";
                    } else if (Integer.parseInt(AdminUser) == 2) {
                        queryUnit = "Select RefNo as unitcode ,ClientName From UnitDetail_App where Regionid=" + Integer.parseInt(regionID) + " And isnull(UnitClosed,0)=0 And (FOID=" + Integer.parseInt(userLoginID) + " or FOID in (Select IsNull(Refno,0) From EmployeeMaster Where Regionid=" + Integer.parseInt(regionID) + " And SupervisorID=" + Integer.parseInt(userLoginID) + "))" +
                                " UNION Select RefNo as unitcode ,ClientName From UnitDetail_App where Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0 And (FOID=" + Integer.parseInt(userLoginID) + " OR FOID in (Select IsNull(Refno,0) From EmployeeMaster Where RegionID=" + Integer.parseInt(regionID) + " And SupervisorID=" + Integer.parseInt(userLoginID) + "))" +
                                " UNION Select RefNo as unitcode ,ClientName From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ")" +
                                " UNION Select RefNo as unitcode ,ClientName From UnitMaster Where UnitClosed=0 And RefNo in (Select RefNo from UnitMaster3 where unitID in (Select RefNo from UnitMaster_SecondaryFO Where RegionID=" + Integer.parseInt(regionID) + " And FOID=" + Integer.parseInt(userLoginID) + ")) order by ClientName";
                    } else {
                        queryUnit = "Select RefNo as unitcode ,ClientName From UnitMaster where UnitClosed=0 And Regionid=" + Integer.parseInt(regionID) + " And UnitClosed=0 order by ClientName";
                    }
                    preStmt = connection.prepareStatement(queryUnit);
                    rs = preStmt.executeQuery();

                    List<String> listUnitName = new ArrayList<String>();
                    while (rs.next()) {
                        // Only client names go into the spinner; the unit's RefNo is looked up
                        // again by name at save time.
                        listUnitName.add(rs.getString("ClientName"));
                    }
                    ArrayAdapter<String> dataAdapterUnitName = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, listUnitName);
                    dataAdapterUnitName.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    UnitName.setAdapter(dataAdapterUnitName);

                    //Fetch Bank List
                    queryUnit = "Exec PROC_GuardBankList " + Integer.parseInt(regionID);
                    // The bank list depends only on the region, yet it is fetched inside the
                    // unit-count branch, so it is empty whenever the user has no visible units.
                    preStmt = connection.prepareStatement(queryUnit);
                    rs = preStmt.executeQuery();

                    List<String> listBankName = new ArrayList<String>();
                    while (rs.next()) {
                        listBankName.add(rs.getString("BankName"));
                    }
                    ArrayAdapter<String> dataAdapterBankName = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, listBankName);
                    dataAdapterBankName.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    BankName.setAdapter(dataAdapterBankName);

                }
                connection.close();
            }
        } catch (Exception e) {
            // Failures are only logged; a spinner whose adapter was not yet installed stays empty.
            Log.e("Error", e.getMessage());
        }
    }
}
