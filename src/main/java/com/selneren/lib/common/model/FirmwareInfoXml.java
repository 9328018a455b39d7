/*
 * Maps the wlan, geps, app and chip children of a version XML element onto strings through Simple
 * XML annotations. With strict=false, unknown elements are skipped, and any child may be absent,
 * which leaves its field null. toFirmwareInfo turns the parsed values into a FirmwareInfo, and the
 * second constructor goes the other way for the three version fields.
 */
package com.selneren.lib.common.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Used to unmarshall the firmware version xml
 *
 */
@Root(name="version", strict=false)
public class FirmwareInfoXml {

	@Element(name="wlan", required = false)
	private String wlanVersion;

	@Element(name="geps", required = false)
	private String gepsVersion;

	@Element(name="app", required = false)
	private String appName;

	/**
	 * Chip has no accessor here; only toFirmwareInfo reads it.
	 */
	@Element(name="chip", required = false)
	private String chip;

    public FirmwareInfoXml() {
        // default constructor is needed
    };

    public FirmwareInfoXml(FirmwareInfo fwinfo) {
        appName = fwinfo.getAppName();
        gepsVersion = fwinfo.getGepsVersion();
        wlanVersion = fwinfo.getWlanVersion();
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

	void setWlanVersion(String wlanVersion) {
        this.wlanVersion = wlanVersion;
    }

	void setGepsVersion(String gepsVersion) {
        this.gepsVersion = gepsVersion;
    }

	void setAppName(String appName) {
        this.appName = appName;
    }

	/**
	 * Converts the FirmwareInfoXml object to FirmwareInfo.
	 *
	 * @return FirmwareInfo corresponding to the Xml
	 */
	public FirmwareInfo toFirmwareInfo() {
	    FirmwareInfo fwinfo = new FirmwareInfo(wlanVersion, gepsVersion, appName) ;
	    // setChip is called only when a chip element was parsed.
	    if (chip != null)
	        fwinfo.setChip(chip);
	    return fwinfo;
	}
}
