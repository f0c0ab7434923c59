/*
 * Signs a user in against the server, offers password recovery in a dialog and links to
 * registration. login checks both fields with Validations and only then calls initialize.
 * initialize posts the credentials and, on a positive status, stores the user's profile under the
 * "Vendor_Mangement" preferences, opens the dashboard and closes this screen. The lost-password
 * link opens a custom dialog, and save8 reads the email field from that dialog, so the dialog has
 * to be shown before save8 runs. Each request builds its own Retrofit client and spinner, and its
 * callbacks dismiss the spinner once the reply is handled or fails.
 */
package com.brilaro.etest.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brilaro.webClasses.RetroApi;
import com.brilaro.webClasses.RetroApp;
import com.yarolegovich.lovelydialog.LovelyCustomDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class LoginActivity extends AppCompatActivity {
  EditText edtusername,edtpass;
    private ProgressBar progress_bar;
    RetroApi retroApi;
    ProgressDialog progress;
    /**
     * Created only when the lost-password link is clicked. save8 uses it to find the email view
     * and to close the dialog on success.
     */
    Dialog dialog;
    TextView txtremail,txtlosspass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
         progress_bar = (ProgressBar) findViewById(R.id.progress_bar);

        edtusername=(EditText)findViewById(R.id.txtusername);
        edtpass=(EditText)findViewById(R.id.txtpassword);
        txtlosspass=(TextView)findViewById(R.id.txtlosspass);

        isNetworkAvailable(getApplicationContext());

        txtlosspass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is kept in a field so the recovery handler can later look up views
                // inside it and dismiss it.
                dialog = new LovelyCustomDialog(LoginActivity.this)
                        .setView(R.layout.recoverpass)
                        .setTopColorRes(R.color.colorPrimary)
                        .show();

            }
        });

        }

    /**
     * Button handler. Both checks run even when the first one fails, so each field shows its own
     * error, and the request is sent only when both pass.
     */
    public void login(View v){

        boolean isValid=true;

        if(!Validations.isValidString(edtusername.getText().toString())){
            edtusername.setError("Please enter valid emailid");
            isValid=false;
        }
        if(!Validations.isValidString(edtpass.getText().toString())){
            edtpass.setError("Please enter valid Password");
            isValid=false;
        }

        if(isValid){
             initialize();
        }

    }


    /**
     * Returns true only when an active network exists and reports itself connected. With no
     * network, getActiveNetworkInfo gives null, so the result is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
    /**
     * Formats the current time with a 24-hour, zero-padded pattern of year-month-day followed by
     * hours:minutes:seconds.
     */
    public static String getCurrentDateTime() {
        Calendar calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("Asia/Calcutta"));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = simpleDateFormat.format(calendar.getTime());
        return strDate;
    }

    /**
     * Sends the typed username and password. A new client and spinner are built on every call.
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
                        // Only a successful HTTP code is parsed. Otherwise the response's status
                        // message is shown in a toast.
                        if (response.isSuccessful()) {
                            JSONObject jsonObj = new JSONObject(response.body());
                            JSONArray jsonArray = jsonObj.getJSONArray("res");
                            // Each element with a true status stores the profile and starts the
                            // dashboard, and each element with a false status shows a toast. An
                            // empty array shows nothing, but the spinner is still dismissed.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                if (jsonObject.getBoolean("status")) {

                                    SharedPreferences prefs = getSharedPreferences("Vendor_Mangement", MODE_PRIVATE);
                                    SharedPreferences.Editor ed = prefs.edit();

                                    // sp_name keeps the username as typed. sp_id, which the test
                                    // details screen reads, takes the server's user_id.
                                    ed.putString("sp_name", edtusername.getText().toString());
                                    ed.putString("sp_user", jsonObject.getString("first_name") + " " + jsonObject.getString("last_name"));
                                    ed.putString("sp_code", jsonObject.getString("email"));
                                    ed.putString("sp_id", jsonObject.getString("user_id"));
                                    // sp_accstat copies a preference named accstat from the same
                                    // file, defaulting to an empty string, rather than a field
                                    // from the reply.
                                    ed.putString("sp_accstat", prefs.getString("accstat",""));

                                    ed.putString("sp_createdby", jsonObject.getString("createdby"));
                                    ed.putString("sp_password",edtpass.getText().toString());

                                    ed.putString("sp_phone",jsonObject.getString("phone"));
                                    // commit writes synchronously, before the dashboard is
                                    // started.
                                    ed.commit();
                                    startActivity(new Intent(LoginActivity.this, Dashboard8.class));
                                    finish();
                                } else {
                                    Toast.makeText(LoginActivity.this, "invalid user..", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // The empty-string prefix keeps a null message from throwing.
                            Toast.makeText(LoginActivity.this, "" + response.message(), Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both the successful and unsuccessful branches. The catch
                        // below covers parse failures.
                        progress.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progress.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                    Toast.makeText(LoginActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                    progress.dismiss();


                }
            });
        }
    }

    /**
     * Recovery action inside the dialog. dialog must already exist, or findViewById throws
     * NullPointerException. The email is sent as typed, without the Validations check that login
     * applies.
     */
    public void save8(View view){
        txtremail=(TextView)dialog.findViewById(R.id.txtremail);
        String email=txtremail.getText().toString();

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


        retroApi.getRecoverPass(email).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                System.out.println("response"+response);
                try {
                    if (response.isSuccessful()) {
                        JSONObject jsonObj = new JSONObject(response.body());
                        JSONArray jsonArray = jsonObj.getJSONArray("res");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // A true status tells the user to check their mail and closes the
                            // dialog. A false status keeps the dialog open so the address can be
                            // corrected.
                            if (jsonObject.getBoolean("status")) {

                                Toast.makeText(LoginActivity.this, "Dear user, your password info is mailed on registered mail id, please check.", Toast.LENGTH_SHORT).show();
                              dialog.dismiss();

                            } else {
                                Toast.makeText(LoginActivity.this, "invalid user..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Reached for both successful and unsuccessful HTTP codes. An unsuccessful one
                    // shows no message here.
                    progress.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                Toast.makeText(LoginActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();


            }
        });
    }



    /**
     * Opens registration and finishes this screen, so going back from registration does not return
     * to it.
     */
    public void reg(View view){

        startActivity(new Intent(LoginActivity.this,Registeration.class));
                finish();

    }




}
