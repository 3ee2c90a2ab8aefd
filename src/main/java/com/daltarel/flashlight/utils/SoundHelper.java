/*
 * Plays the system key-click effect through the audio manager, and does nothing when the audio
 * service is unavailable.
 */
package com.daltarel.flashlight.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * The switch's click sound.
 */
public class SoundHelper {
    public static void play(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }
}
