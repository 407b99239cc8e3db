/*
 * Holds a vocabulary card's text content: the word, its meaning, part of speech, grammar and note,
 * read from a words_table row or supplied as strings. The string constructor and
 * setPartOfSpeech(String) match part-of-speech text against PartOfSpeech names case-insensitively.
 * update copies another Word through the validating setters. isComplete tells whether every field
 * is usable: word and meaning non-empty, the rest non-null.
 */
package com.alririx.catnip.app.vocab;

import android.database.Cursor;

import com.logging.core.Logger;

public class Word {
	private String word; // Word
	private String meaning; // Meaning
	private PartOfSpeech partOfSpeech; // Eg. Noun
	private String grammar;
	private String note;
	
	public Word () {
		this("", "", "", "", PartOfSpeech.Misc.toString());
	}
	
	/**
	 * Begins from the empty Misc card; an unrecognised _partOfSpeech value becomes Misc and is
	 * logged instead of propagating the exception.
	 */
	public Word (Cursor c) {
		this();
		int idx;
		if (c != null) {
			idx = c.getColumnIndex("_word");
			if (idx != -1) this.word = c.getString(idx);
			idx = c.getColumnIndex("_meaning");
			if (idx != -1) this.meaning = c.getString(idx);
			idx = c.getColumnIndex("_partOfSpeech");
			if (idx != -1)
				try {
					this.partOfSpeech = PartOfSpeech.valueOf(c.getString(idx));
				} catch (IllegalArgumentException ex) {
					this.partOfSpeech = PartOfSpeech.Misc;
					Logger.logException(ex);
				}
			idx = c.getColumnIndex("_grammar");
			if (idx != -1) this.grammar = c.getString(idx);
			idx = c.getColumnIndex("_note");
			if (idx != -1) this.note = c.getString(idx);
		}
	}
	
	/**
	 * If speech matches no name, partOfSpeech stays null and isComplete returns false; for example
	 * "noun" gives Noun.
	 */
	public Word (String word, String meaning, String grammar, String note, String speech) {
		for (PartOfSpeech s : PartOfSpeech.values()) { 
			if (s.name().equalsIgnoreCase(speech)) this.partOfSpeech = s;
		}
		this.word = word;
		this.meaning = meaning;
		this.grammar = grammar;
		this.note = note;
	}
	
	private boolean setPartOfSpeech(PartOfSpeech partOfSpeech) {
		boolean ret = false;
		if (partOfSpeech != null) {
			this.partOfSpeech = partOfSpeech;
			ret = true;
		}
		return ret;
	}
	
	public PartOfSpeech getPartOfSpeech() {
		return this.partOfSpeech;
	}
	
	/**
	 * Word and meaning must be non-empty, grammar and note only non-null; a failure partway leaves
	 * the fields copied before it changed.
	 */
	public boolean update (Word word) {
		return (
				word != null &&
				this.setPartOfSpeech(word.partOfSpeech) &&
				this.setWord(word.word) && 
				this.setMeaning(word.meaning) &&
				this.setGrammar(word.grammar) &
				this.setNote(word.note)
		);
	}
	
	/**
	 * Null or empty input leaves the field as is; otherwise the field is first reset to Misc, so
	 * "adj" returns false with Misc set, while "ADVERB" gives Adverb.
	 */
	public boolean setPartOfSpeech(String partOfSpeech) {
		if (partOfSpeech == null || partOfSpeech.equals("")) {
			return false;
		} else {
			this.partOfSpeech = PartOfSpeech.Misc;
			for (PartOfSpeech s : PartOfSpeech.values()) {
				if (s.name().equalsIgnoreCase(partOfSpeech)) {
					this.partOfSpeech = s;
					return true;
				}
			}
			return false;
		}
	}
	
	public String getWord() {
		return this.word;
	}
	
	public boolean setWord(String word) {
		boolean ret = false;
		if (word != null && !word.equals("")) {
			this.word = word;
			ret = true;
		}
		return ret;
	}
	
	public String getMeaning() {
		return this.meaning;
	}
	
	public boolean setMeaning(String meaning) {
		boolean ret = false;
		if (meaning != null && !meaning.equals("")) {
			this.meaning = meaning;
			ret = true;
		}
		return ret;
	}
	
	public String getGrammar() {
		return this.grammar;
	}
	
	public boolean setGrammar(String grammar) {
		boolean ret = false;
		if (grammar != null) {
			this.grammar = grammar;
			ret = true;
		}
		return ret;
	}
	
	public String getNote() {
		return this.note;
	}
	
	public boolean setNote(String note) {
		boolean ret = false;
		if (note != null) {
			this.note = note;
			ret = true;
		}
		return ret;
	}
	
	public boolean isComplete() {
		return (
				this.word != null && !this.word.equals("") &&
				this.meaning != null && !this.meaning.equals("") &&
				this.partOfSpeech != null &&
				this.grammar != null &&
				this.note != null
		);
	}

}
