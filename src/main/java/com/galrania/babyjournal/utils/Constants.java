package com.galrania.babyjournal.utils;

import java.util.Date;

public class Constants {

	/**
	 * Set once, when the class loads; new entries start with these.
	 */
	public static final Date ENTRY_DEFAULT_START_TIME = new Date();
	public static final Date ENTRY_DEFAULT_LAST_SAVED_TIME = new Date();

}
