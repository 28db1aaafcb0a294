package com.daldevel.mediapack.video;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldevel.mediapack.backend.MediaBackend;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test helper: runs the backend stand-in on 127.0.0.1, routes the code's hosts to it through the
 * JVM proxy settings, and delivers the results of AsyncTasks.
 */
public class TestBackend {
	public static MediaBackend server;

	private static final AtomicInteger pending = new AtomicInteger();
	private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "test-asynctask");
		t.setDaemon(true);
		return t;
	});

	/** Starts a freshly seeded backend (stopping the previous one); call it in each test's setup. */
	public static MediaBackend start() throws IOException {
		// Stopping first means a test never talks to the previous test's server or its seeded
		// data.
		stop();
		server = new MediaBackend();
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Every plain-HTTP request goes through the local server, whatever host is in the URL.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// An empty list exempts no host; without this, the JVM default would let local addresses
		// bypass the proxy.
		System.setProperty("http.nonProxyHosts", "");
		// AsyncTasks run one at a time (as AsyncTask.execute does) on a worker that counts them.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// The count goes up before the task is queued, so deliver() never reads zero while a
			// task waits on the worker.
			pending.incrementAndGet();
			worker.execute(() -> {
				try {
					task.run();
				} finally {
					pending.decrementAndGet();
				}
			});
		});
		return server;
	}

	public static void stop() {
		if (server != null)
			server.stop();
		server = null;
	}

	/**
	 * Waits until the started AsyncTasks finished their background work, then runs the main
	 * looper (onPostExecute); repeats while the callbacks start new tasks, at most 20 s.
	 */
	public static void deliver() {
		long end = System.currentTimeMillis() + 20000;
		do {
			while (pending.get() > 0 && System.currentTimeMillis() < end) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					// If interrupted, the looper is not run and queued onPostExecute calls stay
					// pending.
					return;
				}
			}
			// The looper runs only after background work ends, so each onPostExecute sees its
			// result; callbacks may start more tasks, hence the outer loop.
			shadowOf(Looper.getMainLooper()).idle();
		} while (pending.get() > 0 && System.currentTimeMillis() < end);
	}
}
