/*
 * Robolectric tests for live tests: the list on Test8, the LiveTestDetails screen, the paged
 * LivTestActivity with its summary, back rule and timer, and the result chart with its review
 * upload. The first live test, L1, has four questions and negative marking on. The second row has
 * negative marking off, and a row's button writes its flag into the SP_terms preference before
 * details open. startTest goes through the list, details and Start, and waits until every pager
 * page exists, so options on any page can be tapped by their text. Scores are checked from the pie
 * values and the result dialog, and uploads are checked through server endpoints read by http.
 */
package com.brilaro.etest.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import java.time.Duration;
import java.time.LocalDate;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LiveTestTest extends AppTestBase {

    @Test
    public void dashboardListsLiveTestsAndRowStoresNegativeMarkingFlag() throws Exception {
        signIn();
        Dashboard8 dash = Robolectric.buildActivity(Dashboard8.class).setup().get();
        tap(dash, "Live and practice tests");
        Test8 tests = next(dash, Test8.class);
        ListView list = liveList(tests);
        assertEquals(2, list.getAdapter().getCount());
        String row = texts(list.getAdapter().getView(0, null, list));
        // A row holds the test name and the 50% pass mark, and ends with the duration 10 and a
        // Start button.
        assertTrue(row, row.contains("General Knowledge\n") && row.contains("50%\n") && row.endsWith("10\nStart\n"));
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("Aptitude\n"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.btnlivetest).performClick();
        LiveTestDetails details = next(tests, LiveTestDetails.class);
        // Clicking the first row stores 1 in SP_terms. Clicking the second row overwrites it with
        // 0, so the preference always holds the flag of the last row clicked.
        assertEquals(1, prefs.getInt("SP_terms", -1));
        assertEquals("L1", details.getIntent().getStringExtra("examid"));
        assertEquals("50", details.getIntent().getStringExtra("passscore"));

        list.getAdapter().getView(1, null, list).findViewById(R.id.btnlivetest).performClick();
        assertEquals("L2", next(tests, LiveTestDetails.class).getIntent().getStringExtra("examid"));
        assertEquals(0, prefs.getInt("SP_terms", -1));
    }

    @Test
    public void detailsOfferStartUntilTheUserHasAResult() throws Exception {
        signIn();
        LiveTestDetails details = details();
        assertEquals("General Knowledge", text(details, R.id.txtexamname).getText().toString());
        assertEquals("4", text(details, R.id.txtqty).getText().toString());
        assertEquals("10", text(details, R.id.txtduration).getText().toString());
        assertEquals("Please Start Test", text(details, R.id.txthistory).getText().toString());
        tap(details, "Start");
        LivTestActivity test = next(details, LivTestActivity.class);
        assertEquals("10", test.getIntent().getStringExtra("duration"));
        assertEquals("General Knowledge", test.getIntent().getStringExtra("examname"));
        assertEquals("L1", test.getIntent().getStringExtra("examid"));

        // Once a result for L1 is on the server, a rebuilt details screen hides Start and shows
        // the attempt with its score.
        http("mres.php?id=1&exam_id=L1&percent=68.75&status=PASS");
        details = details();
        assertEquals(View.GONE, details.findViewById(R.id.btnstart).getVisibility());
        assertEquals("You attended this test on " + LocalDate.now() + " score was 68.75%",
                text(details, R.id.txthistory).getText().toString());
    }

    @Test
    public void testThatIsNotFoundOrFailsToLoadLeavesNoSpinner() throws Exception {
        signIn();
        // The same intent is used for both builds: one while the server answers not found, one
        // while it is down.
        Intent intent = new Intent().putExtra("examid", "L1").putExtra("duration", "10").putExtra("examname", "General Knowledge");
        serverAnswersNotFound();
        Robolectric.buildActivity(LivTestActivity.class, intent).setup();
        waitForNoSpinner();
        serverDown();
        Robolectric.buildActivity(LivTestActivity.class, intent).setup();
        waitForNoSpinner();
    }

    @Test
    public void testPagesSummaryAndBackRuleThenLastChosenAnswerIsScored() throws Exception {
        LivTestActivity test = startTest(0);
        ViewPager pager = (ViewPager) test.findViewById(R.id.pager8);
        assertEquals(4, pager.getAdapter().getCount());
        // Both options belong to question 1, and New Delhi, the later tap, is the answer that
        // counts. Next and Back move the pager one page each way.
        tap(test, "Mumbai");
        tap(test, "New Delhi");
        tap(test, "Next");
        assertEquals(1, pager.getCurrentItem());
        tap(test, "Back");
        assertEquals(0, pager.getCurrentItem());

        tap(test, "Summary");
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.gridview);
        assertEquals(4, grid.getAdapter().getCount());
        // Cell 0 is green because question 1 has an answer. Cell 2, labelled 3, has none, and
        // clicking it moves the pager to index 2 and closes the dialog.
        assertEquals(Color.GREEN, ((ColorDrawable) grid.getAdapter().getView(0, null, grid).getBackground()).getColor());
        View third = grid.getAdapter().getView(2, null, grid);
        assertEquals("3", texts(third).trim());
        assertFalse(third.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) third.getBackground()).getColor() == Color.GREEN);
        third.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertFalse(dialog.isShowing());

        // Back only shows a toast during a test and does not finish the activity.
        test.onBackPressed();
        assertEquals("Back button is disable during test", ShadowToast.getTextOfLatestToast());
        assertFalse(test.isFinishing());

        PlotResultGraph graph = submit(test);
        // One right and nothing marked wrong: 1 of 4 is 25.0%, below the pass score of 50, so the
        // result is a fail.
        assertEquals("1.0 0.0", pie(graph));
        assertTrue(dialogText().contains("OOPs You Are Fail! Your Score is 25.0%"));
    }

    @Test
    public void negativeMarkingTakesAQuarterPerWrongAnswerAndReviewUploadsResult() throws Exception {
        LivTestActivity test = startTest(0);
        // One option per question gives three right and one wrong. With a quarter off per wrong
        // answer that is 3 − 0.25 = 2.75 of 4, or 68.75%, which passes.
        for (String option : new String[] {"New Delhi", "Pacific", "Seven", "Venus"}) {
            tap(test, option);
        }
        PlotResultGraph graph = submit(test);
        assertEquals("3.0 1.0", pie(graph));
        assertTrue(dialogText().contains("Congratulation You Are pass! Your Score is 68.75%"));

        // Review opens Dashboard8 with topic L1 and uploads the result. mactiveexam then returns
        // JSON with L1's id, the 68.75 score and the PASS status.
        tap(graph, "Review");
        assertEquals("L1", next(graph, Dashboard8.class).getIntent().getStringExtra("topic"));
        String active = http("mactiveexam.php?user=1");
        assertTrue(active, active.contains("\"exam_id\":\"L1\"") && active.contains("\"score\":\"68.75\"")
                && active.contains("\"status\":\"PASS\""));
    }

    @Test
    public void reviewUploadThatIsNotFoundOrFailsLeavesNoSpinner() throws Exception {
        PlotResultGraph graph = submit(startTest(0));
        // Review is tapped twice on the same result screen: first while the server answers not
        // found, then while it is down.
        serverAnswersNotFound();
        tap(graph, "Review");
        waitForNoSpinner();
        serverDown();
        tap(graph, "Review");
        waitForNoSpinner();
    }

    @Test
    public void timeOutSubmitsByItselfAfterACancelledSubmitAndWithoutNegativeMarkingThePassMarkPasses() throws Exception {
        LivTestActivity test = startTest(1);
        tap(test, "30");
        tap(test, "24");
        // Cancelling the submit prompt keeps the test running, so the timer still fires. Six
        // minutes of idling is expected to pass this test's duration, and the time-over toast
        // comes before the result opens.
        tap(test, "Submit");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancel");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals("Your Test Time is  over.", ShadowToast.getTextOfLatestToast());
        PlotResultGraph graph = next(test, PlotResultGraph.class);
        // One right and one wrong give 50.0% with nothing taken off for the wrong answer, because
        // this row's SP_terms flag is 0.
        assertEquals("1.0 1.0", pie(graph));
        assertTrue(dialogText().contains("Congratulation You Are pass! Your Score is 50.0%"));
    }

    @Test
    public void aTestThatIsLeftNoLongerTimesOut() throws Exception {
        signIn();
        Intent intent = new Intent().putExtra("examid", "L1").putExtra("duration", "10").putExtra("examname", "General Knowledge");
        ActivityController<LivTestActivity> controller = Robolectric.buildActivity(LivTestActivity.class, intent).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager8);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        // The activity is destroyed before its 10-minute timer ends. Eleven idle minutes must then
        // start no result screen.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }

    private static ListView liveList(Test8 tests) throws Exception {
        // The list is looked up inside the wait itself, because the view may not exist yet when
        // the wait begins.
        waitFor(() -> {
            ListView list = (ListView) tests.findViewById(R.id.lstexam);
            return list != null && list.getAdapter() != null;
        });
        return (ListView) tests.findViewById(R.id.lstexam);
    }

    private static LiveTestDetails details() throws Exception {
        // Only the examid and passscore extras are given, the two extras a row's button is shown
        // to pass.
        Intent intent = new Intent()
                .putExtra("examid", "L1").putExtra("passscore", "50");
        LiveTestDetails details = Robolectric.buildActivity(LiveTestDetails.class, intent).setup().get();
        waitFor(() -> text(details, R.id.txthistory).length() > 0);
        return details;
    }

    /** Opens the live test of that row from the tests screen, through its details page. */
    private LivTestActivity startTest(int row) throws Exception {
        signIn();
        Test8 tests = Robolectric.buildActivity(Test8.class).setup().get();
        ListView list = liveList(tests);
        list.getAdapter().getView(row, null, list).findViewById(R.id.btnlivetest).performClick();
        LiveTestDetails details = next(tests, LiveTestDetails.class);
        waitFor(() -> text(details, R.id.txthistory).length() > 0);
        tap(details, "Start");
        LivTestActivity test = next(details, LivTestActivity.class);
        ViewPager pager = (ViewPager) test.findViewById(R.id.pager8);
        // The child count must match the page count, so the wait ends only when every question
        // page is built, not just the ones next to the current page.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == pager.getAdapter().getCount());
        return test;
    }

    private static PlotResultGraph submit(LivTestActivity test) throws Exception {
        // Confirms with OK in the dialog that Submit opens, then returns the result screen it
        // starts.
        tap(test, "Submit");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        return next(test, PlotResultGraph.class);
    }

    private static String pie(PlotResultGraph graph) {
        StringBuilder values = new StringBuilder();
        for (PieEntry entry : ((PieChart) graph.findViewById(R.id.chart)).getData().getDataSet().getEntries()) {
            // Values are joined by single spaces in float form, right answers first, so for
            // example 3 right and 1 wrong read "3.0 1.0".
            values.append(values.length() > 0 ? " " : "").append(entry.getValue());
        }
        return values.toString();
    }

    private static String dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private String http(String path) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + path).build();
        // Sends a GET and returns the raw response body as a string for substring checks.
        return new OkHttpClient().newCall(request).execute().body().string();
    }
}
