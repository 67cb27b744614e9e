/*
 * Wraps a map of header names to values that starts empty. The setter replaces the map itself, so
 * the getter returns whatever map was set last.
 */
package sa.gov.dalvorix.libs.connectionmanager.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra request headers, header name to value.
 */
public class HeaderParameter {

	private Map<String, String> mHeaderParams = new HashMap<>();

	public Map<String, String> getHeaderParams() {
		return mHeaderParams;
	}

	public void setHeaderParams(Map<String, String> headerParams) {
		this.mHeaderParams = headerParams;
	}
}
