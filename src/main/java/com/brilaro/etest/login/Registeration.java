/*
 * Collects the sign-up form, validates it field by field, and posts it to the server through
 * Retrofit. The button listener runs the checks in order and stops at the first failure, showing
 * an error on that field or a toast. Only when every check passes does initialize read the fields
 * and enqueue the request. The response leads either to a success toast that opens LoginActivity
 * or to a toast about an existing mobile number, and a network failure whose message is exactly
 * "timeout" starts the whole request again.
 */
package com.brilaro.etest.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brilaro.webClasses.RetroApi;
import com.brilaro.webClasses.RetroApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class Registeration extends AppCompatActivity  {
    EditText edtemail, edtfirstname, edtlastname, edtmob, edtpass, edtcnfpass;
    ProgressDialog progress;
    RetroApi retroApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeration);
        edtemail = (EditText) findViewById(R.id.txtemail);
        edtfirstname = (EditText) findViewById(R.id.txtfirstname);
        edtlastname = (EditText) findViewById(R.id.txtlastname);
        edtmob = (EditText) findViewById(R.id.txtmobilenum);
        edtpass = (EditText) findViewById(R.id.txtpass);
        edtcnfpass = (EditText) findViewById(R.id.txtcnfpass);
        // Only shows a toast with the connection state; the boolean it returns is not checked
        // here, so nothing is blocked.
        isNetworkAvailable(getApplicationContext());

        findViewById(R.id.fab4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The email is checked for content before its format, then phone, password and
                    // confirmation. First and last name are not checked, so they may be sent
                    // empty. Each click reports only the first failing field.
                    if (!Validations.isValidString(edtemail.getText().toString())) {
                        edtemail.setError("please  enter valid email ");
                    } else if (!Validations.isValidEmail(edtemail.getText().toString())) {
                        edtemail.setError("please  enter valid email ");
                    } else if (!Validations.isValidPhone(edtmob.getText().toString())) {
                        edtmob.setError("please  enter valid mobile number");
                    } else if (!Validations.isValidString(edtpass.getText().toString())) {
                        edtpass.setError("please enter valid password");
                    } else if (!Validations.isValidString(edtcnfpass.getText().toString())) {
                        edtcnfpass.setError("please enter valid confirm password");
                    } else if (!edtpass.getText().toString().equals(edtcnfpass.getText().toString())) {
                        Toast.makeText(Registeration.this, "Password and confirm password do not match", Toast.LENGTH_SHORT).show();
                    } else {
                        initialize();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });


    }

    /**
     * Builds a new client and progress dialog on every call, including timeout retries, and reads
     * the fields at that moment, so edits made while waiting go into a retry.
     */
    private void initialize() {
        Gson gson = new GsonBuilder().setLenient().create();
        retroApi = new Retrofit.Builder()
                .baseUrl(RetroApp.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))

                .build()
                .create(RetroApi.class);
        progress = new ProgressDialog(Registeration.this);
        progress.setMessage("Please Wait.......");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.show();
        final String email = edtemail.getText().toString();
        final String mobnum = edtmob.getText().toString();
        final String pass = edtpass.getText().toString();
        final String first = edtfirstname.getText().toString();
        final String last = edtlastname.getText().toString();
        // The argument order here is mobile, email, password, first name, last name, and it must
        // match the parameter order of getReg.
        retroApi.getReg(mobnum, email, pass,first,last).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                System.out.println("response" + response);
                try {
                    if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // Dismissed before parsing, so a JSONException below dismisses it a second
                        // time, which has no effect.
                        progress.dismiss();
                        JSONArray jsonArray = jsonObject.getJSONArray("res");

                        for(int i = 0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonobject = jsonArray.getJSONObject(i);
                            // The value is read and discarded, but a missing "name" key throws
                            // JSONException, which skips the status check for that entry and all
                            // later entries.
                            jsonobject.getString("name");
                            if(jsonobject.getBoolean("status")) {
                                Toast.makeText(Registeration.this, "Registration Successfully Done", Toast.LENGTH_SHORT).show();
                                // Starts LoginActivity without calling finish, so this form stays
                                // on the back stack.
                                startActivity(new Intent(Registeration.this,LoginActivity.class));
                            }else{
                                // Any false status is reported as an existing mobile number; no
                                // message from the server is read.
                                Toast.makeText(Registeration.this, "User with this mobile number already exists", Toast.LENGTH_SHORT).show();
                            }
                        }


                    } else {
                        Toast.makeText(Registeration.this, "something went wrong...", Toast.LENGTH_SHORT).show();
                        progress.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(Registeration.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();
                // The retry happens only when the message is exactly "timeout". Each retry builds
                // a fresh client and dialog, and the old dialog has already been dismissed just
                // above.
                if("timeout".equals(t.getMessage())){
                    initialize();
                }
            }
        });
    }
    /**
     * Shows a long Snackbar moved to the top of the screen with a translucent dark background. It
     * needs a RelativeLayout with id main in the current layout.
     */
    private void snack(String msg) {
        RelativeLayout main = (RelativeLayout) findViewById(R.id.main);

        Snackbar snack = Snackbar.make(main, msg, Snackbar.LENGTH_LONG);

        // Get the snack layout view
        final View barview = snack.getView();

        // Get the layout params for the snack layout view
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) barview.getLayoutParams();
        // Set the gravity for the snack layout view
        params.gravity = Gravity.TOP;
        // Set the params for the snack layout view
        barview.setLayoutParams(params);
        barview.setBackgroundColor(Color.parseColor("#aa000000"));
        barview.bringToFront();
        barview.animate();
        snack.show();
    }

    /**
     * Returns true only when there is an active network that reports itself connected; a null
     * active network counts as offline.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (isConnected) {
            Toast.makeText(context, "network  available", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "network is  unavailable", Toast.LENGTH_SHORT).show();
        }
        return isConnected;
    }
}
