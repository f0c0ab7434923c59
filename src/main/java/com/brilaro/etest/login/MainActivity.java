/*
 * Acts as the splash screen and decides where a user lands. onCreate opens the "Vendor_Mangement"
 * preferences into a shared field. If a phone number was saved by an earlier login, initialize
 * sends the saved code and password to the server through Retrofit. On a true status it rewrites
 * the profile keys and opens Dashboard8; on a false status or a non-2xx reply it opens
 * LoginActivity. With no saved phone, a 5-second delay leads to LoginActivity. initialize8 is a
 * second version of the same check that uses AndroidNetworking and stores more fields, and the
 * View-taking methods at the end each open one screen.
 */
package com.brilaro.etest.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brilaro.webClasses.RetroApi;
import com.brilaro.webClasses.RetroApp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class MainActivity extends AppCompatActivity {
    /**
     * Built fresh by initialize each time it runs, so it always points at RetroApp.BASE_URL with
     * this class's converters and timeouts.
     */
    RetroApi retroApi;
    /**
     * Spinner shown while a login request is in flight; initialize and initialize8 each make a new
     * one.
     */
    ProgressDialog progress;
    /**
     * Assigned in onCreate before either login method runs, because both read the saved code and
     * password from it.
     */
    SharedPreferences sharedPreferences;
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Same preference file name that MbAActivity and PlotResultGraph read, so the keys written
        // here are shared with those screens.
        sharedPreferences=getSharedPreferences("Vendor_Mangement",MODE_PRIVATE);
       // A missing sp_phone key comes back as the "" default and so counts as empty; only a phone
       // saved by a successful login starts the automatic check.
       if (!TextUtils.isEmpty(sharedPreferences.getString("sp_phone",""))){
           initialize();
       }else {


           // The Runnable runs on the main thread after 5000 ms; finish() keeps the splash screen
           // from staying on the back stack behind LoginActivity.
           new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                   Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                   startActivity(intent);
                   finish();
               }
           }, 5000);
       }
    }
    /**
     * Login check through AndroidNetworking rather than Retrofit; onCreate calls initialize, not
     * this method.
     */
    public void initialize8(){
        progress=new ProgressDialog(this);

        progress.setMessage("Please Wait.......");

        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        final String user = sharedPreferences.getString("sp_code","");
        final String password= sharedPreferences.getString("sp_password","");
        progress.show();


        // The library is set up with the application context before the request below is built.
        AndroidNetworking.initialize(getApplicationContext());

        // The user value travels as a query parameter on mlogin.php, while the password goes in
        // the form body under the field name "login".
        AndroidNetworking.post(RetroApp.BASE_URL + "mlogin.php")
                .addQueryParameter("user", user)
                .addBodyParameter("login", password)
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The reply must be an object holding a "res" array; a missing key
                            // throws JSONException, which is handled by the catch below.
                            JSONArray jsonArray = response.getJSONArray("res");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectElement = jsonArray.getJSONObject(i);
                                // Only an element whose "status" is true writes the profile, and
                                // an element without that key throws into the catch.
                                if (jsonObjectElement.getBoolean("status")) {
                                    SharedPreferences sharedPreferences = getSharedPreferences("Vendor_Mangement", Activity.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("sp_user", jsonObjectElement.getString("first_name") + " " + jsonObjectElement.getString("last_name"));
                                    // The email is stored under sp_code, so it becomes the user
                                    // value sent on the next automatic login.
                                    editor.putString("sp_code", jsonObjectElement.getString("email"));
                                    editor.putString("sp_id", jsonObjectElement.getString("user_id"));
                                    editor.putString("sp_accstat", jsonObjectElement.getString("accstat"));
                                    editor.putString("sp_createdby", jsonObjectElement.getString("createdby"));

                                    // This version also saves the exam fields (questions, active,
                                    // practice, pass), which initialize does not write.
                                    editor.putString("sp_questions", jsonObjectElement.getString("questions"));


                                    editor.putString("sp_activeexam", jsonObjectElement.getString("activeexam"));
                                    editor.putString("sp_practiceexam", jsonObjectElement.getString("practiceexam"));
                                    editor.putString("sp_pass", jsonObjectElement.getString("passexam"));
                                    // Writing sp_phone makes the next onCreate take the
                                    // automatic-login branch.
                                    editor.putString("sp_phone", jsonObjectElement.getString("phone"));

                                    // commit() writes to disk before returning, so Dashboard8
                                    // reads the new values when it starts.
                                    editor.commit();

                                    startActivity(new Intent(MainActivity.this, Dashboard8.class));
                                    finish();



                                } else {
                                    // A false status only shows a toast: the screen stays open and
                                    // the loop goes on to the next element.
                                    Toast.makeText(MainActivity.this, "invalid user..", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (JSONException e) {
                            // Malformed JSON leaves the user on this screen, with only the spinner
                            // dismissed.
                            e.printStackTrace();
                            progress.dismiss();

                        }

                    }
                    @Override
                    public void onError(ANError error) {
                    }
                });
    }
    /**
     * Used by onCreate when a phone is already saved; reads the stored credentials and routes to
     * Dashboard8 or LoginActivity depending on the server reply.
     */
    private void initialize() {
        // Read and connect timeouts are raised to 60 seconds so a slow server is not treated as a
        // failure too soon.
        OkHttpClient okHttpClient=new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        Gson gson = new GsonBuilder()
                .setLenient() // Lenient JSON
                .create();
        // Retrofit uses the first converter that accepts a type, so the scalars converter placed
        // first hands the Callback<String> body over as raw text for the manual org.json parsing
        // below.
        Retrofit retrofit = new Retrofit.Builder()

                .baseUrl(RetroApp.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();

        retroApi=retrofit.create(RetroApi.class);
        progress=new ProgressDialog(this);

        progress.setMessage("Please Wait.......");

        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // sp_code holds the email saved by the last successful login, and it is sent as the user
        // name.
        String user = sharedPreferences.getString("sp_code","");
        String password= sharedPreferences.getString("sp_password","");
        progress.show();
        // The call runs in the background, and on Android Retrofit delivers these callbacks on the
        // main thread, so starting activities and showing toasts here is allowed.
        retroApi.getValidUser(user,password).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                System.out.println("response"+response);
                try {

                    // A non-2xx reply skips parsing and sends the user to LoginActivity to sign in
                    // by hand.
                    if (response.isSuccessful()){
                        JSONObject obj=new JSONObject(response.body());
                        JSONArray jsonArray=obj.getJSONArray("res");
                        for (int i=0;i<jsonArray.length();i++){
                            final JSONObject jsonObjectElement = jsonArray.getJSONObject(i);
                            // A true status refreshes the stored profile and opens Dashboard8; a
                            // false one shows a toast and opens LoginActivity. Either branch
                            // finishes this activity.
                            if (jsonObjectElement.getBoolean("status")){
                                SharedPreferences sharedPreferences=getSharedPreferences("Vendor_Mangement", Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor=sharedPreferences.edit();
                                editor.putString("sp_user",jsonObjectElement.getString("first_name")+" "+jsonObjectElement.getString("last_name"));
                                editor.putString("sp_code", jsonObjectElement.getString("email"));
                                editor.putString("sp_id",jsonObjectElement.getString("user_id"));
                                editor.putString("sp_accstat",jsonObjectElement.getString("accstat"));
                                editor.putString("sp_createdby", jsonObjectElement.getString("createdby"));
                                // sp_totalpaymentstat receives the same accstat value as
                                // sp_accstat.
                                editor.putString("sp_totalpaymentstat",jsonObjectElement.getString("accstat"));
                                editor.putString("sp_phone",jsonObjectElement.getString("phone"));

                                editor.commit();

                                startActivity(new Intent(MainActivity.this, Dashboard8.class));
                                finish();
                            }else {
                                Toast.makeText(MainActivity.this, "invalid user..", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                                finish();
                            }

                        }

                    }else {
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        finish();
                    }
                    // Reached after both the successful and the non-2xx branch, so the spinner is
                    // closed in either case.
                    progress.dismiss();
                }
                catch (JSONException e){
                    e.printStackTrace();
                    progress.dismiss();}

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a network failure the user stays on the splash screen with the error text;
                // the ""+ keeps a null message from reaching makeText.
                Toast.makeText(MainActivity.this, ""+t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        });
    }

    /**
     * Each of these View-taking handlers starts the named activity and leaves this one on the back
     * stack.
     */
    public void one(View view) {
        startActivity(new Intent(this,LoginCardLight.class));
    }

    public void six(View view) {
        startActivity(new Intent(this,LoginCardOverlap.class));
    }

    public void five(View view) {
        startActivity(new Intent(this,LoginImageTeal.class));
    }

    public void four(View view) {
        startActivity(new Intent(this,LoginSimpleDark.class));
    }

    public void three(View view) {
        startActivity(new Intent(this,LoginSimpleGreen.class));
    }

    public void two(View view) {
        startActivity(new Intent(this,LoginSimpleLight.class));
    }

}
