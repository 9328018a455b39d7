package com.selneren.lib.common.core;

/**
 * The Class AdkInfo, contains the version of this GSLinkADK
 */
public class AdkInfo {
	public static final int MAJOR_VERSION = 0;
	public static final int MINOR_VERSION = 9;
	public static final int REVISION = 1;
}
///////////////////////////////////////////  END AdkInfo.java  ///////////////////////////////////////////////
