/* Stand-in for App Inventor's runtime (the host that loads extensions): only what the extensions use. */
package com.google.appinventor.components.runtime;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * A screen: the activity that holds an app's components, lays out their views one under another,
 * and receives their events. An app's screen overrides $define to create its components and
 * dispatchEvent to handle their events.
 */
public class Form extends Activity implements ComponentContainer {
  private final Map<Integer, PermissionResultHandler> permissionHandlers = new HashMap<>();
  private final Map<Integer, String> permissionsAsked = new HashMap<>();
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
    permissionHandlers.put(requestCode, handler);
    permissionsAsked.put(requestCode, permission);
    requestPermissions(new String[] {permission}, requestCode);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // A request that Android cancels, as when another is still open, has no results: denied.
    PermissionResultHandler handler = permissionHandlers.remove(requestCode);
    if (handler != null) {
      handler.HandlePermissionResponse(permissionsAsked.remove(requestCode),
          grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }
  }
}
