package edu.brilevan.cs.comsc243em.emendelo.calibration;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Predicate;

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
	 * @return the top left corner of the sketch: its first pixel of background(200), or null
	 */
	static Point sketchCorner(BufferedImage shot) {
		for(int y=0; y<shot.getHeight(); y++){
			for(int x=0; x<shot.getWidth(); x++){
				// background(200) is 0xc8 in each channel, and the mask drops alpha. Scanning by
				// rows makes the first match the top left corner.
				if((shot.getRGB(x, y) & 0xffffff) == 0xc8c8c8) return new Point(x, y);
			}
		}
		return null;
	}

	/**
	 * @return whether a pixel within 3 of where TestView's front view draws p passes the test
	 */
	static boolean drawnNear(BufferedImage shot, Point corner, PVector p, Predicate<Color> test) {
		// The front view puts x and y 0 at (500, 500), at 150 px a metre with y up: x .2 lands at
		// 530.
		int x = corner.x + Math.round(500 + 150 * p.x);
		int y = corner.y + Math.round(500 - 150 * p.y);
		// p must land at least 3 px inside the shot, or getRGB throws.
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

		// main must return while the sketch runs, or the checks below never start.
		TestView.main(new String[] {fname, "127.0.0.1", "" + port});

		// the middle of the line from spine shoulder to spine base
		PVector raw = new PVector(zero.x, zero.y + .25f, zero.z - .07f);
		PVector calibrated = cd.transformPoint(raw);
		Predicate<Color> red = c -> c.getRed() > 180 && c.getGreen() < 90 && c.getBlue() < 90;
		Predicate<Color> black = c -> c.getRed() < 90 && c.getGreen() < 90 && c.getBlue() < 90;
		Robot robot = new Robot();
		Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		long deadline = System.currentTimeMillis() + 30000;
		// The window opens and frames arrive on other threads, so the screen is polled every 200
		// ms for up to 30 s.
		while(System.currentTimeMillis() < deadline){
			Thread.sleep(200);
			BufferedImage shot = robot.createScreenCapture(screen);
			Point corner = sketchCorner(shot);
			if(corner != null && drawnNear(shot, corner, raw, red) && drawnNear(shot, corner, calibrated, black)) return;
		}
		fail("the person was not drawn raw in red at " + raw + " and calibrated in black at " + calibrated);
	}
}
