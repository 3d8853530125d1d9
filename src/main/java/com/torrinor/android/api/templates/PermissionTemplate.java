package com.torrinor.android.api.templates;

/**
 * Holds the permission template that is requested from the Copy API.
 */
public class PermissionTemplate
{
	/**
	 * Returns the permission JSON requested within the Copy API, with all whitespace removed.
	 */
	public static String getTemplate()
	{
		return "{\"profile\":{\"read\":true,\"write\":false,\"email\":{\"read\":true}},\"inbox\":{\"read\":false},\"company\":{\"multi\":true,\"filesystem\":{\"read\":true,\"write\":true},\"inbox\":{\"read\":false},\"email\":{\"read\":false}},\"links\":{\"read\":true,\"write\":true},\"filesystem\":{\"read\":true,\"write\":true}}"
				.replace(" ", "")
				.replace("\n", "")
				.replace("\r", "")
				.replace("\t", "");
	}
}
