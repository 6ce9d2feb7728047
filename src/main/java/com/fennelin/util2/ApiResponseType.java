/*
 * Type token from which UrlParamParser.parseResponse gets the full BridgeRequest type for JSON
 * parsing.
 */
package com.fennelin.util2;

import com.common.lib.net.json.GenericType;
import com.fennelin.web.model.BridgeRequest;

final class ApiResponseType extends GenericType<BridgeRequest> {
}
