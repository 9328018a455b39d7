/*
 * Holds build-wide constants: an outside-control flag, the bundled firmware file version, and the
 * server host name.
 */
package jp.co.peldarel.remoapp;

public abstract class Release {
	public static final boolean FULL_CONTROLLABLE_FROM_OUTSIDE = true;

	public static final String LOCAL_FW_FILE_VERSION = "1_0_4";
	public static final String SERVER_DOMAIN_NAME = "remote-api.example";
}
