// Stand-in of Cordova 2.x's plug-in base class.
package org.apache.cordova.api;

import android.content.Context;

import org.json.JSONArray;

/**
 * Cordova's Plugin also has webView and lifecycle methods, which this stub leaves out.
 */
public abstract class Plugin {
	public CordovaInterface cordova;
	public Context ctx;

	public abstract PluginResult execute(String action, JSONArray args, String callbackId);
}
