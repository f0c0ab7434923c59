package com.brilaro.etest.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {

    @Test
    public void splashLeadsToSignInWhenNoSessionIsSaved() throws Exception {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        next(splash, LoginActivity.class);
    }

    @Test
    public void signInChecksFieldsAndPasswordThenSavesTheSession() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = (EditText) login.findViewById(R.id.txtusername);
        EditText pass = (EditText) login.findViewById(R.id.txtpassword);
        login.login(null);
        assertEquals("Please enter valid emailid", user.getError().toString());
        assertEquals("Please enter valid Password", pass.getError().toString());

        user.setText("asha@example.com");
        pass.setText("wrong");
        login.login(null);
        waitFor(() -> "invalid user..".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        pass.setText("secret1");
        login.login(null);
        next(login, Dashboard8.class);
        assertEquals("9876543210", prefs.getString("sp_phone", ""));
        assertEquals("1", prefs.getString("sp_id", ""));
    }
}
