/*
 * Another login screen that sends the typed credentials to the same validation call as the main
 * login. On a positive status it saves the profile to the "Vendor_Mangement" preferences and opens
 * the dashboard. onCreate reports connectivity in a toast and wires the floating button to
 * initialize and the sign-up text to registration. Unlike the main login, the fields are not
 * validated first and sp_accstat is taken from the reply. searchAction shows a one-second progress
 * state before opening the dashboard, and snack shows a Snackbar at the top of the screen.
 */
package com.brilaro.etest.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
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
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class LoginImageTeal extends AppCompatActivity {
    private View parent_view;
    EditText edtusername,edtpass;
    private ProgressBar progress_bar;
    private FloatingActionButton fab;
    RetroApi retroApi;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_image_teal);
        parent_view = findViewById(android.R.id.content);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        // Here the call only shows a toast about the network state; the returned flag is not kept.
        isNetworkAvailable(getApplicationContext());

        fab = (FloatingActionButton) findViewById(R.id.fab);
        edtusername=(EditText)findViewById(R.id.txtusername);
        edtpass=(EditText)findViewById(R.id.txtpassword);


        findViewById(R.id.sign_up_for_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(parent_view, "Sign up for an account", Snackbar.LENGTH_SHORT).show();

            }
        });
        // Each tap sends the current field values as typed, with no empty-field check.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               initialize();

            }
        });

        // finish runs before startActivity. The new activity still starts, because finish only
        // schedules this one to close.
        findViewById(R.id.txtsignup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                startActivity(new Intent(LoginImageTeal.this,Registeration.class));

            }
        });

    }

    /**
     * Builds a fresh client and spinner, then posts the credentials. Parsing follows the same
     * "res" array shape as the main login.
     */
    private void initialize(){

        {

            Gson gson = new GsonBuilder().setLenient().create();
            retroApi = new Retrofit.Builder()
                    .baseUrl(RetroApp.BASE_URL)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build().create(RetroApi.class);

            progress = new ProgressDialog(this);
            progress.setMessage("Please Wait.......");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            progress.show();


            retroApi.getValidUser(edtusername.getText().toString(),edtpass.getText().toString()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                    System.out.println("response"+response);
                    try {
                        if (response.isSuccessful()) {
                            JSONObject jsonObj = new JSONObject(response.body());
                            JSONArray jsonArray = jsonObj.getJSONArray("res");
                            // An element with a true status saves the profile and opens the
                            // dashboard, and an element with a false status shows a toast. An
                            // empty array only dismisses the spinner.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                if (jsonObject.getBoolean("status")) {

                                    Toast.makeText(LoginImageTeal.this, "Login done..", Toast.LENGTH_SHORT).show();
                                    SharedPreferences.Editor ed = getSharedPreferences("Vendor_Mangement", MODE_PRIVATE).edit();

                                    ed.putString("sp_name", edtusername.getText().toString());
                                    ed.putString("sp_user", jsonObject.getString("first_name") + " " + jsonObject.getString("last_name"));
                                    ed.putString("sp_code", jsonObject.getString("email"));
                                    ed.putString("sp_id", jsonObject.getString("user_id"));
                                    // accstat comes from the reply here. getString throws if it is
                                    // missing, which ends the login through the JSONException path
                                    // before anything is saved.
                                    ed.putString("sp_accstat", jsonObject.getString("accstat"));

                                    ed.putString("sp_createdby", jsonObject.getString("createdby"));

                                    // apply writes to disk asynchronously, but readers in this
                                    // process see the new values at once.
                                    ed.apply();
                                    startActivity(new Intent(LoginImageTeal.this, Dashboard8.class));
                                    finish();
                                } else {
                                    Toast.makeText(LoginImageTeal.this, "invalid user..", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // Reached for every HTTP code. An unsuccessful one shows no message.
                        progress.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progress.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                    Toast.makeText(LoginImageTeal.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                    progress.dismiss();


                }
            });
        }
    }

    /**
     * Shows the progress bar and makes the button fully transparent. After 1000 ms it restores
     * both, shows a Snackbar and opens the dashboard. The no-argument Handler binds to the calling
     * thread's looper, so the caller needs one, such as the main thread.
     */
    private void searchAction() {
        progress_bar.setVisibility(View.VISIBLE);
        fab.setAlpha(0f);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progress_bar.setVisibility(View.GONE);
                fab.setAlpha(1f);
                Snackbar.make(parent_view, "Login succesfull", Snackbar.LENGTH_SHORT).show();
                startActivity(new Intent(LoginImageTeal.this, Dashboard8.class));
            }
        }, 1000);
    }
    /**
     * Builds a long Snackbar on the view with id main and moves it to the top. The cast below
     * throws ClassCastException unless the Snackbar's view has CoordinatorLayout layout params.
     */
    private void snack(String msg) {
        RelativeLayout main = (RelativeLayout) findViewById(R.id.main);
        Snackbar snackbar = Snackbar.make(main, msg, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        // set color view
        snackbarView.setBackgroundColor(Color.parseColor("#aa000000"));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
        // set position
        params.gravity = Gravity.TOP;
        snackbarView.setLayoutParams(params);
        // show
        snackbarView.bringToFront();
        snackbarView.animate();
        snackbar.show();
    }

    /**
     * Same connectivity test as the main login's static version, but it also shows the outcome in
     * a toast using the given context.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            Toast.makeText(context, "network  available", Toast.LENGTH_SHORT).show();
            return true;
        } else
            Toast.makeText(context, "network  unavailable", Toast.LENGTH_SHORT).show();
        return false;
    }
}
