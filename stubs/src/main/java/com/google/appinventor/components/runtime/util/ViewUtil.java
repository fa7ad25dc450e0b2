/* Stand-in for App Inventor's runtime (the host that loads extensions): only what the extensions use. */
package com.google.appinventor.components.runtime.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Sets what a view shows. */
public final class ViewUtil {
  private ViewUtil() {
  }

  public static void setImage(ImageView view, Drawable drawable) {
    view.setImageDrawable(drawable);
  }
}
