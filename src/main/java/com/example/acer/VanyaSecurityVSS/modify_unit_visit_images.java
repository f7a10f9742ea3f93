/*
 * Lets a user attach up to eight visit photos to one unit and reference number, storing each one
 * as Base64 text in a SQL Server table through a direct jTDS JDBC connection. On start it reads
 * today's stored row for each slot and shows it. Each slot then has camera, gallery, delete and
 * save controls. Camera and gallery clicks record the slot in the shared Select_Type field and a
 * source in Image_Mode_N, and onActivityResult uses Select_Type to put the returned photo into
 * that slot's preview and path or bitmap fields. A save runs on a worker thread: it reads the
 * server date, deletes that slot's row for the date, and inserts a fresh Base64 image unless the
 * slot has no image.
 */
package com.example.acer.VanyaSecurityVSS;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.kosalgeek.android.photoutil.CameraPhoto;
import com.kosalgeek.android.photoutil.GalleryPhoto;
import com.kosalgeek.android.photoutil.ImageBase64;
import com.kosalgeek.android.photoutil.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One screen holds all eight slots as parallel field sets with suffixes 1 to 8. Slot N is stored
 * with SrlNo N, and every handler touches only its own slot's fields plus the shared Select_Type.
 */
public class modify_unit_visit_images extends AppCompatActivity {

    final int CAMERA_REQUEST=13323;
    final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 0;
    final int GALLERY_REQUEST = 22131;
    /**
     * Request code 10 is used both for the camera intent and for the permission request in
     * captureImage. onActivityResult and onRequestPermissionsResult each check for it.
     */
    private static final int CAMERA_REQUEST_CODE = 10;
    private final String TAG = this.getClass().getName();
    /**
     * Request code for the three-permission request in requestPermission.
     * onRequestPermissionsResult has no case for 200, so that answer goes only to the superclass.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Holds the latest camera bitmap of any slot. Each camera result assigns it together with that
     * slot's own bitmap_N.
     */
    private Bitmap bitmap;  // camera

    private Uri imageUri_1,imageUri_2,imageUri_3,imageUri_4,imageUri_5,imageUri_6,imageUri_7,imageUri_8;

    public modify_unit_visit_images() { }

    /**
     * Per-slot save buttons. Clicking add_N writes slot N to the database under SrlNo N.
     */
    Button add_1,add_2,add_3,add_4,add_5,add_6,add_7,add_8;
    /**
     * The loading spinner from onCreate and each save click assign a new dialog here. Each save
     * worker dismisses the dialog held by this field when it finishes.
     */
    ProgressDialog progressDialog;

    /**
     * Per-slot clear buttons. They blank the preview and mark the slot Delete, but the database
     * changes only when add_N is clicked.
     */
    ImageView ivDelete_1,ivDelete_2,ivDelete_3,ivDelete_4,ivDelete_5,ivDelete_6,ivDelete_7,ivDelete_8;

    String detectImageSveMode = "";
    /**
     * Slot number, as the string "1" to "8", of the last camera or gallery click. onActivityResult
     * reads it to choose which slot receives the result. It is never reset, so a second click
     * before the first result arrives sends that result to the newer slot.
     */
    String Select_Type = "";

    /**
     * One gallery helper per slot. onActivityResult gives it the picked URI and asks it for a file
     * path.
     */
    GalleryPhoto galleryPhoto_1;
    GalleryPhoto galleryPhoto_2;
    GalleryPhoto galleryPhoto_3;
    GalleryPhoto galleryPhoto_4;
    GalleryPhoto galleryPhoto_5;
    GalleryPhoto galleryPhoto_6;
    GalleryPhoto galleryPhoto_7;
    GalleryPhoto galleryPhoto_8;

    /**
     * File path of each slot's current photo. It is set from a camera or gallery result and
     * cleared by delete. The save reads it only in Gallery mode, when it reloads the file at a
     * larger size.
     */
    String selectedPhoto_1 = "";
    String selectedPhoto_2 = "";
    String selectedPhoto_3 = "";
    String selectedPhoto_4 = "";
    String selectedPhoto_5 = "";
    String selectedPhoto_6 = "";
    String selectedPhoto_7 = "";
    String selectedPhoto_8 = "";

    /**
     * Database name passed in by the caller. db copies it, and connBuild combines it with the
     * server address and credentials from string resources to build the connection URL.
     */
    String ActiveDatabase = "";
    String db;
    String ip;
    String un;
    String pass;

    /**
     * onActivityResult reads the slot's photo path back from its own helper with getPhotoPath, so
     * each slot needs a separate instance.
     */
    CameraPhoto cameraPhoto_1; //For taking photo using device camera
    CameraPhoto cameraPhoto_2;
    CameraPhoto cameraPhoto_3;
    CameraPhoto cameraPhoto_4;
    CameraPhoto cameraPhoto_5;
    CameraPhoto cameraPhoto_6;
    CameraPhoto cameraPhoto_7;
    CameraPhoto cameraPhoto_8;

    /**
     * Preview per slot. It is filled from the database at start and from camera or gallery
     * results, and it is cleared by delete.
     */
    ImageView ivImage_1;
    ImageView ivImage_2;
    ImageView ivImage_3;
    ImageView ivImage_4;
    ImageView ivImage_5;
    ImageView ivImage_6;
    ImageView ivImage_7;
    ImageView ivImage_8;
    /**
     * Decoded image per slot, used when Image_Mode_N is Camera. It is set by a camera result at a
     * 512 request size, or by ShowDetail from the stored Base64. It stays null when nothing could
     * be decoded.
     */
    Bitmap bitmap_1,bitmap_2,bitmap_3,bitmap_4,bitmap_5,bitmap_6,bitmap_7,bitmap_8;

    /**
     * Per-slot source that decides what a save writes. Camera encodes bitmap_N and Gallery reloads
     * selectedPhoto_N. Any other value, Delete or the initial empty string, removes the old row
     * and writes nothing. Clicks set it before the picker returns, so a cancelled pick still
     * changes it.
     */
    String Image_Mode_1 = "";
    String Image_Mode_2 = "";
    String Image_Mode_3 = "";
    String Image_Mode_4 = "";
    String Image_Mode_5 = "";
    String Image_Mode_6 = "";
    String Image_Mode_7 = "";
    String Image_Mode_8 = "";

    ImageView ivCamera_1;
    ImageView ivCamera_2;
    ImageView ivCamera_3;
    ImageView ivCamera_4;
    ImageView ivCamera_5;
    ImageView ivCamera_6;
    ImageView ivCamera_7;
    ImageView ivCamera_8;

    ImageView ivGallery_1;
    ImageView ivGallery_2;
    ImageView ivGallery_3;
    ImageView ivGallery_4;
    ImageView ivGallery_5;
    ImageView ivGallery_6;
    ImageView ivGallery_7;
    ImageView ivGallery_8;

    String userLoginID,regionID,AdminUser;

    //FOR UNIT
    String unitcode,unitname,mMode,RefNoPass;
    Intent intent;

    /**
     * Reads the unit and database settings from the launching intent, binds the eight sets of slot
     * views, schedules the first database load and installs every click handler. The click
     * handlers only change per-slot fields. The database is touched only by ShowDetail and the
     * add_N worker threads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_unit_visit_images);

        // Replaces the process VM policy with one that has no detections enabled, so VM-level
        // StrictMode checks stop firing for the whole process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // If this extra is missing, db is null and string concatenation in connBuild puts the text
        // null into the URL.
        ActiveDatabase = getIntent().getStringExtra("ActiveDatabase");

        db=ActiveDatabase;
        // The server address and credentials come from string resources, not from the intent, so
        // every caller reaches the same server with the same login.
        ip=getString(R.string.server_ip);
        un = getString(R.string.db_user);
        pass = getString(R.string.db_password);

        intent = getIntent();
        userLoginID = getIntent().getStringExtra("userLoginID");
        regionID = getIntent().getStringExtra("regionID");
        AdminUser = getIntent().getStringExtra("AdminUser");

        // unitcode and RefNoPass must parse as integers. Every query builds its keys with
        // Integer.parseInt, and a value that is not a number aborts ShowDetail or a save through
        // its catch block.
        unitcode = intent.getStringExtra("unitcode");
        unitname = intent.getStringExtra("unitname");
        mMode = intent.getStringExtra("mMode");
        RefNoPass = intent.getStringExtra("RefNoPass");

        // unitname becomes the action bar title. The up arrow enabled next is handled in
        // onSupportNavigateUp.
        getSupportActionBar().setTitle(unitname);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        add_1 = (Button) findViewById(R.id.add_1);
        add_2 = (Button) findViewById(R.id.add_2);
        add_3 = (Button) findViewById(R.id.add_3);
        add_4 = (Button) findViewById(R.id.add_4);
        add_5 = (Button) findViewById(R.id.add_5);
        add_6 = (Button) findViewById(R.id.add_6);
        add_7 = (Button) findViewById(R.id.add_7);
        add_8 = (Button) findViewById(R.id.add_8);

        // In Show mode the save buttons are hidden, so nothing can be written. Camera, gallery and
        // delete still change the previews. mMode must be present, because equals is called on it
        // directly.
        if(mMode.equals("Show"))
        {
            add_1.setVisibility(View.INVISIBLE);
            add_2.setVisibility(View.INVISIBLE);
            add_3.setVisibility(View.INVISIBLE);
            add_4.setVisibility(View.INVISIBLE);
            add_5.setVisibility(View.INVISIBLE);
            add_6.setVisibility(View.INVISIBLE);
            add_7.setVisibility(View.INVISIBLE);
            add_8.setVisibility(View.INVISIBLE);
        }

        cameraPhoto_1 = new CameraPhoto(getApplicationContext());
        cameraPhoto_2 = new CameraPhoto(getApplicationContext());
        cameraPhoto_3 = new CameraPhoto(getApplicationContext());
        cameraPhoto_4 = new CameraPhoto(getApplicationContext());
        cameraPhoto_5 = new CameraPhoto(getApplicationContext());
        cameraPhoto_6 = new CameraPhoto(getApplicationContext());
        cameraPhoto_7 = new CameraPhoto(getApplicationContext());
        cameraPhoto_8 = new CameraPhoto(getApplicationContext());

        galleryPhoto_1 = new GalleryPhoto(getApplicationContext());
        galleryPhoto_2 = new GalleryPhoto(getApplicationContext());
        galleryPhoto_3 = new GalleryPhoto(getApplicationContext());
        galleryPhoto_4 = new GalleryPhoto(getApplicationContext());
        galleryPhoto_5 = new GalleryPhoto(getApplicationContext());
        galleryPhoto_6 = new GalleryPhoto(getApplicationContext());
        galleryPhoto_7 = new GalleryPhoto(getApplicationContext());
        galleryPhoto_8 = new GalleryPhoto(getApplicationContext());

        ivImage_1 = (ImageView)findViewById(R.id.ivImage_1);
        ivImage_2 = (ImageView)findViewById(R.id.ivImage_2);
        ivImage_3 = (ImageView)findViewById(R.id.ivImage_3);
        ivImage_4 = (ImageView)findViewById(R.id.ivImage_4);
        ivImage_5 = (ImageView)findViewById(R.id.ivImage_5);
        ivImage_6 = (ImageView)findViewById(R.id.ivImage_6);
        ivImage_7 = (ImageView)findViewById(R.id.ivImage_7);
        ivImage_8 = (ImageView)findViewById(R.id.ivImage_8);

        ivCamera_1 = (ImageView)findViewById(R.id.ivCamera_1);
        ivCamera_2 = (ImageView)findViewById(R.id.ivCamera_2);
        ivCamera_3 = (ImageView)findViewById(R.id.ivCamera_3);
        ivCamera_4 = (ImageView)findViewById(R.id.ivCamera_4);
        ivCamera_5 = (ImageView)findViewById(R.id.ivCamera_5);
        ivCamera_6 = (ImageView)findViewById(R.id.ivCamera_6);
        ivCamera_7 = (ImageView)findViewById(R.id.ivCamera_7);
        ivCamera_8 = (ImageView)findViewById(R.id.ivCamera_8);

        ivGallery_1 = (ImageView)findViewById(R.id.ivGallery_1);
        ivGallery_2 = (ImageView)findViewById(R.id.ivGallery_2);
        ivGallery_3 = (ImageView)findViewById(R.id.ivGallery_3);
        ivGallery_4 = (ImageView)findViewById(R.id.ivGallery_4);
        ivGallery_5 = (ImageView)findViewById(R.id.ivGallery_5);
        ivGallery_6 = (ImageView)findViewById(R.id.ivGallery_6);
        ivGallery_7 = (ImageView)findViewById(R.id.ivGallery_7);
        ivGallery_8 = (ImageView)findViewById(R.id.ivGallery_8);

        ivDelete_1 = (ImageView)findViewById(R.id.ivDelete_1);
        ivDelete_2 = (ImageView)findViewById(R.id.ivDelete_2);
        ivDelete_3 = (ImageView)findViewById(R.id.ivDelete_3);
        ivDelete_4 = (ImageView)findViewById(R.id.ivDelete_4);
        ivDelete_5 = (ImageView)findViewById(R.id.ivDelete_5);
        ivDelete_6 = (ImageView)findViewById(R.id.ivDelete_6);
        ivDelete_7 = (ImageView)findViewById(R.id.ivDelete_7);
        ivDelete_8 = (ImageView)findViewById(R.id.ivDelete_8);

        //---------------LOADING PROGRESS----------
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("Visit Image");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Shown before ShowDetail starts and dismissed in onPostExecute after it returns,
        // including when ShowDetail fails, since ShowDetail catches its own exceptions.
        // setCancelable(false) keeps back from closing it early.
        progressDialog.show();
        progressDialog.setCancelable(false);

        // doInBackground does no work. The task only postpones ShowDetail to onPostExecute on the
        // UI thread, after onCreate has returned and every view field has been bound.
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... voids) {
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                // ShowDetail runs here on the UI thread, so it sets ImageViews and shows its toast
                // directly. connBuild relaxes the thread policy so that the network calls are
                // allowed on this thread.
                ShowDetail();
                progressDialog.dismiss();
            }
        }.execute();

        // Camera for slot 1. If fine location or camera permission is missing, it requests the
        // permissions and then starts the camera intent in the same click, without waiting for the
        // answer. Select_Type and Image_Mode_1 are set first, so onActivityResult and a later save
        // treat the result as a slot-1 camera photo.
        ivCamera_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    // requestPermission and captureImage both open system dialogs asynchronously
                    // and return at once.
                    if (!checkPermission()) {
                        requestPermission();
                        captureImage();
                    }

                    Select_Type = "1";
                    Image_Mode_1 = "Camera";
                    // Request code 10 sends the answer to the camera branch of onActivityResult,
                    // where Select_Type picks slot 1.
                    startActivityForResult(cameraPhoto_1.takePhotoIntent(), CAMERA_REQUEST_CODE);
                    cameraPhoto_1.addToGallery();
                } catch (Exception e) {
                    // Exceptions from building or starting the intent are only printed.
                    // Select_Type and Image_Mode_1 keep the values set above.
                    e.printStackTrace();
                }
            }
        });

        // Same flow as slot 1, with Select_Type 2. bitmap_2 and selectedPhoto_2 are filled only
        // when the camera returns RESULT_OK.
        ivCamera_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    if (!checkPermission()) {
                        requestPermission();
                        captureImage();
                    }

                    Select_Type = "2";
                    Image_Mode_2 = "Camera";
                    startActivityForResult(cameraPhoto_2.takePhotoIntent(), CAMERA_REQUEST_CODE);
                    cameraPhoto_2.addToGallery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Slot 3 camera. Here Image_Mode_3 is set before Select_Type. The order does not matter,
        // because both are plain fields read later on the same UI thread.
        ivCamera_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    if (!checkPermission()) {
                        requestPermission();
                        captureImage();
                    }

                    Image_Mode_3 = "Camera";
                    Select_Type = "3";
                    startActivityForResult(cameraPhoto_3.takePhotoIntent(), CAMERA_REQUEST_CODE);
                    cameraPhoto_3.addToGallery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Slot 4 camera. All eight camera handlers share request code 10, so only Select_Type
        // tells their results apart.
        ivCamera_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    if (!checkPermission()) {
                        requestPermission();
                        captureImage();
                    }

                    Image_Mode_4 = "Camera";
                    Select_Type = "4";
                    startActivityForResult(cameraPhoto_4.takePhotoIntent(), CAMERA_REQUEST_CODE);
                    cameraPhoto_4.addToGallery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Slot 5 camera. checkPermission requires location as well as camera, so a user who
        // granted only the camera sees the request on every click.
        ivCamera_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    if (!checkPermission()) {
                        requestPermission();
                        captureImage();
                    }

                    Image_Mode_5 = "Camera";
                    Select_Type = "5";
                    startActivityForResult(cameraPhoto_5.takePhotoIntent(), CAMERA_REQUEST_CODE);
                    cameraPhoto_5.addToGallery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Slot 6 camera. captureImage asks again only when storage write is not granted, and it
        // uses code 10, which onRequestPermissionsResult receives.
        ivCamera_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    if (!checkPermission()) {
                        requestPermission();
                        captureImage();
                    }

                    Image_Mode_6 = "Camera";
                    Select_Type = "6";
                    startActivityForResult(cameraPhoto_6.takePhotoIntent(), CAMERA_REQUEST_CODE);
                    cameraPhoto_6.addToGallery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Slot 7 camera. The result is loaded at a 512 request size, and that bitmap is what add_7
        // encodes later.
        ivCamera_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    if (!checkPermission()) {
                        requestPermission();
                        captureImage();
                    }

                    Image_Mode_7 = "Camera";
                    Select_Type = "7";
                    startActivityForResult(cameraPhoto_7.takePhotoIntent(), CAMERA_REQUEST_CODE);
                    cameraPhoto_7.addToGallery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Slot 8 camera. After this click, add_8 writes the camera photo once onActivityResult has
        // filled bitmap_8.
        ivCamera_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    if (!checkPermission()) {
                        requestPermission();
                        captureImage();
                    }

                    Image_Mode_8 = "Camera";
                    Select_Type = "8";
                    startActivityForResult(cameraPhoto_8.takePhotoIntent(), CAMERA_REQUEST_CODE);
                    cameraPhoto_8.addToGallery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Gallery for slot 1. It requests permissions when they are missing, then opens the picker
        // under GALLERY_REQUEST. Unlike the camera handlers it does not call captureImage, and it
        // shows failures as a toast as well as printing them.
        ivGallery_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (!checkPermission()) {
                        requestPermission();
                    }

                    Select_Type = "1";
                    Image_Mode_1 = "Gallery";
                    // For a gallery pick, onActivityResult stores only the file path. add_1
                    // reloads that path at a 1024 request size when saving.
                    startActivityForResult(galleryPhoto_1.openGalleryIntent(), GALLERY_REQUEST);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText( getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Slot 2 gallery. Image_Mode_2 set to Gallery makes add_2 ignore bitmap_2, even a bitmap
        // that ShowDetail loaded.
        ivGallery_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (!checkPermission()) {
                        requestPermission();
                    }
                    Select_Type = "2";
                    Image_Mode_2 = "Gallery";
                    startActivityForResult(galleryPhoto_2.openGalleryIntent(), GALLERY_REQUEST);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText( getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Slot 3 gallery. If the picker is cancelled, Image_Mode_3 still says Gallery and
        // selectedPhoto_3 keeps its earlier value, which add_3 then tries to reload.
        ivGallery_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (!checkPermission()) {
                        requestPermission();
                    }
                    Select_Type = "3";
                    Image_Mode_3 = "Gallery";
                    startActivityForResult(galleryPhoto_3.openGalleryIntent(), GALLERY_REQUEST);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText( getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Slot 4 gallery. The same request code 22131 serves all eight slots, and Select_Type
        // chooses slot 4 in onActivityResult.
        ivGallery_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (!checkPermission()) {
                        requestPermission();
                    }
                    Select_Type = "4";
                    Image_Mode_4 = "Gallery";
                    startActivityForResult(galleryPhoto_4.openGalleryIntent(), GALLERY_REQUEST);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText( getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Slot 5 gallery. The preview is refreshed only after RESULT_OK, at a 512 request size.
        ivGallery_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (!checkPermission()) {
                        requestPermission();
                    }
                    Select_Type = "5";
                    Image_Mode_5 = "Gallery";
                    startActivityForResult(galleryPhoto_5.openGalleryIntent(), GALLERY_REQUEST);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText( getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Slot 6 gallery, with Select_Type 6 and Image_Mode_6 set before the picker opens.
        ivGallery_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (!checkPermission()) {
                        requestPermission();
                    }
                    Select_Type = "6";
                    Image_Mode_6 = "Gallery";
                    startActivityForResult(galleryPhoto_6.openGalleryIntent(), GALLERY_REQUEST);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText( getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Slot 7 gallery. Its result is stored in selectedPhoto_7 and shown in ivImage_7.
        ivGallery_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (!checkPermission()) {
                        requestPermission();
                    }
                    Select_Type = "7";
                    Image_Mode_7 = "Gallery";
                    startActivityForResult(galleryPhoto_7.openGalleryIntent(), GALLERY_REQUEST);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText( getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Slot 8 gallery. The toast uses the application context, so it appears even if this
        // screen is finishing.
        ivGallery_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (!checkPermission()) {
                        requestPermission();
                    }
                    Select_Type = "8";
                    Image_Mode_8 = "Gallery";
                    startActivityForResult(galleryPhoto_8.openGalleryIntent(), GALLERY_REQUEST);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText( getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Clears slot 1 only on screen and in memory. The stored row stays until add_1 is clicked.
        // The Delete mode then makes the save remove the row and insert nothing.
        ivDelete_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivImage_1.setImageDrawable(null);
                selectedPhoto_1 = "";
                Image_Mode_1 = "Delete";
            }
        });

        // Slot 2 delete. bitmap_2 keeps its value, but the Delete mode stops the save from using
        // it.
        ivDelete_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivImage_2.setImageDrawable(null);
                selectedPhoto_2 = "";
                Image_Mode_2 = "Delete";
            }
        });

        // Slot 3 delete. Clearing selectedPhoto_3 means a later cancelled gallery pick leaves no
        // old path behind to reload.
        ivDelete_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivImage_3.setImageDrawable(null);
                selectedPhoto_3 = "";
                Image_Mode_3 = "Delete";
            }
        });

        // Slot 4 delete. A later camera or gallery click for slot 4 replaces Delete, because those
        // clicks set Image_Mode_4 again.
        ivDelete_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivImage_4.setImageDrawable(null);
                selectedPhoto_4 = "";
                Image_Mode_4 = "Delete";
            }
        });

        // Slot 5 delete. It has no effect on the database until add_5 runs.
        ivDelete_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivImage_5.setImageDrawable(null);
                selectedPhoto_5 = "";
                Image_Mode_5 = "Delete";
            }
        });

        // Slot 6 delete. The empty preview matches what ShowDetail would show after the save
        // removes the row.
        ivDelete_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivImage_6.setImageDrawable(null);
                selectedPhoto_6 = "";
                Image_Mode_6 = "Delete";
            }
        });

        // Slot 7 delete. The Delete mode is not matched by either branch in add_7, so the save
        // falls to the empty-payload path.
        ivDelete_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivImage_7.setImageDrawable(null);
                selectedPhoto_7 = "";
                Image_Mode_7 = "Delete";
            }
        });

        // Slot 8 delete. The same in-memory reset is used as for the other seven slots.
        ivDelete_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivImage_8.setImageDrawable(null);
                selectedPhoto_8 = "";
                Image_Mode_8 = "Delete";
            }
        });

        // Save for slot 1. It shows a spinner that cannot be cancelled, then on a new thread opens
        // a connection, reads the server date, replaces the slot-1 row for that date and dismisses
        // the spinner. Each click starts its own thread and connection.
        add_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                progressDialog = new ProgressDialog(modify_unit_visit_images.this);  //-----for submitting photo to database
                progressDialog.setMessage("Saving...");
                progressDialog.setTitle("ProgressDialog");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                // JDBC calls block until the server answers, so they run on this worker instead of
                // the UI thread.
                Thread thread = new Thread(new Runnable() {
                    public void run() {

                        try {
                            String currentDate = "";
                            String ImageStringData = "";
                            Connection con = connBuild();
                            // A null connection means connBuild has already logged the failure.
                            // The toast has to be shown from the UI thread, so it goes through
                            // runOnUiThread.
                            if (con == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else {
                                // Asks the server for today's date in SQL Server style 1, which is
                                // mm/dd/yy. That string is the VouDt key for both the delete and
                                // the insert, so rows follow the server's date, not the device's.
                                String query = "select convert(varchar,getdate(),1) as CurrentDate,substring(convert(varchar,CONVERT(time,getdate())),1,8) as CurrTime";
                                PreparedStatement posted = con.prepareStatement(query);
                                ResultSet rs2 = posted.executeQuery();
                                if (rs2.next()) {
                                    currentDate = rs2.getString("CurrentDate");
                                }

                                // Chooses the payload from Image_Mode_1. Camera uses the bitmap in
                                // memory, from the camera at 512 or from ShowDetail. Gallery
                                // reloads the picked file at 1024. Delete or the initial empty
                                // mode gives no image.
                                if (Image_Mode_1.equals("Camera")) {
                                    if (bitmap_1 == null) {
                                        ImageStringData = "";
                                    } else {
                                        ImageStringData = ImageBase64.encode(bitmap_1);
                                    }
                                } else if (Image_Mode_1.equals("Gallery")) {
                                    ImageStringData = ImageBase64.encode(ImageLoader.init().from(selectedPhoto_1).requestSize(1024, 1024).getBitmap());
                                }
                                else
                                {
                                    ImageStringData = "";  //when delete image then come here
                                }

                                //Delete if previously present
                                String qry10 = "Delete Visit_Images Where RefNo=" + Integer.parseInt(RefNoPass) + " And UnitID=" + Integer.parseInt(unitcode) + " And VouDt='" + currentDate + "' And SrlNo=1";
                                // Runs whether or not a new image follows, so this is also how a
                                // Delete or empty slot clears its stored row. Together with the
                                // insert, it replaces the row for this key instead of adding
                                // another.
                                con.createStatement().executeUpdate(qry10);

                                // The no-image paths above all assign the same interned empty
                                // literal, which this reference comparison matches. A string
                                // produced by encode is a different object, so it passes.
                                if (ImageStringData != "") {
                                    // SrlNo 1 links this row to slot 1. ShowDetail reads it back
                                    // by RefNo, UnitID, date and SrlNo.
                                    String qry_save = "Insert Into Visit_Images(RefNo,UnitID,VouDt,image,SrlNo) Values (" + Integer.parseInt(RefNoPass) + "," + Integer.parseInt(unitcode) + ",'" + currentDate + "','" + ImageStringData + "',1)";
                                    con.createStatement().executeUpdate(qry_save);
                                }
                            }
                        } catch (Exception Ex) {
                            // Any failure lands here and is only printed, including a parse error
                            // on RefNoPass or unitcode. The delete may already have run, so a
                            // failed insert can leave the slot with no stored row.
                            Ex.printStackTrace();
                        }
                        // Reached on every path through the try, so the spinner always closes.
                        progressDialog.dismiss();
                    }
                });

                thread.start();
            }
        });

        // Save for slot 2, SrlNo 2. It matches add_1 except for the slot fields and the SrlNo in
        // both statements.
        add_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                progressDialog = new ProgressDialog(modify_unit_visit_images.this);  //-----for submitting photo to database
                progressDialog.setMessage("Saving...");
                progressDialog.setTitle("ProgressDialog");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                Thread thread = new Thread(new Runnable() {
                    public void run() {

                        try {
                            String currentDate = "";
                            String ImageStringData = "";
                            Connection con = connBuild();
                            if (con == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else {
                                String query = "select convert(varchar,getdate(),1) as CurrentDate,substring(convert(varchar,CONVERT(time,getdate())),1,8) as CurrTime";
                                PreparedStatement posted = con.prepareStatement(query);
                                ResultSet rs2 = posted.executeQuery();
                                if (rs2.next()) {
                                    currentDate = rs2.getString("CurrentDate");
                                }

                                // Example: after a camera shot on slot 2, Image_Mode_2 is Camera
                                // and bitmap_2 holds the bitmap loaded at 512, so its Base64 text
                                // is inserted.
                                if (Image_Mode_2.equals("Camera")) {
                                    if (bitmap_2 == null) {
                                        ImageStringData = "";
                                    } else {
                                        ImageStringData = ImageBase64.encode(bitmap_2);
                                    }
                                } else if (Image_Mode_2.equals("Gallery")) {
                                    ImageStringData = ImageBase64.encode(ImageLoader.init().from(selectedPhoto_2).requestSize(1024, 1024).getBitmap());
                                }
                                else
                                {
                                    ImageStringData = "";  //when delete image then come here
                                }

                                //Delete if previously present
                                String qry10 = "Delete Visit_Images Where RefNo=" + Integer.parseInt(RefNoPass) + " And UnitID=" + Integer.parseInt(unitcode) + " And VouDt='" + currentDate + "' And SrlNo=2";
                                // Deletes the row with SrlNo=2 for the server date read just
                                // above.
                                con.createStatement().executeUpdate(qry10);

                                if (ImageStringData != "") {
                                    String qry_save = "Insert Into Visit_Images(RefNo,UnitID,VouDt,image,SrlNo) Values (" + Integer.parseInt(RefNoPass) + "," + Integer.parseInt(unitcode) + ",'" + currentDate + "','" + ImageStringData + "',2)";
                                    con.createStatement().executeUpdate(qry_save);
                                }
                            }
                        } catch (Exception Ex) {
                            Ex.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                });

                thread.start();
            }
        });

        // Save for slot 3, SrlNo 3, on its own thread and connection.
        add_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                progressDialog = new ProgressDialog(modify_unit_visit_images.this);  //-----for submitting photo to database
                progressDialog.setMessage("Saving...");
                progressDialog.setTitle("ProgressDialog");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                Thread thread = new Thread(new Runnable() {
                    public void run() {

                        try {
                            String currentDate = "";
                            String ImageStringData = "";
                            Connection con = connBuild();
                            if (con == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else {
                                String query = "select convert(varchar,getdate(),1) as CurrentDate,substring(convert(varchar,CONVERT(time,getdate())),1,8) as CurrTime";
                                PreparedStatement posted = con.prepareStatement(query);
                                ResultSet rs2 = posted.executeQuery();
                                if (rs2.next()) {
                                    currentDate = rs2.getString("CurrentDate");
                                }

                                // Example: after ivDelete_3, Image_Mode_3 is Delete. The payload
                                // is empty, the SrlNo 3 row is removed and no insert follows.
                                if (Image_Mode_3.equals("Camera")) {
                                    if (bitmap_3 == null) {
                                        ImageStringData = "";
                                    } else {
                                        ImageStringData = ImageBase64.encode(bitmap_3);
                                    }
                                } else if (Image_Mode_3.equals("Gallery")) {
                                    ImageStringData = ImageBase64.encode(ImageLoader.init().from(selectedPhoto_3).requestSize(1024, 1024).getBitmap());
                                }
                                else
                                {
                                    ImageStringData = "";  //when delete image then come here
                                }

                                //Delete if previously present
                                String qry10 = "Delete Visit_Images Where RefNo=" + Integer.parseInt(RefNoPass) + " And UnitID=" + Integer.parseInt(unitcode) + " And VouDt='" + currentDate + "' And SrlNo=3";
                                con.createStatement().executeUpdate(qry10);

                                if (ImageStringData != "") {
                                    String qry_save = "Insert Into Visit_Images(RefNo,UnitID,VouDt,image,SrlNo) Values (" + Integer.parseInt(RefNoPass) + "," + Integer.parseInt(unitcode) + ",'" + currentDate + "','" + ImageStringData + "',3)";
                                    con.createStatement().executeUpdate(qry_save);
                                }
                            }
                        } catch (Exception Ex) {
                            Ex.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                });

                thread.start();
            }
        });

        // Save for slot 4, SrlNo 4.
        add_4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                progressDialog = new ProgressDialog(modify_unit_visit_images.this);  //-----for submitting photo to database
                progressDialog.setMessage("Saving...");
                progressDialog.setTitle("ProgressDialog");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                Thread thread = new Thread(new Runnable() {
                    public void run() {

                        try {
                            String currentDate = "";
                            String ImageStringData = "";
                            Connection con = connBuild();
                            if (con == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else {
                                String query = "select convert(varchar,getdate(),1) as CurrentDate,substring(convert(varchar,CONVERT(time,getdate())),1,8) as CurrTime";
                                PreparedStatement posted = con.prepareStatement(query);
                                ResultSet rs2 = posted.executeQuery();
                                if (rs2.next()) {
                                    currentDate = rs2.getString("CurrentDate");
                                }

                                // Example: after ShowDetail loads slot 4 from the database,
                                // Image_Mode_4 is Camera. Saving an untouched slot therefore
                                // stores the same picture again under today's date.
                                if (Image_Mode_4.equals("Camera")) {
                                    if (bitmap_4 == null) {
                                        ImageStringData = "";
                                    } else {
                                        ImageStringData = ImageBase64.encode(bitmap_4);
                                    }
                                } else if (Image_Mode_4.equals("Gallery")) {
                                    ImageStringData = ImageBase64.encode(ImageLoader.init().from(selectedPhoto_4).requestSize(1024, 1024).getBitmap());
                                }
                                else
                                {
                                    ImageStringData = "";  //when delete image then come here
                                }

                                //Delete if previously present
                                String qry10 = "Delete Visit_Images Where RefNo=" + Integer.parseInt(RefNoPass) + " And UnitID=" + Integer.parseInt(unitcode) + " And VouDt='" + currentDate + "' And SrlNo=4";
                                con.createStatement().executeUpdate(qry10);

                                if (ImageStringData != "") {
                                    String qry_save = "Insert Into Visit_Images(RefNo,UnitID,VouDt,image,SrlNo) Values (" + Integer.parseInt(RefNoPass) + "," + Integer.parseInt(unitcode) + ",'" + currentDate + "','" + ImageStringData + "',4)";
                                    con.createStatement().executeUpdate(qry_save);
                                }
                            }
                        } catch (Exception Ex) {
                            Ex.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                });

                thread.start();
            }
        });

        // Save for slot 5, SrlNo 5.
        add_5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                progressDialog = new ProgressDialog(modify_unit_visit_images.this);  //-----for submitting photo to database
                progressDialog.setMessage("Saving...");
                progressDialog.setTitle("ProgressDialog");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                Thread thread = new Thread(new Runnable() {
                    public void run() {

                        try {
                            String currentDate = "";
                            String ImageStringData = "";
                            Connection con = connBuild();
                            if (con == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else {
                                String query = "select convert(varchar,getdate(),1) as CurrentDate,substring(convert(varchar,CONVERT(time,getdate())),1,8) as CurrTime";
                                PreparedStatement posted = con.prepareStatement(query);
                                ResultSet rs2 = posted.executeQuery();
                                if (rs2.next()) {
                                    currentDate = rs2.getString("CurrentDate");
                                }

                                // Example: if ShowDetail found no slot-5 row, bitmap_5 is null
                                // while the mode is Camera. Saving then runs the delete, which
                                // finds no row, and inserts nothing.
                                if (Image_Mode_5.equals("Camera")) {
                                    if (bitmap_5 == null) {
                                        ImageStringData = "";
                                    } else {
                                        ImageStringData = ImageBase64.encode(bitmap_5);
                                    }
                                } else if (Image_Mode_5.equals("Gallery")) {
                                    ImageStringData = ImageBase64.encode(ImageLoader.init().from(selectedPhoto_5).requestSize(1024, 1024).getBitmap());
                                }
                                else
                                {
                                    ImageStringData = "";  //when delete image then come here
                                }

                                //Delete if previously present
                                String qry10 = "Delete Visit_Images Where RefNo=" + Integer.parseInt(RefNoPass) + " And UnitID=" + Integer.parseInt(unitcode) + " And VouDt='" + currentDate + "' And SrlNo=5";
                                con.createStatement().executeUpdate(qry10);

                                if (ImageStringData != "") {
                                    String qry_save = "Insert Into Visit_Images(RefNo,UnitID,VouDt,image,SrlNo) Values (" + Integer.parseInt(RefNoPass) + "," + Integer.parseInt(unitcode) + ",'" + currentDate + "','" + ImageStringData + "',5)";
                                    con.createStatement().executeUpdate(qry_save);
                                }
                            }
                        } catch (Exception Ex) {
                            Ex.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                });

                thread.start();
            }
        });

        // Save for slot 6, SrlNo 6.
        add_6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                progressDialog = new ProgressDialog(modify_unit_visit_images.this);  //-----for submitting photo to database
                progressDialog.setMessage("Saving...");
                progressDialog.setTitle("ProgressDialog");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                Thread thread = new Thread(new Runnable() {
                    public void run() {

                        try {
                            String currentDate = "";
                            String ImageStringData = "";
                            Connection con = connBuild();
                            if (con == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else {
                                String query = "select convert(varchar,getdate(),1) as CurrentDate,substring(convert(varchar,CONVERT(time,getdate())),1,8) as CurrTime";
                                PreparedStatement posted = con.prepareStatement(query);
                                ResultSet rs2 = posted.executeQuery();
                                if (rs2.next()) {
                                    currentDate = rs2.getString("CurrentDate");
                                }

                                if (Image_Mode_6.equals("Camera")) {
                                    if (bitmap_6 == null) {
                                        ImageStringData = "";
                                    } else {
                                        ImageStringData = ImageBase64.encode(bitmap_6);
                                    }
                                } else if (Image_Mode_6.equals("Gallery")) {
                                    // Gallery mode decodes the file again here at a 1024 request
                                    // size, so the stored image can be larger than the 512
                                    // preview.
                                    ImageStringData = ImageBase64.encode(ImageLoader.init().from(selectedPhoto_6).requestSize(1024, 1024).getBitmap());
                                }
                                else
                                {
                                    ImageStringData = "";  //when delete image then come here
                                }

                                //Delete if previously present
                                String qry10 = "Delete Visit_Images Where RefNo=" + Integer.parseInt(RefNoPass) + " And UnitID=" + Integer.parseInt(unitcode) + " And VouDt='" + currentDate + "' And SrlNo=6";
                                con.createStatement().executeUpdate(qry10);

                                if (ImageStringData != "") {
                                    String qry_save = "Insert Into Visit_Images(RefNo,UnitID,VouDt,image,SrlNo) Values (" + Integer.parseInt(RefNoPass) + "," + Integer.parseInt(unitcode) + ",'" + currentDate + "','" + ImageStringData + "',6)";
                                    con.createStatement().executeUpdate(qry_save);
                                }
                            }
                        } catch (Exception Ex) {
                            Ex.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                });

                thread.start();
            }
        });

        // Save for slot 7, SrlNo 7.
        add_7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                progressDialog = new ProgressDialog(modify_unit_visit_images.this);  //-----for submitting photo to database
                progressDialog.setMessage("Saving...");
                progressDialog.setTitle("ProgressDialog");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                Thread thread = new Thread(new Runnable() {
                    public void run() {

                        try {
                            String currentDate = "";
                            String ImageStringData = "";
                            Connection con = connBuild();
                            if (con == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else {
                                String query = "select convert(varchar,getdate(),1) as CurrentDate,substring(convert(varchar,CONVERT(time,getdate())),1,8) as CurrTime";
                                PreparedStatement posted = con.prepareStatement(query);
                                ResultSet rs2 = posted.executeQuery();
                                if (rs2.next()) {
                                    currentDate = rs2.getString("CurrentDate");
                                }

                                // Camera mode encodes bitmap_7 as it is, whether it came from the
                                // camera or from the database.
                                if (Image_Mode_7.equals("Camera")) {
                                    if (bitmap_7 == null) {
                                        ImageStringData = "";
                                    } else {
                                        ImageStringData = ImageBase64.encode(bitmap_7);
                                    }
                                } else if (Image_Mode_7.equals("Gallery")) {
                                    ImageStringData = ImageBase64.encode(ImageLoader.init().from(selectedPhoto_7).requestSize(1024, 1024).getBitmap());
                                }
                                else
                                {
                                    ImageStringData = "";  //when delete image then come here
                                }

                                //Delete if previously present
                                String qry10 = "Delete Visit_Images Where RefNo=" + Integer.parseInt(RefNoPass) + " And UnitID=" + Integer.parseInt(unitcode) + " And VouDt='" + currentDate + "' And SrlNo=7";
                                con.createStatement().executeUpdate(qry10);

                                if (ImageStringData != "") {
                                    String qry_save = "Insert Into Visit_Images(RefNo,UnitID,VouDt,image,SrlNo) Values (" + Integer.parseInt(RefNoPass) + "," + Integer.parseInt(unitcode) + ",'" + currentDate + "','" + ImageStringData + "',7)";
                                    con.createStatement().executeUpdate(qry_save);
                                }
                            }
                        } catch (Exception Ex) {
                            Ex.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                });

                thread.start();
            }
        });

        // Save for slot 8, SrlNo 8, the highest slot number this screen writes.
        add_8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                progressDialog = new ProgressDialog(modify_unit_visit_images.this);  //-----for submitting photo to database
                progressDialog.setMessage("Saving...");
                progressDialog.setTitle("ProgressDialog");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                Thread thread = new Thread(new Runnable() {
                    public void run() {

                        try {
                            String currentDate = "";
                            String ImageStringData = "";
                            Connection con = connBuild();
                            if (con == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Network Error!!", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else {
                                String query = "select convert(varchar,getdate(),1) as CurrentDate,substring(convert(varchar,CONVERT(time,getdate())),1,8) as CurrTime";
                                PreparedStatement posted = con.prepareStatement(query);
                                ResultSet rs2 = posted.executeQuery();
                                if (rs2.next()) {
                                    currentDate = rs2.getString("CurrentDate");
                                }

                                if (Image_Mode_8.equals("Camera")) {
                                    if (bitmap_8 == null) {
                                        ImageStringData = "";
                                    } else {
                                        ImageStringData = ImageBase64.encode(bitmap_8);
                                    }
                                } else if (Image_Mode_8.equals("Gallery")) {
                                    ImageStringData = ImageBase64.encode(ImageLoader.init().from(selectedPhoto_8).requestSize(1024, 1024).getBitmap());
                                }
                                else
                                {
                                    ImageStringData = "";  //when delete image then come here
                                }

                                //Delete if previously present
                                String qry10 = "Delete Visit_Images Where RefNo=" + Integer.parseInt(RefNoPass) + " And UnitID=" + Integer.parseInt(unitcode) + " And VouDt='" + currentDate + "' And SrlNo=8";
                                con.createStatement().executeUpdate(qry10);

                                if (ImageStringData != "") {
                                    // The insert lists its columns explicitly: RefNo, UnitID,
                                    // VouDt, image and SrlNo 8.
                                    String qry_save = "Insert Into Visit_Images(RefNo,UnitID,VouDt,image,SrlNo) Values (" + Integer.parseInt(RefNoPass) + "," + Integer.parseInt(unitcode) + ",'" + currentDate + "','" + ImageStringData + "',8)";
                                    con.createStatement().executeUpdate(qry_save);
                                }
                            }
                        } catch (Exception Ex) {
                            Ex.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                });

                thread.start();
            }
        });
    }

    /**
     * Treats the action bar up arrow like back and finishes through onBackPressed. Returning true
     * marks the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp(){
        //to finish the activity
        onBackPressed();
        return true;
    }

    /**
     * Returns true only when both fine location and camera are granted. Storage write is not
     * checked here, although requestPermission asks for it. Example: camera granted but location
     * denied gives false, so every camera or gallery click asks again.
     */
    private boolean checkPermission() {
        int permissionState = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION);

        int permissionStateCamera = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAMERA);

        return permissionState == PackageManager.PERMISSION_GRANTED && permissionStateCamera == PackageManager.PERMISSION_GRANTED ;
    }

    /**
     * Asks for location, camera and storage write in one system request under code 200. The call
     * returns at once, and the answer arrives later in onRequestPermissionsResult.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE);
    }

    /**
     * Takes no photo. It only requests camera and storage write under code 10 when storage write
     * is missing.
     */
    private void captureImage() {

        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Runtime permission requests exist only from API 23 (M). Below that, the manifest
            // grants apply and nothing is asked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        CAMERA_REQUEST_CODE);
            }
        }
    }

    /**
     * Receives the answers to both permission requests after passing them to the superclass. Only
     * code 10, from captureImage, has a case.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case CAMERA_REQUEST_CODE: {
                // the result is read but not acted upon
                int grantResult = grantResults[0];
                break;
            }
        }
    }

    /**
     * Downloads src over HTTP and decodes the response body as a bitmap in one blocking call, so
     * it needs a thread where network access is allowed. It returns null for a malformed URL, a
     * connection error, or data the decoder cannot read.
     */
    public Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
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

    /**
     * Sends a finished camera or gallery request to a slot: requestCode picks the source and
     * Select_Type picks the slot. Only RESULT_OK is handled, so a cancelled capture or pick leaves
     * the preview and path fields as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK)
        {
            // For camera results the data intent is not read. The path comes from the slot's
            // CameraPhoto helper.
            if (requestCode == CAMERA_REQUEST_CODE)  //----for camera
            {

                if(Select_Type.equals("1"))  // image type 1
                {
                    String photoPath = cameraPhoto_1.getPhotoPath();  //getting image file location
                    selectedPhoto_1 = photoPath;
                    detectImageSveMode = "UserEnter";
                    try
                    {
                        // Loads at a 512 request size and keeps the result in both bitmap_1 and
                        // the shared bitmap field. bitmap_1 is what add_1 encodes in Camera mode.
                        bitmap = bitmap_1 = ImageLoader.init().from(photoPath).requestSize(512, 512).getBitmap();
                        ivImage_1.setImageBitmap(bitmap);
                        detectImageSveMode = "UserEnter";
                    }
                    catch (FileNotFoundException e)
                    {
                        // The loader could not open the file at photoPath. selectedPhoto_1 has
                        // already been set to that path.
                        Toast.makeText( getApplicationContext(),"Something Wrong while loading photos",Toast.LENGTH_SHORT ).show();
                    }

                }
                else if(Select_Type.equals("2"))
                {
                    // Slot 2 camera result: same steps as slot 1, filling selectedPhoto_2,
                    // bitmap_2 and ivImage_2.
                    String photoPath = cameraPhoto_2.getPhotoPath();
                    selectedPhoto_2 = photoPath;
                    detectImageSveMode = "UserEnter";
                    try
                    {
                        bitmap = bitmap_2 = ImageLoader.init().from(photoPath).requestSize(512, 512).getBitmap();
                        ivImage_2.setImageBitmap(bitmap);
                        detectImageSveMode = "UserEnter";
                    }
                    catch (FileNotFoundException e)
                    {
                        Toast.makeText( getApplicationContext(),"Something Wrong while loading photos",Toast.LENGTH_SHORT ).show();
                    }
                }
                else if(Select_Type.equals("3"))
                {
                    String photoPath = cameraPhoto_3.getPhotoPath();
                    selectedPhoto_3 = photoPath;
                    detectImageSveMode = "UserEnter";
                    try
                    {
                        // Slot 3 uses the same 512 request size, so camera saves for every slot
                        // encode bitmaps of similar size.
                        bitmap = bitmap_3 = ImageLoader.init().from(photoPath).requestSize(512, 512).getBitmap();
                        ivImage_3.setImageBitmap(bitmap);
                        detectImageSveMode = "UserEnter";
                    }
                    catch (FileNotFoundException e)
                    {
                        Toast.makeText( getApplicationContext(),"Something Wrong while loading photos",Toast.LENGTH_SHORT ).show();
                    }
                }
                else if(Select_Type.equals("4"))
                {
                    String photoPath = cameraPhoto_4.getPhotoPath();
                    selectedPhoto_4 = photoPath;
                    detectImageSveMode = "UserEnter";
                    try
                    {
                        // Slot 4 camera result. The shared bitmap field now refers to slot 4's
                        // image.
                        bitmap = bitmap_4 = ImageLoader.init().from(photoPath).requestSize(512, 512).getBitmap();
                        ivImage_4.setImageBitmap(bitmap);
                        detectImageSveMode = "UserEnter";
                    }
                    catch (FileNotFoundException e)
                    {
                        Toast.makeText( getApplicationContext(),"Something Wrong while loading photos",Toast.LENGTH_SHORT ).show();
                    }
                }
                else if(Select_Type.equals("5"))
                {
                    String photoPath = cameraPhoto_5.getPhotoPath();
                    selectedPhoto_5 = photoPath;
                    detectImageSveMode = "UserEnter";
                    try
                    {
                        // Slot 5 camera result, stored in bitmap_5 for add_5.
                        bitmap = bitmap_5 = ImageLoader.init().from(photoPath).requestSize(512, 512).getBitmap();
                        ivImage_5.setImageBitmap(bitmap);
                        detectImageSveMode = "UserEnter";
                    }
                    catch (FileNotFoundException e)
                    {
                        Toast.makeText( getApplicationContext(),"Something Wrong while loading photos",Toast.LENGTH_SHORT ).show();
                    }
                }
                else if(Select_Type.equals("6"))
                {
                    String photoPath = cameraPhoto_6.getPhotoPath();
                    selectedPhoto_6 = photoPath;
                    detectImageSveMode = "UserEnter";
                    try
                    {
                        // Slot 6 camera result, stored in bitmap_6 and shown in ivImage_6.
                        bitmap = bitmap_6 = ImageLoader.init().from(photoPath).requestSize(512, 512).getBitmap();
                        ivImage_6.setImageBitmap(bitmap);
                        detectImageSveMode = "UserEnter";
                    }
                    catch (FileNotFoundException e)
                    {
                        Toast.makeText( getApplicationContext(),"Something Wrong while loading photos",Toast.LENGTH_SHORT ).show();
                    }
                }
                else if(Select_Type.equals("7"))
                {
                    String photoPath = cameraPhoto_7.getPhotoPath();
                    selectedPhoto_7 = photoPath;
                    detectImageSveMode = "UserEnter";
                    try
                    {
                        // Slot 7 camera result, stored in bitmap_7 and shown in ivImage_7.
                        bitmap = bitmap_7 = ImageLoader.init().from(photoPath).requestSize(512, 512).getBitmap();
                        ivImage_7.setImageBitmap(bitmap);
                        detectImageSveMode = "UserEnter";
                    }
                    catch (FileNotFoundException e)
                    {
                        Toast.makeText( getApplicationContext(),"Something Wrong while loading photos",Toast.LENGTH_SHORT ).show();
                    }
                }
                else if(Select_Type.equals("8"))
                {
                    String photoPath = cameraPhoto_8.getPhotoPath();
                    selectedPhoto_8 = photoPath;
                    detectImageSveMode = "UserEnter";
                    try
                    {
                        // Slot 8, the last branch. Any other Select_Type value would leave the
                        // result unplaced.
                        bitmap = bitmap_8 = ImageLoader.init().from(photoPath).requestSize(512, 512).getBitmap();
                        ivImage_8.setImageBitmap(bitmap);
                        detectImageSveMode = "UserEnter";
                    }
                    catch (FileNotFoundException e)
                    {
                        Toast.makeText( getApplicationContext(),"Something Wrong while loading photos",Toast.LENGTH_SHORT ).show();
                    }
                }
            }
            //=====================FOR GALLERY===============================
            else if (requestCode == GALLERY_REQUEST)
            {
                // Gallery results carry a content URI in data. galleryPhoto_N turns it into a file
                // path, which ImageLoader and a later save both read.
                if(Select_Type.equals("1"))  // image type 1
                {
                    Uri uri = data.getData();  //image location
                    galleryPhoto_1.setPhotoUri(uri);
                    String photoPath = galleryPhoto_1.getPath();
                    selectedPhoto_1 = photoPath;
                    detectImageSveMode = "UserEnter";

                    try {
                        // This local bitmap hides the field, so bitmap_1 keeps any older value.
                        // Gallery mode makes the save reload selectedPhoto_1 instead.
                        Bitmap bitmap = ImageLoader.init().from(photoPath).requestSize(512, 512).getBitmap();
                        ivImage_1.setImageBitmap(bitmap);
                    }
                    catch (FileNotFoundException e)
                    {
                        Toast.makeText( getApplicationContext(),"Something Wrong while loading photos",Toast.LENGTH_SHORT ).show();
                    }
                }
                else if(Select_Type.equals("2"))
                {
                    // Slot 2 gallery result: the path goes to selectedPhoto_2 and a 512 preview to
                    // ivImage_2.
                    Uri uri = data.getData();
                    galleryPhoto_2.setPhotoUri(uri);
                    String photoPath = galleryPhoto_2.getPath();
                    selectedPhoto_2 = photoPath;
                    detectImageSveMode = "UserEnter";

                    try {
                        Bitmap bitmap = ImageLoader.init().from(photoPath).requestSize(512, 512).getBitmap();
                        ivImage_2.setImageBitmap(bitmap);
                    }
                    catch (FileNotFoundException e)
                    {
                        Toast.makeText( getApplicationContext(),"Something Wrong while loading photos",Toast.LENGTH_SHORT ).show();
                    }
                }
                else if(Select_Type.equals("3"))
                {
                    Uri uri = data.getData();
                    galleryPhoto_3.setPhotoUri(uri);
                    String photoPath = galleryPhoto_3.getPath();
                    selectedPhoto_3 = photoPath;
                    detectImageSveMode = "UserEnter";

                    try {
                        // Slot 3 gallery preview. bitmap_3 is not changed here.
                        Bitmap bitmap = ImageLoader.init().from(photoPath).requestSize(512, 512).getBitmap();
                        ivImage_3.setImageBitmap(bitmap);
                    }
                    catch (FileNotFoundException e)
                    {
                        Toast.makeText( getApplicationContext(),"Something Wrong while loading photos",Toast.LENGTH_SHORT ).show();
                    }
                }
                else if(Select_Type.equals("4"))
                {
                    Uri uri = data.getData();
                    galleryPhoto_4.setPhotoUri(uri);
                    String photoPath = galleryPhoto_4.getPath();
                    selectedPhoto_4 = photoPath;
                    detectImageSveMode = "UserEnter";

                    try {
                        // Slot 4 gallery preview at 512. The save reloads the file at 1024.
                        Bitmap bitmap = ImageLoader.init().from(photoPath).requestSize(512, 512).getBitmap();
                        ivImage_4.setImageBitmap(bitmap);
                    }
                    catch (FileNotFoundException e)
                    {
                        Toast.makeText( getApplicationContext(),"Something Wrong while loading photos",Toast.LENGTH_SHORT ).show();
                    }
                }
                else if(Select_Type.equals("5"))
                {
                    Uri uri = data.getData();
                    galleryPhoto_5.setPhotoUri(uri);
                    String photoPath = galleryPhoto_5.getPath();
                    selectedPhoto_5 = photoPath;
                    detectImageSveMode = "UserEnter";

                    try {
                        // Slot 5 gallery preview. A load failure shows a toast but keeps the new
                        // path in selectedPhoto_5.
                        Bitmap bitmap = ImageLoader.init().from(photoPath).requestSize(512, 512).getBitmap();
                        ivImage_5.setImageBitmap(bitmap);
                    }
                    catch (FileNotFoundException e)
                    {
                        Toast.makeText( getApplicationContext(),"Something Wrong while loading photos",Toast.LENGTH_SHORT ).show();
                    }
                }
                else if(Select_Type.equals("6"))
                {
                    Uri uri = data.getData();
                    galleryPhoto_6.setPhotoUri(uri);
                    String photoPath = galleryPhoto_6.getPath();
                    selectedPhoto_6 = photoPath;
                    detectImageSveMode = "UserEnter";

                    try {
                        // Slot 6 gallery preview from the path resolved by galleryPhoto_6.
                        Bitmap bitmap = ImageLoader.init().from(photoPath).requestSize(512, 512).getBitmap();
                        ivImage_6.setImageBitmap(bitmap);
                    }
                    catch (FileNotFoundException e)
                    {
                        Toast.makeText( getApplicationContext(),"Something Wrong while loading photos",Toast.LENGTH_SHORT ).show();
                    }
                }
                else if(Select_Type.equals("7"))
                {
                    Uri uri = data.getData();
                    galleryPhoto_7.setPhotoUri(uri);
                    String photoPath = galleryPhoto_7.getPath();
                    selectedPhoto_7 = photoPath;
                    detectImageSveMode = "UserEnter";

                    try {
                        // Slot 7 gallery preview from the path resolved by galleryPhoto_7.
                        Bitmap bitmap = ImageLoader.init().from(photoPath).requestSize(512, 512).getBitmap();
                        ivImage_7.setImageBitmap(bitmap);
                    }
                    catch (FileNotFoundException e)
                    {
                        Toast.makeText( getApplicationContext(),"Something Wrong while loading photos",Toast.LENGTH_SHORT ).show();
                    }
                }
                else if(Select_Type.equals("8"))
                {
                    Uri uri = data.getData();
                    galleryPhoto_8.setPhotoUri(uri);
                    String photoPath = galleryPhoto_8.getPath();
                    selectedPhoto_8 = photoPath;
                    detectImageSveMode = "UserEnter";

                    try {
                        // Slot 8 gallery preview from the path resolved by galleryPhoto_8.
                        Bitmap bitmap = ImageLoader.init().from(photoPath).requestSize(512, 512).getBitmap();
                        ivImage_8.setImageBitmap(bitmap);
                    }
                    catch (FileNotFoundException e)
                    {
                        Toast.makeText( getApplicationContext(),"Something Wrong while loading photos",Toast.LENGTH_SHORT ).show();
                    }
                }
            }

        }
    }

    /**
     * Decodes the file at path so the result has close to 1.2 million pixels. A bounds-only pass
     * reads the size, a sampled decode shrinks it by an integer factor, and a final scale reaches
     * the target area while keeping the aspect ratio. Images already within the target are decoded
     * unchanged. An IOException returns null.
     */
    private Bitmap getBitmap(String path) {

        // A file URI lets the content resolver open a plain path the same way as any other URI.
        Uri uri = Uri.fromFile(new File(path));
        InputStream in = null;
        try {
            // Target pixel count, about 1.2 megapixels, used both by the sample-size search and by
            // the final resize.
            final int IMAGE_MAX_SIZE = 1200000; // 1.2MP
            in = getContentResolver().openInputStream(uri);

            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Fills only outWidth and outHeight without allocating pixels. That pass uses up the
            // stream, so it is closed here and reopened below.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, o);
            in.close();

            // Finds the smallest scale for which the area divided by scale squared fits the
            // target. Math.pow returns a double, so 1 / Math.pow(...) is not integer division.
            // Example: 4000 by 3000 is 12,000,000 pixels. Scales 1, 2 and 3 give 12,000,000,
            // 3,000,000 and about 1,333,333, all above the target, and scale 4 gives 750,000, so
            // the loop stops at 4.
            int scale = 1;
            while ((o.outWidth * o.outHeight) * (1 / Math.pow(scale, 2)) >
                    IMAGE_MAX_SIZE) {
                scale++;
            }
            Log.d("", "scale = " + scale + ", orig-width: " + o.outWidth + ", orig-height: " + o.outHeight);

            Bitmap b = null;
            in = getContentResolver().openInputStream(uri);
            // A scale of 1 means the image already fits, so the else branch decodes it at full
            // size.
            if (scale > 1) {
                scale--;
                // scale to max possible inSampleSize that still yields an image
                // larger than target
                o = new BitmapFactory.Options();
                // In the 4000 by 3000 example, inSampleSize becomes 3. The decoded size is then
                // read back from b instead of being computed.
                o.inSampleSize = scale;
                b = BitmapFactory.decodeStream(in, null, o);

                // resize to desired dimensions
                int height = b.getHeight();
                int width = b.getWidth();
                Log.d("", "1th scale operation dimenions - width: " + width + ", height: " + height);

                // Solves for a height y where x times y equals the target and x divided by y
                // equals width divided by height. Example: a 2000 by 1500 decode gives y =
                // sqrt(1,200,000 / 1.333), about 948.7, and x about 1264.9.
                double y = Math.sqrt(IMAGE_MAX_SIZE
                        / (((double) width) / height));
                double x = (y / height) * width;

                // The int casts truncate, so the example becomes 1264 by 948, about 1,198,000
                // pixels, at or just under the target. Passing true enables filtering while
                // scaling.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, (int) x,
                        (int) y, true);
                b.recycle();
                b = scaledBitmap;

                System.gc();
            } else {
                b = BitmapFactory.decodeStream(in);
            }
            in.close();

            Log.d("", "bitmap size - width: " + b.getWidth() + ", height: " +
                    b.getHeight());
            return b;
        } catch (IOException e) {
            // Failures to open or close either stream are logged with their stack trace and give
            // null.
            Log.e("", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Opens a new jTDS connection to SQL Server from ip, db, un and pass on every call. The caller
     * owns the connection. Any failure is logged by message and returns null, and every caller
     * checks for null before querying.
     */
    @SuppressLint("NewApi")
    public Connection connBuild()
    {
        // Allows everything under the calling thread's StrictMode policy, including network.
        // ShowDetail calls this on the UI thread, where the default policy would reject the
        // connection with NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Connection conn=null;
        String ConnURL=null;

        try {
            // Loading the jTDS driver class registers it with DriverManager before the URL is
            // resolved.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            ConnURL = "jdbc:jtds:sqlserver://"+ip+";databaseName=" + db + ";user=" + un+ ";password=" + pass + ";";
            conn= DriverManager.getConnection(ConnURL);
        }
        catch (SQLException se)
        {
            Log.e("Error", se.getMessage());
        }
        catch (ClassNotFoundException e)
        {
            Log.e("Error", e.getMessage());
        }
        catch (Exception e)
        {
            Log.e("Error", e.getMessage());
        }
        return conn;
    }


    /**
     * Loads today's stored image for each of the eight slots into its preview and bitmap_N. It
     * marks every slot Camera, so an untouched slot saves what was loaded. It runs on the UI
     * thread from onPostExecute and uses one connection for all eight queries. An exception stops
     * loading at that point, and later slots keep empty previews and an empty mode.
     */
    public void ShowDetail()
    {
        try
        {

            Connection con = connBuild();  // Connect to database
            if (con == null)
            {
                // Shown directly, because this method runs on the UI thread.
                Toast.makeText( getApplicationContext(),"Network Error!!",Toast.LENGTH_LONG ).show();
            }
            else
            {
                String currentDate = ""; String ImageStringData1 = "",ImageStringData2 = "",ImageStringData3 = "",ImageStringData4 = "",ImageStringData5 = "",ImageStringData6 = "",ImageStringData7 = "",ImageStringData8 = "";
                // Builds the date as the day number, a slash, the first three letters of the month
                // name, a slash and the four-digit year, with no leading zero on the day. This
                // string is the VouDt value compared in every slot query below.
                String query = "select Convert(Varchar,DAY(getdate())) + '/' + LEFT(datename(Month,getdate()),3) + '/' + Convert(Varchar,YEAR(getdate())) as CurrentDate";
                PreparedStatement posted = con.prepareStatement(query);
                ResultSet rs2 = posted.executeQuery();
                if (rs2.next())
                {
                    currentDate = rs2.getString("CurrentDate");
                }

                //for setting different type of images
                String qry_z = "";

                // Each slot query filters on RefNo, UnitID, the date above and SrlNo. Slot 1 uses
                // SrlNo 1, the value add_1 inserts.
                qry_z= "Select * From Visit_Images Where RefNo=" + Integer.parseInt(RefNoPass) + " And UnitID=" + Integer.parseInt(unitcode) + " And VouDt='" + currentDate + "' And SrlNo=1";
                System.out.println("xx " + qry_z);
                ResultSet rs_z1 = con.prepareStatement(qry_z).executeQuery();
                // If several rows match, the loop keeps the last one read. If none match,
                // ImageStringData1 stays empty.
                while (rs_z1.next())
                {
                    ImageStringData1 = rs_z1.getString("image");
                }
                System.out.println("xx "+ ImageStringData1);
                // An empty string decodes to an empty array, and decodeByteArray returns null for
                // data it cannot decode. A slot with no row therefore gets a null bitmap and an
                // empty preview.
                byte [] b1 = Base64.decode(ImageStringData1, Base64.DEFAULT);
                bitmap_1 = BitmapFactory.decodeByteArray(b1, 0, b1.length);
                ivImage_1.setImageBitmap(bitmap_1);
                // Set even when nothing was found. With bitmap_1 null, a later add_1 deletes the
                // slot's row and inserts nothing.
                Image_Mode_1 = "Camera";

                //2
                qry_z= "Select * From Visit_Images Where RefNo=" + Integer.parseInt(RefNoPass) + " And UnitID=" + Integer.parseInt(unitcode) + " And VouDt='" + currentDate + "' And SrlNo=2";
                rs_z1 = con.prepareStatement(qry_z).executeQuery();
                while (rs_z1.next())
                {
                    ImageStringData2 = rs_z1.getString("image");
                }
                // Text that is not valid Base64 makes Base64.decode throw
                // IllegalArgumentException. That ends ShowDetail through the catch and leaves this
                // slot and all later slots unloaded.
                byte [] b2 = Base64.decode(ImageStringData2, Base64.DEFAULT);
                bitmap_2 = BitmapFactory.decodeByteArray(b2, 0, b2.length);
                ivImage_2.setImageBitmap(bitmap_2);
                // Slot 2 is marked Camera, so add_2 re-encodes bitmap_2 unless the user changes
                // the slot first.
                Image_Mode_2 = "Camera";

                //3
                qry_z= "Select * From Visit_Images Where RefNo=" + Integer.parseInt(RefNoPass) + " And UnitID=" + Integer.parseInt(unitcode) + " And VouDt='" + currentDate + "' And SrlNo=3";
                rs_z1 = con.prepareStatement(qry_z).executeQuery();
                while (rs_z1.next())
                {
                    ImageStringData3 = rs_z1.getString("image");
                }
                // Slot 3 decode, with the same empty-row and invalid-text outcomes as slot 1.
                byte [] b3 = Base64.decode(ImageStringData3, Base64.DEFAULT);
                bitmap_3 = BitmapFactory.decodeByteArray(b3, 0, b3.length);
                ivImage_3.setImageBitmap(bitmap_3);
                Image_Mode_3 = "Camera";

                //4
                qry_z= "Select * From Visit_Images Where RefNo=" + Integer.parseInt(RefNoPass) + " And UnitID=" + Integer.parseInt(unitcode) + " And VouDt='" + currentDate + "' And SrlNo=4";
                rs_z1 = con.prepareStatement(qry_z).executeQuery();
                while (rs_z1.next())
                {
                    ImageStringData4 = rs_z1.getString("image");
                }
                byte [] b4 = Base64.decode(ImageStringData4, Base64.DEFAULT);
                // Slot 4 decode. ivImage_4 gets null when the row is missing or cannot be decoded.
                bitmap_4 = BitmapFactory.decodeByteArray(b4, 0, b4.length);
                ivImage_4.setImageBitmap(bitmap_4);
                Image_Mode_4 = "Camera";

                //5
                qry_z= "Select * From Visit_Images Where RefNo=" + Integer.parseInt(RefNoPass) + " And UnitID=" + Integer.parseInt(unitcode) + " And VouDt='" + currentDate + "' And SrlNo=5";
                rs_z1 = con.prepareStatement(qry_z).executeQuery();
                while (rs_z1.next())
                {
                    ImageStringData5 = rs_z1.getString("image");
                }
                byte [] b5 = Base64.decode(ImageStringData5, Base64.DEFAULT);
                // Slot 5 decode into bitmap_5, which add_5 encodes in Camera mode.
                bitmap_5 = BitmapFactory.decodeByteArray(b5, 0, b5.length);
                ivImage_5.setImageBitmap(bitmap_5);
                Image_Mode_5 = "Camera";

                //6
                qry_z= "Select * From Visit_Images Where RefNo=" + Integer.parseInt(RefNoPass) + " And UnitID=" + Integer.parseInt(unitcode) + " And VouDt='" + currentDate + "' And SrlNo=6";
                rs_z1 = con.prepareStatement(qry_z).executeQuery();
                while (rs_z1.next())
                {
                    ImageStringData6 = rs_z1.getString("image");
                }
                byte [] b6 = Base64.decode(ImageStringData6, Base64.DEFAULT);
                // Slot 6 decode into bitmap_6.
                bitmap_6 = BitmapFactory.decodeByteArray(b6, 0, b6.length);
                ivImage_6.setImageBitmap(bitmap_6);
                Image_Mode_6 = "Camera";

                //7
                qry_z= "Select * From Visit_Images Where RefNo=" + Integer.parseInt(RefNoPass) + " And UnitID=" + Integer.parseInt(unitcode) + " And VouDt='" + currentDate + "' And SrlNo=7";
                rs_z1 = con.prepareStatement(qry_z).executeQuery();
                while (rs_z1.next())
                {
                    ImageStringData7 = rs_z1.getString("image");
                }
                byte [] b7 = Base64.decode(ImageStringData7, Base64.DEFAULT);
                // Slot 7 decode into bitmap_7.
                bitmap_7 = BitmapFactory.decodeByteArray(b7, 0, b7.length);
                ivImage_7.setImageBitmap(bitmap_7);
                Image_Mode_7 = "Camera";

                //8
                qry_z= "Select * From Visit_Images Where RefNo=" + Integer.parseInt(RefNoPass) + " And UnitID=" + Integer.parseInt(unitcode) + " And VouDt='" + currentDate + "' And SrlNo=8";
                rs_z1 = con.prepareStatement(qry_z).executeQuery();
                while (rs_z1.next())
                {
                    ImageStringData8 = rs_z1.getString("image");
                }
                byte [] b8 = Base64.decode(ImageStringData8, Base64.DEFAULT);
                // Slot 8, the last query, decoded into bitmap_8.
                bitmap_8 = BitmapFactory.decodeByteArray(b8, 0, b8.length);
                ivImage_8.setImageBitmap(bitmap_8);
                Image_Mode_8 = "Camera";

                // Closes the single connection used by all eight slot queries.
                con.close();
            }
        }
        catch (Exception ex)
        {
            // Only logged. onPostExecute still dismisses the loading dialog after this returns.
            Log.e("Error" , ex.getMessage());
        }
    }
}
