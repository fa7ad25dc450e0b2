/* Stand-in for App Inventor's runtime (the host that loads extensions): only what the extensions use. */
package com.google.appinventor.components.annotations;

/** A property that the designer sets. */
public @interface DesignerProperty {
  String PROPERTY_TYPE_ASSET = "asset";

  String editorType() default "";
  String defaultValue() default "";
}
