package com.zenmeren.cointeractiveviewer.syncserver;

import fi.iki.elonen.NanoHTTPD;

/**
 * The device's sync server: the desktop tool pushes libraries to it and sends it commands.
 */
public class COInteractiveSyncServer extends NanoHTTPD {

	private final int defaultPort;

	public COInteractiveSyncServer(int port) {
		super(port);
		this.defaultPort = port;
	}

	public int getDefaultPort() {
		return defaultPort;
	}

	@Override
	public Response serve(IHTTPSession session) {
		throw new UnsupportedOperationException("#10");
	}
}
