package com.vivo.card.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Stands in for the camera app's tool provider (content://com.android.camera.CameraToolProvider/
 * cameraTools) that the card asks for its camera functions: one row per mode (id, name, camera id,
 * module id, option). Without it the card settings drop the camera card.
 */
public class CameraToolsProvider extends ContentProvider {
    private static final String[] NAMES = {"portrait", "video", "max_degree", "mini_distance", "long_focus", "short_video", "night_view"};

    /** Registers the provider with the host's content resolver. */
    public static void install() {
        Robolectric.buildContentProvider(CameraToolsProvider.class).create("com.android.camera.CameraToolProvider");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"id", "name", "camera_id", "module_id", "option"});
        for (int i = 0; i < NAMES.length; i++) {
            cursor.addRow(new Object[]{i, NAMES[i], "0", String.valueOf(i), ""});
        }
        return cursor;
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
