/*
 * A single-use query object: construct it with a host, call run to ask the server, then read the
 * answer from getMaxPoints.
 */
package com.obmenix.isxc.reports.model.internal.requesters;

import com.obmenix.isxc.server.standin.CentralServer;

/**
 * Asks the central server at a host for the most sensor readings it sends for one request.
 */
public class GetSensorDataMaxPointsRequester {
	private final String host;
	/**
	 * Stays 0 until run completes; a failed run leaves the previous value.
	 */
	private int maxPoints;

	public GetSensorDataMaxPointsRequester(String host) {
		this.host = host;
	}

	/**
	 * @return the server's answer; 0 before run()
	 */
	public int getMaxPoints() {
		return maxPoints;
	}

	/**
	 * @throws java.io.UncheckedIOException when the server cannot be reached
	 */
	public void run() {
		maxPoints = CentralServer.connect(host).getMaxPoints();
	}
}
