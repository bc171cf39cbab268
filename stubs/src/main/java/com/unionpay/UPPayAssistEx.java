package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * Stand-in for the UnionPay payment plug-in (a billing service these machines lack): startPay
 * answers the activity's onActivityResult(REQUEST_CODE, RESULT_OK, {"pay_result": ...}) on the main
 * thread, as the plug-in's own screen does when it closes. The answer is "cancel" (unpaid) unless a
 * test's own call to setPayResult chose another one for the next payment.
 */
public class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int REQUEST_CODE = 10;
    private static String nextPayResult = "cancel";
    private static String lastTn;

    /* 仅供测试：下一次支付的结果 "success"、"fail" 或 "cancel"，用过一次后回到 "cancel" */
    public static void setPayResult(String payResult) {
        nextPayResult = payResult;
    }

    /* 最近一次 startPay 收到的交易流水号 */
    public static String getLastTn() {
        return lastTn;
    }

    public static int startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
        lastTn = tn;
        final Intent data = new Intent().putExtra("pay_result", nextPayResult);
        nextPayResult = "cancel";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return PLUGIN_VALID;
    }
}
