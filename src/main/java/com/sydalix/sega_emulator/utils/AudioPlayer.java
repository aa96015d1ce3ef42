/*
 * Plays the emulator's sound through one shared AudioTrack in streaming mode, with every method
 * guarded by the class lock. resume builds the track on first use and starts it, and pause stops
 * it. write plays data only while the track is playing. destroy releases the track, so a later
 * resume builds a new one.
 */
package com.sydalix.sega_emulator.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Streams the emulator core's sound (16-bit stereo at 44100 Hz) through one AudioTrack, made on the
 * first resume and released by destroy.
 */
public class AudioPlayer {
    private static final int SAMPLE_RATE = 44100;

    private static AudioTrack track;

    public static synchronized void resume() {
        if (track == null) {
            int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            // The buffer is at least SAMPLE_RATE bytes. At 4 bytes per 16-bit stereo frame that
            // holds 44100 / (44100 × 4) = 0.25 s of sound.
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, SAMPLE_RATE), AudioTrack.MODE_STREAM);
        }
        track.play();
    }

    public static synchronized void pause() {
        if (track != null) {
            track.pause();
        }
    }

    public static synchronized void destroy() {
        if (track != null) {
            track.release();
            // Setting the track to null makes pause and write skip it and lets the next resume
            // build a new track.
            track = null;
        }
    }

    /**
     * Plays one frame of sound, unless the player is paused or not made yet.
     */
    public static synchronized void write(byte[] sound, int length) {
        // Frames drawn while paused, before the first resume, or after destroy are dropped instead
        // of queued.
        if (track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && length > 0) {
            track.write(sound, 0, length);
        }
    }
}
