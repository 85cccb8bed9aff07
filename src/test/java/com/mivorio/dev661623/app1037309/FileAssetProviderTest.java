/*
 * Tests the asset content provider through the application's ContentResolver, as a receiving app
 * would use it. A typed open must return the asset's own descriptor. A missing asset must fail
 * with an "Unable to open" message. A query must still answer with the display name and the MIME
 * type when the size cannot be measured.
 */
package com.mivorio.dev661623.app1037309;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * The asset provider as the manifest registers it, seen from a receiving app.
 */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

  private static final String AUTHORITY = "content://com.mivorio.dev661623.app1037309.provider.FileAssetProvider/";
  private static final Uri PHOTO = Uri.parse(AUTHORITY + "Gallery218994/gallery_1037309_661623_218994/photo_1.jpg");
  private static final Uri MISSING = Uri.parse(AUTHORITY + "Gallery218994/missing.jpg");

  private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

  @Test
  public void typedOpenGivesTheAssetsDescriptor() throws Exception {
    // The expected length comes straight from AssetManager.openFd on the Uri path without its
    // leading slash, so the provider must map the Uri path onto that asset path.
    long size = RuntimeEnvironment.getApplication().getAssets().openFd(PHOTO.getPath().substring(1)).getLength();
    try (AssetFileDescriptor afd = resolver.openTypedAssetFileDescriptor(PHOTO, "image/*", null)) {
      assertEquals(size, afd.getLength());
    }
  }

  @Test
  public void missingAssetIsRefusedWithTheUnableToOpenText() {
    // The plain open and the typed open must both fail the same way, with a message that names the
    // full Uri.
    try {
      resolver.openAssetFileDescriptor(MISSING, "r");
      fail();
    }
    catch (FileNotFoundException e) {
      assertEquals("Unable to open " + MISSING, e.getMessage());
    }
    try {
      resolver.openTypedAssetFileDescriptor(MISSING, "image/*", null);
      fail();
    }
    catch (FileNotFoundException e) {
      assertEquals("Unable to open " + MISSING, e.getMessage());
    }
  }

  @Test
  public void queryOfAnAssetThatCannotBeMeasuredLeavesOutTheSize() {
    try (Cursor cursor = resolver.query(MISSING, null, null, null, null)) {
      assertTrue(cursor.moveToFirst());
      // getColumnIndex returns -1 for a column the cursor lacks, so this asserts that SIZE is left
      // out entirely.
      assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
      assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
      assertTrue(Arrays.asList(cursor.getColumnNames()).contains("mime_type"));
    }
    assertEquals("image/jpeg", resolver.getType(MISSING));
  }
}
