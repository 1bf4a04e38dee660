/*
 * Turns a failed operation into a method-channel error reply when run. The kind, fixed at
 * construction, picks the error code and message: kinds 0 to 6 put a label for the failed
 * operation before the exception message, and kinds 7 to 9 pass the raw message. Every other kind,
 * including the 10 set by the two-argument constructor, picks a fixed scanner message by the
 * exception's type. The details argument is always null.
 */
package app.oblatix.bridge;

import io.flutter.plugin.common.MethodChannel.Result;

import i3.a_2;
import i3.c_2;
import i3.r_2;

/**
 * Reports an exception to a method result; the kind selects the error code and message.
 */
public final class ErrorReportTask implements Runnable {
    /**
     * Selects the branch in run; any value outside 0 to 9 falls to the type-based branch.
     */
    public final int kind;
    public final Result callback;
    /**
     * Kinds 0 to 9 read only its message; the default branch looks only at its runtime type.
     */
    public final Exception error;

    public ErrorReportTask(Result callback, Exception error, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Result result = this.callback;
                StringBuilder builder = new StringBuilder();
                // StringBuilder.append writes a null message as the text null, so an exception
                // without a message still yields the label followed by null.
                String message = builder.append("截取暂停帧失败: ").append(this.error.getMessage()).toString();
                result.error("CAPTURE_FRAME_FAILED", message, null);
                break;
            }

            case 1: {
                Result result = this.callback;
                StringBuilder builder = new StringBuilder();
                String message = builder.append("开始回放失败: ").append(this.error.getMessage()).toString();
                result.error("START_PLAYBACK_FAILED", message, null);
                break;
            }

            // Same code and text as kind 1, so both kinds produce identical replies.
            case 2: {
                Result result = this.callback;
                StringBuilder builder = new StringBuilder();
                String message = builder.append("开始回放失败: ").append(this.error.getMessage()).toString();
                result.error("START_PLAYBACK_FAILED", message, null);
                break;
            }

            case 3: {
                Result result = this.callback;
                StringBuilder builder = new StringBuilder();
                String message = builder.append("截图失败: ").append(this.error.getMessage()).toString();
                result.error("CAPTURE_FAILED", message, null);
                break;
            }

            case 4: {
                Result result = this.callback;
                StringBuilder builder = new StringBuilder();
                String message = builder.append("查询回放录像失败: ").append(this.error.getMessage()).toString();
                result.error("GET_PLAYBACK_LIST_FAILED", message, null);
                break;
            }

            case 5: {
                Result result = this.callback;
                StringBuilder builder = new StringBuilder();
                String message = builder.append("开始本地录像失败: ").append(this.error.getMessage()).toString();
                result.error("START_RECORD_FAILED", message, null);
                break;
            }

            case 6: {
                Result result = this.callback;
                StringBuilder builder = new StringBuilder();
                String message = builder.append("获取设备信息失败: ").append(this.error.getMessage()).toString();
                result.error("GET_DEVICE_INFO_FAILED", message, null);
                break;
            }

            case 7: {
                Result result = this.callback;
                // Passed as is, so the error message here may be null, unlike in the labelled
                // kinds.
                String message = this.error.getMessage();
                result.error("IMOU_QUERY_EXCEPTION", message, null);
                break;
            }

            case 8: {
                Result result = this.callback;
                String message = this.error.getMessage();
                result.error("IMOU_HTTP_TEST_EXCEPTION", message, null);
                break;
            }

            // Same code and raw message as kind 7.
            case 9: {
                Result result = this.callback;
                String message = this.error.getMessage();
                result.error("IMOU_QUERY_EXCEPTION", message, null);
                break;
            }

            default: {
                Exception failure = this.error;
                // The checks run in order and the first matching type wins. An exception of none
                // of the three types gets the generic message, and the exception's own message is
                // never included.
                if (failure instanceof a_2) {
                    this.callback.error("MobileScanner", "Called start() while already started", null);
                } else if (failure instanceof c_2) {
                    this.callback.error("MobileScanner", "Error occurred when setting up camera!", null);
                } else if (failure instanceof r_2) {
                    this.callback.error("MobileScanner", "No camera found or failed to open camera!", null);
                } else {
                    this.callback.error("MobileScanner", "Unknown error occurred.", null);
                }
            }
        }

    }

    /**
     * The argument order is reversed from the three-argument constructor, and the kind is always
     * 10, which reaches the default type-based branch.
     */
    public ErrorReportTask(Exception error, Result callback) {
        this.kind = 10;
        this.error = error;
        this.callback = callback;
    }
}
