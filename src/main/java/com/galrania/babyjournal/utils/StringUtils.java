package com.galrania.babyjournal.utils;

public class StringUtils {

	/**
	 * True when the string is not null and holds at least one non-whitespace character.
	 */
	public static boolean isNotBlank(String string) {
		return string != null && string.trim().length() > 0;
	}

}
