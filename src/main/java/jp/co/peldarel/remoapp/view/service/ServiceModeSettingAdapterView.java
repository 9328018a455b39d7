/*
 * Lets a service user pick an installation location for the adapter from a single-choice list,
 * send it, and then go on to the right firmware screen. initialize builds the list from two
 * parallel string arrays: one holds the display names and the other the values that are sent. The
 * chosen value is kept in mConfig and the chosen name in mTarget. Next shows a progress dialog and
 * hands mConfig to HttpComLocation. The location response dismisses the dialog, copies mTarget
 * into the top title, and compares the adapter's firmware version with the highest version stored
 * under the app's fwup_temp folder to push an update, no-update or download screen.
 */
package jp.co.peldarel.remoapp.view.service;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.co.peldarel.remoapp.R;

import java.io.File;
import java.util.ArrayList;

import jp.co.peldarel.remoapp.control.data.ComIconConfig;
import jp.co.peldarel.remoapp.control.data.ComInstNameConfig;
import jp.co.peldarel.remoapp.control.data.ComLocationConfig;
import jp.co.peldarel.remoapp.control.data.ComLpwConfig;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.net.OnHttpComReceiveResponse;
import jp.co.peldarel.remoapp.net.http.HttpComLocation;
import jp.co.peldarel.remoapp.net.http.HttpComServerSoftwareInfo;
import jp.co.peldarel.remoapp.net.http.HttpComServerSoftwareVersion;
import jp.co.peldarel.remoapp.MainActivity;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.view.MyLinearLayout;
import jp.co.peldarel.remoapp.widget.NavigationBar;

public class ServiceModeSettingAdapterView extends MyLinearLayout implements NavigationBar.Controller, OnHttpComReceiveResponse {

    /******************************************************************
     * Field
     ******************************************************************/

    private String[] mNames;

    /**
     * Location to send; seeded with the first value in createListElementsRadio and replaced on
     * each list tap.
     */
    private ComLocationConfig mConfig;
    private ListView mListView;
    /**
     * Display name of the current choice; copied into mTopTitle only when the location response
     * arrives, so the title shows what was actually sent.
     */
    private String mTarget = "";
    private String mTopTitle = "";

    /**
     * Sends mConfig and reports back through this view's onReceiveResponse overloads once
     * registered in initialize.
     */
    protected HttpComLocation mHttpComLocation;


    /******************************************************************
     * Implements the interface method
     ******************************************************************/

    @Override
    public String getTag() {
        return this.getClass().getName();
    }


    /******************************************************************
     * Implements the MyLinearLayout method
     ******************************************************************/

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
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
    protected void initialize() {
        super.initialize();

        // mConfig must exist before createListElementsRadio runs below, because that method writes
        // the default location into it.
        mConfig = new ComLocationConfig();
        mHttpComLocation = new HttpComLocation(getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate());
        mHttpComLocation.registerOnHttpComReceiveResponse(this);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getContext(),
                android.R.layout.simple_list_item_single_choice,
                createListElementsRadio());

        mListView = (ListView) findViewById(R.id.adapterlocation);
        mListView.setAdapter(adapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Checking row 0 matches the defaults set by createListElementsRadio, so the radio state
        // and mConfig agree before any tap.
        mListView.setItemChecked(0, true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.v(TAG, String.format("onItemClick: %s", mNames[position]));
                // position indexes both arrays, so setplace and setplace_value must list their
                // entries in the same order; tapping row 2 sends value 2 and keeps name 2.
                String[] mValues = getResources().getStringArray(R.array.setplace_value);
                mConfig.setLocation(mValues[position]);
                mTarget = mNames[position];
            }
        });


    }

    /**
     * Fills mNames, copies it into the adapter list and seeds the default choice from index 0, so
     * both arrays need at least one entry.
     */
    private ArrayList<String> createListElementsRadio() {
        ArrayList<String> baseList = new ArrayList<String>();

        mNames = getResources().getStringArray(R.array.setplace);

        for (int i = 0; i < mNames.length; i++) {
            baseList.add(new String(mNames[i]));
        }

        String[] mValues = getResources().getStringArray(R.array.setplace_value);
        mTarget = mNames[0];
        mConfig.setLocation(mValues[0]);

        return baseList;
    }

    @Override
    protected void finalize() {
        Log.d(TAG, "do finalize");

        mNavigationBar = null;
        mListView = null;
    }

    /**
     * The dialog stays up until the location response arrives; the screen change happens in that
     * callback, not here.
     */
    @Override
    public void onRightNavigationButtonClick() {
        mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false,0,null);
        mHttpComLocation.requestSet(mConfig);
    }


    /******************************************************************
     * Implements the OnHttpComReceiveResponse method
     ******************************************************************/

    @Override
    public void onReceiveResponse(ComLocationConfig locationInfo) {
        // switching screen
        mActivity.requestDismissProgressDialog();
        // The top title now reads the location name that was sent.
        mTopTitle = mTarget;

        // With no stored firmware, the user is first asked whether to download it.
        if (isHadFile()) {
            // Both versions become plain integers once their separators are dropped. A folder
            // named 1_2_3 gives 1.2.3 and then 123, and an adapter version of 1_2_0 gives 120, so
            // 120 < 123 pushes the update start screen. Equal and higher adapter versions both
            // push the no-update screen.
            int localVer = Integer.valueOf(getHadFWversion().replace(".",""));
            int adapterVer =Integer.valueOf(mActivity.getAppDataManager().getOperatingBasicInfo().getVer().replace("_",""));
            if(adapterVer < localVer){
                mActivity.pushContentViewId(R.layout.activity_service_updatefirm_start, true);
            }
            else if(adapterVer == localVer)
            {
                mActivity.pushContentViewId(R.layout.activity_service_notupdatefirm, true);

            }
            else
            {
                mActivity.pushContentViewId(R.layout.activity_service_notupdatefirm, true);
            }
        } else {
            mActivity.pushContentViewId(R.layout.activity_firm_download_ask, true);
        }
    }

    /**
     * Only the location response drives this screen; the other response kinds are ignored.
     */
    @Override
    public void onReceiveResponse(ControlInstBasicInfo basicInfo) {}

    @Override
    public void onReceiveResponse(ComLpwConfig lpwInfo) {}

    @Override
    public void onReceiveResponse(ComInstNameConfig nameInfo) {}

    @Override
    public void onReceiveResponse(ComIconConfig iconInfo) {}

    @Override
    public void onReceiveResponse(HttpComServerSoftwareVersion softwareVersion) {}

    @Override
    public void onReceiveResponse(HttpComServerSoftwareInfo softwareInfo) {}


    /******************************************************************
     * Implements the NavigationBar.Controller method
     ******************************************************************/

    private boolean isHadFile() {
        // Firmware counts as present when any entry in files/fwup_temp has at least one child; if
        // the folder is missing, listFiles returns null and the result is false.
        String mFilePath = getContext().getFilesDir().getPath() + "/fwup_temp";
        boolean isHadFile = false;
        File mDocDirFile = new File(mFilePath);
        if (mDocDirFile.listFiles() != null) {
            for (File file : mDocDirFile.listFiles()) {
                if (file.listFiles().length != 0) {
                    isHadFile = true;
                }
            }
            return isHadFile;
        } else {
            return isHadFile;
        }
    }

    /**
     * Picks a version from the names of the non-empty entries in fwup_temp, starting from 0.0.0,
     * and returns it with underscores turned into dots.
     */
    private String getHadFWversion() {
        String mFilePath = getContext().getFilesDir().getPath() + "/fwup_temp";
        File mDocDirFile = new File(mFilePath);
        String mVersion = "0.0.0";
        if (mDocDirFile.listFiles() != null) {

            for (File file : mDocDirFile.listFiles()) {
                if (file.listFiles().length != 0) {

                    try {
                        // A negative comparison result replaces the current best with this entry's
                        // name; a name that makes the comparison throw NumberFormatException is
                        // logged and skipped.
                        if (MainActivity.compareVersion(mVersion, file.getName()) < 0) {
                            mVersion = file.getName();
                        }
                    } catch (NumberFormatException e) {
                        Log.e("", mDocDirFile.getName());
                    }
                }
            }

            return mVersion.replace("_", ".");
        } else {
            return mVersion.replace("_", ".");
        }
    }

    /**
     * The bar shows text Back and Next buttons; the image variants are hidden.
     */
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

    @Override
    public int getRightButtonVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getRightImageButtonVisibility() {
        return View.GONE;
    }

    @Override
    public int getTopTitleTextVisibility() {
        return View.VISIBLE;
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
        return R.string.common_next;
    }

    @Override
    public int getTopTitleTextId() {
        return R.string.serviceMode_title;
    }

    @Override
    public int getBottomTitleTextId() {
        return R.string.equipment_editLocatin_title;
    }

    /**
     * Empty until a location response sets it to the chosen name.
     */
    @Override
    public String getTopTitleText() {
        return mTopTitle;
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

    /**
     * Back pops this screen without sending the selected location.
     */
    @Override
    public void onLeftNavigationButtonClick() {
        mActivity.popContentView(true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    /******************************************************************
     * Constructor and creation method
     ******************************************************************/

    public ServiceModeSettingAdapterView(Context context) {
        super(context);
    }

    public ServiceModeSettingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
