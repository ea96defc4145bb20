// Stand-in of Cordova 2.x's plug-in answer.
package org.apache.cordova.api;

public class PluginResult {
	/**
	 * Cordova's own Status enum also has values such as NO_RESULT and INVALID_ACTION.
	 */
	public enum Status { OK, ERROR, JSON_EXCEPTION }

	public final Status status;
	public final String message;

	public PluginResult(Status status) {
		this(status, null);
	}

	public PluginResult(Status status, String message) {
		this.status = status;
		this.message = message;
	}
}
