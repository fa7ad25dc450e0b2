/* Stand-in for App Inventor's runtime (the host that loads extensions): only what the extensions use. */
package com.google.appinventor.components.runtime;

/** Hears the answer to Form.askPermission. */
public interface PermissionResultHandler {
  void HandlePermissionResponse(String permission, boolean granted);
}
