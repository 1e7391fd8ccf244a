// Stand-in for xUtils 2's RequestCallBack: what HttpUtils.send reports to.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** Called on the calling thread before the request goes out. */
    public void onStart() {
    }

    /** Called on the main thread with the body of a 2xx response. */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** Called on the main thread on a non-2xx status or an I/O error. */
    public abstract void onFailure(HttpException error, String msg);
}
