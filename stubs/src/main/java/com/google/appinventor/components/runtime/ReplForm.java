/* Stand-in for App Inventor's runtime (the host that loads extensions): only what the extensions use. */
package com.google.appinventor.components.runtime;

/** The Companion's form, which runs an app while it is being built. */
public class ReplForm extends Form {
}
