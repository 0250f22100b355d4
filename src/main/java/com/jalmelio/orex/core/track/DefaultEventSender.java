package com.jalmelio.orex.core.track;

import android.content.Context;
import android.net.Uri;

import com.jalmelio.Config;
import com.jalmelio.orex.common.utils.AppUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Sends each event to the ad tracker as a GET with the event's name and the ad's pid and aid, one
 * at a time off the main thread. The tree names no tracking server, so the address is ours
 * (pointed at the replacement server by the comics.server setting); a failed send is only logged.
 */
public class DefaultEventSender implements EventSender {
	static final String TRACK_URL = "http://adtrack.example/adtrack";
	static final Executor executor = Executors.newSingleThreadExecutor();

	@Override
	public void send(Context context, TrackEvent event) {
		if (event != null) {
			AppUtils.log("TRACK " + event);
			final String url = Uri.parse(Config.server(TRACK_URL)).buildUpon()
					.appendQueryParameter("event", event.name)
					.appendQueryParameter("pid", event.model == null ? null : event.model.pid)
					.appendQueryParameter("aid", event.model == null ? null : event.model.aid)
					.build().toString();
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
						try {
							connection.getResponseCode();
						} finally {
							connection.disconnect();
						}
					} catch (IOException e) {
						AppUtils.logError("TRACK FAILED " + url + " " + e);
					}
				}
			});
		}
	}
}
