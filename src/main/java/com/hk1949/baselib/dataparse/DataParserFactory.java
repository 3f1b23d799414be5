/*
 * Returns a new JsonDataParser on each call; no instance is kept.
 */
package com.hk1949.baselib.dataparse;

import com.hk1949.baselib.dataparse.json.JsonDataParser;

public class DataParserFactory {
	public static DataParser getDataParser() {
		return new JsonDataParser();
	}
}
