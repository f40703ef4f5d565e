/*
 * Runs an Alipay payment in two stages. alipay() asks GetAlipayBiz for a signed order string, and
 * a good reply stores it in payInfo and calls getAlipay(). getAlipay() runs the SDK's blocking pay
 * on a new thread. The result comes back as a message to mHandler, which shows a toast and calls
 * the payListener.
 */
package com.go1233.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.go1233.bean.resp.GetAlipayBeanResp;
import com.go1233.common.ToastUser;
import com.go1233.lib.help.Helper;
import com.go1233.mall.http.GetAlipayBiz;

public class PayCommon {
    private String payInfo;
    /**
     * Message what value that marks pay results for handleMessage.
     */
    private static final int SDK_PAY_FLAG = 1;
    private payListener mPayListener;

    public void setPayListener(payListener payListener) {
        this.mPayListener = payListener;
    }

    /**
     * mHandler is created along with this object and binds to the calling thread's Looper, so
     * construct PayCommon on a thread that has one, such as the main thread.
     */
    public PayCommon(Activity aty, payListener mPayListener) {
        mContext = aty;
        this.mPayListener = mPayListener;
    }

    public void alipay(String shopName, double price, final String orderNum) {
        // The request helper is built once and reused; price goes out as double text, so 10
        // becomes "10.0".
        if (Helper.isNull(getAlipayBiz))
            getAlipayBiz = new GetAlipayBiz(mContext, getAlipayListener);
        getAlipayBiz.requestOrder(orderNum, price + "", shopName);
    }

    private Activity mContext;


    private GetAlipayBiz getAlipayBiz;
    private GetAlipayBiz.GetAlipayListener getAlipayListener = new GetAlipayBiz.GetAlipayListener() {
        @Override
        public void onResponeOk(GetAlipayBeanResp getAlipayBeanResp) {
            // Status 1 starts payment, status 0 toasts the server message, and any other status
            // does nothing.
            switch (getAlipayBeanResp.status) {
                case 0:

                    ToastUser.showToast(getAlipayBeanResp.error_msg);

                    break;
                case 1:
                    // Set before the pay thread starts, so Thread.start makes this value visible
                    // to the worker.
                    payInfo = getAlipayBeanResp.sign_result;
                    getAlipay();


                    break;
            }
        }

        @Override
        public void onResponeFail(String errorMsg, int httpErrorCode) {
            ToastUser.showToast(errorMsg);
        }
    };

    private void getAlipay() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mContext);
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Sending through mHandler moves the toast and listener calls off this worker
                // thread.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * 获取签名机制
     */
    public String getSignType() {
        return "sign_type=" + "\"RSA\"";
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // A "8000" status shows a toast but calls no listener method; any other
                    // non-"9000" status calls payFail without a toast.
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUser.showToast("支付成功");
                        if (mPayListener != null) {
                            mPayListener.paySucc();
                        }
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUser.showToast("支付结果确认中");

                        } else {
                            if (mPayListener != null) {
                                mPayListener.payFail();
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    public interface payListener {
        void paySucc();

        void payFail();
    }
}
