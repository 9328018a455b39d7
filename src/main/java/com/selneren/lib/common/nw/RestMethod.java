package com.selneren.lib.common.nw;

/**
 * The HTTP method of a REST task.
 */
public enum RestMethod {
	GET,
	POST
}
