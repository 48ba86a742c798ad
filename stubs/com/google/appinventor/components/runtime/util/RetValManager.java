// Stand-in for the App Inventor component runtime's RetValManager: it stands in for the live link to the
// blocks editor, which a built app does not have, and logs the error text.
package com.google.appinventor.components.runtime.util;

import android.util.Log;

public final class RetValManager {
    private RetValManager() {
    }

    public static void sendError(String error) {
        Log.e("RetValManager", String.valueOf(error));
    }
}
