package edu.brilevan.cs.comsc243em.emendelo.calibration;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import edu.brilevan.cs.comsc243.kinectTCP.KinectServerStandIn;

/**
 * Starts the stand-in Kinect server for a test, with a camera 1.2 m high tilted 15 degrees down
 */
class StandIn {

	static final float W = 1.2f;

	/**
	 * @return a frame of one person with the spine shoulder and head above the given spine base
	 */
	static String person(float x, float y, float z) {
		return "[{\"Head\":[" + x + "," + (y + .75f) + "," + (z - .2f) + "],\"SpineShoulder\":[" + x + "," + (y + .5f)
				+ "," + (z - .14f) + "],\"SpineBase\":[" + x + "," + y + "," + z + "]}]";
	}

	/**
	 * Writes the frames into dir and serves them on a free port, the floor on the next one
	 * @return the frames' port
	 */
	static int serve(Path dir, List<String> frames) throws IOException {
		Path framesFile = Files.write(dir.resolve("frames.txt"), frames);
		while(true){
			int port;
			try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(a.getLocalPort() + 1)) {
				port = a.getLocalPort();
			} catch (IOException e) {
				continue;
			}
			KinectServerStandIn.main(new String[] {"" + port, framesFile.toString(), "0", "0.965926", "-0.258819", "" + W});
			return port;
		}
	}
}
