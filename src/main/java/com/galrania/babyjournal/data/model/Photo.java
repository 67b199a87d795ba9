/*
 * Holds only constants naming the Photo table and its child id, file path and child guid columns,
 * with column positions for the first two.
 */
package com.galrania.babyjournal.data.model;

public class Photo {
	
	public static final String TABLE_NAME = "Photo";
	public static final String CHILD_ID_COLUMN_NAME = "child_id";
	public static final int CHILD_ID_COLUMN_INDEX = 0;
	public static final String FILEPATH_COLUMN_NAME = "filePath";
	public static final int FILEPATH_COLUMN_INDEX = 1;
	public static final String CHILD_GUID_COLUMN_NAME = "child_guid";

}
