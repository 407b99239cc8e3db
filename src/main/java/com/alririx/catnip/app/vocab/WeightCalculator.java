/*
 * Next weight: a known answer lowers it by 20, floored at 0.1 (15 gives 0.1); a miss resets it to
 * 100.
 */
package com.alririx.catnip.app.vocab;

public class WeightCalculator {
	public static double calculateWeight(double originalWeight, boolean correct) {
		if (correct) {
			// Prevent weight from being 0
			return Math.max(
					originalWeight - 20.0,
					0.1
			);
		} else {
			return 100.0;
		}
	}
}
