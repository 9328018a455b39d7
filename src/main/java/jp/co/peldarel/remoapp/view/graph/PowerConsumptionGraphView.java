/*
 * Fetches electricity unit price, target price, week amounts and year amounts over HTTP, then
 * shows them as a week or month graph in a WebView along with kWh, yen and runtime labels.
 * initialize builds the views and four HTTP clients that report back to this class, then calls
 * refresh, which starts a chain: the unit-price GET response sends the target GET, that response
 * sends the week GET, and the week response sends the year GET, whose response closes the progress
 * dialog. The radio groups only reload a local HTML asset, and CustomWebView.onPageFinished then
 * calls the page's drawGraph with slash-separated values, multiplied by the unit price in yen
 * mode. Two option buttons open single-choice dialogs that send SET requests, and those responses
 * reload the current graph. The is* flags and the two amount holders are shared between the
 * response handlers, setElectPrice and the page hook, and finalize releases all of it.
 */
package jp.co.peldarel.remoapp.view.graph;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.co.peldarel.remoapp.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.peldarel.remoapp.control.data.ACElectUnitPrice;
import jp.co.peldarel.remoapp.control.data.ACTargetElectUnitPrice;
import jp.co.peldarel.remoapp.control.data.ACWeekElectAmount;
import jp.co.peldarel.remoapp.control.data.ACYearElectAmount;
import jp.co.peldarel.remoapp.net.OnHttpGraphReceiveResponse;
import jp.co.peldarel.remoapp.net.http.ac.HttpACElectUnitPrice;
import jp.co.peldarel.remoapp.net.http.ac.HttpACTargetElectUnitPrice;
import jp.co.peldarel.remoapp.net.http.ac.HttpACWeekElectAmount;
import jp.co.peldarel.remoapp.net.http.ac.HttpACYearElectAmount;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.util.TimeUtil;
import jp.co.peldarel.remoapp.view.MyLinearLayout;
import jp.co.peldarel.remoapp.widget.BottomButtons;
import jp.co.peldarel.remoapp.widget.CustomButton;
import jp.co.peldarel.remoapp.widget.LabelView;
import jp.co.peldarel.remoapp.widget.NavigationBar;

/**
 * One object plays several roles: it controls the navigation bar and the bottom buttons, receives
 * all four HTTP responses, and is the cancel listener of the progress dialog that refresh shows,
 * so cancelling that dialog pops this screen.
 */
public class PowerConsumptionGraphView extends MyLinearLayout implements NavigationBar.Controller,
        BottomButtons.Controller, OnHttpGraphReceiveResponse, DialogInterface.OnCancelListener {
    /**
     * initialize creates each client with this view registered as its receiver, and finalize
     * unregisters it and sets the field to null.
     */
    protected HttpACElectUnitPrice mHttpACElectUnitPrice;
    protected HttpACTargetElectUnitPrice mHttpACTargetElectUnitPrice;
    protected HttpACWeekElectAmount mHttpACWeekElectAmount;
    protected HttpACYearElectAmount mHttpACYearElectAmount;
    /**
     * initialize sets these to empty instances, and the week and year responses replace them;
     * onPageFinished and setElectPrice read them and return early when they are null, which in the
     * shown code happens only after finalize.
     */
    protected ACWeekElectAmount mACWeekElectAmount = null;
    protected ACYearElectAmount mACYearElectAmount = null;
    protected LabelView mTextPresentationUsage;
    protected LabelView mTextkWh;
    protected LabelView mTextYen;
    protected WebView mWebView;
    protected RadioGroup mRadioGroupswitchRemoteGra;
    protected RadioGroup mRadioGroupAmount;
    protected CustomButton mButtonOptionTarget;
    protected CustomButton mButtonOptionUnit;
    // 目16の応答が来たかどうか
    protected boolean isOptionTarget = false;
    // 目15の応答が来たかどうか
    protected boolean isOptionUnit = false;
    // 目4の応答が来たかどうか
    protected boolean isWeekElectAmount = false;
    // 目5の応答が来たかどうか
    protected boolean isYearElectAmount = false;
    /**
     * Kept so that finalize can dismiss a picker that is still showing when the view is torn down.
     */
    private AlertDialog mTargetAlertDialog = null;
    private AlertDialog mUnitAlertDialog = null;

    /**
     * Switching between week and month only reloads the matching asset. The drawing happens in
     * CustomWebView.onPageFinished once the page has loaded, and only after the week response has
     * installed that client.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListenerRemoteGra = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final RadioGroup group, final int checkedId) {
            switch (checkedId) {
            case R.id.switchRemoteGraWeek:
                mWebView.loadUrl("file:///android_asset/week_graph.html");
                break;
            case R.id.switchRemoteGraYear:
                mWebView.loadUrl("file:///android_asset/month_graph.html");
                break;
            default:
                break;
            }

        }
    };

    /**
     * The kWh/yen group has no page of its own: it reloads whichever graph the week/month group
     * has selected, so onPageFinished redraws it in the mode now checked on the kWh button.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListenerAmount = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(final RadioGroup group, final int checkedId) {

            if (((RadioButton) findViewById(R.id.switchRemoteGraWeek)).isChecked()) {
                mWebView.loadUrl("file:///android_asset/week_graph.html");
            } else {
                mWebView.loadUrl("file:///android_asset/month_graph.html");
            }
        }
    };

    /**
     * Target price picker. Stored targets are multiples of 100 and map to list index target/100,
     * so "300" gives index 3; pressing OK turns the index back into a price.
     */
    private View.OnClickListener onClickListenerToggleButtonOptionTarget = new View.OnClickListener() {
        // Persists across clicks. It holds a list index while the dialog is open and the price
        // (index*100) after OK. When the stored target is "0", the value left by the last click is
        // used as the initial selection.
        private int mTargetSelectIndex = 0;

        @Override
        public void onClick(final View v) {
            final ACTargetElectUnitPrice acTargetElectUnitPrice = mActivity.getAppDataManager().getACTargetElectUnitPrice();
            // If no target is stored, no dialog is shown.
            if (null == acTargetElectUnitPrice.getTarget()) {
                return;
            }
            // Integer.valueOf throws if the target is not numeric.
            if (!acTargetElectUnitPrice.getTarget().equals("0")) {
                // acTargetElectUnitPriceの値をテキストボックスに変換
                mTargetSelectIndex = Integer.valueOf(acTargetElectUnitPrice.getTarget()) / 100;
            }
            final String[] items = getContext().getResources().getStringArray(R.array.graf_target);

            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            // The dialog is not cancelable, so only the set and cancel buttons close it.
            builder.setCancelable(false);

            builder.setTitle(R.string.remote_graf_dialog_target);
            builder.setIcon(0);
            // OK converts the index back to a price (index 4 gives "400"; index 0 sends "0", which
            // the label shows as the no-selection text). It shows a non-cancelable progress
            // dialog, sends the SET, stores the value locally and updates the label at once. The
            // SET response then closes the progress dialog and reloads the graph.
            builder.setPositiveButton(R.string.common_set, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {

                    // OKボタンを選択した場合
                    if (mTargetSelectIndex != 0) {
                        mTargetSelectIndex *= 100;
                    }
                    acTargetElectUnitPrice.setTarget(String.valueOf(mTargetSelectIndex));
                    // モーダルのダイアログを表示
                    mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false, 0L, null);
                    // サーバーにデータを送信
                    mHttpACTargetElectUnitPrice.requestSet(acTargetElectUnitPrice);
                    // 保存
                    mActivity.getAppDataManager().setACTargetElectUnitPrice(acTargetElectUnitPrice);
                    String targetStr = getResources().getString(R.string.remote_graf_target_no_selection);
                    if (!acTargetElectUnitPrice.getTarget().toString().equals("0")) {
                        targetStr = acTargetElectUnitPrice.getTarget().toString() + getResources().getString(R.string.yen);
                    }

                    mButtonOptionTarget.setRightText(targetStr);
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                }
            });

            // The checked item starts at mTargetSelectIndex, so the order of the items must follow
            // index*100 prices.
            builder.setSingleChoiceItems(items, mTargetSelectIndex, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // ユーザーの選択の値
                    mTargetSelectIndex = which;
                }
            });
            mTargetAlertDialog = builder.create();
            mTargetAlertDialog.show();
        }
    };

    /**
     * Unit price picker. The list index is price-1, so "22" gives index 21, which matches the "22"
     * label that initialize sets before any response arrives.
     */
    private View.OnClickListener onClickListenerToggleButtonOptionUnit = new View.OnClickListener() {
        private int unitSelectIndex = 21;

        @Override
        public void onClick(final View v) {
            final String[] items = getContext().getResources().getStringArray(R.array.graf_unit);
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            final ACElectUnitPrice acElectUnitPrice = mActivity.getAppDataManager().getACElectUnitPrice();
            // If no integer price part is stored, the picker is not shown.
            if (null == acElectUnitPrice.getPriceInt()) {
                return;
            }
            // Integer.valueOf throws on a non-numeric price. A price of "0" gives -1, which leaves
            // no item checked.
            unitSelectIndex = Integer.valueOf(acElectUnitPrice.getPriceInt()) - 1;

            builder.setCancelable(false);

            builder.setTitle(R.string.remote_graf_unit);
            builder.setPositiveButton(R.string.common_set, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {

                    // Only the integer part of the price is replaced. The decimal part keeps its
                    // stored value, and onPageFinished joins the two parts.
                    acElectUnitPrice.setPriceInt(String.valueOf(unitSelectIndex + 1));
                    // モーダルのダイアログを表示
                    mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false, 0L, null);
                    // サーバーにデータを送信
                    mHttpACElectUnitPrice.requestSet(acElectUnitPrice);
                    // 値を保存
                    mActivity.getAppDataManager().setACElectUnitPrice(acElectUnitPrice);
                    // setElectPrice later reads the price back from this label by stripping the
                    // suffix, so the label must keep the form "<number><suffix>".
                    mButtonOptionUnit.setRightText(Integer.toString(unitSelectIndex + 1)
                            + getResources().getString(R.string.remote_graf_ubit_dec));
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                }
            });

            builder.setSingleChoiceItems(items, unitSelectIndex, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // ユーザーの選択の値
                    unitSelectIndex = which;
                }
            });
            mUnitAlertDialog = builder.create();
            mUnitAlertDialog.show();

        }
    };

    /**
     * @see android.view.View#View(android.content.Context)
     */
    public PowerConsumptionGraphView(final Context context) {
        super(context);
    }

    /**
     * @see android.view.View#View(android.content.Context,
     *      android.util.AttributeSet)
     */
    public PowerConsumptionGraphView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When the window regains focus, the center bottom button is highlighted again, matching
     * isCenterBottomButtonPressed returning true.
     */
    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus) {
            if (null != mBottomButtons) {
                mBottomButtons.centerButtonSelect();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initialize() {
        super.initialize();
        mBottomButtons = (BottomButtons) findViewById(R.id.bottom_buttons);
        mBottomButtons.initialize(this, mActivity, R.layout.activity_remote_operation,
                R.layout.activity_power_consumption_graph, R.layout.activity_equipmentlist_other);

        // JavaScript has to be on, because CustomWebView draws by loading javascript: URLs.
        mWebView = (WebView) findViewById(R.id.webViewGraph);
        final WebSettings settings = mWebView.getSettings();
        // 让webviewに実行javascript権限を設定
        settings.setJavaScriptEnabled(true);
        mTextPresentationUsage = (LabelView) findViewById(R.id.textViewPresentationUsage);
        mTextkWh = (LabelView) findViewById(R.id.textViewkWh);
        mTextYen = (LabelView) findViewById(R.id.TextViewYen);
        // Both labels stay empty until the week or year response fills them.
        mTextkWh.setText("");
        mTextYen.setText("");
        mRadioGroupswitchRemoteGra = (RadioGroup) findViewById(R.id.switchRemoteGraGroup);
        mRadioGroupswitchRemoteGra.setOnCheckedChangeListener(onCheckedChangeListenerRemoteGra);
        mRadioGroupAmount = (RadioGroup) findViewById(R.id.switchRadioGroupAmount);
        mRadioGroupAmount.setOnCheckedChangeListener(onCheckedChangeListenerAmount);
        mButtonOptionTarget = (CustomButton) findViewById(R.id.buttonoptionTarget);

        mButtonOptionTarget.setOnClickListener(onClickListenerToggleButtonOptionTarget);
        mButtonOptionTarget.setLeftText(R.string.remote_graf_target);
        
        mButtonOptionUnit = (CustomButton) findViewById(R.id.buttonoptionUnit);
        mButtonOptionUnit.setOnClickListener(onClickListenerToggleButtonOptionUnit);
        mButtonOptionTarget.setLeftText(R.string.remote_graf_target);
        mButtonOptionTarget.setRightText("");
        mButtonOptionUnit.setLeftText(R.string.remote_graf_unit);
        // The starting label "22" matches the unit picker's default index 21. The unit-price GET
        // response overwrites it.
        mButtonOptionUnit.setRightText("22" + getResources().getString(R.string.remote_graf_ubit_dec));
        mHttpACElectUnitPrice = new HttpACElectUnitPrice(getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate());
        mHttpACElectUnitPrice.registerOnHttpGraphReceiveResponse(this);

        mHttpACTargetElectUnitPrice = new HttpACTargetElectUnitPrice(getResources(), mActivity.getAppDataManager(),
                mActivity.getActivityDelegate());
        mHttpACTargetElectUnitPrice.registerOnHttpGraphReceiveResponse(this);
        mHttpACWeekElectAmount = new HttpACWeekElectAmount(getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate());
        mHttpACWeekElectAmount.registerOnHttpGraphReceiveResponse(this);
        mHttpACYearElectAmount = new HttpACYearElectAmount(getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate());
        mHttpACYearElectAmount.registerOnHttpGraphReceiveResponse(this);
        mACWeekElectAmount = new ACWeekElectAmount();
        // Empty holders are passed to the week and year GET requests, and they keep the null
        // checks in onPageFinished from returning early before data arrives.
        mACYearElectAmount = new ACYearElectAmount();
        // ローディングページを設定
        mWebView.loadUrl("file:///android_asset/page_load.html");

        isOptionTarget = false;
        isOptionUnit = false;
        isWeekElectAmount = false;
        isYearElectAmount = false;
        // refresh(true) shows a cancelable progress dialog and sends the first request of the
        // chain.
        refresh(true);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // This runs on every draw and copies the kWh button's width to the yen button. Before
        // layout, getWidth returns 0.
        super.onDraw(canvas);
        // 円ボタンの幅をkWhボタンに合わせる
        ((RadioButton) findViewById(R.id.switchRemoteGrayen)).setWidth(((RadioButton) findViewById(R.id.switchRemoteGrakwh)).getWidth());

    }

    @Override
    protected void finalize() {
        Log.d(TAG, "do finalize");
        mNavigationBar = null;
        mBottomButtons = null;
        mTextPresentationUsage = null;
        mTextkWh = null;
        mTextYen = null;
        mRadioGroupswitchRemoteGra = null;
        mRadioGroupAmount = null;
        mButtonOptionTarget = null;
        mButtonOptionUnit = null;
        mACWeekElectAmount = null;
        mACYearElectAmount = null;

        if (null != mTargetAlertDialog && mTargetAlertDialog.isShowing()) {
            mTargetAlertDialog.dismiss();
        }
        if (null != mUnitAlertDialog && mUnitAlertDialog.isShowing()) {
            mUnitAlertDialog.dismiss();
        }
        if (mHttpACElectUnitPrice != null) {
            mHttpACElectUnitPrice.unregisterOnReceiveResponse();
            mHttpACElectUnitPrice = null;
        }

        if (mHttpACTargetElectUnitPrice != null) {
            mHttpACTargetElectUnitPrice.unregisterOnReceiveResponse();
            mHttpACTargetElectUnitPrice = null;
        }

        if (mHttpACWeekElectAmount != null) {
            mHttpACWeekElectAmount.unregisterOnReceiveResponse();
            mHttpACWeekElectAmount = null;
        }

        if (mHttpACYearElectAmount != null) {
            mHttpACYearElectAmount.unregisterOnReceiveResponse();
            mHttpACYearElectAmount = null;
        }

        // Setting mWebView to null also makes onPageFinished return early for any later call.
        if (null != mWebView) {
            mWebView.clearCache(false);
            mWebView.clearHistory();
            mWebView.clearMatches();
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mWebView = null;
        }
        // should be called at last
        mActivity.dismissProgressDialog();
    }

    /**
     * Writes the fetch time into the time label and, if asked, shows a progress dialog whose
     * cancel calls onCancel. Only the unit-price GET is sent here; the other three requests follow
     * from the responses.
     */
    private void refresh(final boolean isProgressVisible) {
        final String text = getResources().getText(R.string.equipmentList_text_getTime).toString() + " " + TimeUtil.getCurrentTime();
        ((LabelView) findViewById(R.id.eqlist_time)).setText(text);

        if (isProgressVisible) {
            // プログレスダイアログ表示
            mActivity.requestShowProgressDialog(R.string.progress_dialog_message, true, 0L, this);
        }
        // Get送信
        mHttpACElectUnitPrice.requestGet(mActivity.getAppDataManager().getACElectUnitPrice());

    }

    /**
     * Shows the yen amount as the last data value multiplied by the unit price. It does nothing
     * until both the week data and the unit price have arrived.
     */
    private void setElectPrice() {
        if (isWeekElectAmount && isOptionUnit) {
            // The unit price is read back from the button label with its suffix removed, so a
            // label of "22" plus suffix gives "22". The decimal price part is not used here.
            final String unitPrice = mButtonOptionUnit.getRightText().replace(getResources().getString(R.string.remote_graf_ubit_dec), "");
            BigDecimal sum = new BigDecimal("0.0");
            String[] prices = null;
            if (((RadioButton) findViewById(R.id.switchRemoteGraWeek)).isChecked()) {
                if (mACWeekElectAmount == null) {
                    return;
                }
                prices = mACWeekElectAmount.getDatas().split("\\/");
            } else {
                if (mACYearElectAmount == null) {
                    return;
                }
                prices = mACYearElectAmount.getThisYear().split("\\/");
            }
            // Takes the last slash-separated entry: "100/250/2500" gives "2500".
            final BigDecimal bigPrice = new BigDecimal(prices[prices.length - 1]);
            final BigDecimal uniPrice = new BigDecimal(unitPrice);
            sum = bigPrice.multiply(uniPrice);
            if (((RadioButton) findViewById(R.id.switchRemoteGraWeek)).isChecked()) {
                // Week values are divided by 1000. Rounding mode 1 is ROUND_DOWN, and the result
                // keeps the product's scale, so 2500 × 22 = 55000 gives "55". Month values are not
                // divided: "300" × 22 gives "6600".
                sum = sum.divide(new BigDecimal(1000), 1);
            }
            mTextYen.setText(sum.toString());
        }
    }

    // 目15応答
    @Override
    public void onReceiveResponse(final ACElectUnitPrice acElectUnitPrice, final boolean isSetRequest) {

        if (null == acElectUnitPrice || !acElectUnitPrice.isComplete()) {
            Log.e(TAG, "NG : do onReceiveResponse -- acSensorInfo is null or not completed");
            showNgDialog(R.string.common_error, R.string.common_network_ng_lan);
            return;
        }

        // 正常の応答処理
        if (isSetRequest) {
            // A successful SET closes the progress dialog and reloads the current graph, so
            // onPageFinished redraws with the new price.
            mActivity.requestDismissProgressDialog();
            // 設定成功、プログレスダイアログ閉じる
            if (((RadioButton) findViewById(R.id.switchRemoteGraWeek)).isChecked()) {
                mWebView.loadUrl("file:///android_asset/week_graph.html");
            } else {
                mWebView.loadUrl("file:///android_asset/month_graph.html");
            }
        } else {
            // A GET enables the button, stores the price, sets isOptionUnit, updates the label and
            // then sends the target GET, which is the next step of the chain.
            mButtonOptionUnit.setEnabled(true);
            // 目15のGETの場合は目16を送信
            mActivity.getAppDataManager().setACElectUnitPrice(acElectUnitPrice);
            isOptionUnit = true;

            mButtonOptionUnit.setRightText(acElectUnitPrice.getPriceInt().toString() + getResources().getString(R.string.remote_graf_ubit_dec));
            // During the first chain the week flag is still false at this point, so this call
            // changes nothing; the week response fills the yen label later.
            setElectPrice();
            // 目16送信
            mHttpACTargetElectUnitPrice.requestGet(mActivity.getAppDataManager().getACTargetElectUnitPrice());
        }
    }

    // 目16応答
    @Override
    public void onReceiveResponse(final ACTargetElectUnitPrice acTargetElectUnitPrice, final boolean isSetRequest) {

        // Same pattern as the unit-price response: a failure shows the error dialog, a SET reloads
        // the graph, and a GET stores the value and moves the chain on.
        if (null == acTargetElectUnitPrice || !acTargetElectUnitPrice.isComplete()) {
            Log.e(TAG, "NG : do onReceiveResponse -- acSensorInfo is null or not completed");
            showNgDialog(R.string.common_error, R.string.common_network_ng_lan);
            return;
        }

        // 正常の応答処理
        if (isSetRequest) {
            mActivity.requestDismissProgressDialog();
            // 設定成功、プログレスダイアログ閉じる
            if (((RadioButton) findViewById(R.id.switchRemoteGraWeek)).isChecked()) {
                mWebView.loadUrl("file:///android_asset/week_graph.html");
            } else {
                mWebView.loadUrl("file:///android_asset/month_graph.html");
            }
        } else {
            // The GET branch enables the picker and shows "0" as the no-selection text, or
            // "<target><yen>" otherwise, before sending the week GET.
            mButtonOptionTarget.setEnabled(true);
            // 目16のGETの場合は目04を送信
            mActivity.getAppDataManager().setACTargetElectUnitPrice(acTargetElectUnitPrice);
            isOptionTarget = true;
            String targetStr = getResources().getString(R.string.remote_graf_target_no_selection);
            if (!acTargetElectUnitPrice.getTarget().toString().equals("0")) {
                targetStr = acTargetElectUnitPrice.getTarget().toString() + getResources().getString(R.string.yen);
            }
            mButtonOptionTarget.setRightText(targetStr);
            // 目04送信
            mHttpACWeekElectAmount.requestGet(mACWeekElectAmount);
        }
    }

    // 目4応答
    @Override
    public void onReceiveResponse(final ACWeekElectAmount acWeekElectAmount) {

        // A null result only closes the progress dialog and stops the chain, without any error
        // dialog.
        if (null == acWeekElectAmount) {
            Log.e(TAG, "NG : do onReceiveResponse -- acSensorInfo is null");
            mActivity.requestDismissProgressDialog();
            return;
        }

        // エラーの応答処理
        if (!acWeekElectAmount.isComplete()) {
            Log.e(TAG, "NG : do onReceiveResponse -- acSensorInfo ret=" + acWeekElectAmount.getRet());
            showNgDialog(R.string.common_error, R.string.common_network_ng_lan);
            return;
        }

        // 正常の応答処理
        mACWeekElectAmount = acWeekElectAmount;

        if (mACWeekElectAmount == null) {
            Log.e(TAG, "NG : do onReceiveResponse -- acSensorInfo is null");
            return;
        }
        isWeekElectAmount = true;
        if (((RadioButton) findViewById(R.id.switchRemoteGraWeek)).isChecked()) {
            // The client is installed only here, so page loads before the week data arrives do not
            // call drawGraph.
            mWebView.setWebViewClient(new CustomWebView());
            // webViewにグラフを表示
            mWebView.loadUrl("file:///android_asset/week_graph.html");
            // Shows the last entry divided by 1000 with integer division: "2500" gives "2".
            // onPageFinished later replaces this with a decimal value.
            mTextkWh.setText(String.valueOf(Integer.valueOf(mACWeekElectAmount.getDatas().split("\\/")[mACWeekElectAmount.getDatas().split("\\/").length - 1])
                    / 1000));
            setElectPrice();
            // The runtime is split into runtime/60 and runtime%60, so 135 gives 2 and 15. For 0,
            // the text is built from separate strings instead of the format resource.
            final int runtime = Integer.valueOf(mACWeekElectAmount.getTodayRuntime());
            if (runtime == 0) {
                mTextPresentationUsage.setText(getResources().getString(R.string.remote_graf_target_PresentationUsageWeek) + "0"
                        + getResources().getString(R.string.remote_graf_ubit_h) + "0" + getResources().getString(R.string.remote_graf_ubit_m));
            } else {
                mTextPresentationUsage.setText(getResources().getString(R.string.remote_graf_target_PresentationUsageWeekArgs, runtime / 60, runtime % 60));
            }
        }
        // 目5送信
        mHttpACYearElectAmount.requestGet(mACYearElectAmount);
    }

    // 目5応答
    @Override
    public void onReceiveResponse(final ACYearElectAmount acYearElectAmount) {

        // 通信完了、プログレスダイアログ閉じる
        mActivity.requestDismissProgressDialog();

        // The progress dialog is already closed above, because this is the last link of the chain
        // and it has to close on every outcome.
        if (null == acYearElectAmount) {
            Log.e(TAG, "NG : do onReceiveResponse -- acSensorInfo is null");
            return;
        }
        // エラーの応答処理
        if (!acYearElectAmount.isComplete()) {
            Log.e(TAG, "NG : do onReceiveResponse -- acSensorInfo ret=" + acYearElectAmount.getRet());
            showNgDialog(R.string.common_error, R.string.common_network_ng_lan);
            return;
        }

        // 正常の応答処理
        mACYearElectAmount = acYearElectAmount;
        if (mACYearElectAmount == null) {
            Log.e(TAG, "NG : do onReceiveResponse -- acSensorInfo is null");
            return;
        }

        isYearElectAmount = false;
        if (((RadioButton) findViewById(R.id.switchRemoteGraYear)).isChecked()) {
            // The month kWh label shows the last entry as received, with no division by 1000,
            // unlike the week label.
            mTextkWh.setText(mACYearElectAmount.getThisYear().split("\\/")[mACYearElectAmount.getThisYear().split("\\/").length - 1]);
            setElectPrice();
            mWebView.loadUrl("file:///android_asset/month_graph.html");
            mTextPresentationUsage.setText(getResources().getString(R.string.remote_graf_target_PresentationUsageMon));
        }

    }

    // 更新失敗時、共有のダイアログ (OKボタンのみ)を表示
    private void showNgDialog(final int titleId, final int messageId) {

        // OKボタン用OnClickListener
        final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if (mActivity.rollbackContentView(R.layout.activity_searching)) {
                    mActivity.getAppDataManager().setGotoLoginScreen(false);
                    mActivity.popContentView();
                }
            }
        };

        // 通知ダイアログ表示
        mActivity.getActivityDelegate().requestShowAlertDialog(android.R.drawable.ic_dialog_alert, getResources().getString(titleId),
                getResources().getString(messageId), getResources().getString(R.string.common_ok), onClickListener, null, null, null);
    }

    /**
     * Navigation bar settings: only the left text button and the bottom title are visible, and the
     * bottom title is getNameConvenience() from the operating basic info.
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
        return R.string.remote_operation_button_topLeft;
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
    public String getTopTitleText() {
        return null;
    }

    @Override
    public int getBottomTitleTextId() {
        return 0;
    }

    @Override
    public String getBottomTitleText() {
        return mActivity.getAppDataManager().getOperatingBasicInfo().getNameConvenience();
    }

    @Override
    public int getLeftButtonImageId() {
        return 0;
    }

    @Override
    public int getRightButtonImageId() {
        return 0;
    }

    /**
     * The left navigation button and the back key do the same thing: roll back to the equipment
     * list layout and pop this view.
     */
    @Override
    public void onLeftNavigationButtonClick() {
        mActivity.rollbackContentView(R.layout.activity_equipmentlist);
        mActivity.popContentView(true);
    }

    @Override
    public void onRightNavigationButtonClick() {
        // do nothing
    }

    @Override
    public void onMyBackPressed() {
        mActivity.rollbackContentView(R.layout.activity_equipmentlist);
        mActivity.popContentView(true);
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Returning false leaves touch events unconsumed.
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
    public boolean getTitleTapCallbackEnabled() {
        return false;
    }

    @Override
    public String getTag() {
        // Returns the class name as this view's tag, replacing View.getTag.
        return this.getClass().getName();
    }

    @Override
    public void onLeftBottomButtonClick() {
        Log.d(TAG, "do onLeftBottomButtonClick");
        // The left and right bottom buttons delegate to BottomButtons. The center button does
        // nothing, because it is the one reported as pressed.
        mBottomButtons.leftButtonClick();
    }

    @Override
    public void onRightBottomButtonClick() {
        Log.d(TAG, "do onRightBottomButtonClick");
        mBottomButtons.rightButtonClick();
    }

    @Override
    public void onCenterBottomButtonClick() {
        // do nothing
    }

    /**
     * All three bottom buttons are shown, and only the center one reports itself as pressed.
     */
    @Override
    public int getBottomButtonsVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getLeftBottomButtonVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getRightBottomButtonVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getCenterBottomButtonVisibility() {
        return View.VISIBLE;
    }

    @Override
    public int getLeftBottomButtonTextId() {
        return R.string.remote_operation_button_bottomLeft;
    }

    @Override
    public int getRightBottomButtonTextId() {
        return R.string.remote_operation_button_bottomRight;
    }

    @Override
    public int getCenterBottomButtonTextId() {
        return R.string.remote_operation_button_bottomCenter;
    }

    @Override
    public int getLeftBottomButtonImageId() {
        return R.drawable.ic_tabbar_remocon;
    }

    @Override
    public int getRightBottomButtonImageId() {
        return R.drawable.ic_tabbar_othermenu;
    }

    @Override
    public int getCenterBottomButtonImageId() {
        return R.drawable.icn_tabbar_watt;
    }

    @Override
    public boolean isLeftBottomButtonPressed() {
        return false;
    }

    @Override
    public boolean isRightBottomButtonPressed() {
        return false;
    }

    @Override
    public boolean isCenterBottomButtonPressed() {
        return true;
    }

    /**
     * After each page load it calls the page's drawGraph. Week pages get one series and a unit
     * text; month pages get the previous-year series, the this-year series, the target and a unit
     * text.
     */
    private class CustomWebView extends WebViewClient {

        @Override
        public void onPageFinished(final WebView view, final String url) {
            // javascriptを実行して描画
            final double unit = Double.parseDouble(mActivity.getAppDataManager().getACElectUnitPrice().getPriceInt() + "."
                    + mActivity.getAppDataManager().getACElectUnitPrice().getPriceDec());
            // The unit computed just above joins the integer and decimal price parts, so "22" and
            // "5" give 22.5.
            if (null == mWebView || null == mACWeekElectAmount || null == mACYearElectAmount) {
                return;
            }
            if (((RadioButton) findViewById(R.id.switchRemoteGraWeek)).isChecked()) {

                // Yen mode is used whenever the kWh button is not checked. Each value is
                // multiplied by the unit, so "100/200" at 22.5 becomes "2250.0/4500.0".
                if (!((RadioButton) findViewById(R.id.switchRemoteGrakwh)).isChecked()) {
                    final ArrayList<String> datas = new ArrayList<String>();
                    for (final String data : mACWeekElectAmount.getDatas().split("\\/")) {
                        datas.add(String.valueOf(Integer.valueOf(data) * unit));
                    }
                    String data = "";
                    for (int i = 0; i < datas.size(); i++) {
                        data += datas.get(i) + "/";
                    }
                    // Removes the trailing '/' added by the loop.
                    data = data.substring(0, data.length() - 1);
                    mWebView.loadUrl("javascript:drawGraph(\"" + data + "\",\"円\")");

                } else {

                    mWebView.loadUrl("javascript:drawGraph(\"" + toJsStringContent(mACWeekElectAmount.getDatas()) + "\",\"kWh\")");

                }
                final int runtime = Integer.valueOf(mACWeekElectAmount.getTodayRuntime());
                if (runtime == 0) {
                    mTextPresentationUsage
                            .setText(getResources().getString(R.string.remote_graf_target_PresentationUsageWeek) + "0"
                                    + getResources().getString(R.string.remote_graf_ubit_h) + "0" + getResources().getString(R.string.remote_graf_ubit_m));
                } else {
                    mTextPresentationUsage.setText(getResources().getString(R.string.remote_graf_target_PresentationUsageWeekArgs, runtime / 60, runtime % 60));
                }

                // The week kWh label is set again with double division: "2500" gives "2.5",
                // replacing the integer text set by the week response.
                mTextkWh.setText(String.valueOf(Double.valueOf(mACWeekElectAmount.getDatas().split("\\/")[mACWeekElectAmount.getDatas().split("\\/").length - 1])
                        / 1000));

            } else if (((RadioButton) findViewById(R.id.switchRemoteGraYear)).isChecked()) {
                // In yen mode the previous-year values stay doubles while this-year values are cut
                // to int, so "100" at 22.5 gives "2250.0" and "2250". The target goes through
                // parseInt and is passed as a number, so "300" becomes 300.
                if (!((RadioButton) findViewById(R.id.switchRemoteGrakwh)).isChecked()) {
                    final ArrayList<String> previousYear = new ArrayList<String>();
                    final ArrayList<String> thisYear = new ArrayList<String>();
                    for (final String data : mACYearElectAmount.getPreviousYear().split("\\/")) {
                        previousYear.add(String.valueOf(Integer.valueOf(data) * unit));
                    }
                    for (final String data : mACYearElectAmount.getThisYear().split("\\/")) {
                        thisYear.add(String.valueOf((int) (Integer.valueOf(data) * unit)));
                    }
                    String previous = "";
                    String year = "";
                    for (int i = 0; i < previousYear.size(); i++) {
                        previous += previousYear.get(i) + "/";
                    }
                    previous = previous.substring(0, previous.length() - 1);
                    for (int i = 0; i < thisYear.size(); i++) {
                        year += thisYear.get(i) + "/";
                    }
                    year = year.substring(0, year.length() - 1);
                    // javascriptをwebViewに注入
                    mWebView.loadUrl("javascript:drawGraph(\"" + previous
                            + "\",\"" + year + "\","
                            + Integer.toString(Integer.parseInt(mActivity.getAppDataManager().getACTargetElectUnitPrice().getTarget()))
                            + ",\"円\")");
                } else {
                    // In kWh mode an empty string is passed in the target position.
                    mWebView.loadUrl("javascript:drawGraph(\"" + toJsStringContent(mACYearElectAmount.getPreviousYear()) + "\",\""
                            + toJsStringContent(mACYearElectAmount.getThisYear()) + "\",\"\", \"kWh\")");
                }
                mTextPresentationUsage.setText(getResources().getString(R.string.remote_graf_target_PresentationUsageMon));
                mTextkWh.setText(mACYearElectAmount.getThisYear().split("\\/")[mACYearElectAmount.getThisYear().split("\\/").length - 1]);

            }

            // The yen label is recomputed after every draw, so it follows tab changes and price
            // changes.
            setElectPrice();

        }
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // refresh registers this view as the progress dialog's cancel listener, so cancelling the
        // initial load leaves the screen.
        mActivity.popContentView(true);
    }

    // JavaScriptの文字列リテラル内に埋め込めるよう、英数字以外を\\uXXXX形式に変換
    private static String toJsStringContent(final String value) {
        final String source = String.valueOf(value);
        final StringBuilder sb = new StringBuilder(source.length());
        for (int i = 0; i < source.length(); i++) {
            final char c = source.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
