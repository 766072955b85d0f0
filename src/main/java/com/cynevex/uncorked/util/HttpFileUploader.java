/*
 * doStart buffers the whole input stream in memory and wraps it in a FileObject under the part
 * name "uploadedfile". It posts that to the url plus the query text through writeMultipart and
 * returns the reply read by ETechAsyncTask.readAll. The request runs on the calling thread.
 * writeMultipart writes each map entry as one part between boundary lines and ends with the
 * closing boundary.
 */
package com.cynevex.uncorked.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a file as a multipart/form-data POST. The static writeMultipart also serves
 * ETechAsyncTask's multipart requests.
 */
public class HttpFileUploader {

	/**
	 * The server splits the body on this text, so it must not appear inside any part's data.
	 */
	private static final String BOUNDARY = "----UncorkedFormBoundary7MA4YWxkTrZu0gW";

	private String urlString;
	private String params;
	private String fileName;

	/**
	 * @param params query text appended to the url, e.g. "a=1&b=2"
	 */
	public HttpFileUploader(String urlString, String params, String fileName) {
		this.urlString = urlString;
		this.params = params;
		this.fileName = fileName;
	}

	/** Sends the stream's bytes as the part "uploadedfile" and returns the reply text. */
	public String doStart(InputStream stream) {
		try {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = stream.read(chunk)) != -1) {
				data.write(chunk, 0, n);
			}
			stream.close();
			FileObject file = new FileObject();
			file.setFileName(fileName);
			file.setContentType("application/octet-stream");
			file.setByteData(data.toByteArray());
			HashMap<String, Object> parts = new HashMap<String, Object>();
			parts.put("uploadedfile", file);

			// Joins the query with "&" when the url already has one, and with "?" otherwise. For
			// example, ".../api?x=1" plus "a=1" gives ".../api?x=1&a=1".
			String separator = urlString.contains("?") ? "&" : "?";
			HttpURLConnection connection = (HttpURLConnection) new URL(urlString + separator + params).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			writeMultipart(connection, parts);
			// Any IOException, including the one getInputStream throws for an error status, makes
			// doStart return null.
			return ETechAsyncTask.readAll(connection.getInputStream());
		} catch (IOException e) {
			Log.e("HttpFileUploader", "upload failed: " + e);
			return null;
		}
	}

	/** Writes params as a multipart body; FileObject values become file parts. */
	static void writeMultipart(HttpURLConnection connection, HashMap<String, Object> params) throws IOException {
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = connection.getOutputStream();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// Each part starts with "--", the boundary and CRLF, then its headers and a blank
			// line, then its data. The CRLF written after the data ends the part.
			out.write(("--" + BOUNDARY + "\r\n").getBytes("UTF-8"));
			if (entry.getValue() instanceof FileObject) {
				FileObject file = (FileObject) entry.getValue();
				out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
						+ file.getFileName() + "\"\r\nContent-Type: " + file.getContentType() + "\r\n\r\n")
						.getBytes("UTF-8"));
				out.write(file.getByteData());
			} else {
				out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n" + entry.getValue())
						.getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary carries a trailing "--" that marks the end of the body. Closing the
		// stream completes the request body.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
	}
}
