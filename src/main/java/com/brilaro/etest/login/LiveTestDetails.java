/*
 * Shows one exam's details before the candidate starts it, and decides whether the start button
 * stays visible. onCreate reads the exam id and pass score from the launching Intent and the user
 * id from the "Vendor_Mangement" preferences. It then calls initialize, which asks the server for
 * the candidate's assessment record, fills the text views from the reply and writes exam data back
 * into the same preferences. A fixed instructions page is rendered in a WebView. start reads the
 * duration and exam name back from the text views, so they hold whatever the reply wrote, or the
 * layout's initial text if no reply has arrived yet.
 */
package com.brilaro.etest.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brilaro.webClasses.RetroApi;
import com.brilaro.webClasses.RetroApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class LiveTestDetails extends AppCompatActivity {
    LinearLayout main;
    TextView txtexamname, txtexamdate, txtexamscore, txtduration, txtqty,txthistory;
    Button btnstart;
    ProgressDialog progress;
    RetroApi retroApi;
    /**
     * examid and passmark come from the launching Intent. myid is the stored user id, or an empty
     * string if nothing has stored one.
     */
    String myid,examid,passmark;
    int terms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_test_details2);

        main = (LinearLayout) findViewById(R.id.main);
        txtexamname = (TextView) findViewById(R.id.txtexamname);
        txtexamdate = (TextView) findViewById(R.id.txtexamdate);
        txtexamscore = (TextView) findViewById(R.id.txtexamscore);
        txtduration = (TextView) findViewById(R.id.txtduration);
        txtqty = (TextView) findViewById(R.id.txtqty);

        txthistory = (TextView) findViewById(R.id.txthistory);
        btnstart = (Button) findViewById(R.id.btnstart);

        // getStringExtra returns null when a key is absent. passmark later becomes both the
        // displayed score and the stored sp_score.
        examid = getIntent().getStringExtra("examid");
        passmark = getIntent().getStringExtra("passscore");
        // sp_id is written by the login screens from the server's user_id. The empty default
        // applies before any login has stored it.
        myid = getSharedPreferences("Vendor_Mangement", MODE_PRIVATE).getString("sp_id", "");

         // This must come after examid and myid are set, because initialize passes both to the
         // request straight away.
         initialize();

        WebView webView=(WebView)findViewById(R.id.webview);
        String mimetype = "text/html";
        String encoding = "UTF-8";
        // Static instruction text with an inline style block that forces every paragraph to 13px.
        String htmldata="\n" +
                "<html>\n" +
                "<head>\n" +
                "    <title></title>\n" +
                "\n" +
                "    <style>\n" +
                "        p {\n" +
                "  font-size: 13px !important;\n" +
                "}\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body>\n" +
                "   <div class=\"modal-body\">\n" +
                "          \n" +
                "          \n" +
                "           <P STYLE=\"margin-bottom: 0.14in\">1.Test Pattern - MCQ.</P>\n" +
                "<P STYLE=\"margin-bottom: 0.14in\">2. Candidates will be awarded\n" +
                "positive marks for each correct answer and negative marks for each\n" +
                "incorrect answer. For every skipped question there is anynegative\n" +
                "marking.</P>\n" +
                "<P STYLE=\"margin-bottom: 0.14in\">3. 1/4 mark will be deducted for\n" +
                "each incorrect response. \n" +
                "</P>\n" +
                "<P STYLE=\"margin-bottom: 0.14in\">4. Online test assumes that the\n" +
                "candidate is responsible for all infrastructure requirements.\n" +
                "Candidate will have to ensure access to computer / mobile internet\n" +
                "and power supply.</P>\n" +
                "<P STYLE=\"margin-bottom: 0.14in\">5. If in any circumstances, the\n" +
                "candidate is unable to complete the test within the stipulated time,\n" +
                "the completed answers will be taken as the final submission for\n" +
                "evaluation.</P>\n" +
                "<P STYLE=\"margin-bottom: 0.14in\">6. Candidates cannot take the\n" +
                "contest/competition without having a student login. Please create and\n" +
                "save your login details to avoid any issues during the test.</P>\n" +
                "<P STYLE=\"margin-bottom: 0.14in\">7. The Online test Booking Password\n" +
                "must be kept confidential. Only 'candidate id' is suggested to share.</P>\n" +
                "<P STYLE=\"margin-bottom: 0.14in\">8. Your any claim or loss that\n" +
                "results directly or indirectly from any unauthorized use or misuse of\n" +
                "your online test details are solely Candidate responsibility.</P>\n" +
                "<P STYLE=\"margin-bottom: 0.14in\">9. The Organization reserves the\n" +
                "right to cancel, terminate, modify or (temporarily) suspend this test\n" +
                "if there a breach of contract by any of the Organizer\u00e2\u20ac\u2122s contractual\n" +
                "partners.</P>\n" +
                "<P STYLE=\"margin-bottom: 0.14in\">10. We cannot guarantee that our\n" +
                "Site will always be available to you, owing to the nature of the\n" +
                "internet or due to maintenance work.</P>\n" +
                "<P STYLE=\"margin-bottom: 0.14in\">11. You agree not to change, modify,\n" +
                "delete, interfere with or misuse data contained on the Site entered\n" +
                "by or relating to any third party user of the Site.</P>\n" +
                "<P STYLE=\"margin-bottom: 0.14in\">\n" +
                "<P STYLE=\"margin-bottom: 0.14in\">12. You should satisfy yourself that\n" +
                "you have appropriate protection against computer viruses, worms,\n" +
                "Trojan horses or other items of a destructive nature whilst using the\n" +
                "internet, and that your connection to the Site is secure.</P>\n" +
                "<P STYLE=\"margin-bottom: 0.14in\">\n" +
                "</P>\n" +
                "<P STYLE=\"margin-bottom: 0.14in\">13. Neither we nor any third parties\n" +
                "provide any warranty or guarantee as to the accuracy, timeliness,\n" +
                "performance, completeness or suitability of the information and\n" +
                "materials found or offered on this website for any particular\n" +
                "purpose.</P>\n" +
                "<P STYLE=\"margin-bottom: 0.14in\">\n" +
                "</P>\n" +
                "<P STYLE=\"margin-bottom: 0.14in\">14. This is an online assessment\n" +
                "platform to check individuals knowledge and IQ.</P>\n" +
                "        \n" +
                "        \n" +
                "        </div>\n" +
                "</body>\n" +
                "</html>\n";

        // loadData renders the markup string directly with the given mime type and encoding, with
        // no network fetch.
        webView.loadData(htmldata, mimetype, encoding);

    }

    /**
     * Builds a Retrofit client, shows a spinner and enqueues the assessment request. On Android,
     * Retrofit delivers the callbacks on the main thread, so they can update the views directly.
     */
    private void initialize() {

        Gson gson = new GsonBuilder().setLenient().create();
        // The scalars converter is registered before Gson, so a String response type gets the raw
        // body text, which the callback parses itself with org.json.
        retroApi = new Retrofit.Builder()
                .baseUrl(RetroApp.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(RetroApi.class);

        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait.......");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // The spinner stays up until one of the callback paths dismisses it.
        progress.show();


        retroApi.getaseestment(examid,myid).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                System.out.println("response"+response);
                try {
                    // A non-2xx reply skips parsing and only removes the spinner.
                    if (response.isSuccessful()) {
                        JSONObject jsonObj = new JSONObject(response.body());
                        // The body must be an object with a "res" array. A missing key or a
                        // non-JSON body throws JSONException, which the catch below handles.
                        JSONArray jsonArray = jsonObj.getJSONArray("res");
                        // Every element overwrites the same views and preference keys, so with
                        // several elements the last one wins. An empty array changes no view and
                        // writes no preference.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            txtexamname.setText(jsonObject.getString("exam_name"));
                            txtqty.setText(jsonObject.getString("questions"));
                            txtduration.setText(jsonObject.getString("duration"));
                            // The score view shows the pass score from the Intent, not a value
                            // from the reply.
                            txtexamscore.setText(passmark);

                         // getInt throws JSONException if record_found is absent or not numeric,
                         // which skips the rest of this element.
                         int recordfound=jsonObject.getInt("record_found");
                            SharedPreferences.Editor ed = getSharedPreferences("Vendor_Mangement", MODE_PRIVATE).edit();
                            // score is used only in the history text, where it is followed by a
                            // percent sign.
                            String percentage = jsonObject.getString("score");

                            ed.putString("sp_score", passmark);
                            ed.putString("sp_examid", examid);
                            ed.putString("sp_totalques", jsonObject.getString("questions"));
                            ed.putString("sp_examname", jsonObject.getString("exam_name"));

                         // A record_found of 1 means an earlier attempt exists: the attempt date
                         // and retake value are stored and the start button is hidden. Any other
                         // value, for example 0, keeps the button and asks the user to start.
                         if(recordfound==1){
                             String date=jsonObject.getString("take_date");
                             String retake=jsonObject.getString("retakeconv");

                            ed.putString("sp_date", date);
                             ed.putString("sp_retake",retake);
                             btnstart.setVisibility(View.GONE);
                             txthistory.setText("You attended this test on "+date+ " score was "+percentage+"%");
                         }else{
                             txthistory.setText("Please Start Test");
                         }
                         // commit writes synchronously, so the exam data is stored before the
                         // spinner is removed.
                         ed.commit();

                         progress.dismiss();

                        }
                    }
                    // Dismissing a dialog that is no longer showing has no effect. This call
                    // covers the unsuccessful reply and the empty array, where the dismiss inside
                    // the loop never runs.
                    progress.dismiss();
                } catch (JSONException e) {
                    // A parse failure keeps whatever the earlier elements already wrote to the
                    // views and still removes the spinner.
                    e.printStackTrace();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                // Network or conversion failures land here. The empty-string prefix turns a null
                // message into the text "null" instead of throwing.
                Toast.makeText(LiveTestDetails.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();

            }
        });
    }

    /**
     * Hands the test screen the duration and exam name as currently shown, plus the exam id and
     * terms. It then finishes this screen, so going back from the test does not return here.
     */
    public void start(View view){
        Intent i=new Intent(LiveTestDetails.this,LivTestActivity.class);
        i.putExtra("duration",txtduration.getText().toString());
        i.putExtra("examname",txtexamname.getText().toString());
        i.putExtra("examid",examid);
        i.putExtra("terms",terms);

        startActivity(i);
        finish();




    }


}
