/*
 * Runs a timed multiple-choice exam. onCreate reads the user key and question total from shared
 * preferences, and the topic and minutes from the launching intent. It then clears the local
 * answer tables and fetches questions over Retrofit, showing one question per ViewPager page.
 * Tapping an option writes that choice into the SQLite table res and adds the question number to
 * flagcount, which summary later uses to colour a grid of jump buttons. Confirming either the
 * submit dialog (opened by the button or when the timer ends) or the Back dialog tallies res
 * against the right answers, writes a score row into exam4 and history, and opens PlotResultGraph.
 * The database handle and the question list are activity fields shared by every callback.
 */
package com.brilaro.etest.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brilaro.pojo.Quest;
import com.brilaro.webClasses.RetroApi;
import com.brilaro.webClasses.RetroApp;
import com.yarolegovich.lovelydialog.LovelyCustomDialog;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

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

public class TestActivity extends AppCompatActivity implements View.OnClickListener {
    ViewPager viewPager;
    ArrayList<Quest> list;
    /**
     * Question numbers as strings, appended on every option tap, so a question answered three
     * times appears three times; loadselected only checks whether a number is present.
     */
    ArrayList<String> flagcount;
    /**
     * Next question number handed out while parsing; starts at 1 so numbers line up with the
     * 1-based summary buttons.
     */
    int count = 1;
    SQLiteDatabase sqlLiteDataBase;
    String mobilenum, subtopic, duration;
    TextView txttimer;
    /**
     * Set to the number of fetched questions in onResponse, then raised again by one per res row
     * while scoring.
     */
    int totalcount = 0;
    /**
     * Correct answers counted while scoring; this becomes the stored result.
     */
    int rightcount = 0;
    int failcount = 0;
    /**
     * Kept as the raw preference string and parsed in loadselected, so it must hold a plain
     * integer.
     */
    String totalques;
    Dialog summaryDialog;
    /**
     * Jump buttons for the summary grid, cleared and rebuilt on each summary call.
     */
    private ArrayList<Button> mButtons = new ArrayList<>();
    RetroApi retroApi;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        list = new ArrayList<>();
        flagcount = new ArrayList<>();
        SharedPreferences prefs = getSharedPreferences("Vendor_Mangement", MODE_PRIVATE);
        // If the key is missing, the empty default makes Integer.parseInt in loadselected throw
        // NumberFormatException.
        totalques = prefs.getString("sp_totalques", "");
        mobilenum = prefs.getString("sp_name", "");
        Intent intent = getIntent();
        subtopic = intent.getStringExtra("subtopic");
        // Minutes as text; parsed below, so a missing or non-numeric extra throws before the timer
        // starts.
        duration = intent.getStringExtra("duration");
        txttimer = (TextView) findViewById(R.id.txttimer);
        sqlLiteDataBase = openOrCreateDatabase("ets", MODE_PRIVATE, null);
        // execSQL throws once a table already exists and the catch swallows it; statements after
        // the first one that throws in this block do not run.
        try {
            sqlLiteDataBase.execSQL("create table history (mobilenum text,topic text,totalmark text,result text)");
            sqlLiteDataBase.execSQL("create table exam4 (mobilenum text,topic text,totalmark text,result text)");
            sqlLiteDataBase.execSQL("create  table  res (quesno integrer,mobilenum Text,topic Text,ques Text,ans Text,rightans Text)");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Emptying res and exam4 on each start means scoring only sees answers from this sitting;
        // history is not cleared, so past results build up there.
        sqlLiteDataBase.execSQL("delete from res");
        sqlLiteDataBase.execSQL("delete from exam4");
        initialize();
        int due = Integer.parseInt(duration);
        // Minutes to milliseconds, e.g. "30" gives 1,800,000 ms, with one tick per second.
        due = due * 60 * 1000;
        new CountDownTimer(due, 1000) {

            public void onTick(long millisUntilFinished) {
                // Worked example: 125,000 ms left gives minutes 2 and seconds 125 % 60 = 5, shown
                // as "2:05".
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) (millisUntilFinished / 60000);
                txttimer.setText(String.format("%d:%02d", minutes, seconds));
            }

            public void onFinish() {
                Toast.makeText(getApplicationContext(), "Your time has been completed", Toast.LENGTH_LONG).show();
                // Skips the dialog when the activity is already closing, e.g. after the user has
                // submitted and finish() ran.
                if (!isFinishing())
                    datasubmit();
            }
        }.start();


        // Assigned after the request is queued; this still works because Retrofit delivers
        // onResponse on the main thread, which cannot run until onCreate returns.
        viewPager = (ViewPager) findViewById(R.id.pager);

    }

    private void initialize() {

        // Lenient parsing accepts slightly malformed JSON from the server.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // The scalars converter is registered first so that Call<String> gets the raw body text,
        // which onResponse parses by hand.
        retroApi = new Retrofit.Builder()
                .baseUrl(RetroApp.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(RetroApi.class);
        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait.......");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Questions are requested for the topic passed in the intent.
        Call<String> call = retroApi.getAllExam(subtopic);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                System.out.println("response" + response);
                try {
                    if (response.isSuccessful()) {

                        String data = response.body();
                        // Expects an object whose "res" array holds items with question, option1
                        // to option4 and answer; any missing key throws JSONException, caught
                        // below, and then no adapter is set.
                        JSONObject obj = new JSONObject(data);
                        JSONArray jsonArray = obj.getJSONArray("res");
                        totalcount = jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonQuestion = jsonArray.getJSONObject(i);
                            Quest quest = new Quest();
                            quest.setTitle(jsonQuestion.getString("question"));
                            quest.setOpt1(jsonQuestion.getString("option1"));
                            quest.setOpt2(jsonQuestion.getString("option2"));
                            quest.setOpt3(jsonQuestion.getString("option3"));
                            quest.setOpt4(jsonQuestion.getString("option4"));
                            // count is never reset, so numbering carries on from 1 up through the
                            // questions in order.
                            quest.setQuesno(count);
                            String ans = jsonQuestion.getString("answer");

                            // answer names the key of the right option, and the stored answer is
                            // that option's text, which is what a tap later compares against. For
                            // example, answer "option3" stores the text of option3. If the value
                            // matches none of the four keys, setAns is never called.
                            if (ans.equals("option1")) {
                                quest.setAns(jsonQuestion.getString("option1"));

                            }
                            if (ans.equals("option2")) {
                                quest.setAns(jsonQuestion.getString("option2"));

                            }
                            if (ans.equals("option3")) {
                                quest.setAns(jsonQuestion.getString("option3"));

                            }
                            if (ans.equals("option4")) {
                                quest.setAns(jsonQuestion.getString("option4"));

                            }
                            count++;
                            list.add(quest);
                            progress.dismiss();
                        }
                        // The adapter is attached only after every question has been added,
                        // because getCount reads list directly.
                        CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(getApplicationContext());
                        viewPager.setAdapter(mCustomPagerAdapter);
                        progress.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(TestActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    public void submit(View view) {
        datasubmit();
    }

    void datasubmit() {

        // Nothing is scored until OK is pressed; the negative button has no listener and only
        // closes the dialog.
        new LovelyStandardDialog(TestActivity.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorPrimary)
                .setIcon(R.drawable.ic_action_checked_18_457763)
                .setTitle("")
                .setMessage("Do you want to submit online exam?")
                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //inserting the totalmarks in shared preferences
                        int count = totalcount * 2;

                        SharedPreferences.Editor prefs = getSharedPreferences("Vendor_Mangement", MODE_PRIVATE).edit();
                        prefs.putString("sp_count", String.valueOf(count));
                        prefs.apply();

                        // Only this user's rows for this topic are read. By the create statement's
                        // column order, index 4 is ans (the chosen text) and index 5 is rightans.
                        Cursor cursor = sqlLiteDataBase.rawQuery("select * from res where mobilenum=? and topic=?", new String[]{mobilenum, String.valueOf(subtopic)});

                        while (cursor.moveToNext()) {



                            totalcount++;
                            // A plain string comparison: the answer counts only if the chosen
                            // option text equals the stored correct text exactly.
                            if (cursor.getString(4).equals(cursor.getString(5))) {
                                rightcount++;
                            } else {
                                failcount++;
                            }


                        }
                        cursor.close();

                        ContentValues cv = new ContentValues();
                        cv.put("mobilenum", mobilenum);
                        cv.put("topic", subtopic);
                        cv.put("totalmark", count);
                        // result holds the raw number of correct answers; e.g. 7 right out of 10
                        // stores totalmark 20 and result 7.
                        cv.put("result", rightcount);
                        // The same row goes to exam4, which is wiped on each start, and to
                        // history, which is kept.
                        sqlLiteDataBase.insert("exam4", null, cv);
                        sqlLiteDataBase.insert("history", null, cv);


                        Intent in = new Intent(TestActivity.this, PlotResultGraph.class);
                        in.putExtra("topic", subtopic);
                        startActivity(in);
                        // finish removes the exam from the back stack, so Back from the graph does
                        // not return to it.
                        finish();

                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; confirming scores and saves the exam exactly as submit does,
        // while cancelling keeps the exam and timer going.
        new LovelyStandardDialog(TestActivity.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorPrimary)
                .setIcon(R.drawable.ic_action_checked_18_457763)
                .setTitle("")
                .setMessage("Do you want to exit from online exam?")
                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //inserting the totalmarks in shared preferences
                        int count = totalcount * 2;
                        SharedPreferences.Editor prefs = getSharedPreferences("Vendor_Mangement", MODE_PRIVATE).edit();
                        prefs.putString("sp_count", String.valueOf(count));
                        prefs.apply();

                        Cursor cursor = sqlLiteDataBase.rawQuery("select * from res where mobilenum=? and topic=?", new String[]{mobilenum, String.valueOf(subtopic)});

                        while (cursor.moveToNext()) {



                            totalcount++;
                            // compare the chosen answer (ans) with the right answer (rightans)
                            if (cursor.getString(4).equals(cursor.getString(5))) {
                                rightcount++;
                            } else {
                                failcount++;
                            }


                        }
                        cursor.close();
                        ContentValues cv = new ContentValues();
                        cv.put("mobilenum", mobilenum);
                        cv.put("topic", subtopic);
                        cv.put("totalmark", count);
                        cv.put("result", rightcount);
                        sqlLiteDataBase.insert("exam4", null, cv);
                        sqlLiteDataBase.insert("history", null, cv);


                        Intent in = new Intent(TestActivity.this, PlotResultGraph.class);
                        in.putExtra("topic", subtopic);
                        startActivity(in);
                        finish();

                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Reads the outer list, so pages reflect whatever questions onResponse has added.
     */
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The cast requires the root of pageritem to be a LinearLayout; any other root type
            // throws ClassCastException.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added to the container by hand at the end, as
            // PagerAdapter expects.
            View itemView = mLayoutInflater.inflate(R.layout.pageritem, container, false);
            final TextView txttitle = (TextView) itemView.findViewById(R.id.txttitleexam);

            final TextView txtopt1 = (TextView) itemView.findViewById(R.id.txtoption1);
            final TextView txtopt2 = (TextView) itemView.findViewById(R.id.txtoption2);
            final TextView txtopt3 = (TextView) itemView.findViewById(R.id.txtoption3);
            final TextView txtopt4 = (TextView) itemView.findViewById(R.id.txtoption4);

            final TextView txtans = (TextView) itemView.findViewById(R.id.txtans);
            final TextView txtquesno = (TextView) itemView.findViewById(R.id.txtquesno4);
            TextView txtsrno = (TextView) itemView.findViewById(R.id.txtsrno);
            try {
                txttitle.setText(list.get(position).getTitle());
            } catch (Exception e) {

            }
            txtopt1.setText(list.get(position).getOpt1());
            txtopt2.setText(list.get(position).getOpt2());
            txtopt3.setText(list.get(position).getOpt3());
            txtopt4.setText(list.get(position).getOpt4());
            // Holds the correct answer text for this page; the option listeners read it back as
            // rightans.
            txtans.setText(list.get(position).getAns());
            // Hidden number source for flagcount, so the summary grid can mark this question as
            // answered.
            txtquesno.setText(String.valueOf(list.get(position).getQuesno()));
            txtsrno.setText(String.valueOf(list.get(position).getQuesno()));

            // The green highlight lives only on this view; when the pager destroys and re-creates
            // the page, the highlight is gone even though res still holds the choice.
            txtopt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    txtopt1.setBackgroundColor(Color.GREEN);
                    txtopt3.setBackgroundColor(Color.TRANSPARENT);
                    txtopt4.setBackgroundColor(Color.TRANSPARENT);
                    txtopt2.setBackgroundColor(Color.TRANSPARENT);
                    flagcount.add(txtquesno.getText().toString());
                    // Looks for an earlier answer by this user to the same question text. If one
                    // exists, it is deleted by question text before inserting, so res keeps one
                    // row per question with the latest choice.
                    Cursor cursor = sqlLiteDataBase.rawQuery("select * from res where mobilenum=? and ques=?", new String[]{mobilenum, txttitle.getText().toString()});
                    cursor.moveToNext();
                    if (cursor.getCount() > 0) {
                        sqlLiteDataBase.execSQL("DELETE FROM res where ques=?", new Object[]{txttitle.getText().toString()});
                        ContentValues cv = new ContentValues();
                        cv.put("mobilenum", mobilenum);
                        cv.put("topic", subtopic);
                        cv.put("ques", txttitle.getText().toString());
                        cv.put("ans", txtopt1.getText().toString());
                        cv.put("rightans", txtans.getText().toString());
                        sqlLiteDataBase.insert("res", null, cv);
                    } else {

                        ContentValues cv = new ContentValues();
                        cv.put("mobilenum", mobilenum);
                        cv.put("topic", subtopic);
                        cv.put("ques", txttitle.getText().toString());
                        cv.put("ans", txtopt1.getText().toString());
                        cv.put("rightans", txtans.getText().toString());
                        sqlLiteDataBase.insert("res", null, cv);
                    }
                    cursor.close();


                }
            });

            // Same flow as option 1, but it highlights and stores the text of option 2.
            txtopt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txtopt1.setBackgroundColor(Color.TRANSPARENT);
                    txtopt3.setBackgroundColor(Color.TRANSPARENT);
                    txtopt4.setBackgroundColor(Color.TRANSPARENT);
                    txtopt2.setBackgroundColor(Color.GREEN);
                    flagcount.add(txtquesno.getText().toString());
                    Cursor cursor = sqlLiteDataBase.rawQuery("select * from res where mobilenum=? and ques=?", new String[]{mobilenum, txttitle.getText().toString()});
                    cursor.moveToNext();
                    if (cursor.getCount() > 0) {
                        sqlLiteDataBase.execSQL("DELETE FROM res where ques=?", new Object[]{txttitle.getText().toString()});
                        ContentValues cv = new ContentValues();
                        cv.put("mobilenum", mobilenum);
                        cv.put("topic", subtopic);
                        cv.put("ques", txttitle.getText().toString());
                        cv.put("ans", txtopt2.getText().toString());
                        cv.put("rightans", txtans.getText().toString());
                        sqlLiteDataBase.insert("res", null, cv);
                    } else {

                        ContentValues cv = new ContentValues();
                        cv.put("mobilenum", mobilenum);
                        cv.put("topic", subtopic);
                        cv.put("ques", txttitle.getText().toString());
                        cv.put("ans", txtopt2.getText().toString());
                        cv.put("rightans", txtans.getText().toString());
                        sqlLiteDataBase.insert("res", null, cv);
                    }
                    cursor.close();

                }
            });

            // Same flow as option 1, but it highlights and stores the text of option 3.
            txtopt3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txtopt1.setBackgroundColor(Color.TRANSPARENT);
                    txtopt2.setBackgroundColor(Color.TRANSPARENT);
                    txtopt4.setBackgroundColor(Color.TRANSPARENT);
                    txtopt3.setBackgroundColor(Color.GREEN);
                    flagcount.add(txtquesno.getText().toString());
                    Cursor cursor = sqlLiteDataBase.rawQuery("select * from res where mobilenum=? and ques=?", new String[]{mobilenum, txttitle.getText().toString()});
                    cursor.moveToNext();
                    if (cursor.getCount() > 0) {
                        sqlLiteDataBase.execSQL("DELETE FROM res where ques=?", new Object[]{txttitle.getText().toString()});
                        ContentValues cv = new ContentValues();
                        cv.put("mobilenum", mobilenum);
                        cv.put("topic", subtopic);
                        cv.put("ques", txttitle.getText().toString());
                        cv.put("ans", txtopt3.getText().toString());
                        cv.put("rightans", txtans.getText().toString());
                        sqlLiteDataBase.insert("res", null, cv);
                    } else {
                        ContentValues cv = new ContentValues();
                        cv.put("mobilenum", mobilenum);
                        cv.put("topic", subtopic);
                        cv.put("ques", txttitle.getText().toString());
                        cv.put("ans", txtopt3.getText().toString());
                        cv.put("rightans", txtans.getText().toString());
                        sqlLiteDataBase.insert("res", null, cv);
                    }
                    cursor.close();

                }
            });

            // Same flow as option 1, but it highlights and stores the text of option 4.
            txtopt4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txtopt1.setBackgroundColor(Color.TRANSPARENT);
                    txtopt2.setBackgroundColor(Color.TRANSPARENT);
                    txtopt3.setBackgroundColor(Color.TRANSPARENT);
                    txtopt4.setBackgroundColor(Color.GREEN);
                    flagcount.add(txtquesno.getText().toString());
                    Cursor cursor = sqlLiteDataBase.rawQuery("select * from res where mobilenum=? and ques=?", new String[]{mobilenum, txttitle.getText().toString()});
                    cursor.moveToNext();
                    if (cursor.getCount() > 0) {
                        sqlLiteDataBase.execSQL("DELETE FROM res where ques=?", new Object[]{txttitle.getText().toString()});
                        ContentValues cv = new ContentValues();
                        cv.put("mobilenum", mobilenum);
                        cv.put("topic", subtopic);
                        cv.put("ques", txttitle.getText().toString());
                        cv.put("ans", txtopt4.getText().toString());
                        cv.put("rightans", txtans.getText().toString());
                        sqlLiteDataBase.insert("res", null, cv);
                    } else {

                        ContentValues cv = new ContentValues();
                        cv.put("mobilenum", mobilenum);
                        cv.put("topic", subtopic);
                        cv.put("ques", txttitle.getText().toString());
                        cv.put("ans", txtopt4.getText().toString());
                        cv.put("rightans", txtans.getText().toString());
                        sqlLiteDataBase.insert("res", null, cv);
                    }
                    cursor.close();

                }
            });

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view the pager has dropped; the cast matches the LinearLayout rule
            // in isViewFromObject.
            container.removeView((LinearLayout) object);
        }

    }

    /**
     * Handles the summary grid buttons only. The label is a 1-based question number, so button "3"
     * opens page index 2, and the summary dialog is closed afterwards.
     */
    @Override
    public void onClick(View view) {


        Button b = (Button) view;
        int position = Integer.parseInt(b.getText().toString());
        viewPager.setCurrentItem(position - 1);
        summaryDialog.dismiss();
    }


    /**
     * Clearing first stops buttons from piling up across repeated summary calls.
     */
    public void summary(View view) {
        mButtons.clear();
        loadselected();
        View rootView = getLayoutInflater().inflate(R.layout.optionselectedview, null);

        GridView gridView = (GridView) rootView.findViewById(R.id.gridview);


        gridView.setAdapter(new CustomgridAdapter(mButtons));
        summaryDialog = new LovelyCustomDialog(this)
                .setView(rootView)
                .setTopColorRes(R.color.colorPrimary)


                .setTopTitle("Selected Questions")
                .show();

    }

    private void loadselected() {

        // The number of buttons comes from the stored question total, not from the number of
        // questions actually fetched.
        int totalselectnum = Integer.parseInt(totalques);
        for (int i = 1; i <= totalselectnum; i++) {
            Button b = new Button(TestActivity.this);
            b.setText(Integer.toString(i));
            b.setHeight(10);
            b.setWidth(10);
            b.setOnClickListener(this);
            b.setId(i);
            // mark questions that already have an answer selected
            for (String flag1 : flagcount) {
                // Each flag entry is parsed and compared with this button. For example, flagcount
                // ["2","2","5"] turns buttons 2 and 5 green.
                int flag = Integer.parseInt(flag1);
                if (flag == i) {
                    b.setBackgroundColor(Color.GREEN);
                }
            }
            mButtons.add(b);


        }


    }
}
