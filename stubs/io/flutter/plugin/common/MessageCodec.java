// Stand-in for Flutter's io.flutter.plugin.common.MessageCodec. Messages pass as objects here, not bytes.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
