/* Stand-in for App Inventor's runtime (the host that loads extensions): only what the extensions use. */
package com.google.appinventor.components.runtime;

/** A component of a form: its events go to the form that dispatches them. */
public interface Component {
  int ALIGNMENT_CENTER = 1;
  int ALIGNMENT_OPPOSITE = 2;

  int COLOR_BLACK = 0xFF000000;
  int COLOR_GRAY = 0xFF888888;
  int COLOR_WHITE = 0xFFFFFFFF;

  String DEFAULT_VALUE_COLOR_BLACK = "&HFF000000";
  String DEFAULT_VALUE_COLOR_GRAY = "&HFF888888";
  String DEFAULT_VALUE_COLOR_ORANGE = "&HFFFFC800";

  int TYPEFACE_DEFAULT = 0;
  int TYPEFACE_SANSSERIF = 1;
  int TYPEFACE_SERIF = 2;
  int TYPEFACE_MONOSPACE = 3;

  Form getDispatchDelegate();
}
