/*
 * Shows the user's package summary, loaded from the payment history endpoint for the code stored
 * under sp_code: amount, test counts, package name, and purchase and expiry dates. onCreateView
 * binds the seven text views and the add-payment button before initialize runs, because the
 * response callback writes into those views. The callback walks the res array and sets every text
 * view from each record, so with several records the last one stays displayed. An empty array
 * leaves the layout's initial text. The button opens Pricing8 on top of the current screen.
 */
package com.brilaro.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brilaro.etest.login.Pricing8;
import com.brilaro.etest.login.R;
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

public class PaymentFragment extends Fragment {



    RetroApi retroApi;
    /**
     * These are written only inside the response callback, all from the fields of one record.
     */
    TextView txtamount,txttotaltest,txtusedtest,txtremainingtest,txtpackagename,txtpurchaasedate,txtexpirydate;
    ProgressDialog progress;
    FloatingActionButton fabaddpayment;

    public PaymentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_payment, container, false);


        txtamount=(TextView)v.findViewById(R.id.txtamount);
        txttotaltest=(TextView)v.findViewById(R.id.txttotaltest);
        txtusedtest=(TextView)v.findViewById(R.id.txtusedtest);
        txtremainingtest=(TextView)v.findViewById(R.id.txtremainingtest);
        txtpackagename=(TextView)v.findViewById(R.id.txtpackagename);
        txtpurchaasedate=(TextView)v.findViewById(R.id.txtpurchaasedate);
        txtexpirydate=(TextView)v.findViewById(R.id.txtexpirydate);
        fabaddpayment=(FloatingActionButton)v.findViewById(R.id.fabaddpayment);
        // The hosting activity is not finished here, so backing out of Pricing8 returns to this
        // screen.
        fabaddpayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Pricing8.class));
            }
        });

        initialize();

        return v;
    }

    private void initialize() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Scalars is registered before Gson so the String response from getPaymentHistory arrives
        // as raw text for manual JSON parsing.
        retroApi = new Retrofit.Builder()
                .baseUrl(RetroApp.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(RetroApi.class);


        progress = new ProgressDialog(getActivity());
        progress.setMessage("Please Wait.......");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);


        SharedPreferences getshared;
        getshared = getActivity().getSharedPreferences("Vendor_Mangement", getActivity().MODE_PRIVATE);
        // Keyed by sp_code, unlike the sp_id used by the live and practice history screens.
        String sp_code = getshared.getString("sp_code", "");

        progress.show();


        retroApi.getPaymentHistory(sp_code).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                System.out.println("response"+response);
                try {
                    if (response.isSuccessful()) {

                        JSONObject obj = new JSONObject(response.body());
                        JSONArray allrecords = obj.getJSONArray("res");

                        // With records for packages P1 then P2, the views end up showing P2's
                        // values because the second pass overwrites the first.
                        for (int i = 0; i < allrecords.length(); i++) {

                            JSONObject records = allrecords.getJSONObject(i);

                            // Each getString throws JSONException if its key is missing; fields
                            // set before the throw stay on screen and the rest keep their earlier
                            // text.
                            txtpackagename.setText(records.getString("package"));
                            txtexpirydate.setText(records.getString("expirydate"));
                            txttotaltest.setText(records.getString("totalexam"));
                            txtusedtest.setText(records.getString("usedexam"));
                            txtremainingtest.setText(records.getString("remainingtest"));
                            txtpurchaasedate.setText(records.getString("purchasingdate"));
                            txtamount.setText(records.getString("totalcost"));


                        }



                    }
                    // A non-successful status falls through to here with no message shown; only
                    // the spinner is closed.
                    progress.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a network or conversion failure, the text views are left untouched and only
                // the error message is shown.
                Toast.makeText(getActivity(), ""+t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();

            }
        });
    }

}
