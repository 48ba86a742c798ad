// Stand-in for the App Inventor component runtime's HandlesEventDispatching: what runs a component's event
// handler; true when it took the event.
package com.google.appinventor.components.runtime;

public interface HandlesEventDispatching {
    boolean dispatchEvent(Component component, String componentName, String eventName, Object[] args);
}
