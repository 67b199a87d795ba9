/*
 * Robolectric tests walk the first-run path. The splash leads to WelcomeActivity, where choosing a
 * feeding button stores the static WelcomeActivity.howFeed and starts the child form for a result
 * without a childId. Each row of that form opens ChildDetailEditActivity for a result. Robolectric
 * never returns results by itself, so every result is handed back through
 * AppTestSupport.receiveResult. Saving the child and passing the form's result to Welcome finishes
 * it and starts the tab activity. Cancelling the form instead leaves Welcome open and stores no
 * child.
 */
package com.galrania.babyjournal.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.galrania.babyjournal.AppTestSupport;
import com.galrania.babyjournal.R;
import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.data.DataController;
import com.galrania.babyjournal.data.model.Child;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** A new install says how the baby is fed, adds the first child and reaches the tabs. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.resetStatics();
        // howFeed is static, so it is cleared here to keep one test's choice from being seen by
        // another.
        WelcomeActivity.howFeed = "";
    }

    /** Taps a row of the child form, saves its editor unchanged or with {@code text}, and hands the result back. */
    private static void editRow(ChildDetailActivity detail, int row, String text) {
        AppTestSupport.tapRow(detail, R.id.childDetailTableView, row);
        // The editor is built from the exact intent the form launched, so it edits the row that
        // was tapped.
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        ChildDetailEditActivity editor = Robolectric.buildActivity(ChildDetailEditActivity.class, edit.intent).setup().get();
        // A null text leaves the editor's preset value in place, such as the birthday editor's
        // offer of today.
        if (text != null) {
            ((EditText) editor.findViewById(R.id.editTextDetail)).setText(text);
        }
        editor.findViewById(R.id.childDetailEditButtonEnter).performClick();
        // The editor's result is delivered to the form by hand, since no real activity stack
        // exists in the test.
        AppTestSupport.receiveResult(detail, edit.intent, editor);
    }

    @Test
    public void newInstallGoesThroughWelcomeToTheTabs() throws Exception {
        AppTestSupport.setRegistrationState(1);
        WelcomeActivity welcome = (WelcomeActivity) AppTestSupport.afterSplash();

        welcome.findViewById(R.id.welcome_breastfeed).performClick();
        assertEquals("breastfeed", WelcomeActivity.howFeed);
        ShadowActivity.IntentForResult childForm = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(ChildDetailActivity.class.getName(), childForm.intent.getComponent().getClassName());
        // Without a childId extra, the form creates a new child rather than editing a stored one.
        assertFalse("a new child", childForm.intent.hasExtra("childId"));

        ChildDetailActivity detail = Robolectric.buildActivity(ChildDetailActivity.class, childForm.intent).setup().get();
        editRow(detail, 0, "Ada");
        editRow(detail, 2, null); // the birthday editor offers today
        detail.findViewById(R.id.newChildSaveButton).performClick();
        assertTrue(detail.isFinishing());
        // Only once the form's result reaches Welcome does Welcome finish and move on.
        AppTestSupport.receiveResult(welcome, childForm.intent, detail);

        assertTrue(welcome.isFinishing());
        // startNext builds whatever Welcome started last, which must be the tab activity.
        Activity next = AppTestSupport.startNext(welcome);
        assertTrue(next instanceof BabyJournalTabActivity);
        List<Child> children = new DataController(welcome).getChildren();
        assertEquals(1, children.size());
        assertEquals("Ada", children.get(0).getFirstname());
        // The feeding choice made on the first screen survives the whole child-form round trip.
        assertEquals("breastfeed", WelcomeActivity.howFeed);
    }

    @Test
    public void leavingTheChildFormKeepsWelcomeOpen() throws Exception {
        WelcomeActivity welcome = (WelcomeActivity) AppTestSupport.afterSplash();
        welcome.findViewById(R.id.welcome_bottle).performClick();
        assertEquals("bottle", WelcomeActivity.howFeed);
        ShadowActivity.IntentForResult childForm = shadowOf(welcome).getNextStartedActivityForResult();

        // A cancelled result with no data stands for the user backing out of the child form.
        shadowOf(welcome).receiveResult(childForm.intent, Activity.RESULT_CANCELED, null);

        assertFalse(welcome.isFinishing());
        // Robolectric keeps for-result starts and plain starts in separate queues. Taking the
        // for-result entry above leaves the child form at the head of this queue, and it must be
        // what Welcome started.
        assertEquals("nothing after the child form", ChildDetailActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, new DataController(welcome).getChildren().size());
    }
}
