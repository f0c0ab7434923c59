/*
 * Robolectric tests for the dashboard, profile and password-change screens, run against the seeded
 * exam server that AppTestBase starts for each test. Each test saves a session with signIn, builds
 * Dashboard8 or reaches ProfileActivity through its bottom navigation, and polls with waitFor
 * because replies arrive on another thread. Some tests change server data directly over HTTP with
 * get and then resume the dashboard. Others swap in a single-reply HttpServer, a 404 folder or a
 * stopped server to check null values and error paths.
 */
package com.brilaro.etest.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brilaro.webClasses.RetroApp;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTestBase {

    /**
     * The expected figures are the seeded data: two active and two practice exams, one candidate,
     * no results, two subjects, 14 questions, and no renewal.
     */
    @Test
    public void countersComeFromServerAndRefreshOnResume() throws Exception {
        signIn();
        ActivityController<Dashboard8> controller = Robolectric.buildActivity(Dashboard8.class).setup();
        final Dashboard8 d = controller.get();
        // The other counters are read right after this one without waiting, so they are expected
        // to be set by the same reply.
        waitFor(() -> "2".contentEquals(text(d, R.id.txtactivecount).getText()));
        assertEquals("2", text(d, R.id.txtpracticecount).getText().toString());
        assertEquals("1", text(d, R.id.txttotalcandidate).getText().toString());
        assertEquals("0", text(d, R.id.txtpasstestcount).getText().toString());
        assertEquals("0", text(d, R.id.txtfailtestcount).getText().toString());
        assertEquals("2", text(d, R.id.txtsubjectcount).getText().toString());
        assertEquals("14", text(d, R.id.txttotalquestcount8).getText().toString());
        assertEquals("Not Renew", text(d, R.id.txtpaymntstat).getText().toString());

        get("mreg.php?fname=Ravi&lname=Kumar&email=ravi@example.com&password=pw12345&mobile=9123456780");
        get("mres.php?id=1&email=asha@example.com&percent=100&status=PASS&exam_id=E1");
        // After a second user registers and a PASS result is added on the server, pausing and
        // resuming must refetch: candidates go from 1 to 2, passes from 0 to 1, and fails stay 0.
        controller.pause().resume();
        waitFor(() -> "2".contentEquals(text(d, R.id.txttotalcandidate).getText()));
        assertEquals("1", text(d, R.id.txtpasstestcount).getText().toString());
        assertEquals("0", text(d, R.id.txtfailtestcount).getText().toString());
    }

    @Test
    public void nullCountersShowAsZeroOnDashboardAndProfile() throws Exception {
        // The four exam counters are JSON null while the rest are strings, so each null must show
        // as 0 and each string as given.
        final byte[] body = ("{\"res\":[{\"activeexam\":null,\"practiceexam\":null,\"passexam\":null,\"failexam\":null,"
                + "\"questions\":\"9\",\"subjects\":\"3\",\"candidate\":\"5\"}]}").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free loopback port. The handler drains the request and
        // answers 200 with the same body for every path.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        try {
            // Every endpoint the app calls under this base gets the same body, counters and
            // profile alike.
            RetroApp.BASE_URL = "http://127.0.0.1:" + http.getAddress().getPort() + "/mobile/";
            signIn();
            // With sp_totalpaymentstat set to 2 the label must read Renew; the first test, which
            // leaves it unset, expects Not Renew.
            prefs.edit().putString("sp_totalpaymentstat", "2").commit();
            final Dashboard8 d = Robolectric.buildActivity(Dashboard8.class).setup().get();
            waitFor(() -> "3".contentEquals(text(d, R.id.txtsubjectcount).getText()));
            assertEquals("5", text(d, R.id.txttotalcandidate).getText().toString());
            assertEquals("9", text(d, R.id.txttotalquestcount8).getText().toString());
            for (int id : new int[] {R.id.txtactivecount, R.id.txtpracticecount, R.id.txtpasstestcount, R.id.txtfailtestcount}) {
                assertEquals("0", text(d, id).getText().toString());
            }
            assertEquals("Renew", text(d, R.id.txtpaymntstat).getText().toString());

            // The raw null is saved as the string "null", yet the profile must still show 0 for
            // total and passed tests.
            assertEquals("null", prefs.getString("sp_activeexam", ""));
            ProfileActivity p = select(d, R.id.navigation_profile);
            assertEquals("0", text(p, R.id.txtptotaltest).getText().toString());
            assertEquals("0", text(p, R.id.txtppasstest).getText().toString());
        } finally {
            // Stopped in a finally block so the port is released even when an assertion fails.
            http.stop(0);
        }
    }

    @Test
    public void noticeTabListsTheNoticesEachTimeItIsOpened() throws Exception {
        signIn();
        Dashboard8 d = Robolectric.buildActivity(Dashboard8.class).setup().get();
        // Opened twice, with home selected in between, to show the list is fetched and filled on
        // every opening, not only the first.
        for (int open = 0; open < 2; open++) {
            ((BottomNavigationView) d.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notice);
            // Dismissed dialogs from earlier rounds are no longer showing, so dialogWith finds the
            // one opened in this round.
            Dialog dialog = dialogWith(R.id.lstview);
            final ListView list = (ListView) dialog.findViewById(R.id.lstview);
            // The adapter is set only once the reply arrives, so its presence means the list is
            // ready.
            waitFor(() -> list.getAdapter() != null);
            assertEquals(2, list.getAdapter().getCount());
            assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Live test schedule for December published"));
            assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("New practice tests added for Science and Maths"));
            dialog.dismiss();
            ((BottomNavigationView) d.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_home);
        }
    }

    @Test
    public void countersAndNoticesDropTheirSpinnerWhenTheServerAnswersWithAnErrorOrCannotBeReached() throws Exception {
        signIn();
        // First a 404 for every request, then a stopped server; both the startup counters and the
        // notice tab must drop their spinner, or waitForNoSpinner times out.
        serverAnswersNotFound();
        Dashboard8 d = Robolectric.buildActivity(Dashboard8.class).setup().get();
        waitForNoSpinner();
        ((BottomNavigationView) d.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notice);
        waitForNoSpinner();
        serverDown();
        // A fresh dashboard is built so that its startup request meets the stopped server.
        d = Robolectric.buildActivity(Dashboard8.class).setup().get();
        waitForNoSpinner();
        ((BottomNavigationView) d.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notice);
        waitForNoSpinner();
    }

    @Test
    public void profileShowsServerFieldsAndGoesBack() throws Exception {
        final ProfileActivity p = profile();
        waitFor(() -> "Asha Rao".contentEquals(text(p, R.id.txtpusername).getText()));
        assertEquals("asha@example.com", text(p, R.id.txtpemail).getText().toString());
        assertEquals("9876543210", text(p, R.id.txtpmobile).getText().toString());
        assertEquals("Female", text(p, R.id.txtpgender).getText().toString());
        assertEquals("Pune", text(p, R.id.txtpadds).getText().toString());
        assertEquals("2", text(p, R.id.txtptotaltest).getText().toString());
        assertEquals("0", text(p, R.id.txtppasstest).getText().toString());
        BitmapDrawable photo = (BitmapDrawable) ((ImageView) p.findViewById(R.id.imgprofileImageView)).getDrawable();
        // The seeded profile photo must decode to an image one pixel wide.
        assertEquals(1, photo.getBitmap().getWidth());
        tap(p, "Back");
        next(p, Dashboard8.class);
    }

    @Test
    public void profileAndPasswordChangeDropTheirSpinnerWhenTheServerAnswersWithAnError() throws Exception {
        signIn();
        serverAnswersNotFound();
        ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitForNoSpinner();
        tap(p, "Change password");
        // Save with empty fields against the 404 folder; the spinner must still close.
        tap(dialogWith(R.id.txtnewpass).getWindow().getDecorView(), "Save");
        waitForNoSpinner();
    }

    @Test
    public void changePasswordSavesItLocallyAndOnTheServer() throws Exception {
        ProfileActivity p = profile();
        tap(p, "Change password");
        Dialog dialog = dialogWith(R.id.txtnewpass);
        // Saving with both fields empty ends in the toast "invalid user.." and leaves the stored
        // password unchanged.
        tap(dialog.getWindow().getDecorView(), "Save");
        waitFor(() -> "invalid user..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("secret1", prefs.getString("sp_password", ""));

        ((EditText) dialog.findViewById(R.id.txtnewpass)).setText("newpass9");
        ((EditText) dialog.findViewById(R.id.txtconfirmpass)).setText("newpass8");
        tap(dialog.getWindow().getDecorView(), "Save");
        // The mismatch is caught before any request: the toast appears without waiting, and the
        // stored password is unchanged.
        assertEquals("Password and confirm password do not match", ShadowToast.getTextOfLatestToast());
        assertEquals("secret1", prefs.getString("sp_password", ""));

        ((EditText) dialog.findViewById(R.id.txtconfirmpass)).setText("newpass9");
        // Captures standard output while saving; the app prints each response with its URL, so the
        // endpoint appears while the new password must not.
        String printed = printedWhile(() -> {
            tap(dialog.getWindow().getDecorView(), "Save");
            waitFor(() -> "Password changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertTrue(printed.contains("mnew_pw.php"));
        assertFalse(printed.contains("newpass9"));
        assertEquals("newpass9", prefs.getString("sp_password", ""));
        // Confirms the change on the server: sign-in now works with the new password and fails
        // with the old one.
        assertTrue(get("mlogin8.php?user=asha@example.com&login=newpass9").contains("\"status\":true"));
        assertTrue(get("mlogin8.php?user=asha@example.com&login=secret1").contains("\"status\":false"));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        ProfileActivity p = profile();
        tap(p, "Log out");
        next(p, LoginActivity.class);
        // Reading with default "x" returns an empty string, so logout leaves the key in place with
        // an empty value rather than removing it.
        assertEquals("", prefs.getString("sp_phone", "x"));
        // After logout the splash, given 5 seconds of looper time, must lead to the sign-in screen
        // again.
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        next(splash, LoginActivity.class);
    }

    /** Signs in, opens the dashboard, waits for its counters and picks the profile tab. */
    private ProfileActivity profile() throws Exception {
        signIn();
        final Dashboard8 d = Robolectric.buildActivity(Dashboard8.class).setup().get();
        // Waiting for the counters makes sure the dashboard's first reply has been handled before
        // navigating away.
        waitFor(() -> "2".contentEquals(text(d, R.id.txtactivecount).getText()));
        return select(d, R.id.navigation_profile);
    }

    private static ProfileActivity select(Dashboard8 d, int item) throws Exception {
        ((BottomNavigationView) d.findViewById(R.id.navigation)).setSelectedItemId(item);
        return next(d, ProfileActivity.class);
    }

    private static Dialog dialogWith(int id) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The loop keeps the last showing dialog that contains the view, so an older match is
            // skipped.
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                found = dialog;
            }
        }
        assertTrue(found != null);
        return found;
    }

    private String get(String path) throws Exception {
        // Calls the seeded server directly, bypassing the app, to change or check its data; the
        // body is returned as text.
        return new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).build()).execute().body().string();
    }
}
