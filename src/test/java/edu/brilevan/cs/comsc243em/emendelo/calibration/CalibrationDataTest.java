/*
 * Checks that a calibration written with saveCalibrationData and read back through the file-name
 * constructor is valid and transforms a point exactly as the original does. It also checks that a
 * missing file gives an object that reports invalid, returns null from transformPoint and writes
 * nothing when saved.
 */
package edu.brilevan.cs.comsc243em.emendelo.calibration;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import processing.core.PVector;

class CalibrationDataTest {

	@TempDir
	Path dir;

	@Test
	void savedCalibrationReadsBackToTheSameTransform() throws Exception {
		CalibrationData saved = StandIn.calibration();
		String fname = dir.resolve("office.calibration").toString();
		saved.saveCalibrationData(fname);

		CalibrationData read = new CalibrationData(fname);
		assertTrue(read.isValid());
		PVector p = new PVector(.5f, -.4f, 3f);
		PVector expected = saved.transformPoint(p);
		CalibratorTest.assertVector(expected.x, expected.y, expected.z, read.transformPoint(p));
	}

	@Test
	void missingFileLeavesItInvalidAndUnsaved() throws Exception {
		Path missing = dir.resolve("missing.calibration");
		CalibrationData cd = new CalibrationData(missing.toString());
		assertFalse(cd.isValid());
		assertNull(cd.transformPoint(new PVector(0, 0, 2)));
		// Saving with no name must not create the file that the constructor was given.
		cd.saveCalibrationData();
		assertFalse(Files.exists(missing));
	}
}
