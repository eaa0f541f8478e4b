// Stand-in for the Siemens phone API (com.siemens.mp.media.Player), which no registry serves:
// a media player that only keeps whether it is playing; no sound is made.
package com.siemens.mp.media;

public class Player {
    private boolean realized;
    private boolean started;

    public void realize() {
        realized = true;
    }

    public void prefetch() {
        realized = true;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
