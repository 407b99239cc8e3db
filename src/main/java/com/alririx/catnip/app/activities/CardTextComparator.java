/*
 * Orders word rows alphabetically by the word in each row's details, for sorting search results.
 */
package com.alririx.catnip.app.activities;

import com.alririx.catnip.app.vocab.WordsTableRow;

import java.util.Comparator;

class CardTextComparator implements Comparator<WordsTableRow> {
    final SearchTextWatcher watcher;

    CardTextComparator(SearchTextWatcher watcher) {
        this.watcher = watcher;
    }

    public int compareByText(WordsTableRow first, WordsTableRow second)
    {
        // Uses String.compareTo, so ordering is case-sensitive by character code: "Zebra" sorts
        // before "apple".
        return first.getDetails().getWord().compareTo(second.getDetails().getWord());
    }

    @Override
    public int compare(WordsTableRow first, WordsTableRow second) {
        return compareByText(first, second);
    }
}
