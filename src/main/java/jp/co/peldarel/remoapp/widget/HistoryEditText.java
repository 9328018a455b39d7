/*
 * A login form that pairs an ID field offering previously used IDs with a password field and a
 * save-password check box. initialize must be called first: it loads the ID history from an
 * IdPasswordManager, pre-fills the last stored ID, and wires listeners so that changing the ID
 * looks up that ID's stored password and save-check flag. The check box state is written to
 * PreferenceUtil on every change, and save stores the account and refreshes the history. Password
 * filling is posted through the activity's Handler and only takes effect while the check box is
 * checked.
 */
package jp.co.peldarel.remoapp.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.co.peldarel.remoapp.R;

import java.util.Stack;

import jp.co.peldarel.remoapp.MainActivity;
import jp.co.peldarel.remoapp.control.IdPasswordManager;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.util.PreferenceUtil;

/**
 * ID入力ウィジェットのクラス.<BR>
 * 過去に入力したID履歴を選択表示するAutoCompleteTextView。
 */
public class HistoryEditText extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private final String TAG = getClass().getName(); // ログ

    /** xml上のウィジェット */
    private AutoCompleteTextView mTextId;
    private EditText mEditTextPw;
    private ImageButton mButtonHistory;
    private CheckBox mCheckBoxSavePw;

    private String mID;

    /** パスワード保存チェック状態などの保存先 */
    private static final PreferenceUtil mPreference = PreferenceUtil.getInstance();

    /**
     * Created in initialize; supplies the ID history, stored passwords and the preference keys
     * built for each ID.
     */
    private IdPasswordManager mManager;

    /**
     * The activity's handler; password filling is posted to it so that it runs after the current
     * work finishes.
     */
    private Handler mHandler;

    public HistoryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryEditText(Context context) {
        super(context);
    }

    /**
     * ログインID履歴のAutoCompleteTextViewを
     * リスト内容と紐づけるとともに、
     * ドロップダウンボタンを配置する。
     * ユーザーは候補リストをタップすれば
     * 対応するような機能を提供します。
     *
     * @param activity バインドが必要なActivity
     */
    public void initialize(MainActivity activity) {
        mHandler = activity.getHandler();
        mManager = new IdPasswordManager();
        Stack<String> collectionID = mManager.getCollectionID();

        mTextId = (AutoCompleteTextView) findViewById(R.id.textViewId);
        mEditTextPw = (EditText) findViewById(R.id.editTextPassword);
        mButtonHistory = (ImageButton) findViewById(R.id.buttonHistory);
        mCheckBoxSavePw = (CheckBox) findViewById(R.id.checkBoxSavePw);

        // mID stays empty when there is no history, so the check box below is then initialised
        // from the key built for an empty ID.
        mID = "";

        // 保存されたID・パスワードを読み込む。
        // IDはAutoCompleteTextViewに接続し、
        // パスワードはEdittextに入力
        if (collectionID.size() > 0) {
            mID = collectionID.get(collectionID.size() - 1);
            // IDを前回入力したIDにする。
            mTextId.setText(mID);
        } else {
            Log.d(TAG, "表示するログインIDはありません");
        }

        // The dropdown lists the IDs in reverse stack order; see getAdapter.
        mTextId.setAdapter(getAdapter(collectionID));
        mTextId.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit of the ID re-runs the lookup, so typing or picking a history entry
                // refills the password and reloads that ID's save-check flag.
                setPasswordView();
                mCheckBoxSavePw.setChecked(mManager.getPasswordSaveCheck(mManager.createPasswordSaveCheckKey(s
                        .toString())));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        mTextId.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs when focus moves from the ID field to the password field. The key is built
                // from the current text of the ID field.
                if (!hasFocus && null != mEditTextPw && mEditTextPw.hasFocus()) {
                    setPasswordView();
                    mCheckBoxSavePw.setChecked(mManager.getPasswordSaveCheck(mManager
                            .createPasswordSaveCheckKey(getID())));
                }
            }
        });
        mEditTextPw.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // An empty password only produces a debug log; nothing else reacts to it here.
                if (0 >= s.toString().length()) {
                    Log.d(TAG, "保存されているパスワードはありません。");
                }
            }
        });
        // Because the fill is posted, the task sees the check box state set a few lines below
        // rather than its state at this point.
        setPasswordView();
        // ボタンが押された時のリスナー登録
        mButtonHistory.setOnClickListener(this);
        // チェックボックス変更時の処理
        mCheckBoxSavePw.setOnCheckedChangeListener(this);

        // チェックボックス状態の初期化
        mCheckBoxSavePw.setChecked(mManager.getPasswordSaveCheck(mManager.createPasswordSaveCheckKey(mID)));

        // The password field is focused now and the ID field from a posted task, so the ID field
        // ends up focused once the current work finishes.
        mEditTextPw.requestFocus();
        // ID欄へのフォーカス移動は後から実行する。
        mTextId.post(new Runnable() {
            public void run() {
                mTextId.requestFocus();
            }
        });        
    }

    /**
     * ログインIDを返す。
     * @return ログインID。
     */
    public String getID() {
        return mTextId.getText().toString();
    }

    /**
     * ログインパスワードを返す。
     * @return ログインパスワード。
     */
    public String getPW() {
        return mEditTextPw.getText().toString();
    }

    /**
     * IDとパスワードを保存する。
     */
    public void save() {
        Log.d(TAG, "do save");
        // The account is stored first, then the adapter is rebuilt from the updated history so the
        // new ID appears in the dropdown.
        mManager.saveAccount(getID(), getPW(), mCheckBoxSavePw.isChecked());
        // 新しくアカウントを保存したので、履歴も更新する。
        mTextId.setAdapter(getAdapter(mManager.getCollectionID()));

        // The flag is also stored here, so it matches the check box even when the box was never
        // toggled.
        mPreference.setBoolean(mManager.createPasswordSaveCheckKey(getID()), mCheckBoxSavePw.isChecked());
        // パスワード保存チェックボックスの状態を保存
        mPreference.commit();
    }

    /**
     * スタックの内容から Adapterを作成する。
     * @param stack IDが格納されたスタック。
     */
    private ArrayAdapter<String> getAdapter(Stack<String> stack) {
        // 履歴用にコピーしたものを初期化。
        Stack<String> copy = new Stack<String>();
        // Walks from the last index down, so a stack [a, b, c] becomes the list c, b, a and the
        // last element is shown first.
        for (int i = stack.size() - 1; 0 <= i; i--) {
            copy.add(stack.get(i));
        }
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this.getContext(),
                android.R.layout.simple_dropdown_item_1line, copy);
        return aa;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonHistory:
                // The dropdown opens only when the history has at least one entry.
                if (0 != mTextId.getAdapter().getCount()) {
                    // 履歴がある場合は、ID履歴の表示を行う。
                    mTextId.showDropDown();
                }
            break;
            default:
            break;
        }
    }

    /**
     * パスワードテキストボックスに
     * 自動検索したパスワードを表示する。
     */
    private void setPasswordView() {
        String id = getID();
        final String pw = mManager.getPassword(id);
        // A null and an empty password are treated alike: both lead to the clearing branch.
        if (null != pw && !pw.equals("")) {
            Log.d(TAG, String.format("ID = %s", id));
            // Either branch writes the field only if the check box is checked when the task runs;
            // while it is unchecked, the typed password is left as is.
            mHandler.post(new Runnable() {
                public void run() {
                    if (mCheckBoxSavePw.isChecked()) { mEditTextPw.setText(pw); }
                }
            });
        }
        else {
            Log.d(TAG, "保存されているパスワードはありません。");
            mHandler.post(new Runnable() {
                public void run() {
                    if (mCheckBoxSavePw.isChecked()) { mEditTextPw.setText(""); };
                }
            });
        }
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String id = mTextId.getText().toString();
        // The flag is stored under the key built from the ID currently typed, so each ID keeps its
        // own setting.
        mPreference.setBoolean(mManager.createPasswordSaveCheckKey(id), mCheckBoxSavePw.isChecked());
        // パスワード保存チェックボックスの状態を保存
        mPreference.commit();
        // Checking refills a stored non-empty password; unchecking deletes the stored password for
        // this ID and empties the field.
        if (isChecked) {
            String pw = mManager.getPassword(id);
            if (null != pw && !pw.equals("")) {
                mEditTextPw.setText(pw);
            }
        } else {
            // 今後のためにパスワードを消しておく。
            mPreference.remove(mManager.createPasswordKey(id));
            mPreference.commit();
            mEditTextPw.setText("");
        }
    }
}
