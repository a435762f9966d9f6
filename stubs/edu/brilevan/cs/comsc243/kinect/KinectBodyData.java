package edu.brilevan.cs.comsc243.kinect;

import processing.data.JSONArray;

/**
 * Replacement for the course's Kinect client library, which can't be had:
 * one frame, one JSON object a person.
 */
public class KinectBodyData {

	JSONArray people;

	public KinectBodyData(JSONArray people) {
		this.people = people;
	}

	public int getPersonCount() {
		return people.size();
	}

	public Body getPerson(int i) {
		return new Body(people.getJSONObject(i));
	}
}
