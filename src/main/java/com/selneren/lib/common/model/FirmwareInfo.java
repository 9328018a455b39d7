package com.selneren.lib.common.model;

/**
 * The reply of GET /selneren/system/firmware/version. As JSON it is
 * {"wlanVersion":"...", "gepsVersion":"...", "appName":"...", "chip":"..."}.
 */
public class FirmwareInfo implements IGetResponseData {

	/**
	 * The chip when the reply names none.
	 */
	private static final String DEFAULT_CHIP = "";

	private String wlanVersion;
	private String gepsVersion;
	private String appName;
	private String chip = DEFAULT_CHIP;

	FirmwareInfo() {
		// default constructor is needed by Gson
	}

	public FirmwareInfo(String wlanVersion, String gepsVersion, String appName) {
		this.wlanVersion = wlanVersion;
		this.gepsVersion = gepsVersion;
		this.appName = appName;
	}

	public String getWlanVersion() {
		return wlanVersion;
	}

	public String getGepsVersion() {
		return gepsVersion;
	}

	public String getAppName() {
		return appName;
	}

	public String getChip() {
		return chip;
	}

	public void setChip(String chip) {
		this.chip = chip;
	}
}
