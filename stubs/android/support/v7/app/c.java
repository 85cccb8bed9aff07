/*
 * Stand-in for AppCompat's alert dialog and its builder under the short names that the screens
 * call (c and c.a). It hands every call on to the served android.support.v7.app.AlertDialog.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class c {

  private final AlertDialog dialog;

  c(AlertDialog dialog) {
    this.dialog = dialog;
  }

  public void show() {
    dialog.show();
  }

  public static class a {

    private final AlertDialog.Builder builder;

    public a(Context context) {
      builder = new AlertDialog.Builder(context);
    }

    /** Title. */
    public a a(CharSequence title) {
      builder.setTitle(title);
      return this;
    }

    /** Message. */
    public a b(CharSequence message) {
      builder.setMessage(message);
      return this;
    }

    /** Positive button. */
    public a a(CharSequence text, DialogInterface.OnClickListener listener) {
      builder.setPositiveButton(text, listener);
      return this;
    }

    /** Negative button. */
    public a b(CharSequence text, DialogInterface.OnClickListener listener) {
      builder.setNegativeButton(text, listener);
      return this;
    }

    /** Positive button labelled OK. */
    public a a(DialogInterface.OnClickListener listener) {
      builder.setPositiveButton(android.R.string.ok, listener);
      return this;
    }

    /** Negative button labelled Cancel. */
    public a b(DialogInterface.OnClickListener listener) {
      builder.setNegativeButton(android.R.string.cancel, listener);
      return this;
    }

    public a a(DialogInterface.OnCancelListener listener) {
      builder.setOnCancelListener(listener);
      return this;
    }

    /** Creates the dialog. */
    public c a() {
      return new c(builder.create());
    }
  }
}
