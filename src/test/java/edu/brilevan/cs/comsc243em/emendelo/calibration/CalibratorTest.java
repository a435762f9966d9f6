package edu.brilevan.cs.comsc243em.emendelo.calibration;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.brilevan.cs.comsc243.kinectTCP.TCPBodyReceiver;
import processing.core.PVector;

class CalibratorTest {

	@TempDir
	Path dir;

	static void assertVector(float x, float y, float z, PVector v) {
		assertEquals(x, v.x, .002f, "x of " + v);
		assertEquals(y, v.y, .002f, "y of " + v);
		assertEquals(z, v.z, .002f, "z of " + v);
	}

	@Test
	void calibratesFromTheStandInServer() throws Exception {
		PVector zero = new PVector(.2f, .35727f, 2.49246f);
		PVector forward = new PVector(-.4f, .56433f, 3.2652f);
		List<String> frames = new ArrayList<String>(Collections.nCopies(200, StandIn.person(zero.x, zero.y, zero.z)));
		frames.addAll(Collections.nCopies(200, StandIn.person(forward.x, forward.y, forward.z)));
		int port = StandIn.serve(dir, frames);
		String fname = dir.resolve("room.calibration").toString();

		TCPBodyReceiver kinect = new TCPBodyReceiver("127.0.0.1", port);
		kinect.start();
		Calibrator c = new Calibrator(kinect, fname, true);
		c.join(60000);
		assertFalse(c.isAlive());
		assertFalse(kinect.isRunning);

		CalibrationData cd = new CalibrationData(fname);
		assertTrue(cd.isValid());
		assertVector(0, StandIn.W, 0, cd.transformPoint(zero));
		// the person walked 1 m on a diagonal toward -x: straight ahead once calibrated
		assertVector(0, StandIn.W, PVector.dist(zero, forward), cd.transformPoint(forward));
	}
}
