// Stand-in for the camera vendor's RTC SDK request headers (com.ez.network).
package com.ez.network;

public class HeaderInfo {
}
