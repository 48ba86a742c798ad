/*
 * Tests the Update screen end to end. Each test opens it through UpdateLauncher, in some cases
 * after `serve` has placed a one-line CSV behind a local HTTP server. It then taps buttons and
 * checks child views by their position in the screen layout: 1 Go Back, 3 Check Update, 5 the
 * message label, 7 Update. `serve` sets web.base so the Web component sends the screen's request
 * to that server. The @After method stops the server and clears the property, so a later test
 * cannot reach a stopped port. Two tests also call compiled Kawa module methods directly to check
 * argument matching.
 */
package valvadex.ai_lastman985.BlackBag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valvadex.ai_lastman985.BlackBag.UpdateLauncher.open;
import static valvadex.ai_lastman985.BlackBag.UpdateLauncher.screenViews;
import static valvadex.ai_lastman985.BlackBag.UpdateLauncher.tap;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.youngandroid.runtime;
import com.sun.net.httpserver.HttpServer;
import gnu.mapping.CallContext;
import java.nio.file.Files;
import java.nio.file.Path;
import kawa.lib.misc;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Set only by serve; it stays null in tests that open the screen without a server, which
     * stopServer checks.
     */
    private HttpServer server;

    /** Starts the update server stand-in serving this row, and points Web at it. */
    private void serve(String row) throws Exception {
        Path file = Files.createTempFile("update_info", ".csv");
        Files.writeString(file, row + "\n");
        // The port actually in use is read back from the server's address rather than assumed, so
        // the base URL matches whatever port the server bound.
        server = UpdateServer.start(0, file);
        // The Web component keeps the path and query of the screen's own Url and swaps in this
        // base, so the screen's request reaches the local server.
        System.setProperty("web.base", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("web.base");
    }

    private static String text(Update screen, int index) {
        return ((TextView) screenViews(screen).getChildAt(index)).getText().toString();
    }

    private static View view(Update screen, int index) {
        return screenViews(screen).getChildAt(index);
    }

    @Test
    public void screenOpensWithItsComponents() throws Throwable {
        Update screen = open();
        ViewGroup views = screenViews(screen);
        assertEquals("Update", screen.getTitle().toString());
        assertEquals(0xFF888888, ((ColorDrawable) views.getBackground()).getColor());
        // Children appear in the order the components were created in $define, because each
        // component adds its view when it is constructed; the LinearLayout at index 2 is the
        // horizontal row.
        Class<?>[] kinds = { TextView.class, Button.class, LinearLayout.class, Button.class, TextView.class,
            TextView.class, TextView.class, Button.class };
        assertEquals(kinds.length, views.getChildCount());
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i], views.getChildAt(i).getClass());
        }
        assertEquals("Go Back", text(screen, 1));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view(screen, 1).getLayoutParams().width);
        assertEquals("Check Update", text(screen, 3));
        assertEquals("Update", text(screen, 7));
        assertFalse(view(screen, 7).isEnabled());
        // The expected "a\nb" holds only if Label1 renders HTML, since the Label component shows
        // plain text unchanged when HTMLFormat is off.
        screen.Label1.Text("a<br/>b");
        assertEquals("a\nb", text(screen, 5));
        screen.ActivityStarter1.DataUri("https://downloads.example/");
        // The intent's action comes from the Action the screen gave ActivityStarter1 when it was
        // set up; the test sets only the DataUri.
        screen.ActivityStarter1.StartActivity();
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        // g$version is the screen's global holding the current version that Check Update compares
        // with the server's row.
        assertEquals("1.0.0", runtime.lookupGlobalVarInCurrentFormEnvironment(misc.string$To$Symbol("g$version"), null));
    }

    @Test
    public void checkUpdateShowsANewerVersion() throws Exception {
        // Row fields are version, download address and notes; the expected message joins the
        // current version and the notes with no separator, as in "1.0.0Faster start".
        serve("1.2.0,https://downloads.example/app/1.2.0.apk,Faster start");
        Update screen = open();
        tap(screen, "Check Update");
        assertEquals("New Update is now available !\nUpdate version : 1.2.0\nCurrent version :1.0.0Faster start",
                text(screen, 5));
        assertTrue(view(screen, 7).isEnabled());
        screen.ActivityStarter1.StartActivity();
        // After the check, the starter's DataUri holds the row's second field.
        assertEquals("https://downloads.example/app/1.2.0.apk", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void checkUpdateKeepsUpdateDisabledWhenNoNewerVersion() throws Exception {
        // An equal version counts as not newer, so the screen reports it is up to date and Update
        // stays disabled.
        serve("1.0.0,https://downloads.example/app/1.0.0.apk,Same");
        Update screen = open();
        tap(screen, "Check Update");
        assertEquals("BlackBag is Updated 1.0.0", text(screen, 5));
        assertFalse(view(screen, 7).isEnabled());
    }

    @Test
    public void aRowWithoutNotesShowsAnAlertThatEndsTheScreen() throws Exception {
        // With only two fields, the screen's request for item 3 fails in yail-list-get-item (3
        // exceeds length 2), and that error becomes the alert checked below.
        serve("1.3.0,https://downloads.example/app/1.3.0.apk");
        Update screen = open();
        tap(screen, "Check Update");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(alert).getMessage().toString();
        assertTrue(message, message.startsWith("Select list item") && message.contains("item 3 of a list of length 2"));
        CallContext context = CallContext.getInstance();
        // 0 means process-exception accepts one exception argument, where ModuleBody's default
        // answer is -1 for no match.
        assertEquals(0, screen.process$Mnexception.module.match1(screen.process$Mnexception, new RuntimeException(), context));
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The button's listener calls finish through the dialog, so the looper is idled before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void updateOpensTheDownloadAddressOnceANewerVersionIsFound() throws Exception {
        serve("1.2.0,https://downloads.example/app/1.2.0.apk,Faster start");
        Update screen = open();
        tap(screen, "Update");
        // Update starts disabled, so the first tap is swallowed and starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        tap(screen, "Check Update");
        tap(screen, "Update");
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The Update click starts an address of its own, latest.apk, not the row's address that
        // the check put into the starter's DataUri.
        assertEquals("https://downloads.example/app/latest.apk", started.getDataString());
    }

    @Test
    public void goBackOpensScreenMain() throws Throwable {
        Update screen = open();
        tap(screen, "Go Back");
        // switchForm builds the class name from this screen's package plus the screen name "Main".
        assertEquals("valvadex.ai_lastman985.BlackBag.Main",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Kawa checks a call's arguments with the module's match method before it applies them.
        CallContext context = CallContext.getInstance();
        Object[] noArgs = {};
        // When it returns 0, match4 leaves the four arguments in the context's value1 to value4,
        // which apply4 reads on the next line.
        assertEquals(0, screen.dispatchEvent.module.match4(screen.dispatchEvent, screen.Button3, "Button3", "Click", noArgs, context));
        // TRUE means the screen handled Click for Button3; the second getNextStartedActivity sees
        // a new intent because the first one was already taken off the queue.
        assertEquals(Boolean.TRUE, screen.dispatchEvent.apply4(context.value1, context.value2, context.value3, context.value4));
        assertEquals("valvadex.ai_lastman985.BlackBag.Main",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
