package com.galrania.babyjournal.utils;

import java.util.Date;

public class Constants {

	/**
	 * Set once when the class loads. New entries start with these; creators replace the start
	 * time at once, and the last saved time shows until the entry is updated.
	 */
	public static final Date ENTRY_DEFAULT_START_TIME = new Date();
	public static final Date ENTRY_DEFAULT_LAST_SAVED_TIME = new Date();

}
