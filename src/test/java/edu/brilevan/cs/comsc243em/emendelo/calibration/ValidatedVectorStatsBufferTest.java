/*
 * Checks a buffer of size 3, delay 100 and tolerance .01. It becomes valid only after three values
 * with no null between them, at a time at least 100 past reset. A jump to z 4 makes it invalid
 * again.
 */
package edu.brilevan.cs.comsc243em.emendelo.calibration;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import processing.core.PVector;

class ValidatedVectorStatsBufferTest {

	@Test
	void validOnlyAfterSizeSteadyValuesAndTheDelay() {
		ValidatedVectorStatsBuffer b = new ValidatedVectorStatsBuffer(3, 100, .01f);
		b.reset(1000);
		b.addValue(new PVector(1, 2, 3));
		b.addValue(new PVector(1, 2, 3));
		assertFalse(b.isValid(2000), "2 of 3 values");
		b.addValue(null);
		b.addValue(new PVector(1, 2, 3));
		b.addValue(new PVector(1, 2, 3));
		assertFalse(b.isValid(2000), "2 of 3 values since the null one");
		b.addValue(new PVector(1, 2, 3.03f));
		assertFalse(b.isValid(1099), "before the delay");
		assertTrue(b.isValid(1100));
		// The last three z values are 3, 3 and 3.03, and their average is 3.01.
		CalibratorTest.assertVector(1, 2, 3.01f, b.ave());
		b.addValue(new PVector(1, 2, 4));
		assertFalse(b.isValid(2000), "not steady");
	}
}
