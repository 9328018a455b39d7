/*
 * Runs the multi-step HTTP exchange that turns a device's outside-access setting on or off,
 * reporting the outcome through HttpComAccountControlListener. requestExternalSettingOnOff starts
 * each run by reading the current method, and every later step starts from one of the
 * onReceiveResponse overloads called back by the helper request objects. Turning on gets a
 * smartphone password, either by converting stored credentials or by creating a new account, then
 * may get a port, registers the account and sets the method to "polling". Turning off sets "home
 * only", moves the credentials into the shared account and erases the device. mComAccount and
 * mTarget carry the data between steps, and observerNotify ends every run.
 */
package jp.co.peldarel.remoapp.net.http;

import android.content.res.Resources;

import java.util.ArrayList;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.control.data.ComAccount;
import jp.co.peldarel.remoapp.control.data.ComRemoteMethod;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.util.Log;

public class HttpComAccountControl implements HttpComRemoteMethod.OnHttpComRemoteMethodReceiveResponse, HttpComServerGetSpw.OnHttpComServerGetSpwReceiveResponse,
HttpComServerAddAcount.OnHttpComServerAddAcountReceiveResponse, HttpComServerPortAssign.OnHttpComServerPortAssignReceiveResponse, HttpComAccount.OnHttpComAccountReceiveResponse,
HttpComServerEraseDevice.OnHttpComServerEraseDeviceReceiveResponse, HttpComServerChangeSpw.OnHttpComServerChangeSpwReceiveResponse{

	/**
	 * Each step helper except requestPasswordChange writes its value here just before sending its
	 * request.
	 */
	private enum SequenceState{
		SEQUENCE_NONE,
		SEQUENCE_GET_REMOTE_METHOD,
		SEQUENCE_GET_SPW,
		SEQUENCE_GET_ACCOUNT,
		SEQUENCE_GET_PORTNUMBER,
		SEQUENCE_SET_ACCOUNT,
		SEQUENCE_SET_REMOTE_METHOD,
	}

	public enum AccountControlResult{
		ACCOUNT_CONTROL_RESULT_OK,
		ACCOUNT_CONTROL_RESULT_NG,
	}
	
	/**
	 * NO forces a new account from the user's password, YES reuses registered credentials, and
	 * NO_SELECT makes the controller ask the listener when registered credentials exist.
	 */
	public enum AccountControlIdCopy{
		ACCOUNT_CONTROL_ID_COPY_YES,
		ACCOUNT_CONTROL_ID_COPY_NO,
		ACCOUNT_CONTROL_ID_COPY_NO_SELECT,
	}
	
	/**
	 * notifyInquiryIdCopy and notifyRequireSmartPhonePassword stop the sequence without a result,
	 * while the two Result callbacks end it.
	 */
	public interface HttpComAccountControlListener{
		public void notifyExternalSettingOnResult(AccountControlResult result, String id, String pw);
		public void notifyExternalSettingOffResult(AccountControlResult result);
		public void notifyInquiryIdCopy();
		public void notifyRequireSmartPhonePassword();
	}
	
	protected ActivityDelegate mActivityDelegate;
	protected long mProgressStartTime;
	
	private SequenceState mState = SequenceState.SEQUENCE_NONE;
	private HttpComAccountControlListener mHttpComAccountControlListener;
	private HttpComRemoteMethod mHttpComRemoteMethod;
	private RemoAppDataManager mDataManager;
	private HttpComServerGetSpw mHttpComServerGetSpw;
	private HttpComServerAddAcount mHttpComServerAddAcount;
	private HttpComServerPortAssign mHttpComServerPortAssign;
	private HttpComAccount mHttpComAccount;
	private HttpComServerEraseDevice mHttpComServerEraseDevice;
	private HttpComServerChangeSpw mHttpComServerChangeSpw;
	private ControlInstBasicInfo mTarget;
	private ComRemoteMethod mComRemoteMethod;
	private ComAccount mComAccount;
	/**
	 * New smartphone password typed by the user; when it is null and a new account is needed, the
	 * listener is asked for one instead.
	 */
	private String mUserInputPassword;
	private ArrayList<ControlInstBasicInfo> mBasicInfoArray;
	private boolean mIsExternalModeOn;
	private AccountControlIdCopy mIdCopy;
	
	/**
	 * Every helper gets this object as its callback, so each response comes back into one of the
	 * onReceiveResponse overloads below.
	 */
	public HttpComAccountControl(Resources res, RemoAppDataManager dataManager, ActivityDelegate activityDelegate, HttpComAccountControlListener listener){
		mDataManager = dataManager;
		mActivityDelegate = activityDelegate;
		mComAccount = mDataManager.getComAccount();
		mHttpComAccountControlListener = listener;
		mBasicInfoArray = mDataManager.getBasicInfoArray();
		mComRemoteMethod = new ComRemoteMethod();
		mHttpComRemoteMethod = new HttpComRemoteMethod(res, mDataManager, activityDelegate, this);
		mHttpComServerAddAcount = new HttpComServerAddAcount(res, mDataManager, activityDelegate, this);
		mHttpComServerGetSpw = new HttpComServerGetSpw(res, mDataManager, activityDelegate, this);
		mHttpComServerPortAssign = new HttpComServerPortAssign(res, mDataManager, activityDelegate, this);
		mHttpComAccount = new HttpComAccount(res, mDataManager, activityDelegate, this);
		mHttpComServerEraseDevice = new HttpComServerEraseDevice(res, mDataManager, activityDelegate, this);
		mHttpComServerChangeSpw = new HttpComServerChangeSpw(res, mDataManager, activityDelegate, this);
	}

	/************************************************
	 * 外部環境設定
	 * @param target
	 * @param isOn
	 * @param password
	 ************************************************/
	public void requestExternalSettingOnOff(ControlInstBasicInfo target, boolean isOn, String password, AccountControlIdCopy idCopy){
		// Set before the completeness check so that an early NG goes to the on or off callback
		// that matches the request.
		mIsExternalModeOn = isOn;
		if(target.isComplete() == false){
			observerNotify(AccountControlResult.ACCOUNT_CONTROL_RESULT_NG);
			return;
		}
		// Clears the state, target and password left over from an earlier run before the new
		// values are stored.
		initializeMember();
		mTarget = target;
		mIsExternalModeOn = isOn;
		mIdCopy = idCopy;
		mUserInputPassword = password;
		getRemoteMethod();
		return;
	}

	/************************************************
	 * 処理完了の通知
	 * @param result
	 ************************************************/
	private void observerNotify(AccountControlResult result){
		if(mHttpComAccountControlListener != null){
			String id = null;
			String pw = null;
			// Id and smartphone password are passed out only for a successful switch-on; every
			// other case reports nulls.
			if((mIsExternalModeOn)&&(result == AccountControlResult.ACCOUNT_CONTROL_RESULT_OK)){
				id = mComAccount.getId();
				pw = mComAccount.getSmartPhonePassword();
			}
			if(mIsExternalModeOn){
				mHttpComAccountControlListener.notifyExternalSettingOnResult(result, id, pw);
			}else{
				mHttpComAccountControlListener.notifyExternalSettingOffResult(result);
			}
		}
		// Only the state, target and password are reset; mIsExternalModeOn and mIdCopy keep their
		// last values.
		initializeMember();
	}

	/************************************************
	 * メンバーの初期化
	 ************************************************/
	private void initializeMember(){
		mState = SequenceState.SEQUENCE_NONE;
		mTarget = null;
		mUserInputPassword = null;
	}

	/************************************************
	 * 外出先モードを取得
	 ************************************************/
	private void getRemoteMethod(){
		mState = SequenceState.SEQUENCE_GET_REMOTE_METHOD;
		mHttpComRemoteMethod.requestGet(mComRemoteMethod);
	}

	/************************************************
	 * 外出先モードを設定
	 * @param isExternalModeOn
	 ************************************************/
	private void setRemoteMethod(boolean isExternalModeOn){
		mState = SequenceState.SEQUENCE_SET_REMOTE_METHOD;
		// The server's reply returns to onReceiveResponse with isSetMethod true, which either
		// finishes a switch-on or continues a switch-off.
		if(isExternalModeOn){
			mComRemoteMethod.setMethod("polling");
		}else{
			mComRemoteMethod.setMethod("home only");
		}
		mHttpComRemoteMethod.requestSet(mComRemoteMethod);
	}

	/************************************************
	 * 外出先モード設定完了の受信
	 ************************************************/
	@Override
	public void onReceiveResponse(ComRemoteMethod obj, boolean isSetMethod) {
		// The server's answer replaces the local object, so the method used below is what the
		// server reports.
		mComRemoteMethod = obj;
		if(mComRemoteMethod.isComplete() == false){
			observerNotify(AccountControlResult.ACCOUNT_CONTROL_RESULT_NG);
			return;
		}
		if(isSetMethod){
			mTarget.setMethod(mComRemoteMethod.getMethod());
			// When switching off, the target's id, pw and port move into the shared account and
			// the target's id and pw are blanked. The SPW lookup then leads to the erase request.
			if(mIsExternalModeOn == false){
				mComAccount.setId(mTarget.getId());
				mComAccount.setPw(mTarget.getPw());
				mComAccount.setPort(mTarget.getPort());
				mTarget.setId("");
				mTarget.setPw("");
				getApwToSpw();
			}else{
				observerNotify(AccountControlResult.ACCOUNT_CONTROL_RESULT_OK);
			}
		}else{
			// Reply to the initial read: when switching on, the code picks between a new account
			// and existing credentials.
			if(mIsExternalModeOn){
				boolean isRegistrationAtLast = true;
				// Takes the first entry whose id and pw are both non-null and non-empty. For
				// example, with entries (id "", pw "x") and (id "a", pw "b"), the second is copied
				// and isRegistrationAtLast becomes false.
				for(int i=0; i< mBasicInfoArray.size(); i++){
					if((!((mBasicInfoArray.get(i).getId() == null)||(mBasicInfoArray.get(i).getId().equals("")))) &&
							(!((mBasicInfoArray.get(i).getPw() == null)||(mBasicInfoArray.get(i).getPw().equals(""))))){
						isRegistrationAtLast = false;
						mComAccount.setId(mBasicInfoArray.get(i).getId());
						mComAccount.setPw(mBasicInfoArray.get(i).getPw());
						break;
					}
				}
				// Either nothing is registered or the caller refused to copy an id, so a new
				// account is requested, and that request needs the user's password.
				if((isRegistrationAtLast == true) || (mIdCopy == AccountControlIdCopy.ACCOUNT_CONTROL_ID_COPY_NO)){
					if(mUserInputPassword != null){
						getAccount();
					}else{
						// Without a password, the sequence stops here and the listener is asked
						// for one; no result is reported.
						if(mHttpComAccountControlListener != null){
							mHttpComAccountControlListener.notifyRequireSmartPhonePassword();
						}
					}
				}
				else{
					// Registered credentials exist but the caller has not chosen, so the listener
					// is asked and the run pauses.
					if(mIdCopy == AccountControlIdCopy.ACCOUNT_CONTROL_ID_COPY_NO_SELECT){
						mHttpComAccountControlListener.notifyInquiryIdCopy();
						return;
					}else{
						// With copy YES, the target's own id and pw replace the copied ones unless
						// both are null or empty.
						if(((mTarget.getId() == null)||(mTarget.getId().equals(""))) &&
								((mTarget.getPw() == null)||(mTarget.getPw().equals("")))){
						}else{
							mComAccount.setId(mTarget.getId());
							mComAccount.setPw(mTarget.getPw());
						}
					}
					getApwToSpw();
				}
			}else{
				// Switching off a target already in "home only" needs no requests and succeeds at
				// once.
				if(mTarget.getMethod().equals("home only")){
					observerNotify(AccountControlResult.ACCOUNT_CONTROL_RESULT_OK);
				}else{
					setRemoteMethod(mIsExternalModeOn);
				}
			}
		}
	}

	/************************************************
	 * パスワードのApwからSpwへの変換
	 ************************************************/
	private void getApwToSpw(){
		mState = SequenceState.SEQUENCE_GET_SPW;
		mHttpComServerGetSpw.request(mComAccount.getId(), mComAccount.getPw());
	}

	/************************************************
	 * パスワードのApwからSpwへの変換完了の受信
	 ************************************************/
	@Override
	public void onReceiveResponse(HttpComServerGetSpw obj) {
		if(obj.isComplete() == false){
			// A failed conversion still counts as success when switching off, because the method
			// was already set to "home only"; only a switch-on fails here.
			if(mIsExternalModeOn == false)
				observerNotify(AccountControlResult.ACCOUNT_CONTROL_RESULT_OK);
			else
				observerNotify(AccountControlResult.ACCOUNT_CONTROL_RESULT_NG);
			return;
		}
		mComAccount.setSmartPhonePassword(obj.getSpw());
		if(mIsExternalModeOn == false){
			// The erase reply ends a switch-off.
			mHttpComServerEraseDevice.request(mComAccount.getId(), mComAccount.getSmartPhonePassword(), mComAccount.getPort());
		}else{
			// A "home only" target has no server port yet, so a port is assigned first. Otherwise
			// the code goes straight to setting the user's password.
			if(mTarget.getMethod().equals("home only")){
				// ポート番号の取得
				getPortNumber();
			}else{
				requestPasswordChange(mComAccount.getId(), mComAccount.getSmartPhonePassword(), mUserInputPassword);
			}
		}
	}

	/************************************************
	 * デバイスリソースの開放リクエストの完了受信
	 ************************************************/
	@Override
	public void onReceiveResponse(HttpComServerEraseDevice obj) {
		// The erase result is only logged: a switch-off always reports OK once this reply arrives.
		if(obj.isComplete() == false){
			Log.e("/common/erase_device", "/common/erase_device ret=" + obj.getRet());
		}
		observerNotify(AccountControlResult.ACCOUNT_CONTROL_RESULT_OK);
	}

	/************************************************
	 * 使用アカウントの取得
	 ************************************************/
	private void getAccount(){
		mState = SequenceState.SEQUENCE_GET_ACCOUNT;
		mHttpComServerAddAcount.request();
	}

	/************************************************
	 * 使用アカウント取得処理の完了確認
	 ************************************************/
	@Override
	public void onReceiveResponse(HttpComServerAddAcount obj) {
		if(obj.isComplete() == false){
			observerNotify(AccountControlResult.ACCOUNT_CONTROL_RESULT_NG);
			return;
		}
		// The new account's id, password and smartphone password replace whatever was copied
		// earlier. The smartphone password is then changed to the user's choice.
		mComAccount.setId(obj.getId());
		mComAccount.setPw(obj.getApw());
		mComAccount.setSmartPhonePassword(obj.getSpw());
        requestPasswordChange(obj.getId(), obj.getSpw(), mUserInputPassword);
	}

	/************************************************
	 * スマートフォンパスワードの変更リクエスト
	 ************************************************/
	protected void requestPasswordChange(String id, String currentSPW, String newSPW){
        mHttpComServerChangeSpw.request(id, currentSPW, newSPW);
	}

	/************************************************
	 * スマートフォンパスワード変更処理の完了を受信
	 ************************************************/
	@Override
	public void onReceiveResponse(HttpComServerChangeSpw obj, String newSmartPhonePassword) {
		if(obj.isComplete()){
			// After a successful change, the user's password becomes the stored smartphone
			// password that observerNotify reports.
			mComAccount.setSmartPhonePassword(mUserInputPassword);
			// Same branch as after SPW conversion: a "home only" target still needs a port and
			// account registration before it can be switched to polling.
			if(mTarget.getMethod().equals("home only")){
				// ポート番号の取得
				getPortNumber();
			}else{
				observerNotify(AccountControlResult.ACCOUNT_CONTROL_RESULT_OK);
			}
		}else{
			observerNotify(AccountControlResult.ACCOUNT_CONTROL_RESULT_NG);
		}
	}

	/**************************************************
	 * ポート番号の取得
	 **************************************************/
	private void getPortNumber(){
		mState = SequenceState.SEQUENCE_GET_PORTNUMBER;
		mHttpComServerPortAssign.request(mComAccount.getId(), mComAccount.getSmartPhonePassword());
	}

	/**************************************************
	 * ポート番号取得完了の受信
	 **************************************************/
	@Override
	public void onReceiveResponse(HttpComServerPortAssign obj) {
		if(obj.isComplete() == false){
			observerNotify(AccountControlResult.ACCOUNT_CONTROL_RESULT_NG);
			return;
		}
		// The assigned port is stored in the shared account so that the registration below and the
		// later copy into the target use it.
		mComAccount.setPort(obj.getPort());
		setPeldarelAccount();
	}

	/**************************************************
	 * ダイキンクラウドへの認証情報の登録
	 **************************************************/
	private void setPeldarelAccount(){
		mState = SequenceState.SEQUENCE_SET_ACCOUNT;
		// The account is read again from the data manager rather than from mComAccount.
		ComAccount comAccount = mDataManager.getComAccount();
		mHttpComAccount.requestSet(comAccount);
	}

	/**************************************************
	 * ダイキンクラウドへの認証情報の設定結果を受信
	 **************************************************/
	@Override
	public void onReceiveResponse(ComAccount obj) {
		if(obj.isComplete() == false){
			observerNotify(AccountControlResult.ACCOUNT_CONTROL_RESULT_NG);
		}else{
			// The target takes the registered id, pw and port, then the method is set to
			// "polling". That reply ends the switch-on with OK.
			mTarget.setId(mComAccount.getId());
			mTarget.setPw(mComAccount.getPw());
			mTarget.setPort(mComAccount.getPort());
			setRemoteMethod(mIsExternalModeOn);
		}
	}

}
