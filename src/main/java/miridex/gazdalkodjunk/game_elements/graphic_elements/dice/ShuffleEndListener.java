/*
 * Callbacks for a die's final face: once the die has hidden, and when the user taps it.
 */
package miridex.gazdalkodjunk.game_elements.graphic_elements.dice;

public interface ShuffleEndListener {
    void onShuffleEnded(int currentNumber);
    void onDiceClicked(int currentNumber);
}
