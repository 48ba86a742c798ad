/*
 * Drives the Update screen under Robolectric so a person can follow it on a console. `open` builds
 * the activity through its whole lifecycle. `describe` prints each direct child of the screen's
 * root layout. `tap` sends a real down/up touch pair and then drains the main looper, so click
 * handlers and dialogs have run before the next print. `start` works through the taps named in a
 * system property, and after each one reports any intent it started and any alert it newly showed.
 * UpdateTest reuses `open`, `screenViews` and `tap`.
 */
package valvadex.ai_lastman985.BlackBag;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: opens the Update screen as Android would and prints it as a user sees it; with
 * -Dtaps="Check Update,Update" it then taps each named button in turn and prints what followed.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateLauncher {
    @Test
    public void start() {
        Update screen = open();
        System.out.print(describe(screen));
        AlertDialog shown = null;
        // The default "" splits into one empty string, which is skipped as blank, so without the
        // property only the opening screen is printed; "Check Update, Update" gives "Check Update"
        // and " Update", and trim removes the space.
        for (String label : System.getProperty("taps", "").split(",")) {
            if (label.isBlank()) {
                continue;
            }
            System.out.println("-- tap \"" + label.trim() + "\"");
            tap(screen, label.trim());
            System.out.print(describe(screen));
            // getNextStartedActivity takes the intent off the shadow's queue, so each started
            // intent is printed once, after the tap that caused it.
            Intent started = shadowOf(screen).getNextStartedActivity();
            if (started != null) {
                System.out.println("started: action=" + started.getAction() + " data=" + started.getDataString()
                        + " component=" + (started.getComponent() == null ? null : started.getComponent().getClassName()));
            }
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            // The latest alert stays the latest after later taps that show none, so comparing with
            // the one already printed keeps it from being printed again.
            if (alert != null && alert != shown && alert.isShowing()) {
                shown = alert;
                System.out.println("alert: " + shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage()
                        + " [" + alert.getButton(AlertDialog.BUTTON_NEUTRAL).getText() + "]");
            }
        }
    }

    static Update open() {
        return Robolectric.buildActivity(Update.class).setup().get();
    }

    /** The screen's own views, in order. */
    static ViewGroup screenViews(Activity screen) {
        // The content frame's first child is the view passed to setContentView, which for a Form
        // is its vertical LinearLayout.
        return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Touches the button showing this text as a finger would: a disabled button does nothing. */
    static void tap(Activity screen, String text) {
        ViewGroup views = screenViews(screen);
        // Only direct children are searched, so a button placed inside a nested row such as the
        // horizontal LinearLayout would not be found.
        for (int i = 0; i < views.getChildCount(); i++) {
            View view = views.getChildAt(i);
            if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
                long now = SystemClock.uptimeMillis();
                // A touch is used instead of performClick because a disabled View takes the touch
                // events without clicking, just as it would for a finger.
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
                // On ACTION_UP a View posts its click to the main thread, so without idling the
                // looper the click handler would not have run when the caller looks at the screen.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Matching is exact on the button text, so a difference in case or spacing ends up here.
        throw new IllegalArgumentException("no button \"" + text + "\" on the screen");
    }

    static String describe(Activity screen) {
        // isFinishing becomes true once the error alert's button has called finish, which is how
        // an ended screen shows in the printout.
        StringBuilder out = new StringBuilder("== " + screen.getTitle() + (screen.isFinishing() ? " (ended)" : "") + "\n");
        ViewGroup views = screenViews(screen);
        for (int i = 0; i < views.getChildCount(); i++) {
            View view = views.getChildAt(i);
            out.append(view.getClass().getSimpleName());
            if (view instanceof TextView) {
                // Newlines are escaped so that each view stays on one printed line.
                out.append(" \"").append(((TextView) view).getText().toString().replace("\n", "\\n")).append('"');
            }
            out.append(view.isEnabled() ? "" : " (disabled)").append('\n');
        }
        return out.toString();
    }
}
