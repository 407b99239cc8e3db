/*
 * Opens the app's single SQLite database, CatnipDB at schema version 1, through one process-wide
 * helper and one cached writable connection. Callers get the helper from getInstance and the
 * connection from getDatabase. On the first getDatabase call for a new file, the platform runs
 * onCreate, which builds the parameters table, the words table and its lookup indexes. close is
 * overridden so the shared connection outlives any caller that closes the helper.
 */
package com.alririx.catnip.app.vocab;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	private static DatabaseHelper instance = null;
	private SQLiteDatabase database = null;
	
	private static final String[] versionNotes = { // App database version changelog
		"first  database version."
	};
	
	private DatabaseHelper(Context context) {
		super(context, "CatnipDB", null, 1);
	}	
	
	/**
	 * Keeps the application context, so the long-lived instance holds no reference to a caller's
	 * shorter-lived context.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) instance = new DatabaseHelper(context.getApplicationContext());
		return instance;
	}
	
	public SQLiteDatabase getDatabase() {
		if (database == null) database = this.getWritableDatabase();
		return database;
	}
	
	/**
	 * Short-circuits on a null or empty cursor; a true result also means the cursor now sits on
	 * its first row, ready to read.
	 */
	public boolean hasFirstRow(Cursor cursor) {
		return !(cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst());
	}
	
	@Override
	public void close() {
		if (database != null && database.isOpen()) {
			// Does nothing. The database is kept open
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(
			"CREATE TABLE IF NOT EXISTS parameters_table( _name TEXT, _value INTEGER )"
		);
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS words_table( _wordId INTEGER PRIMARY KEY, _word TEXT, _meaning TEXT, _deckId INTEGER, _partOfSpeech TEXT, _grammar TEXT, _note TEXT, _lastModified TEXT, _wordToMeaningLastSeen TEXT, _wordToMeaningTimesSeen INTEGER, _wordToMeaningTimesKnown INTEGER, _wordToMeaningWeight REAL, _meaningToWordLastSeen TEXT, _meaningToWordTimesSeen INTEGER, _meaningToWordTimesKnown INTEGER, _meaningToWordWeight REAL,_marked INTEGER DEFAULT 0 )"
		);
		db.execSQL(
				"CREATE INDEX words_table_word_idx ON words_table (_word)"
		);
		db.execSQL(
				"CREATE INDEX words_table_meaning_idx ON words_table (_meaning)"
		);
		db.execSQL(
				"CREATE INDEX words_table_deck_idx ON words_table (_deckId)"
		);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
