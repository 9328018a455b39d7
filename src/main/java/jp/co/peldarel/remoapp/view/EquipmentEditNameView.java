/*
 * A screen for renaming the equipment currently being operated. The screen puts that equipment's
 * name into a text field, limits what can be typed, and sends the edited name to the server when
 * the right navigation button is tapped. The HTTP helper is built in onFinishInflate, so inflation
 * must finish before the set button can work. onRightNavigationButtonClick checks the whole text,
 * shows a progress dialog and calls requestSet. The reply arrives in
 * onReceiveResponse(ComInstNameConfig), which dismisses the dialog and then either closes the
 * screen or shows a network error alert. The other response callbacks do nothing here.
 */
package jp.co.peldarel.remoapp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.co.peldarel.remoapp.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.peldarel.remoapp.control.data.ComIconConfig;
import jp.co.peldarel.remoapp.control.data.ComInstNameConfig;
import jp.co.peldarel.remoapp.control.data.ComLocationConfig;
import jp.co.peldarel.remoapp.control.data.ComLpwConfig;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.net.OnHttpComReceiveResponse;
import jp.co.peldarel.remoapp.net.http.HttpComInstName;
import jp.co.peldarel.remoapp.net.http.HttpComServerSoftwareInfo;
import jp.co.peldarel.remoapp.net.http.HttpComServerSoftwareVersion;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.NavigationBar;

public class EquipmentEditNameView extends MyLinearLayout implements View.OnClickListener, NavigationBar.Controller, OnHttpComReceiveResponse{
	/**
	 * Created and registered with this view as its response listener in onFinishInflate; this view
	 * uses it only to send the new name.
	 */
	protected HttpComInstName mHttpComInstName;
	
    /**
     * Runs on every chunk of text inserted into the name field. A plain chunk that fails isValid
     * is replaced by an empty result, so the field keeps its previous contents.
     */
    private class EditTextFilter implements InputFilter {

        /*
         * 文字列入力時(non-Javadoc)
         * 
         * @see android.text.InputFilter#filter(java.lang.CharSequence, int, int,
         * android.text.Spanned, int, int)
         */
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {

            String s = source.toString();

            CharSequence cs;

            // A styled source is rebuilt as a SpannableString with the spans of start..end copied
            // over, and that copy is returned in place of the original.
            if (source instanceof Spanned) {
                SpannableString sp = new SpannableString(s);
                cs = sp;
                TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);

            } else {
               // The whole chunk is judged at once, so pasting "ab!" rejects all three characters,
               // not only '!', and shows the error toast.
               if (!EquipmentEditNameView.isValid(s)) {
                    //許可されていない文字が含まれる場合、エラーを表示して入力を破棄する
                    Toast.makeText(mActivity, getResources().getString(R.string.common_input_length_error), Toast.LENGTH_SHORT).show();
                    cs = "";
               } else {
                    cs = s;
               }
            }

            return cs;
        }
    }
    
    /**
     * 各文字が漢字等・英字・数字(または'|')のいずれかであるかどうかを判定する。
     * @param inputStr 入力文字列
     * @return 判定結果
     */
    private static boolean isValid(String inputStr) {
        // The class allows the range ⺀ to 鿿, ASCII letters, digits and a literal '|', because '|'
        // inside brackets is not alternation. The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile("^[⺀-鿿|a-zA-Z|0-9]*$");
        String singleStr;

        boolean isOk = true;

        // Each UTF-16 char is matched on its own, from the last to the first, and the loop stops
        // at the first mismatch. An empty string never enters the loop and counts as valid. A
        // character outside the Basic Multilingual Plane splits into surrogate chars, which lie
        // outside every allowed range, so it fails.
        for (int cnt = inputStr.length() -1; cnt >= 0; cnt--){
            singleStr = new String(new char[]{inputStr.charAt(cnt)});

            Matcher cMatcher = pattern.matcher(singleStr);
            isOk = cMatcher.matches();
            if (!isOk){
                break;
            }
        }
        return isOk;
    }

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	public EquipmentEditNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EquipmentEditNameView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// mActivity must already be available when inflation finishes, since the helper needs its
		// data manager and delegate.
		mHttpComInstName = new HttpComInstName(this.getResources(), mActivity.getAppDataManager(), mActivity.getActivityDelegate());
        mHttpComInstName.registerOnHttpComReceiveResponse(this);
	}

	@Override
	protected void initialize() {
		super.initialize();
		
		// The filters run in array order, so the character check comes before the cut to 8
		// characters. setText also passes through these filters. A stored name with a disallowed
		// character therefore shows up empty with a toast, and a longer name is cut to 8.
		final EditText editText = (EditText)this.findViewById(R.id.eqeditname);

        //入力文字フィルタ設定
        editText.setFilters(new InputFilter[]{  new EditTextFilter(), new InputFilter.LengthFilter(8)});

        //一覧名称を表示
        editText.setText(mActivity.getAppDataManager().getOperatingBasicInfo().getName());

		//カーソル位置を一番後ろへ移動
		editText.setSelection(editText.getText().length());

		// Posting defers the focus and keyboard request until the view has been attached and has a
		// window token.
		editText.post(new Runnable() {

		    @Override
		    public void run() {

		        editText.requestFocus();

		        //for force open keyboard
		        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        // Hiding before showing makes the keyboard appear even if the input method
		        // considers it already shown.
		        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		        imm.showSoftInput(editText, 0);
		    }
		});
	}

	/**
	 * The bar shows text buttons only: cancel on the left and set on the right, with no images.
	 * The top title is the equipment's convenience name and the bottom title is the edit-name
	 * string.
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
	public int getLeftButtonImageId() {
		return 0;
	}

	@Override
	public int getRightButtonImageId() {
		return 0;
	}

	@Override
	public int getLeftButtonTextId() {
		return R.string.common_half_cancel;
	}

	@Override
	public int getRightButtonTextId() {
		return R.string.common_set;
	}

	@Override
	public int getTopTitleTextId() {
		return 0;
	}

	@Override
	public int getBottomTitleTextId() {
		return R.string.equipment_editName_title;
	}

	@Override public String getTopTitleText() {
	    return this.mActivity.getAppDataManager().getOperatingBasicInfo().getNameConvenience();
	}

	@Override
	public String getBottomTitleText() {
		return "";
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
	public void onLeftNavigationButtonClick() {
        // The keyboard is hidden before popping so it does not stay open over the previous view.
        InputMethodManager imm=(InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        
		mActivity.popContentView(true);
	}

	/**
	 * The full text is checked again here because the filter judges only each inserted chunk.
	 */
	@Override
	public void onRightNavigationButtonClick() {
		//[set]ボタンのタップ
        EditText editText = (EditText)this.findViewById(R.id.eqeditname);
        

        //入力された文字の正当性を検証する
        
        if(!isValid(editText.getText().toString())) {
           //許可されていない文字が含まれる場合、エラーを表示して処理を行わない
            Toast.makeText(mActivity, this.getResources().getString(R.string.common_input_length_error), Toast.LENGTH_SHORT).show();
        } else {

        //プログレスバー表示
		mActivity.requestShowProgressDialog(R.string.progress_dialog_message, false, 0L, null);

        //サーバ通信を開始
        ComInstNameConfig config = new ComInstNameConfig();

        //入力された名称をセットする。
		config.setName(editText.getText().toString());
		// The request is asynchronous. The progress dialog stays up until
		// onReceiveResponse(ComInstNameConfig) dismisses it.
		mHttpComInstName.requestSet(config);
		
        InputMethodManager imm=(InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
	}

	@Override
	public void onMyBackPressed() {
		Log.d(TAG, "do onMyBackPressed");
		// Back leaves the screen like cancel but does not hide the keyboard.
		mActivity.popContentView(true);
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onReceiveResponse(ComInstNameConfig nameInfo) {
	    // The dialog is dismissed before branching, so it closes on both success and failure.
	    mActivity.requestDismissProgressDialog();

        if (nameInfo.isComplete() == true) {
            mActivity.popContentView(true);
        }
        else {
            DialogInterface.OnClickListener allCallback = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only if rolling back to the searching layout reports true does the code
                    // clear the go-to-login flag and pop a view.
                    if (mActivity.rollbackContentView(R.layout.activity_searching)) {
                    	
                        mActivity.getAppDataManager().setGotoLoginScreen(false);
                        mActivity.popContentView(false);
                    }
                }
            };
            
            mActivity.getActivityDelegate().requestShowAlertDialog(
                    android.R.drawable.ic_dialog_alert, 
                    getResources().getString(R.string.common_error), 
                    getResources().getString(R.string.common_network_ng_lan), 
                    getResources().getString(R.string.common_ok), allCallback, null, null, null);
        }
	}
	
	@Override
	protected void finalize() {
		Log.d(TAG, "do finalize");

		mNavigationBar = null;
	}

    /**
     * This screen sends only name requests, so replies of every other type are ignored.
     */
    @Override
    public void onReceiveResponse(ControlInstBasicInfo basicInfo) {
    }
    
    @Override
    public void onReceiveResponse(ComLpwConfig lpwInfo) {
    }

    @Override
    public void onReceiveResponse(ComLocationConfig locationInfo) {
    }

    @Override
    public void onReceiveResponse(ComIconConfig iconInfo) {
    }

    @Override
    public void onReceiveResponse(final HttpComServerSoftwareVersion latestVersionInfo) {
    }

    @Override
    public void onReceiveResponse(final HttpComServerSoftwareInfo latestVersionInfo) {
    }

	@Override
	public String getTag() {
		// The full class name serves as this view's tag.
		return this.getClass().getName();
	}

}
