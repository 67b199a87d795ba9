/*
 * Robolectric tests of the Advice tab. Each test starts from reset app state with one stored child
 * and the activity currently shown inside tab 3. It then taps a topic row or a button and checks
 * the intent that gets started. The three arrays are parallel and indexed by table row: the raw
 * article expected in the "fileID" extra, the title string, and the website URL. openTopic builds
 * the detail screen from the very intent the tab started, so the detail screen receives exactly
 * what the tab asked for.
 */
package com.galrania.babyjournal.activity.advice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Date;
import java.util.Scanner;

/** The Advice tab's articles, their websites and the sponsor's site. */
@RunWith(RobolectricTestRunner.class)
public class AdviceJobsTest {

    /**
     * Position matters: index i must be the article behind table row i, and TITLES and URLS follow
     * the same order.
     */
    private static final int[] FILES = {R.raw.feeding, R.raw.sleeping, R.raw.diapers, R.raw.milestones,
            R.raw.mom_tips, R.raw.dad_tips};
    private static final int[] TITLES = {R.string.advice_feeding, R.string.advice_sleeping,
            R.string.advice_diapers, R.string.advice_milestone, R.string.advice_momtips, R.string.advice_dadtips};
    private static final int[] URLS = {R.string.advice_feeding_url, R.string.advice_sleeping_url,
            R.string.advice_diapers_url, R.string.advice_milestones_url, R.string.advice_mom_tips_url,
            R.string.advice_dad_tips_url};

    private Activity advice;

    @Before
    public void setUp() {
        // Cleared before the child is stored, so static state left by an earlier test cannot
        // change what this one sees.
        AppTestSupport.resetStatics();
        AppTestSupport.storeChild("Emma", new Date());
        // The tab host's local activity manager holds the activity shown inside the tab; its views
        // are the ones the tests tap.
        advice = AppTestSupport.openTab(3).getLocalActivityManager().getCurrentActivity();
    }

    private static String raw(int id) {
        InputStream in = AppTestSupport.context().getResources().openRawResource(id);
        // The "\\A" delimiter matches only at the start of input, so next() returns the whole
        // resource as one token. An empty resource has no token, which is why hasNext() picks ""
        // instead.
        Scanner scanner = new Scanner(in).useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    /** Taps a topic row and opens the article it asks for. */
    private AdviceDetailActivity openTopic(int row) {
        AppTestSupport.tapRow(advice, R.id.adviceTableView, row);
        // The tap is expected to start exactly one activity. This returns that intent and removes
        // it from the shadow's queue.
        Intent intent = shadowOf(advice).getNextStartedActivity();
        // The default of 0 makes a missing extra fail the check.
        assertEquals(FILES[row], intent.getIntExtra("fileID", 0));
        // setup() runs create, start and resume, so the title and web view are filled before the
        // assertions read them.
        return Robolectric.buildActivity(AdviceDetailActivity.class, intent).setup().get();
    }

    @Test
    public void eachTopicShowsItsArticle() {
        String head = raw(R.raw.advice_head);
        String foot = raw(R.raw.advice_foot);
        for (int row = 0; row < FILES.length; row++) {
            AdviceDetailActivity detail = openTopic(row);
            assertEquals(advice.getString(TITLES[row]), AppTestSupport.text(detail, R.id.title));
            WebView page = (WebView) detail.findViewById(R.id.webview);
            // The page must be the head, the article and the foot joined in that order, with
            // nothing between them, and passed through loadDataWithBaseURL.
            assertEquals(head + raw(FILES[row]) + foot, shadowOf(page).getLastLoadDataWithBaseURL().data);
        }
    }

    @Test
    public void eachArticleLinksToItsWebsite() {
        for (int row = 0; row < FILES.length; row++) {
            AdviceDetailActivity detail = openTopic(row);
            detail.findViewById(R.id.websitebutton).performClick();
            // The website button is expected to start a plain ACTION_VIEW intent whose data is the
            // row's URL string.
            Intent view = shadowOf(detail).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(advice.getString(URLS[row]), view.getDataString());
        }
    }

    @Test
    public void sponsorButtonOpensTheSponsorSite() {
        // This button sits on the tab screen itself, so the intent is read from the tab's activity
        // rather than a detail screen.
        advice.findViewById(R.id.advice_visitSimilac_btn).performClick();
        Intent view = shadowOf(advice).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(advice.getString(R.string.visit_link), view.getDataString());
    }
}
