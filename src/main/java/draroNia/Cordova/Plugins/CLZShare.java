/*
 * Serves script actions for a Cordova plugin. It can share text through an Android send chooser,
 * or write given content to a file under external storage and share that file as an attachment. It
 * can also return the data URI the activity was started with, or read a file under external
 * storage back as text. Every file path is checked with isInsideDir against the storage root
 * before use.
 */
package draroNia.Cordova.Plugins;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CLZShare extends Plugin {
	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		// Share and ShareAsAttachment never set result themselves: control falls to the final else
		// of the chain that starts at GetCallingUri, so they return OK once the chooser is
		// started.
		PluginResult result = null;
		try {	
			// Read before dispatch, so every action, GetCallingUri included, ends with
			// JSON_EXCEPTION when the first argument is not an object.
			JSONObject jo = args.getJSONObject(0);
			if ( action.equals("Share")) {
				String CLZSubject = jo.getString("Subject");
				String CLZText = jo.getString("Message");
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT,CLZSubject);
				sendIntent.putExtra(Intent.EXTRA_TEXT, CLZText);
				cordova.startActivityForResult(this, sendIntent, 0); 
			}
			if ( action.equals("ShareAsAttachment")) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("application/drips-and-pumps.program");
				String CLZSubject = jo.getString("Subject");
				String CLZText = jo.getString("Message");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT,CLZSubject);
				sendIntent.putExtra(Intent.EXTRA_TEXT, CLZText);
				String state = Environment.getExternalStorageState();
				// When storage is not mounted no file is written, and the chooser still opens with
				// subject and text but no stream.
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					File CLZBaseDir = Environment.getExternalStorageDirectory();
					String CLZFilePath = CLZBaseDir + "/" + jo.getString("FileName");
					File CLZFile = new File(CLZFilePath);
					if ( !isInsideDir(CLZBaseDir, CLZFile) ) {
						result = new PluginResult(PluginResult.Status.ERROR);
						return result;
					}
					if ( CLZFile.exists() ) {
						CLZFile.delete();
					}
					CLZFile = new File(CLZFilePath);
					try {
						// The old file was deleted above, so appending here fills a fresh file.
						FileOutputStream CLZFOS = new FileOutputStream(CLZFile, true);
						OutputStreamWriter CLZFOSW = new OutputStreamWriter(CLZFOS);
						CLZFOSW.write(jo.getString("FileContent"));
						CLZFOSW.close();
						sendIntent.putExtra(Intent.EXTRA_STREAM,Uri.parse("file://"+CLZFilePath));
					} catch (IOException e) {
						Toast.makeText(this.ctx.getApplicationContext(), "Storage not mounted!",Toast.LENGTH_SHORT).show();
					}
				}	
				cordova.startActivityForResult(this, sendIntent, 0);
			}
			if ( action.equals("GetCallingUri")) {
				Intent i = cordova.getActivity().getIntent();
				String uri = i.getDataString();
				result = new PluginResult(PluginResult.Status.OK,uri);
			}
			else if ( action.equals("GetUriContent")) {
				File CLZFile = new File(Uri.parse(jo.getString("Uri")).getPath());
				if ( !isInsideDir(Environment.getExternalStorageDirectory(), CLZFile) ) {
					return new PluginResult(PluginResult.Status.ERROR);
				}
				Log.w("CLZShare",CLZFile.toString());
				FileInputStream fIn = new FileInputStream(CLZFile);
				BufferedReader myReader = new BufferedReader( new InputStreamReader(fIn));
				String aDataRow = "";
				String aBuffer = "";
				// Each line gets a trailing newline, so a file holding "a\nb" comes back as
				// "a\nb\n" and an empty file as "".
				while ((aDataRow = myReader.readLine()) != null) {
					aBuffer += aDataRow + "\n";
				}
				myReader.close();
				result = new PluginResult(PluginResult.Status.OK,aBuffer);
			}
			else {
				result = new PluginResult(PluginResult.Status.OK);
			}
		} catch (JSONException e) {
			result = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// File and I/O errors are also reported with the JSON_EXCEPTION status, after the
			// stack trace is printed.
			result = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
		} catch (IOException e) {
			e.printStackTrace();
			result = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
		}
		return result;
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The added separator keeps a
	 * sibling such as "/mnt/sdcard2" from matching the base "/mnt/sdcard", and
	 * "/mnt/sdcard/../etc" becomes "/mnt/etc" and fails. The base directory itself also fails.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.startsWith(prefix);
	}
}
