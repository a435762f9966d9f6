/*
 * Per-axis stats buffers of 3D vector readings, plus a test for when the readings have settled:
 * enough consecutive non-null readings, a delay passed since reset, and an average per-axis
 * standard deviation at or below a threshold. isValid computes and caches the average and
 * deviation, which ave and averageStandardDeviation then return as they were at the last isValid
 * or isValidDebug call that reached that step.
 */
package edu.brilevan.cs.comsc243em.emendelo.calibration;

import processing.core.PVector;

public class ValidatedVectorStatsBuffer extends VectorStatsBuffer {

	long delayTime;
	long notValidBefore;
	float sdThresh;
	String name = null;
	
	public ValidatedVectorStatsBuffer(int size, long delayTime, float standardDevThreshold, String name) {
		super(size);
		this.delayTime = delayTime;
		this.sdThresh = standardDevThreshold;
		this.name = name;
	}
 
    public ValidatedVectorStatsBuffer(int size, long delayTime, float standardDevThreshold) {
		this(size, delayTime, standardDevThreshold, null);
	}

	public void reset(long curTime) {
    	// Readings count as valid only from delayTime after this call, and the run of consecutive
    	// readings restarts.
    	this.notValidBefore = curTime + delayTime;    	
    	this.validValuesAddedInARow = 0;    
    }

	int validValuesAddedInARow = 0;
	
	@Override
    public void addValue(PVector v) {
    	if (v == null){
    		// A null reading breaks the run without touching the per-axis buffers.
    		this.validValuesAddedInARow = 0;
    	} else {
    		this.validValuesAddedInARow++;
        	super.addValue(v);    		
    	}
    }
    
	// cache of these values
    PVector ave;
    float sd;
 	
    boolean isValid(long curTime){    	
    	// Needs as many consecutive non-null readings as x's buffer holds, e.g. size 10 needs 10.
    	if (validValuesAddedInARow < x.buffer.length){    		
			return false;    		
    	}
    	    	
    	if (curTime < notValidBefore){
    		return false;
    	}

    	ave = super.ave(); // cache values 
    	sd = super.averageStandardDeviation(ave);
    	    	
    	if (sd <= sdThresh){    		
    		return true;
    	}
    	
    	return false;
    }
    boolean isValidDebug(long curTime){    	
    	if (validValuesAddedInARow < x.buffer.length){    		
        	System.out.println("validValuesAddedInARow " + validValuesAddedInARow );
			return false;    		
    	}
    	    	
    	if (curTime < notValidBefore){
    		System.out.println(curTime + " < " + notValidBefore);
    		return false;
    	}

    	ave = super.ave();
    	sd = super.averageStandardDeviation(ave);
    	System.out.println( sd + " <=? " + sdThresh);
    	
    	if (sd <= sdThresh){
    		return true;
    	}
    	return false;
    }
 
    @Override
    public PVector ave() {
    	// these are cached values from isValid
        return ave;
    }
 
    /**
     * The argument is ignored.
     */
    @Override
    public float averageStandardDeviation( PVector ave ) {
    	// these are cached values from isValid
    	return sd;
    }
    
    
}
