/*
 * Robolectric tests for practice tests: the practice tab of Test8, the AddPracticeTest form,
 * PracticeTestDetails with its subject info dialog, PracticTestActivity and its timer, and the
 * result and review screens. A signed-in session is set up before each test. get reads the res
 * array of the server's JSON, so checks can compare what the app sent or had stored. The server
 * starts with two practice tests, P2 (Maths Drill, pass mark 60) and P1, each with two questions.
 * startTest opens details straight from an intent and starts the test. submit confirms through the
 * dialog and returns the result screen, and result joins that screen's pie values and dialog texts
 * into one string.
 */
package com.brilaro.etest.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilaro.fragment.TabsAdapter;
import com.brilaro.webClasses.RetroApp;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PracticeTest extends AppTestBase {

    @Before
    public void session() {
        signIn();
    }

    /**
     * Parses the whole body as a JSON object and returns its "res" array. A body without that key
     * throws and fails the test.
     */
    private JSONArray get(String path) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + path).build();
        return new org.json.JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getJSONArray("res");
    }

    private static ListView practiceTab(Test8 tests) throws Exception {
        ViewPager pager = tests.findViewById(R.id.viewpager);
        // Selects the second page, then waits until that fragment's view exists and its list has
        // an adapter.
        pager.setCurrentItem(1);
        Fragment tab = ((TabsAdapter) pager.getAdapter()).getItem(1);
        waitFor(() -> tab.getView() != null && ((ListView) tab.getView().findViewById(R.id.lstexam)).getAdapter() != null);
        return tab.getView().findViewById(R.id.lstexam);
    }

    /** Opens the details of a practice test as its row does, then starts it. */
    private static PracticTestActivity startTest(String examid) throws Exception {
        // Only examid is passed. Start is tapped once the question count has filled, and the wait
        // then holds until both question pages are built.
        Intent intent = new Intent().putExtra("examid", examid);
        PracticeTestDetails details = Robolectric.buildActivity(PracticeTestDetails.class, intent).setup().get();
        waitFor(() -> text(details, R.id.txtqty).length() > 0);
        tap(details, "Start");
        PracticTestActivity test = next(details, PracticTestActivity.class);
        ViewPager pager = test.findViewById(R.id.pager8);
        // Every practice test used here has two questions, so two children means all pages exist.
        waitFor(() -> pager.getChildCount() == 2);
        return test;
    }

    private static PlotResultGraphPracticTest submit(PracticTestActivity test) throws Exception {
        tap(test, "Submit");
        Dialog ask = ShadowDialog.getLatestDialog();
        // Checks the prompt text before pressing OK, so the wrong dialog fails the test here
        // rather than later.
        assertTrue(texts(ask.getWindow().getDecorView()).contains("Do You Want To Submit Your Test?"));
        tap(ask.getWindow().getDecorView(), "OK");
        return next(test, PlotResultGraphPracticTest.class);
    }

    private static String result(PlotResultGraphPracticTest plot) {
        StringBuilder s = new StringBuilder();
        for (PieEntry e : ((PieChart) plot.findViewById(R.id.chart)).getData().getDataSet().getEntries()) {
            // Pie values come first, each followed by a space. Then comes the text of every dialog
            // shown so far, in the order they were shown, so the string starts with the values and
            // the first dialog's text.
            s.append(e.getValue()).append(' ');
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            s.append(texts(d.getWindow().getDecorView()));
        }
        return s.toString();
    }

    private static int background(View view) {
        // Casts without a check, so a view whose background is not a ColorDrawable makes the test
        // throw.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void practiceTabListsTestsNewestFirstAndOnceWhenItsViewIsMadeAgain() throws Exception {
        Test8 tests = Robolectric.buildActivity(Test8.class).setup().get();
        Fragment tab = ((TabsAdapter) ((ViewPager) tests.findViewById(R.id.viewpager)).getAdapter()).getItem(1);
        practiceTab(tests);
        // Detaching and attaching the fragment rebuilds its view and reloads its list. The list
        // must still hold two rows, not four.
        tests.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        tests.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        ListView list = practiceTab(tests);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Maths Drill\n2026-11-25\n60%\n10\nStart\n", texts(list.getAdapter().getView(0, null, list)));
        assertEquals("Science Basics\n2026-11-20\n50%\n10\nStart\n", texts(list.getAdapter().getView(1, null, list)));
    }

    @Test
    public void addButtonOpensTheFormWhichSendsItAndLandsOnThePracticeListShowingTheNewTest() throws Exception {
        Test8 tests = Robolectric.buildActivity(Test8.class).setup().get();
        ((View) practiceTab(tests).getParent()).findViewById(R.id.fabaddpractice).performClick();
        AddPracticeTest form = next(tests, AddPracticeTest.class);
        assertTrue(tests.isFinishing());
        String[] values = {"Physics Quiz", "15", "70", "2026-12-10", "Science", "Read carefully"};
        int[] ids = {R.id.txtexam, R.id.txtduration, R.id.txtpassmark, R.id.txtdate, R.id.txtsubject, R.id.txtinstructions};
        // Fills the six form fields in the same order as the values array.
        for (int i = 0; i < ids.length; i++) {
            text(form, ids[i]).setText(values[i]);
        }
        tap(form, "Add");
        // The success toast comes after the server answers. The form then finishes and opens Test8
        // on page 1.
        waitFor(() -> "Practice test added".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isFinishing());
        Test8 shown = next(form, Test8.class);
        assertEquals(1, ((ViewPager) shown.findViewById(R.id.viewpager)).getCurrentItem());
        ListView list = practiceTab(shown);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Physics Quiz\n2026-12-10\n70%\n15\nStart\n", texts(list.getAdapter().getView(0, null, list)));
        // The server keeps the new test last, as its third entry with id P3, while the app shows
        // it at the top of the list.
        JSONArray mine = get("mpracticetest.php?user=asha@example.com");
        assertEquals(3, mine.length());
        assertEquals("Physics Quiz|P3|Science|70|15", mine.getJSONObject(2).getString("exam_name") + "|"
                + mine.getJSONObject(2).getString("exam_id") + "|" + mine.getJSONObject(2).getString("subject") + "|"
                + mine.getJSONObject(2).getString("passmark") + "|" + mine.getJSONObject(2).getString("duration"));
        // The server already has two questions under the new id P3.
        JSONArray questions = get("mques.php?id=P3");
        assertEquals(2, questions.length());
        assertEquals("What is the chemical symbol for water?", questions.getJSONObject(0).getString("question"));
    }

    @Test
    public void addPracticeTestFlagsEmptyFieldsAndRejectsAnUnknownSubject() throws Exception {
        AddPracticeTest form = Robolectric.buildActivity(AddPracticeTest.class).setup().get();
        int[] ids = {R.id.txtexam, R.id.txtduration, R.id.txtpassmark, R.id.txtdate, R.id.txtsubject, R.id.txtinstructions};
        for (int id : ids) {
            // Every field gets a value and the subject is a known one. Then the date is replaced
            // with spaces, which counts as empty.
            text(form, id).setText(id == R.id.txtsubject ? "Science" : "1");
        }
        text(form, R.id.txtdate).setText("  ");
        tap(form, "Add");
        // Only the date field gets the error, no dialog is shown, and nothing is sent.
        assertEquals("please enter a value", text(form, R.id.txtdate).getError().toString());
        assertNull(text(form, R.id.txtexam).getError());
        assertNull(ShadowDialog.getLatestDialog());

        text(form, R.id.txtdate).setText("2026-12-10");
        // A valid date with an unknown subject reaches the server and is refused. The form stays
        // open with a toast, and the server still lists only two tests.
        text(form, R.id.txtsubject).setText("History");
        tap(form, "Add");
        waitFor(() -> "Practice test not added".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals(2, get("mpracticetest.php?user=asha@example.com").length());
    }

    @Test
    public void practiceRowOpensDetailsThatShowSubjectInfoAndStart() throws Exception {
        Test8 tests = Robolectric.buildActivity(Test8.class).setup().get();
        ListView list = practiceTab(tests);
        // The first row is P2. Its details screen fills the name, question count, duration, pass
        // mark and prompt, and copies the pass mark, count and name into preferences.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnlivetest).performClick();
        PracticeTestDetails details = next(tests, PracticeTestDetails.class);
        assertEquals("P2", details.getIntent().getStringExtra("examid"));
        waitFor(() -> text(details, R.id.txtqty).length() > 0);
        assertEquals("Maths Drill|2|10|60|Please Start Exam", text(details, R.id.txtexamname).getText() + "|"
                + text(details, R.id.txtqty).getText() + "|" + text(details, R.id.txtduration).getText() + "|"
                + text(details, R.id.txtexamscore).getText() + "|" + text(details, R.id.txthistory).getText());
        assertEquals("60|2|Maths Drill", prefs.getString("sp_score", "") + "|" + prefs.getString("sp_totalques", "")
                + "|" + prefs.getString("sp_examname", ""));
        // The subject info dialog is read once its title view exists, and it names the test's
        // subject.
        tap(details, "Subject info");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtsubjecttitle) != null);
        assertEquals("Maths", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtsubjecttitle)).getText().toString());
        tap(details, "Start");
        next(details, PracticTestActivity.class);
    }

    @Test
    public void subjectInfoForAnUnknownSubjectIsNotAvailable() throws Exception {
        Intent intent = new Intent().putExtra("examid", "P1").putExtra("subject", "History");
        PracticeTestDetails details = Robolectric.buildActivity(PracticeTestDetails.class, intent).setup().get();
        tap(details, "Subject info");
        // A subject with no information on the server gives a toast instead of a dialog.
        waitFor(() -> "Subject Information is not Available".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void testTabsAndDetailsDropTheirSpinnersAndSayWhyWhenTheServerAnswersWithAnErrorOrCannotBeReached() throws Exception {
        Intent intent = new Intent().putExtra("examid", "P1").putExtra("subject", "Maths");
        // With the server answering not found, the tab list, the details screen and subject info
        // each have to drop their spinner and show the toast. The reset between steps makes each
        // showedToast check see only its own step.
        serverAnswersNotFound();
        Robolectric.buildActivity(Test8.class).setup();
        waitForNoSpinner();
        assertTrue(ShadowToast.showedToast("Not Found"));
        ShadowToast.reset();
        PracticeTestDetails details = Robolectric.buildActivity(PracticeTestDetails.class, intent).setup().get();
        waitForNoSpinner();
        assertTrue(ShadowToast.showedToast("Not Found"));
        ShadowToast.reset();
        tap(details, "Subject info");
        waitForNoSpinner();
        assertTrue(ShadowToast.showedToast("Not Found"));
        // With the server down, the same three steps only have to drop their spinners.
        serverDown();
        Robolectric.buildActivity(Test8.class).setup();
        details = Robolectric.buildActivity(PracticeTestDetails.class, intent).setup().get();
        waitForNoSpinner();
        tap(details, "Subject info");
        waitForNoSpinner();
    }

    @Test
    public void practiceTestKeepsTheLastTappedOptionAndSubmitOpensTheResult() throws Exception {
        PracticTestActivity test = startTest("P2");
        View root = test.getWindow().getDecorView();
        // 56 and 54 are both options of question 1 and 9 belongs to question 2. Only the last tap
        // on a question stays green, so 54 is green and 56 goes back to transparent.
        tap(test, "56");
        tap(test, "54");
        tap(test, "9");
        assertEquals(Color.GREEN, background(find(root, "54")));
        assertEquals(Color.TRANSPARENT, background(find(root, "56")));
        test.onBackPressed();
        assertEquals("Back button is disable during test", ShadowToast.getTextOfLatestToast());
        assertFalse(test.isFinishing());
        submit(test);
        // Submitting stores a row in the local history table: the account, the test id, then the
        // two values shown in the expected string.
        Cursor history = RuntimeEnvironment.getApplication().openOrCreateDatabase("ets", 0, null)
                .rawQuery("select * from history", null);
        assertTrue(history.moveToNext());
        assertEquals("asha@example.com|P2|4|1", history.getString(0) + "|" + history.getString(1) + "|"
                + history.getString(2) + "|" + history.getString(3));
    }

    @Test
    public void practiceTestThatIsNotFoundOrFailsToLoadLeavesNoSpinner() throws Exception {
        Intent intent = new Intent().putExtra("examid", "P2").putExtra("duration", "10").putExtra("examname", "Maths Drill");
        serverAnswersNotFound();
        Robolectric.buildActivity(PracticTestActivity.class, intent).setup();
        waitForNoSpinner();
        serverDown();
        Robolectric.buildActivity(PracticTestActivity.class, intent).setup();
        waitForNoSpinner();
    }

    @Test
    public void timeOutSubmitsThePracticeTest() throws Exception {
        PracticTestActivity test = startTest("P2");
        tap(test, "56");
        // One right answer (7 × 8 = 56) with the second question blank is 1 of 2, or 50%. That is
        // below P2's pass mark of 60, and the timer submits without asking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        PlotResultGraphPracticTest plot = next(test, PlotResultGraphPracticTest.class);
        assertTrue(result(plot).contains("OOPs You Are Fail! Your Score is 50.0%"));
    }

    @Test
    public void resultBelowThePassMarkFailsIsUploadedAndOpensReview() throws Exception {
        PracticTestActivity test = startTest("P2");
        // 56 is right and 8 is wrong, since the square root of 81 is 9, so the pie reads "1.0
        // 1.0". A Please Wait dialog opens before the 50.0% fail dialog. The upload is waited for
        // until the server's history holds one row with count 1.
        tap(test, "56");
        tap(test, "8");
        PlotResultGraphPracticTest plot = submit(test);
        assertTrue(result(plot).startsWith("1.0 1.0 Please Wait"));
        assertTrue(result(plot).contains("OOPs You Are Fail! Your Score is 50.0%"));
        waitFor(() -> get("mpracticetesthistory.php?user=1").length() == 1);
        org.json.JSONObject row = get("mpracticetesthistory.php?user=1").getJSONObject(0);
        assertEquals("Maths Drill|P2|50.0|FAIL|1", row.getString("exam_name") + "|" + row.getString("exam_id") + "|"
                + row.getString("score") + "|" + row.getString("status") + "|" + row.getString("count"));
        tap(plot, "Review");
        assertEquals("P2", next(plot, ResultReview.class).getIntent().getStringExtra("topic"));
    }

    @Test
    public void resultUploadThatIsNotFoundOrFailsLeavesNoSpinner() throws Exception {
        PracticTestActivity test = startTest("P2");
        serverAnswersNotFound();
        submit(test);
        waitForNoSpinner();
        RetroApp.BASE_URL = server.baseUrl();
        // Each case needs a loaded test, so the second one is started with the client aimed at the
        // test server and only then is the server taken down.
        test = startTest("P2");
        serverDown();
        submit(test);
        waitForNoSpinner();
    }

    @Test
    public void resultAtThePassMarkPassesWithUnansweredQuestionsCountedWrong() throws Exception {
        PracticTestActivity test = startTest("P1");
        // P1 with H2O right and the other question blank: the pie shows no wrong answers, and 1 of
        // 2 is 50.0%. That equals the pass mark of 50, so the attempt passes. The expected dialog
        // text has no space after "Pass!".
        tap(test, "H2O");
        PlotResultGraphPracticTest plot = submit(test);
        assertTrue(result(plot).startsWith("1.0 0.0 Please Wait"));
        assertTrue(result(plot).contains("Congratulation You Are Pass!Your Score is 50.0%"));
        waitFor(() -> get("mpracticetesthistory.php?user=1").length() == 1);
        assertEquals("PASS", get("mpracticetesthistory.php?user=1").getJSONObject(0).getString("status"));
    }

    @Test
    public void reviewShowsChosenAndRightAnswersAndReturnsToDashboard() throws Exception {
        PracticTestActivity test = startTest("P2");
        tap(test, "56");
        tap(test, "8");
        PlotResultGraphPracticTest plot = submit(test);
        tap(plot, "Review");
        ResultReview review = next(plot, ResultReview.class);
        View root = review.getWindow().getDecorView();
        // Each question's text view sits in the same parent as its option and answer views. The
        // right row shows 56 twice, both green. The wrong row shows the chosen 8 in red and the
        // right answer 9 in green.
        waitFor(() -> find(root, "2. What is the square root of 81?") != null);
        View right = (View) find(root, "1. What is 7 multiplied by 8?").getParent();
        View wrong = (View) find(root, "2. What is the square root of 81?").getParent();
        assertEquals("56|56|8|9", text(right, R.id.txtoption1) + "|" + text(right, R.id.txtans) + "|"
                + text(wrong, R.id.txtoption1) + "|" + text(wrong, R.id.txtans));
        assertEquals(Color.GREEN, background(right.findViewById(R.id.txtoption1)));
        assertEquals(Color.GREEN, background(right.findViewById(R.id.txtans)));
        assertEquals(Color.RED, background(wrong.findViewById(R.id.txtoption1)));
        assertEquals(Color.GREEN, background(wrong.findViewById(R.id.txtans)));
        // Done returns to Dashboard8. A review built with no extras also goes to Dashboard8 on
        // back.
        tap(review, "Done");
        next(review, Dashboard8.class);
        ResultReview again = Robolectric.buildActivity(ResultReview.class).setup().get();
        again.onBackPressed();
        next(again, Dashboard8.class);
    }

    @Test
    public void reviewClockStopsWhenTheReviewIsClosed() throws Exception {
        ActivityController<ResultReview> controller = Robolectric.buildActivity(ResultReview.class).setup();
        TextView clock = controller.get().findViewById(R.id.txttimer);
        controller.get().onBackPressed();
        // After the activity is destroyed, the clock is cleared and the looper idled for five
        // seconds. An empty clock afterwards shows nothing kept ticking.
        controller.pause().stop().destroy();
        clock.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("", clock.getText().toString());
    }

    /**
     * Returns a view's text as a string. When an activity is passed, the base class's method
     * applies instead, and callers read its result through getText().
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
