// Stand-in for the camera vendor's RTC SDK (com.ez.basertc): the RTC video canvas; declared for a branch nothing reaches.
package com.ez.basertc.view;

public class VideoCanvasView {
}
