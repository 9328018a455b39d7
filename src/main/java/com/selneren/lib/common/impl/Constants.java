package com.selneren.lib.common.impl;

import java.util.regex.Pattern;

public class Constants {
	/**
	 * A dotted-quad IPv4 address, each part 0-255 without leading zeros. Use with matches() so
	 * the whole string is checked.
	 */
	public static final Pattern IP_ADDRESS = Pattern.compile(
			"((25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9]?[0-9])\\.){3}"
			+ "(25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9]?[0-9])");
}
