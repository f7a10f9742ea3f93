// Stand-in for com.kosalgeek.android.photoutil.CameraPhoto (not served by any registry):
// only the members that modify_unit_visit_images calls, done with Android's own camera Intent.
package com.kosalgeek.android.photoutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class CameraPhoto {
    private final Context context;
    private String photoPath;

    public CameraPhoto(Context context) {
        this.context = context;
    }

    /** An ACTION_IMAGE_CAPTURE Intent that writes the picture to a new file, whose path getPhotoPath() gives. */
    public Intent takePhotoIntent() throws IOException {
        File dir = context.getExternalFilesDir("Pictures");
        if (dir == null) dir = context.getFilesDir();
        dir.mkdirs();
        File photo = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
        photoPath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        return intent;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    /** Asks the media scanner to list the new picture in the gallery. */
    public void addToGallery() {
        if (photoPath == null) return;
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(photoPath)));
        context.sendBroadcast(scan);
    }
}
