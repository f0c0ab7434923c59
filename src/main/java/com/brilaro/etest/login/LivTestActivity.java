/*
 * Runs a timed multiple-choice test. It loads the questions for the exam id passed in the intent
 * from a web API, shows one question per ViewPager page, and starts a countdown built from the
 * intent's duration in minutes. Each option tap records the chosen and the correct answer text in
 * the local SQLite table res. It also adds the question number to flagcount, so the summary grid
 * can paint answered numbers green. A confirmed submit, or the end of the countdown, counts
 * matching rows, writes the result to exam4 and history, and opens PlotResultGraph; enabletime
 * stops the countdown path once the test has been submitted.
 */
package com.brilaro.etest.login;

import android.app.ActivityManager;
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
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class LivTestActivity extends AppCompatActivity implements View.OnClickListener{
    ViewPager viewPager;
    /**
     * Questions in the order the server sent them; page position i shows list.get(i).
     */
    ArrayList<Quest> list;
    TextView txtalam,txtexam;
    String duration,examname,mobilenum;
    /**
     * count numbers questions from 1 as they are parsed; failcount counts stored answers whose
     * text differs from the right answer.
     */
    int count=1,failcount=0;
    CountDownTimer timer;
    ProgressDialog progress;
    RetroApi retroApi;
    SQLiteDatabase sqlLiteDataBase;
    Dialog summaryDialog;
    /**
     * Question numbers, as text, from every option tap; a number repeats each time an option on
     * its page is tapped, which only re-paints the same grid button.
     */
    ArrayList<String>flagcount;
    /**
     * Read from preferences in onCreate; it sets how many buttons the summary grid shows, whatever
     * number of questions the server returned.
     */
    String totalques;
    String subtopic;
    private ArrayList<Button> mButtons = new ArrayList<>();
    /**
     * totalcount starts as the number of questions received and feeds the score; rightcount counts
     * stored answers equal to their right answer.
     */
    int totalcount=0,rightcount=0;
    /**
     * Cleared by a confirmed submit or by the first timed submit, after which timerdatasubmit does
     * nothing.
     */
    boolean enabletime=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liv_test);

        txtalam=(TextView)findViewById(R.id.txtalam);
        txtexam=(TextView)findViewById(R.id.txtexam);
        viewPager=(ViewPager)findViewById(R.id.pager8);
        sqlLiteDataBase = openOrCreateDatabase("ets", MODE_PRIVATE, null);
        SharedPreferences sharedPreferences = getSharedPreferences("Vendor_Mangement",MODE_PRIVATE);
        list=new ArrayList<Quest>();
        examname=getIntent().getStringExtra("examname");
        duration=getIntent().getStringExtra("duration");
        subtopic=getIntent().getStringExtra("examid");
        txtexam.setText(examname);
        txtalam.setText(duration);
        totalques=sharedPreferences.getString("sp_totalques","");
        mobilenum=sharedPreferences.getString("sp_name","");
        flagcount=new ArrayList<String>();
        try {
            // Creating the tables throws once they already exist in the ets database, so the catch
            // lets later launches carry on with the existing tables.
            sqlLiteDataBase.execSQL("create table history (mobilenum text,topic text,totalmark text,result text)");

            sqlLiteDataBase.execSQL("create table exam4 (mobilenum text,topic text,totalmark text,result text)");
            sqlLiteDataBase.execSQL("create  table  res (quesno integrer,mobilenum Text,topic Text,ques Text,ans Text,rightans Text)");
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // res and exam4 are emptied on every start, so scoring only sees answers from this
        // sitting; history is kept across tests.
        sqlLiteDataBase.execSQL("delete from res");
        sqlLiteDataBase.execSQL("delete from exam4");
        initialize();
    }
    private void initialize() {

        Gson gson = new GsonBuilder().setLenient().create();
        // The scalars converter is added first, so the Call<String> from getAllExam receives the
        // raw body, which is then parsed by hand with org.json.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(RetroApp.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        retroApi = retrofit.create(RetroApi.class);
        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait.......");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog is dismissed in each callback branch, including a failed parse and a network
        // failure.
        progress.show();
        Call<String> call = retroApi.getAllExam(subtopic);

        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                System.out.println("response"+response);
                try {
                    if(response.isSuccessful())
                    {
                        // Expects an object whose res array holds one object per question with
                        // question, option1 to option4 and answer keys; a missing key throws
                        // JSONException, the adapter is never set and the pager stays empty.
                        JSONObject obj = new JSONObject(response.body());
                        JSONArray jsonArray = obj.getJSONArray("res");
                        totalcount=jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonQuestion = jsonArray.getJSONObject(i);
                            Quest quest=new Quest();
                            quest.setTitle(jsonQuestion.getString("question"));
                            quest.setOpt1(jsonQuestion.getString("option1"));
                            quest.setOpt2(jsonQuestion.getString("option2"));
                            quest.setOpt3(jsonQuestion.getString("option3"));
                            quest.setOpt4(jsonQuestion.getString("option4"));
                            quest.setQuesno(count);
                            // answer names the key of the right option, e.g. "option3", and that
                            // option's text is stored as the answer; any other value leaves the
                            // answer unset.
                            String ans=jsonQuestion.getString("answer");
                            if(ans.equals("option1"))
                            {
                                quest.setAns(jsonQuestion.getString("option1"));
                            }
                            if(ans.equals("option2"))
                            {
                                quest.setAns(jsonQuestion.getString("option2"));
                            }

                            if(ans.equals("option3"))
                            {
                                quest.setAns(jsonQuestion.getString("option3"));
                            }
                            if(ans.equals("option4"))
                            {
                                quest.setAns(jsonQuestion.getString("option4"));
                            }
                            count++;
                            list.add(quest);
                            // duration must be a whole number of minutes as text; e.g. "30" gives
                            // 30*60 = 1800 seconds, then 1,800,000 ms.
                            int dur=(Integer.parseInt(duration))*60;
                            dur=dur*1000;
                            // The timer is rebuilt on each pass and the previous one cancelled, so
                            // one countdown of the full duration is left running after the loop.
                            if(timer!=null)
                                timer.cancel();
                            timer = new CountDownTimer(dur, 1000) {
                                boolean test=false;
                                public void onTick(long millisUntilFinished) {
                                    // E.g. 125,000 ms left gives minutes 2 and seconds 5, shown as
                                    // 2:05.
                                    int seconds = (int) (millisUntilFinished / 1000) % 60;
                                    int minutes = (int) (millisUntilFinished / (1000 * 60));
                                    txtalam.setText(String.format("%d:%02d", minutes, seconds));
                                }

                                public void onFinish() {

                                    // test keeps this timer's onFinish from submitting more than
                                    // once.
                                    if(!test)
                                        timerdatasubmit();
                                    test=true;

                                }
                            }.start();

                        }
                        CustomPagerAdapter customAdapter = new CustomPagerAdapter(LivTestActivity.this);
                        viewPager.setAdapter(customAdapter);
                        // Pages within 101 positions of the current one are not destroyed, so a
                        // tapped option keeps its green highlight when the user pages away and
                        // back.
                        viewPager.setOffscreenPageLimit(101);
                    }
                    progress.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();

                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Shows the failure message; the pager is left without questions.
                Toast.makeText(LivTestActivity.this, ""+t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        });
    }
    public void backpage8(View view) {

        // ViewPager clamps the index, so going back from the first page stays on it.
        viewPager.setCurrentItem(viewPager.getCurrentItem()-1);

    }
    public void nextpage8(View view)
    {
        viewPager.setCurrentItem(viewPager.getCurrentItem()+1);

    }


    @Override
    public void onClick(View view) {
        // Only the summary grid buttons use this listener; their text is the 1-based question
        // number, so button 7 opens page index 6. summaryDialog is set by summary(), which shows
        // those buttons.
        Button v=(Button)view;
        String sr=v.getText().toString();
        int a=Integer.parseInt(sr);
        viewPager.setCurrentItem(a-1);
        summaryDialog.dismiss();
    }
    /**
     * Builds one page per Quest from the pageritem layout; the option listeners write to res
     * through the activity's database and fields.
     */
    class CustomPagerAdapter extends PagerAdapter{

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
            // The root of pageritem must be a LinearLayout for this cast and the one in
            // destroyItem.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.pageritem, container, false);
            final TextView txttitle=(TextView)itemView.findViewById(R.id.txttitleexam);
            final TextView txtopt1=(TextView)itemView.findViewById(R.id.txtoption1);
            final TextView txtopt2=(TextView)itemView.findViewById(R.id.txtoption2);
            final TextView txtopt3=(TextView)itemView.findViewById(R.id.txtoption3);
            final TextView txtopt4=(TextView)itemView.findViewById(R.id.txtoption4);
            TextView txtans=(TextView)itemView.findViewById(R.id.txtans);
            final TextView txtquesno=(TextView)itemView.findViewById(R.id.txtquesno4);
            TextView txtsrno=(TextView)itemView.findViewById(R.id.txtsrno);
            try {
                txttitle.setText(list.get(position).getTitle());
            }catch (Exception ex){

            }
            txtopt1.setText(list.get(position).getOpt1());
            txtopt2.setText(list.get(position).getOpt2());
            txtopt3.setText(list.get(position).getOpt3());
            txtopt4.setText(list.get(position).getOpt4());
            // txtans carries the correct answer text, so the option listeners can save it as
            // rightans.
            txtans.setText(list.get(position).getAns());
            txtquesno.setText(String.valueOf(list.get(position).getQuesno()));
            txtsrno.setText(String.valueOf(list.get(position).getQuesno()));
            // Tapping an option paints it green and the other three transparent, logs the question
            // number for the summary, then stores the choice; the three listeners below do the
            // same for their own option.
            txtopt1.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        txtopt1.setBackgroundColor(Color.GREEN);

                        txtopt3.setBackgroundColor(Color.TRANSPARENT);
                        txtopt4.setBackgroundColor(Color.TRANSPARENT);
                        txtopt2.setBackgroundColor(Color.TRANSPARENT);
                        flagcount.add(txtquesno.getText().toString());

                        // Looks up an earlier answer by the question's title text; if one exists,
                        // rows with that title are deleted and a fresh row inserted, so res keeps
                        // one row per question with the latest choice. The quesno column is left
                        // empty.
                        String query="select * from res where mobilenum=? and ques=?";
                        Cursor c2=sqlLiteDataBase.rawQuery(query,new String[]{mobilenum,txttitle.getText().toString()});
                        c2.moveToNext();
                        if(c2.getCount()>0)
                        {
                            sqlLiteDataBase.execSQL("DELETE FROM res where ques=?",new Object[]{txttitle.getText().toString()});
                            ContentValues con1=new ContentValues();
                            con1.put("mobilenum",mobilenum);
                            con1.put("topic",subtopic);
                            con1.put("ques",txttitle.getText().toString());
                            con1.put("ans",txtopt1.getText().toString());
                            con1.put("rightans",txtans.getText().toString());
                            sqlLiteDataBase.insert("res", null, con1);
                        }
                        else
                        {
                            ContentValues con=new ContentValues();
                            con.put("mobilenum",mobilenum);
                            con.put("topic",subtopic);
                            con.put("ques",txttitle.getText().toString());
                            con.put("ans",txtopt1.getText().toString());
                            con.put("rightans",txtans.getText().toString());
                            sqlLiteDataBase.insert("res", null, con);
                        }
                        c2.close();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            });
            // Same steps as the first option, saving the second option's text as ans.
            txtopt2.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txtopt1.setBackgroundColor(Color.TRANSPARENT);
                    txtopt3.setBackgroundColor(Color.TRANSPARENT);
                    txtopt4.setBackgroundColor(Color.TRANSPARENT);
                    txtopt2.setBackgroundColor(Color.GREEN);
                    flagcount.add(txtquesno.getText().toString());

                    String query="select * from res where mobilenum=? and ques=?";
                    Cursor c2=sqlLiteDataBase.rawQuery(query,new String[]{mobilenum,txttitle.getText().toString()});
                    c2.moveToNext();
                    if(c2.getCount()>0)
                    {
                        sqlLiteDataBase.execSQL("DELETE FROM res where ques=?",new Object[]{txttitle.getText().toString()});
                        ContentValues con1=new ContentValues();
                        con1.put("mobilenum",mobilenum);
                        con1.put("topic",subtopic);
                        con1.put("ques",txttitle.getText().toString());
                        con1.put("ans",txtopt2.getText().toString());
                        con1.put("rightans",txtans.getText().toString());
                        sqlLiteDataBase.insert("res", null, con1);
                    }
                    else
                    {
                        ContentValues con=new ContentValues();
                        con.put("mobilenum",mobilenum);
                        con.put("topic",subtopic);
                        con.put("ques",txttitle.getText().toString());
                        con.put("ans",txtopt2.getText().toString());
                        con.put("rightans",txtans.getText().toString());
                        sqlLiteDataBase.insert("res", null, con);
                    }
                    c2.close();
                }
            });
            // Same steps again, saving the third option's text.
            txtopt3.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txtopt1.setBackgroundColor(Color.TRANSPARENT);
                    txtopt2.setBackgroundColor(Color.TRANSPARENT);
                    txtopt4.setBackgroundColor(Color.TRANSPARENT);
                    txtopt3.setBackgroundColor(Color.GREEN);
                    flagcount.add(txtquesno.getText().toString());

                    String query="select * from res where mobilenum=? and ques=?";
                    Cursor c2=sqlLiteDataBase.rawQuery(query,new String[]{mobilenum,txttitle.getText().toString()});
                    c2.moveToNext();
                    if(c2.getCount()>0)
                    {
                        sqlLiteDataBase.execSQL("DELETE FROM res where ques=?",new Object[]{txttitle.getText().toString()});
                        ContentValues con1=new ContentValues();
                        con1.put("mobilenum",mobilenum);
                        con1.put("topic",subtopic);
                        con1.put("ques",txttitle.getText().toString());
                        con1.put("ans",txtopt3.getText().toString());
                        con1.put("rightans",txtans.getText().toString());
                        sqlLiteDataBase.insert("res", null, con1);
                    }
                    else
                    {
                        ContentValues con=new ContentValues();
                        con.put("mobilenum",mobilenum);
                        con.put("topic",subtopic);
                        con.put("ques",txttitle.getText().toString());
                        con.put("ans",txtopt3.getText().toString());
                        con.put("rightans",txtans.getText().toString());
                        sqlLiteDataBase.insert("res", null, con);
                    }
                    c2.close();
                }
            });
            // Same steps again, saving the fourth option's text.
            txtopt4.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txtopt1.setBackgroundColor(Color.TRANSPARENT);
                    txtopt2.setBackgroundColor(Color.TRANSPARENT);
                    txtopt3.setBackgroundColor(Color.TRANSPARENT);
                    txtopt4.setBackgroundColor(Color.GREEN);
                    flagcount.add(txtquesno.getText().toString());

                    String query="select * from res where mobilenum=? and ques=?";
                    Cursor c2=sqlLiteDataBase.rawQuery(query,new String[]{mobilenum,txttitle.getText().toString()});
                    c2.moveToNext();
                    if(c2.getCount()>0)
                    {
                        sqlLiteDataBase.execSQL("DELETE FROM res where ques=?",new Object[]{txttitle.getText().toString()});
                        ContentValues con1=new ContentValues();
                        con1.put("mobilenum",mobilenum);
                        con1.put("topic",subtopic);
                        con1.put("ques",txttitle.getText().toString());
                        con1.put("ans",txtopt4.getText().toString());
                        con1.put("rightans",txtans.getText().toString());
                        sqlLiteDataBase.insert("res", null, con1);
                    }
                    else
                    {
                        ContentValues con=new ContentValues();
                        con.put("mobilenum",mobilenum);
                        con.put("topic",subtopic);
                        con.put("ques",txttitle.getText().toString());
                        con.put("ans",txtopt4.getText().toString());
                        con.put("rightans",txtans.getText().toString());
                        sqlLiteDataBase.insert("res", null, con);
                    }
                    c2.close();
                }
            });
            // The page must be added to the container here; the same view is returned as the key
            // that isViewFromObject compares.
            container.addView(itemView);

            return itemView;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);

        }
    }
    public void summary(View view) {
        // Cleared first so reopening the summary does not add a second set of buttons.
        mButtons.clear();
        loadselected();
        LayoutInflater factory = this.getLayoutInflater();
        final View optionsdil = factory.inflate(R.layout.optionselectedview, null);
        GridView gridView=(GridView)optionsdil.findViewById(R.id.gridview);
        gridView.setAdapter(new CustomgridAdapter(mButtons));
        summaryDialog=new LovelyCustomDialog(LivTestActivity.this)
                .setView(optionsdil)
                .setTopColorRes(R.color.colorPrimary)
                .setTopTitle("Selected Questions")
                .show();
    }
    private void loadselected()
    {
        // sp_totalques must hold an integer as text; e.g. "20" gives buttons 1 to 20.
        int totalquesforadaddingbutton=Integer.parseInt(totalques);
        for (int i=1;i<=totalquesforadaddingbutton;i++)
        {
            Button btndyn=new Button(LivTestActivity.this);
            btndyn.setText(Integer.toString(i));
            btndyn.setHeight(10);
            btndyn.setWidth(10);
            btndyn.setOnClickListener(this);
            // The id equals the number shown, from 1 upward.
            btndyn.setId(i);

            // mark questions that already have an answer
            for(String quesno:flagcount)
            {
                // A button turns green if its number appears in flagcount at least once; repeats
                // have no further effect.
                int quess=Integer.parseInt(quesno);
                if(quess==i)
                {
                    btndyn.setBackgroundColor(Color.GREEN);
                }
            }
            mButtons.add(btndyn);

        }
    }
    public void submit(View view) {
        datasubmit();
    }
    /**
     * Called from the countdown's onFinish, and it only acts while enabletime is true.
     */
    void timerdatasubmit()
    {
        if(enabletime){
            timer.cancel();
            Toast.makeText(LivTestActivity.this, "Your Test Time is  over.", Toast.LENGTH_SHORT).show();

            // The score is two marks per question received, taken before the loop below; e.g. 25
            // questions give 50, stored as sp_count.
            int score=2*totalcount;
            SharedPreferences sharedPreferences = getSharedPreferences("Vendor_Mangement",MODE_PRIVATE);
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putString("sp_count",String.valueOf(score));
            editor.apply();
            String query="select * from res where mobilenum=? and topic=?";
            Cursor cursor=  sqlLiteDataBase.rawQuery(query,new String[]{mobilenum,String.valueOf(subtopic)});
            while (cursor.moveToNext())
            {
                // totalcount also rises once per stored answer here, after the score has been
                // taken.
                totalcount++;
                // In the res layout created in onCreate, column 4 is ans and column 5 is rightans;
                // equal text counts as right.
                if(cursor.getString(4).equals(cursor.getString(5))){
                    rightcount++;
                } else{
                    failcount++;

                }
            }
            cursor.close();
            // The same row goes to exam4, which is emptied on each start, and to history, which
            // keeps every sitting.
            ContentValues con=new ContentValues();
            con.put("mobilenum",mobilenum);
            con.put("topic",subtopic);
            con.put("totalmark",score);
            con.put("result",rightcount);
            sqlLiteDataBase.insert("exam4",null,con);
            sqlLiteDataBase.insert("history",null,con);
            // Opens the result screen for this topic and closes the test.
            Intent intent = new Intent(LivTestActivity.this, PlotResultGraph.class);
            intent.putExtra("topic",subtopic);
            startActivity(intent);
            LivTestActivity.this.finish();
            // finish() does not end this method, so the flag is still cleared here.
            enabletime=false;
        }

    }
    void datasubmit()
    {
        // Asks for confirmation first; the negative button only closes the dialog and the test
        // goes on.
        new LovelyStandardDialog(LivTestActivity.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorPrimary)
                .setIcon(R.drawable.ic_action_checked_18_457763)
                .setTitle("")
                .setMessage("Do You Want To Submit Your Test?")
                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleared first so a countdown that ends while the result screen is
                        // starting does not submit again.
                        enabletime=false;
                        // Same scoring as timerdatasubmit: two marks per question received.
                        int score=2*totalcount;
                        SharedPreferences sharedPreferences = getSharedPreferences("Vendor_Mangement",MODE_PRIVATE);
                        SharedPreferences.Editor editor=sharedPreferences.edit();
                        editor.putString("sp_count",String.valueOf(score));
                        editor.apply();
                        String query="select * from res where mobilenum=? and topic=?";
                        Cursor cursor=  sqlLiteDataBase.rawQuery(query,new String[]{mobilenum,String.valueOf(subtopic)});
                        while (cursor.moveToNext())
                        {
                            totalcount++;
                            if(cursor.getString(4).equals(cursor.getString(5))){
                                rightcount++;
                            } else{
                                failcount++;

                            }
                        }
                        cursor.close();
                        ContentValues con=new ContentValues();
                        con.put("mobilenum",mobilenum);
                        con.put("topic",subtopic);
                        con.put("totalmark",score);
                        con.put("result",rightcount);
                        sqlLiteDataBase.insert("exam4",null,con);
                        sqlLiteDataBase.insert("history",null,con);
                        Intent intent = new Intent(LivTestActivity.this, PlotResultGraph.class);
                        intent.putExtra("topic",subtopic);
                        // This path also passes failcount, the number of stored answers that
                        // differ from the right answer.
                        intent.putExtra("failcount",failcount);
                        startActivity(intent);
                        LivTestActivity.this.finish();

                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
    @Override
    public void onBackPressed() {
        //dont allow back
        Toast.makeText(this, "Back button is disable during test", Toast.LENGTH_SHORT).show();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // bring the test back to the front when the user leaves it
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Brings this task back to the front whenever the activity pauses, e.g. when the user
        // switches to another app.
        am.moveTaskToFront(getTaskId(), 0);

    }
    @Override
    protected void onDestroy() {
        // Stops the countdown so its onFinish cannot submit after the activity is gone.
        if(timer!=null)
            timer.cancel();
        super.onDestroy();
    }
}
