package edu.brilevan.cs.emendelowitz.net.tcp;

import java.io.IOException;
import java.net.Socket;

/**
 * Replacement for the course's TCP helper library, which can't be had:
 * a client that connects to a server and hands every line that arrives
 * to handleConnectionMessage.
 */
public abstract class TCPMessageProcessor {

	public String serverIP;
	public int serverPort;
	public boolean isRunning = false;
	Socket socket = null;

	public TCPMessageProcessor(String serverIP, int port) {
		this.serverIP = serverIP;
		this.serverPort = port;
	}

	/**
	 * Connects to serverIP:serverPort and starts reading its lines
	 */
	public void start() throws IOException {
		socket = new Socket(serverIP, serverPort);
		isRunning = true;
		new ConnectionMonitor(socket, this).start();
	}

	/**
	 * Stops reading; harmless when never started or already closed
	 */
	public void close() {
		isRunning = false;
		if(socket == null) return;
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public abstract void handleConnectionMessage(ConnectionMonitor connectionMonitor, String message);
}
