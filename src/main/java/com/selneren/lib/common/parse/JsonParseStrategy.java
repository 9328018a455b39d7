/*
 * Turns JSON text into ApiVersion and FirmwareInfo objects by handing it directly to one Gson
 * instance built in the constructor. ParsingContext selects this class when the content type names
 * JSON.
 */
package com.selneren.lib.common.parse;

import com.selneren.lib.common.model.ApiVersion;
import com.selneren.lib.common.model.FirmwareInfo;
import com.google.gson.Gson;

public class JsonParseStrategy implements ParseStrategy {
    //==============================================================================
    //== Data Members
    //==============================================================================

    //--- Protected
    //------------------------------------------
    protected final Gson mGson;

    //==============================================================================
    //== Constructors
    //==============================================================================

    public JsonParseStrategy() {
        mGson = new Gson();

    }

    //==============================================================================
    //== ParseStrategy Implementation
    //==============================================================================

    @Override
    public ApiVersion parseApiVersion(final String content) throws ParseException {
        // Gson maps JSON fields onto ApiVersion by name. Malformed JSON raises Gson's unchecked
        // JsonSyntaxException, which nothing here catches.
        return mGson.fromJson(content, ApiVersion.class);
    }

    @Override
    public FirmwareInfo parseFirmwareInfo(final String content) throws ParseException {
        return mGson.fromJson(content, FirmwareInfo.class);
    }
}
