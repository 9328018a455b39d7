/*
 * A four-digit PIN pad. initialize binds ten digit keys, a cancel key and a blank key, chooses
 * register or authenticate mode from the screen that opened it, and resets the entered value.
 * Digits are appended to a buffer and echoed into four slots, shown plainly when registering and
 * as "*" when authenticating; cancel removes the last digit, or reports a full cancel to the
 * controller when the buffer is empty. After the fourth digit all keys are disabled and the value
 * reaches the controller one second later through the supplied Handler, while clear restores the
 * empty, enabled state.
 */
package jp.co.peldarel.remoapp.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.co.peldarel.remoapp.R;

import jp.co.peldarel.remoapp.util.Log;

public class Password extends LinearLayout
	implements View.OnClickListener
{

	/**
	 * Number of digits and display slots; storing the fourth digit triggers completion.
	 */
	private static final int PASSWORD_LENGTH = 4;
	/**
	 * Milliseconds between the fourth digit and the onPasswordCompleted call.
	 */
	private static final long DELAY = 1000L;
    
	public enum PasswordMode
	{
		Register,
		Authenticate
	}

	private PasswordMode mMode;

	private Controller mController;

	// 現在入力されているパスワード
	private StringBuffer mPassword;

	private LabelView[] mPasswordViews;

	private Button[] mButtons;

    private Handler mHandler;

	public interface Controller
	{
    	// パスワード画面で表示するタイトルの文字IDを取得します
    	public int getPasswordTitleId();

		// パスワードの入力が終了した通知を受け取ります。
		public void onPasswordCompleted(String password);
		
		// パスワードの入力をキャンセルされた通知を受け取ります
		public void onPasswordAllCanceled();		
	}

	public Password(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public Password(Context context)
	{
		super(context);
	}

	public void initialize(Controller controller, Handler handler, int previousViewId)
	{
		mController = controller;
        mHandler = handler;
		
		switch (previousViewId)
		{
		// Only the adapter-set screen leads to registration; every other previous layout id
		// authenticates.
		case R.layout.activity_equipment_adapter_set:
			mMode = PasswordMode.Register;
			break;

		default:
			mMode = PasswordMode.Authenticate;
			break;
		}

		mPassword = new StringBuffer();

		((LabelView) findViewById(R.id.pw_title)).setText(controller
				.getPasswordTitleId());

		mPasswordViews = new LabelView[PASSWORD_LENGTH];
		mPasswordViews[0] = (LabelView) findViewById(R.id.pw_password1);
		mPasswordViews[0].setText("");
		mPasswordViews[1] = (LabelView) findViewById(R.id.pw_password2);
		mPasswordViews[1].setText("");
		mPasswordViews[2] = (LabelView) findViewById(R.id.pw_password3);
		mPasswordViews[2].setText("");
		mPasswordViews[3] = (LabelView) findViewById(R.id.pw_password4);
		mPasswordViews[3].setText("");

		// Indices 0 to 9 hold the digit keys, so an index equals the digit it enters; index 10 is
		// cancel and index 11 is the blank key, which gets no listener.
		mButtons = new Button[12];
		mButtons[0] = (Button) findViewById(R.id.pw_key_0);
		mButtons[0].setOnClickListener(this);
		mButtons[1] = (Button) findViewById(R.id.pw_key_1);
		mButtons[1].setOnClickListener(this);
		mButtons[2] = (Button) findViewById(R.id.pw_key_2);
		mButtons[2].setOnClickListener(this);
		mButtons[3] = (Button) findViewById(R.id.pw_key_3);
		mButtons[3].setOnClickListener(this);
		mButtons[4] = (Button) findViewById(R.id.pw_key_4);
		mButtons[4].setOnClickListener(this);
		mButtons[5] = (Button) findViewById(R.id.pw_key_5);
		mButtons[5].setOnClickListener(this);
		mButtons[6] = (Button) findViewById(R.id.pw_key_6);
		mButtons[6].setOnClickListener(this);
		mButtons[7] = (Button) findViewById(R.id.pw_key_7);
		mButtons[7].setOnClickListener(this);
		mButtons[8] = (Button) findViewById(R.id.pw_key_8);
		mButtons[8].setOnClickListener(this);
		mButtons[9] = (Button) findViewById(R.id.pw_key_9);
		mButtons[9].setOnClickListener(this);
		
		mButtons[10] = (Button) findViewById(R.id.pw_key_cancel);
		mButtons[10].setOnClickListener(this);

		mButtons[11] = (Button) findViewById(R.id.pw_key_none);
		mButtons[11].setEnabled(false);		
		setAllButtonsEnabled(true);
	}
	
	/**
	 * Cancelボタンの文字を変更します
	 * 
	 * @param strRes 文字のリソースID
	 */
	public void setDellMesgRes(int strRes) {
		mButtons[10].setText(getResources().getString(strRes));
	}
	
	public void clear()
	{
		mPassword = new StringBuffer();
		for (int i = 0; i < mPasswordViews.length; i++)
		{
			mPasswordViews[i].setText("");
		}
		setAllButtonsEnabled(true);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.pw_key_0:
		case R.id.pw_key_1:
		case R.id.pw_key_2:
		case R.id.pw_key_3:
		case R.id.pw_key_4:
		case R.id.pw_key_5:
		case R.id.pw_key_6:
		case R.id.pw_key_7:
		case R.id.pw_key_8:
		case R.id.pw_key_9:
			onClickedPasswordKey(v);
			break;

		case R.id.pw_key_cancel:
			// The slot index is taken before deleting, so the last filled slot is blanked; with
			// "12" entered, slot 1 is cleared and the buffer becomes "1".
			if (mPassword.length() > 0)
			{
				mPasswordViews[mPassword.length() - 1].setText("");
				mPassword.deleteCharAt(mPassword.length() - 1);
			}
			else
			{
				mController.onPasswordAllCanceled();
			}
			break;

		default:
			Log.e(getClass().toString(), "不正なボタンのクリック");
			break;
		}
	}

	private void onClickedPasswordKey(View v)
	{
		// Only the ten digit keys are scanned, and a key press is ignored once four digits are
		// stored.
		for (int i = 0; i < mButtons.length - 2; i++)
		{
			if (v.equals(mButtons[i]) && mPassword.length() < PASSWORD_LENGTH)
			{
				// 認証モードの時はパスワードを表示しない
				if (mMode == PasswordMode.Authenticate)
				{
					mPasswordViews[mPassword.length()].setText("*");
				}
				else
				{
					mPasswordViews[mPassword.length()].setText(String.valueOf(i));
				}
				// Appended after the slot is written, because the current length picks the slot.
				// For example, with "12" entered, key 7 fills slot 2 and the buffer becomes "127".
				mPassword.append(String.valueOf(i));
				break;
			}
		}

		// パスワードが4桁になったら押せなくする
		if (mPassword.length() == PASSWORD_LENGTH)
		{
			setAllButtonsEnabled(false);
			// 一秒後に入力完了を通知する
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// The buffer field is read when the runnable runs, not when it is posted.
					mController.onPasswordCompleted(mPassword.toString());
				}
			}, DELAY);
		}

	}

	private void setAllButtonsEnabled(boolean enabled)
	{
		for (int i = 0; i < mButtons.length; i++)
		{
			mButtons[i].setEnabled(enabled);
		}
	}
}
