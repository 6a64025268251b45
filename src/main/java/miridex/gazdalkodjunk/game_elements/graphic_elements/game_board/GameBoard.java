/*
 * Declares the board operations the game drives: showing a field, placing and moving pieces with a
 * callback after each move animation, looking up a player's field, and registering a field-click
 * listener.
 */
package miridex.gazdalkodjunk.game_elements.graphic_elements.game_board;

import miridex.gazdalkodjunk.single.Player;

public interface GameBoard {

    void setTo(int field);

    void scrollTo(int field);

    int getCurrentFieldNumOfPlayer(Player player);

    void addPlayerToField(final Player player, final int fieldNumber);

    void removeAllPieces();

    GameBoardField getCurrentFieldOfPlayer(Player player);

    void onPlayersTurn(Player player);

    //Runnable defines what to do after the stepping animation
    void onPlayerJumpedTo(Player player, int fieldNumber, Runnable afterStepRunnable);

    /**
     * numberOfSteps counts from the player's current field, while onPlayerMovedBack takes the
     * target field number directly.
     */
    void onPlayerMovedForward(Player player, int numberOfSteps, Runnable afterStepRunnable);

    void onPlayerMovedBack(Player player, int fieldNumber, Runnable afterStepRunnable);

    void setToPlayer(Player player);

    void setFieldClickListener(IFieldClickListener fieldClickListener);

}
