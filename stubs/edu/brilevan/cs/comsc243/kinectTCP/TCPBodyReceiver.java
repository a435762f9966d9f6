package edu.brilevan.cs.comsc243.kinectTCP;

import java.util.concurrent.atomic.AtomicReference;

import edu.brilevan.cs.comsc243.kinect.KinectBodyData;
import edu.brilevan.cs.emendelowitz.net.tcp.ConnectionMonitor;
import edu.brilevan.cs.emendelowitz.net.tcp.TCPMessageProcessor;

import processing.data.JSONArray;

/**
 * Replacement for the course's Kinect client library, which can't be had:
 * receives body frames, one JSON array a line, from a Kinect server.
 */
public class TCPBodyReceiver extends TCPMessageProcessor {

	AtomicReference<KinectBodyData> newestData = new AtomicReference<KinectBodyData>();

	public TCPBodyReceiver(String serverIP, int port) {
		super(serverIP, port);
	}

	@Override
	public void handleConnectionMessage(ConnectionMonitor connectionMonitor, String message) {
		newestData.set(new KinectBodyData(JSONArray.parse(message)));
	}

	/**
	 * Never blocks
	 * @return the newest frame that arrived since the last call, or null when none has
	 */
	public KinectBodyData getNextData() {
		return newestData.getAndSet(null);
	}
}
