/*
 * Holds one name and integer row of parameters_table and converts it to and from database form: it
 * is built from a cursor row or from values, and written back through toContentValues.
 */
package com.alririx.catnip.app.vocab;

import android.content.ContentValues;
import android.database.Cursor;

public class DeckParameter {
	private String name;
	private int value;
	
	public DeckParameter() {
		this("__NAME__", 0);
	}
	
	/**
	 * Starts from the placeholder defaults and overrides only the columns the cursor actually has.
	 */
	public DeckParameter(Cursor cursor) {
		this();
		if (cursor != null) {
			int idx = cursor.getColumnIndex("_name");
			if (idx != -1) this.name = cursor.getString(idx);
			idx = cursor.getColumnIndex("_value");
			if (idx != -1) this.value = cursor.getInt(idx);
		}
	}
	
	public DeckParameter(String name) {
		this(name, 0);
	}
	
	public DeckParameter(String name, int value) {
		this.name = name;
		this.value = value;
	}
	
	public static String[] getColumnNames() {
		return new String[] {"_name", "_value"};
	}
	
	public String getName() {
		return this.name == null ? "" : this.name;
	}
	
	public int getValue() {
		return this.value;
	}
	
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("_name", this.name);
		values.put("_value", this.value);
		return values;
	}
	
	/**
	 * Requires a non-empty name and a value of zero or more; the default constructor's placeholder
	 * passes.
	 */
	public boolean isValid() {
		return this.name != null && !this.name.equals("") && this.value >= 0;
	}

}
