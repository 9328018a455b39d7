/*
 * Holds the app's shared state for one session: the sorted list of registered equipment, the
 * currently operated unit, air-conditioner model, status, sensor, timer, price and program
 * records, lock-screen and download settings, and the connection mode. Screens read and write this
 * state through plain getters and setters, so whichever screen sets a value last wins. Two XML
 * loaders fill static lookup tables: one maps an eepid to a function-limit value, and the other
 * maps layout resource ids to push and pop animation names, which getAnimation later reads back.
 * HTTP helpers for Wi-Fi and network setup are created lazily and receive this object.
 */
package jp.co.peldarel.remoapp.control;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import cn.co.peldarel.remoapp.R;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.data.ACElectUnitPrice;
import jp.co.peldarel.remoapp.control.data.ACModelInfo;
import jp.co.peldarel.remoapp.control.data.ACOperationStatus;
import jp.co.peldarel.remoapp.control.data.ACProgramInfo;
import jp.co.peldarel.remoapp.control.data.ACSensorInfo;
import jp.co.peldarel.remoapp.control.data.ACTargetElectUnitPrice;
import jp.co.peldarel.remoapp.control.data.ACTimerInfo;
import jp.co.peldarel.remoapp.control.data.ComAccount;
import jp.co.peldarel.remoapp.control.data.ComLpwConfig;
import jp.co.peldarel.remoapp.control.data.ControlInstBasicInfo;
import jp.co.peldarel.remoapp.net.http.HttpComAccountControl;
import jp.co.peldarel.remoapp.net.http.HttpComNetworkSetting;
import jp.co.peldarel.remoapp.net.http.HttpComWifiSetting;
import jp.co.peldarel.remoapp.util.Log;
import jp.co.peldarel.remoapp.widget.Icon;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RemoAppDataManager {

	public static enum ConnectMethod {
		CONNECT_METHOD_LAN,
		CONNECT_METHOD_POLLING
	}

	/**
	 * Static, so every instance of this class shares one eepid-to-limit table; each Hashtable call
	 * is synchronized, but a reload running while another thread reads can expose a half-filled
	 * table.
	 */
	private static Hashtable<String, String> mLimitHashtable = new Hashtable<String, String>();

	/**
	 * Keyed by the decimal string of a layout resource id rather than the layout name, so that
	 * getAnimation can look entries up from the int id it receives.
	 */
	private static Hashtable<String, String> mPushAnimationHashtable = new Hashtable<String, String>();
	private static Hashtable<String, String> mPopAnimationHashtable = new Hashtable<String, String>();

	/**
	 * 機器一覧画面用のfootprintイベントの実行有無 true:実行する
	 */
	private boolean mEquipmentListViewFootprint = true;

	private DisplayMetrics mMetrics;

	/**
	 * Orders equipment by name with String.compareTo, so the order is case-sensitive and lexical
	 * rather than locale aware.
	 */
	private class EquipmentNameComparator implements Comparator<ControlInstBasicInfo> {
		@Override
		public int compare(ControlInstBasicInfo lhs, ControlInstBasicInfo rhs) {
	        // Null entries sort after all non-null ones: compare(null, x) gives 1, so in the list
	        // [null, "B", "A"] the result is ["A", "B", null].
	        return (lhs == null && rhs == null) ? 0 : (lhs == null) ? 1 : (rhs == null) ? -1 : lhs.getName().compareTo(rhs.getName());
		}
	}

	/**
	 * Called synchronously from setBasicInfoArray on the caller's thread, and handed the manager's
	 * own list rather than a copy.
	 */
	public interface OnBasicInfoArrayUpdateListener {
		void onBasicInfoArrayUpdate(ArrayList<ControlInstBasicInfo> basicInfoArray);
	}

	public void setFromEquipmentList(boolean isFromEquipmentList) {
		this.mIsFromEquipmentList = isFromEquipmentList;
	}

	public boolean isFromEquipmentList() {
		return mIsFromEquipmentList;
	}

	public void setDisplayMetrics(DisplayMetrics metrics){
		mMetrics = metrics;
	}

	public DisplayMetrics getDisplayMetrics() {
		return mMetrics;
	}

	/**
	 * Requires setDisplayMetrics to have been called first, because mMetrics starts out null. For
	 * example, with a density of 2.0, 30 px gives 15 dip.
	 */
	public float pxToDip(float px) {
		return px / mMetrics.density;
	}

	private boolean mGotoLoginScreen = true;
	private boolean mIsFromEquipmentList = true;
	protected OnBasicInfoArrayUpdateListener mOnBasicInfoArrayUpdateListener;
	/**
	 * Replaced, never merged, by setBasicInfoArray, and emptied in place by reset.
	 */
	private ArrayList<ControlInstBasicInfo> mArrayBasicInfo = new ArrayList<ControlInstBasicInfo>();
	private ControlInstBasicInfo mOperatingBasicInfo;
	private ACModelInfo mAcModelInfo = new ACModelInfo();
	protected ACOperationStatus mAcOperationStatus = new ACOperationStatus();
	protected ACSensorInfo mAcSensorInfo = new ACSensorInfo();
	private ACTimerInfo mAcTimerInfo = new ACTimerInfo();
	protected ACElectUnitPrice mACElectUnitPriceInfo = new ACElectUnitPrice();
	protected ACTargetElectUnitPrice mACTargetElectUnitPriceInfo = new ACTargetElectUnitPrice();
	protected ACProgramInfo mACProgramInfo = new ACProgramInfo();
	protected ComAccount mComAccount = new ComAccount();
	protected ComLpwConfig mComLpwConfig = new ComLpwConfig();
	/**
	 * Both editing indices start at 0 and are never range-checked here; the screen that reads them
	 * must make sure they are still valid for the current timer or program list.
	 */
	private int mEditingAcTimerInfoIndex;
	private int mEditingAcProgramInfoIndex;
	private boolean mIsAcTimerAdd;
	private Icon mSelectedIcon;
	private String mDeviceLockCode = "";

	/** 認証後に遷移する画面ID */
	private int mCertificationAfterViewId;

	protected HttpComWifiSetting mHttpComWifiSetting;
	protected HttpComNetworkSetting mHttpComNetworkSetting;
	/** ロック解除画面の戻るボタンのラベル*/
	private int mStrLeftUpRes = R.string.common_button_back;
	/** ロック解除画面の戻れる画面*/
	private int mRollback = R.layout.activity_equipmentlist;
	/** ロック解除画面のタイトル（ロック設定、ロック解除）*/
	private int mRockTitle = R.string.deviceLockCode_set_title;

	/** ドアロックを解除後（ロック未設定）に遷移する画面ID */
	private int mOutsidePassRollbackLayout = 0;

	/** ダウンロード対象の機器種別 */
	private String mDownloadDeviceType;
	/** ダウンロード更新するファームバージョンNO */
	private String mDownloadFWVersion;
	/** ダウンロードしたソフトの格納フォルダのパス */
	private String mDownloadPath;
	/** サバーファーム最新版本情報 */
	protected String mServerLatestSoftwareVersion;
	/** ユーザ選択したアカウント制御連携の対象IDコピー情報 */
	private HttpComAccountControl.AccountControlIdCopy mAccountControlIdCopy;


	/**
	 * Selects which of the two animation tables getAnimation reads; the names match the "mode"
	 * attribute values that LoadFunctionAnimationXMLParser accepts.
	 */
	public static enum AnimationPushPopMode {
		push,
		pop
	}

	/** 端末と機器の接続モード（LAN系/Polling系）*/
	private ConnectMethod mConnectMethod = ConnectMethod.CONNECT_METHOD_LAN;

	public RemoAppDataManager() {
	}

	public void setOnBasicInfoArrayUpdateListener(OnBasicInfoArrayUpdateListener listener) {
		mOnBasicInfoArrayUpdateListener = listener;
	}

	/**
	 * Returns the live internal list, so any change a caller makes is seen by every other reader
	 * and bypasses the sort and the listener.
	 */
	public ArrayList<ControlInstBasicInfo> getBasicInfoArray() {
		return mArrayBasicInfo;
	}

	public void setBasicInfoArray(ArrayList<ControlInstBasicInfo> basicInfoList) {
		// Copies the incoming list, so later changes to the caller's list do not reach the
		// manager; the element objects themselves are still shared.
		mArrayBasicInfo = new ArrayList<ControlInstBasicInfo>(basicInfoList);
		// The sort runs before the listener fires, so the listener always sees name order.
		Collections.sort(mArrayBasicInfo, new EquipmentNameComparator());

		if (mOnBasicInfoArrayUpdateListener != null) {
			mOnBasicInfoArrayUpdateListener.onBasicInfoArrayUpdate(mArrayBasicInfo);
		}
	}

	public ControlInstBasicInfo getOperatingBasicInfo () {
		return mOperatingBasicInfo;
	}

	public void setOperatingBasicInfo(ControlInstBasicInfo basicInfo) {
		mOperatingBasicInfo = basicInfo;
	}

	public ACModelInfo getACModelInfo() {
		return mAcModelInfo;
	}

	public void setACModelInfo(ACModelInfo info) {
		mAcModelInfo = info;
	}

	public ACOperationStatus getACOperationStatus () {
		return mAcOperationStatus;
	}

	public void setACOperationStatus(ACOperationStatus status) {
		mAcOperationStatus = status;
	}

	public ACSensorInfo getACSensorInfo () {
		return mAcSensorInfo;
	}

	public void setACSensorInfo(ACSensorInfo info) {
		mAcSensorInfo = info;
	}

	public ACTimerInfo getACTimerInfo() {
		return mAcTimerInfo;
	}

	public void setACTimerInfo(ACTimerInfo info) {
		mAcTimerInfo = info;
	}

	public void setEditingACTimerInfoIndex(int index){

		mEditingAcTimerInfoIndex = index;
	}

	public int getsetEditingACTimerInfoIndex () {
		return mEditingAcTimerInfoIndex;
	}

	public void setAcTimerAdd(boolean status){

		mIsAcTimerAdd = status;
	}

	public boolean isAcTimerAdd () {
		return mIsAcTimerAdd;
	}

	public ACElectUnitPrice getACElectUnitPrice () {
		return mACElectUnitPriceInfo;
	}

	public void setACElectUnitPrice(ACElectUnitPrice info) {
		mACElectUnitPriceInfo = info;
	}

	public ACTargetElectUnitPrice getACTargetElectUnitPrice () {
		return mACTargetElectUnitPriceInfo;
	}

	public void setACTargetElectUnitPrice(ACTargetElectUnitPrice info) {
		mACTargetElectUnitPriceInfo = info;
	}

	public ACProgramInfo getACProgramInfo () {
		return mACProgramInfo;
	}

	public void setACProgramInfo(ACProgramInfo info) {
		mACProgramInfo = info;
	}

	public void setSelectedIcon(Icon icon) {
		mSelectedIcon = icon;
	}

	public Icon getSelectedIcon () {
		return mSelectedIcon;
	}

	public HttpComWifiSetting getHttpComWifiSetting (Resources resources ,ActivityDelegate activityDelegate) {
		// Created only once: the resources and delegate passed on later calls are ignored, and the
		// instance stays bound to the ones from the first call.
		if(mHttpComWifiSetting == null){
			mHttpComWifiSetting = new HttpComWifiSetting(resources, this, activityDelegate);
		}

		return mHttpComWifiSetting;
	}

	public HttpComNetworkSetting getHttpComNetworkSetting (Resources resources ,ActivityDelegate activityDelegate) {
		// Same lazy rule as the Wi-Fi helper: only the arguments from the first call are kept.
		if(mHttpComNetworkSetting == null){
			mHttpComNetworkSetting = new HttpComNetworkSetting(resources, this, activityDelegate);
		}

		return mHttpComNetworkSetting;
	}

	public void setEditingAcProgramInfoIndex(int index){

		mEditingAcProgramInfoIndex = index;
	}

	public int getEditingAcProgramInfoIndex () {
		return mEditingAcProgramInfoIndex;
	}

	public ComAccount getComAccount(){
		return mComAccount;
	}

	public void setComAccount(ComAccount obj){
		mComAccount = obj;
	}

	public boolean getEquipmentListViewFootprint(){
		return mEquipmentListViewFootprint;
	}

	public void setEquipmentListViewFootprint(boolean b){
		mEquipmentListViewFootprint = b;
	}

	public ConnectMethod getConnectMethod() {
		return mConnectMethod;
	}

	public void setConnectMethod(ConnectMethod m) {
		mConnectMethod = m;
	}


	/**
	 * No setter exists; callers get the instance created at construction and change it in place.
	 */
	public ComLpwConfig getComLpwConfig(){
		return mComLpwConfig;
	}

	public String getDeviceLockCode() {
		return mDeviceLockCode;
	}

	public void setDeviceLockCode(String value) {
		mDeviceLockCode = value;
	}

	public int getCertificationAfterViewId() {
		return mCertificationAfterViewId;
	}

	public void setCertificationAfterViewId(int value) {
		mCertificationAfterViewId = value;
	}

	public boolean getGotoLoginScreen(){
		return mGotoLoginScreen;
	}

	public void setGotoLoginScreen(boolean value){
		mGotoLoginScreen = value;
	}

	/**
	 * ダウンロード対象の機器種別を取得
	 * @return ダウンロード対象の機器種別
	 */
	public String getDownloadDeviceType(){
		return mDownloadDeviceType;
	}

	/**
	 * ダウンロード対象の機器種別を格納
	 * @param downloadDeviceType ダウンロード対象の機器種別
	 */
	public void setDownloadDeviceType(String downloadDeviceType){
		this.mDownloadDeviceType = downloadDeviceType;
	}
	/**
	 *  サーバーからダウンロードのファームバージョンNO
	 * @return ダウンロード更新するファームバージョンNO
	 */
	public String getDownloadFWVersion() {
		return mDownloadFWVersion;
	}

	/**
	 *  ダウンロードあるファームバージョンNOを格納
	 * @param downloadFWVersion ダウンロードあるファームバージョンNO
	 */
	public void setDownloadFWVersion(String downloadFWVersion) {
		this.mDownloadFWVersion = downloadFWVersion;
	}

	/**
	 * ダウンロード先対象フォルダのパスを取得
	 * @return ダウンロード先対象フォルダのパス
	 */
	public String getDownloadFolder(){
		return mDownloadPath;
	}
	/**
	 * ダウンロード先対象フォルダのパスを格納
	 * @param path ダウンロード先対象フォルダのパス
	 */
	public void setDownloadFolder(String path){
		this.mDownloadPath = path;
	}


	/**
	 * サーバ最新版本を取得
	 * @return サーバ最新版本
	 */
	public String getServerLatestSoftwareVersion(){
		return mServerLatestSoftwareVersion;
	}


	/**
	 * サーバ最新版本を格納
	 * @param value サーバ最新版本
	 */
	public void setServerLatestSoftwareVersion(String value){
		mServerLatestSoftwareVersion = value;
	}

	/**
	 * ユーザ選択したアカウント制御連携の対象IDコピー情報を取得
	 * @return ユーザ選択したアカウント制御連携の対象IDコピー情報
	 */
	public HttpComAccountControl.AccountControlIdCopy getAccountControlIdCopy(){
		return mAccountControlIdCopy;
	}
	/**
	 * ユーザ選択したアカウント制御連携の対象IDコピー情報格納
	 * @param value ユーザ選択したアカウント制御連携の対象IDコピー情報
	 */
	public void setAccountControlIdCopy(HttpComAccountControl.AccountControlIdCopy value){
		this.mAccountControlIdCopy = value;
	}



	/**
	 * eepidに対応する機能制限値の取得
	 * @param keyeepid eepid
	 * @return 機能制限値（未登録の場合はnull）
	 */
	public String getmLimitHashtable(String keyeepid) {
		// Returns null until LoadFunctionLimitXMLParser has stored this eepid, and also after a
		// reload that did not include it.
		return mLimitHashtable.get(keyeepid);
	}


	/**
	 * 3種類UI変更
	 * @param strLeftUpRes 戻れるボタンのラベル
	 * @param rollback 　戻れる画面 Layout
	 * @param lockText ロック画面の設置タイトル
	 */
	public void setLockActivitySettings(int strLeftUpRes, int rollback, int lockText) {
		// These three values persist until the next call, so a screen that wants the defaults
		// (back label, equipment list, set-lock title) must pass them again explicitly.
		this.mStrLeftUpRes = strLeftUpRes;
		this.mRollback = rollback;
		this.mRockTitle = lockText;
	}

	/**
	 * 戻れるボタンのラベル
	 * @return 戻れるボタンのラベル
	 */
	public int getStrLeftUpRes() {
		return mStrLeftUpRes;
	}
	/**
	 * 戻れる画面 Layout
	 * @return 　戻れる画面 Layout
	 */
	public int getErrorRollback() {
		return mRollback;
	}

	/**
	 * 画面タイトル
	 * @return 画面タイトル
	 */
	public int getmLockTitle() {
		return mRockTitle;
	}

	/**
	 * ドアロックを解除後（ロック未設定）に遷移する画面ID
	 *
	 * @param layout LayoutID
	 */
	public void setOutsidePassRollbackLayout(int layout){
		mOutsidePassRollbackLayout = layout;
	}

	/**
	 * ドアロックを解除後（ロック未設定）に遷移する画面ID<br>
	 * setOutsidePassRollbackLayoutでセットされてない場合は　0
	 * @return　ドアロックを解除後（ロック未設定）に遷移する画面ID
	 */
	public int getOutsidePassRollbackLayout(){
		return mOutsidePassRollbackLayout;
	}




	/**
	 * アニメーションを取得する
	 *
	 * key 　画面IDが記述している
	 * @return モードにより　アニメーションの名前を取得出来る
	 */
	public String getAnimation(int keyLayoutId, AnimationPushPopMode mode) {

		// The empty default is replaced by the Hashtable lookup on both branches, so an id that
		// was never loaded yields null rather than "".
		String animation = "";
		switch (mode) {
		case push:
			// The key is the decimal string of the resource id, matching how
			// LoadFunctionAnimationXMLParser stores it from the R.layout field values.
			animation = mPushAnimationHashtable.get(String.valueOf(keyLayoutId));
			break;
		case pop:
			animation = mPopAnimationHashtable.get(String.valueOf(keyLayoutId));
			break;

		default:
			break;
		}

		return animation;
	}


	/**
	 * 機能制限xmlファイルの解析
	 *
	 * @param is
	 *            解析したxmlファイル
	 */
	public void LoadFunctionLimitXMLParser(InputStream is) {
		// 以前の解析したデータを削除
		mLimitHashtable.clear();


		// Any exception logs its message and ends the parse early; the table was already cleared,
		// so only the entries stored before the failure remain.
		try {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();

			dbf.setIgnoringElementContentWhitespace(true);
			dbf.setIgnoringComments(true);
			dbf.setValidating(true);

			Document doc = db.parse(is);

			// ルートタグの取得
			NodeList nodes = doc.getChildNodes();

			// Walks three levels: the document's children (the root element), each root child as a
			// protocol element that may carry a "limit" attribute, and that element's child
			// elements, whose text is an eepid.
			for (int cnt = 0; cnt < nodes.getLength(); cnt++) {
				// ルートタグのコンテンツを取得
				Node rootNodes = nodes.item(cnt);
				NodeList allLimitProtocolNodeList = rootNodes.getChildNodes();
				// Reset to "" for each root-level node, so a value never carries from one root to
				// the next.
				String limit = "";
				for (int cnt2 = 0; cnt2 < allLimitProtocolNodeList.getLength(); cnt2++) {
					Node limitProtocolNode = allLimitProtocolNodeList.item(cnt2);

					Node limitNode = limitProtocolNode.getAttributes() == null ? null
							: limitProtocolNode.getAttributes().getNamedItem("limit");


					// Not reset between protocol elements, so an element without a "limit"
					// attribute reuses the value of the last one before it; non-element nodes such
					// as text have null attributes and leave it unchanged.
					if (limitNode != null) {
						limit = limitNode.getNodeValue();
					}

					// eepidタグをコンテンツ中から取り出す
					NodeList eepidNodeList = limitProtocolNode.getChildNodes();

					for (int cnt3 = 0; cnt3 < eepidNodeList.getLength(); cnt3++) {
						Node eepidNode = eepidNodeList.item(cnt3);
						// Only element children count, and only the value of their first child
						// node is used. For example, an eepid element holding the text X under
						// limit="L" stores X → L.
						if (eepidNode.getNodeType() == Node.ELEMENT_NODE) {
							String eepid = eepidNode.getFirstChild() == null ? null : eepidNode.getFirstChild().getNodeValue();
							if (eepid != null) {
								// A repeated eepid overwrites its earlier entry, so the last
								// occurrence in the document wins.
								mLimitHashtable.put(eepid, limit);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), e.getMessage());
		}
	}

	/**
	 * アニメーションxmlの解析
	 *
	 * @param is
	 *            解析したxmlファイル
	 */
	public void LoadFunctionAnimationXMLParser(InputStream is) {
		// 以前の解析したデータを削除
		mPushAnimationHashtable.clear();
		mPopAnimationHashtable.clear();

		// レイアウト名からレイアウトIDへの対応表を作成
		Hashtable<String, String> layoutIdTable = new Hashtable<String, String>();
		Class<R.layout> layout = R.layout.class;
		// Uses reflection over the generated R.layout class to turn layout names found in the XML
		// into the numeric resource ids used as keys.
		Field layoutFields[] = layout.getFields();

		for (Field f : layoutFields) {
			try {
				// Each public int field maps its name to its value as a string. For example, the
				// field activity_equipmentlist maps to the decimal string of
				// R.layout.activity_equipmentlist. Fields that cannot be read as int are skipped
				// silently.
				layoutIdTable.put(f.getName(), String.valueOf(f.getInt(null)));
			} catch (Exception e) {
			}
		}


		try {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();

			dbf.setIgnoringElementContentWhitespace(true);
			dbf.setIgnoringComments(true);
			dbf.setValidating(true);

			Document doc = db.parse(is);

			// ルートタグの取得
			NodeList nodes = doc.getChildNodes();


			for (int cnt = 0; cnt < nodes.getLength(); cnt++) {
				// ルートタグのコンテンツを取得
				Node rootNodes = nodes.item(cnt);
				NodeList allAnimationProtocolNodeList = rootNodes.getChildNodes();
				// Like limit in the other parser, the mode carries over to following protocol
				// elements that have no "mode" attribute, and it resets for each root-level node.
				String mode = "";

				for (int cnt2 = 0; cnt2 < allAnimationProtocolNodeList.getLength(); cnt2++) {
					// 一つのモード指定タグの取得
					Node limitProtocolNode = allAnimationProtocolNodeList.item(cnt2);

					Node modeNode = limitProtocolNode.getAttributes() == null ? null
							: limitProtocolNode.getAttributes().getNamedItem("mode");


					if (modeNode != null) {
						mode = modeNode.getNodeValue();
					}

					// Animaとidタグの取得
					NodeList idAndAnimaNodeList = limitProtocolNode.getChildNodes();


					for (int cnt3 = 0; cnt3 < idAndAnimaNodeList.getLength(); cnt3++) {
						Node idAndAnimaNode = idAndAnimaNodeList.item(cnt3);
						NodeList idNodeList = idAndAnimaNode.getChildNodes();

						// Both default to "" for each entry, so an entry without an id element is
						// skipped below, and an entry without an anima element stores "".
						String id = "";
						String anima = "";
						for (int cnt4 = 0; cnt4 < idNodeList.getLength(); cnt4++) {
							Node idNode = idNodeList.item(cnt4);
							if (idNode.getNodeType() == Node.ELEMENT_NODE) {
								if (idNode.getNodeName().equals("id")) {
									// An id or anima element with no child node throws here, and
									// the outer catch then stops the whole parse.
									id = idNode.getFirstChild().getNodeValue();
								} else if (idNode.getNodeName().equals("anima")) {
									anima = idNode.getFirstChild().getNodeValue();
								}
							}
						}


						// Only names that match an R.layout field are stored, and only for the
						// modes "push" and "pop"; any other mode value is ignored.
						if (layoutIdTable.containsKey(id)) {
							if (mode.equals("push")) {
								mPushAnimationHashtable.put(layoutIdTable.get(id), anima);
							} else if (mode.equals("pop")) {
								mPopAnimationHashtable.put(layoutIdTable.get(id), anima);
							}
						}
					}

				}
			}
		} catch (Exception e) {
			Log.e(this.getClass().getName(), e.getMessage());
		}
	}

	public void reset() {
		// Empties the list in place without notifying the listener, and the listener's earlier
		// reference is the same list, so it sees the list empty.
		mArrayBasicInfo.clear();
	}
}
