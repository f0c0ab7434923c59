/*
 * Loads the practice tests available for the code stored under sp_code and binds them to the list
 * through PracticeTestAdapter8. onCreateView finds the list and the add button, wires the button,
 * and then calls initialize, which builds the Retrofit client, shows a spinner and enqueues the
 * request. The response callback rebuilds the shared tests list from the res array, recording
 * name, id, date, pass mark, duration and subject for each entry, and replaces the adapter. The
 * spinner is dismissed on success, on a non-successful status, on a JSON error and on failure.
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
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brilaro.etest.login.AddPracticeTest;
import com.brilaro.etest.login.PracticeTestAdapter8;
import com.brilaro.etest.login.R;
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

/**
 * Lists practice tests for the stored sp_code, displayed in reverse server order. The button opens
 * AddPracticeTest in place of the tests screen.
 */
public class PracticeTestFragment8 extends Fragment {

    RetroApi retroApi;
    ListView lstexamListView;
    ProgressDialog progress;
    FloatingActionButton fab;

    /**
     * Outlives the view as a field and is handed by reference to the adapter, so the callback
     * rebuilds it in place.
     */
    ArrayList<Test> tests=new ArrayList<>();
    public PracticeTestFragment8() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.fragment_practice_test_fragment8, container, false);

        lstexamListView=(ListView)v.findViewById(R.id.lstexam);
        fab = (FloatingActionButton)v.findViewById(R.id.fabaddpractice);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // finish() runs right after startActivity, so pressing back in AddPracticeTest does
            // not return to this activity instance.
            startActivity(new Intent(getActivity(), AddPracticeTest.class));
            getActivity().finish();
            }
        });

        initialize();

        return v;
    }

    private void initialize() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Scalars is added first so getPracticeTest's String response is delivered unparsed; Gson
        // handles only types scalars cannot.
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
        // Uses sp_code, not the sp_id read by the live and history screens; a missing key sends an
        // empty string.
        String sp_code = getshared.getString("sp_code", "");

        progress.show();


        retroApi.getPracticeTest(sp_code).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                System.out.println("response"+response);
                try {
                    if (response.isSuccessful()) {

                        JSONObject obj = new JSONObject(response.body());
                        // The list is cleared only after this lookup, so a body without res throws
                        // and leaves the previous entries in place.
                        JSONArray allrecords = obj.getJSONArray("res");

                        tests.clear();
                        for (int i = 0; i < allrecords.length(); i++) {

                            JSONObject records = allrecords.getJSONObject(i);

                            Test t=new Test();
                            t.setName(records.getString("exam_name"));
                            t.setExamid(records.getString("exam_id"));
                            t.setDate(records.getString("date"));
                            t.setPassmark(records.getString("passmark"));
                            t.setDuration(records.getString("duration"));
                            // The subject is stored through setSubname; a record lacking any of
                            // these keys aborts parsing with JSONException, and no adapter is set.
                            t.setSubname(records.getString("subject"));
                            tests.add(t);

                        }
                        // Server order 1, 2, 3 becomes 3, 2, 1, and this happens before the
                        // adapter is built, so the adapter sees the final order.
                        Collections.reverse(tests);
                        PracticeTestAdapter8 practiceTestAdapter=new PracticeTestAdapter8(getActivity(),tests);
                        lstexamListView.setAdapter(practiceTestAdapter);



                    }
                    // A non-successful status is silent here; only the spinner is closed.
                    progress.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On failure, the throwable's message is shown and the list keeps its prior
                // contents.
                Toast.makeText(getActivity(), ""+t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();

            }
        });
    }

}
