/*
 * Sends a pan-tilt command for one device channel through the EZOpenSDK singleton and reports the
 * outcome on a method result through the host plugin's postSuccess and postError. Command and
 * action arrive as names and are turned into SDK enum constants before the call. Kind 0 calls
 * controlPTZMix and any other kind calls controlPTZ. Both branches catch the same three failures
 * and differ only in the invalid-parameter message.
 */
package app.oblatix.bridge;

import io.flutter.plugin.common.MethodChannel.Result;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;

/**
 * Sends a PTZ command to a device: kind 0 uses controlPTZMix, any other kind uses controlPTZ.
 */
public final class PtzControlTask implements Runnable {
    /**
     * Chooses controlPTZMix for 0 and controlPTZ for anything else.
     */
    public final int kind;
    /**
     * Must match an EZPTZCommand constant name exactly, including case, or valueOf throws.
     */
    public final String command;
    public final String action;
    public final String deviceSerial;
    public final int channel;
    public final int speed;
    public final OblatixFlutterPlugin host;
    public final Result callback;

    public PtzControlTask(String command, String action, String deviceSerial, int channel, int speed, OblatixFlutterPlugin host, Result callback, int kind) {
        this.kind = kind;
        this.command = command;
        this.action = action;
        this.deviceSerial = deviceSerial;
        this.channel = channel;
        this.speed = speed;
        this.host = host;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                String commandName = this.command;
                String actionName = this.action;
                String serial = this.deviceSerial;
                int channelNo = this.channel;
                int ptzSpeed = this.speed;
                OblatixFlutterPlugin plugin = this.host;
                Result result = this.callback;

                try {
                    // valueOf throws IllegalArgumentException for an unknown name, such as a
                    // misspelled command, and NullPointerException for a null name. The
                    // NullPointerException is not an IllegalArgumentException, so it lands in the
                    // final catch and is reported as PTZ_FAILED rather than INVALID_PTZ_PARAM.
                    EZConstants.EZPTZCommand ptzCommand = EZConstants.EZPTZCommand.valueOf(commandName);
                    EZConstants.EZPTZAction ptzAction = EZConstants.EZPTZAction.valueOf(actionName);
                    // The SDK's return value is passed unchanged as the success payload.
                    plugin.postSuccess(result, EZOpenSDK.getInstance().controlPTZMix(serial, channelNo, ptzCommand, ptzAction, ptzSpeed));
                } catch (IllegalArgumentException e) {
                    StringBuilder message = new StringBuilder();
                    // This branch puts both names in the message so the caller can see which value
                    // was rejected.
                    plugin.postError(result, "INVALID_PTZ_PARAM", message.append("无效的PTZ命令或动作: command=").append(commandName).append(", action=").append(actionName).toString(), null);
                } catch (BaseException e) {
                    StringBuilder message = new StringBuilder();
                    // The SDK error code goes into the details argument, which the generic catch
                    // below leaves null.
                    plugin.postError(result, "PTZ_FAILED", message.append("云台控制失败: ").append(e.getMessage()).toString(), e.getErrorCode());
                } catch (Exception e) {
                    StringBuilder message = new StringBuilder();
                    plugin.postError(result, "PTZ_FAILED", message.append("云台控制失败: ").append(e.getMessage()).toString(), null);
                }
                break;
            }

            default: {
                String commandName = this.command;
                String actionName = this.action;
                String serial = this.deviceSerial;
                int channelNo = this.channel;
                int ptzSpeed = this.speed;
                OblatixFlutterPlugin plugin = this.host;
                Result result = this.callback;

                try {
                    EZConstants.EZPTZCommand ptzCommand = EZConstants.EZPTZCommand.valueOf(commandName);
                    EZConstants.EZPTZAction ptzAction = EZConstants.EZPTZAction.valueOf(actionName);
                    plugin.postSuccess(result, EZOpenSDK.getInstance().controlPTZ(serial, channelNo, ptzCommand, ptzAction, ptzSpeed));
                } catch (IllegalArgumentException e) {
                    // Unlike kind 0, the message leaves out the rejected names.
                    plugin.postError(result, "INVALID_PTZ_PARAM", "无效的PTZ命令或动作", null);
                } catch (BaseException e) {
                    StringBuilder message = new StringBuilder();
                    plugin.postError(result, "PTZ_FAILED", message.append("云台控制失败: ").append(e.getMessage()).toString(), e.getErrorCode());
                } catch (Exception e) {
                    StringBuilder message = new StringBuilder();
                    plugin.postError(result, "PTZ_FAILED", message.append("云台控制失败: ").append(e.getMessage()).toString(), null);
                }
            }
        }

    }
}
