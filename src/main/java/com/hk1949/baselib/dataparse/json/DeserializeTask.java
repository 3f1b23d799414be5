package com.hk1949.baselib.dataparse.json;

import android.os.AsyncTask;

import java.lang.reflect.Type;

public class DeserializeTask extends AsyncTask<Void, Void, Object> {
	private JsonDataParser dataParser;
	private String jsonData;
	private Type type;
	private OnAsyncDeserializeListener listener;

	public DeserializeTask(JsonDataParser dataParser, String data, Type type,OnAsyncDeserializeListener listener) {
		this.dataParser = dataParser;
		this.jsonData = data;
		this.type = type;
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(Void... params) {
		// Runs on a worker thread. Only success is reported back; no failure callback exists,
		// so a parse failure is reported as a null result.
		try {
			return dataParser.parseObject(jsonData, type);
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the main thread. A null listener is allowed, and the result is then dropped.
		if (listener != null) {
			listener.onAsyncDeserializeSuccess(result);
		}
	}
}
