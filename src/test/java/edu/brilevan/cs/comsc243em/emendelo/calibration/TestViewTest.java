package edu.brilevan.cs.comsc243em.emendelo.calibration;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import processing.core.PVector;

/**
 * Needs a display: run it under Xvfb
 */
class TestViewTest {

	@TempDir
	Path dir;

	/**
	 * @return whether a pixel within 3 of where TestView's front view draws p passes the test
	 */
	static boolean drawnNear(BufferedImage shot, PVector p, Predicate<Color> test) {
		int x = Math.round(500 + 150 * p.x);
		int y = Math.round(500 - 150 * p.y);
		for(int dx=-3; dx<=3; dx++){
			for(int dy=-3; dy<=3; dy++){
				if(test.test(new Color(shot.getRGB(x + dx, y + dy)))) return true;
			}
		}
		return false;
	}

	@Test
	void drawsThePersonRawInRedAndCalibratedInBlack() throws Exception {
		PVector zero = StandIn.ZERO;
		String fname = dir.resolve("view.calibration").toString();
		CalibrationData cd = StandIn.calibration();
		cd.saveCalibrationData(fname);
		int port = StandIn.serve(dir, Arrays.asList(StandIn.person(zero)));

		TestView.main(new String[] {fname, "127.0.0.1", "" + port});

		// the middle of the line from spine shoulder to spine base
		PVector raw = new PVector(zero.x, zero.y + .25f, zero.z - .07f);
		PVector calibrated = cd.transformPoint(raw);
		Predicate<Color> red = c -> c.getRed() > 180 && c.getGreen() < 90 && c.getBlue() < 90;
		Predicate<Color> black = c -> c.getRed() < 90 && c.getGreen() < 90 && c.getBlue() < 90;
		Robot robot = new Robot();
		long deadline = System.currentTimeMillis() + 30000;
		while(System.currentTimeMillis() < deadline){
			Thread.sleep(200);
			for(Frame frame : Frame.getFrames()){
				if(!frame.isShowing()) continue;
				Point o = ((JFrame) frame).getContentPane().getComponent(0).getLocationOnScreen();
				BufferedImage shot = robot.createScreenCapture(new Rectangle(o.x, o.y, 1000, 1000));
				if(drawnNear(shot, raw, red) && drawnNear(shot, calibrated, black)) return;
			}
		}
		fail("the person was not drawn raw in red at " + raw + " and calibrated in black at " + calibrated);
	}
}
