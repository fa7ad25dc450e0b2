/* Stand-in for App Inventor's runtime (the host that loads extensions): only what the extensions use. */
package com.google.appinventor.components.runtime;

import android.app.Activity;

/** What holds components: the screen's activity and its form. */
public interface ComponentContainer {
  Activity $context();

  Form $form();
}
