/*
 * Collects six text fields for a new practice test and posts them, together with the stored user
 * key, to the server's getAddPracticeTest call. The layout calls submit, which marks every blank
 * field with an error. Only when all six are filled does initialize build the Retrofit client,
 * show a spinner and enqueue the request. The callback dismisses the spinner on every path. A
 * reply whose first "res" entry has status true opens Test8 on its second tab and closes this
 * form; any other reply, or a parse error, shows a failure toast.
 */
package com.brilaro.etest.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

/**
 * Form for a new practice test of the signed-in user, sent with getAddPracticeTest. Once added, it
 * opens the tests screen on its practice tab.
 */
public class AddPracticeTest extends AppCompatActivity {
    /**
     * Bound once in onCreate; submit checks all six in this order, and initialize sends them in
     * the same order followed by the stored key.
     */
    EditText edtexam, edtduration, edtpassmark, edtdate, edtsubject, edtinstructions;
    RetroApi retroApi;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_practice_test);
        edtexam = (EditText) findViewById(R.id.txtexam);
        edtduration = (EditText) findViewById(R.id.txtduration);
        edtpassmark = (EditText) findViewById(R.id.txtpassmark);
        edtdate = (EditText) findViewById(R.id.txtdate);
        edtsubject = (EditText) findViewById(R.id.txtsubject);
        edtinstructions = (EditText) findViewById(R.id.txtinstructions);
    }

    public void submit(View view) {
        boolean isValid = true;
        // The loop never breaks, so every blank field gets its own error at once; with duration
        // and date blank, both are marked and no request is made.
        for (EditText field : new EditText[]{edtexam, edtduration, edtpassmark, edtdate, edtsubject, edtinstructions}) {
            // isValidString trims first, so a field holding only spaces counts as blank.
            if (!Validations.isValidString(field.getText().toString())) {
                field.setError("please enter a value");
                isValid = false;
            }
        }
        if (isValid) {
            initialize();
        }
    }

    private void initialize() {
        // The scalars converter is added first, so the Call<String> body arrives as raw text and
        // is parsed by hand with org.json below.
        Gson gson = new GsonBuilder().setLenient().create();
        // Rebuilt on each valid submit, so a changed RetroApp.BASE_URL takes effect on the next
        // request.
        retroApi = new Retrofit.Builder()
                .baseUrl(RetroApp.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(RetroApi.class);
        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait.......");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.show();
        SharedPreferences sharedPreferences = getSharedPreferences("Vendor_Mangement", MODE_PRIVATE);
        // Falls back to an empty string when no session has been saved, and that empty key is
        // still sent.
        String email = sharedPreferences.getString("sp_code", "");
        retroApi.getAddPracticeTest(edtexam.getText().toString(), edtduration.getText().toString(),
                edtpassmark.getText().toString(), edtdate.getText().toString(), edtsubject.getText().toString(),
                edtinstructions.getText().toString(), email).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                System.out.println("response" + response);
                // Dismissed before any parsing, so the spinner goes away even when the body cannot
                // be read.
                progress.dismiss();
                try {
                    if (response.isSuccessful()) {
                        // Expects a body such as {"res":[{"status":true}]}; a missing "res" key or
                        // a non-object body throws JSONException, which the catch below turns into
                        // the failure toast.
                        JSONArray jsonArray = new JSONObject(response.body()).getJSONArray("res");
                        // An empty array counts as failure; a first entry without "status" throws
                        // and is caught.
                        if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).getBoolean("status")) {
                            Toast.makeText(AddPracticeTest.this, "Practice test added", Toast.LENGTH_SHORT).show();
                            // Extra "tab" = 1 selects Test8's second page, the practice tests;
                            // finish keeps Back from returning to the filled form.
                            startActivity(new Intent(AddPracticeTest.this, Test8.class).putExtra("tab", 1));
                            finish();
                            return;
                        }
                    }
                    // Reached for a non-2xx reply or a status of false.
                    Toast.makeText(AddPracticeTest.this, "Practice test not added", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AddPracticeTest.this, "Practice test not added", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progress.dismiss();
                // Prefixing "" turns a null message into the text "null" rather than passing null
                // to the toast.
                Toast.makeText(AddPracticeTest.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
