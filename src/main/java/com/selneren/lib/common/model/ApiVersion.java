package com.selneren.lib.common.model;

/**
 * The reply of GET /selneren/system/api/version. As JSON it is {"apiVersion":"..."}.
 */
public class ApiVersion implements IGetResponseData {

	private String apiVersion;

	ApiVersion() {
		// default constructor is needed by Gson
	}

	public ApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String getApiVersion() {
		return apiVersion;
	}
}
