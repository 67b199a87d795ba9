package com.galrania.babyjournal.data.model;

import android.database.Cursor;

/**
 * A row of the Color table: id, name and ARGB value. Diaper entries keep the ARGB value itself in
 * color_id, not a key into this table.
 */
public class Color {
	private int id;
	private String name;
	private int value;

	public static final String TABLE_NAME = "Color";
	public static final String ID_COLUMN_NAME = "id";
	public static final String NAME_COLUMN_NAME = "name";
	public static final String VALUE_COLUMN_NAME = "value";

	public Color(Cursor cursor) {
		this.id = cursor.getInt(cursor.getColumnIndex(ID_COLUMN_NAME));
		this.name = cursor.getString(cursor.getColumnIndex(NAME_COLUMN_NAME));
		this.value = cursor.getInt(cursor.getColumnIndex(VALUE_COLUMN_NAME));
	}

}
