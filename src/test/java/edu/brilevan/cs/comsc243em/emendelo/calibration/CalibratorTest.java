/*
 * Runs Calibrator end to end against a local server that loops frames, and tests how it picks the
 * nearest body. The first test serves 200 frames at ZERO and then 200 at FORWARD, and waits for
 * the calibrator thread to end. It then checks that the saved file maps ZERO to height W over the
 * origin and FORWARD straight ahead along z.
 */
package edu.brilevan.cs.comsc243em.emendelo.calibration;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.brilevan.cs.comsc243.kinect.KinectBodyData;
import edu.brilevan.cs.comsc243.kinectTCP.TCPBodyReceiver;
import processing.core.PVector;
import processing.data.JSONArray;

class CalibratorTest {

	@TempDir
	Path dir;

	/**
	 * Compares each component within .002, so small float error passes, and each message names the
	 * axis and the whole vector.
	 */
	static void assertVector(float x, float y, float z, PVector v) {
		assertEquals(x, v.x, .002f, "x of " + v);
		assertEquals(y, v.y, .002f, "y of " + v);
		assertEquals(z, v.z, .002f, "z of " + v);
	}

	@Test
	void calibratesFromTheStandInServer() throws Exception {
		List<String> frames = new ArrayList<String>(Collections.nCopies(200, StandIn.person(StandIn.ZERO)));
		frames.addAll(Collections.nCopies(200, StandIn.person(StandIn.FORWARD)));
		int port = StandIn.serve(dir, frames);
		String fname = dir.resolve("room.calibration").toString();

		TCPBodyReceiver kinect = new TCPBodyReceiver("127.0.0.1", port);
		kinect.start();
		Calibrator c = new Calibrator(kinect, fname, true);
		c.join(60000);
		assertFalse(c.isAlive());
		// When the calibrator finishes, it must have closed the receiver, which clears isRunning.
		assertFalse(kinect.isRunning);

		CalibrationData cd = new CalibrationData(fname);
		assertTrue(cd.isValid());
		assertVector(0, StandIn.W, 0, cd.transformPoint(StandIn.ZERO));
		// the person walked 1 m on a diagonal toward -x: straight ahead once calibrated
		assertVector(0, StandIn.W, PVector.dist(StandIn.ZERO, StandIn.FORWARD), cd.transformPoint(StandIn.FORWARD));
	}

	@Test
	void closestBodyIsTheOneWhoseHeadIsNearest() throws Exception {
		String fname = dir.resolve("calibrated.calibration").toString();
		StandIn.calibration().saveCalibrationData(fname);
		// calibrated already: no connection, no thread
		Calibrator c = new Calibrator(new TCPBodyReceiver("127.0.0.1", 0), fname);

		assertNull(c.getClosestBody(new KinectBodyData(JSONArray.parse("[]"))));
		// A body with no Head joint is skipped, so a frame of only such bodies gives null.
		assertNull(c.getClosestBody(new KinectBodyData(JSONArray.parse("[{\"SpineBase\":[0,0,1]}]"))));
		KinectBodyData data = new KinectBodyData(JSONArray.parse(
				"[{\"Head\":[0,0,3]},{\"SpineBase\":[0,0,1]},{\"Head\":[.5,0,2]},{\"Head\":[0,0,2.5]}]"));
		// The nearest head to the origin wins: (.5,0,2) is about 2.06 away and (0,0,2.5) is 2.5
		// away, so z is 2.
		assertEquals(2f, c.getClosestBody(data).getJoint("Head").z);
	}
}
