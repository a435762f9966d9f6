package edu.brilevan.cs.comsc243.kinectTCP;

import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Kinect sensor and the program that serves its data,
 * which are not rebuilt.  On port it plays the lines of a frames file,
 * one line a frame, about 30 frames a second, starting again at the top
 * after the last line.  On port + 1 it sends the floor plane
 * {"X":..,"Y":..,"Z":..,"W":..} at the same pace.  It serves one client
 * on each port at a time, and the next one when that client leaves.
 *
 * Usage: KinectServerStandIn port framesFile X Y Z W
 */
public class KinectServerStandIn extends Thread {

	ServerSocket server;
	List<String> lines;

	public KinectServerStandIn(ServerSocket server, List<String> lines) {
		this.server = server;
		this.lines = lines;
	}

	@Override
	public void run() {
		while(true) {
			try (Socket client = server.accept()) {
				PrintStream out = new PrintStream(client.getOutputStream(), true, "utf-8");
				for(int i = 0; !out.checkError(); i = (i + 1) % lines.size()) {
					out.println(lines.get(i));
					Thread.sleep(33);
				}
			} catch (IOException | InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public static void main(String[] args) throws IOException {
		if(args.length != 6) {
			System.out.println("Usage: KinectServerStandIn port framesFile X Y Z W");
			System.exit(1);
		}
		int port = Integer.parseInt(args[0]);
		String floor = "{\"X\":" + Float.parseFloat(args[2]) + ",\"Y\":" + Float.parseFloat(args[3])
				+ ",\"Z\":" + Float.parseFloat(args[4]) + ",\"W\":" + Float.parseFloat(args[5]) + "}";
		new KinectServerStandIn(new ServerSocket(port), Files.readAllLines(Paths.get(args[1]))).start();
		new KinectServerStandIn(new ServerSocket(port + 1), Arrays.asList(floor)).start();
		System.out.println("Serving " + args[1] + " on port " + port + " and the floor " + floor + " on port " + (port + 1));
	}
}
