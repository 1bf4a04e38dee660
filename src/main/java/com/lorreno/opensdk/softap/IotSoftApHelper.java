/*
 * Pushes a Wi-Fi SSID and password to a device through OpenApiManager.setIotNetworkInfo, using the
 * IP returned by NetWorkUtil.getGatewayIp, and reports the outcome as a Handler message. One
 * shared instance holds the caller's handler and a 60-second timer. startIotApConfigWifi stores
 * the handler, restarts the timer and runs the blocking call on a ThreadPool worker. The worker
 * posts what=1 on success, or what=2 with an Exception when a BusinessException is thrown. When
 * the timer runs out it posts what=2 with a timeout Exception, unless disconnect has cancelled it
 * first.
 */
package com.lorreno.opensdk.softap;

import app.plugin.StringAppender;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;

import com.lorreno.common.log.LCLogger;
import com.lorreno.common.net.BusinessException;
import com.lorreno.common.net.LCBusinessHandler;
import com.lorreno.common.net.OpenApiManager;
import com.lorreno.common.net.ThreadPool;
import com.lorreno.opensdk.burypoint.BuryPointManager;
import com.lorreno.opensdk.data.BuryPointData;
import com.lorreno.opensdk.data.CommunalData;
import com.lorreno.opensdk.utils.NetWorkUtil;

public class IotSoftApHelper {
    public static IotSoftApHelper instance;
    public Handler handler;
    public static final String TAG = "IotSoftApHelper";
    public static final int TIMEOUT = 60000;
    /**
     * Counts down 60000 ms in 1000 ms ticks. onTick is empty, so only onFinish acts, and this same
     * timer object is reused by every start.
     */
    public CountDownTimer timeoutTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onFinish() {
            LCLogger.i(IotSoftApHelper.TAG, "CountDownTimer onFinish");
            IotSoftApHelper.this.disconnect();
            // handler is the one passed to the latest start. When that was null, the timeout is
            // neither reported nor posted, though the timer is still cancelled.
            if (IotSoftApHelper.this.handler != null) {
                BuryPointData buryPointData = BuryPointData.getInstance().setEvent(CommunalData.BuryPointEvent.IotSoftAp.name()).setStep(CommunalData.Step.End.name()).setResult(CommunalData.Result.failure.name()).setErrorCode("time_out");
                StringAppender.report(StringAppender.stamp(System.currentTimeMillis(), buryPointData), BuryPointManager.getInstance());
                IotSoftApHelper.this.handler.obtainMessage(2, new Exception("config network timeout")).sendToTarget();
            }
        }

        @Override
        public void onTick(long l) {
        }
    };

    /**
     * Lazily creates the single shared instance, so every caller shares one handler field and one
     * timer.
     */
    public static IotSoftApHelper getInstance() {
        if (instance == null) {
            instance = new IotSoftApHelper();
        }
        return instance;
    }

    public void startIotApConfigWifi(final Context context, final String ssid, final String pwd, final LCBusinessHandler handle, String deviceSoftType, String deviceVersion) {
        LCLogger.i(TAG, "startIotApConfigWifi mContext:" + context + ",ssid:" + ssid + ",pwd:***,handle:" + handle);
        Context context2 = context;
        // A null context returns before the handler is stored or the timer is started, so no
        // message is ever posted for that call.
        if (context2 == null) {
            return;
        }
        StringAppender.report(BuryPointData.getInstance().reset().setEvent(CommunalData.BuryPointEvent.IotSoftAp.name()).setDeviceType(deviceSoftType).setDeviceVersion(deviceVersion).setStep(CommunalData.Step.Start.name()), BuryPointManager.getInstance());
        this.handler = handle;
        // Cancelling before start restarts the full 60 s window when an earlier countdown is still
        // pending.
        this.timeoutTimer.cancel();
        this.timeoutTimer.start();
        // The gateway IP is read on the calling thread. The Wi-Fi name read on the worker is only
        // logged.
        final String ip = NetWorkUtil.getGatewayIp(context2);
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String strWifi = NetWorkUtil.getCurrentWifiName(context);
                    LCLogger.i(IotSoftApHelper.TAG, "startIotApConfigWifi setIotNetworkInfo ip:" + ip + ",wifi:" + strWifi);
                    // Blocks the worker thread. A BusinessException skips the success report and
                    // message and goes to the catch below.
                    OpenApiManager.setIotNetworkInfo(ip, ssid, pwd, "5");
                    BuryPointManager.getInstance().report(BuryPointData.getInstance().setEvent(CommunalData.BuryPointEvent.IotSoftAp.name()).setStep(CommunalData.Step.End.name()).setResult(CommunalData.Result.success.name()).setDuration(System.currentTimeMillis() - BuryPointData.getInstance().getStartTime()).setTimestamp(System.currentTimeMillis()));
                    handle.obtainMessage(1).sendToTarget();
                } catch (BusinessException e) {
                    e.printStackTrace();
                    BuryPointData failData = BuryPointData.getInstance().setEvent(CommunalData.BuryPointEvent.IotSoftAp.name()).setStep(CommunalData.Step.End.name()).setResult(CommunalData.Result.failure.name()).setErrorCode("config_wifi_exception");
                    StringAppender.report(StringAppender.stamp(System.currentTimeMillis(), failData), BuryPointManager.getInstance());
                    handle.obtainMessage(2, new Exception("iot apconfig error")).sendToTarget();
                }
            }
        });
    }

    /**
     * Cancels the shared timer so onFinish will not fire. A setIotNetworkInfo call that is already
     * running is not stopped.
     */
    public void disconnect() {
        LCLogger.i(TAG, "disconnect");
        CountDownTimer countDownTimer = this.timeoutTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
