/* Stand-in for App Inventor's runtime (the host that loads extensions): only what the extensions use. */
package com.google.appinventor.components.annotations;

import com.google.appinventor.components.common.ComponentCategory;

/** Describes a component for the designer. */
public @interface DesignerComponent {
  int version();
  String description() default "";
  ComponentCategory category();
  boolean nonVisible() default false;
  String iconName() default "";
  String helpUrl() default "";
  int androidMinSdk() default 7;
}
