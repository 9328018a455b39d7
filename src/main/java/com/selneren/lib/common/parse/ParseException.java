package com.selneren.lib.common.parse;

/**
 * Thrown when a response body cannot be parsed, or its content type is neither XML nor JSON.
 */
public class ParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public ParseException(String message) {
        super(message);
    }

    public ParseException(Exception cause) {
        super(cause);
    }
}
