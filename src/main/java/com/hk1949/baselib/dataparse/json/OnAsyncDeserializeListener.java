/*
 * Receives an asynchronous parse result on the main thread; null signals a failed parse.
 */
package com.hk1949.baselib.dataparse.json;

public interface OnAsyncDeserializeListener {
	void onAsyncDeserializeSuccess(Object object);
}
