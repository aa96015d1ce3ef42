package com.droidhits.genesisdroid;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native Genesis emulator core, which no registry serves. It emulates no console:
 * its whole state is the loaded ROM's name and a frame count, it renders nothing, its sound is
 * silence, and it only records which pad buttons are held.
 */
public class Emulator {
    /** One frame of 16-bit stereo sound at 44100 Hz and 60 frames a second, in bytes. */
    private static final int AUDIO_FRAME = 44100 / 60 * 4;

    private static String apkPath;
    private static String statesPath;
    private static String rom;
    private static long frames;
    private static boolean audio = true;
    private static int pad;

    public static void init(String apk) {
        apkPath = apk;
    }

    public static void setPaths(String base, String roms, String states, String sram, String cheats) {
        statesPath = states;
    }

    /** Returns 0 when the ROM was read, non-zero when it can't be. */
    public static synchronized int loadRom(String path) {
        try {
            Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return 1;
        }
        rom = new File(path).getName();
        frames = 0;
        pad = 0;
        return 0;
    }

    private static File stateFile(int slot) {
        return new File(statesPath, rom + ".gs" + slot);
    }

    public static synchronized void saveState(int slot) {
        if (rom == null) return;
        try (FileOutputStream out = new FileOutputStream(stateFile(slot))) {
            out.write((rom + "\n" + frames + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // the core leaves a state it can't write unsaved
        }
    }

    public static synchronized void loadState(int slot) {
        if (rom == null) return;
        try {
            List<String> state = Files.readAllLines(stateFile(slot).toPath(), StandardCharsets.UTF_8);
            if (state.get(0).equals(rom)) frames = Long.parseLong(state.get(1));
        } catch (IOException e) {
            // no state in that slot
        }
    }

    public static synchronized void resetGame() {
        frames = 0;
    }

    public static synchronized void destroy() {
        rom = null;
    }

    public static void setAudio(boolean enabled) {
        audio = enabled;
    }

    /** Runs the core one frame. */
    public static synchronized void step() {
        if (rom != null) frames++;
    }

    /** Fills buffer with the last frame's sound and returns its length in bytes. */
    public static synchronized int getAudio(byte[] buffer) {
        if (rom == null || !audio) return 0;
        int length = Math.min(buffer.length, AUDIO_FRAME);
        Arrays.fill(buffer, 0, length, (byte) 0);
        return length;
    }

    public static synchronized void setPadButton(int button, boolean pressed) {
        pad = pressed ? pad | 1 << button : pad & ~(1 << button);
    }
}
