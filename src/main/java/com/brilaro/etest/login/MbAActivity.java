/*
 * Shows the details of one exam before it is started. onCreate reads the exam id and a title from
 * the intent and the user id from preferences, then initialize asks the server for the assessment.
 * For each "res" element the screen shows the question count and duration, and the score, exam id,
 * question total and exam name are saved to preferences, where PlotResultGraph later reads them.
 * If the server reports an earlier attempt, the take date and retake value are also saved, and the
 * start button is swapped for the go-back button. next passes the exam id and shown duration to
 * DataAgreement, and close returns to ExamListActivity.
 */
package com.brilaro.etest.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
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
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class MbAActivity extends AppCompatActivity {
    RetroApi retroApi;
    ProgressDialog progress;
    /**
     * Holds the intent's "subtopic" extra for the title; initialize later overwrites it with the
     * user id after the title has already been set.
     */
    String subtopic;
    Button button7,btngo;
    TextView txtqty,txtdurations,txthistory,txtscore,txttitle;
    /**
     * myid comes from the stored sp_id and examid from the intent; both are sent in the assessment
     * request.
     */
    String myid,examid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mb_a);
        subtopic = getIntent().getStringExtra("subtopic");
        button7=(Button)findViewById(R.id.button7);
        btngo=(Button)findViewById(R.id.btngoback);
        examid = getIntent().getStringExtra("examid");
        SharedPreferences sharedPreferences=getSharedPreferences("Vendor_Mangement",MODE_PRIVATE);
        myid=sharedPreferences.getString("sp_id","");
        txtqty=(TextView)findViewById(R.id.txtqty);
        txtscore=(TextView) findViewById(R.id.txtscore);
        txttitle=(TextView) findViewById(R.id.txttitle);
        txttitle.setText(subtopic);
        txtdurations=(TextView) findViewById(R.id.textView4);
        txthistory=(TextView)findViewById(R.id.txthistory);
        initialize();
    }

    /**
     * Returns to the exam list and finishes this screen, so back does not return here.
     */
    public void close(View view) {
        startActivity(new Intent(this,ExamListActivity.class));
        finish();
    }

    /**
     * Sends the exam id under the key "subtopic", together with the duration text. Before the
     * server reply arrives, that text is whatever the layout holds.
     */
    public void next(View view) {
        Intent intent=new Intent(this,DataAgreement.class);
        intent.putExtra("subtopic",examid);
        intent.putExtra("duration",""+txtdurations.getText().toString());
        startActivity(intent);
        finish();
    }
    private void initialize() {

        Gson gson = new GsonBuilder()
                .setLenient() // Lenient JSON
                .create();
        // No custom OkHttpClient is set here, so the client's default timeouts apply, unlike the
        // 60-second ones in MainActivity.
        Retrofit retrofit = new Retrofit.Builder()

                .baseUrl(RetroApp.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        retroApi=retrofit.create(RetroApi.class);
        progress=new ProgressDialog(this);

        progress.setMessage("Please Wait.......");

        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        SharedPreferences sharedPreferences=getSharedPreferences("Vendor_Mangement",MODE_PRIVATE);
        subtopic=sharedPreferences.getString("sp_id","");

        progress.show();


        // Requires examid from the intent and myid from onCreate, so onCreate must run before
        // this.
        retroApi.getaseestment(examid,myid).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                System.out.println("response"+response);
                try {

                    if (response.isSuccessful()){
                        JSONObject obj=new JSONObject(response.body());
                        JSONArray jsonArray=obj.getJSONArray("res");
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObjectElement = jsonArray.getJSONObject(i);

                            // Each element overwrites the same views and preference keys, so with
                            // several elements the last one decides what is shown and stored.
                            txtqty.setText(jsonObjectElement.getString("questions"));
                            txtdurations.setText(jsonObjectElement.getString("duration"));
                            int status=jsonObjectElement.getInt("record_found");

                            SharedPreferences sharedPreferences = getSharedPreferences("Vendor_Mangement", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            String score= jsonObjectElement.getString("score");
                            // PlotResultGraph parses this value as the pass mark: a percentage
                            // below it counts as FAIL, and an equal or higher one as PASS.
                            editor.putString("sp_score",jsonObjectElement.getString("score"));
                            // The exam id, total question count and exam name are saved for
                            // PlotResultGraph, which uses them to compute and upload the result.
                            editor.putString("sp_examid",examid);
                            editor.putString("sp_totalques",jsonObjectElement.getString("questions"));
                            editor.putString("sp_examname",jsonObjectElement.getString("exam_name"));


                            // exam already taken: show the earlier attempt instead of the start button
                            if(status==1){
                                String date= jsonObjectElement.getString("take_date");
                                String retake= jsonObjectElement.getString("retakeconv");
                                // The take date and retake value are only written when an earlier
                                // attempt exists; otherwise older values under these keys stay in
                                // place.
                                editor.putString("sp_date",date);
                                editor.putString("sp_retake",retake);
                                button7.setVisibility(View.GONE);
                                btngo.setVisibility(View.VISIBLE);
                                txthistory.setText("You attend this exam on"+date+"score was"+score);
                            }else {
                                txthistory.setText("Please Start Exam");
                            }

                            // One commit per element covers both branches, so the history keys and
                            // the common keys are written together.
                            editor.commit();


                            progress.dismiss();
                        }

                    }
                    // Also closes the spinner when the array is empty or the reply is non-2xx; in
                    // those cases the screen stays open with its layout defaults.
                    progress.dismiss();
                }
                catch (JSONException e){
                    e.printStackTrace();
                    progress.dismiss();}

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The ""+ turns a null failure message into the text "null" instead of passing
                // null to makeText.
                Toast.makeText(MbAActivity.this, ""+t.getMessage(), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        });
    }

}
