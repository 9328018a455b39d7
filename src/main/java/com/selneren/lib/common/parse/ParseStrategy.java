/*
 * Declares the two parse operations that XmlParseStrategy and JsonParseStrategy each implement,
 * turning response text into ApiVersion or FirmwareInfo.
 */
package com.selneren.lib.common.parse;

import com.selneren.lib.common.model.ApiVersion;
import com.selneren.lib.common.model.FirmwareInfo;

/**
 * The XML/JSON Parse strategy
 */
public interface ParseStrategy {
    ApiVersion parseApiVersion(String xmlOrJsonString) throws ParseException;

    FirmwareInfo parseFirmwareInfo(final String xmlOrJsonString) throws ParseException;
}
