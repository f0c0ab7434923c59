/*
 * Shows the details and rules page for one practice exam and lets the user either start it or view
 * the subject's description. onCreate reads the exam id and subject from the launching intent and
 * the stored user id from the "Vendor_Mangement" preferences. initialize then requests the user's
 * record for that exam, fills the labels, and writes the score, exam id, question count, exam name
 * and any earlier attempt data back to the same preferences. start hands the displayed duration
 * and name plus the exam id to PracticTestActivity, and subjectinfo fetches the subject
 * description and shows it in a dialog, with a spinner in the shared progress field covering each
 * request.
 */
package com.brilaro.etest.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.yarolegovich.lovelydialog.LovelyCustomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class PracticeTestDetails extends AppCompatActivity {

    TextView txtexamname, txtexamdate, txtexamscore, txtduration, txtqty, txthistory;
    RetroApi retroApi;
    ProgressDialog progress;
    String myid;
    Button btnstart;
    /**
     * Set from the launching intent's "examid" and "subject" extras; either is null if that extra
     * was not supplied.
     */
    String examid, subjectname;
    /**
     * Assigned only in initializesubjectInfo, where it holds the WebView inside the latest subject
     * dialog.
     */
    WebView webView;
    /**
     * Holds the most recently shown subject dialog.
     */
    Dialog dialog;
    LinearLayout main;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_test_details);
        main = (LinearLayout)findViewById(R.id.main);
        txtexamname = (TextView) findViewById(R.id.txtexamname);
        txtexamdate = (TextView) findViewById(R.id.txtexamdate);
        txtexamscore = (TextView) findViewById(R.id.txtexamscore);
        txtduration = (TextView) findViewById(R.id.txtduration);
        txtqty = (TextView) findViewById(R.id.txtqty);
        txthistory = (TextView) findViewById(R.id.txthistory);
        btnstart = (Button) findViewById(R.id.btnstart);

        // Both extras and myid must be read before initialize runs, because the request built
        // there sends examid and myid.
        examid = getIntent().getStringExtra("examid");
        subjectname = getIntent().getStringExtra("subject");

        final SharedPreferences sp = getSharedPreferences("Vendor_Mangement", Context.MODE_PRIVATE);
        // Falls back to an empty string when no id was stored, and that empty string is still sent
        // as the user id.
        myid = sp.getString("sp_id", "");
        initialize();

        // This local hides the webView field; the rules page uses a WebView from the main layout,
        // separate from the one in the subject dialog.
        WebView webView = (WebView)findViewById(R.id.webview);
        String summary = "\n" +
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
                "must be kept confidential. Only \'candidate id\' is suggested to share.</P>\n" +
                "<P STYLE=\"margin-bottom: 0.14in\">8. Your any claim or loss that\n" +
                "results directly or indirectly from any unauthorized use or misuse of\n" +
                "your online test details are solely Candidate responsibility.</P>\n" +
                "<P STYLE=\"margin-bottom: 0.14in\">9. The Organization reserves the\n" +
                "right to cancel, terminate, modify or (temporarily) suspend this test\n" +
                "if there a breach of contract by any of the Organizer\u00E2\u20AC\u2122s contractual\n" +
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
        // loadData takes the markup directly, so the rules text is fixed in code rather than
        // fetched from the server.
        webView.loadData(summary, "text/html", "UTF-8");

    }

    private void initialize() {
        // The scalar converter is registered first and Retrofit asks converter factories in order,
        // so these Call<String> bodies arrive as raw strings; lenient Gson only applies to
        // non-String types.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        retroApi = new Retrofit.Builder()
                .baseUrl(RetroApp.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(RetroApi.class);

        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait.......");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner is shown before the request and dismissed once it ends, on every path.
        progress.show();
        // Retrofit on Android delivers onResponse or onFailure on the main thread, so the callback
        // can update views directly.
        retroApi.getPracticceaseestment(examid, myid).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                System.out.println("response" + response);
                try {
                    if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body());
                        JSONArray jsonArray = jsonObject.getJSONArray("res");
                        // Each element overwrites the same labels and preference keys, so with
                        // several entries the last one's values remain; an empty array leaves the
                        // labels unchanged and writes nothing.
                        for (int j = 0; j < jsonArray.length(); j++) {

                            final JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                            txtexamname.setText(jsonObject1.getString("exam_name"));
                            txtqty.setText(jsonObject1.getString("questions"));
                            txtduration.setText(jsonObject1.getString("duration"));
                            txtexamscore.setText(jsonObject1.getString("score"));
                            // getInt throws JSONException if record_found is missing or not
                            // numeric; labels already set in this pass stay, nothing of this entry
                            // is committed, and the catch closes the spinner.
                            int recordfound = jsonObject1.getInt("record_found");
                            SharedPreferences sp = getSharedPreferences("Vendor_Mangement", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("sp_score", jsonObject1.getString("score"));
                            edit.putString("sp_examid", examid);
                            edit.putString("sp_totalques", jsonObject1.getString("questions"));
                            edit.putString("sp_examname", jsonObject1.getString("exam_name"));
                            // A value of 1 marks an earlier attempt whose take date and retake
                            // value are saved; any other value prompts the user to start and
                            // leaves any earlier sp_date and sp_retake entries as they were.
                            if (recordfound == 1) {
                                String takedate = jsonObject1.getString("take_date");
                                String retakeconv = jsonObject1.getString("retakeconv");
                                edit.putString("sp_date", takedate);
                                edit.putString("sp_retake", retakeconv);
                            } else {
                                txthistory.setText("Please Start Exam");
                            }


                            // commit writes synchronously before returning, so the stored values
                            // are in place once this entry's iteration ends.
                            edit.commit();
                            progress.dismiss();
                        }
                    } else {
                        // A non-success HTTP status shows the server's reason phrase, e.g. "Not
                        // Found" for 404, and leaves the labels as laid out.
                        Toast.makeText(PracticeTestDetails.this, "" + response.message(), Toast.LENGTH_SHORT).show();
                    }
                    progress.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(PracticeTestDetails.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        });
    }


    /**
     * Public with a View parameter so it can act as a layout onClick handler. Duration and name
     * come from the labels, so they carry the server values only once the response has arrived;
     * otherwise the layout's own text is sent.
     */
    public void start(View view) {
        Intent intent = new Intent(PracticeTestDetails.this, PracticTestActivity.class);
        intent.putExtra("duration", txtduration.getText().toString());
        intent.putExtra("examname", txtexamname.getText().toString());
        intent.putExtra("examid", examid);
        startActivity(intent);
        // finish removes this screen, so leaving the test does not return to the details page.
        finish();
    }

    public void subjectinfo(View view) {
        initializesubjectInfo();

    }

    private void initializesubjectInfo() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // Every tap builds a fresh client and a new ProgressDialog, replacing the fields set by
        // initialize.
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
        retroApi.getSubjectInfo(subjectname).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                System.out.println("response" + response);
                try {
                    if (response.isSuccessful()) {
                        JSONObject jsonObject = new JSONObject(response.body());
                        JSONArray jsonArray = jsonObject.getJSONArray("res");
                        // An empty "res" array shows no dialog and only closes the spinner.
                        for (int j = 0; j < jsonArray.length(); j++) {

                            final JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                            // The dialog title is the subject name from the intent, not a value
                            // from the response.
                            String name = subjectname;
                            String des = jsonObject1.getString("subject_description");
                            // A new dialog is shown per array element, so several entries stack
                            // dialogs and the dialog field keeps only the last.
                            dialog = new LovelyCustomDialog(PracticeTestDetails.this)
                                    .setView(R.layout.subjectinfo)
                                    .setTopColorRes(R.color.colorPrimary)
                                    .show();

                            TextView txtsubjecttitle=(TextView) dialog.findViewById(R.id.txtsubjecttitle);
                            webView = (WebView)dialog.findViewById(R.id.web);
                            txtsubjecttitle.setText(name);
                            // The description is rendered as HTML markup inside the dialog's
                            // WebView.
                            webView.loadData(des, "text/html", "UTF-8");
                            progress.dismiss();
                        }
                    } else {
                        Toast.makeText(PracticeTestDetails.this, "" + response.message(), Toast.LENGTH_SHORT).show();
                    }
                    progress.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing "res" or "subject_description" key lands here, and the user is
                    // told that no subject information is available.
                    Toast.makeText(PracticeTestDetails.this, "Subject Information is not Available", Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(PracticeTestDetails.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        });

    }
}
