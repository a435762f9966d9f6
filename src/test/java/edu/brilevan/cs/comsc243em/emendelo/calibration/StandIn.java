package edu.brilevan.cs.comsc243em.emendelo.calibration;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import edu.brilevan.cs.comsc243.kinectTCP.KinectServerStandIn;
import processing.core.PVector;

/**
 * A camera 1.2 m high tilted 15 degrees down, and a person whose spine base is at ZERO,
 * then at FORWARD, a metre further on a diagonal toward -x
 */
class StandIn {

	static final float W = 1.2f;
	/**
	 * cos 15° and -sin 15°: the unit floor normal seen by a camera tilted 15 degrees down.
	 */
	static final PVector FLOOR = new PVector(0, .965926f, -.258819f);
	static final PVector ZERO = new PVector(.2f, .35727f, 2.49246f);
	/**
	 * FORWARD - ZERO = (-.6, .20706, .77274): length 1 and at right angles to FLOOR, so the walk
	 * keeps to the floor.
	 */
	static final PVector FORWARD = new PVector(-.4f, .56433f, 3.2652f);

	static CalibrationData calibration() {
		CalibrationData cd = new CalibrationData();
		cd.set(FLOOR, W, ZERO, FORWARD);
		return cd;
	}

	/**
	 * @return a frame of one person with the spine shoulder and head above the given spine base
	 */
	static String person(PVector b) {
		return "[{\"Head\":[" + b.x + "," + (b.y + .75f) + "," + (b.z - .2f) + "],\"SpineShoulder\":[" + b.x + "," + (b.y + .5f)
				+ "," + (b.z - .14f) + "],\"SpineBase\":[" + b.x + "," + b.y + "," + b.z + "]}]";
	}

	/**
	 * Writes the frames into dir and serves them on a free port, the floor on the next one
	 * @return the frames' port
	 */
	static int serve(Path dir, List<String> frames) throws IOException {
		Path framesFile = Files.write(dir.resolve("frames.txt"), frames);
		while(true){
			int port;
			// Both this port and the next must be free, since the floor is served on port + 1;
			// otherwise another pair is tried.
			try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(a.getLocalPort() + 1)) {
				port = a.getLocalPort();
			} catch (IOException e) {
				continue;
			}
			KinectServerStandIn.main(new String[] {"" + port, framesFile.toString(), "" + FLOOR.x, "" + FLOOR.y, "" + FLOOR.z, "" + W});
			return port;
		}
	}
}
