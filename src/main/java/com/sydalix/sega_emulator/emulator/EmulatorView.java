/*
 * Ties the emulator core to the GL render loop, so sound output keeps pace with drawing.
 * onDrawFrame steps the core one frame and passes that frame's sound bytes to AudioPlayer. Key
 * events are looked up through Preferences.getButton. The pad change is then queued to the render
 * thread, the same thread that steps the core. Keys bound to no button go on to the default key
 * handling.
 */
package com.sydalix.sega_emulator.emulator;

import android.app.Activity;
import android.app.Application;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

import com.droidhits.genesisdroid.Emulator;
import com.sydalix.sega_emulator.preferences.Preferences;
import com.sydalix.sega_emulator.utils.AudioPlayer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the emulator core: each frame runs the core one frame, which draws it, and plays its sound.
 * Keys bound in Preferences press and release the pad's buttons.
 */
public class EmulatorView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * Reused for every frame. getAudio fills it, and its return value is the byte count handed to
     * AudioPlayer.write.
     */
    private byte[] sound = new byte[8192];

    public EmulatorView(Activity activity, Application application) {
        super(activity);
        setRenderer(this);
        // The view must hold focus for onKeyDown and onKeyUp to reach it.
        setFocusableInTouchMode(true);
        requestFocus();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Emulator.step();
        // Only the returned length is played, not the whole buffer, and AudioPlayer drops a length
        // of zero or less.
        AudioPlayer.write(sound, Emulator.getAudio(sound));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key bound to no button falls through to super, so the activity still receives it.
        return setButton(keyCode, true) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return setButton(keyCode, false) || super.onKeyUp(keyCode, event);
    }

    /**
     * Hands a bound key to the core on the view's GL thread; false for a key bound to no button.
     */
    private boolean setButton(int keyCode, final boolean pressed) {
        final int button = Preferences.getButton(keyCode);
        if (button < 0) {
            return false;
        }
        // Queueing the change to the GL thread means setPadButton runs between two Emulator.step
        // calls, never during one.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                Emulator.setPadButton(button, pressed);
            }
        });
        return true;
    }
}
