/*
 * Robolectric tests that drive DataController against a real SQLite database. Journal entries of
 * every type and a child each go through save, read, update and delete. Two further tests write a
 * version 1 database file by hand, so the controller's next call has to upgrade it. Entries are
 * compared through fields(), which flattens each entry into one string, and fill() writes one of
 * two value sets, so an update shows up as a changed string. addChild assumes the store holds no
 * child beforehand.
 */
package com.galrania.babyjournal.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrania.babyjournal.data.model.BottleFeedingEntry;
import com.galrania.babyjournal.data.model.BreastfeedEntry;
import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.DiaperEntry;
import com.galrania.babyjournal.data.model.GrowthEntry;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.data.model.PumpingEntry;
import com.galrania.babyjournal.data.model.SleepEntry;
import com.galrania.babyjournal.utils.ColorConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DataControllerTest {

    /**
     * The controller is built on this test's application, so its database lives in that
     * application's database folder, where version1Database also writes its file.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final DataController dc = new DataController(app);

    /**
     * Returns the child as read back from the controller rather than the object passed in, so
     * callers get whatever id the store assigned. get(0) is only the new child when no other child
     * was stored before.
     */
    private Child addChild() {
        Child child = new Child();
        child.setFirstname("Emma");
        child.setLastname("Stone");
        child.setGender(Child.Gender.FEMALE);
        child.setBirthDate(date(2024, 0, 31, 0));
        child.setProfiletime(date(2024, 1, 2, 0));
        child.setPhoto("/photos/a.jpg");
        dc.addChild(child);
        return dc.getChildren().get(0);
    }

    /**
     * Month is zero based and the time is always 08:30 local. For example, date(2024, 0, 31, 0) is
     * 31 January 2024 08:30:00, and the second argument sets the seconds.
     */
    private static Date date(int year, int month, int day, int second) {
        return new GregorianCalendar(year, month, day, 8, 30, second).getTime();
    }

    /** Sets every field of the entry to one of two sets of values; v 1 or 2. */
    private static void fill(JournalEntry e, int v) {
        // flag is true only for v == 2, so every boolean field differs between the two value sets,
        // as the start day (March 15 or 16) and the seconds do.
        boolean flag = v == 2;
        e.setStartTime(date(2024, 2, 14 + v, v));
        e.setDuration(60 * v);
        e.setPaused(flag);
        e.setNote("note " + v);
        // The final else casts to GrowthEntry, so any other entry type passed in would throw
        // ClassCastException.
        if (e instanceof BreastfeedEntry) {
            ((BreastfeedEntry) e).setStartSide(flag ? "right" : "left");
            ((BreastfeedEntry) e).setDidFeedOnBothSides(flag);
        } else if (e instanceof BottleFeedingEntry) {
            ((BottleFeedingEntry) e).setFormulaStartAmount(100 + v);
            ((BottleFeedingEntry) e).setFormulaStopAmount(10 * v);
        } else if (e instanceof PumpingEntry) {
            ((PumpingEntry) e).setStartAmountPumped(5 * v);
            ((PumpingEntry) e).setEndAmountPumped(90.5 + v);
        } else if (e instanceof SleepEntry) {
            ((SleepEntry) e).setIsDaytimeSleepType(!flag);
            ((SleepEntry) e).setDidLayDownWhileAwake(flag);
        } else if (e instanceof DiaperEntry) {
            ((DiaperEntry) e).setDiaperDidLeak(flag);
            ((DiaperEntry) e).setTypeNumber(v);
            ((DiaperEntry) e).setColorId(flag ? ColorConstant.DIAPER_COLOR_BLACK : 0);
            ((DiaperEntry) e).setConsistency(flag ? "loose" : "hard");
        } else {
            ((GrowthEntry) e).setWeight(4 + v);
            ((GrowthEntry) e).setLength(50 + v);
            ((GrowthEntry) e).setHeadCircumference(35 + v);
        }
    }

    /**
     * Builds one string so that a mismatch in assertEquals shows which field differs. The start
     * time is written as epoch milliseconds, so the comparison is exact to the millisecond.
     */
    private static String fields(JournalEntry e) {
        String s = e.getClass().getSimpleName() + " " + e.getStartTime().getTime() + " "
                + e.getDuration() + " " + e.isPaused() + " " + e.getNote();
        if (e instanceof BreastfeedEntry) {
            BreastfeedEntry b = (BreastfeedEntry) e;
            return s + " " + b.getStartSide() + " " + b.getDidFeedOnBothSides();
        } else if (e instanceof BottleFeedingEntry) {
            BottleFeedingEntry b = (BottleFeedingEntry) e;
            return s + " " + b.getFormulaStartAmount() + " " + b.getFormulaStopAmount();
        } else if (e instanceof PumpingEntry) {
            PumpingEntry p = (PumpingEntry) e;
            return s + " " + p.getStartAmountPumped() + " " + p.getEndAmountPumped();
        } else if (e instanceof SleepEntry) {
            SleepEntry z = (SleepEntry) e;
            return s + " " + z.getIsDaytimeSleepType() + " " + z.getDidLayDownWhileAwake();
        } else if (e instanceof DiaperEntry) {
            DiaperEntry d = (DiaperEntry) e;
            return s + " " + d.getDiaperDidLeak() + " " + d.getTypeNumber() + " " + d.getColorId()
                    + " " + d.getConsistency();
        }
        // Same type dispatch as fill(): anything not matched above is cast to GrowthEntry.
        GrowthEntry g = (GrowthEntry) e;
        return s + " " + g.getWeight() + " " + g.getLength() + " " + g.getHeadCircumference();
    }

    @Test
    public void eachEntryTypeIsSavedReadUpdatedAndDeleted() {
        Child child = addChild();
        JournalEntry[] entries = {new BreastfeedEntry(child), new BottleFeedingEntry(child),
                new PumpingEntry(child), new SleepEntry(child), new DiaperEntry(child), new GrowthEntry(child)};
        // Each type runs the full cycle in turn: insert, read by id, update, list by type, delete.
        for (JournalEntry entry : entries) {
            fill(entry, 1);
            dc.saveJournalEntry(entry);
            // saveJournalEntry writes the new id back into the object it was given, which this
            // checks.
            assertTrue(entry.getId() > 0);

            JournalEntry read = dc.getJournalEntry(entry.getId());
            assertEquals(fields(entry), fields(read));
            assertEquals(child.getId(), read.getChildId());

            // The entry read back is compared only by child id above. The child object is attached
            // before saving again, as the constructors did for the new entries.
            read.setChild(child);
            fill(read, 2);
            dc.saveJournalEntry(read);
            ArrayList<JournalEntry> stored = dc.getJournalEntries(child, entry.getJournalType());
            // Exactly one stored row shows that saving an entry that already has an id updated it
            // rather than inserting a second row.
            assertEquals(1, stored.size());
            assertEquals(fields(read), fields(stored.get(0)));
            // Guards against a trivial pass: the second value set must really differ from the
            // first.
            assertNotEquals(fields(entry), fields(read));

            dc.deleteJournalEntry(stored.get(0));
            assertTrue(dc.getJournalEntries(child, entry.getJournalType()).isEmpty());
            // Looking up a deleted id returns null rather than throwing.
            assertNull(dc.getJournalEntry(entry.getId()));
        }
    }

    @Test
    public void childWithPhotoIsAddedReadUpdatedAndDeleted() {
        Child child = addChild();
        assertEquals(1, dc.getChildren().size());
        // The four running entry ids read back as -1 on a child that never set them. describe
        // lists them in the order breastfeed, pumping, bottle feeding, sleep.
        assertEquals("Emma Stone FEMALE /photos/a.jpg -1 -1 -1 -1", describe(child));
        assertEquals(date(2024, 0, 31, 0), child.getBirthDate());
        assertEquals(date(2024, 1, 2, 0), child.getProfiletime());

        child.setFirstname("Emily");
        child.setGender(Child.Gender.MALE);
        child.setPhoto("/photos/b.jpg");
        child.setRunningSleepEntryID(7);
        child.setRunningBreastfeedEntryID(3);
        dc.updateChild(child);
        Child read = dc.getChild(child.getId());
        // 3 lands in the breastfeed slot and 7 in the sleep slot; the unset pumping and bottle ids
        // stay -1.
        assertEquals("Emily Stone MALE /photos/b.jpg 3 -1 -1 7", describe(read));
        assertEquals(child.getGuid(), read.getGuid());

        dc.deleteChild(read);
        assertTrue(dc.getChildren().isEmpty());
    }

    private static String describe(Child c) {
        return c.getFirstname() + " " + c.getLastname() + " " + c.getGender() + " " + c.getPhoto() + " "
                + c.getRunningBreastfeedEntryID() + " " + c.getRunningPumpingEntryID() + " "
                + c.getRunningBottleFeedingEntryID() + " " + c.getRunningSleepEntryID();
    }

    /** Writes a version 1 database with one child and a sleep entry at each start. */
    private File version1Database(String... starts) throws Exception {
        // Written at the controller's database path, so the controller opens this file instead of
        // creating a new one.
        File file = app.getDatabasePath("babyJournalDB.db");
        // The databases folder may not exist before any database has been opened.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The tables come from the helper's own create method, while the version number is forced
        // to 1 below. Dates are stored as text in slash form.
        new SQLiteHelper(app).createDataBase(db);
        db.execSQL("INSERT INTO Child (id, birthdate, firstname, profiletime) VALUES (1, ?, 'Emma', ?)",
                new Object[] {"01/31/2014 08:00 AM", "02/01/2014 08:00 AM"});
        for (String start : starts) {
            ContentValues values = new ContentValues();
            values.put("child_id", 1);
            values.put("entrydescription", "sleep");
            values.put("starttime", start);
            db.insert("JournalEntry", null, values);
        }
        // Set after the inserts, so the next open through the helper sees version 1.
        db.setVersion(1);
        db.close();
        return file;
    }

    @Test
    public void upgradeFromVersion1ConvertsSlashDates() throws Exception {
        // Two stored forms: slash form with seconds and PM, and dash form with AM.
        version1Database("03/15/2014 08:30:05 PM", "2014-03-16 09:00:00 AM");

        Child child = dc.getChild(1);
        ArrayList<JournalEntry> entries = dc.getJournalEntries(child);
        assertEquals(2, entries.size());
        // Month 2 is March, and 08:30:05 PM becomes 20:30:05.
        assertEquals(new GregorianCalendar(2014, 2, 15, 20, 30, 5).getTime(), entries.get(0).getStartTime());
        assertEquals(new GregorianCalendar(2014, 2, 16, 9, 0, 0).getTime(), entries.get(1).getStartTime());
        // The selected-date query takes a slash date and matches only the entry on the 15th.
        assertEquals(1, dc.getJournalEntriesWithSelectedDate(child, JournalEntry.JournalType.SLEEP, "03/15/2014").size());
    }

    @Test
    public void upgradeThatCannotConvertAStartTimeFailsAndStaysAtVersion1() throws Exception {
        // The second start time has no time part; converting it throws, as asserted below.
        File file = version1Database("03/15/2014 08:30:05 PM", "03/16/2014");

        try {
            // This first call opens the database and so runs the upgrade.
            dc.getChild(1);
            fail("the upgrade reported success");
        } catch (StringIndexOutOfBoundsException expected) {
        }
        // Reopened directly and read-only, so no helper runs the upgrade again.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, db.getVersion());
        Cursor cursor = db.rawQuery("SELECT starttime FROM JournalEntry ORDER BY id", null);
        cursor.moveToFirst();
        // Even the first row, which could be converted, keeps its old text, so the failed upgrade
        // left the stored data as it was.
        assertEquals("03/15/2014 08:30:05 PM", cursor.getString(0));
        cursor.close();
        db.close();
    }
}
