// Stand-in for the Siemens phone API (com.siemens.mp.game.Vibrator), which no registry serves:
// the phone's vibration motor. It keeps the length of the last buzz asked for.
package com.siemens.mp.game;

public class Vibrator {
    public static int lastDuration;

    public static void triggerVibrator(int duration) {
        lastDuration = duration;
    }
}
