// Stand-in for com.kosalgeek.android.photoutil.ImageLoader (not served by any registry):
// only the members that modify_unit_visit_images calls, done with BitmapFactory.
package com.kosalgeek.android.photoutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageLoader {
    private String path;
    private int width, height;

    public static ImageLoader init() {
        return new ImageLoader();
    }

    public ImageLoader from(String path) {
        this.path = path;
        return this;
    }

    public ImageLoader requestSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** The picture, scaled down by powers of two until it fits the requested size. */
    public Bitmap getBitmap() throws FileNotFoundException {
        if (path == null || !new File(path).isFile()) throw new FileNotFoundException(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (width > 0 && height > 0 && (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height))
            sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) throw new FileNotFoundException(path);
        return bitmap;
    }
}
