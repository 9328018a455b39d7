/*
 * Runs the whole app in one window by swapping layouts held on a static stack of ViewManager
 * entries. The push methods inflate a layout, make it the content view and can animate it from
 * per-layout settings in the data manager; the pop methods hide the top entry and show the one
 * below. onStart loads XML settings from assets, shows the splash layout and starts a background
 * thread that polls an HTTP endpoint until Wi-Fi answers or a timeout passes, then posts
 * mNextSequence to pick the next screen. The activity also owns the progress and alert dialogs,
 * starts device searches over UDP or HTTP polling, and reads the local firmware version. The view
 * stack and the data manager are static, so every instance of this activity in the process shares
 * them.
 */
package jp.co.peldarel.remoapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import cn.co.peldarel.remoapp.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Stack;

import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.RemoAppDataManager.AnimationPushPopMode;
import jp.co.peldarel.remoapp.net.OnDeviceListUpdateListener;
import jp.co.peldarel.remoapp.net.http.HttpComServerDeviceList;
import jp.co.peldarel.remoapp.net.http.HttpUtil;
import jp.co.peldarel.remoapp.net.udp.AsyncUdpSocket;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.util.PreferenceUtil;
import jp.co.peldarel.remoapp.view.MyLinearLayout;
import jp.co.peldarel.remoapp.widget.HorizontalProgressDialog;
import jp.co.peldarel.remoapp.widget.MyAlertDialog;
import jp.co.peldarel.remoapp.widget.MyProgressDialog;
import jp.co.peldarel.remoapp.widget.SpinnerProgressDialog;

public class MainActivity extends Activity implements OnCancelListener {
	/**
	 * Built from the runtime class, so a subclass logs under its own name.
	 */
	private final String TAG = getClass().getName();

	/**
	 * Screen states set through setViewMode; within this class only Booting is tested, by
	 * onBackPressed.
	 */
	public static enum Mode {
		Booting, EquipmentList, RemoteControl, RemoteControlLimit, Service
	}

	/** 画面表示状態 */
	private Mode mViewMode;

	public Mode getViewMode() {
		return mViewMode;
	}

	public void setViewMode(Mode mode) {
		Log.d(TAG, "do setViewMode : " + mode.toString());
		mViewMode = mode;
	}

	/** View保持スタック */
	private final static Stack<ViewManager> mViewStack = new Stack<ViewManager>();

	/**
	 * Pairs a layout resource ID with the View inflated from it, so the stack can both redisplay a
	 * screen and be searched by layout ID.
	 */
	public class ViewManager {
		private int mLayoutResID;
		private View mView;

		public ViewManager(int layoutResID) {
			mLayoutResID = layoutResID;
			// Inflation happens here, so each push builds a fresh view; pushing the same layout
			// twice gives two independent views with separate state.
			mView = inflateLayout(layoutResID);
		}

		public int getLayoutResID() {
			return mLayoutResID;
		}

		public View getView() {
			return mView;
		}
	}

	/** APP内管理データ */
	protected static RemoAppDataManager mDataManager = new RemoAppDataManager();

	/**
	 * The manager is a static field, so an activity started by reboot sees the same data as the
	 * one that finished.
	 */
	public RemoAppDataManager getAppDataManager() {
		return mDataManager;
	}

	/** ハンドラ */
	protected Handler mHandler = new Handler();

	/** プリファレンス */
	protected PreferenceUtil mPreferences = PreferenceUtil.getInstance();

	/** 画面アニメーション */
	protected AnimationMode mAnimationMode = new AnimationMode();

	public static enum AnimMode {
		FeadIn, 
		FeadOut, 
		PopUp,
		PopDown,
		SlideIn, 
		SlideOut, 
		SlideUp, 
		SlideDown;
		/**
		 * Matches the name read from the animation settings against the constant names exactly and
		 * case-sensitively: "SlideIn" gives SlideIn, while "slidein", an unknown name or null
		 * gives null.
		 */
		public static AnimMode GetAnimMode(String animation) {
			AnimMode mode = null;
			if (animation == null) {
				mode = null;
			} else if (animation.equals(FeadIn.toString())) {
				mode = FeadIn;
			} else if (animation.equals(FeadOut.toString())) {
				mode = FeadOut;
			} else if (animation.equals(PopUp.toString())) {
				mode = PopUp;
			} else if (animation.equals(PopDown.toString())) {
				mode = PopDown;
			} else if (animation.equals(SlideIn.toString())) {
				mode = SlideIn;
			} else if (animation.equals(SlideOut.toString())) {
				mode = SlideOut;
			} else if (animation.equals(SlideUp.toString())) {
				mode = SlideUp;
			} else if (animation.equals(SlideDown.toString())) {
				mode = SlideDown;
			}
			return mode;
		}
	}

	/** アニメーション時間(ms) */
	private static final long ANIM_DURATION = 400;

	/**
	 * @title 画面アニメーションクラス．
	 */
	private class AnimationMode {
		/**
		 * animMode must be non-null, because a switch on a null enum throws NullPointerException.
		 */
		public Animation getAnimation(AnimMode animMode) {
			Animation animation = null;

			switch (animMode) {
			case FeadIn:
				animation = getAnimationFadeIn();
				break;
			case FeadOut:
				animation = getAnimationFadeOut();
				break;
			case PopUp:
				animation = getAnimationPopUp();
				break;
			case PopDown:
				animation = getAnimationPopDown();
				break;
			case SlideIn:
				animation = getAnimationSlideIn();
				break;
			case SlideOut:
				animation = getAnimationSlideOut();
				break;
			case SlideUp:
				animation = getAnimationSlideUp();
				break;
			case SlideDown:
				animation = getAnimationSlideDown();
				break;
			}
			return animation;
		}

		/**
		 * @title [A]フェードインアニメーションを取得する
		 */
		private Animation getAnimationFadeIn() {
			// Fill-after keeps the final alpha of 1 once the 400 ms run ends, so the view stays
			// fully visible.
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(ANIM_DURATION);
			animation.setFillAfter(true);
			return animation;
		}

		/**
		 * @title [U]フェードアウトアニメーションを取得する
		 */
		private Animation getAnimationFadeOut() {
			// With fill-after the view stays at alpha 0 after the run, so it remains invisible
			// until something resets it.
			Animation animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setDuration(ANIM_DURATION);
			animation.setFillAfter(true);
			return animation;
		}

		/**
		 * @title [A]ポップアップアニメーションを取得する
		 */
		private Animation getAnimationPopUp() {
			WindowManager w = (WindowManager) MainActivity.this
					.getBaseContext().getSystemService(Context.WINDOW_SERVICE);
			Display disp = w.getDefaultDisplay();
			// Scales from 30% to full size around a pivot given in absolute pixels at the display
			// centre; on a 1080x1920 display the pivot is (540, 960).
			ScaleAnimation scale = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f, 
					disp.getWidth()/2, disp.getHeight()/2);
			Animation alpha = getAnimationFadeIn();

			// false lets each child keep its own interpolator, and setDuration on the set gives
			// both the scale and the fade the same 400 ms.
			AnimationSet set = new AnimationSet(false);
			set.addAnimation(scale);
			set.addAnimation(alpha);
			set.setDuration(ANIM_DURATION);
			return set;
		}

		/**
		 * @title [U]ポップアップアニメーションを取得する
		 */
		private Animation getAnimationPopDown() {
			WindowManager w = (WindowManager) MainActivity.this
					.getBaseContext().getSystemService(Context.WINDOW_SERVICE);
			Display disp = w.getDefaultDisplay();
			// Mirror of the pop-up: shrinks from full size to 30% around the display centre while
			// fading out.
			ScaleAnimation scale = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f, 
					disp.getWidth()/2, disp.getHeight()/2);
			Animation alpha = getAnimationFadeOut();

			AnimationSet set = new AnimationSet(false);
			set.addAnimation(scale);
			set.addAnimation(alpha);
			set.setDuration(ANIM_DURATION);
			return set;
		}

		/**
		 * @title [A]スライドインアニメーションを取得する
		 */
		private Animation getAnimationSlideIn() {
			WindowManager w = (WindowManager) MainActivity.this
					.getBaseContext().getSystemService(Context.WINDOW_SERVICE);
			Display disp = w.getDefaultDisplay();

			// Pixel offsets: the view starts one display width to the right and slides into place,
			// for example from x = 1080 to 0 on a 1080-pixel-wide display.
			Animation animation = new TranslateAnimation(
					disp.getWidth(), 0.0f, 0.0f, 0.0f);
			animation.setDuration(ANIM_DURATION);
			animation.setFillAfter(true);
			return animation;
		}

		/**
		 * @title [U]スライドアウトアニメーションを取得する
		 */
		private Animation getAnimationSlideOut() {
			WindowManager w = (WindowManager) MainActivity.this
					.getBaseContext().getSystemService(Context.WINDOW_SERVICE);
			Display disp = w.getDefaultDisplay();

			// Moves the view from its place to one display width to the right; fill-after holds it
			// off screen when the run ends.
			Animation animation = new TranslateAnimation(
					0.0f, disp.getWidth(), 0.0f, 0.0f);
			animation.setDuration(ANIM_DURATION);
			animation.setFillAfter(true);
			return animation;
		}

		/**
		 * @title [A]スライドアップアニメーションを取得する
		 */
		private Animation getAnimationSlideUp() {
			WindowManager w = (WindowManager) MainActivity.this
					.getBaseContext().getSystemService(Context.WINDOW_SERVICE);
			Display disp = w.getDefaultDisplay();

			// Starts one display height below and rises to its place; no fill-after is needed
			// because the end position is the layout position.
			Animation animation = new TranslateAnimation(
					0.0f, 0.0f, disp.getHeight(), 0);
			animation.setDuration(ANIM_DURATION);
			return animation;
		}

		/**
		 * @title [U]スライドダウンアニメーションを取得する
		 */
		private Animation getAnimationSlideDown() {
			WindowManager w = (WindowManager) MainActivity.this
					.getBaseContext().getSystemService(Context.WINDOW_SERVICE);
			Display disp = w.getDefaultDisplay();

			// Drops the view by one display height; with no fill-after it returns to its layout
			// position after 400 ms unless the caller hides it.
			Animation animation = new TranslateAnimation(
					0.0f, 0.0f, 0.0f, disp.getHeight());
			animation.setDuration(ANIM_DURATION);
			return animation;
		}

	}

	/** ディレイ時間(ms) */
	private static final long DELAY = 3000;

	/** 最小プログレス表示時間(ms) */
	private static final long MIN_PROGRESS = 700;

	/** Wi-Fiのウェイクアップのために待機する時間 */
	private static final long DELAY_FOR_WIFI_WAKE_UP = 15 * 1000;

	/**
	 * @title Override
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "do onCreate");

		// 未キャッチ例外ハンドリングのための設定
		Thread.setDefaultUncaughtExceptionHandler(
				new RemoAppUncaughtExceptionHandler(
						getApplicationContext(), mActivityDelegate));

		android.util.Log.i(TAG, "Debuggable = " + Log.isDebuggable());
		android.util.Log.i(TAG, "Version Name = " + getVersionName());
		android.util.Log.i(TAG, "Full controllable from outside = " + true);

		// 画面サイズ情報を取得
		mDataManager.setDisplayMetrics(getDisplayMetrics());

	}

	/**
	 * @title Override
	 */
	@Override
	protected void onStart() {
		// Each start clears the shared stack and rebuilds from the splash screen, so coming back
		// after onStop reruns the boot sequence instead of restoring the previous screen.
		super.onStart();
		Log.d(TAG, "do onStart");

		// Viewスタックを初期化
		mViewStack.clear();

		// プリファレンスを準備
		mPreferences.initialize(getApplicationContext());

		// 制限値設定XMLパーサー設定
		try {
			// Both asset files must open: an IOException on either one finishes the activity
			// before any layout is pushed or the wake-up thread is started.
			mDataManager.LoadFunctionLimitXMLParser(
					getResources().getAssets().open(
							"function_limit.xml"));
			mDataManager.LoadFunctionAnimationXMLParser(
					getResources().getAssets().open(
							"animation.xml"));
		} catch (IOException e) {
			// 取得できないから終了
			this.finish();
			return;
		}

		// ロックがかかった状態時の表示値設定
		mDataManager.setLockActivitySettings(
				R.string.common_button_back, 
				R.layout.activity_equipmentlist, 
				R.string.deviceLockCode_set_title);

		// サーバー最新ソフトウェア版数と通信方式を初期化(LAN接続にする)
		getAppDataManager().setServerLatestSoftwareVersion("0_0_0");
		// Reset on every start, so startSearchAdapter takes the UDP branch until something changes
		// the connect method.
		mDataManager.setConnectMethod(RemoAppDataManager.ConnectMethod.CONNECT_METHOD_LAN);

		// 起動中画面に変更
		setViewMode(Mode.Booting);
		// true makes the push use any push animation configured for the splash layout; with none
		// configured it is shown without animation.
		pushContentViewId(R.layout.activity_splash, true);

		// ログイン画面へ遷移するように設定
		mDataManager.setGotoLoginScreen(true);

		// Wi-Fiのウェイクアップを待ってから次の画面へ進む
		httpGetWakeup();
		
	}
	
	/**
	 * @title Override
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The HTTPS support check starts again on every resume, not only on the first start.
		HttpUtil.startServerHttpsSupportCheck(getApplicationContext());
		Log.d(TAG, "do onResume");
	}

	/**
	 * @title Override
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "do onPause");
	}

	/**
	 * @title Override
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "do onStop");

		// The stop flag is written under the thread object's monitor, which the thread also takes
		// before reading it. The thread only checks the flag between connection attempts, so
		// stopping takes effect after the attempt in progress ends.
		if (mThreadWaitWifi != null && mThreadWaitWifi.isAlive()) {
			try {
				synchronized (mThreadWaitWifi) {
					mExitForWaitWifiCheck = true;
				}
				// join must finish before the removeCallbacks below, because the thread posts
				// mNextSequence as it exits; removing it afterwards discards that post, so no
				// screen change runs after stop.
				mThreadWaitWifi.join();

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// ダイアログ表示だけ削除する
		dismissProgressDialog();
		dismissAlertDialog();

		// 次へ進むハンドラーの動作を削除
		getHandler().removeCallbacks(mNextSequence);

		// スタック上のViewを非表示にする
		while (!mViewStack.isEmpty()) {
			// Each entry is hidden as it is popped until the stack is empty; onStart clears it
			// again and starts from the splash screen.
			mViewStack.pop().getView().setVisibility(View.GONE);
		}
	}

	/**
	 * @title Override
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(TAG, "do onRestart");
	}

	/**
	 * @title Override
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "do onDestroy");
	}

	/**
	 * @title Viewインフレーション設定
	 * @param layoutResID
	 *            レイアウトリソースID
	 * @return Viewインフレーション
	 */
	private View inflateLayout(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, because the result becomes the window content directly through
		// setContentView.
		View view = inflater.inflate(layoutResID, null);
		return view;
	}

	/**
	 * @title View設定
	 */
	private void pushContentView(ViewManager viewManager) {
		// Earlier entries stay on the stack with their views, so popping back shows them with
		// their state intact rather than inflating again.
		Log.d(TAG, "do pushContentView : view = " + viewManager.getView().toString());

		// スタックに積む(Viewも保持しているのでこっちを使う)		
		mViewStack.push(viewManager);
		Log.d(TAG, " --- View stack size = " + mViewStack.size());
		setContentView(viewManager.getView());
	}
	
	/**
	 * @title 画面を割り当てる
	 * @param layoutResID
	 *            レイアウトリソースID
	 */
	public void pushContentViewId(int layoutResID) {
		Log.d(TAG, "do pushContentViewId");		
		// Plain push with no animation.
		ViewManager vm = new ViewManager(layoutResID);
		pushContentView(vm);
	}

	/**
	 * @title 画面を割り当てる(アニメーションあり)
	 * @param layoutResID
	 *            レイアウトリソースID
	 * @param animMode
	 *            アニメーション種類
	 */
	public void pushContentViewId(int layoutResID, AnimMode animMode) {
		// animMode must be non-null; toString here and the switch in getAnimation both throw on
		// null.
		Log.d(TAG, "do pushContentViewId : animation mode = " + animMode.toString());

		ViewManager vm = new ViewManager(layoutResID);
		pushContentView(vm);
		// The animation is started only after the view has become the content view, so it plays on
		// the visible screen.
		Animation animation = mAnimationMode.getAnimation(animMode);
		if (animation != null) {
			vm.getView().startAnimation(animation);
		}
	}

	/**
	 * @title 画面を割り当てる(アニメーションあり)
	 * @param layoutResID
	 *            レイアウトリソースID
	 * @param isAnimation
	 *            アニメーションなし: false
	 */
	public void pushContentViewId(int layoutResID, boolean isAnimation) {
		// true uses the push animation configured for this layout; when the data manager returns
		// null for it, or isAnimation is false, the layout is pushed without animation.
		if(isAnimation){
			String animation = mDataManager.getAnimation(layoutResID, AnimationPushPopMode.push);
			if(animation != null){
				pushContentViewId(layoutResID, AnimMode.GetAnimMode(animation));
			}
			else{
				// 画面アニメーションなし
				pushContentViewId(layoutResID);
			}

		} else {
			// 画面アニメーションなし
			pushContentViewId(layoutResID);
		}
	}

	/**
	 * @title 前画面へ戻る
	 */
	public void popContentView() {
		Log.d(TAG, "do popContentView");
		// Pops only when more than two entries remain: with three entries it hides the top and
		// shows the new second entry; with two or fewer it finishes the activity and leaves the
		// stack as it is.
		if (mViewStack != null && mViewStack.size() > 2) {
			mViewStack.pop().getView().setVisibility(View.GONE);
			Log.d(TAG, " --- View stack size = " + mViewStack.size());
			setContentView(mViewStack.peek().getView());
		} else {
			Log.d(TAG, " --- activity finish");
			finish();
		}
	}

	/**
	 * @title スタック情報のみ削除
	 */
	public void popContentViewNotSet() {
		Log.d(TAG, "do popContentViewNotSet");
		if (mViewStack != null && mViewStack.size() > 2) {
			// Drops the top entry without hiding its view or changing the content view, and only
			// when more than two entries remain; the returned view is not used.
			mViewStack.pop().getView();
		}
	}

	/**
	 * @title 画面を戻る(アニメーションあり)
	 * @param animMode
	 *            アニメーション種類
	 */
	public void popContentView(AnimMode animMode) {
		Log.d(TAG, "do popContentView : animation mode = " + animMode.toString());
		// Pops from any non-empty stack, starts the exit animation, then marks the view GONE. The
		// entry below becomes the content view only when more than one entry is left: popping from
		// 3 shows the new top, but popping from 2 leaves the content view unchanged.
		if (mViewStack != null && mViewStack.size() != 0) {
			// 隠したらスタックから削除
			View view = mViewStack.pop().getView();
			// アニメーションを指定
			view.startAnimation(mAnimationMode.getAnimation(animMode));
			view.setVisibility(View.GONE);
			Log.d(TAG, " --- View stack size = " + mViewStack.size());
			if (mViewStack.size() > 1) {
				// 一つ前の画面を表示
				setContentView(mViewStack.peek().getView());
			}
		}
	}

	/**
	 * @title 画面を戻る(アニメーションあり)
	 * @param isAnimation
	 *            アニメーションあり: true
	 */
	public void popContentView(boolean isAnimation) {
		// true pops with the pop animation configured for the popped layout, or with none when the
		// data manager returns null, and follows the same "more than one left" rule for
		// redisplaying; false goes to popContentView(), which finishes the activity when two or
		// fewer entries remain.
		if(isAnimation){
			if (mViewStack != null && mViewStack.size() != 0) {
				ViewManager viewManager = mViewStack.pop();
				
				String animation = mDataManager.getAnimation(viewManager.getLayoutResID(), AnimationPushPopMode.pop);
				Log.d(TAG, "do popContentView : animation mode = " + animation);
				if(animation == null){
					View view = viewManager.getView();
					view.setVisibility(View.GONE);
					Log.d(TAG, " --- View stack size = " + mViewStack.size());
					if (mViewStack.size() > 1) {
						// 一つ前の画面を表示
						setContentView(mViewStack.peek().getView());
					}					
				}
				else {
					// 隠したらスタックから削除
					View view = viewManager.getView();
					// アニメーションを指定
					view.startAnimation(mAnimationMode.getAnimation(AnimMode.GetAnimMode(animation)));
					view.setVisibility(View.GONE);
					Log.d(TAG, " --- View stack size = " + mViewStack.size());
					if (mViewStack.size() > 1) {
						// 一つ前の画面を表示
						setContentView(mViewStack.peek().getView());
					}
				}
			}
		} else {
			popContentView();
		}

	}

	/**
	 * @title 現在参照している画面か取得する
	 * @param checkTarget
	 *            判定対象View
	 * @return 現在の画面なら true
	 */
	public boolean isCurrentContentView(View checkTarget) {
		if (mViewStack != null && mViewStack.empty() == false) {
			// Compares view references, not layout IDs, so a second instance of the same layout
			// does not count as current.
			return (mViewStack.peek().getView() == checkTarget) ? true : false;
		}
		return false;
	}

	/**
	 * @title １つ前に開いていたviewを取得する(BACK履歴用)
	 * @param void
	 * @return 画面ID
	 */
	public int getPreviousContentViewId() {
		int id = -1;
		// Returns the layout ID of the entry just below the top; for a stack [A, B, C] it returns
		// B's ID, and -1 when fewer than two entries exist.
		if (mViewStack != null && mViewStack.empty() == false && mViewStack.size() >= 2) {
			ViewManager vm = mViewStack.get(mViewStack.size() - 2);
			if(vm != null){
				id = vm.getLayoutResID();
			}
		}
		return id;
	}

	/**
	 * @title 現在の画面のアニメーションをもう一度実行する
	 * @param void
	 * @return none
	 */
	public void doViewRollbackAnimation(){
	      if (mViewStack != null && mViewStack.size() != 0) {
	    	  // Popping and pushing back the same entry leaves the stack unchanged, so this is a
	    	  // peek. The pop animation configured for the top layout is replayed on the current
	    	  // view, which is not hidden afterwards.
	    	  ViewManager viewManager = mViewStack.pop();
	    	  mViewStack.push(viewManager);
	    	  
	    	  String animation = mDataManager.getAnimation(viewManager.getLayoutResID(), AnimationPushPopMode.pop);
	    	  Log.d(TAG, "do popContentView : animation mode = " + animation);
	    	  if(animation != null){
			     // 画面を表示
			     View view = viewManager.getView();
			     // アニメーションを指定
			     view.startAnimation(mAnimationMode.getAnimation(AnimMode.GetAnimMode(animation)));
	    	  }
	      }
	}
	
	/**
	 * @title スタックの中から欲しい画面のスタック位置を取得
	 * @param layoutId
	 * @return 検索した画面スタック位置(見つからなかったら -1 が取得できる)
	 */
	private int searchViewStack(int layoutId){
		int stackNo = -1;
		// Searches from the top down, so when a layout appears more than once the entry nearest
		// the top is found.
		for(int i=mViewStack.size()-1; i>=0; i--){
			if(mViewStack.get(i).getLayoutResID() == layoutId){
				stackNo = i;
				break;
			}
		}
		return stackNo;
	}

	/**
	 * @title 見つけたスタックまでViewを戻す
	 * @param layoutId
	 * @return ロールバックできる対象のVie見つかったら true/ ない false
	 */
	public boolean rollbackContentView(int layoutId){
		boolean res = true;
		int stackNo = searchViewStack(layoutId);
		// Returns false when the layout is not on the stack; a layout found at the bottom, index
		// 0, returns true with nothing removed.
		if(stackNo < 0){
			res = false;
		}
		else if (stackNo == 0) {
			//なにもしない
		}
		else {
			int size = mViewStack.size();
			// Keeps the found entry and the one above it. With five entries and the layout at
			// index 1, indices 4 and 3 are removed, leaving [0, 1, 2]. Views are neither hidden
			// nor set as content here.
			for(int i=size-1; i > stackNo + 1; i--){	// 操作対象は +1からスタート
				mViewStack.remove(i);
			}
		}
		return res;
	}

	/**
	 * @title スタックの先頭をPopして返す
	 */
	public ViewManager deleteTopContentView(){
		// Returns null on an empty stack instead of letting pop throw EmptyStackException.
		return mViewStack.isEmpty() ? null : mViewStack.pop();
	}

	/**
	 * @title 画面をリブートする
	 * @param void
	 * @return void
	 */
	public void reboot(){
		Log.d(TAG, "do reboot");
		// After finishing, the posted runnable starts a new MainActivity DELAY (3000 ms) later;
		// that instance sees the same static stack and data manager.
		finish();
		Toast.makeText(getApplicationContext(), R.string.app_rebooting, Toast.LENGTH_LONG).show();
		mHandler.postDelayed(new Runnable() {
			/**
			 * @title 画面を再表示
			 */
			public void run() {
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
			}
		}, DELAY);
	}

	/** 非同期UDPソケット */
	private AsyncUdpSocket mUdpSocket;

	/**
	 * @title 非同期UDP処理取得
	 * @param void
	 * @return 非同期UDP処理
	 */
	public AsyncUdpSocket getAsyncUdpObj() {
		// Null until a LAN search creates the socket, and null again after releaseSearchAdapter.
		return mUdpSocket;
	}

	/** アダプター検索フラグ */
	private boolean mIsSearchingAdapter = false;

	/**
	 * @title エアコン検索を開始
	 * @param onReceive
	 *            機器一覧更新リスナー
	 * @return void
	 */
	public void startSearchAdapter(OnDeviceListUpdateListener onReceive) {
		Log.d(TAG, "do startSearchAdapter");
		// The flag is set on entry and cleared at the end of this method, so it only turns away a
		// call made before this one returns.
		if (mIsSearchingAdapter == true) {
			Log.d(TAG, " ---> now searching");
			return;
		}
		mIsSearchingAdapter = true;

		// Each LAN search creates a new socket and overwrites the field; releaseSearchAdapter
		// unregisters only the socket currently held.
		if (getAppDataManager().getConnectMethod() == RemoAppDataManager.ConnectMethod.CONNECT_METHOD_LAN){
			// 非同期UDPソケット生成
			mUdpSocket = new AsyncUdpSocket(getResources(),
					mDataManager, mActivityDelegate);
			// 受信結果を受け取るレシーバを登録
			mUdpSocket.registerOnUdpReceiveResponse(onReceive);
			// リクエスト送信 ＋ レスポンス受信
			mUdpSocket.sendReceive();
		}
		else if (getAppDataManager().getConnectMethod() == RemoAppDataManager.ConnectMethod.CONNECT_METHOD_POLLING){
			// Polling sends the stored account ID and password; mUdpSocket is untouched, so
			// releaseSearchAdapter does not affect this request. If the connect method matches
			// neither branch, no search starts.
			HttpComServerDeviceList httpComServerDeviceList = new HttpComServerDeviceList(getResources(), getAppDataManager(), mActivityDelegate, onReceive);
			httpComServerDeviceList.request(getAppDataManager().getComAccount().getId(), getAppDataManager().getComAccount().getPw());
		}

		mIsSearchingAdapter = false;
	}

	/**
	 * @title エアコン検索を停止
	 */
	public void releaseSearchAdapter() {
		if (mUdpSocket != null) {
			mUdpSocket.unregisterOnReceiveResponse();
			mUdpSocket = null;
		}
	}

	/** 進捗開始時間 */
	protected long mProgressStartTime = 0;

	/** 進捗画面 */
	private MyProgressDialog mProgressDialog;

	/** 進捗画面削除カウンター */
	private int mDismissProgressDialogCount = 0;

	/**
	 * @title ダイアログ表示(遅延あり)
	 * @param res
	 *            表示ダイアログID
	 * @param isCancelable
	 *            ダイアログキャンセル判定
	 */
	public void requestShowProgressDialog(final int res, final boolean isCancelable, long delayMillis, final OnCancelListener onCancelListener) {
		// The start time is recorded when the dialog is actually shown, not when it is requested,
		// so requestDismissProgressDialog measures the minimum display time from the moment of
		// showing.
		mHandler.postDelayed(new Runnable() {
			/**
			 * @title ダイアログ表示
			 */
			public void run() {
				mProgressStartTime = System.currentTimeMillis();
				showProgressDialog(res, isCancelable, onCancelListener);
			}
		}, delayMillis);
	}

	/**
	 * @title ダイアログ削除
	 * ダイアログ削除を少しでも時間かける場合に使用する
	 */
	public synchronized void requestDismissProgressDialog() {
		// The counter lets only one dismissal be pending; later calls return until the posted
		// runnable decrements it. The delay keeps the dialog up for at least MIN_PROGRESS: shown
		// 300 ms ago gives a 400 ms delay, shown 900 ms ago gives 0.
		if (mDismissProgressDialogCount <= 0) {
			mDismissProgressDialogCount++;
		}
        else {
            return;
        }
		long progressTime = System.currentTimeMillis() - mProgressStartTime;
		long delayMillis;
		if (progressTime < MIN_PROGRESS) {
			delayMillis = MIN_PROGRESS - progressTime;
		} else {
			delayMillis = 0;
		}
		mHandler.postDelayed(new Runnable() {
			/**
			 * @title ダイアログ削除
			 */
			public void run() {
                // Decremented before the dismissal, which lets the next request schedule another
                // one.
                mDismissProgressDialogCount--;
                dismissProgressDialog();
			}
		}, delayMillis);
	}

	/** アクティビティ通信用デリゲート */
	private ActivityDelegate mActivityDelegate = new ActivityDelegate() {
		/**
		 * @title アラートで動作表示
		 */
		@Override
		public void requestShowAlertDialog(final int iconResId,	final String title,	final String message, 
				final String positiveButtonText, final OnClickListener positiveButtonClickListener,
				final String negativeButtonText, final OnClickListener negativeButtonClickListener,
				final OnCancelListener onCancelListenerPushBackKey) {

			// mHandler was created on the thread that built the activity, its main thread, so
			// posting here runs showAlertDialog on the UI thread even when the delegate is called
			// from network code.
			mHandler.post(new Runnable() {
				public void run() {
					showAlertDialog(iconResId, title, message, positiveButtonText, positiveButtonClickListener,
							negativeButtonText, negativeButtonClickListener, onCancelListenerPushBackKey);
				}
			});
		}
	};

	public ActivityDelegate getActivityDelegate() {
		return mActivityDelegate;
	}

	/**
	 * @title 進捗ダイアログ表示中か取得する
	 * @return 表示中なら true
	 */
	public boolean isShowingProgressDialog() {
		// A dialog that is referenced but not showing counts as not showing.
		return (mProgressDialog != null && mProgressDialog.isShowing());
	}

	/**
	 * @title ダイアログ表示
	 * @param res
	 *            表示ダイアログID
	 * @param isCancelable
	 *            ダイアログキャンセル判定
	 */
	public synchronized void showProgressDialog(int res, boolean isCancelable, final OnCancelListener onCancelListener) {
		Log.d(TAG, "do showProgressDialog");
		// Nothing is shown once the activity is finishing, because a dialog cannot attach to a
		// closing window.
		if (isFinishing()) {
			Log.d(TAG, "--- isFinishing");
			return;
		}

        // A call made while a dialog is up keeps the old dialog and message. A cancelable dialog
        // uses the given listener, or this activity's onCancel when none is given; a
        // non-cancelable one gets no listener.
        if (!isShowingProgressDialog()) {
            mProgressDialog = new SpinnerProgressDialog(this);
            mProgressDialog.setMessage(res);
            if (isCancelable) {
            	if (onCancelListener != null) {
            		mProgressDialog.setOnCancelListener(onCancelListener);
            	} else {
            		mProgressDialog.setOnCancelListener(this);
            	}
            }
            mProgressDialog.setCancelable(isCancelable);
            // Touching outside never cancels it; only the back key can, and only when isCancelable
            // is true.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
	}

	/**
	 * @title 数値表示プログレスダイアログを表示する
	 * @param res
	 * @return void
	 */
	public synchronized void showProgressBarDialog(int res) {
		Log.d(TAG, "do showProgressBarDialog");
		
		// A spinner dialog that is already showing is kept, and no bar dialog replaces it.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = new HorizontalProgressDialog(this);
			mProgressDialog.setMessage(res);
			mProgressDialog.setCancelable(false);
			// The bar starts at 0 before it is shown.
			setProgressValue(0);
			mProgressDialog.show();		
		}
	}

	/**
	 * @title 数値プログレスダイアログの値を変更する
	 * @param progress
	 * @return void
	 */
	public synchronized void setProgressValue(final int progress){
		Log.d(TAG, "do setProgressValue" + " : progress = " + progress);
		// Values outside 0 to 100 are ignored, so -1 or 101 leave the bar unchanged; the value is
		// also passed to a spinner dialog if that is the current one.
		if(mProgressDialog != null
				&& progress >= 0 && progress <= 100){
			mProgressDialog.setProgress(progress);
		}
	}

	/**
	 * @title ダイアログ削除
	 */
	public synchronized void dismissProgressDialog() {
		Log.d(TAG, "do dismissProgressDialog");
		// The field is cleared only when the dialog was showing, so each show method later creates
		// a new dialog.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/** アラートダイアログ */
	private MyAlertDialog mAlertDialog;

	/**
	 * @title アラートダイアログ表示
	 */
	public void showAlertDialog(final int iconResId, final String title, final String message,
			final String positiveButtonText, final OnClickListener positiveButtonClickListener,
			final String negativeButtonText, final OnClickListener negativeButtonClickListener,
			final OnCancelListener onCancelListenerPushBackKey) {

		// A request made while an alert is showing is dropped. Otherwise any progress dialog is
		// closed first, so only one dialog is on screen.
		if (mAlertDialog == null || mAlertDialog.isShowing() == false) {

			// 前回表示したProgressDialog削除
			dismissProgressDialog();

			mAlertDialog = new MyAlertDialog(this);

			// An icon resource ID of 0 means the alert has no icon.
			if (iconResId != 0) {
				mAlertDialog.setIcon(iconResId);
			}

			mAlertDialog.setCancelable(false);
			mAlertDialog.setTitle(title);
			mAlertDialog.setMessage(message);

			// A button is added only when both its text and its listener are non-null.
			if (positiveButtonText != null && positiveButtonClickListener != null) {
				mAlertDialog.setPositiveButton(positiveButtonText, positiveButtonClickListener);
			}

			if (negativeButtonText != null && negativeButtonClickListener != null) {
				mAlertDialog.setNegativeButton(negativeButtonText, negativeButtonClickListener);
			}

			if (onCancelListenerPushBackKey != null) {
				mAlertDialog.setOnCancelListener(onCancelListenerPushBackKey);
			}

			mAlertDialog.show();
		}
	}

	public boolean isShowingAlertDialog() {
		return (mAlertDialog != null && mAlertDialog.isShowing());
	}

	/**
	 * @title アラートダイアログ削除
	 */
	public void dismissAlertDialog() {
		Log.d(TAG, "do dismissAlertDialog");
		// The reference is kept after dismissal; the next showAlertDialog replaces it because
		// isShowing is then false.
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			// アラートダイアログを閉じる
			mAlertDialog.dismiss();
		}
	}

	/**
	 * @title アドバンスアラートダイアログ表示
	 */
	public void showAdvAlertDialog(final int resId) {
		// The OK button only closes the alert. The request goes through the delegate, so it is
		// posted to the UI thread and no negative button or back-key listener is set.
		OnClickListener positiveButtonClickListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		};

		getActivityDelegate().requestShowAlertDialog(
				android.R.drawable.ic_dialog_alert,
				getResources().getString(R.string.common_error),
				getResources().getString(resId),
				getResources().getString(R.string.common_ok),
				positiveButtonClickListener, null, null, null);
	}

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * @title バックキーダウン
	 */
	@Override
	public void onBackPressed() {
		Log.d(TAG, "do onBackPressed");

		// During boot, back closes the app. Otherwise the stack must be non-empty (peek throws
		// EmptyStackException) and its top view must be a MyLinearLayout, because the cast fails
		// for any other view.
		if (mViewMode == Mode.Booting) {
			finish();
		} else {
			// １つ前の画面に戻る
			View view = mViewStack.peek().getView();

			((MyLinearLayout) view).onMyBackPressed();
		}
	}

	/** ハンドラー(次画面への遷移処理) */
	private Runnable mNextSequence = new Runnable() {
		/**
		 * @title 画面変化用処理
		 */
		public void run() {
			// 先に起動画面をpopする
			popContentView(true);

			// 次の表示を行う
			boolean isLicenseShow = mPreferences.getBoolean(
					"key_license_show");
			// Runs after the wake-up thread ends: the splash entry is popped with its configured
			// pop animation, then true for key_license_show pushes the download-firmware splash
			// layout and anything else pushes the license layout, both without animation.
			if (isLicenseShow == true) {
				// スプラッシュ画面に遷移
				pushContentViewId(R.layout.activity_download_firmware_splash_view, false);
			} else {
				// ライセンス画面に遷移
				pushContentViewId(R.layout.activity_license, false);
			}
		}
	};

	/**
	 * @title 画面番度取得
	 * @return 画面サイズ情報
	 */
	private DisplayMetrics getDisplayMetrics() {
		// Reads the default display's metrics and logs each value; onCreate stores the result in
		// the data manager.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		Log.i(TAG, "density=" + outMetrics.density);
		Log.i(TAG, "densityDpi=" + outMetrics.densityDpi);
		Log.i(TAG, "scaledDensity=" + outMetrics.scaledDensity);
		Log.i(TAG, "widthPixels=" + outMetrics.widthPixels);
		Log.i(TAG, "heightPixels=" + outMetrics.heightPixels);
		Log.i(TAG, "xDpi=" + outMetrics.xdpi);
		Log.i(TAG, "yDpi=" + outMetrics.ydpi);
		return outMetrics;
	}

	/**
	 * @title ダイアログでキャンセルされた時
	 * @param dialog
	 *            操作を受けたダイアログ
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Default cancel handler for cancelable progress dialogs shown without their own listener:
		// stops the UDP search, empties the adapter list and pushes the equipment list screen.
		Log.d(TAG, "do onCancel");

		// 検索停止
		releaseSearchAdapter();
		// アダプター一覧をクリアする
		mDataManager.getBasicInfoArray().clear();
		// 機器一覧画面に戻す
		pushContentViewId(R.layout.activity_equipmentlist, true);
	}

	public String getVersionName(){
		PackageManager pm = this.getPackageManager();
		PackageInfo pi = null;
		try	{
			// Returns an empty string when the package lookup fails.
			pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, "getVersionName failed.");
			return "";
		}

		return pi.versionName;
	}

    /* Menuボタンを押せないようにする */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from ever opening.
        return false;
    }

    
    /**
     * Scans files/fwup_temp and returns the newest valid entry name, or "0_0_0" when the folder is
     * missing or holds no valid entry. For "1_2_10", "1210" parses, is above 0 and compares higher
     * than "0_0_0", so it is chosen. A name such as "0_0_0" parses to 0 and is skipped but kept.
     */
    public String getLocalVersion(Context context){
    	String version = "0_0_0";

    	String path = context.getFilesDir().getPath() + "/fwup_temp";
        File fwFolder = new File(path);

        File[] files = fwFolder.listFiles();
        // フォルダがない場合は初期値を返す
        if (files == null) {
        	return version;
        }

        for(File file : files){
        	try{
        		// The name must read as an integer with its underscores removed. The newest
        		// version wins, compared part by part, so "1_3_0" outranks "1_2_10".
        		int localVersion = Integer.parseInt(file.getName().replace("_", ""));

        		// Both the underscore-free value and the part-by-part comparison must pass, so an
        		// entry that parses to 0 is never picked.
        		if(localVersion > 0 && compareVersion(file.getName(), version) > 0){
        			version = file.getName();
        		}
        	}
        	catch(Exception ex){
        		// A name that does not parse is deleted: a directory has its direct children
        		// deleted first. File.delete returns false without throwing when a directory still
        		// holds subdirectories.
        		try{
        			if(file.isDirectory()){
        				File[] fw = file.listFiles();
        				for(int cnt = 0; cnt < fw.length; cnt++){
        					fw[cnt].delete();
        				}
        			}
	        		file.delete();
        		}
        		catch(Exception ex2){
        			// Logged only when the cleanup itself throws, for example when listFiles
        			// returns null.
        			Log.e(TAG, ex.getMessage());
        			Log.e(TAG, ex2.getMessage());
        			Log.e(TAG, file.getName());
        		}
        	}
        }


    	return version;
    }

    /**
     * Splits on '.' or '_', treats missing or empty parts as 0, and returns -1, 0 or 1 at the
     * first part that differs. "1_3_0" against "1_2_10" gives 1 at the second part; "1_2" against
     * "1_2_0" gives 0. A non-numeric part throws NumberFormatException.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.split("[._]");
        String[] pb = b.split("[._]");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = (i < pa.length && pa[i].length() > 0) ? Integer.parseInt(pa[i]) : 0;
            int vb = (i < pb.length && pb[i].length() > 0) ? Integer.parseInt(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Written by httpGetWakeup and read by onStop, which joins it.
     */
    private Thread mThreadWaitWifi = null;
    /**
     * Read and written only while holding the monitor of mThreadWaitWifi.
     */
    private boolean mExitForWaitWifiCheck = false;
    
	/**
	 * Attempts GET connections one after another without pause, each with 100 ms connect and read
	 * timeouts. It stops once a connection succeeds after at least DELAY (3000 ms), or after
	 * DELAY_FOR_WIFI_WAKE_UP (15000 ms) whatever the result. A success at 500 ms keeps looping
	 * until 3000 ms; repeated failures end the wait at 15 s.
	 */
	private void httpGetWakeup(){
		mThreadWaitWifi = new Thread(new Runnable(){
			private String address = "http://wakeup-host.example/wakeup";

			@Override
			public void run(){

				// スレッド開始時間記録
				long startTime = System.currentTimeMillis();

				boolean isLoop = true;
				while(isLoop){
					// 接続を中断しなければならないか確認
					synchronized(mThreadWaitWifi){
						if(mExitForWaitWifiCheck){
							break;
						}
					}

					// wakeupへの接続を試みる
					HttpURLConnection con = null;
					try{
						// 接続先URL作成
						URL url = new URL(address);
						// コネクション作成
						Object obj = url.openConnection();
						con = (HttpURLConnection)obj;

						// タイムアウト設定
						con.setConnectTimeout(100);		//接続タイムアウト(ミリ秒)
						con.setReadTimeout(100);		//リードタイムアウト(ミリ秒)
																			
						// リクエストメソッド指定
						con.setRequestMethod("GET");

						// 接続
						con.connect();

						// Only the connection is opened and closed; no response is read.
						con.disconnect();

						// 接続できた場合は一定時間経過で抜ける
						long nowTime = System.currentTimeMillis();
						// A successful connection before 3000 ms have passed does not end the
						// wait, so the splash screen stays up for at least DELAY.
						if((nowTime - startTime) >= DELAY){
							isLoop = false;
						}
					}catch(MalformedURLException e){
						e.printStackTrace();
						if(con != null){
							con.disconnect();
						}
					}catch(IOException e){
						// 次の待ちに入る
						e.printStackTrace();
						if(con != null){
							con.disconnect();
						}
					}

					if(isLoop){
						// time out
						long nowTime = System.currentTimeMillis();
						// Checked after failed attempts as well, so an unreachable host ends the
						// wait after 15 s instead of looping forever.
						if((nowTime - startTime) >= DELAY_FOR_WIFI_WAKE_UP){
							isLoop = false;
						}
					}

				}
				
				// Posted also when the loop ended through the stop flag; onStop removes it from
				// the handler after joining this thread.
				mHandler.post(mNextSequence);
			}
			
		});
		
		// The flag is cleared before the thread starts, so a thread started after an earlier stop
		// is not ended at once; the field already holds the thread, which its run method locks on.
		mExitForWaitWifiCheck = false;
		mThreadWaitWifi.start();			      

	}

}
