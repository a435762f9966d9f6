package edu.brilevan.cs.comsc243em.emendelo.calibration;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import processing.core.PVector;

/**
 * This class stores kinect pose calibration data.  The calibration data
 * can be saved/read to a file.  The class also provides methods to 
 * transform 3D KinectPoint postions so the floor is in the horizontal plane
 * spannend by the X and Z planes.  
 * 
 * The X and Z axis are rotated to hopfully match the front of the room.  
 * That is to say, as a person moves along the positive Z axis away from
 * the kinect sensor they will still be moving away once the coordinates
 * are transformed.
 * 
 * To use the kinect must first be tilted/rotated during the calibration to a 
 * position that the following information can be calculated and stored:
 * <ul>
 * 	<li> A floor vector in 3D space which is orthogonal to the floor
 *  <li> Offset that must be vertically added to the floor vectors 
 *    w cordinate to ensure a non-zero vector.
 *  <li> A point on the floor that will correspond to the zero-zero coordinate in the 
 *    transformed cordinates.
 * 	<li> A vector from the first point to a second point.
 * </ul>
 *
 */

public class CalibrationData {
	
	
	/**
	 * Remembered so the no-argument saveCalibrationData() can write back to the same file.
	 */
	String filename;
	PVector up = null;
	PVector forward = null;
	PVector zero = null;
	/**
	 * -1 marks "not set yet"; real values come from the W component of the floor message.
	 */
	float floorOffset = -1;
	
	Matrix transformationMatrix = null;
	PVector zeroTransformed = null;

	Matrix rotYFix;
	
	/**
	 * Creates an empty CalibrationData object.
	 */
	public CalibrationData() {		
	}

	
	/**
	 * Creates a CalibrationData object which
	 * will remember the file name it should be saved to
	 * and tries to read calibration data from that file.
	 * 
	 * @param fname
	 */
	public CalibrationData(String fname) {
		filename = fname;
		try {
			readCalibrationData(fname);
		} catch (IOException e) {
			System.out.println("Unable to read " + fname);
		}
	}
	



	/**
	 * Sets the calibration data from the given input and calculates
	 * rotation matrix
	 * 
	 * @param floorVector
	 * @param w
	 * @param zeroPoint
	 * @param forwardPoint
	 */
	public void set(PVector floorVector, float w, PVector zeroPoint, PVector forwardPoint) {
		up = floorVector;
		floorOffset = w;
		zero = zeroPoint;
		// Stored as a unit direction from zero toward forwardPoint, not as a point. The file holds
		// this direction, which the other set overload takes as is.
		forward = PVector.sub(forwardPoint, zero).normalize();
		calculateRotationMatrix();
	}
	
	/**
	 * Calculates the rotation matrix from the stored up, zero
	 * and forward vectors.
	 */
	public void calculateRotationMatrix() {
		// The y axis is the floor normal. zNew is chosen to be orthogonal to it: dot(up,
		// (0,1,-uy/uz)) = uy - uy = 0. For example, up (0,.8,.6) gives zNew (0,.6,-.8). This needs
		// up.z to be non-zero.
		PVector yNew = new PVector(up.x, up.y,up.z);
		PVector zNew = new PVector(0, 1, -up.y/up.z);
		zNew.normalize();
		// The three axes are unit length only when up has length 1.
		PVector xNew = yNew.cross(zNew);

		
	    // The new axes are the columns. Transposing puts them in the rows, so transform gives each
	    // point's coordinate along each new axis.
	    Matrix rotMatrix = new Matrix(xNew.x, yNew.x, zNew.x, 0, xNew.y, yNew.y, zNew.y, 0, xNew.z, yNew.z, zNew.z, 0, 0,0,0,1);
		transformationMatrix = Matrix.transpose(rotMatrix);
		// Subtracted in transformPoint so the calibrated zero point lands at the origin of the
		// floor plane.
		zeroTransformed = transformationMatrix.transform(zero);
		
		// need to find forward vector becasue rotation around the Y axis is not 
		// determined.
		PVector forwardPoint = PVector.add(zero, forward);
		forwardPoint = transformationMatrix.transform(forwardPoint);
		PVector forwardVectorTransformed = PVector.sub(forwardPoint, zeroTransformed).normalize();
		// The y part is dropped so only the heading within the floor plane is left.
		forwardVectorTransformed = new PVector(forwardVectorTransformed.x, 0, forwardVectorTransformed.z).normalize();
		
		// This is the angle from +Z toward +X. For example, forward (1,0,0) gives pi/2.
		float rotYangle =  (float) Math.atan2(forwardVectorTransformed.x, forwardVectorTransformed.z);
		
		rotYFix = new Matrix(4,4);
		float cosA = (float)Math.cos(rotYangle);
		float sinA = (float)Math.sin(rotYangle);
		// These entries send the heading (sinA, 0, cosA) onto +Z. Row 0 gives cosA*sinA -
		// sinA*cosA = 0, and row 2 gives sinA² + cosA² = 1.
		rotYFix.m[0][0] = cosA;
		rotYFix.m[2][2] = cosA;
		rotYFix.m[0][2] = -sinA;
		rotYFix.m[2][0] = sinA;

		
	}



	/**
	 * Sets the calibration data from the given input and calculates
	 * rotation matrix
	 * 
	 * @param up
	 * @param forward
	 * @param zero
	 * @param floorOffset
	 */
	public void set(PVector up, PVector forward, PVector zero, float floorOffset) {
		// Unlike the point-based overload, forward is stored unchanged, so it must already be a
		// direction.
		this.up    = up;
		this.forward= forward;
		this.zero   = zero;
		this.floorOffset = floorOffset;
		calculateRotationMatrix();
	}
	

	/**
	 * Creates a CalibrationData object from the given input and calculates
	 * rotation matrix
	 * 
	 * @param up
	 * @param forward
	 * @param zero
	 * @param floorOffset
	 */
	public CalibrationData(PVector up, PVector forward, PVector zero, float floorOffset) {
		set(up, forward, zero, floorOffset);
	}
	
	

	/**
	 * Saves the calibration data to the remembered file name
	 */
	public void saveCalibrationData() throws IOException {
		saveCalibrationData(filename);
	}

	
	/**
	 * Saves the calibration data to the given file
	 * 
	 * @param fname
	 */
	public void saveCalibrationData(String fname) throws IOException {
		
		// A null matrix means calculateRotationMatrix has never run, so there is nothing
		// consistent to write.
		if(transformationMatrix == null){
			System.out.println("Unable to save calibration becasue calibration data is not valid");
			return;
		}
		
		
		try {
			Writer writer = new BufferedWriter(new OutputStreamWriter(
			          new FileOutputStream(fname), "utf-8"));

			// Four lines in the order up, zero, forward, offset. readCalibrationData depends on
			// this order. The trailing label is split off and never parsed.
			writer.write(up.x + "," + up.y + "," + up.z + ", UP\n");
			writer.write(zero.x + "," + zero.y + "," + zero.z + ", ZERO\n");
			writer.write(forward.x + "," + forward.y + "," + forward.z + ", FORWARD\n");
			writer.write(floorOffset + "\n");

			writer.close();
			System.out.println("calibration data saved to " + fname);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			System.out.println("unable to save calibration data");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.out.println("unable to save calibration data");
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("unable to save calibration data");
		}
	}


	/**
	 * Reads calibration data from a file
	 * @param fname
	 * @throws IOException 
	 */
	public void readCalibrationData(String fname) throws IOException {
   	    System.out.println("Reading calibration data from file " + fname);
	    BufferedReader reader = new BufferedReader(new FileReader(fname));
	    String line = reader.readLine();
	    // Expects the four-line layout written by saveCalibrationData. Only the first three comma
	    // fields of each vector line are read.
	    String[] values = line.split(",");
	    up = new PVector(Float.parseFloat(values[0]), Float.parseFloat(values[1]), Float.parseFloat(values[2]));
	    line = reader.readLine();
	    values = line.split(",");
	    zero = new PVector(Float.parseFloat(values[0]), Float.parseFloat(values[1]), Float.parseFloat(values[2]));
	
	    line = reader.readLine();
	    values = line.split(",");
	    forward = new PVector(Float.parseFloat(values[0]), Float.parseFloat(values[1]), Float.parseFloat(values[2]));
	
	    line = reader.readLine();
	    floorOffset = Float.parseFloat(line);
	    
	    reader.close();
	    // Only the inputs are stored in the file, so the matrices are rebuilt on every read.
	    calculateRotationMatrix();
	    
	}



	/**
	 * Returns if the calibration data is valid.
	 * Returns false if no calibration data has been recorded/read
	 * @return
	 */
	public boolean isValid(){
		// True once calculateRotationMatrix has run, whether from set() or from a file read.
		if(transformationMatrix != null){
			return true;
		}
		return false;
	}

	
	/**
	 * Transforms a point
	 * 
	 * @param p
	 * @return
	 */
	public PVector transformPoint(PVector p) {
		// Returns null until calibrated, so callers must check the result.
		if(transformationMatrix == null){
			return null;
		}
		if(p==null){
			return null;
		}
		PVector newP = transformationMatrix.transform(p);
		// The order matters: rotate, add the offset, subtract the zero point, then turn about Y.
		// Because zeroTransformed has no offset added, the zero point itself maps to y =
		// floorOffset.
		newP.y += floorOffset;
		newP.sub(zeroTransformed);
		newP = rotYFix.transform(newP);
		return newP;
	}


	/**
	 * Simple test for the class
	 * Reads the file office_1.calibration in the default directory 
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		
		CalibrationData cd = new CalibrationData("office_1.calibration");
		// A successful read in the constructor has already computed this, so this call repeats the
		// work.
		cd.calculateRotationMatrix();
		
	}


}
