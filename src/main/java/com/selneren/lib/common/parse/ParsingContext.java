/*
 * Routes response text to the XML or JSON parser according to a stored content-type string. Both
 * parsers are built once in the constructor and reused for every call. contentType starts null and
 * both checks call contains on it, so setContentType must be called before either parse method.
 * Each parse method tests for XML first, then JSON, and throws ParseException for anything else.
 */
package com.selneren.lib.common.parse;

import com.selneren.lib.common.model.ApiVersion;
import com.selneren.lib.common.model.FirmwareInfo;

public class ParsingContext {
    //==============================================================================
    //== Data Members
    //==============================================================================

    //--- Protected
    //------------------------------------------
    protected String contentType;

    //--- Private
    //------------------------------------------
    private XmlParseStrategy xmlParseStrategy;
    private JsonParseStrategy jsonParseStrategy;

    //==============================================================================
    //== Constructors
    //==============================================================================

    public ParsingContext() {
        xmlParseStrategy = new XmlParseStrategy();
        jsonParseStrategy = new JsonParseStrategy();
    }

    //==============================================================================
    //== Interface Methods
    //==============================================================================
    public void setContentType(final String contentType) {
        // The value is stored as given. Matching later uses substring tests, so a value such as
        // "application/json; charset=utf-8" still selects JSON.
        this.contentType = contentType;
    }

    public String getContentType() { return contentType; }

    //==============================================================================
    //== Parsing Methods
    //==============================================================================
    public ApiVersion parseApiVersion(final String content) throws ParseException {
        final ApiVersion result;
        // XML is tested first, so a value containing both an XML and a JSON type goes to the XML
        // parser.
        if (isXmlContentType()) {
            result = xmlParseStrategy.parseApiVersion(content);
        } else {
            if (isJsonContentType()) {
                result = jsonParseStrategy.parseApiVersion(content);
            } else {
                // This branch is reached for any value without one of the four recognised
                // substrings, for example "text/plain".
                throw new ParseException("Invalid Content type. Only XML and JSON are supported");
            }
        }

        //--- Result
        //------------------------------------------
        return result;
    }

    public FirmwareInfo parseFirmwareInfo(final String content) throws ParseException {
        final FirmwareInfo result;
        if (isXmlContentType()) {
            result = xmlParseStrategy.parseFirmwareInfo(content);
        } else {
            if (isJsonContentType()) {
                result = jsonParseStrategy.parseFirmwareInfo(content);
            } else {
                throw new ParseException("Invalid Content type. Only XML and JSON are supported");
            }
        }

        //--- Result
        //------------------------------------------
        return result;
    }

    //==============================================================================
    //== Protected Methods
    //==============================================================================
    protected boolean isXmlContentType() {
        // String.contains is case-sensitive, so "Application/XML" matches neither test and falls
        // through to the JSON check.
        final boolean result = contentType.contains("text/xml") || contentType.contains("application/xml");
        return result;
    }

    protected boolean isJsonContentType() {
        final boolean result = contentType.contains("text/json") || contentType.contains("application/json");
        return result;
    }
}
