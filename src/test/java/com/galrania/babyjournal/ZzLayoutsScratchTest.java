package com.galrania.babyjournal;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galrania.babyjournal.activity.BabyJournalTabActivity;
import com.galrania.babyjournal.activity.journal.JournalsActivityGroup;
import com.galrania.babyjournal.activity.trends.TrendsActivityGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ZzLayoutsScratchTest {
    StringBuilder fails = new StringBuilder();

    void shot(Activity host, String name) throws Exception {
        AppTestSupport.idle(1500);
        View root = host.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/lay/scr/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }

    void open(ActivityGroup g, BabyJournalTabActivity tabs, String cls) {
        try {
            Intent i = new Intent(g, Class.forName(cls));
            View v = g.getLocalActivityManager().startActivity(cls, i).getDecorView();
            if (g instanceof JournalsActivityGroup) ((JournalsActivityGroup) g).replaceView(v); else ((TrendsActivityGroup) g).replaceView(v);
            shot(tabs, cls.substring(cls.lastIndexOf('.') + 1));
        } catch (Throwable t) { fails.append(cls).append(": ").append(t).append('\n'); t.printStackTrace(); }
    }

    @Test
    public void screens() throws Exception {
        AppTestSupport.resetStatics();
        AppTestSupport.storeChild("Emma", new Date(System.currentTimeMillis() - 90L * 24 * 3600 * 1000));
        AppTestSupport.setRegistrationState(1);
        BabyJournalTabActivity tabs = AppTestSupport.openTabs();
        String[] tabNames = {"tab0", "tab1", "tab2", "tab3", "tab4"};
        for (int t = 0; t < 5; t++) {
            try { BabyJournalTabActivity.tabHost.setCurrentTab(t); shot(tabs, tabNames[t]); }
            catch (Throwable e) { fails.append("tab" + t + ": " + e + "\n"); e.printStackTrace(); }
        }
        BabyJournalTabActivity.tabHost.setCurrentTab(1);
        String p = "com.galrania.babyjournal.activity.journal.";
        for (String c : new String[]{"BreastfeedingJournalActivity", "PumpingJournalActivity", "BottleFeedingJournalActivity", "SleepingJournalActivity", "DiaperJournalActivity", "GrowthJournalActivity", "ManualEntriesActivity", "ManageAllActivity", "NotesEntriesActivity"})
            open(JournalsActivityGroup.group, tabs, p + c);
        BabyJournalTabActivity.tabHost.setCurrentTab(2);
        p = "com.galrania.babyjournal.activity.trends.";
        for (String c : new String[]{"BottleFeedingTrendsActivity", "BreastFeedingTrendsActivity", "PumpingTrendsActivity", "SleepingTrendsActivity", "DiaperChangeTrendsActivity", "GrowthTrendsActivity", "ManageAllEntriesTrendsActivity", "TrendsManageAllMainActivity",
                "TrendsBreastFeedManualEntryActivity", "TrendsDiaperChangeManualEntryActivity", "TrendsSleepingManualEntryActivity", "TrendsGrowthManualEntryActivity", "TrendsProjectionsActivity", "TrendsNotesActivity", "TrendsDateTimePickerActivity"})
            open(TrendsActivityGroup.trends_group, tabs, p + c);
        for (String c : new String[]{"activity.trends.TrendsDiaperChangeMoreActivity", "activity.trends.TrendsBottleFeedingMoreActivity", "activity.profile.ChildDetailActivity", "activity.RegistrationActivity", "activity.advice.AdviceDetailActivity", "activity.trends.TrendsGraphViewLandscapActivity"}) {
            try {
                Activity a = Robolectric.buildActivity(Class.forName("com.galrania.babyjournal." + c).asSubclass(Activity.class), new Intent().putExtra("screen_id", 4)).setup().get();
                shot(a, c.substring(c.lastIndexOf('.') + 1));
            } catch (Throwable t) { fails.append(c).append(": ").append(t).append('\n'); t.printStackTrace(); }
        }
        System.out.println("FAILS:\n" + fails);
    }
}
