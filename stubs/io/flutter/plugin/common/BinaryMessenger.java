// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger: channels register their handler by name.
package io.flutter.plugin.common;

/**
 * Has no send, so Java cannot message Dart through it, unlike Flutter's messenger.
 */
public interface BinaryMessenger {
    /** Sets (or, with null, clears) the handler of a channel: a MethodCallHandler or a StreamHandler. */
    void setMessageHandler(String channel, Object handler);
}
