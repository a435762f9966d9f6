/*
 * Runs a background calibration thread that walks a state machine over body frames from the TCP
 * receiver and writes the resulting calibration file. Each execute call takes the body whose head
 * is nearest the camera. INIT resets the spine-base buffer, CALCULATING_ZERO and
 * CALCULATING_FORWARD each average a steady spine-base position, SAVING_CALIBRATION combines both
 * points with the floor plane from a FloorVectorMessageProcessor, and CALIBRATED stops the thread.
 * When the named file already holds valid data, no thread runs and transformPoint simply delegates
 * to the loaded CalibrationData.
 */
package edu.brilevan.cs.comsc243em.emendelo.calibration;

import edu.brilevan.cs.comsc243.kinect.Body;
import edu.brilevan.cs.comsc243.kinect.KinectBodyData;
import edu.brilevan.cs.comsc243.kinectTCP.TCPBodyReceiver;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;

import processing.core.PVector;

/**
 * Client application that calibrates the kinect  
 * See the CalibrationData class for more details
 * about the calibrator
 * 
 *
 */
public class Calibrator extends StoppableThread {



	/**
	 * States are visited strictly in this order, one step per execute call, and none is ever
	 * revisited.
	 */
	public enum CalibrationState {
		INIT, 
		CALCULATING_ZERO, 
		CALCULATING_FORWARD, 
		SAVING_CALIBRATION, 
		CALIBRATED
	}


	/**
	 * Averaged spine base at the first spot; it becomes the origin of the transformed coordinates.
	 */
	PVector zeroPoint;
	PVector forwardPoint;
	
	/**
	 * Shared by both measuring states and reset between them, so the forward average holds no
	 * samples from the zero spot.
	 */
	ValidatedVectorStatsBuffer spineBaseBuffer;

	CalibrationData calibrationData;
	FloorVectorMessageProcessor floorVectorMessageProcessor;
	TCPBodyReceiver kinect;
	boolean stopKinectOnExit;
	
	/**
	 * These two flags make each warning print once, until its condition clears.
	 */
	boolean mulitUserWarningIssued = false;
	CalibrationState state = CalibrationState.INIT;
	boolean noUserInFrameWarningIssued = false;

	public Calibrator(TCPBodyReceiver kinect, String fname) throws IOException {
		this(kinect, fname, false);
	}


	public Calibrator(TCPBodyReceiver kinect, String fname, boolean stopKinectOnExit) throws IOException {
		this.kinect = kinect;
		// Floor-plane messages arrive on the port one above the body stream.
		this.floorVectorMessageProcessor = new FloorVectorMessageProcessor(kinect.serverIP, kinect.serverPort+1);
		
		this.stopKinectOnExit = stopKinectOnExit;
		calibrationData = new CalibrationData(fname);
		// Valid only when the file was read and the rotation computed; in that case neither the
		// floor listener nor this thread is started.
		if(calibrationData.isValid()){
			state = CalibrationState.CALIBRATED;
		} else {
			spineBaseBuffer = new ValidatedVectorStatsBuffer(180, 5, .002f, "Spine Base");
			floorVectorMessageProcessor.start();
			startThread();
		}
	}

	
	/**
	 * Distance is the head joint's magnitude, that is, its distance from the camera origin. Bodies
	 * without a head joint are skipped, so the result is null when no body has one.
	 */
	public Body getClosestBody(KinectBodyData bodyData){
		int personCnt = bodyData.getPersonCount();
		if(personCnt <= 0) return null;
		Body closestBody = null;
		
		float dist = Float.MAX_VALUE;
		for(int i=0; i<personCnt; i++){
			Body b = bodyData.getPerson(i);
			if(b == null) continue;
			PVector head= b.getJoint("Head");
			if(head == null) continue;
			float d = head.mag();
			if(d < dist){
				dist = d;
				closestBody = b;
			}
		}
		return closestBody;
	}
	
	@Override
	protected void execute() {
		KinectBodyData data = kinect.getNextData();
		if(data == null || data.getPersonCount() <= 0){
			if(!noUserInFrameWarningIssued){
				System.out.println("No person is in view of the camera");
				noUserInFrameWarningIssued = true;
			}
			return;
		}
		if(data.getPersonCount() > 1){
			if(!mulitUserWarningIssued){
				mulitUserWarningIssued = true;
				System.out.println("Warning more than one person in view of the camera.  Using person closest to camera");
			}
		} else {
			mulitUserWarningIssued = false;
		}
		Body body = getClosestBody(data);

		
		// return if no usable body was found
		if(body == null) return;
		if(noUserInFrameWarningIssued){
			noUserInFrameWarningIssued = false;
			System.out.println("A person is now visible.");
		}
		
		switch(state){
		case INIT:
			// INIT uses one frame only to start the buffer's timing before measuring begins.
			System.out.println("Stand stright and still where the camera can head spine.");
			spineBaseBuffer.reset(System.currentTimeMillis());
			state=CalibrationState.CALCULATING_ZERO;
			break;
		case CALCULATING_ZERO:
			calculateZero(body);
			break;
		case CALCULATING_FORWARD:
			calculateForward(body);
			break;
			
		case SAVING_CALIBRATION:
			saveCalibration();
			break;
		
		case CALIBRATED:
			stopThread();		
			break;

		}
	}


	/**
	 * Closes the floor listener only after a floor vector has arrived, so it keeps listening
	 * through both measurements until the floor is seen.
	 */
	public void checkFloor(){
		if(floorVectorMessageProcessor.isRunning){
			if(floorVectorMessageProcessor.floorVector != null){
				floorVectorMessageProcessor.close();
			}
		}
	}
	
	public void calculateZero(Body b) {
		spineBaseBuffer.addValue(b.getJoint("SpineBase"));		
		long curTime = System.currentTimeMillis();
		if(spineBaseBuffer.isValid(curTime)){
			zeroPoint = spineBaseBuffer.ave();
			Toolkit.getDefaultToolkit().beep();
			System.out.println("For forward (to the front of the room) at least a meter (more is better)");
			spineBaseBuffer.reset(curTime);
			state = CalibrationState.CALCULATING_FORWARD;
			checkFloor();
		}
	}

	public void calculateForward(Body b){
		spineBaseBuffer.addValue(b.getJoint("SpineBase"));		
		long curTime = System.currentTimeMillis();
		if(spineBaseBuffer.isValid(curTime)){
			forwardPoint = spineBaseBuffer.ave();
			Toolkit.getDefaultToolkit().beep();
			checkFloor();
			state = CalibrationState.SAVING_CALIBRATION;
		}
	}


	/**
	 * If the floor is still unseen, the state is left unchanged, so execute retries on every later
	 * frame until a floor vector arrives.
	 */
	public void saveCalibration(){
		checkFloor();
		if(floorVectorMessageProcessor.floorVector == null){
			System.out.println("Unable to calucalte calibration matrix because floor is unseen");
			return;
		}
		
		// set turns forwardPoint into a unit direction from zeroPoint before computing the
		// rotation.
		calibrationData.set(floorVectorMessageProcessor.floorVector,floorVectorMessageProcessor.floorOffset,zeroPoint, forwardPoint);
		try {
			calibrationData.saveCalibrationData();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Unable to save calibration file");
		}
		floorVectorMessageProcessor.close();
		state = CalibrationState.CALIBRATED;
	}
	
	
	@Override
	protected void setup() {		
	}


	@Override
	protected void shutdown() {
		System.out.println("Done Calibrating");
		floorVectorMessageProcessor.close();
		// The receiver is closed only when this calibrator was told it owns it, as main does.
		if(stopKinectOnExit){
			kinect.close();
		}
	}

	
	public PVector transformPoint(PVector p) {
		return calibrationData.transformPoint(p);
	}

	
	//Test 
	public static void main(String[] args) throws IOException {
		String fname      = "office.calibration";
		String serverIP   = "203.0.113.10";
		int    serverPort = 8008;	
				
		System.out.println("use -h for help");
		System.out.println("------");
		if(args.length == 1 && (args[0].equals("-h") || args[0].equals("-help") || args[0].equals("--h"))){
			System.out.println("Optional arguments: fileName ipAddress port");
			System.exit(0);
		}
		
		if(args.length >= 1){
			fname = args[0]; 
		}
		if(args.length >= 2){
			serverIP = args[1]; 
		}
		if(args.length >= 3){
			serverPort = Integer.parseInt(args[2]); 
		}
		
		// Picks an unused name, for example office.calibration becomes office_1.calibration, then
		// office_2.calibration; a name without exactly one dot, such as a.b.c, becomes 1_a.b.c.
		// Since the chosen file never exists, the constructor's read fails and calibration always
		// starts fresh.
		int fNum = 1;
		String origFname = fname;
		File f = new File(origFname);
		String[] nameParts = origFname.split("\\.");
		while(f.exists()){
			System.out.println(fname + " already exists " + nameParts.length);
			if(nameParts.length == 2){
				fname = nameParts[0] + "_" + (fNum) + "." + nameParts[1];				
			} else {
				fname = (fNum) + "_" + origFname;		
			}
			System.out.println("saving pose esitmation data as " + fname);
			fNum++;
			f = new File(fname);
		}
		
		TCPBodyReceiver kinect = new TCPBodyReceiver(serverIP, serverPort);
		kinect.start();

		Calibrator c = new Calibrator(kinect, fname, true);
		// the constructor already starts the thread when no valid calibration was read
		if(!c.isRunning){
			c.startThread();
		}
	}



}
