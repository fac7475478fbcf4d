package tetris.gui;

import java.io.BufferedInputStream;
import java.io.IOException;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Plays the game's background music in a loop.
 *
 * <p> Where no audio line can be had or the music cannot be read, the player stays silent and
 * its methods do nothing.
 */
class SoundPlayer {
    private static final String MUSIC_RESOURCE = "music.wav";

    /** Null when no audio line could be opened. */
    private Clip clip;

    /**
     * Constructs a player and opens the music on the default audio line.
     */
    public SoundPlayer() {
        try (var stream = AudioSystem.getAudioInputStream(new BufferedInputStream(
                SoundPlayer.class.getResourceAsStream(MUSIC_RESOURCE)))) {
            clip = AudioSystem.getClip();
            clip.open(stream);
        } catch (IllegalArgumentException | LineUnavailableException | UnsupportedAudioFileException
                 | IOException ex) {
            System.err.println(ex);
            clip = null;
        }
    }

    /**
     * It plays the music in a loop from where it stands.
     */
    public void start() {
        if (clip != null)
            clip.loop(Clip.LOOP_CONTINUOUSLY);
    }

    /**
     * It stops the music where it is.
     */
    public void pause() {
        if (clip != null)
            clip.stop();
    }

    /**
     * It stops the music and rewinds it to the start.
     */
    public void stop() {
        if (clip != null) {
            clip.stop();
            clip.setFramePosition(0);
        }
    }

    /**
     * It turns the music's mute on and off.
     */
    public void mute() {
        if (clip != null) {
            BooleanControl control = (BooleanControl) clip.getControl(BooleanControl.Type.MUTE);
            control.setValue(!control.getValue());
        }
    }
}
