/*
 * Parses XML text with a Simple XML Persister into an intermediate ApiVersionXml or
 * FirmwareInfoXml wrapper, then converts that wrapper into the shared ApiVersion or FirmwareInfo
 * model. Any exception from the serializer is wrapped in ParseException, so callers see one
 * checked failure type. One Persister is created per instance and reused for every read.
 */
package com.selneren.lib.common.parse;

import com.selneren.lib.common.model.ApiVersion;
import com.selneren.lib.common.model.ApiVersionXml;
import com.selneren.lib.common.model.FirmwareInfo;
import com.selneren.lib.common.model.FirmwareInfoXml;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class XmlParseStrategy implements ParseStrategy {
    //==============================================================================
    //== Data Members
    //==============================================================================

    //--- Protected
    //------------------------------------------
    protected Serializer mSerializer;

    //==============================================================================
    //== Initialization
    //==============================================================================
    public XmlParseStrategy() {
        mSerializer = new Persister();
    }


    //==============================================================================
    //== Implementation
    //==============================================================================

    @Override
    public ApiVersion parseApiVersion(final String content) throws ParseException {
        ApiVersionXml xmlWrapper = new ApiVersionXml();
        try {
            // The read replaces the wrapper created above. If the read throws, the method exits
            // through ParseException, and that placeholder is never used.
            xmlWrapper = mSerializer.read(ApiVersionXml.class, content);
        } catch (Exception e) {
            throw new ParseException(e);
        }
        // Conversion runs outside the try block, so an exception thrown here is not wrapped in
        // ParseException.
        final ApiVersion result = xmlWrapper.toApiVersion();
        return result;
    }

    @Override
    public FirmwareInfo parseFirmwareInfo(final String content) throws ParseException{
        FirmwareInfoXml xmlWrapper = new FirmwareInfoXml();
        try {
            xmlWrapper = mSerializer.read(FirmwareInfoXml.class, content);
        } catch (Exception e) {
            throw new ParseException(e);
        }
        final FirmwareInfo result = xmlWrapper.toFirmwareInfo();
        return result;
    }
}
