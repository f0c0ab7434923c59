/*
 * Lists the exams available for the logged-in account. initialize sends the stored sp_id to
 * getexam, parses the "res" array into three index-aligned lists (subtopic, question quantity,
 * exam id), and hands them to ExamListAdapter, which opens the chosen exam. A spinner is shown
 * while the request runs and is dismissed on success, on a JSON error and on failure.
 */
package com.brilaro.etest.login;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brilaro.webClasses.RetroApi;
import com.brilaro.webClasses.RetroApp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ExamListActivity extends AppCompatActivity implements View.OnClickListener {
    ListView lstview;

    RetroApi retroApi;
    ProgressDialog progress;


    String subtopic;


    ArrayList icons = new ArrayList();
    /**
     * These lists stay index-aligned: entry i of each comes from the same response object, so an
     * adapter position picks a matching subtopic and exam id.
     */
    ArrayList subtopics = new ArrayList();
    ArrayList examIds = new ArrayList();


    ArrayList quesNo = new ArrayList();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_list);

        lstview = (ListView)findViewById(R.id.lstview);

        // Three icon resources are stored in order before the request starts.
        icons.add(R.drawable.ic_computer_icon);
        icons.add(R.drawable.ic_mba);
        icons.add(R.drawable.ic_medical_help_512);
        // This intent value is replaced in initialize by the stored sp_id before the request is
        // sent.
        subtopic = getIntent().getStringExtra("subtopic");
        initialize();
    }

    private void initialize() {
        Gson gson = new GsonBuilder().
                setLenient().
                create();
        retroApi = new Retrofit.Builder()
                .baseUrl(RetroApp.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(RetroApi.class);
        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait.......");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        SharedPreferences sharedPreferences = getSharedPreferences("Vendor_Mangement",MODE_PRIVATE);
        // An empty string is sent when no id has been stored.
        subtopic = sharedPreferences.getString("sp_id","");

        progress.show();
        Call<String> call = retroApi.getexam(subtopic);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                System.out.println("response"+response);
                try {
                    if (response.isSuccessful()) {

                        JSONObject jsonObject = new JSONObject(response.body());
                        JSONArray jsonArray = jsonObject.getJSONArray("res");

                        // A missing sub_topic, ques_quantity or exam_id throws JSONException to
                        // the catch below. Entries already added stay in the lists, and no adapter
                        // is set.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            subtopics.add(jsonObject1.getString("sub_topic"));
                            quesNo.add(jsonObject1.getString("ques_quantity"));
                            examIds.add(jsonObject1.getString("exam_id"));



                            progress.dismiss();
                        }
                        // The adapter receives the activity's own lists, not copies, so later
                        // changes to these lists would show up in the adapter.
                        lstview.setAdapter(new ExamListAdapter(ExamListActivity.this, examIds, subtopics, quesNo));









                    }
                    // Reached for both successful and unsuccessful HTTP statuses. An unsuccessful
                    // status leaves the list without an adapter.
                    progress.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a network failure, the throwable's message is shown as a short toast.
                Toast.makeText(ExamListActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();

            }


        });

    }

    @Override
    public void onClick(View view) {
    }
}
