/*
 * Renders one board field as a FrameLayout that wraps an inflated layout and shows the pieces
 * standing on that field. The field model comes from the constructor or setCurrentField, and
 * loadPosition then applies one of two looks: the start look for id 0, or the numbered, coloured
 * look with image and description for every other id. updatePieces brings the piece container in
 * line with the field's piece list and spaces the pieces horizontally.
 */
package miridex.gazdalkodjunk.game_elements.graphic_elements.game_board;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import miridex.gazdalkodjunk.R;

public class GameBoardFieldView extends FrameLayout {
	TextView positionNumber, description;
	ImageView fieldImage;
	RelativeLayout mainView;
	View fieldDataLayout;
	RelativeLayout pieceLayout;
	/**
	 * Records which look is currently applied, so loadPosition swaps backgrounds and visibility
	 * only when the view changes between a start and a non-start field.
	 */
	boolean isStart;

	GameBoardField currentField;

	public GameBoardFieldView(@NonNull Context context, GameBoardField currentField) {
		super(context);
		// Set before initView because loadPosition reads it.
		this.currentField = currentField;
		initView();
	}


	private void initView(){
		mainView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.game_field_layout, null);
		addView(mainView);
		// Sub-views must be looked up before loadPosition, which writes to them.
		loadSubViews();
		loadPosition();
	}

	/**
	 * Removes pieces that are no longer on the field, then places each listed piece at an x offset
	 * of its index times pieceDistance, e.g. 0, 53 and 106 px for three pieces with a distance of
	 * 53. Newly added pieces jump straight to their offset. Pieces already present animate there
	 * over 150 ms when reUse is true, and jump otherwise.
	 */
	public void updatePieces(RelativeLayout.LayoutParams layoutParams, int pieceDistance, boolean reUse){
		ArrayList<Piece> pieceToSet = currentField.getPiecesOnThisField();
		//Remove old pieces
		ArrayList<Piece> piecesToRemove = new ArrayList<>();
		for(int i = 0; i < pieceLayout.getChildCount(); i++){
			Piece child = (Piece) pieceLayout.getChildAt(i);
			if(pieceToSet.contains(child)) continue;
			piecesToRemove.add(child);
		}
		// Removal happens after the index loop so that removing children does not shift the
		// indexes still being read.
		for(Piece piece : piecesToRemove){
			pieceLayout.removeView(piece);
		}

		//Set new pieces
		int currentMove = 0;
		for(Piece piece : pieceToSet){
			if(pieceLayout != piece.getParent()){
				piece.setTranslationX(currentMove);
				addPiece(piece, layoutParams);
			} else {
				if (reUse) {
					piece.animate().cancel();
					piece.animate().translationX(currentMove).setDuration(150L);
				} else {
					 piece.setTranslationX(currentMove);
				}
			}
			currentMove += pieceDistance;
		}
	}

	public void addPiece(Piece piece, RelativeLayout.LayoutParams layoutParams){
		// A view can have only one parent, so the piece is detached from its previous field before
		// it is added here.
		if(piece.getParent() != null) {
			final ViewGroup parent = (ViewGroup) piece.getParent();
			parent.removeView(piece);
		}
		pieceLayout.addView(piece, layoutParams);
	}

	public void removeAllPieces() {
		pieceLayout.removeAllViews();
	}

	public int getPieceCount(){
		return pieceLayout.getChildCount();
	}

	public boolean hasPiece(Piece piece) {
		return piece.getParent() != null && piece.getParent() == pieceLayout;
	}

	private void loadSubViews(){
		positionNumber = findViewById(R.id.fieldNumber);
		description = findViewById(R.id.fieldDesc);
		fieldImage = findViewById(R.id.fieldImage);
		fieldDataLayout = findViewById(R.id.fieldDataLayout);
		pieceLayout = findViewById(R.id.pieceLayout);
	}

	public void loadPosition(){
		int num = currentField.id;
		// Both branches cast the inflated layout's background to GradientDrawable, so that layout
		// must use one.
		if (num == 0) {
			if(!isStart) {
				isStart = true;
				fieldDataLayout.setVisibility(GONE);
				((GradientDrawable) mainView.getBackground()).setColor(Color.TRANSPARENT);
				setBackgroundResource(R.drawable.field_start);
			}
		} else {
			// Leaving the start look drops the start drawable and shows the number, image and
			// description again. The colour and texts below are refreshed on every call.
			if (isStart) {
				isStart = false;
				setBackground(null);
				fieldDataLayout.setVisibility(VISIBLE);
			}
			positionNumber.setText(String.valueOf(num));
			fieldImage.setImageDrawable(currentField.getMyDrawable());
			((GradientDrawable) mainView.getBackground()).setColor(getResources().getColor(GameBoardData.getFieldColorRes(num)));
			description.setText(GameBoardData.getFieldDescription(num));
		}
	}

	public GameBoardField getCurrentField() {
		return currentField;
	}

	public void setCurrentField(GameBoardField currentField) {
		this.currentField = currentField;
		loadPosition();
	}
}
