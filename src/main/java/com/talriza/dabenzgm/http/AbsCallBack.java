/*
 * Base Retrofit callback that turns each finished call into exactly one callBack invocation
 * carrying an int result code. Before that, it shows a short toast for server-side or network
 * errors. A response with a body reports the body's own code, and one without a body reports the
 * HTTP status. Failures report FAILURE or CANCEL with a null response, so subclasses only
 * implement callBack and must null-check the response.
 */
package com.talriza.dabenzgm.http;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.talriza.dabenzgm.http.response.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AbsCallBack<T extends BaseResponse> implements Callback<T> {
    private Activity context;
    public AbsCallBack(Activity context) {
        this.context = context;
    }

    public AbsCallBack() {
        this(null);
    }

    /**
     * A body code other than SUCCESS still reaches callBack after its msg is toasted. When
     * Retrofit gives no body, as it does for non-2xx statuses, the HTTP status and reason are used
     * instead, so a 404 passes 404.
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        int resultCode;
        BaseResponse body = response.body();
        if (body != null) {
            resultCode = body.getCode();
            if (resultCode != RequestUtil.SUCCESS){
                String msg = body.getMsg();
                if (!TextUtils.isEmpty(msg)){
                    ToastUtils.showShort(msg);
                }
            }
        } else {
            resultCode = response.code();
            String msg = response.message();
            if (!TextUtils.isEmpty(msg)){
                ToastUtils.showShort(msg);
            }
        }
        callBack(call,response,resultCode);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        t.printStackTrace();
        int resultCode;
        // The connectivity check runs before the cancel check, so a call cancelled while offline
        // reports FAILURE with the toast, not CANCEL.
        if (!NetworkUtils.isAvailableByPing()){
            resultCode = RequestUtil.FAILURE;
            ToastUtils.showShort("网络异常，请检查是否联网");
        } else if (call.isCanceled()){
            resultCode = RequestUtil.CANCEL;
        } else {
            resultCode = RequestUtil.FAILURE;
        }
        callBack(call,null,resultCode);
    }

    /**
     * 在onFailure中，在请求执行中断或者失败时，response为null
     */
    public abstract void callBack(Call<T> call, Response<T> response, int resultCode);

}
