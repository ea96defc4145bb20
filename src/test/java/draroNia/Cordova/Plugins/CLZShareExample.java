/*
 * Builds a Robolectric activity and a CLZShare plug-in wired to it, then runs one plug-in action
 * chosen by system properties and prints what came of it. join marks external storage as mounted,
 * opens the activity on an ACTION_VIEW intent carrying the given uri, and gives the plug-in a
 * CordovaInterface that forwards started activities to that activity; CLZShareTest reuses join.
 * run points storage at /tmp, defaults args to [{}], and prints the status, message, started
 * intent with its extras, and the latest toast.
 */
package draroNia.Cordova.Plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.apache.cordova.api.*;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

// Plays Cordova's part and runs -Daction with -Dargs on an activity opened on -Duri.
@RunWith(RobolectricTestRunner.class)
public class CLZShareExample {
	static CLZShare join(String uri) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A null uri gives an intent with no data; setup() takes the activity through its start-up
		// lifecycle before the plug-in sees it.
		final Activity activity = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, uri == null ? null : Uri.parse(uri))).setup().get();
		CLZShare plugin = new CLZShare();
		plugin.cordova = new CordovaInterface() {
			public void startActivityForResult(Plugin command, Intent intent, int requestCode) {
				activity.startActivityForResult(intent, requestCode);
			}

			public Activity getActivity() {
				return activity;
			}
		};
		plugin.ctx = activity;
		return plugin;
	}

	@Test
	public void run() throws Exception {
		CLZShare plugin = join(System.getProperty("uri"));
		ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get("/tmp"));
		PluginResult result = plugin.execute(System.getProperty("action"), new JSONArray(System.getProperty("args", "[{}]")), null);
		// This takes the started intent off the shadow's queue and gives null when the action
		// started none.
		Intent sent = Shadows.shadowOf(plugin.cordova.getActivity()).getNextStartedActivity();
		System.out.println(result.status + ": " + result.message + "\nintent: " + sent + (sent == null ? "" : " " + sent.getExtras()) + "\ntoast: " + ShadowToast.getTextOfLatestToast());
	}
}
