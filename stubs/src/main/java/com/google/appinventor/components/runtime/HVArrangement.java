/* Stand-in for App Inventor's runtime (the host that loads extensions): only what the extensions use. */
package com.google.appinventor.components.runtime;

import android.view.View;
import android.widget.LinearLayout;

/** A horizontal arrangement on a form, whose view holds other views. */
public class HVArrangement {
  private final LinearLayout layout;

  public HVArrangement(ComponentContainer container) {
    layout = new LinearLayout(container.$context());
    container.$form().$add(layout);
  }

  public View getView() {
    return layout;
  }
}
