/*
 * Wraps the app's SQLite database behind methods that read and write children, their photo paths
 * and their journal entries. Most methods open the database through the shared SQLiteHelper, run a
 * single query, insert, update or delete, turn the cursor into model objects and then close the
 * helper, so no connection is held between calls. Journal rows are linked to a child by its
 * integer id, but the photo row is linked by a generated GUID, so a child's GUID must be set
 * before its photo is written. JournalEntry builds itself from a cursor, and date columns pass
 * through BabyJournalUtils string conversions. An upgrade pass rewrites slash-formatted start
 * times into year-first form.
 */
package com.galrania.babyjournal.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galrania.babyjournal.data.model.Child;
import com.galrania.babyjournal.data.model.Color;
import com.galrania.babyjournal.data.model.JournalEntry;
import com.galrania.babyjournal.utils.BabyJournalUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.UUID;

/**
 * This <code>DataController</code> class provides the API to perform database operations.
 * <p>
 */
public class DataController {
	
	/**
	 * This one helper is shared by every method. Each call reopens the database through it, and
	 * most calls close it again before returning.
	 */
	private SQLiteHelper sqlHelper;
	
	public DataController(Context context) {
		sqlHelper = new SQLiteHelper(context);
	}
	
	/**
	 * Assigns a fresh random GUID before the insert, replacing any GUID the child already had, and
	 * then writes the photo row keyed by that GUID. The row id that SQLite chooses is not copied
	 * back into the child. Gender is stored as the integer from genderToValue, and dates are
	 * stored as BabyJournalUtils strings.
	 */
	public void addChild(Child child) {
		ContentValues values = new ContentValues();
		child.setGuid(UUID.randomUUID().toString());
	
		values.put("firstname", child.getFirstname());
		values.put("guid", child.getGuid());
		values.put("lastname", child.getLastname());
		values.put("gender", genderToValue(child.getGender()));
		values.put("birthdate", BabyJournalUtils.stringFromDate(child.getBirthDate()));
		values.put("profiletime", BabyJournalUtils.stringFromDate(child.getProfiletime()));
		values.put("runningbreastfeedid", child.getRunningBreastfeedEntryID());
		values.put("runningpumpingid", child.getRunningPumpingEntryID());
		values.put("runningbottleid", child.getRunningBottleFeedingEntryID());
		values.put("runningsleepid", child.getRunningSleepEntryID());
		
		//insert the child into the table/database
		sqlHelper.getWritableDatabase().insert("Child", null, values);
		// Must come after setGuid so that the Photo row carries the same GUID as the Child row.
		// addPhoto also closes the helper that the insert above opened.
		addPhoto(child);
	}
	
	/**
	 * Matches the row only by its integer id, which is passed as a string bind argument.
	 */
	public void deleteChild(Child child) {
		String whereClause = "id=?";
		String[] whereArgs = new String[] {child.getId() + ""};
		sqlHelper.getWritableDatabase().delete("Child", whereClause, whereArgs);
		sqlHelper.close();
	}
	
	/**
	 * Reads every Child row and maps its columns through the fixed indexes declared on Child, so
	 * those constants must match the table's column order for SELECT *. Each row also runs a
	 * getPhoto query, so loading N children takes N+1 queries.
	 */
	public ArrayList<Child> getChildren() {
		ArrayList<Child> children = new ArrayList<Child>();
		String query = "SELECT * FROM Child";
		Cursor cursor = sqlHelper.getReadableDatabase().rawQuery(query, new String[] {});
		
		while (cursor.moveToNext()) {
			Child child = new Child();
			child.setId(cursor.getInt(Child.ID_COLUMN_INDEX));
			child.setGuid(cursor.getString(Child.GUID_COLUMN_INDEX));
			child.setPhoto(getPhoto(child.getGuid()));
			
			// Both dates share one try block. If the birth date fails to parse, the profile time
			// is not read either, and both keep whatever values Child's constructor gave them.
			try {
				child.setBirthDate(BabyJournalUtils.dateFromString(cursor.getString(Child.BIRTHDATE_COLUMN_INDEX)));
				child.setProfiletime(BabyJournalUtils.dateFromString(cursor.getString(Child.PROFILETIME_COLUMN_INDEX)));
			} catch (ParseException e) {
				//ignore unparsable dates
				e.printStackTrace();
			}
			
			child.setFirstname(cursor.getString(Child.FIRSTNAME_COLUMN_INDEX));
			// A stored value outside 0 to 2 becomes a null gender through valueToGender.
			child.setGender(valueToGender(cursor.getInt(Child.GENDER_COLUMN_INDEX)));
			child.setLastname(cursor.getString(Child.LASTNAME_COLUMN_INDEX));
			child.setRunningBreastfeedEntryID(cursor.getLong(Child.RUNNING_BREASTFEEDING_ID_COLUMN_INDEX));
			child.setRunningPumpingEntryID(cursor.getLong(Child.RUNNING_PUMPING_ID_COLUMN_INDEX));
			child.setRunningBottleFeedingEntryID(cursor.getLong(Child.RUNNING_BOTTLE_ID_COLUMN_INDEX));
			child.setRunningSleepEntryID(cursor.getLong(Child.RUNNING_SLEEP_ID_COLUMN_INDEX));
			children.add(child);
		}
		cursor.close();
		sqlHelper.close();
		
		return children;		
	}	
	
	/**
	 * Loads all children and scans the whole list. If several children have the id, the last match
	 * wins; if none has it, null is returned.
	 */
	public Child getChild(int childId) {
		ArrayList<Child> children = getChildren();
		Child result = null;
		
		for (Child child : children) {
			if (child.getId() == childId) {
				result = child;
			}
		}
		
		return result;
	}
	
	/**
	 * Unlike addChild, this does not write the GUID or the profile time, so both keep their stored
	 * values. The photo row is then updated through that unchanged GUID.
	 */
	public void updateChild(Child child) {
		ContentValues values = new ContentValues();
		values.put("firstname", child.getFirstname());
		values.put("lastname", child.getLastname());
		values.put("gender", genderToValue(child.getGender()));
		values.put("birthdate", BabyJournalUtils.stringFromDate(child.getBirthDate()));
		values.put("runningbreastfeedid", child.getRunningBreastfeedEntryID());
		values.put("runningpumpingid", child.getRunningPumpingEntryID());
		values.put("runningbottleid", child.getRunningBottleFeedingEntryID());
		values.put("runningsleepid", child.getRunningSleepEntryID());
		
		String whereClause =  "id=?";
 		String[] whereArgs = new String[] {child.getId() + ""};
 		sqlHelper.getWritableDatabase().update("Child", values, whereClause, whereArgs);
		sqlHelper.close();
		updatePhoto(child);
	}
	
	/**
	 * Returns the filePath of the last matching Photo row, or an empty string when the child has
	 * no photo row.
	 */
	public String getPhoto(String childGuId) {
		String photoPath = "";
		String query = "SELECT filePath FROM Photo WHERE child_guid=?";
		Cursor cursor = sqlHelper.getReadableDatabase().rawQuery(query, new String[] {childGuId + ""});
		while (cursor.moveToNext()) {
			photoPath = cursor.getString(0);
		}
		cursor.close();
		sqlHelper.close();
		return photoPath;
	}
	
	/**
	 * Links the photo path to the child by its GUID, not by its integer id.
	 */
	public void addPhoto(Child child){
		ContentValues values = new ContentValues();
		values.put("child_guid", child.getGuid());
		values.put("filePath", child.getPhoto());
		sqlHelper.getWritableDatabase().insert("Photo", null, values);
		sqlHelper.close();
	}

	/**
	 * Only changes an existing Photo row for this GUID. If no such row exists, the update affects
	 * zero rows and nothing is inserted.
	 */
	public void updatePhoto(Child child){
		ContentValues values = new ContentValues();
		values.put("filePath", child.getPhoto());
		String whereClause =  "child_guid=?";
		String[] whereArgs = new String[] {child.getGuid() + ""};
		sqlHelper.getWritableDatabase().update("Photo", values, whereClause, whereArgs);
		sqlHelper.close();	
	}	
	
	/**
	 * An id above zero means the row already exists, so it is updated, which also stamps the
	 * last-saved time. Otherwise the new row id returned by insert is stored back on the entry,
	 * narrowed to int; insert returns -1 on failure, so the id then becomes -1.
	 */
	public void saveJournalEntry(JournalEntry entry) {
		if (entry.getId() > 0) {
			updateJournalEntry(entry);
		} else {
			entry.setId((int) sqlHelper.getWritableDatabase().insert("JournalEntry", null, entry.toContentValues()));
			sqlHelper.close();
		}
	}
	
	public void deleteJournalEntry(JournalEntry entry) {
		sqlHelper.getWritableDatabase().delete("JournalEntry", "id=?", new String[] {entry.getId() + ""});
		sqlHelper.close();
	}
	
	/**
	 * Performs the same delete for callers that hold only the row id.
	 */
	public void deleteJournalEntry(long id) {
		sqlHelper.getWritableDatabase().delete("JournalEntry", "id=?", new String[] {id + ""});
		sqlHelper.close();
	}
	
	/**
	 * The last-saved time is set before toContentValues runs, so the new time is written together
	 * with the row.
	 */
	public void updateJournalEntry(JournalEntry entry) {
		entry.setLastSavedTime(new Date());
		sqlHelper.getWritableDatabase().update("JournalEntry", entry.toContentValues(), "id=?", new String[] {entry.getId() + ""});
		sqlHelper.close();
	}

	/**
	 * Maps MALE to 0 and FEMALE to 1; null or any other value maps to 2, which valueToGender reads
	 * back as UNDETERMINED.
	 */
	private int genderToValue(Child.Gender gender) {
		if (gender != null) {
			switch (gender) {
			case MALE:
				return 0;
			case FEMALE:
				return 1;
			default:
				break;
			}
		}
		return 2;
	}

	/**
	 * The inverse of genderToValue. Any value outside 0 to 2 gives null.
	 */
	private Child.Gender valueToGender(int value) {
		switch (value) {
		case 0:
			return Child.Gender.MALE;
		case 1:
			return Child.Gender.FEMALE;
		case 2:
			return Child.Gender.UNDETERMINED;
		default:
			return null;
		}
	}
	
	/**
	 * Returns all entries for the child, in whatever order SQLite returns them.
	 */
	public ArrayList<JournalEntry> getJournalEntries(Child child) {
		Cursor cursor = sqlHelper.getReadableDatabase().rawQuery("SELECT * FROM JournalEntry WHERE child_id=?", new String[] {child.getId() + ""});
		ArrayList<JournalEntry> entries = entriesFromCursor(cursor, child);
		cursor.close();
		sqlHelper.close();
		return entries;
	}
	
	/**
	 * Rewrites each JournalEntry start time stored as MM/dd/yyyy plus a time suffix into
	 * yyyy-MM-dd with the same suffix; for example, '03/15/2020 10:30' becomes '2020-03-15 10:30'.
	 * All rows change inside one transaction on the given database, which belongs to the caller
	 * and is not closed here. When needToUpdate is false, the conversion is computed and logged,
	 * but nothing is written.
	 */
	public void getJournalEntriesToUpdateDateFormat(SQLiteDatabase db,boolean needToUpdate) {
		Cursor cursorUpdate = db.rawQuery("SELECT id, starttime FROM JournalEntry", null);		
		db.beginTransaction();
		try {
		while (cursorUpdate.moveToNext()) {
			int entryId = cursorUpdate.getInt(0);
			String date = cursorUpdate.getString(1);			
			// A starttime shorter than 10 characters makes substring throw, skipping
			// setTransactionSuccessful, so endTransaction rolls back every row updated so far; the
			// catch rethrows, so the upgrade fails.
			String dateWithoutTime = date.substring(0, 10);
			// convert MM/dd/yyyy dates to yyyy-MM-dd
			if (dateWithoutTime.indexOf("/")!=-1){
				// Assumes a separator at index 10 and the time starting at index 11. A value
				// exactly 10 characters long throws here.
				String suffix = date.substring(11, date.length());
										
		    	// Uses the fixed positions of MM/dd/yyyy: month at 0-2, day at 3-5 and year at
		    	// 6-10.
		    	String month = dateWithoutTime.substring(0, 2);
		    	String day = dateWithoutTime.substring(3, 5);
		    	String year = dateWithoutTime.substring(6, 10);
	   	    
				String date_str = year+"-"+month+"-"+day+" "+suffix;
								
				Log.d("id", entryId+"");
				Log.d("date", date+"");
				if (needToUpdate){
					
					Log.d("needtoupdate", dateWithoutTime+"");
					Log.d("suffix",suffix+"");
					Log.d("month", month+"");
					Log.d("day", day+"");
					Log.d("year", year+"");
					Log.d("date_str", date_str+"");			
			
					
				/*Update the JournalEntry table for string date"*/
					ContentValues value = new ContentValues();
					String whereClause =  "id= ?"; 
					String[] whereArgs = new String[] {entryId + ""};
					value.put("starttime", date_str);
		 
					Log.d("affectedrow",db.update("JournalEntry", value, whereClause, whereArgs)+ "");
				}
			}
		}
		// Marks the whole pass for commit, which happens when endTransaction runs below.
		db.setTransactionSuccessful();
		}catch(Exception e){
			throw e;
		}
		finally
		{
	        // Runs on both the success and the failure path, and closes the cursor before the
	        // transaction ends.
	        cursorUpdate.close();
			db.endTransaction();

		}
      
	}
	
	/**
	 * Filters by child and by the type's toString value, which is what the entrydescription column
	 * holds.
	 */
	public ArrayList<JournalEntry> getJournalEntries(Child child,
			JournalEntry.JournalType journalEntryDescription) {

		Cursor cursor = sqlHelper.getReadableDatabase().rawQuery(
				"SELECT * FROM JournalEntry WHERE child_id=? AND entrydescription=?",
				new String[] { child.getId() + "",
						journalEntryDescription.toString() });
		ArrayList<JournalEntry> entries = entriesFromCursor(cursor, child);
		cursor.close();
		sqlHelper.close();
		return entries;
	}
	
	/**
	 * Returns entries of one type that start after entryDate and fall within the BETWEEN bounds
	 * built below. BETWEEN compares the bounds as strings, so it relies on the year-first stored
	 * format. A Java before() check then drops entries that start at or before the full entryDate
	 * timestamp.
	 */
	public ArrayList<JournalEntry> getJournalEntries(Child child, JournalEntry.JournalType journalType, String entryDate, String lastRunningDate,
			int sleepOption) {
		
		// A value longer than 10 characters is treated as a full date-time. It is parsed with
		// Date(String), moved forward one day and rewritten with stringFromDate; the case below
		// then adds another day on top.
		if (lastRunningDate.length()>10){
			Date d = new Date(lastRunningDate);
			Calendar c = GregorianCalendar.getInstance();
			c.setTime(d);
			c.add(Calendar.DAY_OF_YEAR, 1);
			Date date = c.getTime();
			
			BabyJournalUtils.stringFromDate(date);
			lastRunningDate=BabyJournalUtils.stringFromDate(date);
		}
		// If entryDate cannot be parsed, this falls back to the current time, so the lower bound
		// becomes today's date.
		Date start_date = new Date();		
		try {
			start_date = BabyJournalUtils.dateFromStringSqliteFormat(entryDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The lower bound keeps only the date part, so the query takes in the whole start day, and
		// the loop below narrows the result.
		String shortEntryDate = BabyJournalUtils.shortStringFromDateSqliteFormat(start_date);
		
		Cursor cursor = null;
		switch(sleepOption){
		case 0:
		case 1:
		case 2:
		case 3:
			// Pushes the upper bound one day past lastRunningDate and rewrites it in the SQLite
			// string format, so it compares against starttime as text.
			Date date = new Date(lastRunningDate);
			Calendar c = GregorianCalendar.getInstance();
			c.setTime(date);
			c.add(Calendar.DAY_OF_YEAR, 1);
			date = c.getTime();
			lastRunningDate = BabyJournalUtils.stringFromDateSqliteFormat(date);
			cursor = sqlHelper.getReadableDatabase().rawQuery("SELECT * FROM JournalEntry WHERE child_id=? AND starttime BETWEEN '" + shortEntryDate + "' AND '" + lastRunningDate+"'" + " AND entrydescription=?", new String[] {child.getId() + "", journalType.toString()});		
			break;
		}
		
		ArrayList<JournalEntry> entries = entriesFromCursor(cursor, child);
		ArrayList<JournalEntry> newEntries = new ArrayList<JournalEntry>();		
		
		Log.d("DataController","#############################################"+" entries #####"+entries.size()); 
		
		// Keeps only entries that start strictly after entryDate. If entryDate cannot be parsed,
		// every iteration logs and skips, so the result is empty.
		for(JournalEntry entry:entries){
			try {
				Log.d("DataController","getJournalEntriesvalue :: "+BabyJournalUtils.dateFromStringSqliteFormat(entryDate));
				Log.d("DataController","getJournalEntriesvalue :: "+entry.getStartTime());
				boolean dateValue=BabyJournalUtils.dateFromStringSqliteFormat(entryDate).before(entry.getStartTime());
				Log.d("DataController","getJournalEntriesvalue :: "+dateValue);
				if(dateValue){
					newEntries.add(entry);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		if (cursor != null) {
			cursor.close();
		}
		sqlHelper.close();
		return newEntries;
	}
	 
	
	/**
	 * Normalises the caller's date to the short SQLite form and matches start times by prefix,
	 * which returns every entry of that type on that day. If parsing fails, the raw string is used
	 * as the prefix.
	 */
	public ArrayList<JournalEntry> getJournalEntriesWithSelectedDate(Child child, JournalEntry.JournalType journalType, String entryDate) {
		try {
			entryDate = BabyJournalUtils.shortStringFromDateSqliteFormat(BabyJournalUtils.shortDateFromString(entryDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
				
		Cursor cursor = sqlHelper.getReadableDatabase().rawQuery("SELECT * FROM JournalEntry WHERE child_id=? AND starttime LIKE ? AND entrydescription=?", new String[] {child.getId() + "", entryDate + "%", journalType.toString()});
		
		ArrayList<JournalEntry> entries = entriesFromCursor(cursor, child);
		cursor.close();
		sqlHelper.close();
			
		return entries;
	}
	
	/**
	 * Uses the same day-prefix match for all types, sorted by entry type so that entries of one
	 * type appear together.
	 */
	public ArrayList<JournalEntry> getAllJournalEntriesWithGivenDate(Child child, String theDate) {
		try {
			theDate = BabyJournalUtils.shortStringFromDateSqliteFormat(BabyJournalUtils.shortDateFromString(theDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
				
		Cursor cursor = sqlHelper.getReadableDatabase().rawQuery("SELECT * FROM JournalEntry WHERE child_id=? AND starttime LIKE ? ORDER BY entrydescription ASC", new String[] {child.getId() + "", theDate + "%"});		
		
		ArrayList<JournalEntry> entries = entriesFromCursor(cursor, child);
		cursor.close();
		sqlHelper.close();
			
		return entries;
	}
	
	/**
	 * Compares start times as strings against stringFromDate output, inclusive at both ends.
	 */
	public ArrayList<JournalEntry> getJournalEntries(Child child, JournalEntry.JournalType journalEntryDescription, Date startDate, Date endDate) {
		Cursor cursor = sqlHelper.getReadableDatabase().rawQuery(
				"SELECT * FROM JournalEntry WHERE child_id=? AND entrydescription=? AND starttime>=? AND starttime<=?",
						
				new String[] { child.getId() + "", journalEntryDescription.toString(),BabyJournalUtils.stringFromDate(startDate),BabyJournalUtils.stringFromDate(endDate) });
		ArrayList<JournalEntry> entries = entriesFromCursor(cursor, child);
		cursor.close();
		return entries;
	}
	
           
	/**
	 * Notes that are SQL NULL are excluded, but an empty-string note still counts.
	 */
	public ArrayList<JournalEntry> getJournalEntriesWithNotes(Child child) {
		Cursor cursor = sqlHelper.getReadableDatabase().rawQuery("SELECT * FROM JournalEntry WHERE child_id=? AND note is not null", new String[] {child.getId() + ""});
		ArrayList<JournalEntry> entries = entriesFromCursor(cursor, child);
		cursor.close();
		sqlHelper.close();
		return entries;
	}
	
	/**
	 * Applies the same note filter, narrowed to one entry type.
	 */
	public ArrayList<JournalEntry> getJournalEntriesWithNotesForType(Child child,JournalEntry.JournalType type) {
		Cursor cursor = sqlHelper.getReadableDatabase().rawQuery("SELECT * FROM JournalEntry WHERE child_id=? AND note is not null AND entrydescription=?", new String[] {child.getId() + "",type.toString()});
		ArrayList<JournalEntry> entries = entriesFromCursor(cursor, child);
		cursor.close();
		sqlHelper.close();
		return entries;
	}
	
	public ArrayList<JournalEntry> getRunningJournalEntries(Child child) {
		return null;
	}
	
	/**
	 * Returns null when no row has the id or when the row's dates fail to parse.
	 */
	public JournalEntry getJournalEntry(long id) {
		Cursor cursor = sqlHelper.getReadableDatabase().rawQuery("SELECT * FROM JournalEntry WHERE id=?", new String[] {id + ""});
		JournalEntry entry = null;
		try {
			//should only be 1, first is actually the only one
			if (cursor.moveToFirst()) {
				entry = JournalEntry.getInstance(cursor);
			}
		} catch (ParseException e) {
			Log.e("Date parse error", "Error parsing date");
			e.printStackTrace();
		}
		cursor.close();
		sqlHelper.close();
		return entry;
	}
	

	/**
	 * Reads the cursor from its current position. Rows whose dates fail to parse are logged and
	 * skipped, and each kept entry is linked to the passed child object. The caller must close the
	 * cursor.
	 */
	private ArrayList<JournalEntry> entriesFromCursor(Cursor cursor, Child child) {
		ArrayList<JournalEntry> entries = new ArrayList<JournalEntry>();
		while (cursor.moveToNext()) {
			try {
				JournalEntry entry = JournalEntry.getInstance(cursor);
				entry.setChild(child);
				entries.add(entry);
			} catch (ParseException e) {
				Log.e("Date parse error", "Error parsing date");
				e.printStackTrace();
			}
			
		}
		return entries;
	}
	
	/**
	 * Returns the last matching row, or null when the id is unknown.
	 */
	private Color getColor(int colorId) {
		Cursor cursor = sqlHelper.getReadableDatabase().rawQuery("SELECT * FROM " + Color.TABLE_NAME + " WHERE " + Color.ID_COLUMN_NAME + "=?", new String[] {colorId + ""});
		Color color = null;
		while (cursor.moveToNext()) {
			color = new Color(cursor);
		}
		cursor.close();
		sqlHelper.close();
		return color;
	}
	
	/**
	 * Returns the distinct day strings across all of the child's entries.
	 */
	public ArrayList<String> getJournalEntryDates(Child child){
		ArrayList<String> dates = new ArrayList<String>();
		ArrayList<JournalEntry> entries = getJournalEntries(child);
		
		dates = getUniqueDatesFromJournalEntries(entries);
		return dates;
	}
	
	/**
	 * Keeps days in the order first seen, using shortStringFromDate as the identity of a day.
	 */
	public ArrayList<String> getUniqueDatesFromJournalEntries(ArrayList<JournalEntry> entries){
		ArrayList<String> dates = new ArrayList<String>();
		
		for(JournalEntry entry:entries){
			String date = BabyJournalUtils.shortStringFromDate(entry.getStartTime());
			if (!dates.contains(date)){
				dates.add(date);
			}
		}
		return dates;
	}
	
	/**
	 * Returns true when at least one of the child's entries has a non-null note.
	 */
	public boolean hasJournalEntryWithNote(Child child){
		ArrayList<JournalEntry> entries = getJournalEntriesWithNotes(child);
		
		return (!(entries.isEmpty()));
	}
	
}
