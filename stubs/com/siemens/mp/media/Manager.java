// Stand-in for the Siemens phone API (com.siemens.mp.media.Manager), which no registry serves:
// the phone's media engine. It hands out a Player for a resource name and plays nothing.
package com.siemens.mp.media;

public class Manager {
    public static Player createPlayer(String locator) {
        return new Player();
    }
}
