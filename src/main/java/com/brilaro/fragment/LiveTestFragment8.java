/*
 * Fetches the live tests for the user id stored under sp_id and lists them through a
 * LiveTestAdapter. onCreateView finds the list view and then calls initialize, which builds the
 * Retrofit client, shows a spinner and enqueues the request. The callback turns each record of the
 * res array into a Test holding pass mark, duration and a 0/1 negative-marking flag, then binds
 * the list in server order. The spinner is closed in each callback branch.
 */
package com.brilaro.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brilaro.etest.login.LiveTestAdapter;
import com.brilaro.etest.login.R;
import com.brilaro.pojo.Test;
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

public class LiveTestFragment8 extends Fragment {

    RetroApi retroApi;
    ListView lstexamListView;
    ProgressDialog progress;

    /**
     * Outlives the view as a field; the callback clears it before each refill so records are not
     * appended twice.
     */
    ArrayList<Test> tests=new ArrayList<>();
    public LiveTestFragment8() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_live_test, container, false);

        lstexamListView=(ListView)v.findViewById(R.id.lstexam);

        initialize();

        return v;
    }

    private void initialize() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Scalars comes before Gson so the String response declared for getLiveTest is returned as
        // raw text rather than parsed as JSON by Gson.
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
        // A missing key gives an empty string, which is still passed to the request.
        String  sp_id=getshared.getString("sp_id", "");

        progress.show();


        // The callbacks arrive on the main thread on Android, which is why they can touch the list
        // view and show toasts directly.
        retroApi.getLiveTest(sp_id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                System.out.println("response"+response);
                try {
                    if (response.isSuccessful()) {

                        tests.clear();
                        JSONObject obj = new JSONObject(response.body());
                        // If res is missing, JSONException is thrown after the list was already
                        // cleared, and no new adapter is set.
                        JSONArray allrecords = obj.getJSONArray("res");

                        for (int i = 0; i < allrecords.length(); i++) {

                            JSONObject records = allrecords.getJSONObject(i);

                            Test t=new Test();
                            t.setName(records.getString("exam_name"));
                            t.setExamid(records.getString("exam_id"));
                            // The date here comes from the edate key, not the date key read by the
                            // history screens.
                            t.setDate(records.getString("edate"));
                           t.setPassmark(records.getString("passmark"));
                            t.setDuration(records.getString("duration"));
                            // This is an exact, case-sensitive match: the text "Add negative
                            // marking" gives 1, and any other text, including an empty string,
                            // gives 0.
                            if(records.getString("terms").equals("Add negative marking"))
                            {
                                t.setTerms(1);
                            }
                            else{
                                t.setTerms(0);
                            }

                            tests.add(t);

                        }
                        // No reversal is applied, so rows appear in the order the server sent
                        // them.
                        LiveTestAdapter liveTestAdapter=new LiveTestAdapter(getActivity(),tests);
                        lstexamListView.setAdapter(liveTestAdapter);



                    } else {
                        // The status was not successful: the HTTP message is shown and the list is
                        // not rebuilt.
                        Toast.makeText(getActivity(), ""+response.message(), Toast.LENGTH_SHORT).show();
                    }
                    progress.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network or conversion failure shows the throwable's message; the list keeps
                // whatever it showed before.
                Toast.makeText(getActivity(), ""+t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();

            }
        });
    }

}
