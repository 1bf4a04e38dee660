// Stand-in for the camera vendor's RTC SDK (com.ez.basertc): the callback of an RTC request; declared for a branch nothing reaches.
package com.ez.basertc;

public interface RTCCallBack {
}
