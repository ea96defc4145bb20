package draroNia.Cordova.Plugins;

import static org.apache.cordova.api.PluginResult.Status.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CLZShareTest {
	private final CLZShare plugin = CLZShareExample.join("file:///p");
	/**
	 * Built after plugin, so it sees the mounted state join set; the directory is the shadow's
	 * default here, since only CLZShareExample.run sets it to /tmp.
	 */
	private final File file = new File(Environment.getExternalStorageDirectory(), "p.dp");

	private PluginResult run(String action, String args) throws Exception {
		return plugin.execute(action, new JSONArray(args), null);
	}

	private PluginResult attach(String fileName) throws Exception {
		// org.json reads unquoted keys and values such as S and new as strings, but an unquoted
		// string ends at characters such as /, so the file name is quoted.
		return run("ShareAsAttachment", "[{Subject:S,Message:M,FileName:'" + fileName + "',FileContent:new}]");
	}

	private Intent sent() {
		return Shadows.shadowOf(plugin.cordova.getActivity()).getNextStartedActivity();
	}

	@Test
	public void shareStartsTextIntent() throws Exception {
		assertEquals(OK, run("Share", "[{Subject:S,Message:M}]").status);
		Intent sent = sent();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		assertEquals("S", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("M", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareAsAttachmentReplacesFileAndSharesIt() throws Exception {
		Files.write(file.toPath(), "old".getBytes());
		assertEquals(OK, attach("p.dp").status);
		assertEquals("new", new String(Files.readAllBytes(file.toPath())));
		Intent sent = sent();
		assertEquals("application/drips-and-pumps.program", sent.getType());
		assertEquals("file://" + file, sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}

	@Test
	public void shareAsAttachmentWithoutFile() throws Exception {
		// A name climbing out of storage must give ERROR and start no intent.
		assertEquals(ERROR, attach("../x").status);
		assertNull(sent());
		// A name in a missing folder is still expected to share, but without a stream and with a
		// toast.
		attach("no/p.dp");
		assertFalse(sent().hasExtra(Intent.EXTRA_STREAM));
		assertEquals("Storage not mounted!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void getCallingUriAnswersStartingData() throws Exception {
		assertEquals("file:///p", run("GetCallingUri", "[{}]").message);
	}

	@Test
	public void getUriContentAnswersLines() throws Exception {
		String args = "[{Uri:'file://" + file + "'}]";
		// The file does not exist yet, and this case is expected to answer JSON_EXCEPTION, not
		// ERROR.
		assertEquals(JSON_EXCEPTION, run("GetUriContent", args).status);
		Files.write(file.toPath(), "a\nb".getBytes());
		// Each line comes back with a newline after it, so "a\nb" is answered as "a\nb\n".
		assertEquals("a\nb\n", run("GetUriContent", args).message);
	}

	@Test
	public void otherInputAnswers() throws Exception {
		// A missing file at the root gives ERROR, and Share without Message gives JSON_EXCEPTION.
		assertEquals(ERROR, run("GetUriContent", "[{Uri:'file:///none'}]").status);
		assertEquals(JSON_EXCEPTION, run("Share", "[{Subject:S}]").status);
	}
}
