/*
 * Robolectric tests for the history screens: the three tabs of History8 reached from the
 * dashboard, the Pricing8 package list, and the History and Pricing activities. Before each test a
 * signed-in session is set up, and post sends results to the test server with OkHttp so the tabs
 * have rows to show. historyTab opens one tab and waits for its fragment view, list waits for an
 * exact row count, and row joins a row's texts for comparison. Dates in rows are compared against
 * TODAY.
 */
package com.brilaro.etest.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.brilaro.fragment.TabsAdapter;

import java.time.LocalDate;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HistoryTest extends AppTestBase {
    /**
     * Read once when the class loads. Every row posted during a test is expected to show this
     * date.
     */
    static final String TODAY = LocalDate.now().toString();

    @Before
    public void session() {
        signIn();
    }

    /**
     * Sends the result fields as query parameters and fails the test at once unless the server
     * answers 200. That way a later list check never runs against a row that was not stored.
     */
    private void post(String endpoint, String exam, String percent, String status) throws Exception {
        String url = server.baseUrl() + endpoint + "?id=1&email=asha@example.com&exam_name=" + exam + "&percent=" + percent
                + "&status=" + status;
        assertEquals(200, new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().code());
    }

    /** Opens History8 from the dashboard's bottom navigation and shows the given tab. */
    private static Fragment historyTab(int index) throws Exception {
        // Index 0 is the exam history tab, 1 the practice history tab and 2 the payment tab, as
        // the tests below use them.
        Dashboard8 dashboard = Robolectric.buildActivity(Dashboard8.class).setup().get();
        dashboard.findViewById(R.id.navigation_history).performClick();
        History8 history = next(dashboard, History8.class);
        ViewPager pager = history.findViewById(R.id.viewpager);
        pager.setCurrentItem(index, false);
        // The fragment comes from the adapter's getItem, and the wait is on its view, which exists
        // only once the pager has built that page.
        Fragment tab = ((TabsAdapter) pager.getAdapter()).getItem(index);
        waitFor(() -> tab.getView() != null);
        return tab;
    }

    private static ListView list(View root, int id, int rows) throws Exception {
        ListView list = root.findViewById(id);
        // The wait needs both an adapter and the exact row count, so it keeps going while a list
        // is still loading or still short of rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /**
     * Builds the row with no recycled view and returns its texts joined with newlines.
     */
    private static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void examHistoryListsNewestFirstWithCertificateOnlyOnPass() throws Exception {
        // The pass is posted before the fail, and newest first puts the FAIL row on top. Only the
        // PASS row ends with a Download button.
        post("mres.php", "Computer Basics", "75", "PASS");
        post("mres.php", "Management", "20", "FAIL");
        Fragment tab = historyTab(0);
        ListView list = list(tab.getView(), R.id.lstexam, 2);
        assertEquals("Management\n" + TODAY + "\n20%\nFAIL\n", row(list, 0));
        View pass = list.getAdapter().getView(1, null, list);
        assertEquals("Computer Basics\n" + TODAY + "\n75%\nPASS\nDownload\n", texts(pass));
        // Download starts an ACTION_VIEW intent. That intent is read from the activity's queue of
        // started activities, and its URL must carry the result id and the PASS status.
        pass.findViewById(R.id.btndownload).performClick();
        Intent browser = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().contains("eid=1&status=PASS"));
    }

    @Test
    public void examHistoryIsNotRepeatedWhenItsTabIsShownAgain() throws Exception {
        post("mres.php", "Management", "20", "FAIL");
        Fragment exams = historyTab(0);
        list(exams.getView(), R.id.lstexam, 1);
        ViewPager pager = exams.getActivity().findViewById(R.id.viewpager);
        // Page 2 is two steps away from page 0, and the wait confirms that tab 0's view has been
        // dropped. Coming back then rebuilds the view and reloads the list, which must still hold
        // one row and not two.
        pager.setCurrentItem(2, false);
        waitFor(() -> exams.getView() == null);
        pager.setCurrentItem(0, false);
        waitFor(() -> exams.getView() != null);
        ListView list = exams.getView().findViewById(R.id.lstexam);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void historyTabsDropTheirSpinnersAndSayWhyWhenTheServerAnswersWithAnErrorOrCannotBeReached() throws Exception {
        // The payment tab is loaded once while the server answers not found and once while it is
        // down. Only the error answer is expected to show the server's "Not Found" message as a
        // toast.
        serverAnswersNotFound();
        historyTab(2);
        waitForNoSpinner();
        assertTrue(ShadowToast.showedToast("Not Found"));
        serverDown();
        historyTab(2);
        waitForNoSpinner();
    }

    @Test
    public void practiceHistoryListsStatusScoreAndAttempts() throws Exception {
        // Two attempts at the same practice test give two rows in posting order, the 40% attempt
        // first. Both rows show the attempt count 2.
        post("mpracticres.php", "Science Basics", "40", "FAIL");
        post("mpracticres.php", "Science Basics", "100", "PASS");
        ListView list = list(historyTab(1).getView(), R.id.lstexam, 2);
        assertEquals("Science Basics\n" + TODAY + "\n40%\n2\nFAIL\n", row(list, 0));
        assertEquals("Science Basics\n" + TODAY + "\n100%\n2\nPASS\n", row(list, 1));
    }

    @Test
    public void paymentTabShowsThePurchaseAndOpensPricing() throws Exception {
        // One posted exam result counts as one used test: 10 total minus 1 used leaves 9
        // remaining.
        post("mres.php", "Management", "20", "FAIL");
        Fragment payment = historyTab(2);
        View tab = payment.getView();
        waitFor(() -> texts(tab).contains("Basic"));
        assertEquals("Package\nBasic\nAmount\n499\nTotal tests\n10\nUsed tests\n1\nRemaining tests\n9\n"
                + "Purchase date\n2026-11-01\nExpiry date\n2026-12-31\n", texts(tab));
        // The add-payment button opens Pricing8.
        tab.findViewById(R.id.fabaddpayment).performClick();
        next(payment.getActivity(), Pricing8.class);
    }

    @Test
    public void pricingListsThePackages() throws Exception {
        Pricing8 pricing = Robolectric.buildActivity(Pricing8.class).setup().get();
        ListView list = list(pricing.getWindow().getDecorView(), R.id.lstitem, 2);
        // Each package row reads as its name followed by three numbers, exactly as the server
        // lists them.
        assertEquals("Basic\n10\n30\n499\n", row(list, 0));
        assertEquals("Pro\n30\n90\n999\n", row(list, 1));
    }

    @Test
    public void localHistoryListsOnlyTheSignedInUsersResults() throws Exception {
        // The history table is created directly in the app's "ets" database, with three rows, one
        // of them for another account. Only the signed-in account's two rows appear, in insertion
        // order, each prefixed with the expected labels.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("ets", 0, null);
        db.execSQL("create table history (mobilenum text,topic text,totalmark text,result text)");
        db.execSQL("insert into history values ('asha@example.com','P2','4','1'),('bob@example.com','P1','4','2'),"
                + "('asha@example.com','P1','4','2')");
        History history = Robolectric.buildActivity(History.class).setup().get();
        ListView list = list(history.getWindow().getDecorView(), R.id.lstview, 2);
        assertEquals("P2\nMark obtain:-1\nTotal mark:-4\n", row(list, 0));
        assertEquals("P1\nMark obtain:-2\nTotal mark:-4\n", row(list, 1));
    }

    @Test
    public void pricingPageShows() {
        Pricing pricing = Robolectric.buildActivity(Pricing.class).setup().get();
        // The content view of Pricing holds just its title text.
        assertEquals("Pricing\n", texts(pricing.findViewById(android.R.id.content)));
    }
}
