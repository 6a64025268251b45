package miridex.gazdalkodjunk.game_elements.graphic_elements.game_board;

/**
 * Interface used for communication between gameboard and activity,
 * used for getting user's PieceType and processing user's click on a field.
 */
public interface IFieldClickListener {
	GameBoardField.PieceType getUserPlayerType();
	/**
	 * Carries no field; it only signals that a click happened.
	 */
	void onUserFieldClicked();
}
