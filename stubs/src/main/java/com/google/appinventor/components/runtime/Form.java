/* Stand-in for App Inventor's runtime (the host that loads extensions): only what the extensions use. */
package com.google.appinventor.components.runtime;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A screen: the activity that holds an app's components, lays out their views one under another,
 * and receives their events. An app's screen overrides $define to create its components and
 * dispatchEvent to handle their events.
 */
public class Form extends Activity implements ComponentContainer {
  /** The open permission requests: each hears whether its permission was granted. */
  private final Map<Integer, Consumer<Boolean>> permissionRequests = new HashMap<>();
  private LinearLayout layout;
  private int nextRequestCode = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    setContentView(layout);
    $define();
  }

  protected void $define() {
  }

  public void $add(View view) {
    layout.addView(view);
  }

  @Override
  public Activity $context() {
    return this;
  }

  @Override
  public Form $form() {
    return this;
  }

  /** Handles a component's event; true when the app has a handler for it. */
  public boolean dispatchEvent(Component component, String eventName, Object[] args) {
    return false;
  }

  /** Asks Android for a permission; the handler hears whether it is granted. */
  public void askPermission(String permission, PermissionResultHandler handler) {
    if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
      handler.HandlePermissionResponse(permission, true);
      return;
    }
    int requestCode = nextRequestCode++;
    permissionRequests.put(requestCode, granted -> handler.HandlePermissionResponse(permission, granted));
    requestPermissions(new String[] {permission}, requestCode);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // A request that Android cancels, as when another is still open, has no results: denied.
    Consumer<Boolean> request = permissionRequests.remove(requestCode);
    if (request != null) {
      request.accept(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }
  }
}
