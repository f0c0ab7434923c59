/*
 * Robolectric tests that drive the exam flow from the dashboard's Tests button through the exam
 * list, the exam info screen, the agreement and the timed test, to the result chart. Each test
 * signs in first, then builds activities and follows the intents each screen starts through next,
 * waiting on views that fill from the test server before it asserts. Results posted straight to
 * the server with OkHttp give an info screen a past attempt to show. Summary, confirmation and
 * result dialogs are read through ShadowDialog's latest dialog, so each check has to come right
 * after the tap that opens that dialog.
 */
package com.brilaro.etest.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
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
import org.robolectric.shadows.ShadowDialog;

public class ExamListTest extends AppTestBase {

    @Test
    public void testsButtonListsTheServersExams() throws Exception {
        // Every test in this class starts from a signed-in session, either here or inside
        // startExam, before any screen is built.
        signIn();
        Dashboard8 dashboard = Robolectric.buildActivity(Dashboard8.class).setup().get();
        tap(dashboard, "Tests");
        ExamListActivity list = next(dashboard, ExamListActivity.class);
        // The server holds two exams, so the adapter counts two rows. Each row reads as the exam
        // name followed by Open.
        assertEquals(2, ((ListView) list.findViewById(R.id.lstview)).getAdapter().getCount());
        assertEquals("Computer Basics\nOpen\n", texts(row(list, 0)));
        assertEquals("Management\nOpen\n", texts(row(list, 1)));
    }

    @Test
    public void examListAndInfoDropTheirSpinnersWhenTheServerAnswersWithAnErrorOrCannotBeReached() throws Exception {
        signIn();
        // The list and the info screen are each built once while the server answers not found and
        // once while it is down. waitForNoSpinner after each pair checks that both the error path
        // and the failure path hide their progress indicators.
        serverAnswersNotFound();
        Robolectric.buildActivity(ExamListActivity.class).setup();
        Robolectric.buildActivity(MbAActivity.class).setup();
        waitForNoSpinner();
        serverDown();
        Robolectric.buildActivity(ExamListActivity.class).setup();
        Robolectric.buildActivity(MbAActivity.class).setup();
        waitForNoSpinner();
    }

    @Test
    public void examInfoShowsTheExamAndLeadsBackOrOn() throws Exception {
        signIn();
        // A result for E2 is posted before the list is built, so the second row's info screen
        // shows a past attempt. close() releases the response because only the server-side effect
        // matters here.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl()
                + "mres.php?id=1&email=asha@example.com&percent=75&status=PASS&exam_name=Management&exam_id=E2").build()).execute().close();
        ExamListActivity list = Robolectric.buildActivity(ExamListActivity.class).setup().get();
        row(list, 1).performClick();
        final MbAActivity taken = next(list, MbAActivity.class);
        assertEquals("E2", taken.getIntent().getStringExtra("examid"));
        waitFor(() -> text(taken, R.id.txthistory).length() > 0);
        // The expected text has no spaces around the date or the score, so it must match the
        // screen exactly. The date is today's because the result posted above was just sent.
        assertEquals("You attend this exam on" + LocalDate.now() + "score was75", text(taken, R.id.txthistory).getText().toString());
        // With a past attempt the screen offers no Start button, only Go back, and Go back opens a
        // fresh exam list.
        assertNull(find(taken.getWindow().getDecorView(), "Start"));
        tap(taken, "Go back");

        list = next(taken, ExamListActivity.class);
        // For the first row the tap goes to its button8 instead of the whole row. Both paths open
        // MbAActivity, here with examid E1.
        row(list, 0).findViewById(R.id.button8).performClick();
        final MbAActivity info = next(list, MbAActivity.class);
        assertEquals("E1", info.getIntent().getStringExtra("examid"));
        waitFor(() -> text(info, R.id.txthistory).length() > 0);
        assertEquals("Please Start Exam", text(info, R.id.txthistory).getText().toString());
        // E1 has no attempt, so the info screen shows its question count of 2 and a duration of
        // 10.
        assertEquals("2", text(info, R.id.txtqty).getText().toString());
        assertEquals("10", text(info, R.id.textView4).getText().toString());
        // Without an attempt the buttons are the other way round: Start is shown and Go back is
        // absent.
        assertNull(find(info.getWindow().getDecorView(), "Go back"));
        tap(info, "Start");
        next(info, DataAgreement.class);
    }

    @Test
    public void examIsAnsweredReviewedAndSubmitted() throws Exception {
        // startExam leaves E1's test loaded, and the extras carry the exam id and the 10-minute
        // duration.
        TestActivity test = startExam();
        assertEquals("E1", test.getIntent().getStringExtra("subtopic"));
        assertEquals("10", test.getIntent().getStringExtra("duration"));
        ViewPager pager = (ViewPager) test.findViewById(R.id.pager);
        // Two questions give two pager pages. Tapping an option is expected to paint that option
        // green.
        assertEquals(2, pager.getAdapter().getCount());
        tap(pager, "Keyboard");
        assertTrue(green(find(pager, "Keyboard")));

        tap(test, "Summary");
        // The summary is the dialog opened by the tap just before, so the latest dialog is the
        // right one to read.
        Dialog summary = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) summary.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Cell 0 is green because question one has an answer, and cell 1 is not. Clicking cell 1
        // moves the pager to index 1 and dismisses the summary.
        assertTrue(green(grid.getAdapter().getView(0, null, grid)));
        assertFalse(green(grid.getAdapter().getView(1, null, grid)));
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(summary.isShowing());

        // Answering the second question and then pressing Submit asks for confirmation. OK opens
        // PlotResultGraph.
        tap(pager, "Computer Power Unit");
        tap(test, "Submit");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("Do you want to submit online exam?"));
        tap(ask.getWindow().getDecorView(), "OK");
        PlotResultGraph result = next(test, PlotResultGraph.class);
        StringBuilder pie = new StringBuilder();
        // Each pie entry is written as its label, its value cut to an int, and a semicolon. One
        // right and one wrong answer give the expected string, and 1 right out of 2 is the 50.0%
        // in the result dialog.
        for (PieEntry e : ((PieChart) result.findViewById(R.id.chart)).getData().getDataSet().getEntries()) {
            pie.append(e.getLabel()).append(' ').append((int) e.getValue()).append(';');
        }
        assertEquals("Right answer 1;Wrong answer 1;", pie.toString());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Congratulation You Are pass! Your Score is 50.0%"));
    }

    @Test
    public void timeOutAsksToSubmitTheExam() throws Exception {
        TestActivity test = startExam();
        tap((View) test.findViewById(R.id.pager), "Keyboard");
        // The duration extra is 10, so idling the main looper for 11 minutes runs past the timer.
        // That brings up the submit prompt with no tap at all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("Do you want to submit online exam?"));
        tap(ask.getWindow().getDecorView(), "OK");
        next(test, PlotResultGraph.class);
    }

    @Test
    public void backAsksThenSubmitsAndStoresTheRightCount() throws Exception {
        TestActivity test = startExam();
        ViewPager pager = (ViewPager) test.findViewById(R.id.pager);
        tap(pager, "Keyboard");
        tap(pager, "Computer Power Unit");
        // Back during the exam asks whether to exit. Confirming submits the exam in the same way
        // as the Submit button.
        test.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("Do you want to exit from online exam?"));
        tap(ask.getWindow().getDecorView(), "OK");
        PlotResultGraph result = next(test, PlotResultGraph.class);
        // The result is read from the "ets" database. A union all over exam4 and history returns
        // one row for each stored result. A count of 2 means each table stored the result once,
        // and each holds the right-answer count 1.
        Cursor c = result.openOrCreateDatabase("ets", 0, null)
                .rawQuery("select result from exam4 union all select result from history", null);
        assertEquals(2, c.getCount());
        while (c.moveToNext()) {
            assertEquals("1", c.getString(0));
        }
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Your Score is 50.0%"));
    }

    /** Signs in and goes from the exam list through E1's info and agreement into its loaded test. */
    private TestActivity startExam() throws Exception {
        // The info screen is considered loaded once its question count is filled, and only then is
        // Start tapped.
        signIn();
        ExamListActivity list = Robolectric.buildActivity(ExamListActivity.class).setup().get();
        row(list, 0).performClick();
        final MbAActivity info = next(list, MbAActivity.class);
        waitFor(() -> text(info, R.id.txtqty).length() > 0);
        tap(info, "Start");
        DataAgreement agreement = next(info, DataAgreement.class);
        tap(agreement, "I agree");
        TestActivity test = next(agreement, TestActivity.class);
        final View pager = test.findViewById(R.id.pager);
        // The wait ends when an option of the first question is present, so callers can tap
        // options straight away.
        waitFor(() -> find(pager, "Computer Power Unit") != null);
        return test;
    }

    /**
     * Waits for the list's adapter, then asks it for a new row view at position i with no recycled
     * view. Clicks therefore act on that built view, which is never the one drawn inside the list.
     */
    private static View row(ExamListActivity list, int i) throws Exception {
        final ListView view = (ListView) list.findViewById(R.id.lstview);
        waitFor(() -> view.getAdapter() != null);
        return view.getAdapter().getView(i, null, view);
    }

    /**
     * True only for a plain ColorDrawable whose colour is Color.GREEN. Any other drawable, or no
     * background at all, counts as not green.
     */
    private static boolean green(View v) {
        return v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getColor() == Color.GREEN;
    }
}
