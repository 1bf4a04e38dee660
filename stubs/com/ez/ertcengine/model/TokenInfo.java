// Stand-in for the camera vendor's RTC SDK token bean (com.ez.ertcengine): filled from JSON by Gson.
package com.ez.ertcengine.model;

public class TokenInfo {
    public String token;
    public String roomId;
    public String userId;
}
