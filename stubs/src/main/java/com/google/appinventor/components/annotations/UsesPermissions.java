/* Stand-in for App Inventor's runtime (the host that loads extensions): only what the extensions use. */
package com.google.appinventor.components.annotations;

/** The permissions a component declares, comma separated. */
public @interface UsesPermissions {
  String permissionNames() default "";
}
