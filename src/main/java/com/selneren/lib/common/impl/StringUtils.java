/*
 * Case-insensitive test of whether a string contains any of several substrings.
 */
package com.selneren.lib.common.impl;

public class StringUtils {

	public static boolean doesStringContainAnyOf(String baseString,
			String arrayOfSubstrings[]) {
		if (null == baseString)
			return false;

		// A null base gives false first; after that, a null or empty substring list counts as a
		// match and gives true.
		if ((null == arrayOfSubstrings) || (arrayOfSubstrings.length < 1))
			return true;

		for (String substring : arrayOfSubstrings) {
			if (baseString.toLowerCase().contains(substring.toLowerCase())) {
				return true;
			}
		}
		return false;
	}
}
