// Stand-in of Cordova 2.x's host.
package org.apache.cordova.api;

import android.app.Activity;
import android.content.Intent;

public interface CordovaInterface {
	void startActivityForResult(Plugin command, Intent intent, int requestCode);

	Activity getActivity();
}
