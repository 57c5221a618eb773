/*
 * Holds only the player's State enum, whose one value is Paused.
 */
package com.mivorio.dev230101.app315617;

/**
 * The audio player that InterstitialHelperBase.AudioServiceReceiver hears from.
 */
public class AudioPlayer {

    public enum State {
        Paused
    }
}
