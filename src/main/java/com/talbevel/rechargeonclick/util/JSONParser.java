/*
 * Sends one HTTP POST whose body is the UTF-8 text of a JSONStringer and returns the whole
 * response body decoded as UTF-8. Opening, writing, reading and disconnecting all happen within
 * postRequestToServer, so nothing is kept between requests. Any IOException is logged and becomes
 * null, including a timeout or an error status that makes getInputStream throw.
 */
package com.talbevel.rechargeonclick.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONStringer;

/**
 * Posts a JSON body to the server and hands back the reply's text. Every caller reads a null
 * reply as "server not reachable".
 */
public class JSONParser {
	Context context;

	public JSONParser(Context context) {
		this.context = context;
	}

	public String postRequestToServer(String url, JSONStringer jsonStringer) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Connecting waits at most 15 s and each read at most 30 s; going past either limit
			// throws, and the call returns null.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(jsonStringer.toString().getBytes("UTF-8"));
			out.close();

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (IOException e) {
			Log.e("JSONParser", url + ": " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
