package com.brilaro.etest.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilaro.webClasses.RetroApp;

import examserver.ExamServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the exam-server stand-in on a free loopback port for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    ExamServer server;
    SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server = ExamServer.start(0);
        RetroApp.BASE_URL = server.baseUrl();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Vendor_Mangement", Context.MODE_PRIVATE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Saves the seeded user's session as the sign-in screen does. */
    void signIn() {
        prefs.edit().putString("sp_name", "asha@example.com").putString("sp_code", "asha@example.com")
                .putString("sp_id", "1").putString("sp_user", "Asha Rao").putString("sp_createdby", "7")
                .putString("sp_password", "secret1").putString("sp_phone", "9876543210").commit();
    }

    /** Stops the server, so that every request fails to connect. */
    void serverDown() {
        server.stop();
    }

    /** Points the app at a folder where the server answers every request with 404. */
    void serverAnswersNotFound() {
        RetroApp.BASE_URL = server.baseUrl() + "missing/";
    }

    /** Waits until no progress dialog shows; times out while one stays. */
    static void waitForNoSpinner() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** Runs the steps and returns what they printed (the app prints each response with its URL). */
    static String printedWhile(Steps steps) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            steps.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    interface Steps {
        void run() throws Exception;
    }

    /** Runs the main looper until the condition holds; the server answers on another thread. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Waits until the activity starts another one, checks its class and starts it. */
    static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static TextView text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        assertNotNull(view);
        return view;
    }

    /** Taps the visible view below root whose text is the given one, as a person would. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** The texts of all TextViews below the view, in order, one line each. */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.length() > 0 ? textView.getText() : textView.getHint();
            return text == null ? "" : text + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
