/*
 * Processing sketch that draws every tracked body twice, with raw camera coordinates in red and
 * calibrated coordinates in black. Setup takes optional file name, address and port arguments,
 * then builds a Calibrator, which either loads the file or starts calibrating. Until calibration
 * is valid, transformPoint returns null, so only the red raw skeleton appears.
 */
package edu.brilevan.cs.comsc243em.emendelo.calibration;

import edu.brilevan.cs.comsc243.kinect.Body;
import edu.brilevan.cs.comsc243.kinect.KinectBodyData;
import edu.brilevan.cs.comsc243.kinect.demos.MultiUserAppDemo;
import edu.brilevan.cs.comsc243.kinectTCP.TCPBodyReceiver;

import java.io.IOException;

import processing.core.PApplet;
import processing.core.PVector;

public class TestView extends MultiUserAppDemo {

	Calibrator calibrator;
	String ipAddress = "203.0.113.10";
	int port = 8008;
	TCPBodyReceiver kinect;
	String fname = "midPose2.calibration";
	
	public void settings(){
		size(1000,1000);
	}

	public void setup(){
		if(args != null && args.length >= 1){
			fname = args[0];
		}
		if(args != null && args.length >= 2){
			ipAddress = args[1];
		}
		if(args != null && args.length >= 3){
			port = Integer.parseInt(args[2]);
		}

		kinect = new TCPBodyReceiver(ipAddress, port);		
		try {
			calibrator = new Calibrator(kinect, fname);
			// The receiver is started after the Calibrator is built, so a new calibration thread
			// may poll it before it runs.
			kinect.start();
		} catch (IOException e) {
			e.printStackTrace();
			exit();
		}

	}

	
	public void safeLine(PVector v1, PVector v2) {
		safeLineFront(v1, v2);
	}
	
	/**
	 * Front view plots x against y; each pair is drawn only when both of its ends are non-null.
	 */
	public void safeLineFront(PVector v1, PVector v2) {
		PVector t1 = calibrator.transformPoint(v1); 
		PVector t2 = calibrator.transformPoint(v2);
		if(v1 != null && v2 != null){
			stroke(255, 0, 0);
			line(v1.x, v1.y, v2.x, v2.y);
		}
		if(t1 != null && t2!= null){
			stroke(0);
			line(t1.x, t1.y, t2.x, t2.y);
		}
	}
	
	/**
	 * Same as safeLineFront but seen from above, plotting x against z.
	 */
	public void safeLineTopDown(PVector v1, PVector v2) {
		PVector t1 = calibrator.transformPoint(v1); 
		PVector t2 = calibrator.transformPoint(v2);
		if(v1 != null && v2 != null){
			stroke(255, 0, 0);
			line(v1.x, v1.z, v2.x, v2.z);
		}
		if(t1 != null && t2!= null){
			stroke(0);
			line(t1.x, t1.z, t2.x, t2.z);
		}
	}	
	
	
	public void safeLine3D(PVector v1, PVector v2) {
		PVector t1 = null; 
		PVector t2 = null;
		if(v1 != null){
			point(v1.x, v1.y, v1.z);
			t1 = calibrator.transformPoint(v1); 
			point(t1.x, t1.y, t1.z);
		}
		if(v2 != null){
			point(v2.x, v2.y, v2.z);
			t2 = calibrator.transformPoint(v2);
			point(t2.x, t2.y, t2.z);
		}

		if(v1 != null && v2 != null){
			stroke(255, 0, 0);
			line(v1.x, v1.y, v1.z, v2.x, v2.y, v2.z);
			stroke(0);
			line(t1.x, t1.y, t1.z, t2.x, t2.y, t2.z);
		}
	}	
	
	public void drawBody(Body body){
		if(body != null){
			PVector head          = body.getJoint("Head");
			PVector spineShoulder = body.getJoint("SpineShoulder");
			PVector spineBase     = body.getJoint("SpineBase");
			PVector leftFoot      = body.getJoint("FootLeft");
			PVector rightFoot     = body.getJoint("FootRight");

			PVector leftHand  = body.getJoint("HandLeft");
			PVector rightHand = body.getJoint("HandRight");

			
			// Safe Line
			safeLine(head, spineShoulder);
			safeLine(spineShoulder, spineBase);
			safeLine(spineBase, leftFoot);
			safeLine(spineBase, rightFoot);
			safeLine(spineShoulder, leftHand);
			safeLine(spineShoulder, rightHand);
			
			// Unlike the skeleton lines, the spine-base dot is plotted top-down on x and z.
			if(spineBase != null){
				fill(255,0,0);
				ellipse(spineBase.x, spineBase.z, .1f, .1f);
				PVector t = calibrator.transformPoint(spineBase);
				if(t == null) return;
				fill(0 , 0, 0);
				ellipse(t.x, t.z, .1f, .1f);
			}

		}
	}

	
	public void draw(){
		background(200);
		// Puts the origin at the window centre, scales each unit to 150 pixels and flips y so that
		// positive y points up.
		translate(width/2, height/2);
		scale(150,-150);
		// These reference dots mark the origin and one unit along each axis.
		ellipse(0,0,.1f,.1f);
		ellipse(0,1,.1f,.1f);
		ellipse(1,0,.1f,.1f);
		// The stroke weight is in scaled units, so 0.01 is about 1.5 pixels on screen.
		strokeWeight(.01f);

		KinectBodyData data = kinect.getNextData();
		if(data == null) return;
		for(int i=0; i<data.getPersonCount(); i++){
			Body b = data.getPerson(i);
			drawBody(b);
		}
	}
	
	
	public static void main(String[] args) {
		PApplet.main(TestView.class.getName(), args);
	}


}
