package edu.brilevan.cs.comsc243.kinect.demos;

import processing.core.PApplet;

/**
 * Replacement for the course's Kinect client library, which can't be had:
 * the sketch that TestView extends; TestView uses only PApplet's own members.
 */
public class MultiUserAppDemo extends PApplet {
}
