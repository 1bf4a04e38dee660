// Stand-in for the camera vendor's RTC SDK (com.ez.ertcengine): the RTC engine interface; declared for a branch nothing reaches.
package com.ez.ertcengine;

public interface ERTCEngine {
    interface OnInitListener {
    }
}
