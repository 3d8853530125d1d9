package com.selvafen;

public class Utils {

	/**
	 * The server's address; no host is given in the code, so it is a setting.
	 */
	public static String getBaseUrl() {
		return System.getProperty("selvafen.url", "http://localhost:8094");
	}

	public static String escapeXML(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
}
