/*
 * Outcomes of adding a card: added, duplicate, invalid, or unexpected failure.
 */
package com.alririx.catnip.app.vocab;

public enum AddCardResult {
	CardIsAdded,
	CardExists,
	CardIsInvalid,
	UnknownError
}
