package com.alririx.catnip.app.vocab;

public enum QuizDirection {
	WordToMeaning, // Find the eg. meaning/def/translation given a word
	MeaningToWord  // Find the eg. word/term given a meaning/def/tranlation
}
