/*
 * Sets the content type on one ParsingContext before each parse. A type with parameters, such as a
 * charset, still selects JSON. text/plain makes parseApiVersion throw ParseException even though
 * the body is valid JSON.
 */
package com.selneren.lib.common.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The reply's content type chooses the parser: XML, JSON, or none. */
public class ParsingContextTest {
	private final ParsingContext context = new ParsingContext();

	@Test
	public void contentTypeChoosesXmlOrJsonAndRefusesAnyOther() throws ParseException {
		context.setContentType("application/xml");
		assertEquals("1.0", context.parseApiVersion("<version><api>1.0</api></version>").getApiVersion());
		context.setContentType("text/json; charset=utf-8");
		assertEquals("aircon", context.parseFirmwareInfo("{\"appName\":\"aircon\"}").getAppName());
		context.setContentType("text/plain");
		try {
			context.parseApiVersion("{\"apiVersion\":\"2.0\"}");
			fail("text/plain was parsed");
		} catch (ParseException expected) {
		}
	}
}
