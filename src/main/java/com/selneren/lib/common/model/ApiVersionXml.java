package com.selneren.lib.common.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Used to unmarshall the api version xml: &lt;version&gt;&lt;api&gt;...&lt;/api&gt;&lt;/version&gt;
 *
 */
@Root(name="version", strict=false)
public class ApiVersionXml {

	@Element(name="api", required = false)
	private String apiVersion;

	public ApiVersionXml() {
		// default constructor is needed
	}

	/**
	 * Converts the ApiVersionXml object to ApiVersion.
	 *
	 * @return ApiVersion corresponding to the Xml
	 */
	public ApiVersion toApiVersion() {
		return new ApiVersion(apiVersion);
	}
}
