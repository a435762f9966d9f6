/*
 * Checks that a floor message sets floorVector and floorOffset from X, Y, Z and W, and that a
 * later message with a zero normal clears them to null and -1.
 */
package edu.brilevan.cs.comsc243em.emendelo.calibration;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FloorVectorMessageProcessorTest {

	@Test
	void holdsTheFloorOnlyWhileItIsSeen() {
		FloorVectorMessageProcessor p = new FloorVectorMessageProcessor("127.0.0.1", 0);
		p.handleConnectionMessage(null, "{\"X\":0,\"Y\":0.965926,\"Z\":-0.258819,\"W\":1.2}");
		CalibratorTest.assertVector(0, .965926f, -.258819f, p.floorVector);
		assertEquals(1.2f, p.floorOffset);
		p.handleConnectionMessage(null, "{\"X\":0,\"Y\":0,\"Z\":0,\"W\":0.01}");
		assertNull(p.floorVector);
		assertEquals(-1, p.floorOffset);
	}
}
