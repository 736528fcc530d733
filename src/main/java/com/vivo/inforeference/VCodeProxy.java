/*
 * Forwards events to a reporting class reached only through reflection, so this code runs whether
 * or not that class is present. singleEvent stamps a uuid and the current time.
 * checkEventTransferExist finds and caches the class, and onSingleEvent calls singleEvent on that
 * class's singleton. If the class is never found, events are dropped without error.
 */
package com.vivo.inforeference;

import com.vivo.card.common.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *  V码数据上报接口
 */
public class VCodeProxy {
    private static final String TAG = "VCodeProxy";

    public static final String VCODE_MODULE_ID = "F427";

    private static final int REFLECT_FAIL_MAX_TIMES = 3;
    /**
     * Shared by all instances; once three lookups have failed, the lookup is not tried again.
     */
    private static AtomicInteger getClassFailCount = new AtomicInteger(0);
    private static Class<?> sEventTransferClz = null;

    public VCodeProxy() {
    }

    /**
     * 与自定义埋点统一接口
     */
    public void singleEvent(String eventId, HashMap<String, String> params) {
        int cur_mode = 100;
        LogUtils.d(TAG, "cur_mode = " + cur_mode);

        LogUtils.d(TAG, "sd >>> reportSingleDataByVCode eventId = " + eventId + ", params = " + params);
        // 每个事件附带一个随机UUID
        params.put("uuid", UUID.randomUUID().toString());
        // Duration is always 0. The time is taken when the event reaches the proxy, which can be
        // later than the user action if the event was queued.
        singleEvent(VCODE_MODULE_ID, eventId, System.currentTimeMillis(), 0L, params);
    }

    /**
     * V码接口
     */
    private void singleEvent(String moduleId, String eventId, long eventTime, long duration, Map
        params) {
        if (checkEventTransferExist()) {
            onSingleEvent(moduleId, eventId, eventTime, duration, params);
        }
    }

    /**
     * 尝试反射，如果反射失败三次不再进行，减少性能损失
     *
     * @return true反射成功，否则失败
     */
    private static boolean checkEventTransferExist() {
        if (getClassFailCount.get() >= REFLECT_FAIL_MAX_TIMES) {
            return sEventTransferClz != null;
        }

        if (sEventTransferClz == null) {
            try {
                sEventTransferClz = Class.forName("com.vivo.vcodetransbase.EventTransfer");
                if (sEventTransferClz == null) {
                    getClassFailCount.incrementAndGet();
                }
            } catch (Exception e) {
                LogUtils.w(TAG, "checkEventTransferExist: e =" + e);
                getClassFailCount.incrementAndGet();
            }
        }
        return sEventTransferClz != null;
    }

    private void onSingleEvent(String moduleId, String eventId, long eventTime, long duration, Map
        params) {
        try {
            // Both methods are looked up again on every event. getDeclaredMethod finds singleEvent
            // only if the class itself declares it, not if it is inherited. Any of the caught
            // failures is logged and the event is lost.
            Method getInstance = sEventTransferClz.getMethod("getInstance");
            Object eventTransfer = getInstance.invoke(null);

            Method singleEvent = sEventTransferClz.getDeclaredMethod("singleEvent", String.class,
                String.class, long.class, long.class, Map.class);

            singleEvent.invoke(eventTransfer, moduleId, eventId, eventTime, duration, params);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogUtils.w(TAG, "onSingleEvent: e =" + e);
            e.printStackTrace();
        }
    }

}
