/*
 * Opens the app's SQLite database. On first creation it builds the schema from a raw SQL resource,
 * and on a version upgrade it runs DataController's start-time reformat on the database being
 * upgraded.
 */
package com.galrania.babyjournal.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galrania.babyjournal.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * This <code>SQLiteHelper</code> is a helper class to manage database operations.
 * <p>
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "babyJournalDB.db";

	/**
	 * Installs whose stored version is lower than this get onUpgrade the next time the database
	 * opens.
	 */
	private static final int DATABASE_VERSION = 2;
	private Context myContext;

	public SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.myContext = context;
	}

	/**
	 * Wraps the checked IOException in a RuntimeException so that a failed schema build aborts the
	 * open.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			createDataBase(db);

		} catch (IOException e) {
			Log.e("SQLiteHelper", e.getMessage());
			throw new RuntimeException(e);
		}
	}

	/**
	 * Every lower old version gets this same pass, since there are no per-version steps. It runs
	 * on the db passed in, inside the transaction SQLiteOpenHelper opens for the upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("onUpgrade called", "*********************");
		if (oldVersion < newVersion) {
			new DataController(myContext).getJournalEntriesToUpdateDateFormat(
					db, true);
		}
	}

	public void createDataBase(SQLiteDatabase db) throws IOException {

		try {

			InputStream sqlFileInput = myContext.getResources()
					.openRawResource(R.raw.create_baby_journal_db);
			// Treats available() as the full size of the resource. The text is split on every ';',
			// so no statement may contain a semicolon inside a string or a trigger body.
			byte[] buffer = new byte[sqlFileInput.available()];
			sqlFileInput.read(buffer);
			sqlFileInput.close();
			String sqlStatements[] = new String(buffer).split(";");

			for (String statement : sqlStatements) {
				// Adds back the semicolon that split removed from each statement.
				db.execSQL(statement + ";");
			}
		}

		catch (Exception e) {
			// Failures are logged and rethrown, so onCreate fails and the database is not stamped
			// as created.
			Log.e("SQLiteHelper", "createDataBase: " + e.getMessage());
			throw e;
		}

	}

}
