/* Stand-in for App Inventor's runtime (the host that loads extensions): only what the extensions use. */
package com.google.appinventor.components.annotations;

/** Where a property shows in the designer. */
public enum PropertyCategory {
  BEHAVIOR,
  APPEARANCE
}
