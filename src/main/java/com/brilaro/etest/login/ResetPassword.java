/*
 * Lets the user set a new password by sending it, with the stored name and code, to the
 * change-password endpoint. The activity is itself the Retrofit callback, so submit enqueues with
 * this and the result arrives in onResponse or onFailure. initComponent must run first, because it
 * binds the fields and creates the client and progress dialog that submit and the callbacks use. A
 * true status opens ExamListActivity and closes this screen.
 */
package com.brilaro.etest.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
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

public class ResetPassword extends AppCompatActivity implements Callback<String>{

    private EditText reset_pass,conform_pass;
    String name;
    int count;
    String status;
    RetroApi retroApi;
    ProgressDialog progress;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);
        initComponent();
    }

    private void initComponent(){
        reset_pass = (EditText) findViewById(R.id.reset_newpass_et);
        conform_pass = (EditText) findViewById(R.id.reset_confirm_pass_et);
        Gson gson = new GsonBuilder().setLenient().create();

        retroApi = new Retrofit.Builder()
                .baseUrl(RetroApp.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))

                .build()
                .create(RetroApi.class);

        // Built here but shown only after submit enqueues a request, and both callbacks dismiss
        // it.
        progress = new ProgressDialog(this);
        progress.setMessage("Getting Orders.......");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }


    public void back(View v){
        finish();
    }


    public void submit(View v){

        // Both inputs are trimmed, so spaces around a password are dropped; for example, "abc "
        // matches "abc".
        String newPass = reset_pass.getText().toString().trim();
        String conformPass = conform_pass.getText().toString().trim();
        // With no network, submit returns without any message.
        boolean connectivity = Validations.isNetworkAvailable(getApplicationContext());

        if (connectivity){

            if (!newPass.equals(conformPass)){

                snack("Confirm password and new password must be same...!");
                return;
            }
            else{
                // Any exception from reading the preferences or enqueuing shows a "Connection
                // error" toast and leaves the spinner hidden, because show runs only after enqueue
                // returns.
                try{
                    SharedPreferences preferences = null;
                    if (Build.VERSION.SDK_INT >= 19){
                        preferences = ResetPassword.this.getSharedPreferences("Vendor_Mangement", MODE_PRIVATE);
                    }
                    String name = preferences.getString("sp_name" , null);
                    String email = preferences.getString("sp_code" , null);
                    // Sends the stored "sp_name" value as the first argument and "sp_code" as the
                    // third; either is null when its key was never saved.
                    retroApi.getchangepass(name,newPass,email).enqueue(this);
                    progress.show();
                }catch (Exception e){
                    Toast.makeText(this, "Connection error", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            Intent intent = new Intent(this,ExamListActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("count", count);
            intent.putExtra("status", status);

        }else{
            return;
        }

    }

    /**
     * Shows the message as a short Toast.
     */
    private void snack(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        System.out.println("responce"+response);
            try{
                if (response.isSuccessful()){
                    JSONObject jsonObject = new JSONObject(response.body());
                    JSONArray jsonArray = jsonObject.getJSONArray("res");

                    for(int i = 0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);

                        if (jsonobject.getBoolean("status")){
                            Intent intent = new Intent(ResetPassword.this,ExamListActivity.class);
                            startActivity(intent);
                            finish();
                        }else {
                            Toast.makeText(ResetPassword.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }

                    }
                    progress.dismiss();
                }
                else {
                    progress.dismiss();
                    Toast.makeText(ResetPassword.this, "Invalid credential! or Email ID not registered!" + "\n"+ "\n" +
                            "Please check ID/Password and try again..."
                            ,Toast.LENGTH_LONG).show();
                }
            }
            catch (JSONException  e){
                progress.dismiss();
                e.printStackTrace();
            }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // The "" prefix avoids passing a null message to the toast.
        Toast.makeText(ResetPassword.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
        progress.dismiss();
    }
}
