/*
 * Downloads images on a shared thread pool and hands them to their views on the UI thread, and
 * writes pictures to the shared image collection through MediaStore. Failures give null or false
 * and a log line rather than an exception.
 */
package com.lantevio.sdkutil.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Images from the network, and pictures saved to the gallery.
 */
public class BitmapUtils {
    /**
     * A cached pool starts threads as needed and reuses idle ones, so many loads can run at once;
     * the pool is never shut down.
     */
    private static final ExecutorService LOADER = Executors.newCachedThreadPool();

    /**
     * Downloads an image; blocks, so callers run it off the main thread. Null when it fails.
     */
    public static Bitmap loadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading are each capped at 8000 ms, so a dead host fails after about
            // 8 seconds instead of hanging.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data it cannot decode, and that null is returned
                // without a log line.
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            LogUtils.e("image load failed: " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Shows the image at url in imageView once it has loaded.
     */
    public static void loadImage(final String url, final ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(url);
                if (bitmap != null) {
                    // post hands the bitmap to the view's UI thread, the only thread allowed to
                    // touch the view; a failed load leaves the view as it was.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    /**
     * Saves the picture to the gallery; false when it could not be written.
     */
    public static boolean saveBitmap(Bitmap bitmap) {
        ContentResolver resolver = ResUtils.getContext().getContentResolver();
        ContentValues values = new ContentValues();
        // The millisecond timestamp keeps the names of saves made at different times apart.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "wy_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // PNG is lossless, so the quality value 100 is ignored; a null stream or a failed
            // compress returns false.
            return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtils.e("picture not saved: " + e);
            return false;
        }
    }
}
