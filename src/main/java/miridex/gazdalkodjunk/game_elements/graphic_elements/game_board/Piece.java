/*
 * An image view for one player's piece. The constructor takes the type's glow image for a BOARD
 * piece and its plain image for a SCROLLABLE one, and the piece records the field number it stands
 * on, which is 0 until set.
 */
package miridex.gazdalkodjunk.game_elements.graphic_elements.game_board;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;

public class Piece extends AppCompatImageView {

	public enum GamePieceType{BOARD, SCROLLABLE}
	Drawable myDrawable;
	GameBoardField.PieceType type;
	/**
	 * Volatile, so a write on one thread is seen by reads on other threads.
	 */
	private volatile int currentField;

	public Piece(Context context,GameBoardField.PieceType type,GamePieceType gamePieceType) {
		super(context);
		setType(type);
		switch (gamePieceType) {
			case BOARD:
				myDrawable = getResources().getDrawable(type.getGlowImageRes());
				break;
			case SCROLLABLE:
				myDrawable = getResources().getDrawable(type.getImageRes());
				break;
		}
		setImageDrawable(myDrawable);
		init();
	}

	public Drawable getMyDrawable() {
		return myDrawable;
	}

	public int getCurrentField() {
		return currentField;
	}

	public void setCurrentField(int currentField) {
		this.currentField = currentField;
	}

	public void init(){
		// Makes the view resize to keep its drawable's aspect ratio, so callers can fix just the
		// width.
		setAdjustViewBounds(true);
	}

	public void setType(GameBoardField.PieceType type) {
		this.type = type;
	}

	public GameBoardField.PieceType getType() {
		return type;
	}
}
