/*
 * Reads and writes words_table through a DatabaseHelper singleton, turning cursor rows into
 * WordsTableRow objects and rows back into ContentValues. The constructor stores the helper in a
 * static field, so all instances share whichever helper was fetched last. Each method gets the
 * database from the helper and runs one query or write. It closes any cursor it opened, then calls
 * close on the helper before returning, so no call depends on another being made first. Methods
 * that return lists give null rather than an empty list when nothing matches.
 */
package com.alririx.catnip.app.vocab;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import java.util.ArrayList;

import com.logging.core.Logger;

// Provides access to the words_table
public final class WordsHandler {
	/**
	 * Static, so it is shared across instances and reassigned by every constructor call.
	 */
	private static DatabaseHelper database;
	
	public WordsHandler(Context context) {
		database = DatabaseHelper.getInstance(context);
	}
	
	// Calculates the average weight of the given quiz direction for the given deck
	public double getAverageWeight(int deckId, QuizDirection quizDirection) {
		// Stays 0.0 unless hasFirstRow reports a result row.
		double average = 0.0;
		// Build the SQL query according to the quiz direction
		String queryStr = "";
		// Any direction other than WordToMeaning averages the meaning-to-word column. For deckId 3
		// with WordToMeaning the query becomes SELECT AVG(_wordToMeaningWeight) FROM words_table
		// WHERE _deckId='3'.
		if(quizDirection.equals(QuizDirection.WordToMeaning)) {
			queryStr = "SELECT AVG(_wordToMeaningWeight";
		} else {
			queryStr = "SELECT AVG(_meaningToWordWeight";
		}
		queryStr += ")";
		queryStr += " FROM words_table";
		queryStr += " WHERE ";
		queryStr += "_deckId='" + Integer.toString(deckId) + "'";
		
		Cursor cursor = database.getDatabase().rawQuery(queryStr, null);
		if(database.hasFirstRow(cursor)) {
			average = cursor.getDouble(0);
		}
		
		cursor.close();
		database.close();
		return average;
	}
	
	// Count all of the words in the database
	public int countWords() {
		int count = 0;
		// Counts across every deck, unlike countWordsInDeck.
		Cursor cursor = database.getDatabase().rawQuery("SELECT COUNT(*) FROM words_table", null);
		if(database.hasFirstRow(cursor)) {
			count = cursor.getInt(0);
		}
		
		cursor.close();
		database.close();
		return count;
	}
	
	// Get the word that matches the id
	public WordsTableRow getWord(int wordId) {
		// Returned as null when no row has this id.
		WordsTableRow wordRow = null;
		// Selecting every column named by getColumnNames lets the WordsTableRow cursor constructor
		// find each field by name.
		Cursor cursor = database.getDatabase().query
		(
			"words_table", 
			WordsTableRow.getColumnNames(), 
			"_wordId='" + Integer.toString(wordId) + "'",
			null,
			null,
			null,
			null
		);
		
		if(database.hasFirstRow(cursor)) {
			wordRow = new WordsTableRow(cursor);
		}
		
		cursor.close();
		database.close();
		return wordRow;
	}
	
	// Returns an array list of random words from a given deck
	public ArrayList<WordsTableRow> getRandomWords(int deckId, int amount) {
    	// Left null, not empty, when the deck has no words.
    	ArrayList<WordsTableRow> words = null;
    	// RANDOM() shuffles the deck's rows and LIMIT then caps the count. A deck of 4 words asked
    	// for 10 returns all 4 in random order.
    	Cursor cursor = database.getDatabase().rawQuery("SELECT * FROM words_table WHERE _deckId='" + Integer.toString(deckId) + "' ORDER BY RANDOM() LIMIT " + Integer.toString(amount), null);
    	if(database.hasFirstRow(cursor)) {
    		words = new ArrayList<WordsTableRow>();
        	// Reads the row the cursor is on before calling moveToNext, and stops once moveToNext
        	// returns false.
        	do {
        		words.add(new WordsTableRow(cursor));
        	} while(cursor.moveToNext());
    	}
    	
    	cursor.close();
    	database.close();
    	return words;
    }
    
    // Returns any words from the database with a word or meaning that starts with the given string 
    public ArrayList<WordsTableRow> searchWords(String searchStr, int length) {
    	ArrayList<WordsTableRow> words = null;
    	// A null or empty search, or one shorter than length, returns null without querying. For
    	// example, length 2 with "a" gives null.
    	if(searchStr != null && !searchStr.equals("") && searchStr.length() >= length) {
	    	Cursor cursor = database.getDatabase().query
	    	(
	    			"words_table",
	    			WordsTableRow.getColumnNames(),
					"_word LIKE " + DatabaseUtils.sqlEscapeString(searchStr + "%")		  
		    		+ " OR "
		    		+ "_meaning LIKE " + DatabaseUtils.sqlEscapeString(searchStr + "%"),
		    		null,
		    		null,
		    		null,
		    		null
	    	);
	    	if(database.hasFirstRow(cursor)) {
	    		words = new ArrayList<WordsTableRow>();
		    	do {
		    		words.add(new WordsTableRow(cursor));
		    	} while(cursor.moveToNext());
	    	}
	    	
	    	cursor.close();
    		database.close();
    	}
    	
    	return words;
    }
    
	// Insert a word into the database
	public boolean insertWord(WordsTableRow wordRow) {
		// False for a null or invalid row, or when the same word and meaning pair already exists.
		boolean wasInserted = false;
		// containsWord runs its own query and helper close before this insert begins.
		if(wordRow != null && wordRow.isValid() && !containsWord(wordRow)) {
			long rowId = database.getDatabase().insert
			(
				"words_table", 
				null, 
				wordRow.toContentValues()
			);
			
			// SQLiteDatabase.insert returns -1 on failure. The failure is logged and false is
			// returned.
			if(rowId == -1) {
				Logger.log(Log.WARN, "WordsHandler::insert", "SQLite database error, could not insert word: " + wordRow.getDetails().getWord());
			} else {
				wasInserted = true;
			}
			
			database.close();
		}
		
		return wasInserted;
	}
	
	// Get all words in a given deck
	public ArrayList<WordsTableRow> getWordsByDeck(int deckId) {
		ArrayList<WordsTableRow> list = null;
    	Cursor cursor = database.getDatabase().query
    	(
			"words_table", 
			WordsTableRow.getColumnNames(), 
			"_deckId='" + Integer.toString(deckId) + "'", 
			null, 
			null, 
			null, 
			null
		);
    	
    	if(database.hasFirstRow(cursor)) {
    		list = new ArrayList<WordsTableRow>();
			do {
				list.add(new WordsTableRow(cursor));
			} while(cursor.moveToNext());
		}
		
		cursor.close();
		database.close();
    	return list;
	}
	
	// Check if the database contains the given row
	public boolean containsWord(WordsTableRow wordRow) {
		// A null or invalid row returns false without querying.
		boolean contains = false;
		if(wordRow != null && wordRow.isValid()) {
			Cursor cursor = database.getDatabase().query
			(
				"words_table", 
				WordsTableRow.getColumnNames(), 
				"_word=" + DatabaseUtils.sqlEscapeString(wordRow.getDetails().getWord()) 
				+ " AND _meaning=" + DatabaseUtils.sqlEscapeString(wordRow.getDetails().getMeaning()), 
				null, 
				null, 
				null, 
				null
			);
	    	
	    	contains = database.hasFirstRow(cursor);
			cursor.close();
	    	database.close();
		}
		
		return contains;
	}
	
	// Count the number of words in a deck
	public int countWordsInDeck(int deckId) {
		int count = 0;
		Cursor cursor = database.getDatabase().rawQuery("SELECT COUNT(*) FROM words_table WHERE _deckId='" + Integer.toString(deckId) + "'", null);
		if(database.hasFirstRow(cursor)) {
			count = cursor.getInt(0);
		}
		
		cursor.close();
		database.close();
		return count;
	}
	
	// Update an existing word row
	public boolean updateWord(WordsTableRow wordRow) {
		boolean wasUpdated = false;
		if(wordRow != null && wordRow.isValid()) {
			// The row is matched by getWordId. The values written never include _wordId, so the id
			// itself is not changed.
			int rowsAffected = database.getDatabase().update
			(
				"words_table", 
				wordRow.toContentValues(),
				"_wordId='" + Integer.toString(wordRow.getWordId()) + "'",
				null
			);
			
			database.close();
			// Only exactly one affected row gives true. Zero gives false silently, and more than
			// one is logged and also gives false.
			if(rowsAffected != 0) {
				if(rowsAffected > 1) {
			    	Logger.log(Log.ERROR, "WordsHandler::delete", "Multiple rows were updated for: " + Integer.toString(wordRow.getWordId()));
			    } else {
			    	wasUpdated = true;
			    }
			}
		}
		
		return wasUpdated;
	}
    
    // Delete the word from the database that has the given id
    public boolean deleteWord(int wordId) {
		boolean wasDeleted = false;
		int rowsAffected = database.getDatabase().delete
		(
			"words_table", 
			"_wordId='" + Integer.toString(wordId) + "'", 
			null
		);
		
    	database.close();
    	// Same rule as updateWord: only a single deleted row counts as success.
    	if(rowsAffected != 0) {
    		if(rowsAffected > 1) {
		    	Logger.log(Log.ERROR, "WordsHandler::delete", "Multiple rows were deleted for: " + Integer.toString(wordId));
		    } else {
		    	wasDeleted = true;
		    }
    	}
		
    	return wasDeleted;
	}
	
	// Delete all the words in a given deck
	public int deleteWordsInDeck(int deckId) {
		// Returns the number of rows removed, which is 0 for an empty or unknown deck.
		int rowsAffected = database.getDatabase().delete
		(
			"words_table", 
			"_deckId='" + Integer.toString(deckId) + "'", 
			null
		);
		
		database.close();
		return rowsAffected;
	}
}
