package miridex.gazdalkodjunk.sound;

/**
 * Interface for playing sound effects
 */
public interface SoundPlayer {
    void playSound(SoundManager.SoundType type);
}
