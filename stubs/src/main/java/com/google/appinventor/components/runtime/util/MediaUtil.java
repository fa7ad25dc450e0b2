/* Stand-in for App Inventor's runtime (the host that loads extensions): only what the extensions use. */
package com.google.appinventor.components.runtime.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.google.appinventor.components.runtime.Form;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Loads media named by an app: a file path, or else an asset of the app. */
public final class MediaUtil {
  private MediaUtil() {
  }

  public static BitmapDrawable getBitmapDrawable(Form form, String mediaPath) throws IOException {
    if (mediaPath == null || mediaPath.isEmpty()) {
      throw new IOException("No image");
    }
    String path = mediaPath.startsWith("file://") ? mediaPath.substring(7) : mediaPath;
    try (InputStream in = path.startsWith("/") ? new FileInputStream(path) : form.getAssets().open(path)) {
      Bitmap bitmap = BitmapFactory.decodeStream(in);
      if (bitmap == null) {
        throw new IOException("Not an image: " + mediaPath);
      }
      return new BitmapDrawable(form.getResources(), bitmap);
    }
  }
}
