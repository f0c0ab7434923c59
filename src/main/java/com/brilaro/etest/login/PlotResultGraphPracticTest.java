/*
 * Shows the result of a practice test for one topic and reports it to a web service. From the
 * local SQLite database it counts right and wrong answers in table res into a pie chart, and reads
 * the obtained marks from table exam4. It turns those marks into a percentage of the question
 * count stored in shared preferences, and compares it with the stored pass score to set PASS or
 * FAIL. It then shows a dialog and uploads the result through Retrofit while a progress spinner is
 * showing. onCreate must load the preference fields before initialize runs, because initialize and
 * uploadResult read them.
 */
package com.brilaro.etest.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brilaro.webClasses.RetroApi;
import com.brilaro.webClasses.RetroApp;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.List;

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
 * Fields carry values between onCreate, initialize and the upload callback. The per and status
 * fields must be set before uploadResult sends them.
 */
public class PlotResultGraphPracticTest extends AppCompatActivity {
    String subtopic;
    int rightcount = 0;
    int totalcount = 0;
    int failcount = 0;
    PieChart pieChart;
    String status;
    SQLiteDatabase sqlLiteDataBase;
    RetroApi retroApi;
    ProgressDialog progress;
    String myid, emailid, mobilenum;
    int all;
    String quesqty,nextretake;
    double per;
    String percentage;
    String examid, examname, examdate,score,myusername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_plot_result_graph);
        subtopic = getIntent().getStringExtra("topic");
        sqlLiteDataBase = openOrCreateDatabase("ets", Context.MODE_PRIVATE, null);

        pieChart = (PieChart) findViewById(R.id.chart);
        SharedPreferences loginPreferences = getSharedPreferences("Vendor_Mangement",
                Context.MODE_PRIVATE);
        examid= loginPreferences.getString("sp_examid", "");
        examname = loginPreferences.getString("sp_examname", "");
        emailid = loginPreferences.getString("sp_code", "");
        examdate = loginPreferences.getString("sp_date", "");
        nextretake = loginPreferences.getString("sp_retake", "");
        score = loginPreferences.getString("sp_score", "");
        myid= loginPreferences.getString("sp_id", "");
        myusername = loginPreferences.getString("sp_user", "");
        mobilenum = loginPreferences.getString("sp_name", "");
        quesqty = loginPreferences.getString("sp_totalques", "");
        String allcount = loginPreferences.getString("sp_count", "");
        // The preference defaults to an empty string, so a missing sp_count makes parseInt throw
        // and onCreate fail.
        all = Integer.parseInt(allcount);


        initialize();

    }


    private void initialize() {

        // Selects every saved answer row for this user's mobilenum and the topic passed in the
        // intent extra.
        String resQuery = "select * from res where mobilenum=? and topic=?";
        Cursor resCursor = sqlLiteDataBase.rawQuery(resQuery,
                new String[]{String.valueOf(mobilenum), String.valueOf(subtopic)});

        while (resCursor.moveToNext()) {
            totalcount++;
            // A row counts as right only when the string in column 4 equals the one in column 5,
            // compared case-sensitively.
            if (resCursor.getString(4).equals(resCursor.getString(5))) {
                rightcount++;
            } else {
                failcount++;
            }
        }
        resCursor.close();
        // The right count is added first and the wrong count second.
        List<PieEntry> entries = new ArrayList<PieEntry>();
        entries.add(new PieEntry(rightcount, "Right answer"));
        entries.add(new PieEntry(failcount, "Wrong answer"));


        PieDataSet pieDataSet = new PieDataSet(entries, "Overall analysis");


        // Colours follow entry order, so right is red and wrong is blue.
        pieDataSet.addColor(Color.RED);
        pieDataSet.addColor(Color.BLUE);
        // Only two entries exist, so the third colour is never reached.
        pieDataSet.addColor(Color.GREEN);


        PieData data = new PieData(pieDataSet);
        pieChart.setData(data);

        // invalidate redraws the chart with the new data.
        pieChart.invalidate();


        String exam4Query = "select * from exam4 where mobilenum=? and topic=?";
        Cursor exam4Cursor = sqlLiteDataBase.rawQuery(exam4Query,
                new String[]{String.valueOf(mobilenum), String.valueOf(subtopic)});

        // This local shadows the field, so the pie counts above are left unchanged; it starts at 0
        // for the case where exam4 has no row.
        int rightcount=0;

        // The last matching row holds the obtained marks
        while (exam4Cursor.moveToNext()) {

            rightcount=Integer.parseInt(exam4Cursor.getString(3));
        }
        exam4Cursor.close();
        // The database is closed here, so nothing after this point may query it.
        sqlLiteDataBase.close();


        int obtained_marks=rightcount;
        int total_ques=Integer.parseInt(quesqty);


        // Division is done in double so a fraction is kept, for example 7 marks of 10 questions
        // gives 0.7 * 100 = 70.0.
        per = (Double.valueOf(obtained_marks)/Double.valueOf(total_ques))*100;



        if(per<0){
            per=0;
        }

        String message = "";
        // The pass score is parsed as an int, and a percentage equal to it passes. For example, a
        // score of 60 with a percentage of 70.0 gives PASS, and the message shows "70.0%".
        if (Integer.parseInt(score) > per) {
            status = "FAIL";

            message = "OOPs You Are Fail! Your Score is " + per + "%";
        } else {
            status = "PASS";
            message = "Congratulation You Are Pass!Your Score is " + per + "%";
        }
        // The dialog does not block, so the upload starts while it is still on screen; the OK
        // handler only lets the dialog close.
        new LovelyStandardDialog(PlotResultGraphPracticTest.this, LovelyStandardDialog.ButtonLayout.VERTICAL)

                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorPrimary)
                .setIcon(R.drawable.ic_action_checked_18_457763)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })


                .setNegativeButton(android.R.string.no, null)
                .show();

        // The upload runs after status and per are set, because it sends both.
        uploadResult();

    }

    /**
     * Opens ResultReview for the same topic and finishes this activity, so Back does not return to
     * the result.
     */
    public void review(View view) {
        Intent in = new Intent(this, ResultReview.class);
        in.putExtra("topic", subtopic);
        startActivity(in);
        finish();
    }




    private void uploadResult() {

        Gson gson = new GsonBuilder().setLenient().create();
        // The scalars converter is added first, so the String response body comes back as raw text
        // for the manual JSON parsing below.
        retroApi = new Retrofit.Builder()
                .baseUrl(RetroApp.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(RetroApi.class);
        // The spinner stays up until either callback dismisses it.
        progress = new ProgressDialog(PlotResultGraphPracticTest.this);
        progress.setMessage("Please Wait.......");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progress.show();

        // The percentage is sent in two parameter positions, each as its double text, such as
        // "70.0".
        retroApi.getPracticres(myid, emailid, String.valueOf(per), status,examname
                , examid, myusername,String.valueOf(per), nextretake,
                examdate).enqueue(new Callback<String>() {

            @Override
            public void onResponse(final Call<String> call,
                                   Response<String> response) {
                System.out.println("response" + response);

                try {


                    // The body is parsed only on an HTTP success. On any other status the code
                    // goes straight to the dismiss after this block.
                    if (response.isSuccessful()) {
                        JSONObject object = new JSONObject(response.body());

                        // getJSONArray throws JSONException when the key is missing or is not an
                        // array. The catch below still dismisses the spinner.
                        JSONArray arr = object.getJSONArray("res");
                        for (int i = 0; i < arr.length(); i++) {
                            progress.dismiss();
                        }
                        progress.dismiss();
                    }
                    progress.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();
                }

            }

            @Override
            public void onFailure(final Call<String> call,
                                  Throwable t) {
                // Network or conversion failures show the throwable's message, and the "" prefix
                // turns a null message into the text "null".
                Toast.makeText(PlotResultGraphPracticTest.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();

            }
        });

    }
}
