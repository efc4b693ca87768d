/*
 * An embedded NanoHTTPD server that answers three paths. /library unzips an uploaded "content"
 * file, and /command forwards every request parameter as an extra; both then send a local
 * broadcast and answer "OK". /status returns the viewer status as JSON. Unknown paths get 404, and
 * any exception while handling a request gives 400 with the exception's message.
 */
package com.zenmeren.cointeractiveviewer.syncserver;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.activities.DeviceCommandActivityBroadcastReceiverHelper;
import com.zenmeren.cointeractiveviewer.downloader.BaseDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * The device's sync server: the desktop tool pushes libraries to it, sends it commands for the screen
 * in front and asks it where the viewer is. The README lists its requests.
 */
public class COInteractiveSyncServer extends NanoHTTPD {

	/**
	 * The port given to the constructor, kept so the add-device request can report it.
	 */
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
		COInteractiveViewerApplication application = COInteractiveViewerApplication.getInstance();
		Map<String, String> parameters = session.getParms();
		Intent broadcast;
		try {
			if ("/library".equals(session.getUri())) {
				String libraryId = parameters.get("id");
				Map<String, String> files = new HashMap<String, String>();
				// parseBody fills files with the temporary file path of each uploaded part, keyed
				// by form field name; the zip must be sent as "content".
				session.parseBody(files);
				// For id=abc the archive is extracted into <appDataDir>/sync_abc.
				BaseDownloader.unzip(new FileInputStream(files.get("content")), new File(application.getAppDataDir(), "sync_" + libraryId));
				broadcast = new Intent("NOTIFICATION_SYNC_SERVER_LIBRARY_UPDATED_LIBRARY_ID").putExtra("LIBRARY_ID", libraryId);
			} else if ("/command".equals(session.getUri())) {
				broadcast = new Intent(DeviceCommandActivityBroadcastReceiverHelper.ACTION_DEVICE_COMMAND);
				for (Map.Entry<String, String> parameter : parameters.entrySet()) {
					broadcast.putExtra(parameter.getKey(), parameter.getValue());
				}
				if (parameters.containsKey(DeviceCommandActivityBroadcastReceiverHelper.EXTRA_PAGE_NUMBER)) {
					// The page number is put again as an int, replacing the string copy from the
					// loop; a non-numeric value throws NumberFormatException, which is answered
					// 400 and sends no broadcast.
					broadcast.putExtra(DeviceCommandActivityBroadcastReceiverHelper.EXTRA_PAGE_NUMBER, Integer.parseInt(parameters.get(DeviceCommandActivityBroadcastReceiverHelper.EXTRA_PAGE_NUMBER)));
				}
			} else if ("/status".equals(session.getUri())) {
				return newFixedLengthResponse(Response.Status.OK, "application/json", application.getCurrentViewerStatus().toJSON());
			} else {
				return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
			}
		} catch (Exception e) {
			// String.valueOf turns a null message into the text "null".
			return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e.getMessage()));
		}
		// Only the /library and /command branches reach this line, and each of them sets
		// broadcast.
		LocalBroadcastManager.getInstance(application).sendBroadcast(broadcast);
		return newFixedLengthResponse("OK");
	}
}
