// Stand-in for the Siemens phone API (com.siemens.mp.game.Light), which no registry serves:
// the phone's backlight, kept as a state that can be read back.
package com.siemens.mp.game;

public class Light {
    private static boolean on;

    public static void setLightOn() {
        on = true;
    }

    public static void setLightOff() {
        on = false;
    }
}
