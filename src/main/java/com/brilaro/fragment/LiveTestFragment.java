/*
 * Shows a list of exam records for the signed-in user. When the view is created, it builds a
 * Retrofit client and reads the user id stored under sp_id in the Vendor_Mangement preferences. It
 * then requests the active exams asynchronously. The callback parses the string body into Test
 * objects kept in the tests field, reverses their order and binds them to the list through a
 * TestAdapter. A spinner dialog is shown before the request and dismissed in the success, error
 * and failure branches of the callback.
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
import com.brilaro.etest.login.R;
import com.brilaro.etest.login.TestAdapter;
import com.brilaro.pojo.Test;
import com.brilaro.webClasses.RetroApi;
import com.brilaro.webClasses.RetroApp;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class LiveTestFragment extends Fragment {

    RetroApi retroApi;
    ListView lstexamListView;
    ProgressDialog progress;

    /**
     * Outlives the view as a field, so the callback clears it before refilling it; the adapter is
     * handed this same list instance.
     */
    ArrayList<Test> tests=new ArrayList<>();
    public LiveTestFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_live_test, container, false);

        lstexamListView=(ListView)v.findViewById(R.id.lstexam);

        // Must run after lstexamListView is found, because the response callback sets the adapter
        // on it.
        initialize();

        return v;
    }

    private void initialize() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // The scalars converter is added before Gson so that String-typed responses like this one
        // come back as raw text; Retrofit uses the first factory that accepts a type.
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
        // A missing key yields an empty string, which is still sent with the request.
        String sp_id = getshared.getString("sp_id", "");

        progress.show();


        // enqueue runs the call off the main thread, and on Android it delivers the callbacks on
        // the main thread, so the view updates inside them are allowed.
        retroApi.getActiveExam(sp_id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                System.out.println("response"+response);
                try {
                    if (response.isSuccessful()) {

                        JSONObject obj = new JSONObject(response.body());

                        tests.clear();
                        // getJSONArray and each getString below throw JSONException if a key is
                        // absent, so one incomplete record skips binding the list entirely and
                        // only dismisses the dialog.
                        JSONArray allrecords = obj.getJSONArray("res");

                        for (int i = 0; i < allrecords.length(); i++) {

                            JSONObject records = allrecords.getJSONObject(i);

                            Test t=new Test();
                            t.setName(records.getString("exam_name"));
                            t.setExamid(records.getString("exam_id"));
                            t.setScore(records.getString("score"));
                            t.setStatus(records.getString("status"));
                            t.setDate(records.getString("date"));
                            t.setRecid(records.getString("record_id"));
                            tests.add(t);

                        }
                        // Records returned by the server as A, B, C are shown as C, B, A.
                        Collections.reverse(tests);
                        TestAdapter testAdapter=new TestAdapter(getActivity(),tests);
                        lstexamListView.setAdapter(testAdapter);


                    } else {
                        // On a non-successful status, the HTTP message is shown and the list keeps
                        // its previous adapter.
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
                Toast.makeText(getActivity(), ""+t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();

            }
        });
    }

}
