package com.selneren.lib.common.model;

/**
 * Marker for the data a GetResponseDataCallback receives.
 */
public interface IGetResponseData {
}
