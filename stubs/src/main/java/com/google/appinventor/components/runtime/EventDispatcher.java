/* Stand-in for App Inventor's runtime (the host that loads extensions): only what the extensions use. */
package com.google.appinventor.components.runtime;

/** Raises a component's event on the form that holds it, where the app's event handlers live. */
public final class EventDispatcher {
  private EventDispatcher() {
  }

  public static boolean dispatchEvent(Component component, String eventName, Object... args) {
    return component.getDispatchDelegate().dispatchEvent(component, eventName, args);
  }
}
