/*
 * Repeats execute on its own thread while isRunning is true; start runs setup first, and
 * stopThread runs shutdown on the caller's thread, ending the loop after the current execute
 * returns.
 */
package edu.brilevan.cs.comsc243em.emendelo.calibration;

public abstract class StoppableThread extends Thread  {
	
	public boolean isRunning = false;
	
	
	public void startThread(){
		start();
	}
	
	@Override
	public void start(){
		isRunning = true;
		setup();
		super.start();
	}
	
	public void stopThread(){
		isRunning = false;
		shutdown();
	}
	
	@Override
	public void run(){
		while(isRunning){
			execute();
		}
	}
	
	protected abstract void execute();
	protected abstract void setup();
	protected abstract void shutdown();
}
