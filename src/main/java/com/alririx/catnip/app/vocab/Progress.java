/*
 * Tracks one quiz direction's review history for a card: when it was last seen, how often it was
 * seen and known, and its selection weight. A words_table row stores two sets of these columns,
 * and the cursor constructor picks the set by QuizDirection. Setters reject negative counts,
 * non-positive weights and null dates by returning false, and isValid checks the whole state.
 */
package com.alririx.catnip.app.vocab;

import android.database.Cursor;

import com.alririx.catnip.app.util.DateConverter;

import java.util.Date;

public class Progress {
	private Date lastSeen; // Last date word and meaning were seen
	private int timesSeen; // Number of times word and meaning were seen
	private int timesKnown; // Number of times both word and meaning were correct
	private double weight; // Weight (frequency of happening)

	/**
	 * A fresh card: seen now, never shown, weight 100.0, the same value WeightCalculator gives
	 * after a wrong answer.
	 */
	public Progress() {
		this(new Date(), 0, 0, 100.0);
	}

	/**
	 * Any direction other than WordToMeaning reads the meaningToWord columns; absent columns keep
	 * the defaults.
	 */
	public Progress(Cursor c, QuizDirection direction) {
		this();
		if (c != null) {
			int seenIdx, timesSeenIdx, timesKnownIdx, weightIdx;
			if (direction == QuizDirection.WordToMeaning) {
				seenIdx = c.getColumnIndex("_wordToMeaningLastSeen");
				timesSeenIdx = c.getColumnIndex("_wordToMeaningTimesSeen");
				timesKnownIdx = c.getColumnIndex("_wordToMeaningTimesKnown");
				weightIdx = c.getColumnIndex("_wordToMeaningWeight");
			} else {
				seenIdx = c.getColumnIndex("_meaningToWordLastSeen");
				timesSeenIdx = c.getColumnIndex("_meaningToWordTimesSeen");
				timesKnownIdx = c.getColumnIndex("_meaningToWordTimesKnown");
				weightIdx = c.getColumnIndex("_meaningToWordWeight");
			}
			if (seenIdx != -1) this.lastSeen = DateConverter.parseDate(c.getString(seenIdx));
			if (timesSeenIdx != -1) this.timesSeen = c.getInt(timesSeenIdx);
			if (timesKnownIdx != -1) this.timesKnown = c.getInt(timesKnownIdx);
			if (weightIdx != -1) this.weight = c.getDouble(weightIdx);
		}
	}

	private Progress(Date lastSeen, int timesSeen, int timesKnown, double weight) {
		this.lastSeen = lastSeen;
		this.timesSeen = timesSeen;
		this.timesKnown = timesKnown;
		this.weight = weight;
	}

	public Date getLastSeen() {
		return lastSeen;
	}

	public boolean setWeight(double weight) {
		boolean ret = false;
		if (weight > 0) {
			this.weight = weight;
			ret = true;
		}
		return ret;
	}

	public boolean setTimesSeen(int times) {
		boolean ret = false;
		if (times >= 0) {
			timesSeen = times;
			ret = true;
		}
		return ret;
	}

	/**
	 * Copies field by field and stops at the first rejected value, so a false result can leave
	 * earlier fields already overwritten.
	 */
	public boolean update(Progress progress) {
		return (
			progress != null &&
			this.setLastSeen(progress.lastSeen) && 
			this.setTimesSeen(progress.timesSeen) &&
			this.setTimesKnown(progress.timesKnown) &&
			this.setWeight(progress.weight)
		);
	}

	public boolean setLastSeen(Date lastSeen) {
		boolean ret = false;
		if (lastSeen != null) {
			this.lastSeen = lastSeen;
			ret = true;
		}
		return ret;
	}

	public int getTimesSeen() {
		return timesSeen;
	}

	public boolean setTimesKnown(int times) {
		boolean ret = false;
		if (times >= 0) {
			timesKnown = times;
			ret = true;
		}
		return ret;
	}

	public int getTimesKnown() {
		return timesKnown;
	}

	public double getWeight() {
		return weight;
	}
	
	/**
	 * Also requires timesSeen >= timesKnown, which the individual setters do not check.
	 */
	public boolean isValid() {
		return  (
					this.lastSeen != null &&
					this.timesSeen >= 0 &&
					this.timesKnown >= 0 &&
					this.timesSeen >= this.timesKnown &&
					this.weight > 0
				);
	}

}
