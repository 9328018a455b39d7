/*
 * Shows the firmware version reached after an update, with a next button that clears the
 * go-to-login flag and pushes the searching screen. The version is not read from the device. It is
 * taken from the names of the version subfolders under the app's fwup_temp folder, choosing the
 * highest name among subfolders that hold at least one entry. The navigation bar shows only the
 * bottom title, and both side buttons are hidden and not clickable.
 */
package jp.co.peldarel.remoapp.view.service;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import cn.co.peldarel.remoapp.R;

import java.io.File;

import jp.co.peldarel.remoapp.MainActivity;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.view.MyLinearLayout;
import jp.co.peldarel.remoapp.widget.LabelView;
import jp.co.peldarel.remoapp.widget.NavigationBar;

public class ServiceFirmUpdateCompleteView extends MyLinearLayout implements
		View.OnClickListener, NavigationBar.Controller {

	@Override
	public String getTag() {
		return this.getClass().getName();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void initialize() {
		super.initialize();
		// ファームウェアバージョンを取得
		LabelView firmVersion = (LabelView) findViewById(R.id.service_id_firm_update_version_value);

		// Unlike the not-updated screen, the label text and version are joined with no space
		// between them.
		String firmString = getResources().getText(
				R.string.serviceMode_firm_update_version_value)
				+ getHadFWversion();

		firmVersion.setText(firmString);

		// Same next behaviour as the not-updated screen: the login flag is cleared before the
		// searching screen is pushed.
		Button next = (Button) findViewById(R.id.service_25_next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.getAppDataManager().setGotoLoginScreen(false);
				mActivity.pushContentViewId(R.layout.activity_searching, true);
			}
		});

	}

	/**
	 * Starts from "0.0.0" and replaces it with any child folder name that
	 * MainActivity.compareVersion ranks higher. For children "1.2.0" with files and "2.0.0" left
	 * empty, the empty one is skipped and the result depends on "1.2.0" alone.
	 */
	private String getHadFWversion() {

		String SEARCH_FOLDER_NAME = "/fwup_temp";

		String updateVersion = getContext().getFilesDir().getPath()
				+ SEARCH_FOLDER_NAME;

		File updateFolder = new File(updateVersion);

		String nowFirmwareVersion = "0.0.0";

		// listFiles() returns null when the folder does not exist, and then "0.0.0" is returned.
		if (updateFolder.listFiles() != null) {

			for (File file : updateFolder.listFiles()) {
				// Child folders with no entries are skipped, so an empty version folder never
				// counts.
				if (file.listFiles().length == 0) {
					continue;
				}
				try {
					if (MainActivity.compareVersion(nowFirmwareVersion, file.getName()) < 0) {
						nowFirmwareVersion = file.getName();
					}

				} catch (NumberFormatException e) {
					// A name compareVersion cannot parse is skipped, and the parent folder's name
					// is logged with an empty tag.
					Log.e("", updateFolder.getName());
				}
			}
		}

		return nowFirmwareVersion;
	}

	/**
	 * Drops the navigation bar reference when the object is finalized.
	 */
	@Override
	protected void finalize() {
		Log.d(TAG, "do finalize");

		mNavigationBar = null;
	}

	@Override
	public void onClick(View v) {

	}

	public ServiceFirmUpdateCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ServiceFirmUpdateCompleteView(Context context) {
		super(context);
	}

	/**
	 * Both side buttons are hidden and not clickable, so these handlers are empty.
	 */
	@Override
	public void onLeftNavigationButtonClick() {
	}

	@Override
	public void onRightNavigationButtonClick() {
	}

	/**
	 * Returning false leaves touch events unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	// NavigationBar.ControllerStart
	@Override
	public int getNavigationBarVisibility() {
		// Only the bottom service-mode title is visible; every button and the top title are GONE.
		return View.VISIBLE;
	}

	@Override
	public int getLeftButtonVisibility() {
		return View.GONE;
	}

	@Override
	public int getLeftImageButtonVisibility() {
		return View.GONE;
	}

	@Override
	public int getRightButtonVisibility() {
		return View.GONE;
	}

	@Override
	public int getRightImageButtonVisibility() {
		return View.GONE;
	}

	@Override
	public int getTopTitleTextVisibility() {
		return View.GONE;
	}

	@Override
	public int getBottomTitleTextVisibility() {
		return View.VISIBLE;
	}

	@Override
	public int getLeftButtonTextId() {
		return 0;
	}

	@Override
	public int getRightButtonTextId() {
		return 0;
	}

	@Override
	public int getTopTitleTextId() {
		return 0;
	}

	@Override
	public int getBottomTitleTextId() {
		return R.string.serviceMode_title;
	}

	@Override
	public String getTopTitleText() {
		return "";
	}

	@Override
	public String getBottomTitleText() {
		return "";
	}

	@Override
	public int getLeftButtonImageId() {
		return 0;
	}

	@Override
	public int getRightButtonImageId() {
		return 0;
	}

	@Override
	public boolean getTitleTapCallbackEnabled() {
		return false;
	}

	/**
	 * Unlike the other service screens, both side buttons also report not clickable.
	 */
	@Override
	public boolean getLeftButtonClickable() {
		return false;
	}

	@Override
	public boolean getRightButtonClickable() {
		return false;
	}
	// NavigationBar.ControllerEnd

}
