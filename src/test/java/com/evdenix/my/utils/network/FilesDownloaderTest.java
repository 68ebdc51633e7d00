/*
 * Checks that a temporary download cut off mid-body reports onError and leaves no file behind,
 * using a one-shot socket server on the loopback address.
 */
package com.evdenix.my.utils.network;

import static org.junit.Assert.assertFalse;

import androidx.appcompat.app.AppCompatActivity;

import com.evdenix.my.TestSupport;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilesDownloaderTest {

	@Test
	public void downloadBrokenOffLeavesNoPartialFile() throws Exception {
		// Port 0 takes any free port; a backlog of one is enough for the single connection.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket peer = server.accept()) { // the first bytes, then the connection drops
					// Sends headers and one 5-byte chunk, then closes without the terminating
					// zero-length chunk, so the body ends early.
					peer.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\n%PDF-\r\n".getBytes(StandardCharsets.US_ASCII));
				} catch (IOException ignored) {
				}
			}).start();
			AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
			// An array so the anonymous listener can set it.
			boolean[] failed = {false};
			String url = "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/manual.pdf";
			FilesDownloader.temporary(activity, url, "manual", "manual.pdf", 100).setListener(new FilesDownloader.Listener() {
				@Override public void onCompleted(File file) {
				}

				@Override public void onError() {
					failed[0] = true;
				}
			}).execute();
			TestSupport.waitUntil(() -> failed[0]);
			// Nothing named "manual" may remain in the temporary cache directory.
			assertFalse(new File(new FilesCache(activity).getTemporaryCacheDir(), "manual").exists());
		}
	}
}
