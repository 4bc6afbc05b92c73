/*
 * Base for request threads that subclasses must make runnable and cancellable.
 */
package com.seltedor.lkpaysdk.http;

public abstract class ApiAsyncTask extends Thread {
	public abstract void cancel(boolean mayInterruptIfRunning);

	@Override
	public abstract void run();
}
