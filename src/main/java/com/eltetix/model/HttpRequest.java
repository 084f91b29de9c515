package com.eltetix.model;

import android.os.AsyncTask;

import com.eltetix.lib.Debug;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * GETs Url in the background and hands the body to OnProcess there. Then, on the UI thread,
 * OnSuccess runs when OnProcess returned true, and OnError when it returned false or the request
 * failed.
 */
public class HttpRequest extends AsyncTask<Void, Void, Boolean> {
	public interface HttpRequestCallback {
		void OnSuccess();
		void OnError();
		boolean OnProcess(String Data);
	}

	String Url;
	HttpRequestCallback Callback;

	public HttpRequest(String Url, HttpRequestCallback Callback) {
		this.Url = Url;
		this.Callback = Callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			InputStream input = new URL(Url).openConnection().getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = input.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			input.close();
			return Callback.OnProcess(body.toString("UTF-8"));
		} catch (Exception e) {
			Debug.Exception(e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean Result) {
		if (Result) {
			Callback.OnSuccess();
		} else {
			Callback.OnError();
		}
	}
}
