// Stand-in for the Siemens phone API (com.siemens.mp.game.Sound), which no registry serves:
// the phone's tone generator. It keeps the last tone asked for; no sound is made.
package com.siemens.mp.game;

public class Sound {
    public static int lastFrequency;
    public static int lastDuration;

    public static void playTone(int freq, int time) {
        lastFrequency = freq;
        lastDuration = time;
    }
}
