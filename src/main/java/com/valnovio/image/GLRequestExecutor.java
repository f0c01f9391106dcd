/*
 * Runs submitted Runnables on one shared pool of 15 threads, where extra tasks wait in the queue.
 */
package com.valnovio.image;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GLRequestExecutor {
	private static final int THREAD_NUMBER = 15;
	private static ExecutorService threadPool = Executors.newFixedThreadPool (THREAD_NUMBER);

    public static void doAsync(final Runnable command) {
        threadPool.execute(command);
    }
}
