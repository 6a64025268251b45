/*
 * An overlay layout that holds one BOARD piece per piece type and places each one by translation
 * offsets. Pieces jump with setPieceOnBoard or animate with movePieceOnBoard, and after each
 * animation all pieces are restacked by their Y offset. Each piece's field number is set only
 * through setPiecesField and onRestart; moving a piece does not change it.
 */
package miridex.gazdalkodjunk.game_elements.graphic_elements.game_board;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PlayerPiecesLayout extends RelativeLayout {

	/**
	 * Milliseconds for a move with a duration factor of 1.
	 */
	public static int PIECE_MOVE_DURATION_FULL = 1000;
	/**
	 * Created from the width passed on the first addPieceToTable call and shared by every piece
	 * added later.
	 */
	RelativeLayout.LayoutParams boardPieceParams;
	HashMap<GameBoardField.PieceType,Piece> pieces = new HashMap<>();

	public PlayerPiecesLayout(Context context) {
		super(context);
	}

	public PlayerPiecesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerPiecesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void addPieceToTable(GameBoardField.PieceType type,Point position,int width) {
		if (boardPieceParams==null) {
			boardPieceParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		addNewPiece(type);
		Piece piece = pieces.get(type);
		piece.setTranslationX(position.x);
		piece.setTranslationY(position.y);
	}

	public void movePieceOnBoard(final GameBoardField.PieceType type, final Point updatedPoint, final double durationed, final Runnable endRunnable){
		final Piece piece = pieces.get(type);
		// Raised before animating so the moving piece is drawn over the others.
		piece.bringToFront();
		ViewCompat.animate(piece)
				.translationX(updatedPoint.x)
				.translationY(updatedPoint.y)
				.setDuration((int)(PIECE_MOVE_DURATION_FULL *durationed))
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						// Restacking waits until the animation ends, then the caller's callback
						// runs if one was given.
						reorderPieces();
						if (endRunnable!=null)
							endRunnable.run();
					}
				});
	}

	/**
	 * Sorts by translationY ascending and raises each piece in turn, so the piece lowest on screen
	 * ends up drawn on top.
	 */
	private void reorderPieces() {
		List<Piece> pieceList = new ArrayList<>(pieces.values());
		Collections.sort(pieceList,new PieceComparer());
		for (Piece piece : pieceList){
			piece.bringToFront();
		}
	}

	public void setPieceOnBoard(GameBoardField.PieceType type,Point updatedPoint){
		Piece piece = pieces.get(type);
		piece.bringToFront();
		piece.setTranslationX(updatedPoint.x);
		piece.setTranslationY(updatedPoint.y);
	}

	private void addNewPiece(GameBoardField.PieceType type) {
		Piece newPiece = new Piece(getContext(),type,Piece.GamePieceType.BOARD);
		newPiece.setCurrentField(0);
		addView(newPiece,boardPieceParams);
		pieces.put(type,newPiece);
	}

	public void setPiecesField(GameBoardField.PieceType type,int field){pieces.get(type).setCurrentField(field);}

	public int getPiecesField(GameBoardField.PieceType pieceType) {return pieces.get(pieceType).getCurrentField();}

	public boolean hasPiece(GameBoardField.PieceType pieceType) {return pieces.get(pieceType)!=null;}

	/**
	 * Only the stored field numbers go back to 0; the pieces' translations are left as they are.
	 */
	public void onRestart(){
		for (GameBoardField.PieceType type:pieces.keySet())
			pieces.get(type).setCurrentField(0);
	}

	static class PieceComparer implements Comparator<Piece> {

		@Override
		public int compare(Piece first, Piece second) {
			// The difference is cast to int, so offsets less than one pixel apart compare equal.
			return (int)(first.getTranslationY() - second.getTranslationY());
		}
	}
}
