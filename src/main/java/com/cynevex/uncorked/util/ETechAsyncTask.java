/*
 * Wraps one HttpURLConnection request in an AsyncTask. onPreExecute may show a blocking progress
 * dialog, and doInBackground builds the url or body and reads the whole reply on a worker thread.
 * onPostExecute or onCancelled then dismisses the dialog and reports on the main thread. Every
 * failure becomes a null result plus errorMsg, so the listener gets exactly one call carrying a
 * status code and the webserviceCb tag. The url comes from execute's first argument.
 */
package com.cynevex.uncorked.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request to the web service and hands the reply text to the listener: 102 when it
 * completed, 103 with an error text when it failed, 101 when it was cancelled. GET appends the
 * params to the url as key=value&..., POST sends them as a form, or as multipart when asked, where
 * a FileObject value becomes a file part.
 */
public class ETechAsyncTask extends AsyncTask<String, Void, String> {

	public static final int CANCELED = 101;
	public static final int COMPLETED = 102;
	public static final int ERROR = 103;

	public static final int GET = 1;
	public static final int POST = 2;

	/** Switched off by screens that show their own progress dialog. */
	public static boolean showProgressDialog = true;

	private static final String tag = "ETechAsyncTask";

	private Context context;
	private AsyncTaskCompleteListener<String> listener;
	/**
	 * Returned unchanged with every result and written into the log lines to name the request.
	 */
	private String webserviceCb;
	private HashMap<String, Object> params;
	private int requestType;
	private boolean isMultipart;
	private ProgressDialog progressDialog;
	private String errorMsg;

	public ETechAsyncTask(Context context, AsyncTaskCompleteListener<String> listener, String webserviceCb,
			HashMap<String, Object> params) {
		// Defaults to GET without multipart.
		this(context, listener, webserviceCb, params, GET);
	}

	public ETechAsyncTask(Context context, AsyncTaskCompleteListener<String> listener, String webserviceCb,
			HashMap<String, Object> params, int requestType) {
		this(context, listener, webserviceCb, params, requestType, false);
	}

	public ETechAsyncTask(Context context, AsyncTaskCompleteListener<String> listener, String webserviceCb,
			HashMap<String, Object> params, int requestType, boolean isMultipart) {
		this.context = context;
		this.listener = listener;
		this.webserviceCb = webserviceCb;
		this.params = params;
		this.requestType = requestType;
		this.isMultipart = isMultipart;
	}

	@Override
	protected void onPreExecute() {
		if (showProgressDialog) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Loading...");
			// Not cancelable, so the user waits until the reply or an error arrives.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			String url = urls[0];
			// Each param is appended as key=value& in HashMap order, using the value's toString
			// text, so values must already be url-safe. The url must end in "?" or "&". For
			// example, ".../x?" with a=1 becomes ".../x?a=1&".
			if (requestType == GET && params != null) {
				StringBuilder query = new StringBuilder(url);
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					query.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
				}
				url = query.toString();
			}
			Log.d(tag, webserviceCb + " > " + url);
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Allows 15 s to connect and 30 s between reads. Either timeout throws and lands in
			// the catch below.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (requestType == POST) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				// The body must be written before getResponseCode, which is what sends the request
				// and waits for the reply.
				if (isMultipart) {
					HttpFileUploader.writeMultipart(connection, params);
				} else {
					writeForm(connection, params);
				}
			}
			int code = connection.getResponseCode();
			// Replies with status 400 or above are read from the error stream, and their text is
			// then replaced by a status message.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			String reply = readAll(in);
			connection.disconnect();
			if (code >= 400) {
				// For example, a 404 reply reaches the listener as ERROR with "The server answered
				// 404.".
				errorMsg = "The server answered " + code + ".";
				return null;
			}
			return reply;
		} catch (Exception e) {
			Log.e(tag, webserviceCb + " failed: " + e);
			errorMsg = "Unable to reach the server. Please check your Internet connection and try again.";
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		dismissDialog();
		// A null result means doInBackground failed and errorMsg is set. An empty reply still
		// counts as COMPLETED.
		if (result == null) {
			listener.onTaskComplete(ERROR, errorMsg, webserviceCb);
		} else {
			listener.onTaskComplete(COMPLETED, result, webserviceCb);
		}
	}

	@Override
	protected void onCancelled() {
		dismissDialog();
		listener.onTaskComplete(CANCELED, "The request was cancelled.", webserviceCb);
	}

	private void dismissDialog() {
		// isShowing avoids dismissing a dialog that was never shown or is already gone.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private static void writeForm(HttpURLConnection connection, HashMap<String, Object> params) throws IOException {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Keys and values are form-encoded as UTF-8, and a null value becomes the text
				// "null" through String.valueOf. Each pair ends with "&", so the body ends with
				// one.
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append('&');
			}
		}
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
	}

	/**
	 * Reads to the end of the stream in 4096-byte chunks and decodes all bytes as UTF-8 at the
	 * end, so a multi-byte character split across two chunks stays whole. A null stream gives an
	 * empty string. It is package-private so HttpFileUploader can share it.
	 */
	static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		if (in != null) {
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			in.close();
		}
		return buffer.toString("UTF-8");
	}
}
