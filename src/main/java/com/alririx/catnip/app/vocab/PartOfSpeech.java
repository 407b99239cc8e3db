/*
 * Word categories; Word's string setter and cursor reader fall back to Misc.
 */
package com.alririx.catnip.app.vocab;

public enum PartOfSpeech {
	Noun,
	Verb,
	Adjective,
	Adverb,
	Expression,
	Misc
}
