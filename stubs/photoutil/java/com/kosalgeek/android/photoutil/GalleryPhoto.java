// Stand-in for com.kosalgeek.android.photoutil.GalleryPhoto (not served by any registry):
// only the members that modify_unit_visit_images calls, done with Android's own pick Intent and MediaStore.
package com.kosalgeek.android.photoutil;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class GalleryPhoto {
    private final Context context;
    private Uri photoUri;

    public GalleryPhoto(Context context) {
        this.context = context;
    }

    public Intent openGalleryIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    /** The file path behind the picked Uri: a file Uri's own path, or MediaStore's DATA column for a content Uri. */
    public String getPath() {
        if (photoUri == null) return null;
        if (!ContentResolver.SCHEME_CONTENT.equals(photoUri.getScheme())) return photoUri.getPath();
        String[] column = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(photoUri, column, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        }
        return null;
    }
}
