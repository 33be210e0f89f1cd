/*
 * Fetches the device OAID and reports it to a caller-supplied listener. getOAId stores the
 * listener, starts MdidSdkHelper with iIdentifierListener, and starts a 3.5-second timer thread.
 * Whichever of the identifier callback, an error result code or the timer reaches finish first
 * delivers the value, and finish clears the listener so later arrivals call nothing back. "0" is
 * delivered on every path that yields no OAID.
 */
package com.dalverex.Jp.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.dalverex.Jp.config.SdkConfig;

/**
 * 获取oaid工具类
 */
public class OAIdUtil {

    /**
     * Being volatile, together with the double check in getInstance, lets threads see the fully
     * built instance without locking on every call.
     */
    private static volatile OAIdUtil instance;

    private final static String TAG = "OAIdUtil";

    /**
     * Start time of the current request, read by finish to report elapsed milliseconds.
     */
    private long beginTime = 0L;

    private OAIdUtil() {

    }

    public static OAIdUtil getInstance() {
        if (instance == null) {
            synchronized (OAIdUtil.class) {
                if (instance == null) {
                    instance = new OAIdUtil();
                }
            }
        }
        return instance;
    }

    public void loadNativeLibs(){
        HiLog.dt(TAG, "classic!");
    }

    /**
     * Pending callback shared by getOAId, finish, the timer and the identifier callback; it
     * becomes null once a result has been delivered.
     */
    private OAIdListener oaIdListener;

    public void getOAId(Context context, OAIdListener oaIdListener) {
        this.oaIdListener = oaIdListener;
        //过滤鸿蒙设备
        if(DevUtil.isHarmonyOS()){
            HiLog.dt(TAG, "HarmonyOS");
            finish("0");
            return;
        }else{
            HiLog.dt(TAG, "AndroidOS");
        }

        beginTime = System.currentTimeMillis();
        //捕获oaid失败的情况
        int errCode = 0;
        // If InitSdk throws, errCode stays 0, none of the branches below match, and only the timer
        // delivers "0" after 3.5 s.
        try {
            errCode = MdidSdkHelper.InitSdk(context, true, iIdentifierListener);
        } catch (UnsatisfiedLinkError | Exception e) {
            e.printStackTrace();
            HiLog.et(TAG, "获取oaid失败: " + e.getMessage());
        } finally {
            HiLog.it(TAG, "result code is " + errCode);
        }
        if (errCode == 1008612) {
            HiLog.et(TAG, "device not supported");
            finish("0");
        } else if (errCode == 1008613) {
            HiLog.et(TAG, "failed to load config file");
            finish("0");
        } else if (errCode == 1008611) {
            HiLog.et(TAG, "manufacturer not supported");
            finish("0");
        } else if (errCode == 1008614) {
            // The result arrives later through iIdentifierListener, so the listener is left
            // pending here.
            HiLog.it(TAG, "result delay (async)");
            //nothing to do
        } else if (errCode == 1008615) {
            HiLog.et(TAG, "sdk call error");
            finish("0");
        }

        //超时处理，只结束本次调用
        final OAIdListener listener = oaIdListener;
        // The timer's block holds the same monitor as the synchronized finish; if a value was
        // already delivered, finish calls nothing back.
        new Thread(() -> {
            try {
                Thread.sleep(3500L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            HiLog.it(TAG, "after 3500ms mark");
            synchronized (this) {
                if (oaIdListener == listener) finish("0");
            }
        }).start();
    }

    /**
     * Synchronized so the timer thread and the identifier callback cannot both see a non-null
     * listener and call it twice.
     */
    private synchronized void finish(String id) {
        //回调获取到的oaid，只回调一次
        if (oaIdListener != null) {
            long endTime = System.currentTimeMillis() - beginTime;
            HiLog.it(TAG, "耗时" + endTime + "毫秒");
            oaIdListener.onFinish(id);
            oaIdListener = null;
        } else {
            HiLog.wt(TAG, "已经调用过回调方法，不再重复回调");
        }
    }

    public interface OAIdListener {
        void onFinish(String oaid);
    }

    /**
     * 在此获取oaid
     */
    private IIdentifierListener iIdentifierListener = new IIdentifierListener() {
        @Override
        public void OnSupport(boolean b, IdSupplier idSupplier) {
            // A null supplier returns without finishing, which leaves the timer to deliver "0".
            if (idSupplier == null) {
                return;
            }
            String oaid = idSupplier.getOAID();
            HiLog.dt(TAG, "OAID = " + oaid);
            // Only a non-empty OAID is saved to SdkConfig; null or empty counts as failure.
            if (oaid != null && !"".equals(oaid)) {
                //得到oaid
                SdkConfig.getInstance().setOAID(oaid);
                finish(oaid);
            } else {
                finish("0");
            }
        }
    };

}
