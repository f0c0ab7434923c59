/*
 * Declares the exam backend's HTTP endpoints as a Retrofit service interface. Each method returns
 * a Call<String> that sends one POST to a path resolved against the base URL and yields the raw
 * response body as text. Because every result is a String, the Retrofit instance needs a converter
 * that produces String bodies, and callers parse that text themselves. Only three methods are
 * form-encoded and carry a login or password value in the request body; every other argument
 * travels in the URL query string.
 */
package com.brilaro.webClasses;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RetroApi {

    @FormUrlEncoded
    @POST("mlogin8.php/")
    Call<String> getValidUser(@Query("user") String user, @Field("login") String  login);

    /**
     * Only the password goes into the form body; mobile, email and both name parts are appended to
     * the URL as query values.
     */
    @FormUrlEncoded
    @POST("mreg.php/")
    Call<String> getReg(@Query("mobile") String mobile, @Query("email") String  email,
                        @Field("password") String  password, @Query("fname") String fname, @Query("lname") String lname);

    /**
     * No request body is sent, only the JSON content type header, and a null user is left out of
     * the URL entirely.
     */
    @Headers("Content-Type: application/json")
    @POST("mprofile.php/")
    Call<String> getProfile(@Query("user") String user);

    @Headers("Content-Type: application/json")
    @POST("mlivetest.php/")
    Call<String> getLiveTest(@Query("user") String user);

    @Headers("Content-Type: application/json")
    @POST("mpracticetest.php/")
    Call<String> getPracticeTest(@Query("user") String user);

    @Headers("Content-Type: application/json")
    @POST("mpracticetesthistory.php/")
    Call<String> getPracticeTestHistory(@Query("user") String user);

    @Headers("Content-Type: application/json")
    @POST("mpaymenthistory.php/")
    Call<String> getPaymentHistory(@Query("user") String user);

    @Headers("Content-Type: application/json")
    @POST("mactiveexam.php/")
    Call<String> getActiveExam(@Query("user") String user);

    @Headers("Content-Type: application/json")
    @POST("mnotice.php/")
    Call<String> getNotice(@Query("user") String user);

    /**
     * The first argument is sent under the query name exam4, whatever its Java name says.
     */
    @Headers("Content-Type: application/json")
    @POST("maddquesbank.php/")
    Call<String> getAddquesbank(@Query("exam4") String user,@Query("subject") String subject,@Query("quesno") String quesno);

    @Headers("Content-Type: application/json")
    @POST("maddpractice.php/")
    Call<String> getAddPracticeTest(@Query("exam") String exam,
                                    @Query("duration") String duration,
                                    @Query("passmark") String passmark,
                                    @Query("date") String date,
                                    @Query("subject") String subject,
                                    @Query("instructions") String instructions,
                                    @Query("email") String email);

    @Headers("Content-Type: application/json")
    @POST("mgetquesbank.php/")
    Call<String> getquesbank(@Query("q") String user);

    @Headers("Content-Type: application/json")
    @POST("msubject.php/")
    Call<String> getSubject();

    @Headers("Content-Type: application/json")
    @POST("msubjectinfo.php/")
    Call<String> getSubjectInfo(@Query("id") String id);

    @Headers("Content-Type: application/json")
    @POST("mexam.php/")
    Call<String> getexam(@Query("id") String id);

    @Headers("Content-Type: application/json")
    @POST("mcat.php/")
    Call<String> getAllcat();

    @Headers("Content-Type: application/json")
    @POST("msubtopic.php/")
    Call<String> getAllsutopic(@Query("topic") String topic);

    @Headers("Content-Type: application/json")
    @POST("maseestment.php/")
    Call<String> getaseestment(@Query("id") String id,@Query("myid") String myid);

    /**
     * Takes the same id and myid pair as getaseestment but posts to the practice script.
     */
    @Headers("Content-Type: application/json")
    @POST("mpraticeaseestment.php/")
    Call<String> getPracticceaseestment(@Query("id") String id,@Query("myid") String myid);

    @Headers("Content-Type: application/json")
    @POST("mques.php/")
    Call<String> getAllExam(@Query("id") String id);

    @Headers("Content-Type: application/json")
    @POST("mpackage.php/")
    Call<String> getPackage();

    /**
     * All ten result values are query strings, so numbers such as percent or score must already be
     * text; getPracticres takes the identical list for practice results.
     */
    @Headers("Content-Type: application/json")
    @POST("mres.php/")
    Call<String> getres(@Query("id") String id,@Query("email") String email,
                        @Query("percent") String percent,@Query("status") String status,
                        @Query("exam_name") String exam_name,@Query("exam_id") String exam_id,
                        @Query("studentname") String studentname,@Query("score") String score,
                        @Query("nextretake") String nextretake,@Query("dcv") String dcv);



    @Headers("Content-Type: application/json")
    @POST("mpracticres.php/")
    Call<String> getPracticres(@Query("id") String id,@Query("email") String email,
                               @Query("percent") String percent,@Query("status") String status,
                               @Query("exam_name") String exam_name,@Query("exam_id") String exam_id,
                               @Query("studentname") String studentname,@Query("score") String score,
                               @Query("nextretake") String nextretake,@Query("dcv") String dcv);

    /**
     * pass1 travels in the form body, while id and email stay in the query string.
     */
    @FormUrlEncoded
    @POST("mnew_pw.php/")
    Call<String> getchangepass(@Query("id") String id,@Field("pass1") String pass1,
                               @Query("email") String email);

    /**
     * Retrofit turns the int type into its decimal text, so 3 becomes type=3.
     */
    @Headers("Content-Type: application/json")
    @POST("msuccess.php/")
    Call<String> getSuccess(@Query("email") String email,@Query("price") String price,
                            @Query("type") int type,@Query("duration") String duration,
                            @Query("exam") String exam);

    @Headers("Content-Type: application/json")
    @POST("mresetauth.php/")
    Call<String> getRecoverPass(@Query("user") String user);

    @Headers("Content-Type: application/json")
    @POST("mtermsandcondition.php/")
    Call<String> getTermsAndCondition();

    @Headers("Content-Type: application/json")
    @POST("mdetails.php/")
    Call<String> getDetails(@Query("email") String email,@Query("user_id") String user_id);

}
