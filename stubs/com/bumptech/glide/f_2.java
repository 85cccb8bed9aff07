/*
 * Stand-in for Glide's builder under the short name that GlideConfiguration is handed: the field
 * g holds the decode format, which com.bumptech.glide.d.a passes to the served GlideBuilder.
 */
package com.bumptech.glide;

import com.bumptech.glide.load.DecodeFormat;

public class f_2 {

  public DecodeFormat g = DecodeFormat.DEFAULT;
}
