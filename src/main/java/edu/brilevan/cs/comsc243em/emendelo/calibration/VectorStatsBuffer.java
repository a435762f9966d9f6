package edu.brilevan.cs.comsc243em.emendelo.calibration;

import processing.core.PVector;

public class VectorStatsBuffer {

	StatsBuffer x;
	StatsBuffer y;
	StatsBuffer z;
	
    /**
     * Create a really basic stats buffer
     * 
     * @param size
     */    
	
    public VectorStatsBuffer(int size) {
    	x = new StatsBuffer(size);
    	y = new StatsBuffer(size);
    	z = new StatsBuffer(size);
    }
 
    /**
     * Non-null input only, since v.x is read directly.
     */
    public void addValue(PVector v) {
    	x.addValue(v.x);
    	y.addValue(v.y);
    	z.addValue(v.z);
    }
 
    /**
     * Returns a new vector on each call.
     */
    public PVector ave() {
        return new PVector(x.ave(), y.ave(), z.ave());
    }
 
    /**
     * Calculate standard deviation of entire buffer
     * A low value indicates the value is stable, high volatile
     * @param ave - average of buffer
     * @return standard deviation
     */
    public PVector standardDeviation( PVector ave ) {
    	return new PVector(x.standardDeviaion(ave.x), y.standardDeviaion(ave.y), z.standardDeviaion(ave.z));
    }
 
    /**
     * Plain mean of the three per-axis deviations, e.g. 0.3, 0.6 and 0.9 give 0.6, not a combined
     * 3D deviation.
     */
    public float averageStandardDeviation( PVector ave ) {
    	return (x.standardDeviaion(ave.x) + y.standardDeviaion(ave.y) + z.standardDeviaion(ave.z))/3;
    }
    
    
}
