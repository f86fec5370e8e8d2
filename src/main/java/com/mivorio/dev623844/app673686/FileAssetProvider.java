/*
 * Serves files from the app's asset directory through content URIs. The URI path minus its leading
 * slash is used as the asset name. Both open methods return AssetManager.openFd for that name and
 * turn any IOException into FileNotFoundException. query returns a one-row cursor with the display
 * name, the size when it is known, a MIME type and a _data column. getType and query always report
 * image/jpeg. Insert, delete and update change nothing.
 */
package com.mivorio.dev623844.app673686;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Used to share files in the asset directory.
 */
public class FileAssetProvider extends ContentProvider {
    private static String buildErrorMessage(Uri uri) {
        // The message comes from a string resource formatted with the URI, taken from the
        // application instance.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    private AssetManager assetManager;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is deleted, so the count is always 0.
        return 0;
    }

    /**
     * Provides a MIME type for a file.
     *
     * @param uri The file Uri for the file.
     * @return Always "image/jpeg".
     */
    @Override
    public String getType(Uri uri) {
        // Every asset is reported as JPEG, whatever its extension.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // The other methods use assetManager, so they depend on this running first.
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String filePath = uri.getPath().substring(1);
        if (filePath != null) {
            try {
                return assetManager.openFd(filePath);
            } catch (IOException ioe) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }

        } else {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    /**
     * Unsupported operation.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
                                                  Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile. mimeTypeFilter and opts are not used.
        String filePath = uri.getPath().substring(1);
        if (filePath != null) {
            try {
                return assetManager.openFd(filePath);
            } catch (IOException ioe) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }

        } else {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // fileSize stays 0 when the asset cannot be opened. The descriptor is opened only to read
        // its length and is closed straight away.
        long fileSize = 0L;
        String filePath = uri.getPath().substring(1);
        if (filePath != null) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(filePath);
                if (afd != null) {
                    fileSize = afd.getLength();
                    try {
                        afd.close();
                    } catch (IOException ioe) { /* ignore */ }
                }
            } catch (IOException ioe) { /* ignore */ }
        }

        String[] cols;
        Object[] data;

        // When the size is 0 or unknown, the size column is left out instead of reporting 0.
        if (fileSize == 0L) {
            cols = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    "mime_type",
                    "_data"
            };

            // Both the display name and _data are the last path segment, such as "a.jpg".
            data = new Object[]{
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()
            };
        } else {
            cols = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    "mime_type",
                    "_data"
            };

            data = new Object[]{
                    uri.getLastPathSegment(),
                    fileSize,
                    "image/jpeg",
                    uri.getLastPathSegment()
            };
        }
        // The cursor always has exactly one row, even when the asset does not exist.
        MatrixCursor retVal = new MatrixCursor(cols);
        retVal.addRow(data);
        return retVal;
    }

    /**
     * Unsupported operation.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
