package com.mivorio.dev661623.app1037309;

import android.support.v4.content.FileProvider;

/**
 * A non-final wrapper for the standard support library FileProvider.
 */
public class FileProviderWrapper extends FileProvider {

  // inherits everything from parent.
}
