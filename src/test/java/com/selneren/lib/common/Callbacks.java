/*
 * Gives each test one shared AtomicReference slot. Each factory returns a library callback whose
 * result and failure methods store what they receive in that slot. await() runs the Robolectric
 * main looper until the slot is filled, then empties it. A failure code is stored as a boxed
 * Integer and a post success as the string "posted", so tests tell outcomes apart by type or by
 * equals. The slot holds one answer: a second callback that fires before await() reads it
 * overwrites the first.
 */
package com.selneren.lib.common;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selneren.lib.common.callback.GetResponseDataCallback;
import com.selneren.lib.common.callback.PostResponseCallback;
import com.selneren.lib.common.callback.ServiceDiscoveryCallback;
import com.selneren.lib.common.core.GSService;
import com.selneren.lib.common.model.IGetResponseData;
import com.selneren.lib.common.nw.RestResult;
import com.selneren.lib.common.nw.RestTaskCallback;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Callbacks that keep what the library hands them (the data, the failure code or Throwable), and a
 * wait that lets the main looper run in real time until one has: AsyncTask results arrive there.
 */
final class Callbacks {
	private static final long LIMIT = 20000;

	/**
	 * Checks the condition first, so a callback that has already run returns at once. Otherwise
	 * each turn sleeps 20 ms of wall time so background tasks can proceed, then advances the main
	 * looper by 20 ms to run what is due. After 20000 ms of wall time it throws an AssertionError;
	 * a task that never calls back fails after about 1000 turns.
	 */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + LIMIT;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no callback within " + LIMIT + " ms");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/**
	 * getAndSet(null) clears the slot, so the next request's await() waits for its own answer
	 * instead of returning this one again.
	 */
	static Object await(AtomicReference<Object> answer) throws InterruptedException {
		idleUntil(() -> answer.get() != null);
		return answer.getAndSet(null);
	}

	static <T extends IGetResponseData> GetResponseDataCallback<T> data(final AtomicReference<Object> answer) {
		return new GetResponseDataCallback<T>() {
			@Override
			public void onDataReceived(T data) {
				answer.set(data);
			}
			@Override
			public void onFailure(int responseCode) {
				// The code is boxed to Integer, and tests compare it with assertEquals(401, ...),
				// whose literal is boxed the same way.
				answer.set(responseCode);
			}
			@Override
			public void onFailure(Throwable throwable) {
				answer.set(throwable);
			}
		};
	}

	static PostResponseCallback post(final AtomicReference<Object> answer) {
		return new PostResponseCallback() {
			@Override
			public void onPostSuccess() {
				answer.set("posted");
			}
			@Override
			public void onPostFailure(int responseCode) {
				answer.set(responseCode);
			}
			@Override
			public void onPostFailure(Throwable throwable) {
				answer.set(throwable);
			}
		};
	}

	static RestTaskCallback rest(final AtomicReference<Object> answer) {
		return new RestTaskCallback() {
			@Override
			public void onPreRestCall() {
			}
			@Override
			public void onTaskComplete(RestResult result) {
				answer.set(result);
			}
			@Override
			public void onTaskFailure(int responseCode) {
				answer.set(responseCode);
			}
			@Override
			public void onTaskFailure(Throwable throwable) {
				answer.set(throwable);
			}
		};
	}

	static ServiceDiscoveryCallback discovery(final AtomicReference<Object> answer) {
		return new ServiceDiscoveryCallback() {
			@Override
			public void onServicesDiscovered(List<GSService> services) {
				answer.set(services);
			}
		};
	}
}
