/* Stand-in for App Inventor's runtime (the host that loads extensions): only what the extensions use. */
package com.google.appinventor.components.runtime.util;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.google.appinventor.components.runtime.Component;

/** Sets how a text view looks. */
public final class TextViewUtil {
  private TextViewUtil() {
  }

  /** Alignment 0 is left, 1 center, 2 right. */
  public static void setAlignment(TextView textview, int alignment, boolean centerVertically) {
    int horizontal = alignment == Component.ALIGNMENT_CENTER ? Gravity.CENTER_HORIZONTAL
        : alignment == Component.ALIGNMENT_OPPOSITE ? Gravity.RIGHT : Gravity.LEFT;
    textview.setGravity(horizontal | (centerVertically ? Gravity.CENTER_VERTICAL : Gravity.TOP));
  }

  public static void setEnabled(TextView textview, boolean enabled) {
    textview.setEnabled(enabled);
  }

  public static void setFontTypeface(TextView textview, int typeface, boolean bold, boolean italic) {
    Typeface family = typeface == Component.TYPEFACE_SANSSERIF ? Typeface.SANS_SERIF
        : typeface == Component.TYPEFACE_SERIF ? Typeface.SERIF
        : typeface == Component.TYPEFACE_MONOSPACE ? Typeface.MONOSPACE : Typeface.DEFAULT;
    int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
    textview.setTypeface(Typeface.create(family, style));
  }
}
