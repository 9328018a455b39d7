package com.selneren.lib.common.nw;

/**
 * The outcome of one poll of a RepeatingGetTask, delivered as progress.
 */
public class RestProgress extends RestResult {

	public RestProgress(int responseCode, String responseBody, String contentType, Throwable throwable) {
		super(responseCode, responseBody, contentType, throwable);
	}
}
