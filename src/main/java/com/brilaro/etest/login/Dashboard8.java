/*
 * Shows a dashboard of exam figures kept in the "Vendor_Mangement" shared preferences, refreshes
 * them from the server each time the screen resumes, and uses a bottom navigation bar to open a
 * notice dialog or other screens. onResume calls initialize8, which fetches details for the stored
 * code and id, writes each figure back to preferences and then reads them again to fill the text
 * views. Picking the notice tab shows a custom dialog, binds the list view inside it, and then
 * calls initialize, which loads notices for the stored creator code into the notices list and sets
 * an adapter on that dialog list. Each request builds its own Retrofit client and shows a spinner.
 * The success, JSON-error and network-failure paths all dismiss that spinner.
 */
package com.brilaro.etest.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brilaro.pojo.notice;
import com.brilaro.webClasses.RetroApi;
import com.brilaro.webClasses.RetroApp;
import com.yarolegovich.lovelydialog.LovelyCustomDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class Dashboard8 extends AppCompatActivity {
    /**
     * lstnotice is the list inside the notice dialog and is bound in initializeNotices; lstNotice
     * is looked up in the activity's own layout in onCreate.
     */
    ListView lstnotice,lstNotice;
    Dialog dialog;

    TextView txtactivecount,txtpracticount,txttotalcandidate,txtquestioncount,txtpasscount
            ,txtfailtestcount,txtsubject,txtpaymntstat;


    /**
     * Replaced by a new dialog on every request, so only the most recently created spinner is
     * referenced here.
     */
    ProgressDialog progress;
    /**
     * Rebuilt by both initialize and initialize8, so it always holds whichever client was built
     * last.
     */
    RetroApi retroApi ;
    BottomNavigationView bottomNavigation;

    /**
     * Set in onCreate. initializeTextView reads the cached question count from it, and both
     * network methods read their request keys from it.
     */
    SharedPreferences sharedPreferences;
    /**
     * Notices of the last notice load; the dialog adapter is built over the whole list.
     */
    ArrayList<notice> notices =  new ArrayList<>();




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard8);
        lstNotice = (ListView)findViewById(R.id.lstNotice);
        // Must be assigned before initializeTextView runs, because that method reads sp_questions
        // from these preferences.
        sharedPreferences = getSharedPreferences("Vendor_Mangement",MODE_PRIVATE);
        initializeTextView();

        bottomNavigation = (BottomNavigationView)findViewById(R.id.navigation);

        // The listener returns true for every item, so the tapped item is always shown as
        // selected. The home item does nothing else, because this activity already is the home
        // screen.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {


                    case R.id.navigation_history:
                        startActivity(new Intent(Dashboard8.this,History8.class));
                        return true;
                    case R.id.navigation_home:
                        return true;
                    case R.id.navigation_notice:
                        // Opens the notice dialog and starts the notice request that fills it.
                        initializeNotices();
                        return true;
                    case R.id.navigation_profile:

                        startActivity(new Intent(Dashboard8.this,ProfileActivity.class));
                        return true;
                }
                return true;
            }

        });

    }
    /**
     * Binds the figure views and shows the cached question count right away. The default is "0"
     * when nothing has been stored yet, so a value appears before the network refresh in onResume
     * finishes.
     */
    private void initializeTextView(){
        txtactivecount = (TextView)findViewById(R.id.txtactivecount);
        txtpracticount = (TextView)findViewById(R.id.txtpracticecount);
        txtquestioncount = (TextView)findViewById(R.id.txttotalquestcount8);
        txtpasscount = (TextView)findViewById(R.id.txtpasstestcount);
        txttotalcandidate = (TextView)findViewById(R.id.txttotalcandidate);
        txtfailtestcount = (TextView)findViewById(R.id.txtfailtestcount);
        txtsubject = (TextView)findViewById(R.id.txtsubjectcount);
        txtpaymntstat = (TextView)findViewById(R.id.txtpaymntstat);
        txtquestioncount.setText(sharedPreferences.getString("sp_questions","0"));
    }


    /**
     * Fetches the notices for the creator code stored as sp_createdby. It parses the "res" array
     * into the notices list and sets a NoticeAdapter on the dialog list bound by
     * initializeNotices.
     */
    private void initialize(){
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
        progress.show();
        // An empty string is sent when no creator code has been stored.
        String code = sharedPreferences.getString("sp_createdby","");



        Call<String> call = retroApi.getNotice(code);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                System.out.println("response"+response);
                try {
                    if (response.isSuccessful()) {

                        JSONObject jsonObject = new JSONObject(response.body());
                        JSONArray jsonArray = jsonObject.getJSONArray("res");
                        // The list is cleared before it is refilled, so opening the notice tab
                        // again replaces the earlier notices instead of adding duplicates.
                        notices.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            notice n = new notice();

                            n.setDate(jsonObject1.getString("post_date"));
                            n.setTitle(jsonObject1.getString("title"));
                            n.setDescription("description");
                            notices.add(n);

                        }
                        // The adapter is built over the whole refilled list and set on the list
                        // inside the dialog, so initializeNotices must have bound lstnotice before
                        // this callback runs.
                        NoticeAdapter noticeAdapter = new NoticeAdapter(Dashboard8.this,notices);
                        lstnotice.setAdapter(noticeAdapter);


                    }
                    // Runs for both successful and unsuccessful HTTP statuses. The catch below
                    // covers a body without a "res" array or with an entry missing post_date or
                    // title; in that case notices may be partly filled and no adapter is set.
                    progress.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a network or conversion failure, the throwable's message is shown in a short
                // toast.
                Toast.makeText(Dashboard8.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();

            }


        });





    }

    /**
     * Opens the exam list and finishes the dashboard, so Back from the exam list does not return
     * here.
     */
    public void test(View view) {

        Intent intent = new Intent(Dashboard8.this,ExamListActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Opens Test8 and finishes the dashboard, in the same way as test.
     */
    public void test8(View view) {
        Intent intent = new Intent(Dashboard8.this,Test8.class);
        startActivity(intent);
        finish();
    }
    /**
     * The dialog is shown first so its list view exists and can be bound before initialize starts
     * the request whose callback fills it.
     */
    private  void initializeNotices(){
        dialog = new LovelyCustomDialog(this)
                .setView(R.layout.lstnoticeitem)
                .setTopColorRes(R.color.colorPrimary)
                .show();


        lstnotice = (ListView)dialog.findViewById(R.id.lstview);

        initialize();

    }

    /**
     * Refreshes the dashboard figures. It uses 60-second read and connect timeouts and posts the
     * stored sp_code and sp_id to getDetails.
     */
    public void initialize8(){
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60,TimeUnit.SECONDS)
                .build();
        Gson gson = new GsonBuilder().
                setLenient()
                .create();


        retroApi = new Retrofit.Builder()
                .baseUrl(RetroApp.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)

                .build()
                .create(RetroApi.class);
        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait.......");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.show();
        // Both values default to an empty string when they are missing.
        String code = sharedPreferences.getString("sp_code","");
        String id = sharedPreferences.getString("sp_id","");
        Call<String> call = retroApi.getDetails(code,id);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                System.out.println("response"+response);
                try {
                    if (response.isSuccessful()) {

                        JSONObject jsonObject = new JSONObject(response.body());
                        JSONArray jsonArray = jsonObject.getJSONArray("res");

                        // Each entry overwrites the same seven preference keys and then updates
                        // the views, so when "res" holds several entries, the last entry's values
                        // are what remain shown and stored.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            SharedPreferences.Editor editor = getSharedPreferences("Vendor_Mangement",MODE_PRIVATE).edit();
                            editor.putString("sp_practiceexam",jsonObject1.getString("practiceexam"));
                            editor.putString("sp_totalcandidate",jsonObject1.getString("candidate"));
                            editor.putString("sp_failtestcount",jsonObject1.getString("failexam"));
                            editor.putString("sp_totalsubject",jsonObject1.getString("subjects"));
                            editor.putString("sp_activeexam",jsonObject1.getString("activeexam"));
                            editor.putString("sp_questions",jsonObject1.getString("questions"));
                            editor.putString("sp_pass",jsonObject1.getString("passexam"));

                            // commit writes synchronously, so the values read back just below are
                            // the ones stored in this iteration.
                            editor.commit();
                            SharedPreferences sharedPreferences = getSharedPreferences("Vendor_Mangement",MODE_PRIVATE);
                            String active = sharedPreferences.getString("sp_activeexam","0");
                            String practice = sharedPreferences.getString("sp_practiceexam","0");
                            String pass = sharedPreferences.getString("sp_pass","0");
                            String failtest = sharedPreferences.getString("sp_failtestcount","0");
                            // A JSON null is returned by getString as the text "null". For active,
                            // practice, pass and fail counts, that text is shown as "0"; any other
                            // value is shown unchanged.
                            if(active.equals("null")){
                                txtactivecount.setText("0");
                            }
                            else {
                                txtactivecount.setText(active);
                            }
                            if(practice.equals("null")){
                                txtpracticount.setText("0");
                            }
                            else {
                                txtpracticount.setText(sharedPreferences.getString("sp_practiceexam","0"));
                            }
                            if(pass.equals("null")){
                                txtpasscount.setText("0");
                            }
                            else {
                                txtpasscount.setText(pass);
                            }
                            if(failtest.equals("null")){
                                txtfailtestcount.setText("0");
                            }
                            else {
                                txtfailtestcount.setText(failtest);
                            }


                            // Candidate and subject counts are shown exactly as stored, without
                            // the "null" check used for the four counts above.
                            txttotalcandidate.setText(sharedPreferences.getString("sp_totalcandidate","0"));




                            txtsubject.setText(sharedPreferences.getString("sp_totalsubject","0"));
                            // The stored payment status is parsed as an integer. "Renew" is shown
                            // only when it is greater than 1, so "2" gives Renew, while "1" or the
                            // default "0" gives Not Renew.
                            if(Integer.parseInt(sharedPreferences.getString("sp_totalpaymentstat","0")) > 1){
                                txtpaymntstat.setText("Renew");
                            }
                            else {
                                txtpaymntstat.setText("Not Renew");
                            }

                            // Updates the question count that initializeTextView showed from the
                            // cache, using the value just stored from this entry.
                            txtquestioncount.setText(sharedPreferences.getString("sp_questions","0"));
                        }



                    }
                    // Also reached when the HTTP status is unsuccessful, in which case the views
                    // keep their previous values.
                    progress.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(Dashboard8.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();

            }


        });






    }

    /**
     * Runs every time the screen comes to the foreground, including after the first onCreate and
     * after returning from History8 or ProfileActivity, so the figures are refetched each time.
     * The request starts before super.onResume.
     */
    @Override
    protected void onResume() {
        initialize8();
        super.onResume();
    }
}
