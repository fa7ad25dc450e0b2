/* Stand-in for App Inventor's runtime (the host that loads extensions): only what the extensions use. */
package com.google.appinventor.components.common;

/** The designer palette a component shows in. */
public enum ComponentCategory {
  EXTENSION
}
