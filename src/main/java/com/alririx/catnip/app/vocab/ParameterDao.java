/*
 * Stores decks as rows of parameters_table, each named with a "_DECK_ID" suffix and holding the
 * deck's numeric ID as its value. Each method gets the database from a DatabaseHelper held in a
 * static field, runs its query or change, closes any cursor and then calls close on the helper
 * before returning. Lookups return null when nothing matches. Writes return false on null or empty
 * input, or when the affected row count is not the one expected.
 */
package com.alririx.catnip.app.vocab;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.logging.core.Logger;

import java.util.ArrayList;

public final class ParameterDao {
	/**
	 * Static, so every instance shares it, and each new ParameterDao replaces it with the helper
	 * for its own context.
	 */
	private static DatabaseHelper database = null;

	public ParameterDao(Context context) {
		database = DatabaseHelper.getInstance(context);
	}

	public DeckParameter findByDeckId(int deckId) {
		DeckParameter ret = null;

		Cursor cursor = database.getDatabase().query(
				"parameters_table",
				DeckParameter.getColumnNames(),
				"_name LIKE '%_DECK_ID' AND _value = '" + Integer.toString(deckId) + "'",
				null,
				null,
				null,
				null
		);
		// Only the first matching row is read; any later rows with the same deck ID are ignored.
		if (database.hasFirstRow(cursor)) {
			ret = new DeckParameter(cursor);
		}
		cursor.close();
		database.close();

		return ret;
	}

	public DeckParameter findByName(String name) {
		DeckParameter ret = null;
		if (name != null && !name.equals("")) {
			Cursor cursor = database.getDatabase().query(
				"parameters_table",
				DeckParameter.getColumnNames(),
				"_name=" + DatabaseUtils.sqlEscapeString(name),
				null,
				null,
				null,
				null
			);
			if (database.hasFirstRow(cursor)) {
				ret = new DeckParameter(cursor);
			}
			cursor.close();
			database.close();
		}
		return ret;
	}

	/**
	 * Returns null, not an empty list, when no deck row exists, so callers must test for null
	 * before reading it.
	 */
	public ArrayList<DeckParameter> findAll() {
		ArrayList<DeckParameter> ret = null;
		Cursor cursor = database.getDatabase().query(
			"parameters_table",
			DeckParameter.getColumnNames(),
			"_name LIKE '%_DECK_ID'",
			null,
			null,
			null,
			null
		);
		if (database.hasFirstRow(cursor)) {
			ret = new ArrayList<DeckParameter>();
			// The do-while builds the current row before moving on, so the row hasFirstRow
			// accepted is part of the list.
			do {
				DeckParameter dp = new DeckParameter(cursor);
				ret.add(dp);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return ret;
	}

	public boolean insert(DeckParameter parameter) {
		boolean flag = false;
		if (parameter == null || !parameter.isValid()) {
			; // Parameter is not valid
		} else if (this.exists(parameter)) {
			; // Parameter already exists
		} else {
			long id = database.getDatabase().insert(
					"parameters_table",
					null,
					parameter.toContentValues()
			);
			// SQLiteDatabase.insert returns -1 when the row could not be written; the helper is
			// closed on both branches.
			if (id == -1) { // Insertion failed
				Logger.log(
						Log.WARN,
						"ParametersHandler::insert",
						"SQLite database error, could not insert parameter: " + parameter.getName()
				);
				database.close();
			} else {
				database.close();
				flag = true;
			}
		}
		return flag;
	}

	public boolean updateParameter(String oldName, String newName, int value) {
		boolean ret = false; // Return value
		if (
				oldName == null ||
				oldName.equals("") ||
				newName == null ||
				newName.equals("") ||
				!this.exists(new DeckParameter(oldName))
		) {
			return false;
		} else {
			int affected = database.getDatabase().update(
					"parameters_table",
					new DeckParameter(newName, value).toContentValues(),
					"_name=" + DatabaseUtils.sqlEscapeString(oldName),
					null
			);
			database.close();
			// Only a change of exactly one row counts as success; zero or several changed rows
			// both return false.
			if (affected == 1) {
				ret = true;
			} else {
				Logger.log(
						Log.ERROR,
						"ParametersHandler::delete",
						"Multiple rows were updated for " + oldName
						);
			}
		}
		return ret;
	}

	public int count() {
		int ret = 0;
		Cursor cursor = database.getDatabase().rawQuery(
			"SELECT COUNT(*) FROM parameters_table WHERE _name LIKE '%_DECK_ID'",
			null
		);
		// COUNT(*) yields one row, so its first column is the number of deck rows.
		if (database.hasFirstRow(cursor)) ret = cursor.getInt(0);
		cursor.close();
		database.close();
		return ret;
	}	

	public boolean exists(DeckParameter parameter) {
		boolean ret = false; // Return value
		Cursor cursor; // Stores database query result
		if (parameter == null || !parameter.isValid()) {
			ret = false; // Parameter is not valid
		} else {
			cursor = database.getDatabase().query(
					"parameters_table",
					DeckParameter.getColumnNames(),
					"_name=" + DatabaseUtils.sqlEscapeString(parameter.getName()),
					null,
					null,
					null,
					null
			);
			ret = database.hasFirstRow(cursor);
			cursor.close();
			database.close();
		}
		return ret;
	}

	public boolean deleteByName(String name) {
		boolean ret = false; // Return value
		if (name == null || name.equals("")) {
			return false;
		} else {
			int affected = database.getDatabase().delete("parameters_table",
					"_name=" + DatabaseUtils.sqlEscapeString(name), null);
			database.close();
			// For example, 0 rows deleted gives false, 2 rows logs an error and still gives false,
			// and only 1 row gives true.
			if (affected == 0) {
				ret = false;
			} else if (affected > 1) {
				Logger.log(
						Log.ERROR,
						"ParametersHandler::delete",
						"Multiple rows were deleted for " + name
				);
			} else {
				ret = true;
			}
		}
		return ret;
	}
}
