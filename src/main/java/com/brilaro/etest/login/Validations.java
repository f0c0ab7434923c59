package com.brilaro.etest.login;

import android.content.Context;
import android.util.Patterns;

/**
 * Input and connectivity checks shared by the sign-in, register and reset screens.
 */
public class Validations {

    public static boolean isValidString(String value) {
        return value != null && value.trim().length() > 0;
    }

    public static boolean isValidEmail(String email) {
        return isValidString(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * A 10-digit mobile number.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.trim().matches("[0-9]{10}");
    }

    public static boolean isNetworkAvailable(Context context) {
        return LoginActivity.isNetworkAvailable(context);
    }
}
