/*
 * Contract for turning a raw HTTP response string into a Result object.
 */
package net.bravatia.tams.common.http;

import net.bravatia.tams.common.Result;

public interface IHttpResultParser {
	Result getObj(String result);
}
