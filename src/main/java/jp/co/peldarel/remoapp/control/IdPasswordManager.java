/*
 * Keeps a history of up to ten user IDs in preferences, oldest first, together with each ID's
 * saved password and a flag recording whether saving was chosen. The constructor builds the ten
 * slot keys and loads the stored IDs into a static Stack shared by all instances. saveAccount
 * moves an ID to the end, evicts the oldest ID beyond ten along with its password entries, and
 * then rewrites the slots in order.
 */
package jp.co.peldarel.remoapp.control;

import java.util.ArrayList;
import java.util.Stack;

import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.util.PreferenceUtil;

public class IdPasswordManager {
	private static final int NUM_SAVED_MAX_ID = 10;
	private static final String PASSWORD_KEY_FOOTER = "_password";
	private static final String PASSWORD_SAVE_CHECK_KEY_FOOTER = "_checkbox";

	protected static ArrayList<String> mListIDKey;
	protected static Stack<String> mCollectionID = null;

	protected static final PreferenceUtil mPreference = PreferenceUtil.getInstance();

	protected static final String TAG = "IdPasswordManager";

	public IdPasswordManager() {
		super();
		mListIDKey = PreferenceUtil.createIdHistoryKeys(NUM_SAVED_MAX_ID);
		mCollectionID = this.loadID();
	}

	public Stack<String> getCollectionID() {
		return mCollectionID;
	}

	public String getPassword(final String ID) {
		String pass = null;
		if (ID != null) {
			pass = mPreference.getString(createPasswordKey(ID));
		}
		return pass;
	}

	public boolean getPasswordSaveCheck(final String ID) {
		boolean passCheck = false;
		if (ID != null) {
			passCheck = mPreference.getBooleanForPwCheck(ID);
		}
		return passCheck;
	}

	/**
	 * ユーザーアカウント情報を記憶する
	 * @param userID IDに設定される値
	 * @param userPassword パスワードに設定される値
	 * @param chEnabled パスワード保存可否
	 */
	public void saveAccount(final String userID, final String userPassword, final boolean chEnabled) {

		if(mCollectionID.contains(userID)){
			mCollectionID.removeElement(userID);
		}
		// Appending at size() puts the newest ID last, and any repeat was removed just above, so
		// each ID appears once. For example, saving a to [a,b,c] gives [b,c,a].
		mCollectionID.add(mCollectionID.size(), userID);

		// At most one ID is added per call, so removing index 0 once brings the size back to ten.
		// The evicted ID's password and checkbox entries are removed with it.
		if (mCollectionID.size() > NUM_SAVED_MAX_ID) {
			mPreference.remove(createPasswordKey(mCollectionID.get(0)));
			mPreference.remove(createPasswordSaveCheckKey(mCollectionID.get(0)));
			mPreference.commit();
			mCollectionID.removeElementAt(0);
		}

		// IDコレクションの保存
		saveIDList();

		// The old password is cleared first, so saving with the box unchecked leaves no password
		// stored for this ID.
		mPreference.remove(createPasswordKey(userID));
		mPreference.commit();
		if (chEnabled) {
			mPreference.setString(createPasswordKey(userID), userPassword);
			mPreference.commit();
		}

		// パスワード保存可否の保存
		mPreference.setBoolean(createPasswordSaveCheckKey(userID), chEnabled);
	}

	private synchronized void saveIDList() {
		if (mCollectionID != null) {
			// Slot i is rewritten for each current ID, and slots beyond the current size keep
			// their old contents.
			for (int i = 0;i < mCollectionID.size();i++) {
				Log.d(TAG, "--- save IDs : Key = " + mListIDKey.get(i) + ", ID = " + mCollectionID.get(i));
				mPreference.remove(mListIDKey.get(i));
                mPreference.commit();
				mPreference.setString(mListIDKey.get(i), mCollectionID.get(i));
                mPreference.commit();
			}
		}
	}

	protected synchronized Stack<String> loadID() {
		final Stack<String> mColID = new Stack<String>();
		for (int i = 0;i < NUM_SAVED_MAX_ID;i++) {
			final String key = mPreference.getString(mListIDKey.get(i));
			// Slots with an empty stored value are skipped, so the stack holds only saved IDs in
			// slot order.
			if (!key.equals("")) {
				mColID.add(key);
			}
			Log.d(TAG, "--- load IDs : Key = " + mListIDKey.get(i) + ", ID = " + key);
		}
		return mColID;
	}

	public String createPasswordKey(final String userID) {
		if (userID == null) {
			return null;
		} else {
			return userID + PASSWORD_KEY_FOOTER;
		}
	}
	public String createPasswordSaveCheckKey(final String userID) {
		if (userID == null) {
			return null;
		} else {
			return userID + PASSWORD_SAVE_CHECK_KEY_FOOTER;
		}
	}
}
