/*
 * Fixed-size circular buffer: addValue overwrites the oldest slot, and ave and standardDeviaion
 * always divide by the full capacity, so slots not yet written count as zero.
 */
package edu.brilevan.cs.comsc243em.emendelo.calibration;

public class StatsBuffer {
	
	float[] buffer;
	int curIndex = 0;
	
	public StatsBuffer(int size){
		buffer = new float[size];
	}
	
	public void addValue(float f){
		buffer[curIndex] = f;
		curIndex++;
		curIndex %= buffer.length;
	}

	
	public float ave(){
		float sum = 0;
		for(float f : buffer){
			sum += f;
		}
		return sum/buffer.length;
	}
	
	public float standardDeviaion(float ave){
		float sum = 0;
		for(float f : buffer){
			float diff = f - ave;
			sum += diff*diff;
		}
		return (float) Math.sqrt(sum/buffer.length);
	}
	
	
}
