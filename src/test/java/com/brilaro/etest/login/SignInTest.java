/*
 * Robolectric tests that drive the splash, sign-in, lost-password, registration and reset-password
 * screens against the base class's test server, then check field errors, toasts, the next started
 * activity and the values saved in shared preferences. Each test builds an activity, fills its
 * EditTexts and taps buttons by their visible label through the AppTestBase helpers. It then waits
 * on the main looper for the asynchronous reply. printedWhile returns text that tests search for
 * the endpoint name and for the absence of the password. Failure tests switch the server to answer
 * "Not Found" or to be down, and require that the spinner goes away each time.
 */
package com.brilaro.etest.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.androidnetworking.AndroidNetworking;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {

    @Test
    public void splashLeadsToSignInWhenNoSessionIsSaved() throws Exception {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advancing the paused main looper by five seconds lets any delayed task the splash posts
        // run before next inspects the started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        next(splash, LoginActivity.class);
    }

    @Test
    public void signInChecksFieldsAndPasswordThenSavesTheSession() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = (EditText) login.findViewById(R.id.txtusername);
        EditText pass = (EditText) login.findViewById(R.id.txtpassword);
        // With both fields empty, one tap must set an error on each field, so validation checks
        // both fields rather than stopping at the first.
        tap(login, "Login");
        assertEquals("Please enter valid emailid", user.getError().toString());
        assertEquals("Please enter valid Password", pass.getError().toString());

        user.setText("asha@example.com");
        pass.setText("wrong");
        tap(login, "Login");
        waitFor(() -> "invalid user..".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity consumes the recorded intent, so null here proves the rejected
        // password started no screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        pass.setText("secret1");
        String printed = printedWhile(() -> {
            tap(login, "Login");
            next(login, Dashboard8.class);
        });
        assertTrue(printed.contains("mlogin8.php"));
        // The endpoint must appear in the printed text while the password must not, so a request
        // that logs its URL has to keep the password out of it.
        assertFalse(printed.contains("secret1"));
        // These are the stored values the test server gives for this account; the registration
        // test later expects id "2" for the next user.
        assertEquals("9876543210", prefs.getString("sp_phone", ""));
        assertEquals("1", prefs.getString("sp_id", ""));
    }

    @Test
    public void savedSessionSignsInAutomaticallyAndDashboardShowsRenewal() throws Exception {
        signIn();
        // A splash built after signIn has a saved session, so it is expected to reach Dashboard8
        // with no tap at all.
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dashboard8 dash = next(splash, Dashboard8.class);
        assertEquals("2", prefs.getString("sp_totalpaymentstat", ""));
        waitFor(() -> "Renew".contentEquals(text(dash, R.id.txtpaymntstat).getText()));
    }

    @Test
    public void splashEndsOnSignInWhenAutomaticSignInIsRefused() throws Exception {
        signIn();
        // Overwriting only the saved password makes the automatic sign-in fail on the server side
        // while the rest of the session stays in place.
        prefs.edit().putString("sp_password", "changed").commit();
        next(Robolectric.buildActivity(MainActivity.class).setup().get(), LoginActivity.class);
        waitForNoSpinner();

        // signIn runs again so this second case starts from a valid session rather than from the
        // password changed above.
        signIn();
        serverAnswersNotFound();
        next(Robolectric.buildActivity(MainActivity.class).setup().get(), LoginActivity.class);
        waitForNoSpinner();

        serverDown();
        // With the server down, the test only requires that the spinner ends; it does not check
        // which activity opens.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForNoSpinner();
    }

    @Test
    public void lostPasswordMailsOnlyKnownUsers() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, "Lost password?");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText mail = (EditText) dialog.findViewById(R.id.txtremail);
        mail.setText("nobody@example.com");
        // The Send button belongs to the dialog's own window, so the search starts from the
        // dialog's decor view, not from the activity.
        tap(dialog.getWindow().getDecorView(), "Send");
        waitFor(() -> "invalid user..".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown address must leave the dialog open so the user can retry; the success case
        // below must close it.
        assertTrue(dialog.isShowing());

        mail.setText("asha@example.com");
        tap(dialog.getWindow().getDecorView(), "Send");
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Dear user, your password info is mailed"));
        assertEquals("Dear user, your password info is mailed on registered mail id, please check.",
                ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void signInAndLostPasswordEndTheSpinnerWhenTheServerFails() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtusername)).setText("asha@example.com");
        ((EditText) login.findViewById(R.id.txtpassword)).setText("secret1");
        serverAnswersNotFound();
        tap(login, "Login");
        waitForNoSpinner();
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
        // Two rounds run: the first keeps the "Not Found" server set above, and the second
        // switches it off before sending.
        for (boolean down : new boolean[] {false, true}) {
            if (down) {
                serverDown();
            }
            tap(login, "Lost password?");
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.txtremail)).setText("asha@example.com");
            tap(dialog.getWindow().getDecorView(), "Send");
            waitForNoSpinner();
            // Closing the dialog ends each round so the next "Lost password?" tap opens a new
            // dialog over the login screen.
            dialog.dismiss();
        }
        // This final Login runs while the server is down, adding the connection-failure path for
        // sign-in after the "Not Found" one.
        tap(login, "Login");
        waitForNoSpinner();
    }

    @Test
    public void registerChecksFieldsRefusesTakenMobileAndNewUserCanSignIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, "Register");
        Registeration reg = next(login, Registeration.class);
        EditText email = (EditText) reg.findViewById(R.id.txtemail);
        EditText mobile = (EditText) reg.findViewById(R.id.txtmobilenum);
        tap(reg, "Register");
        assertEquals("please  enter valid email ", email.getError().toString());

        email.setText("new.user@");
        tap(reg, "Register");
        assertEquals("please  enter valid email ", email.getError().toString());
        // An invalid email alone gives no mobile error, which shows validation stops at the first
        // bad field.
        assertNull(mobile.getError());

        email.setText("new.user@example.com");
        // Nine digits are rejected as a mobile number.
        mobile.setText("987654321");
        ((EditText) reg.findViewById(R.id.txtpass)).setText("pw1");
        ((EditText) reg.findViewById(R.id.txtcnfpass)).setText("pw2");
        tap(reg, "Register");
        assertEquals("please  enter valid mobile number", mobile.getError().toString());
        // The mismatch toast must not appear yet, since the mobile check fails before the
        // passwords are compared.
        assertFalse("Password and confirm password do not match".equals(ShadowToast.getTextOfLatestToast()));

        mobile.setText("9123456780");
        tap(reg, "Register");
        assertEquals("Password and confirm password do not match", ShadowToast.getTextOfLatestToast());

        ((EditText) reg.findViewById(R.id.txtcnfpass)).setText("pw1");
        // This is the existing account's number (see the stored sp_phone above), so the server
        // refuses it as taken.
        mobile.setText("9876543210");
        tap(reg, "Register");
        waitFor(() -> "User with this mobile number already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(reg).getNextStartedActivity());

        mobile.setText("9123456780");
        String printed = printedWhile(() -> {
            tap(reg, "Register");
            // peekNextStartedActivity waits without consuming the intent, so next below can still
            // take the LoginActivity it names.
            waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        });
        assertTrue(printed.contains("mreg.php"));
        assertFalse(printed.contains("pw1"));
        LoginActivity again = next(reg, LoginActivity.class);
        assertEquals("Registration Successfully Done", ShadowToast.getTextOfLatestToast());
        ((EditText) again.findViewById(R.id.txtusername)).setText("new.user@example.com");
        ((EditText) again.findViewById(R.id.txtpassword)).setText("pw1");
        tap(again, "Login");
        next(again, Dashboard8.class);
        // The newly registered user signs in with the second id.
        assertEquals("2", prefs.getString("sp_id", ""));
    }

    @Test
    public void registerEndsTheSpinnerWhenTheServerFails() throws Exception {
        Registeration reg = Robolectric.buildActivity(Registeration.class).setup().get();
        ((EditText) reg.findViewById(R.id.txtemail)).setText("new.user@example.com");
        ((EditText) reg.findViewById(R.id.txtmobilenum)).setText("9123456780");
        ((EditText) reg.findViewById(R.id.txtpass)).setText("pw1");
        ((EditText) reg.findViewById(R.id.txtcnfpass)).setText("pw1");
        serverAnswersNotFound();
        tap(reg, "Register");
        waitForNoSpinner();
        serverDown();
        tap(reg, "Register");
        waitForNoSpinner();
    }

    @Test
    public void resetPasswordNeedsEqualPasswordsThenChangesItOnServer() throws Exception {
        signIn();
        ResetPassword reset = Robolectric.buildActivity(ResetPassword.class).setup().get();
        ((EditText) reset.findViewById(R.id.reset_newpass_et)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.reset_confirm_pass_et)).setText("newpass2");
        tap(reset, "Submit");
        assertEquals("Confirm password and new password must be same...!", ShadowToast.getTextOfLatestToast());

        ((EditText) reset.findViewById(R.id.reset_confirm_pass_et)).setText("newpass1");
        String printed = printedWhile(() -> {
            tap(reset, "Submit");
            next(reset, ExamListActivity.class);
        });
        // The reset request carries the signed-in email with '@' encoded as %40.
        assertTrue(printed.contains("email=asha%40example.com"));
        assertFalse(printed.contains("newpass1"));
        waitForNoSpinner();
        // The login helper asks the server directly, so these checks confirm the stored password
        // really changed, apart from any app state.
        assertTrue(login("newpass1").contains("\"status\":true"));
        assertTrue(login("secret1").contains("\"status\":false"));
    }

    @Test
    public void resetPasswordEndsTheSpinnerWhenRefusedOrTheServerFails() throws Exception {
        signIn();
        ResetPassword reset = Robolectric.buildActivity(ResetPassword.class).setup().get();
        // Both fields are empty and so equal, and the test waits for the server-side "Something
        // went wrong!" rather than the mismatch toast.
        tap(reset, "Submit");
        waitFor(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
        waitForNoSpinner();

        serverAnswersNotFound();
        // A fresh ResetPassword instance is used for the "Not Found" case.
        tap(Robolectric.buildActivity(ResetPassword.class).setup().get(), "Submit");
        waitForNoSpinner();

        serverDown();
        tap(reset, "Submit");
        waitForNoSpinner();
        // The toast starts with the connect-failure message of the OkHttp exception.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"));
    }

    @Test
    public void splashButtonsOpenLoginVariantsAndImageTealSignsIn() throws Exception {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] buttons = {"Login card light", "Login simple light", "Login simple green", "Login simple dark",
            "Login image teal", "Login card overlap"};
        Class<?>[] screens = {LoginCardLight.class, LoginSimpleLight.class, LoginSimpleGreen.class,
            LoginSimpleDark.class, LoginImageTeal.class, LoginCardOverlap.class};
        Activity teal = null;
        for (int i = 0; i < 6; i++) {
            tap(splash, buttons[i]);
            Activity screen = next(splash, screens[i].asSubclass(Activity.class));
            // Indexes 0 and 5 are the card layouts, whose link is "Forgot password?"; the other
            // four show "Sign up for an account".
            boolean card = i == 0 || i == 5;
            tap(screen, card ? "Forgot password?" : "Sign up for an account");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
            // The bar is taken as the last child added to the content view, and its text, with
            // each line followed by a newline, must be exactly the link's label.
            View bar = content.getChildAt(content.getChildCount() - 1);
            assertEquals((card ? "Forgot Password" : "Sign up for an account") + "\n", texts(bar));
            // Only the LoginImageTeal screen, index 4, is kept for the sign-in checks after the
            // loop.
            teal = i == 4 ? screen : teal;
        }
        ((EditText) teal.findViewById(R.id.txtusername)).setText("asha@example.com");
        ((EditText) teal.findViewById(R.id.txtpassword)).setText("wrong");
        // On this screen the floating action button submits the sign-in instead of a "Login"
        // button.
        teal.findViewById(R.id.fab).performClick();
        waitFor(() -> "invalid user..".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(teal).getNextStartedActivity());

        ((EditText) teal.findViewById(R.id.txtpassword)).setText("secret1");
        teal.findViewById(R.id.fab).performClick();
        next(teal, Dashboard8.class);
        assertEquals("1", prefs.getString("sp_id", ""));
    }

    @Test
    public void imageTealSignInEndsTheSpinnerWhenTheServerFails() throws Exception {
        LoginImageTeal teal = Robolectric.buildActivity(LoginImageTeal.class).setup().get();
        ((EditText) teal.findViewById(R.id.txtusername)).setText("asha@example.com");
        ((EditText) teal.findViewById(R.id.txtpassword)).setText("secret1");
        serverAnswersNotFound();
        teal.findViewById(R.id.fab).performClick();
        waitForNoSpinner();
        serverDown();
        teal.findViewById(R.id.fab).performClick();
        waitForNoSpinner();
    }

    @Test
    public void initialize8SignsInThroughNetworkingWithThePasswordOutOfTheUrlAndStoresCounters() throws Exception {
        signIn();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<String> urls = new ArrayList<>();
        // AndroidNetworking.client is a shared static, so swapping in this interceptor records the
        // URL of every request made through the library until it is replaced.
        AndroidNetworking.client = new OkHttpClient.Builder().addInterceptor(chain -> {
            urls.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        }).build();
        splash.initialize8();
        waitFor(() -> prefs.contains("sp_questions") && prefs.contains("sp_totalpaymentstat"));
        // Restoring a plain client keeps the recording interceptor out of later tests.
        AndroidNetworking.client = new OkHttpClient();
        assertTrue(urls.toString().contains("mlogin.php?user=asha%40example.com"));
        // The user goes in the query, but the password must appear in none of the recorded URLs.
        assertFalse(urls.toString().contains("secret1"));
        // These counters come from the test server's answer for this account.
        assertEquals("14", prefs.getString("sp_questions", ""));
        assertEquals("2", prefs.getString("sp_activeexam", ""));
        assertEquals("2", prefs.getString("sp_practiceexam", ""));
        assertEquals("0", prefs.getString("sp_pass", ""));
        // Two Dashboard8 starts are expected: one from the splash's own automatic sign-in for the
        // saved session, as in the earlier test, and one from the direct initialize8 call.
        next(splash, Dashboard8.class);
        next(splash, Dashboard8.class);
    }

    private String login(String password) throws Exception {
        // The helper calls mlogin8.php on the test server with the password in plain text and
        // returns the raw JSON, so it is independent of the app.
        Request request = new Request.Builder()
                .url(server.baseUrl() + "mlogin8.php?user=asha@example.com&login=" + password).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }
}
