/*
 * Scores a finished exam from the local "ets" SQLite tables and then reports it. onCreate loads
 * the exam, user and pass-mark values that MbAActivity and the login screens stored in
 * preferences, then initialize runs. initialize counts right and wrong rows in res, draws them on
 * a pie chart, and reads the obtained marks from exam4. It then turns the marks into a percentage,
 * with an optional quarter-point penalty, and compares it with the pass mark to set per and
 * status. The review handler uploads those two values with the stored details, so it relies on
 * initialize having run first, and it then opens Dashboard8.
 */
package com.brilaro.etest.login;

import android.app.ProgressDialog;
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

public class PlotResultGraph extends AppCompatActivity {
    PieChart pieChart;
RetroApi retroApi;
    ProgressDialog progress;
    /**
     * Filled by the res scan in initialize; failcount also drives the negative marking.
     */
    int rightcount=0,totalcount=0,failcount=0;
    /**
     * per and status are set by initialize and read by uploadResult.
     */
    String examid,subtopic,myid,emailid,examdate,nextretake,score,myusername,mobilenum,quesqty,status,examname;
   /**
    * Opened in onCreate and closed at the end of initialize, so only initialize may query it.
    */
   SQLiteDatabase sqlLiteDataBase;
    double per=0;
    /**
     * terms comes from the int key "SP_terms" with a default of 0, which turns negative marking
     * off; all is parsed from sp_count.
     */
    int terms,all;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plot_result_graph);
        subtopic = getIntent().getStringExtra("topic");
        sqlLiteDataBase = openOrCreateDatabase("ets", MODE_PRIVATE, null);
        pieChart = (PieChart) findViewById(R.id.chart);
        SharedPreferences sharedPreferences=getSharedPreferences("Vendor_Mangement",MODE_PRIVATE);
        examid=sharedPreferences.getString("sp_examid","");
        examname=sharedPreferences.getString("sp_examname","");
        emailid=sharedPreferences.getString("sp_code","");
        examdate=sharedPreferences.getString("sp_date","");
        nextretake=sharedPreferences.getString("sp_retake","");
        score=sharedPreferences.getString("sp_score","");
        myid=sharedPreferences.getString("sp_id","");
        myusername=sharedPreferences.getString("sp_user","");
        // The value stored under sp_name is used as the mobilenum filter for both local tables.
        mobilenum=sharedPreferences.getString("sp_name","");
        quesqty=sharedPreferences.getString("sp_totalques","");
        terms=sharedPreferences.getInt("SP_terms",0);
        // sp_count must hold an integer string, because a missing key gives "" and
        // Integer.parseInt then throws NumberFormatException.
        all=Integer.parseInt(sharedPreferences.getString("sp_count",""));

        initialize();
    }

    private void initialize() {
        // A row counts as right when column 4 equals column 5 and as wrong otherwise, so
        // totalcount is always rightcount plus failcount.
        String resQuery="select * from res where mobilenum=? and topic=?";
        Cursor resCursor = sqlLiteDataBase.rawQuery(resQuery,new String[]{String.valueOf(mobilenum), String.valueOf(subtopic)});
        while (resCursor.moveToNext()){
           totalcount=totalcount+1;
            if (resCursor.getString(4).equals(resCursor.getString(5))){
                rightcount=rightcount+1;
            }else {failcount=failcount+1;}
        }
        resCursor.close();

        // The chart has two slices taken from the counts above; with no matching rows both slices
        // are zero.
        List<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(rightcount, "Right answer"));
        entries.add(new PieEntry(failcount, "Wrong answer"));

        PieDataSet pieDataSet=new PieDataSet(entries,"Overall analysis");
        pieDataSet.addColor(Color.RED);
        pieDataSet.addColor(Color.BLUE);
        pieDataSet.addColor(Color.GREEN);
        PieData pieData=new PieData(pieDataSet);
        pieChart.setData(pieData);
        pieChart.invalidate();

        String exam4Query="select * from exam4 where mobilenum=? and topic=?";
        Cursor exam4Cursor = sqlLiteDataBase.rawQuery(exam4Query,new String[]{String.valueOf(mobilenum), String.valueOf(subtopic)});

        int obtained_marks=0;

        // Only the last matching row's column 3 survives the loop; with no rows the obtained marks
        // stay at 0.
        while (exam4Cursor.moveToNext()){
            obtained_marks=Integer.parseInt(exam4Cursor.getString(3));

        }
        exam4Cursor.close();
        sqlLiteDataBase.close();

        // quesqty comes from sp_totalques, which MbAActivity stores. A value of 0 makes the double
        // division below give Infinity or NaN instead of throwing.
        int total_ques= Integer.parseInt(quesqty);
        double marks=obtained_marks;
        // negative marking: a quarter point off for each wrong answer
        if(terms==1){
            marks=marks-failcount*0.25;
        }
        // For example, 12 obtained marks with 4 wrong answers and terms 1 give 12 - 4*0.25 = 11,
        // and with 20 questions that is 11 / 20 * 100 = 55.0.
        per=marks/total_ques*100;


        String message="";
        // With a pass mark of "60" and per 55.0, 60 > 55.0 gives FAIL; a per equal to the mark
        // passes.
        if(Integer.parseInt(score)>per){

            // per is joined as a raw double, so the message reads like "55.0%" with no rounding.
            message="OOPs You Are Fail!"+" "+"Your Score is"+" "+""+per+"%";
            status="FAIL";}
        else {message="Congratulation You Are pass!"+" "+"Your Score is"+" "+""+per+"%";
            status="PASS";}
        // The dialog only reports the result; the upload waits for the review handler.
        LovelyStandardDialog d = new LovelyStandardDialog(PlotResultGraph.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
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


                .setNegativeButton(android.R.string.no, null);
        d.show();

    }

    /**
     * Click handler that sends the result computed by initialize to the server.
     */
    public void review(View view) {
        uploadResult();
    }

    private void uploadResult() {
        Gson gson = new GsonBuilder()
                .setLenient() // Lenient JSON
                .create();
        // No custom OkHttpClient is set, so the default timeouts apply to the upload.
        Retrofit retrofit = new Retrofit.Builder()

                .baseUrl(RetroApp.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        retroApi=retrofit.create(RetroApi.class);
        progress=new ProgressDialog(this);

        progress.setMessage("Please Wait.......");

        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progress.show();


        // per is passed twice, as the third and the eighth argument, and status is the PASS or
        // FAIL value set in initialize.
        retroApi.getres(myid,emailid,String.valueOf(per),status,examname,examid,myusername,String.valueOf(per),nextretake,examdate).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                System.out.println("response"+response);
                try {

                    if (response.isSuccessful()){
                        JSONObject obj=new JSONObject(response.body());
                        JSONArray jsonArray=obj.getJSONArray("res");

                        // Each element dismisses the spinner and opens Dashboard8 with the topic;
                        // an empty array leaves the user on this screen.
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObjectElement = jsonArray.getJSONObject(i);
                            progress.dismiss();
                            Intent intent=new Intent(PlotResultGraph.this,Dashboard8.class);
                            intent.putExtra("topic",subtopic);
                            startActivity(intent);
                            finish();
                        }

                        progress.dismiss();

                    }
                    progress.dismiss();
                }
                catch (JSONException e){
                    e.printStackTrace();
                    progress.dismiss();}

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed upload shows the error and keeps the screen open, so review can be
                // pressed again.
                Toast.makeText(PlotResultGraph.this, ""+t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        });
    }
}
