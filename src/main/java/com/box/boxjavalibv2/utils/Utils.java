/*
 * Gives the container segment for a resource type: FILE_VERSION yields "versions", and every other
 * type yields its toPluralString() value.
 */
package com.box.boxjavalibv2.utils;

import com.box.boxjavalibv2.dao.BoxResourceType;

/**
 * Static helpers for resource types.
 */
public final class Utils {

	private Utils() {}
	
	
	public static String getContainerString(BoxResourceType resourceType) {
		String containeString = null;
		switch (resourceType) {
			case FILE_VERSION: {
				containeString = "versions";
				break;
			}
			default: {
				containeString = resourceType.toPluralString();
				break;
			}
		}
		return containeString;
	}
}
