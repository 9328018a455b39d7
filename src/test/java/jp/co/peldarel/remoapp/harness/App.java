package jp.co.peldarel.remoapp.harness;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import jp.co.peldarel.remoapp.MainActivity;

/**
 * The app's host and touch screen: starts MainActivity in Robolectric with the stand-ins running,
 * keeps the main looper going in real time, and carries out the start's commands (show, tap, type,
 * hold, back, wait, open), letting the app run until it settles after each. Tests use it as a
 * JUnit rule, the start (Start) with commands read from standard input. The app keeps static
 * state as its process does, so a JVM runs it once: one app test a test class.
 */
public class App extends ExternalResource {
	/** Longest time a command waits for the app to settle. */
	private static final long SETTLE_LIMIT = 60000;
	/** Time the app must stay idle and unchanged to count as settled. */
	private static final long SETTLE_QUIET = 600;
	/** The app's own main-looper work due within this time keeps it busy. */
	private static final long BUSY_HORIZON = 5000;
	/** Most main-looper tasks run at one tick. */
	private static final int TASKS_PER_TICK = 300;

	private final StandIns mStandIns = new StandIns();
	private ActivityController<MainActivity> mController;
	private MainActivity mActivity;
	private long mClock;
	private Toast mLastToast;
	private final StringBuilder mEvents = new StringBuilder();
	/** The address each web view loaded last, as seen by finishPageLoads. */
	private final Map<WebView, String> mPages = new WeakHashMap<WebView, String>();

	/** Whether an app ran in this JVM: the app keeps static state, as its process does. */
	private static boolean sRan;

	@Override
	protected void before() throws Throwable {
		if (sRan) {
			throw new IllegalStateException("one app test a test class: each runs in a JVM of its own");
		}
		sRan = true;
		mStandIns.start();
	}

	@Override
	protected void after() {
		close();
		mStandIns.stop();
	}

	/** Starts the app as the launcher does and lets it run until a screen needs the user. */
	public void start() {
		launch();
		settle();
	}

	/**
	 * Starts the app as after a first run that agreed to the license and ticked the tutorial's
	 * box, and lets it run until a screen needs the user (the equipment list when adapters answer).
	 */
	public void startAfterFirstRun() {
		RuntimeEnvironment.getApplication().getSharedPreferences("RemoApp_Preferences", Context.MODE_PRIVATE).edit()
				.putBoolean("key_license_show", true).putBoolean("key_tutorial_show", true).commit();
		start();
	}

	/** The stand-ins, to stop or start one of them. */
	public StandIns standIns() {
		return mStandIns;
	}

	/** Starts the app as the launcher does, without letting it run. */
	public void launch() {
		launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Stops the running app as the host does when it leaves, and starts it again. */
	public void restart() {
		close();
		start();
	}

	public MainActivity activity() {
		return mActivity;
	}

	private void launch(Intent intent) {
		intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class));
		connectWifi();
		mClock = now();
		mController = Robolectric.buildActivity(MainActivity.class, intent).setup();
		mActivity = mController.get();
		// The window manager shows the activity's window and gives it the focus, which Robolectric
		// leaves to its host.
		mActivity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		mController.windowFocusChanged(true);
	}

	/**
	 * Gives the host a connected Wi-Fi on the adapters' LAN and no mobile data, as a phone at home
	 * has, with the type names the platform gives them (Robolectric's own networks have none).
	 */
	private static void connectWifi() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
	}

	private void close() {
		if (mController != null) {
			if (!mActivity.isDestroyed()) {
				mController.pause().stop().destroy();
			}
			mController = null;
			long end = now() + 5000;
			while (appThreadBusy() && now() < end) {
				tick(20);
			}
		}
	}

	// ---------------------------------------------------------------- commands

	/** Clicks the nth (from 1) visible view with this id; on a list, its nth row. */
	public void tap(String id, int n) {
		View view = find(id, n);
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) find(id, 1);
			int position = n - 1;
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		} else {
			View target = touch(view, MotionEvent.ACTION_DOWN, null);
			tick(50);
			touch(view, MotionEvent.ACTION_UP, target);
		}
		settle();
	}

	public void tap(String id) {
		tap(id, 1);
	}

	/** Sets an edit field's text. */
	public void type(String id, String text) {
		((TextView) find(id, 1)).setText(text);
		settle();
	}

	/** Presses a view, holds it for the given time while the app runs, and releases it. */
	public void hold(String id, double seconds) {
		View view = find(id, 1);
		View target = touch(view, MotionEvent.ACTION_DOWN, null);
		runFor((long) (seconds * 1000));
		touch(view, MotionEvent.ACTION_UP, target);
		settle();
	}

	/** The back key: to the showing dialog if there is one, else to the activity. */
	public void back() {
		Dialog dialog = topDialog();
		if (dialog != null) {
			dialog.onBackPressed();
		} else {
			mActivity.onBackPressed();
		}
		settle();
	}

	/** Lets the app run for the given time. */
	public void waitFor(double seconds) {
		runFor((long) (seconds * 1000));
		settle();
	}

	/** Pushes a screen by its layout name, as the code does with pushContentViewId. */
	public void open(String layout) {
		mActivity.pushContentViewId(resources().getIdentifier(layout, "layout", mActivity.getPackageName()));
		settle();
	}

	/** What the screen shows: the layout on top, its visible views with ids, and a showing dialog. */
	public String show() {
		StringBuilder out = new StringBuilder();
		if (mActivity == null || mActivity.isDestroyed()) {
			return "the app has finished\n";
		}
		out.append("screen ").append(topLayout()).append('\n');
		describe(mActivity.getWindow().getDecorView(), "  ", false, out);
		Dialog dialog = topDialog();
		if (dialog != null) {
			out.append("dialog\n");
			describe(dialog.getWindow().getDecorView(), "  ", dialog instanceof AlertDialog, out);
		}
		return out.toString();
	}

	/** Toasts, intents handed to the host and the app's end since the last call. */
	public String events() {
		String events = mEvents.toString();
		mEvents.setLength(0);
		return events;
	}

	/** The visible view with this id on the screen (or the showing dialog), or null. */
	public View view(String id) {
		List<View> found = visible(id);
		return found.isEmpty() ? null : found.get(0);
	}

	// ---------------------------------------------------------------- running

	private static long now() {
		return System.nanoTime() / 1000000;
	}

	/**
	 * Sleeps in real time, then advances the main looper's clock by the time that passed, but by no
	 * more than a tenth of a second, and runs what has come due: at most a few hundred tasks, so
	 * that work which posts itself again at once (Robolectric shows a frame without delay) cannot
	 * hold the clock still. A busy main thread falls behind, as a phone drops frames.
	 */
	private void tick(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		ShadowSystemClock.advanceBy(Duration.ofMillis(Math.min(now() - mClock, 100)));
		mClock = now();
		ShadowLooper looper = ShadowLooper.shadowMainLooper();
		for (int task = 0; task < TASKS_PER_TICK && due(looper.getNextScheduledTaskTime()); task++) {
			looper.runOneTask();
		}
		if (mActivity != null && !mActivity.isDestroyed()) {
			finishPageLoads(mActivity.getWindow().getDecorView());
		}
		watch();
	}

	/**
	 * Tells a web view's client that the page it began to load has loaded, as the phone's browser
	 * engine does (Robolectric's web view loads nothing and runs no script); a script address
	 * (javascript:) loads no page.
	 */
	private void finishPageLoads(View view) {
		if (view instanceof WebView) {
			WebView web = (WebView) view;
			String url = shadowOf(web).getLastLoadedUrl();
			if (url != null && !url.equals(mPages.put(web, url)) && !url.startsWith("javascript:")
					&& shadowOf(web).getWebViewClient() != null) {
				shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
				shadowOf(web).getWebViewClient().onPageFinished(web, url);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				finishPageLoads(group.getChildAt(i));
			}
		}
	}

	private static boolean due(Duration next) {
		return !next.isZero() && next.toMillis() <= SystemClock.uptimeMillis();
	}

	private void runFor(long millis) {
		long end = now() + millis;
		while (now() < end) {
			tick(Math.min(20, Math.max(1, end - now())));
		}
	}

	/** Lets the app run until it is idle and its screen unchanged for a while. */
	public void settle() {
		long end = now() + SETTLE_LIMIT;
		long quietSince = now();
		String last = show();
		while (now() < end) {
			tick(20);
			String shown = show();
			if (busy() || !shown.equals(last)) {
				quietSince = now();
				last = shown;
			} else if (now() - quietSince >= SETTLE_QUIET) {
				return;
			}
		}
	}

	private boolean busy() {
		if (mActivity != null && mActivity.isShowingProgressDialog()) {
			return true;
		}
		return appWorkDueSoon() || appThreadBusy();
	}

	/**
	 * True while the main looper holds the app's own work due within the horizon (the
	 * framework's, such as a cursor that blinks for ever, does not count).
	 */
	private static boolean appWorkDueSoon() {
		try {
			Object queue = Looper.getMainLooper().getQueue();
			Field messages = queue.getClass().getDeclaredField("mMessages");
			messages.setAccessible(true);
			Field next = Message.class.getDeclaredField("next");
			next.setAccessible(true);
			synchronized (queue) {
				for (Message message = (Message) messages.get(queue); message != null; message = (Message) next.get(message)) {
					boolean app = isAppClass(message.getCallback()) || isAppClass(message.getTarget());
					if (app && message.getWhen() - SystemClock.uptimeMillis() <= BUSY_HORIZON) {
						return true;
					}
				}
			}
			return false;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean isAppClass(Object object) {
		if (object == null) {
			return false;
		}
		String name = object.getClass().getName();
		return (name.startsWith("jp.co.peldarel.") && !name.startsWith(App.class.getPackage().getName()))
				|| name.startsWith("com.selneren.");
	}

	/** True while a thread other than this one runs the app's own code. */
	private static boolean appThreadBusy() {
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			if (entry.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement frame : entry.getValue()) {
				String name = frame.getClassName();
				if ((name.startsWith("jp.co.peldarel.") && !name.startsWith(App.class.getPackage().getName()))
						|| name.startsWith("com.selneren.")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Notes toasts, the intents the app hands the host, and the app's end; relaunches it when asked. */
	private void watch() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast != mLastToast) {
			mLastToast = toast;
			mEvents.append("toast ").append(quote(ShadowToast.getTextOfLatestToast())).append('\n');
		}
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			ComponentName component = intent.getComponent();
			if (component != null && component.getClassName().equals(MainActivity.class.getName())) {
				mEvents.append("the app starts again\n");
				close();
				launch(intent);
			} else {
				mEvents.append("intent ").append(intent.getAction()).append(' ').append(intent.getData()).append('\n');
			}
		}
		if (mController != null && mActivity.isFinishing() && !mActivity.isDestroyed()) {
			mEvents.append("the app has finished\n");
			mController.pause().stop().destroy();
		}
	}

	// ---------------------------------------------------------------- views

	private Resources resources() {
		return mActivity.getResources();
	}

	private String topLayout() {
		try {
			Field field = MainActivity.class.getDeclaredField("mViewStack");
			field.setAccessible(true);
			Stack<?> stack = (Stack<?>) field.get(null);
			if (stack.isEmpty()) {
				return "(none)";
			}
			int layout = ((MainActivity.ViewManager) stack.peek()).getLayoutResID();
			return resources().getResourceEntryName(layout);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Dialog topDialog() {
		Dialog top = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				top = dialog;
			}
		}
		return top;
	}

	private View find(String id, int n) {
		List<View> found = visible(id);
		if (found.isEmpty()) {
			throw new IllegalArgumentException("no visible view " + id);
		}
		if (found.get(0) instanceof AdapterView) {
			return found.get(0);
		}
		if (n > found.size()) {
			throw new IllegalArgumentException("only " + found.size() + " visible views " + id);
		}
		return found.get(n - 1);
	}

	/** Visible views with this id, in the showing dialog if there is one, else on the screen. */
	private List<View> visible(String id) {
		int number = id.startsWith("android:") ? resources().getIdentifier(id.substring(8), "id", "android")
				: resources().getIdentifier(id, "id", mActivity.getPackageName());
		if (number == 0) {
			throw new IllegalArgumentException("no id " + id);
		}
		Dialog dialog = topDialog();
		View root = dialog != null ? dialog.getWindow().getDecorView() : mActivity.getWindow().getDecorView();
		List<View> found = new ArrayList<View>();
		collect(root, number, found);
		return found;
	}

	private static void collect(View view, int id, List<View> found) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.getId() == id) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), id, found);
			}
		}
	}

	/**
	 * Sends a touch event to the view at its centre, as a finger does: a view that does not take
	 * the press hands it to its parent. Returns the view that took it.
	 */
	private View touch(View view, int action, View target) {
		long time = SystemClock.uptimeMillis();
		View candidate = target != null ? target : view;
		while (true) {
			int[] at = new int[2];
			int[] base = new int[2];
			view.getLocationInWindow(at);
			candidate.getLocationInWindow(base);
			float x = at[0] - base[0] + view.getWidth() / 2f;
			float y = at[1] - base[1] + view.getHeight() / 2f;
			MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
			boolean taken = candidate.dispatchTouchEvent(event);
			event.recycle();
			if (taken || target != null || !(candidate.getParent() instanceof View)) {
				return candidate;
			}
			candidate = (View) candidate.getParent();
		}
	}

	/** Views with the app's ids; of a framework's AlertDialog, those with the framework's ids too ("android:ID"). */
	private void describe(View view, String indent, boolean framework, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String inner = indent;
		if (view.getId() != View.NO_ID && ((view.getId() >>> 24) == 0x7f || (framework && (view.getId() >>> 24) == 0x01))) {
			out.append(indent).append((view.getId() >>> 24) == 0x01 ? "android:" : "").append(resources().getResourceEntryName(view.getId()))
					.append(' ').append(view.getClass().getSimpleName()).append(state(view)).append('\n');
			inner = indent + "  ";
		}
		if (view instanceof ViewGroup && !(view instanceof WebView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), inner, framework, out);
			}
		}
	}

	private String state(View view) {
		StringBuilder s = new StringBuilder();
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			s.append(' ').append(quote(((TextView) view).getText()));
		}
		if (view instanceof Checkable) {
			s.append(((Checkable) view).isChecked() ? " checked" : " unchecked");
		}
		if (view instanceof WebView) {
			s.append(' ').append(shadowOf((WebView) view).getLastLoadedUrl());
		}
		if (view instanceof ImageView) {
			s.append(drawable(((ImageView) view).getDrawable()));
		}
		if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
			s.append(" progress ").append(((ProgressBar) view).getProgress()).append('/').append(((ProgressBar) view).getMax());
		}
		if (view instanceof AdapterView) {
			s.append(' ').append(((AdapterView<?>) view).getCount()).append(" rows");
		}
		if (!view.isEnabled()) {
			s.append(" disabled");
		}
		if (view.isSelected()) {
			s.append(" selected");
		}
		return s.toString();
	}

	private String drawable(Drawable drawable) {
		if (drawable == null) {
			return "";
		}
		int id = shadowOf(drawable).getCreatedFromResId();
		return id > 0 ? " image " + resources().getResourceEntryName(id) : "";
	}

	private static String quote(CharSequence text) {
		return "\"" + String.valueOf(text).replace("\n", "\\n") + "\"";
	}
}
