// Stand-in for the App Inventor component runtime's Component: a part of a screen, which raises its events
// through its dispatch delegate (the form it is on).
package com.google.appinventor.components.runtime;

public interface Component {
    HandlesEventDispatching getDispatchDelegate();
}
