/*
 * Abstract base for network helpers that holds the activity resources, the data manager, the
 * delegate and four optional listener slots. Subclasses supply getTag. Each register method
 * replaces the single listener of its kind, and unregisterOnReceiveResponse clears all four.
 */
package jp.co.peldarel.remoapp.net;

import android.content.res.Resources;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;

/**
 * TAG is set by calling getTag while the base class is still being constructed, before subclass
 * fields are initialised, so an override must not depend on subclass instance state.
 */
public abstract class RemoAppNetBase
{
    /**
     * ActivityのContextResources
     */
    protected Resources mResources;

    /**
     * データマネージャ
     */
    protected RemoAppDataManager mDataManager;

    /**
     * ActivityDelegate
     */
    protected ActivityDelegate mActivityDelegate;

    /**
     * ログ出力用TAG
     */
    protected final String TAG = getTag();

    /**
     * UDP取得終了リスナー
     */
    protected OnDeviceListUpdateListener mOnUdpReceive = null;
    /**
     * COM関連のHTTP取得リスナー
     */
    protected OnHttpComReceiveResponse mOnHttpComReceive = null;
    /**
     * A/C関連のHTTP取得リスナー
     */
    protected OnHttpACReceiveResponse mOnHttpACReceive = null;
    /**
     * グラフ関連のHTTP取得リスナー
     */
    protected OnHttpGraphReceiveResponse mOnHttpGraphReceive = null;

    /**
     * プログレス開始時間
     */
    protected long mProgressStartTime;

    /**
     * コンストラクタ
     * @param resources ActivityのResources
     * @param dataManager データマネージャ
     * @param activityDelegate ActivityDelegate
     */
    public RemoAppNetBase(Resources resources,RemoAppDataManager dataManager,ActivityDelegate activityDelegate)
    {
        mResources = resources;
        mDataManager = dataManager;
        mActivityDelegate = activityDelegate;
    }

    /**
     * TAG文字列を取得する
     * @return TAG文字列
     */
    protected abstract String getTag();

    /**
     * UDP取得終了リスナーの登録
     * @param response UDP取得終了リスナー
     */
    public void registerOnUdpReceiveResponse(OnDeviceListUpdateListener response)
    {
        // Only one listener per kind is kept; passing null unregisters just this kind. The field
        // starts null, so users must check it before calling.
        mOnUdpReceive = response;
    }
    /**
     * COM関連のHTTP取得リスナーの登録
     * @param response COM関連のHTTP取得リスナー
     */
    public void registerOnHttpComReceiveResponse(OnHttpComReceiveResponse response)
    {
        mOnHttpComReceive = response;
    }
    /**
     * A/C関連のHTTP取得リスナーの登録
     * @param response A/C関連のHTTP取得リスナー
     */
    public void registerOnHttpACReceiveResponse(OnHttpACReceiveResponse response)
    {
        mOnHttpACReceive = response;
    }

    /**
     * A/Cグラフ関連のHTTP取得リスナーの登録
     * @param response グラフ関連のHTTP取得リスナー
     */
    public void registerOnHttpGraphReceiveResponse(OnHttpGraphReceiveResponse response)
    {
        mOnHttpGraphReceive = response;
    }

    // /////////////////////////////////////////////////////////////////////////
    // TCP/UDP/HTTP共通
    // /////////////////////////////////////////////////////////////////////////
    /**
     * 登録されている受信リスナーの登録解除
     */
    public void unregisterOnReceiveResponse()
    {
        // Clears every listener kind at once; callbacks guarded by null checks are then skipped.
        mOnUdpReceive = null;
        mOnHttpComReceive = null;
        mOnHttpACReceive = null;
        mOnHttpGraphReceive = null;
    }
}
