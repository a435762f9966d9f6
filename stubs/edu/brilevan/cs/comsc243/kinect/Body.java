package edu.brilevan.cs.comsc243.kinect;

import processing.core.PVector;
import processing.data.JSONArray;
import processing.data.JSONObject;

/**
 * Replacement for the course's Kinect client library, which can't be had:
 * one person, mapping Kinect v2 joint names to [x, y, z] in metres.
 */
public class Body {

	JSONObject joints;

	public Body(JSONObject joints) {
		this.joints = joints;
	}

	/**
	 * @return the joint in camera space, or null when the frame lacks it
	 */
	public PVector getJoint(String name) {
		if(!joints.hasKey(name)) return null;
		JSONArray p = joints.getJSONArray(name);
		return new PVector(p.getFloat(0), p.getFloat(1), p.getFloat(2));
	}
}
