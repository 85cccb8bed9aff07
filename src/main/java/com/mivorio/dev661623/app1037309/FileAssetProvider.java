/*
 * Content provider that serves files packed in the app's assets, taking the URI path without its
 * leading slash as the asset name. Both asset-file open methods return a descriptor from the
 * AssetManager fetched in onCreate. query reports the name, MIME type, data column and, when it
 * can be measured, the size, all in a one-row cursor. Every file is typed as JPEG whatever its
 * name, and delete, insert, update and openFile do nothing.
 */
package com.mivorio.dev661623.app1037309;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A simple provider which supplies assets from the APK as asset file descriptors.
 */
public class FileAssetProvider extends ContentProvider {

  /**
   * The message comes from a string resource with the URI as its argument, read through the
   * application singleton rather than this provider's own context.
   */
  private static String buildOpenError(Uri uri) {

    return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
  }

  /**
   * Set once in onCreate and used by both open methods and by query.
   */
  private AssetManager assetManager;

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {

    // not supported.
    return 0;
  }

  @Override
  public String getType(Uri uri) {

    // same for all.
    return "image/jpeg";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {

    // not supported.
    return null;
  }

  @Override
  public boolean onCreate() {

    assetManager = getContext().getAssets();
    return true;
  }

  @SuppressWarnings("EmptyCatchBlock")
  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {

    final String filename = uri.getPath().substring(1);
    if (filename != null)
    {
      try {
        // openFd only works for assets stored uncompressed in the APK; a compressed asset throws
        // IOException and ends in the FileNotFoundException below.
        return assetManager.openFd(filename);
      }
      catch (IOException e) {
        // will fail below.
      }
    }
    // Callers receive FileNotFoundException for any asset that can't be opened, as the
    // ContentProvider open methods declare.
    throw new FileNotFoundException(buildOpenError(uri));
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) {

    // not supported.
    return null;
  }

  @Override
  public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
      throws FileNotFoundException {

    // Same lookup as openAssetFile; mimeTypeFilter and opts are not consulted, so every requested
    // type gets the raw asset.
    final String filename = uri.getPath().substring(1);
    if (filename != null) {
      try {
        return assetManager.openFd(filename);
      }
      catch (IOException ignore) {
      }
    }
    throw new FileNotFoundException(buildOpenError(uri));
  }

  @SuppressWarnings({"ThrowableResultOfMethodCallIgnored", "EmptyCatchBlock"})
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

    // Stays 0 when the asset can't be opened and also for an empty asset; in both cases the SIZE
    // column is left out below.
    long fileSize = 0;
    final String filename = uri.getPath().substring(1);
    if (filename != null) {
      try {
        // The descriptor is opened only to read its length, and the finally block closes it at
        // once, ignoring any close failure.
        final AssetFileDescriptor afd = assetManager.openFd(filename);
        if (afd != null) {
          try {
            fileSize = afd.getLength();
          }
          finally {
            try {
              afd.close();
            }
            catch (IOException e) {
            }
          }
        }
      }
      catch (IOException e) {
      }
    }

    String[] colNames;
    // Column list and row must stay aligned: with no known size there are three columns, otherwise
    // four with SIZE second.
    if (fileSize == 0) {
      colNames = new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
    }
    else {
      colNames = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
    }
    MatrixCursor cursor = new MatrixCursor(colNames);
    if (fileSize == 0) {
      // DATA holds only the last path segment, for example a.jpg for .../Gallery218903/a.jpg, not
      // a file-system path.
      cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
    }
    else {
      cursor.addRow(new Object[] { uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment() });
    }
    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

    // not supported.
    return 0;
  }
}
