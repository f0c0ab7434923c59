/*
 * Runs a timed practice test: onCreate reads the exam id, name and duration from the launching
 * intent, empties the local res and exam4 tables, starts a countdown and fetches the questions
 * through Retrofit into list, which the inner CustomPagerAdapter shows one per page. Tapping an
 * option highlights it, appends its question number to flagcount and replaces that question's row
 * in res with the chosen and the correct answer text. summary shows a grid of numbered buttons,
 * green for tapped questions, that jump to a page. Submitting, after a confirm dialog or when the
 * timer ends, tallies res, writes the score to exam4 and history and opens the result screen.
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
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class PracticTestActivity extends AppCompatActivity
        implements View.OnClickListener {
    /**
     * subtopic holds the "examid" extra; it is the request argument and also the topic column of
     * every row this activity writes or reads.
     */
    String subtopic,examname,duration;
    /**
     * Private "ets" database shared by onCreate, the option listeners and both submit paths.
     */
    SQLiteDatabase sqlLiteDataBase;
    /**
     * Questions in the order the server sent them; pager position i shows list.get(i).
     */
    ArrayList<Quest> list;
    TextView txtexam,txtalam;
    /**
     * count numbers questions from 1 while parsing; failcount tallies res rows whose chosen answer
     * differs from the right one.
     */
    int count=1,failcount=0;
    CountDownTimer timer;
    ViewPager viewPager;
    /**
     * totalques comes from the "sp_totalques" preference and sets how many summary buttons exist,
     * whatever number of questions the server returned.
     */
    String mobilenum,totalques;
    ProgressDialog progress;
    /**
     * Kept so onClick can dismiss the grid after jumping; it stays null until summary has run
     * once.
     */
    Dialog summaryDialog;
    private ArrayList<Button> mButtons=new ArrayList<>();
    /**
     * Question numbers as strings, one entry per option tap, so re-answering a question adds
     * duplicates; loadselected only tests membership.
     */
    ArrayList<String> flagcount;
    RetroApi retroApi;
    /**
     * totalcount is set to the number of fetched questions when the response is parsed.
     */
    int totalcount=0,rightcount=0;
    /**
     * Cleared by timerdatasubmit so that its body runs once.
     */
    boolean enabletime=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practic_test);
        txtalam= (TextView)findViewById(R.id.txtalam);
        txtexam= (TextView)findViewById(R.id.txtexam);
        viewPager= (ViewPager)findViewById(R.id.pager8);
        // Opens or creates the app-private "ets" database file.
        sqlLiteDataBase=openOrCreateDatabase("ets",MODE_PRIVATE,null);
        SharedPreferences   sp=getSharedPreferences("Vendor_Mangement",Context.MODE_PRIVATE);
        list=new ArrayList<>();
        examname=getIntent().getStringExtra("examname");
        duration=getIntent().getStringExtra("duration");
        subtopic=getIntent().getStringExtra("examid");
        txtexam.setText(examname);
        txtalam.setText(duration);
        totalques=sp.getString("sp_totalques","");
        mobilenum=sp.getString("sp_name","");
        flagcount=new ArrayList<>();
        // The create statements fail once the tables exist, so the catch lets later launches carry
        // on; all three share one try, so a failure on history skips the other two.
        try {
            sqlLiteDataBase.execSQL("create table history (mobilenum text,topic text,totalmark text,result text)");
            sqlLiteDataBase.execSQL("create table exam4 (mobilenum text,topic text,totalmark text,result text)");
            sqlLiteDataBase.execSQL("create  table  res (quesno integrer,mobilenum Text,topic Text,ques Text,ans Text,rightans Text)");
        }catch (Exception e){
            e.printStackTrace();
        }
        // Empties answers and scores left by an earlier run so each test starts blank; history is
        // not cleared and keeps every attempt.
        sqlLiteDataBase.execSQL("delete from res");
        sqlLiteDataBase.execSQL("delete from exam4");
        initialize();
        // duration must be whole minutes as a string; a null or non-numeric extra makes parseInt
        // throw. For "30", mills is 30*60*1000 = 1,800,000.
        int min=Integer.parseInt(duration);
        int mills=min*60*1000;
        // Ticks every second and starts at once, even while the questions are still loading.
        timer=new CountDownTimer(mills, 1000) {
            public void onTick(long millisUntilFinished) {
                // Minutes are shown in full as m:ss, so 125,000 ms remaining shows "2:05" and
                // 90 minutes "90:00".
                int seconds = (int) (millisUntilFinished / 1000) % 60 ;
                int minutes = (int) (millisUntilFinished / (1000*60));
                txtalam.setText(String.format("%d:%02d",minutes,seconds));
            }

            // On expiry the test is submitted without a confirmation dialog.
            public void onFinish() {
                Toast.makeText(getApplicationContext(),"Your time has been completed",Toast.LENGTH_LONG).show();
                timerdatasubmit();
            }
        }.start();
    }
    public void backpage(View v) {
        // ViewPager keeps the index inside its page range, so on the first page this has no
        // effect.
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    public void nextpage(View v) {
        // On the last page the index is held at the last item.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }
    private void initialize() {

        // Lenient Gson accepts slightly malformed JSON; the scalars converter is added first so a
        // Call<String> receives the raw body text, which is parsed by hand below.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()


                .baseUrl(RetroApp.BASE_URL)

                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        retroApi = retrofit.create(RetroApi.class);

        // The spinner stays up until onResponse or onFailure dismisses it.
        progress=new ProgressDialog(this);
        progress.setMessage("Please Wait.......");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.show();


        // The request is asynchronous and Retrofit delivers its callbacks on the main thread, so
        // list and the pager are changed on the UI thread.
        Call<String> call = retroApi.getAllExam(subtopic);
        call.enqueue(new Callback<String>() {


            @Override
            public void onResponse(Call<String> call, Response<String> response)
            {

                System.out.println("response" + response);


                try {
                    // A non-2xx response leaves list empty and the pager without an adapter; only
                    // the spinner is dismissed.
                    if (response.isSuccessful()) {
                        // The body must be a JSON object with array "res"; each element needs
                        // question, option1 to option4 and answer, or a JSONException ends parsing
                        // and no adapter is set.
                        JSONObject obj = new JSONObject(response.body());
                        JSONArray jsonArray = obj.getJSONArray("res");
                        totalcount=jsonArray.length();
                        for (int i = 0; i <jsonArray.length() ; i++) {
                            JSONObject jsonQuestion = jsonArray.getJSONObject(i);
                            Quest quest = new Quest();
                            quest.setTitle(jsonQuestion.getString("question"));
                            quest.setOpt1(jsonQuestion.getString("option1"));
                            quest.setOpt2(jsonQuestion.getString("option2"));
                            quest.setOpt3(jsonQuestion.getString("option3"));
                            quest.setOpt4(jsonQuestion.getString("option4"));
                            quest.setQuesno(count);
                            // answer names an option key and that option's text becomes the right
                            // answer; for "option3" the text of option3 is stored. Any other value
                            // leaves the answer unset.
                            String ans=jsonQuestion.getString("answer");
                            if(ans.equals("option1")){
                                quest.setAns(jsonQuestion.getString("option1"));
                            }
                            if(ans.equals("option2")){
                                quest.setAns(jsonQuestion.getString("option2"));
                            }
                            if(ans.equals("option3")){
                                quest.setAns(jsonQuestion.getString("option3"));
                            }
                            if(ans.equals("option4")){
                                quest.setAns(jsonQuestion.getString("option4"));
                            }
                            count++;
                            list.add(quest);
                        }
                        PagerAdapter adapter=new CustomPagerAdapter(PracticTestActivity.this);
                        viewPager.setAdapter(adapter);
                        // Keeps up to 101 pages on each side alive; highlights exist only in the
                        // views, so a page rebuilt by instantiateItem shows no selection.
                        viewPager.setOffscreenPageLimit(101);
                    }
                    // Dismissed on both successful and unsuccessful HTTP responses.
                    progress.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Shows the error text; list stays empty and the pager gets no adapter.
                Toast.makeText(PracticTestActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();

            }
        });



    }
    @Override
    public void onClick(View v) {
        // Only grid buttons call this; their label is the 1-based question number, so button "5"
        // opens page index 4.
        Button b= (Button) v;
        int page = Integer.parseInt(b.getText().toString());
        viewPager.setCurrentItem(page-1);
        summaryDialog.dismiss();
    }
    public void summary(View v) {
        // Buttons are rebuilt on every call, so the old ones are dropped first to avoid
        // duplicates.
        mButtons.clear();
        loadselected();
        View view = getLayoutInflater().inflate(R.layout.optionselectedview,null);
        GridView gridView= (GridView) view.findViewById(R.id.gridview);
        // CustomgridAdapter receives the freshly built button list.
        CustomgridAdapter gridAdapter=new CustomgridAdapter (mButtons);
        gridView.setAdapter(gridAdapter);

        summaryDialog = new LovelyCustomDialog(this)
                .setView(view)
                .setTopColorRes(R.color.colorPrimary)

                .setTopTitle("Selected Questions")
                .show();

    }

    private void loadselected() {

        // An empty "sp_totalques" preference, its default, makes parseInt throw here.
        int max=Integer.parseInt(totalques);
        for (int i=1;i<=max;i++) {
            Button b=new Button(this);
            b.setText(Integer.toString(i));
            // Sizes are in pixels.
            b.setHeight(10);
            b.setWidth(10);
            b.setOnClickListener(this);
            // the button id is the question number

            b.setId(i);
            // Colors a button green when its number occurs in flagcount; with ["2","5","2"]
            // buttons 2 and 5 turn green.
            for (String s:flagcount) {
                int l=Integer.parseInt(s);
                if(l==i) {
                    b.setBackgroundColor(Color.GREEN);
                }
            }
            mButtons.add(b);
        }

    }

    public void submit(View v){
        datasubmit();
    }
    /**
     * Same tally as the dialog's OK path in datasubmit but without confirmation; enabletime is
     * cleared at the end so a second call does nothing.
     */
    void timerdatasubmit(){
        if (enabletime){
            // Two marks per fetched question, taken before the loop below changes totalcount; 25
            // questions give 50, saved as the string "sp_count".
            int totalmark =totalcount*2;
            SharedPreferences sp = getSharedPreferences("Vendor_Mangement", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("sp_count", String.valueOf(totalmark));
            editor.apply();
            // Reads every answer row for this user and exam; columns 4 and 5 are ans and rightans
            // by the create order of res. Three rows with two matches give rightcount 2 and
            // failcount 1.
            String selectquery="select * from res where mobilenum=? and topic=?";
            Cursor c=sqlLiteDataBase.rawQuery(selectquery,new String[]{mobilenum,subtopic});
            while (c.moveToNext()){
                totalcount++;
                if(c.getString(4).equals(c.getString(5))){
                    rightcount++;
                }
                else {
                    failcount++;
                }
            }
            c.close();
            // The same row goes into exam4, emptied at each start, and into history, which keeps
            // past attempts; result holds the number right, not a percentage.
            ContentValues value=new ContentValues();
            value.put("mobilenum",mobilenum);
            value.put("topic",subtopic);
            value.put("totalmark",totalmark);
            value.put("result",rightcount);
            sqlLiteDataBase.insert("exam4",null,value);
            sqlLiteDataBase.insert("history",null,value);
            // The result screen gets only the topic and reads the stored rows itself.
            Intent intent=new Intent(PracticTestActivity.this,PlotResultGraphPracticTest.class);
            intent.putExtra("topic",subtopic);
            startActivity(intent);
            // finish leads to onDestroy, which cancels the timer.
            finish();
            enabletime=false;
        }
    }
    void datasubmit(){
        // The negative button has no listener, so it only closes the dialog and the test
        // continues.
        LovelyStandardDialog dialog=new LovelyStandardDialog(PracticTestActivity.this, LovelyStandardDialog.ButtonLayout.VERTICAL);
        dialog.setTopColorRes(R.color.colorPrimary);
        dialog.setButtonsColorRes(R.color.colorPrimary);
        dialog.setIcon(R.drawable.ic_action_checked_18_457763);
        dialog.setTitle("");
        dialog.setMessage("Do You Want To Submit Your Test?");
        dialog.setPositiveButton(android.R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Two marks per fetched question, computed before the loop adds to totalcount.
                    int totalmark =totalcount*2;
                    SharedPreferences sp = getSharedPreferences("Vendor_Mangement", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("sp_count", String.valueOf(totalmark));
                    editor.apply();
                    // Tallies right and wrong answers from res for this user and exam as in
                    // timerdatasubmit.
                    String selectquery="select * from res where mobilenum=? and topic=?";
                    Cursor c=sqlLiteDataBase.rawQuery(selectquery,new String[]{mobilenum,subtopic});
                    while (c.moveToNext()){
                        totalcount++;
                          if(c.getString(4).equals(c.getString(5))){
                            rightcount++;
                        }
                        else {
                            failcount++;
                        }
                    }
                    c.close();
                    // Stored in exam4 and history with result as the count of right answers.
                    ContentValues value=new ContentValues();
                    value.put("mobilenum",mobilenum);
                    value.put("topic",subtopic);
                    value.put("totalmark",totalmark);
                    value.put("result",rightcount);
                    sqlLiteDataBase.insert("exam4",null,value);
                    sqlLiteDataBase.insert("history",null,value);
                Intent intent=new Intent(PracticTestActivity.this,PlotResultGraphPracticTest.class);
                intent.putExtra("topic",subtopic);
                    startActivity(intent);
                    // The timer is cancelled in onDestroy, so it cannot submit again after this.
                    finish();


            }
        })
                .setNegativeButton(android.R.string.no,null)
                .show();
    }

    @Override
    public void onBackPressed() {

        // Back only shows a message, so the test cannot be left with the back button.
        Toast.makeText(PracticTestActivity.this, "Back button is disable during test", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Brings this task back to the front whenever the activity pauses; moveTaskToFront needs
        // the REORDER_TASKS permission to do so.
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        am.moveTaskToFront(getTaskId(), 0);
    }

    @Override
    protected void onDestroy() {

        // Cancelled before teardown so onFinish cannot run and submit after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Reads the outer list live, so getCount follows its size; one instance is made after parsing
     * completes.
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
            // instantiateItem returns the inflated root, so the pageritem root must be a
            // LinearLayout or this cast throws.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated unattached and added to the container at the end of this method.
            View itemView = mLayoutInflater.inflate(R.layout.pageritem, container, false);


            final TextView txttitle= (TextView) itemView.findViewById(R.id.txttitleexam);
            final TextView txtopt1= (TextView) itemView.findViewById(R.id.txtoption1);
            final TextView txtopt2= (TextView) itemView.findViewById(R.id.txtoption2);
            final TextView txtopt3= (TextView) itemView.findViewById(R.id.txtoption3);
            final TextView txtopt4= (TextView) itemView.findViewById(R.id.txtoption4);
            final TextView txtans= (TextView)itemView. findViewById(R.id.txtans);
            final TextView txtquesno= (TextView) itemView.findViewById(R.id.txtquesno4);
            final TextView txtsrno= (TextView)itemView. findViewById(R.id.txtsrno);

            // Only the title is guarded; a failure in the later setters is not caught here.
            try {
                txttitle.setText(list.get(position).getTitle());
            }catch (Exception e){
            }
            txtopt1.setText(list.get(position).getOpt1());
            txtopt2.setText(list.get(position).getOpt2());
            txtopt3.setText(list.get(position).getOpt3());
            txtopt4.setText(list.get(position).getOpt4());
            // The right answer text is kept in this view and read back by the listeners to fill
            // rightans.
            txtans.setText(list.get(position).getAns());
            txtquesno.setText(String.valueOf(list.get(position).getQuesno()));
            txtsrno.setText(String.valueOf(list.get(position).getQuesno()));
            // Highlights the chosen option, clears the other three, records the question number
            // and stores the choice in res.
            txtopt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        txtopt1.setBackgroundColor(Color.GREEN);
                        txtopt3.setBackgroundColor(Color.TRANSPARENT);
                        txtopt4.setBackgroundColor(Color.TRANSPARENT);
                        txtopt2.setBackgroundColor(Color.TRANSPARENT);
                        flagcount.add(txtquesno.getText().toString());
                        String selectquery="select * from res where mobilenum=? and ques=?";
                        // The lookup matches user and question text; the delete below matches
                        // question text only.
                        Cursor c=sqlLiteDataBase.rawQuery(selectquery,new String[]{mobilenum,txttitle.getText().toString()});
                        c.moveToNext();
                        // getCount does not depend on whether moveToNext succeeded.
                        if(c.getCount()>0){
                            // Both branches insert the same row, so each question ends with one
                            // row holding the latest choice; quesno is never filled and stays
                            // NULL.
                            sqlLiteDataBase.execSQL("DELETE FROM res where ques=?",new Object[]{txttitle.getText().toString()});
                            ContentValues value=new ContentValues();
                            value.put("mobilenum",mobilenum);
                            value.put("topic",subtopic);
                            value.put("ques", txttitle.getText().toString());
                            value.put("ans",txtopt1.getText().toString());
                            value.put("rightans",txtans.getText().toString());
                            sqlLiteDataBase.insert("res",null,value);
                        }
                        else {
                            ContentValues value=new ContentValues();
                            value.put("mobilenum",mobilenum);
                            value.put("topic",subtopic);
                            value.put("ques", txttitle.getText().toString());
                            value.put("ans",txtopt1.getText().toString());
                            value.put("rightans",txtans.getText().toString());
                            sqlLiteDataBase.insert("res",null,value);

                        }
                        c.close();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            // Same steps as option 1, saving option 2's text as the answer.
            txtopt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    txtopt1.setBackgroundColor(Color.TRANSPARENT);
                    txtopt3.setBackgroundColor(Color.TRANSPARENT);
                    txtopt4.setBackgroundColor(Color.TRANSPARENT);
                    txtopt2.setBackgroundColor(Color.GREEN);
                    flagcount.add(txtquesno.getText().toString());
                    String selectquery="select * from res where mobilenum=? and ques=?";
                    Cursor c=sqlLiteDataBase.rawQuery(selectquery,new String[]{mobilenum,txttitle.getText().toString()});
                    c.moveToNext();
                    if(c.getCount()>0){
                        sqlLiteDataBase.execSQL("DELETE FROM res where ques=?",new Object[]{txttitle.getText().toString()});
                        ContentValues value=new ContentValues();
                        value.put("mobilenum",mobilenum);
                        value.put("topic",subtopic);
                        value.put("ques", txttitle.getText().toString());
                        value.put("ans",txtopt2.getText().toString());
                        value.put("rightans",txtans.getText().toString());
                        sqlLiteDataBase.insert("res",null,value);
                    }
                    else {
                        ContentValues value=new ContentValues();
                        value.put("mobilenum",mobilenum);
                        value.put("topic",subtopic);
                        value.put("ques", txttitle.getText().toString());
                        value.put("ans",txtopt2.getText().toString());
                        value.put("rightans",txtans.getText().toString());
                        sqlLiteDataBase.insert("res",null,value);
                    }
                    c.close();

                }
            });
            // Same steps as option 1, saving option 3's text as the answer.
            txtopt3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txtopt1.setBackgroundColor(Color.TRANSPARENT);
                    txtopt2.setBackgroundColor(Color.TRANSPARENT);
                    txtopt4.setBackgroundColor(Color.TRANSPARENT);
                    txtopt3.setBackgroundColor(Color.GREEN);
                    flagcount.add(txtquesno.getText().toString());
                    String selectquery="select * from res where mobilenum=? and ques=?";
                    Cursor c=sqlLiteDataBase.rawQuery(selectquery,new String[]{mobilenum,txttitle.getText().toString()});
                    c.moveToNext();
                    if(c.getCount()>0){
                        sqlLiteDataBase.execSQL("DELETE FROM res where ques=?",new Object[]{txttitle.getText().toString()});
                        ContentValues value=new ContentValues();
                        value.put("mobilenum",mobilenum);
                        value.put("topic",subtopic);
                        value.put("ques", txttitle.getText().toString());
                        value.put("ans",txtopt3.getText().toString());
                        value.put("rightans",txtans.getText().toString());
                        sqlLiteDataBase.insert("res",null,value);
                    }
                    else {
                        ContentValues value=new ContentValues();
                        value.put("mobilenum",mobilenum);
                        value.put("topic",subtopic);
                        value.put("ques", txttitle.getText().toString());
                        value.put("ans",txtopt3.getText().toString());
                        value.put("rightans",txtans.getText().toString());
                        sqlLiteDataBase.insert("res",null,value);
                    }
                    c.close();
                }
            });
            // Same steps as option 1, saving option 4's text as the answer.
            txtopt4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txtopt1.setBackgroundColor(Color.TRANSPARENT);
                    txtopt2.setBackgroundColor(Color.TRANSPARENT);
                    txtopt3.setBackgroundColor(Color.TRANSPARENT);
                    txtopt4.setBackgroundColor(Color.GREEN);
                    flagcount.add(txtquesno.getText().toString());
                    String selectquery="select * from res where mobilenum=? and ques=?";
                    Cursor c=sqlLiteDataBase.rawQuery(selectquery,new String[]{mobilenum,txttitle.getText().toString()});
                    c.moveToNext();
                    if(c.getCount()>0){
                        sqlLiteDataBase.execSQL("DELETE FROM res where ques=?",new Object[]{txttitle.getText().toString()});
                        ContentValues value=new ContentValues();
                        value.put("mobilenum",mobilenum);
                        value.put("topic",subtopic);
                        value.put("ques", txttitle.getText().toString());
                        value.put("ans",txtopt4.getText().toString());
                        value.put("rightans",txtans.getText().toString());
                        sqlLiteDataBase.insert("res",null,value);
                    }
                    else {
                        ContentValues value=new ContentValues();
                        value.put("mobilenum",mobilenum);
                        value.put("topic",subtopic);
                        value.put("ques", txttitle.getText().toString());
                        value.put("ans",txtopt4.getText().toString());
                        value.put("rightans",txtans.getText().toString());
                        sqlLiteDataBase.insert("res",null,value);
                    }
                    c.close();
                }
            });
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast matches the LinearLayout root returned by instantiateItem.
            container.removeView((LinearLayout) object);

        }
    }
}
