/*
 * Starts one Wi-Fi switch request in initialize and waits for MobileWiFiConnection to call
 * isWifiConnection. Each reaction to that callback is posted to the activity's handler. On success
 * it fills both version labels and wires the layout's Next button. Back in the bar and Next both
 * run the same exit: rollback animation, roll back to the service mode layout, then pop. The
 * connection object is kept in a list field until finalize clears it.
 */
package jp.co.peldarel.remoapp.view.service;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import cn.co.peldarel.remoapp.R;

import java.util.ArrayList;

import jp.co.peldarel.remoapp.net.MobileWiFiConnection;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.view.MyLinearLayout;
import jp.co.peldarel.remoapp.widget.LabelView;
import jp.co.peldarel.remoapp.widget.NavigationBar;

/**
 * Switches the phone to Wi-Fi and then shows the firmware version recorded as downloaded. A
 * progress dialog blocks the screen until a Wi-Fi result is reported.
 */
public class ServiceNotDownloadView extends MyLinearLayout
        implements View.OnClickListener, NavigationBar.Controller, MobileWiFiConnection.IResultConnection {

    /******************************************************************
     * Field
     ******************************************************************/
    private ArrayList<MobileWiFiConnection> mListMobileWiFiConnection = new ArrayList<>();

    public ServiceNotDownloadView(Context context) {
        super(context);
    }

    public ServiceNotDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Get a tag.
     *
     * @return tag String class name
     */
    @Override
    public String getTag() {
        return this.getClass().getName();
    }

    /**
     * [NavigationBar.Controller] Process to Right button click
     */
    @Override
    public void onRightNavigationButtonClick() {
    }

    /**
     * [NavigationBar.Controller] Process to Left button click
     */
    @Override
    public void onLeftNavigationButtonClick() {
        // Same exit sequence as the Next button wired in isWifiConnection, targeting the service
        // mode layout.
        mActivity.doViewRollbackAnimation();
        mActivity.rollbackContentView(R.layout.activity_service_mode);
        mActivity.popContentView(true);
    }

    /**
     * Process to inflating the ActivityView
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Initialize
     */
    @Override
    protected void initialize() {
        super.initialize();

        // Dismissed in a posted runnable once a Wi-Fi result arrives. A failed result dismisses
        // it without starting another attempt.
        mActivity.showProgressDialog(R.string.serviceMode_change_network, false, null);

        // This view is passed as the result listener, so the connection reports back through
        // isWifiConnection and is3GConnection.
        MobileWiFiConnection mobileWiFiConnection = new MobileWiFiConnection(this, mActivity, getContext());
        mobileWiFiConnection.Connect(MobileWiFiConnection.NetworkDevice.WiFi);
        // Holding the connection in a field keeps it referenced while the view lives; finalize
        // clears the list.
        mListMobileWiFiConnection.add(mobileWiFiConnection);
    }

    @Override
    public void isWifiConnection(boolean isConnect) {
        if(isConnect) {
            mActivity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The labels are filled inside the posted runnable, so the lookups and text
                    // changes run on the handler's thread.
                    LabelView firmVersion = (LabelView) findViewById(R.id.service_id_firm_version_now_value);
                    String strVer = getResources().getString(R.string.serviceMode_firm_version_value);
                    // The stored download version uses underscores; after the resource prefix,
                    // 1_2_3 is shown as 1.2.3.
                    firmVersion.setText(strVer + mActivity.getAppDataManager().getDownloadFWVersion().replace("_", "."));

                    firmVersion = (LabelView) findViewById(R.id.service_id_firm_new_version_value);
                    // The new-version label gets the same downloaded version as the
                    // current-version label.
                    firmVersion.setText(strVer + mActivity.getAppDataManager().getDownloadFWVersion().replace("_", "."));

                    // Next gets its listener only on a successful switch.
                    Button nextButton = (Button) findViewById(R.id.service_41_next);
                    nextButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.doViewRollbackAnimation();
                            mActivity.rollbackContentView(R.layout.activity_service_mode);
                            mActivity.popContentView(true);
                        }
                    });

                    // Dismissed last, after the labels and the button are set, so the screen is
                    // ready when the dialog goes away.
                    mActivity.dismissProgressDialog();
                }
            });
        } else {
            // A failed result dismisses the dialog without a new attempt, so Back stays usable.
            mActivity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mActivity.dismissProgressDialog();
                }
            });
        }
    }

    /**
     * initialize requests only Wi-Fi, and the mobile-data result is left unhandled.
     */
    @Override
    public void is3GConnection(boolean isConnect) {

    }

    /**
     * Finalizer
     */
    @Override
    protected void finalize() {
        Log.d(TAG, "do finalize");

        mNavigationBar = null;
        // Releases the connection objects kept since initialize.
        mListMobileWiFiConnection.clear();
    }

    /**
     * The view never registers itself as a click listener; Next has its own listener from
     * isWifiConnection.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public int getNavigationBarVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getLeftButtonVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getLeftImageButtonVisibility() {
        return View.GONE;
    }

    /**
     * The forward action lives in the layout's Next button, not in the bar.
     */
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
        return R.string.common_button_back;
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

    @Override
    public boolean getLeftButtonClickable() {
        return true;
    }

    @Override
    public boolean getRightButtonClickable() {
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
