/* Stand-in for App Inventor's runtime (the host that loads extensions): only what the extensions use. */
package com.google.appinventor.components.annotations;

/** Marks a block. */
public @interface SimpleFunction {
  String description() default "";
}
