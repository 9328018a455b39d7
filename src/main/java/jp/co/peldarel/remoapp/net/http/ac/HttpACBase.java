/*
 * Common parent for the air-conditioner requests; it adds nothing to HttpComBase beyond passing
 * the constructor arguments through.
 */
package jp.co.peldarel.remoapp.net.http.ac;

import android.content.res.Resources;

import jp.co.peldarel.remoapp.ActivityDelegate;
import jp.co.peldarel.remoapp.control.RemoAppDataManager;
import jp.co.peldarel.remoapp.net.http.HttpComBase;

/**
 * エアコン向けHTTP通信の基底クラス.<BR>
 */
public abstract class HttpACBase extends HttpComBase {
    /**
     * コンストラクタ.
     * 
     */
    public HttpACBase(Resources resource, RemoAppDataManager remoAppDataManager,
            ActivityDelegate delegate) {
        super(resource, remoAppDataManager, delegate);
    }
}
