/*
 * Fetches the package list from the server when the screen opens and shows it in a ListView
 * through Customprice8Adapter. initialize builds a Retrofit client whose scalar converter returns
 * the raw body string. It then parses that string's "res" array into Package objects appended to
 * packageArrayList and attaches the adapter. A spinner covers the request and is closed after
 * success, a non-success status, a JSON error or a network failure.
 */
package com.brilaro.etest.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brilaro.pojo.Package;
import com.brilaro.webClasses.RetroApi;
import com.brilaro.webClasses.RetroApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class Pricing8 extends AppCompatActivity{
    RetroApi retroApi;
    ProgressDialog progress;
    ListView lstview;
    /**
     * Created once per activity and only appended to, so every parsed entry collects here before
     * the adapter is attached.
     */
    ArrayList<Package> packageArrayList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pricing8);
        lstview=(ListView)findViewById(R.id.lstitem);
        initialize();


    }

    private void initialize() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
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
        // The callback runs after onCreate has returned, so until it arrives the list view has no
        // adapter and shows nothing.
        retroApi.getPackage().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                System.out.println("response" + response);
                try {
                    if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body());
                        JSONArray jsonArray = jsonObject.getJSONArray("res");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            Package packageItem = new Package();
                            final JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                            // optString yields an empty string when "packagename" is missing,
                            // while the getString calls below throw JSONException; the catch then
                            // skips the adapter step, so one bad entry leaves the list empty.
                            packageItem.setPackagename(jsonObject1.optString("packagename"));
                            packageItem.setDuration(jsonObject1.getString("duration"));
                            packageItem.setPrice(jsonObject1.getString("price"));
                            packageItem.setExam(jsonObject1.getString("exam"));
                            packageArrayList.add(packageItem);
                            }
                            // The adapter is attached once, after the whole array is parsed; an
                            // empty "res" array still attaches an adapter with no rows.
                            Customprice8Adapter customprice8Adapter = new Customprice8Adapter(Pricing8.this, packageArrayList);
                            lstview.setAdapter(customprice8Adapter);

                    }
                    // A non-success status reaches here without any message to the user; only the
                    // spinner is closed.
                    progress.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(Pricing8.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        });
    }

}
