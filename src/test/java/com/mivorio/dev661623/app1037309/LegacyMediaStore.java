package com.mivorio.dev661623.app1037309;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The MediaStore as apps that target API 28 see it, where a row may name its file by DATA.
 * Robolectric's own media provider follows later releases, which refuse that.
 */
public class LegacyMediaStore extends ContentProvider {

  final List<String> paths = new ArrayList<>();

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
    int id = paths.indexOf(selectionArgs[0]);
    if (id >= 0) {
      cursor.addRow(new Object[] {id + 1});
    }
    return cursor;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    paths.add(values.getAsString(MediaStore.Images.Media.DATA));
    return ContentUris.withAppendedId(uri, paths.size());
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
