package com.zalvidor.bellebex;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media provider (authority "media"), which Robolectric lacks: inserted rows get an
 * id and their content goes to a file, so an image saved to the gallery really lands somewhere.
 */
public class DeviceMediaStore extends ContentProvider {
    /**
     * Static and never cleared in this class. A row's id is its 1-based position in this list.
     */
    public static final List<ContentValues> ROWS = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ROWS.add(values);
        Uri row = ContentUris.withAppendedId(uri, ROWS.size());
        file(row).delete(); // a new row has no content yet, whatever an earlier run left
        return row;
    }

    public static File file(Uri uri) {
        // Files sit in the JVM temp directory and are named by the row id alone, so the same id
        // under different tables shares one file.
        return new File(System.getProperty("java.io.tmpdir"), "media-" + uri.getLastPathSegment());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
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
