/*
 * Holds one words_table row in memory: the word details, a deck id, a last-modified date, a
 * Progress for each quiz direction and a marked flag. It converts that state to and from three
 * forms: a Cursor read by column name, ContentValues for database insert and update, and the
 * attributes of an XML record element. getColumnNames lists the columns WordsHandler selects, so
 * the cursor constructor can look each one up. A missing column or a rejected value keeps a
 * default: id 0, the current date, a fresh Progress, marked 0, and a weight of 100.0 on XML read.
 */
package com.alririx.catnip.app.vocab;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import com.logging.core.Logger;
import com.alririx.catnip.app.util.DateConverter;

public class WordsTableRow {
	/**
	 * Starts at 0 and is set only by the cursor constructor; there is no setter. It is not put in
	 * toContentValues or the XML, so only rows read back from the database carry a real id.
	 */
	private int wordId;
	private Word details;
	private int deckId;
	
	private Date lastModified;
	private Progress wordToMeaning;
	private Progress meaningToWord;
	/**
	 * setMarked only accepts 0 or 1, but the cursor constructor copies the stored integer without
	 * that check.
	 */
	private int marked;
	
	public WordsTableRow(Cursor cursor) {
		// Calling this() first sets every default, so any column the cursor lacks keeps its
		// default value.
		this();
		if(cursor != null) {
			// getColumnIndex returns -1 for a column not in the result, and the field is then
			// skipped.
			int index = cursor.getColumnIndex("_wordId");
			if(index != -1) {
				wordId = cursor.getInt(index);
			}
			
			// Word and each Progress read their own columns from the same cursor row.
			details = new Word(cursor);
			
			index = cursor.getColumnIndex("_deckId");
			if(index != -1) {
				deckId = cursor.getInt(index);
			}
			
			index = cursor.getColumnIndex("_lastModified");
			if(index != -1) {
				lastModified = DateConverter.parseDate(cursor.getString(index));
			}
			
			wordToMeaning = new Progress(cursor, QuizDirection.WordToMeaning);
			meaningToWord = new Progress(cursor, QuizDirection.MeaningToWord);
			
			index = cursor.getColumnIndex("_marked");
			if(index != -1) {
				marked = cursor.getInt(index);
			}
		}
	}
	
	public WordsTableRow() {
		// Defaults are an empty Word, deck 0, the current time, two fresh Progress objects and
		// marked 0.
		this(new Word(), 0, new Date(), new Progress(), new Progress(), 0);
	}
	
	public WordsTableRow(Word details, int deckId) {
		this(details, deckId, new Date(), new Progress(), new Progress(), 0);
	}
	
	private WordsTableRow(Word details, int deckId, Date lastModified, Progress wordToMeaning, Progress meaningToWord, int marked) {
		wordId = 0;
		this.details = details;
		this.deckId = deckId;
		this.lastModified = lastModified;
		this.wordToMeaning = wordToMeaning;
		this.meaningToWord = meaningToWord;
		this.marked = marked;
	}
	
	// Returns a list of the column names for the words_table
	public static String[] getColumnNames() {
		String[] columnNames = {
			"_wordId",
			"_word", "_meaning", "_partOfSpeech", "_grammar", "_note",
			"_deckId",
			"_lastModified",
			"_wordToMeaningLastSeen", "_wordToMeaningTimesSeen", "_wordToMeaningTimesKnown", "_wordToMeaningWeight",
			"_meaningToWordLastSeen", "_meaningToWordTimesSeen", "_meaningToWordTimesKnown", "_meaningToWordWeight",
			"_marked"
		};
		return columnNames;
	}
	
	public int getWordId() {
		return wordId;
	}
	
	public boolean setDeckId(int deckId) {
		this.deckId = deckId;
		return true;
	}
	
	// Try to update the word details
	public boolean setDetails(Word details) {
		// Delegates to Word.update, which changes the existing details object rather than
		// replacing it.
		return getDetails().update(details);
	}
	
	public boolean setWordToMeaning(Progress quizDetails) {
		return wordToMeaning.update(quizDetails);
	}
	
	public boolean setMeaningToWord(Progress quizDetails) {
		return meaningToWord.update(quizDetails);
	}
	
	public boolean setLastModified(Date date) {
		// A null date is rejected and lastModified keeps its previous value.
		boolean isDateValid = false;
		if(date != null) {
			lastModified = date;
			isDateValid = true;
		}
		
		return isDateValid;
	}
	
	// Reads in the specification from a given xml
	public boolean readFromXml(XmlPullParser xml) {
		boolean isSuccess = false;
		
		if(xml == null) {
			Logger.log(Log.ERROR, "WordsTableRow::readFromXml", "Xml is null");
		} else {
			// word specific values
			String value = xml.getAttributeValue(null, "_lastModified");
			// An absent attribute, or one that setLastModified rejects, falls back to the current
			// time. The same pattern repeats for each progress field below.
			if(value == null || !setLastModified(DateConverter.parseDate(value))) {
				lastModified = new Date();
			}
			
			// word to meaning specific values
			// lastSeen, timesSeen, timesKnown and weight
			value = xml.getAttributeValue(null, "_wordToMeaningLastSeen");
			if(value == null || !wordToMeaning.setLastSeen(DateConverter.parseDate(value))) {
				wordToMeaning.setLastSeen(new Date());
			}
			
			value = xml.getAttributeValue(null, "_wordToMeaningTimesSeen");
			if(value == null || !wordToMeaning.setTimesSeen(Integer.parseInt(value))) {
				wordToMeaning.setTimesSeen(0);
			}
			
			value = xml.getAttributeValue(null, "_wordToMeaningTimesKnown");
			if(value == null || !wordToMeaning.setTimesKnown(Integer.parseInt(value))) {
				wordToMeaning.setTimesKnown(0);
			}
			
			value = xml.getAttributeValue(null, "_wordToMeaningWeight");
			if(value == null || !wordToMeaning.setWeight(Double.parseDouble(value))) {
				// Weight defaults to 100.0 when absent or rejected by setWeight.
				wordToMeaning.setWeight(100.0);
			}
			
			// meaning to word specific values
			// lastSeen, timesSeen, timesKnown and weight
			value = xml.getAttributeValue(null, "_meaningToWordLastSeen");
			if(value == null || !meaningToWord.setLastSeen(DateConverter.parseDate(value))) {
				meaningToWord.setLastSeen(new Date());
			}
			
			value = xml.getAttributeValue(null, "_meaningToWordTimesSeen");
			if(value == null || !meaningToWord.setTimesSeen(Integer.parseInt(value))) {
				meaningToWord.setTimesSeen(0);
			}
			
			value = xml.getAttributeValue(null, "_meaningToWordTimesKnown");
			if(value == null || !meaningToWord.setTimesKnown(Integer.parseInt(value))) {
				meaningToWord.setTimesKnown(0);
			}
			
			value = xml.getAttributeValue(null, "_meaningToWordWeight");
			if(value == null || !meaningToWord.setWeight(Double.parseDouble(value))) {
				meaningToWord.setWeight(100.0);
			}
			
			// set marked
			value = xml.getAttributeValue(null, "_marked");
			// A value other than 0 or 1, such as "2", is rejected by setMarked and marked becomes
			// 0.
			if(value == null || !setMarked(Integer.parseInt(value))) {
				marked = 0;
			}
			
			// update the word details
			if(details.setWord(xml.getAttributeValue(null, "_word"))
					&& details.setMeaning(xml.getAttributeValue(null, "_meaning"))
					&& details.setPartOfSpeech(xml.getAttributeValue(null, "_partOfSpeech"))
					&& details.setGrammar(xml.getAttributeValue(null, "_grammar"))
					&& details.setNote(xml.getAttributeValue(null, "_note"))) {
				isSuccess = true;
			}
		}
		
		return isSuccess;
	}
	
	// Writes the word record to a given serialiser
	public boolean writeToXml(XmlSerializer serializer, boolean hasProgress) {
		boolean wasSuccess = false;
		if(serializer == null) {
			Logger.log(Log.ERROR, "WordsTableRow::writeToXml", "Serializer is null");
		} else {
			try {
				serializer.startTag("", "record");
				// word details
				serializer.attribute("", "_word", details.getWord());
				serializer.attribute("", "_meaning", details.getMeaning());
				// Part of speech is written as its enum name, the same string readFromXml hands
				// back to setPartOfSpeech.
				serializer.attribute("", "_partOfSpeech", details.getPartOfSpeech().name());
				serializer.attribute("", "_grammar", details.getGrammar());
				serializer.attribute("", "_note", details.getNote());
				
				// progress of the word
				if(hasProgress) {
					serializer.attribute("", "_lastModified", DateConverter.formatDate(lastModified));
					
					serializer.attribute("", "_wordToMeaningLastSeen", DateConverter.formatDate(wordToMeaning.getLastSeen()));
					serializer.attribute("", "_wordToMeaningTimesSeen", Integer.toString(wordToMeaning.getTimesSeen()));
					serializer.attribute("", "_wordToMeaningTimesKnown", Integer.toString(wordToMeaning.getTimesKnown()));
					serializer.attribute("", "_wordToMeaningWeight", Double.toString(wordToMeaning.getWeight()));
					
					serializer.attribute("", "_meaningToWordLastSeen", DateConverter.formatDate(meaningToWord.getLastSeen()));
					serializer.attribute("", "_meaningToWordTimesSeen", Integer.toString(meaningToWord.getTimesSeen()));
					serializer.attribute("", "_meaningToWordTimesKnown", Integer.toString(meaningToWord.getTimesKnown()));
					serializer.attribute("", "_meaningToWordWeight", Double.toString(meaningToWord.getWeight()));
					
					serializer.attribute("", "_marked", Integer.toString(marked));
				}
				serializer.endTag("", "record");
				// Reached only if every startTag, attribute and endTag call finished without an
				// IOException.
				wasSuccess = true;
			} catch (IOException e) {
				Logger.logException(e);
			}
		}
		
		return wasSuccess;
	}
	
	public Word getDetails() {
		return details;
	}
	
	public Progress getWordToMeaning() {
		return wordToMeaning;
	}
	
	public Progress getMeaningToWord() {
		return meaningToWord;
	}

	public int getMarked() {
		return marked;
	}
	
	// Only 0 and 1 are accepted
	public boolean setMarked(int marked) {
		boolean isValid = false;
		if(marked == 0 || marked == 1) {
			this.marked = marked;
			isValid = true;
		}
		
		return isValid;
	}
	
	// Returns the ContentValues for putting into the SQL database
	public ContentValues toContentValues() {
		// Omits _wordId, so the same values can be used for both insert and update.
		ContentValues content = new ContentValues();
		content.put("_word", details.getWord());
		content.put("_meaning", details.getMeaning());
		content.put("_partOfSpeech", details.getPartOfSpeech().name());
		content.put("_grammar", details.getGrammar());
		content.put("_note", details.getNote());
		
		content.put("_deckId", deckId);
		content.put("_lastModified", DateConverter.formatDate(lastModified));
		
		content.put("_wordToMeaningLastSeen", DateConverter.formatDate(wordToMeaning.getLastSeen()));
		content.put("_wordToMeaningTimesSeen", wordToMeaning.getTimesSeen());
		content.put("_wordToMeaningTimesKnown", wordToMeaning.getTimesKnown());
		content.put("_wordToMeaningWeight", wordToMeaning.getWeight());
		
		content.put("_meaningToWordLastSeen", DateConverter.formatDate(meaningToWord.getLastSeen()));
		content.put("_meaningToWordTimesSeen", meaningToWord.getTimesSeen());
		content.put("_meaningToWordTimesKnown", meaningToWord.getTimesKnown());
		content.put("_meaningToWordWeight", meaningToWord.getWeight());
		
		content.put("_marked", marked);
		return content;
	}
	
	public boolean isValid() {
		boolean isValid = false;
		// All three parts must pass: complete details and valid progress in both directions.
		if(details.isComplete() && wordToMeaning.isValid() && meaningToWord.isValid()) {
			isValid = true;
		}
		
		return isValid;
	}
}
