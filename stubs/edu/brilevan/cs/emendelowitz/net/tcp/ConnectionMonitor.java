package edu.brilevan.cs.emendelowitz.net.tcp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * Replacement for the course's TCP helper library, which can't be had:
 * the thread that reads one connection's lines and hands them on.
 * It ends when the connection closes.
 */
public class ConnectionMonitor extends Thread {

	Socket socket;
	TCPMessageProcessor processor;

	public ConnectionMonitor(Socket socket, TCPMessageProcessor processor) {
		this.socket = socket;
		this.processor = processor;
	}

	@Override
	public void run() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
			String line;
			while((line = reader.readLine()) != null) {
				processor.handleConnectionMessage(this, line);
			}
		} catch (IOException e) {
			// the connection was closed
		}
	}
}
