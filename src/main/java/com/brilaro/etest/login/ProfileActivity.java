/*
 * Shows the signed-in user's profile and lets them log out or change their password. onCreate
 * fills the test counters from the "Vendor_Mangement" preferences and then calls initialize, which
 * builds the Retrofit client and fetches the profile for the stored "sp_id". The client, progress
 * dialog, id and "sp_code" value set there are reused by save, so initialize must run before save.
 * Changing the password takes two steps: changepass opens a dialog and keeps it in the dialog
 * field, then save reads the two password fields from that dialog and posts the change.
 */
package com.brilaro.etest.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brilaro.webClasses.RetroApi;
import com.brilaro.webClasses.RetroApp;
import com.yarolegovich.lovelydialog.LovelyCustomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ProfileActivity extends AppCompatActivity {
    TextView txtpusername, txtptotaltest, txtppasstest, txtppackage, txtpemail,txtpadds, txtpmobile, txtpgender;
    /**
     * txtlogout comes from the activity layout, while txtnewpass and txtconfirmpass are bound from
     * the change-password dialog each time save runs, so they stay null until then.
     */
    TextView txtlogout, txtnewpass, txtconfirmpass;
    RetroApi retroApi;
    ProgressDialog progress;
    /**
     * Set by initialize from the "sp_id" and "sp_code" preferences, and sent again by save along
     * with the new password.
     */
    String myid,  myemail;
    ImageView imgprofileImageView;
    /**
     * The change-password dialog, assigned only by changepass, so save needs changepass to have
     * run first.
     */
    Dialog dialog;
    SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        txtpusername = (TextView) findViewById(R.id.txtpusername);
        txtptotaltest = (TextView) findViewById(R.id.txtptotaltest);
        txtppasstest = (TextView) findViewById(R.id.txtppasstest);
        txtppackage = (TextView) findViewById(R.id.txtppackage);
        txtpemail = (TextView) findViewById(R.id.txtpemail);
        txtpmobile = (TextView) findViewById(R.id.txtpmobile);
        txtpgender = (TextView) findViewById(R.id.txtpgender);
        txtpadds = (TextView) findViewById(R.id.txtpadds);
        txtlogout = (TextView) findViewById(R.id.txtlogout);
        imgprofileImageView = (ImageView) findViewById(R.id.imgprofileImageView);
        sharedPreferences = getSharedPreferences("Vendor_Mangement", Context.MODE_PRIVATE);

        // Both counters default to "0" when the key is absent, and the literal string "null" is
        // also shown as 0 below, so a stored JSON null never reaches the screen.
        String totaltest = sharedPreferences.getString("sp_activeexam", "0");
        String passvalue = sharedPreferences.getString("sp_pass", "0");

        if (totaltest.equals("null")) {
            txtptotaltest.setText("0");
        } else {
            txtptotaltest.setText(totaltest);
        }
        if (passvalue.equals("null")) {
            txtppasstest.setText("0");
        } else {
            txtppasstest.setText(sharedPreferences.getString("sp_pass", "0"));
        }

        txtlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out blanks only the name and phone keys, while sp_id, sp_code and the
                // counters stay stored. commit writes synchronously before LoginActivity starts,
                // and finish removes this screen from the back stack.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("sp_name", "");
                editor.putString("sp_phone", "");
                editor.commit();
                startActivity(new Intent(ProfileActivity.this, LoginActivity.class));
                finish();
            }
        });
        initialize();
    }

    /**
     * Returns to Dashboard8 and finishes, so pressing back from there does not land on this
     * profile again.
     */
    public void backscreen(View view) {
        startActivity(new Intent(this, Dashboard8.class));
        finish();
    }

    private void initialize() {
        Gson gson = new GsonBuilder().setLenient().create();
        // Scalars is registered before Gson, so a String return type arrives as raw text and is
        // parsed by hand with org.json. The lenient Gson matters only for non-String types.
        retroApi = new Retrofit.Builder()
                .baseUrl(RetroApp.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(RetroApi.class);
        progress = new ProgressDialog(ProfileActivity.this);
        progress.setMessage("Please Wait.......");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // This local shadows the field of the same name, and both open the same preferences file.
        SharedPreferences sharedPreferences = getSharedPreferences("Vendor_Mangement", Context.MODE_PRIVATE);
        myid = sharedPreferences.getString("sp_id", "");
        myemail = sharedPreferences.getString("sp_code", "");
        // The spinner is shown before the request and dismissed on each handled outcome below:
        // success, HTTP error, JSON error or network failure.
        progress.show();
        retroApi.getProfile(myid).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                System.out.println("response" + response);
                try {
                    if (response.isSuccessful()) {
                        // The body is expected as {"res":[{...}]}. Each element overwrites the
                        // same views, so with several entries the last one stays on screen, and an
                        // empty array leaves the views unchanged.
                        JSONObject jsonObject = new JSONObject(response.body());
                        JSONArray jsonArray = jsonObject.getJSONArray("res");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonobject = jsonArray.getJSONObject(i);
                            txtpusername.setText(jsonobject.getString("first_name") + " " + jsonobject.getString("last_name"));
                            txtpemail.setText(jsonobject.getString("email"));
                            txtpmobile.setText(jsonobject.getString("phone"));
                            txtpgender.setText(jsonobject.getString("gender"));
                            txtpadds.setText(jsonobject.getString("city"));

                            String thumbnail = jsonobject.getString("img");
                            // An empty "img" leaves the layout's default image. Decoding errors
                            // are swallowed so a bad image cannot stop the text fields. If the
                            // bytes are not an image, decodeByteArray returns null and the view is
                            // cleared.
                            if (!thumbnail.isEmpty()) {
                                try {
                                    byte[] byteArray = Base64.decode(thumbnail, Base64.DEFAULT);
                                    Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                                    imgprofileImageView.setImageBitmap(bmp);
                                } catch (Exception e) {
                                }
                            }
                            // The dialog is dismissed inside the loop and again after it;
                            // dismissing a dialog that is already dismissed has no effect.
                            progress.dismiss();
                        }
                    }
                    progress.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // t.getMessage() can be null, and the "" prefix turns that into the text "null"
                // instead of passing null.
                Toast.makeText(ProfileActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        });
    }

    public void changepass(View view) {
        // Shows the dialog built from chnagepassview and keeps it, so save can find its fields and
        // dismiss it on success.
        dialog = new LovelyCustomDialog(ProfileActivity.this)
                .setView(R.layout.chnagepassview)
                .setTopColorRes(R.color.colorPrimary)
                .show();
    }

    public void save(View view) {
        // The fields come from the dialog's view tree. Two empty fields count as matching and pass
        // this check.
        txtnewpass = (TextView) dialog.findViewById(R.id.txtnewpass);
        txtconfirmpass = (TextView) dialog.findViewById(R.id.txtconfirmpass);
        if (!txtnewpass.getText().toString().equals(txtconfirmpass.getText().toString())) {
            Toast.makeText(ProfileActivity.this, "Password and confirm password do not match", Toast.LENGTH_SHORT).show();
            return;
        }
        progress.show();
        final String pass = txtnewpass.getText().toString();
        // Sends the id and code loaded by initialize with the new password; retroApi and progress
        // also come from initialize.
        retroApi.getchangepass(myid, pass, myemail).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                System.out.println("response" + response);
                try {
                    if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body());
                        JSONArray jsonArray = jsonObject.getJSONArray("res");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonobject = jsonArray.getJSONObject(i);

                            // Only a true "status" stores the new password locally under
                            // "sp_password" and closes the dialog. A false status keeps the dialog
                            // open so the user can try again.
                            if (jsonobject.getBoolean("status")) {
                                String msgg = jsonobject.getString("msg");
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("sp_password", pass);
                                editor.commit();
                                Toast.makeText(ProfileActivity.this, msgg, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            } else {
                                Toast.makeText(ProfileActivity.this, "invalid user..", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                    progress.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(ProfileActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        });

    }
}
