/*
 * Registered by install under MediaStore.AUTHORITY through Robolectric, this provider keeps the
 * files passed to install as its whole content. query builds a fresh MatrixCursor from that list
 * on each call and takes into account only selectionArgs of all its arguments. Writes are accepted
 * and ignored, and getType gives null.
 */
package com.talrovan.lambda.byeco;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the device's media index (MediaStore, authority "media"): query lists the given
 * images oldest first, filtered by the MIME types asked for; call("scan_file") answers the
 * content Uri the platform asks for when the camera is handed a file:// output.
 */
public class MediaStoreStandIn extends ContentProvider {

    /**
     * This is null until install sets it; query dereferences it, so install must run before any
     * query.
     */
    private List<File> mImages;

    static void install(File... images) {
        // setupContentProvider creates and registers the instance and returns it, so the list is
        // set on the registered provider. install() with no arguments leaves an empty list, and
        // every query then returns no rows.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY).mImages = Arrays.asList(images);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_MODIFIED});
        for (int i = 0; i < mImages.size(); i++) {
            String path = mImages.get(i).getPath();
            // The MIME type comes from the extension: ".png" gives image/png, ".gif" gives
            // image/gif, and anything else, ".jpg" included, gives image/jpeg.
            String mime = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
            // selectionArgs must be a non-null array of wanted MIME types; files whose type is not
            // in it are skipped.
            if (Arrays.asList(selectionArgs).contains(mime)) {
                // The list index serves as the modification date, so img0 gets 0 and counts as the
                // oldest.
                cursor.addRow(new Object[]{path, mime, i});
            }
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        // The Uri ends with the argument's hashCode, so the same path always gets the same Uri;
        // the number can be negative.
        result.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + arg.hashCode()));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
