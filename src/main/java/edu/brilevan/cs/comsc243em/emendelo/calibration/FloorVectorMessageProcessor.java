package edu.brilevan.cs.comsc243em.emendelo.calibration;

import edu.brilevan.cs.emendelowitz.net.tcp.ConnectionMonitor;
import edu.brilevan.cs.emendelowitz.net.tcp.TCPMessageProcessor;

import processing.core.PVector;
import processing.data.JSONObject;

/**
 * TCPMessageProcessor that listens for messages from the server
 * about the floor plane in a frame of reference relative to the camera.
 * 
 * Used in the calibration process
 * 
 *
 */

public class FloorVectorMessageProcessor extends TCPMessageProcessor {
	
	PVector floorVector = null;
	float floorOffset = -1;
	public FloorVectorMessageProcessor(String serverIP, int port) {
		super(serverIP, port);
	}
	
	public void handleConnectionMessage(ConnectionMonitor connectionMonitor, String jsonStr){
		// Expects the keys X, Y, Z and W in every message.
		JSONObject jobj = JSONObject.parse(jsonStr);
		float x = jobj.getFloat("X");
		float y = jobj.getFloat("Y");
		float z = jobj.getFloat("Z");
		float w = jobj.getFloat("W");
		// W at or below .01 counts as no floor. Both fields are cleared so a lost floor cannot be
		// used at save time.
		if(w > .01){
			floorVector =  new PVector(x,y,z);
			floorOffset = w;
		} else {
			floorVector = null;
			floorOffset = -1;
		}
		
	}

}
