/*
 * Keeps one SCROLLABLE piece per piece type and mirrors each piece's field number in the adapter's
 * per-field lists. Moving a piece removes it from its old field's entry, updates its number, then
 * adds it to the new field's entry.
 */
package miridex.gazdalkodjunk.game_elements.graphic_elements.game_board;

import android.content.Context;

import java.util.HashMap;

public class PiecesOnScrollableFields {
	
	HashMap<GameBoardField.PieceType,Piece> pieces = new HashMap<>();
	GameBoardListAdapter adapter;
	
	public PiecesOnScrollableFields(GameBoardListAdapter adapter) {
		this.adapter = adapter;
	}

	public void onRestart(){
		for (GameBoardField.PieceType type:pieces.keySet())
			setFieldOfPlayer(type,0);
	}
	
	public Piece getPiece(GameBoardField.PieceType type){return pieces.get(type);}
	
	/**
	 * getFieldOfPlayer and setFieldOfPlayer need addPiece to have been called for the type first;
	 * otherwise the map returns null and the call throws NullPointerException.
	 */
	public int getFieldOfPlayer(GameBoardField.PieceType type){return pieces.get(type).getCurrentField();}
	
	public void setFieldOfPlayer(GameBoardField.PieceType type,int field){
		Piece piece = pieces.get(type);
		this.adapter.fields.get(piece.getCurrentField()).removePiece(piece);
		piece.setCurrentField(field);
		this.adapter.fields.get(piece.getCurrentField()).addPiece(piece);
	}

	public boolean hasPiece(GameBoardField.PieceType type){return pieces.keySet().contains(type);}

	public void addPiece(GameBoardField.PieceType type,Context context){
		// A new piece reports field 0 but sits in no field's list until setFieldOfPlayer is
		// called.
		Piece piece = new Piece(context,type,Piece.GamePieceType.SCROLLABLE);
		pieces.put(type,piece);
	}
}
