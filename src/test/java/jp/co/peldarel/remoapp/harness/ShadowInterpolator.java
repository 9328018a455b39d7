/*
 * Keeps each Interpolator's key frames in Java and computes its values from them. The constructor
 * takes a new handle from a counter and stores an empty KeyFrames under it in a shared concurrent
 * map. Reset replaces that entry, setting a key frame fills one slot, and the destructor drops it.
 * nativeTimeToValues reads the frames back by linear interpolation. Frames must be set after
 * construction or reset and before values are read.
 */
package jp.co.peldarel.remoapp.harness;

import android.graphics.Interpolator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's legacy graphics leave the natives of android.graphics.Interpolator empty, so a
 * fading scroll bar never ends its fade and the screen redraws for ever. This shadow does their
 * key-frame interpolation in Java (no repeat or mirror: nothing here asks for them). It is
 * registered for the tests and the start in robolectric.properties.
 */
@Implements(Interpolator.class)
public class ShadowInterpolator {
	/**
	 * The result codes nativeTimeToValues returns: between frames, at or before the first frame,
	 * and at or after the last.
	 */
	private static final int NORMAL = 0;
	private static final int FREEZE_START = 1;
	private static final int FREEZE_END = 2;

	private static final Map<Long, KeyFrames> INSTANCES = new ConcurrentHashMap<Long, KeyFrames>();
	/**
	 * Handles start at 1, so 0 is never handed out.
	 */
	private static final AtomicLong NEXT = new AtomicLong(1);

	/**
	 * One entry per handle; times[i] and values[i] together describe frame i.
	 */
	private static class KeyFrames {
		final int[] times;
		final float[][] values;

		KeyFrames(int valueCount, int frameCount) {
			times = new int[frameCount];
			values = new float[frameCount][valueCount];
		}
	}

	@Implementation
	protected static long nativeConstructor(int valueCount, int frameCount) {
		long instance = NEXT.getAndIncrement();
		INSTANCES.put(instance, new KeyFrames(valueCount, frameCount));
		return instance;
	}

	@Implementation
	protected static void nativeDestructor(long instance) {
		INSTANCES.remove(instance);
	}

	@Implementation
	protected static void nativeReset(long instance, int valueCount, int frameCount) {
		// Reset discards every earlier frame and may change both sizes.
		INSTANCES.put(instance, new KeyFrames(valueCount, frameCount));
	}

	@Implementation
	protected static void nativeSetKeyFrame(long instance, int index, int msec, float[] values, float[] blend) {
		KeyFrames frames = INSTANCES.get(instance);
		frames.times[index] = msec;
		// The blend argument is ignored; the copy takes valueCount floats, so values must hold at
		// least that many.
		System.arraycopy(values, 0, frames.values[index], 0, frames.values[index].length);
	}

	/**
	 * Repeat and mirror are ignored, so the frames always play once.
	 */
	@Implementation
	protected static void nativeSetRepeatMirror(long instance, float repeatCount, boolean mirror) {
	}

	@Implementation
	protected static int nativeTimeToValues(long instance, int msec, float[] values) {
		KeyFrames frames = INSTANCES.get(instance);
		int last = frames.times.length - 1;
		if (msec <= frames.times[0]) {
			copy(frames.values[0], values);
			return FREEZE_START;
		}
		if (msec >= frames.times[last]) {
			copy(frames.values[last], values);
			return FREEZE_END;
		}
		// The scan starts at 1 because msec already lies strictly between the first and last
		// times, so it stops within bounds at the first frame whose time is at least msec. For
		// times {0, 100, 300} and msec 150, next is 2 and part is (150 - 100) / 200 = 0.25.
		int next = 1;
		while (frames.times[next] < msec) {
			next++;
		}
		// The divisor is always positive, since times[next - 1] < msec <= times[next].
		float part = (msec - frames.times[next - 1]) / (float) (frames.times[next] - frames.times[next - 1]);
		// A null array still gets the result code but no values.
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				values[i] = frames.values[next - 1][i] + part * (frames.values[next][i] - frames.values[next - 1][i]);
			}
		}
		return NORMAL;
	}

	private static void copy(float[] from, float[] to) {
		if (to != null) {
			// Copies only as many floats as the caller's array holds.
			System.arraycopy(from, 0, to, 0, to.length);
		}
	}
}
