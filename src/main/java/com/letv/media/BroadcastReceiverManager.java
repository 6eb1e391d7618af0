/*
 * Listens for network changes, phone call state changes and outgoing calls, and logs each one.
 * register stores the context and a ReceiverListener and registers this receiver for all three
 * actions; unregister uses the stored context to undo that. onReceive only writes log lines, and
 * it logs a network change only while the listener reports itself active. Call register before any
 * broadcast arrives, since onReceive reads the stored listener.
 */
package com.letv.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.letv.recorder.util.LeLog;
import com.letv.recorder.util.NetworkUtils;

public class BroadcastReceiverManager extends BroadcastReceiver {

    /**
     * Set by register; unregister does nothing while it is null.
     */
    private Context context = null;

    private ReceiverListener listener;

    /**
     * 取消广播监听
     */
    public final void unregister() {
        // Failures, such as removing a receiver that was never registered or was already removed,
        // are logged instead of thrown.
        try {
            if (this.context != null) {
                this.context.unregisterReceiver(this);
            }
        } catch (Exception e) {
            LeLog.w("取消注册BroadcastReceiver失败" + e.getMessage());
        }
    }
    
    /**
     * 注册广播监听
     */
    public final void register(Context context, ReceiverListener l) {
        this.listener = l;
        // 注册广播监听
        IntentFilter filter = new IntentFilter();
        // 网络改变广播
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // 电话广播监听
        filter.addAction("android.intent.action.PHONE_STATE");
        // 监听拨出电话
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        filter.setPriority(1000);
        // Stored before registering so unregister and the network logging in onReceive use the
        // same context.
        this.context = context;
        // A failed registration is only logged; context and listener stay set, so a later
        // unregister also fails and is logged.
        try {
            this.context.registerReceiver(this, filter);
        } catch (Exception e) {
            LeLog.w("注册BroadcastReceiver失败" + e.getMessage());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        /**
         * 网络变化
         */
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()) && listener.isActive()) {
            // Network type, availability and carrier are read through NetworkUtils with the
            // context stored by register.
            LeLog.d("网络变化了" + ",当前网络:" + NetworkUtils.getNetType(this.context) + ",是否可用:"
                    + NetworkUtils.isNetAvailable(this.context) + ",网络运营商:"
                    + NetworkUtils.getNetCarrier(this.context));
        }
        /**
         * 电话状态变化
         */
        if ("android.intent.action.PHONE_STATE".equals(intent.getAction())) {
            LeLog.d("收到电话信息,当前状态");
            // The state is read from TelephonyManager when the broadcast arrives, not from the
            // intent's extras; each branch only logs.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_IDLE:
                    LeLog.d("手机处于空闲状态,没有电话,没有响铃");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LeLog.d("电话接通状态");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    LeLog.w("手机响铃状态");
                    break;
            }
        }
        /**
         * 拨出电话
         */
        if ("android.intent.action.NEW_OUTGOING_CALL".equals(intent.getAction())) {
            // Outgoing calls are logged at error level with no exception attached.
            LeLog.e("打电话", null);
        }
    }

}
