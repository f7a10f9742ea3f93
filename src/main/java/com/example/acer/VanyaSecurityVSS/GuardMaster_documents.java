/*
 * Lets a user attach an image to one numbered slot of a guard record, replacing whatever the
 * UID_Images table held for that GuardID and SrlNo pair. onCreate reads both values from the
 * launching intent and calls ShowDetail, which shows any stored image. The camera and gallery
 * buttons start other activities. Their results arrive in onActivityResult, which stores the
 * chosen file path in selectedPhoto and shows a preview. The save button needs that path, so a
 * photo must be chosen before saving. ShowDetail and the save handler each open their own
 * connection through connBuild on the main thread.
 */
package com.example.acer.VanyaSecurityVSS;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kosalgeek.android.photoutil.CameraPhoto;
import com.kosalgeek.android.photoutil.GalleryPhoto;
import com.kosalgeek.android.photoutil.ImageBase64;
import com.kosalgeek.android.photoutil.ImageLoader;

import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

// One document of a guard (SrlNo 1..12 of Guard_Documents_Panel): a photo taken or picked, shown and saved.
public class GuardMaster_documents extends AppCompatActivity {

    final int CAMERA_REQUEST_CODE = 10;
    final int GALLERY_REQUEST = 22131;

    String db, ip, un, pass;
    String GuardID, SrlNo;
    /**
     * Path of the image to save. Empty means nothing is chosen yet; the save handler checks for
     * this, and a failed preview load resets it.
     */
    String selectedPhoto = "";
    CameraPhoto cameraPhoto;
    GalleryPhoto galleryPhoto;
    ImageView ivImage, ivCamera, ivGallery;
    Button save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_master_documents);

        // Documents are kept in the master database, not in the working database that Shortage_MTD
        // takes from the ActiveDatabase extra.
        db = "vanyase2_VanyaMaster";
        ip = getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        // Both values go through Integer.parseInt in every query, so a missing or non-numeric
        // extra makes each query throw, and the catch only logs it.
        GuardID = getIntent().getStringExtra("GuardID");
        SrlNo = getIntent().getStringExtra("SrlNo");

        getSupportActionBar().setTitle("Document " + SrlNo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cameraPhoto = new CameraPhoto(getApplicationContext());
        galleryPhoto = new GalleryPhoto(getApplicationContext());
        ivImage = findViewById(R.id.ivImage);
        ivCamera = findViewById(R.id.ivCamera);
        ivGallery = findViewById(R.id.ivGallery);
        save = findViewById(R.id.save);

        ShowDetail();

        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building the camera intent or from addToGallery is shown as a
                // toast instead of ending the click.
                try {
                    startActivityForResult(cameraPhoto.takePhotoIntent(), CAMERA_REQUEST_CODE);
                    cameraPhoto.addToGallery();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        ivGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(galleryPhoto.openGalleryIntent(), GALLERY_REQUEST);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPhoto.equals("")) {
                    Toast.makeText(getApplicationContext(), "Select a photo first.", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    Connection con = connBuild();
                    if (con == null) {
                        Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                    } else {
                        // The file is reloaded at a requested 1024x1024 before Base64 encoding, so
                        // the stored text follows that request rather than the file's full size;
                        // the preview uses 512x512.
                        String ImageStringData = ImageBase64.encode(ImageLoader.init().from(selectedPhoto).requestSize(1024, 1024).getBitmap());
                        // Deleting first and then inserting means a second save for the same RefNo
                        // and SrlNo replaces that slot's row rather than adding another one.
                        PreparedStatement ps = con.prepareStatement("Delete UID_Images Where RefNo=? And SrlNo=?");
                        ps.setInt(1, Integer.parseInt(GuardID));
                        ps.setInt(2, Integer.parseInt(SrlNo));
                        ps.executeUpdate();
                        ps = con.prepareStatement("Insert Into UID_Images(RefNo,SrlNo,Image) Values (?,?,?)");
                        ps.setInt(1, Integer.parseInt(GuardID));
                        ps.setInt(2, Integer.parseInt(SrlNo));
                        ps.setString(3, ImageStringData);
                        ps.executeUpdate();
                        con.close();
                        Toast.makeText(getApplicationContext(), "Document Saved Successfully..", Toast.LENGTH_LONG).show();
                        // The screen closes only after the insert succeeds; on an exception it
                        // stays open and the only record is the log entry.
                        finish();
                    }
                } catch (Exception ex) {
                    Log.e("Error", ex.getMessage());
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery leaves the earlier selection and its preview unchanged.
        if (resultCode != RESULT_OK) return;
        if (requestCode == CAMERA_REQUEST_CODE) {
            selectedPhoto = cameraPhoto.getPhotoPath();
        } else if (requestCode == GALLERY_REQUEST) {
            // The gallery result carries a URI, and GalleryPhoto gives back a path for it, so both
            // sources end up as a path string in selectedPhoto.
            galleryPhoto.setPhotoUri(data.getData());
            selectedPhoto = galleryPhoto.getPath();
        }
        try {
            // If the chosen file cannot be opened, the selection is cleared so that save refuses
            // it.
            ivImage.setImageBitmap(ImageLoader.init().from(selectedPhoto).requestSize(512, 512).getBitmap());
        } catch (FileNotFoundException e) {
            selectedPhoto = "";
            Toast.makeText(getApplicationContext(), "Something Wrong while loading photos", Toast.LENGTH_SHORT).show();
        }
    }

    // Shows the document saved before, if any.
    public void ShowDetail() {
        // Only the first matching row is read. Its Image column holds the Base64 text that the
        // save handler writes, decoded here to bytes and then to a Bitmap. With no row, ivImage is
        // left as it was.
        try {
            Connection con = connBuild();
            if (con == null) {
                Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
            } else {
                PreparedStatement ps = con.prepareStatement("Select Image From UID_Images Where RefNo=? And SrlNo=?");
                ps.setInt(1, Integer.parseInt(GuardID));
                ps.setInt(2, Integer.parseInt(SrlNo));
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    byte[] b = Base64.decode(rs.getString("Image"), Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                    ivImage.setImageBitmap(bitmap);
                }
                con.close();
            }
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }
    }

    @SuppressLint("NewApi")
    public Connection connBuild() {
        // A thread policy that permits everything lets these JDBC calls run on the main thread,
        // where Android otherwise throws NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection con = null;
        try {
            // Loading the jTDS class registers it with DriverManager. Every failure is logged and
            // returned as null, which callers report as Network Error.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ip + ";databaseName=" + db + ";user=" + un + ";password=" + pass + ";");
        } catch (SQLException se) {
            Log.e("Error", se.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e("Error", e.getMessage());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        return con;
    }
}
