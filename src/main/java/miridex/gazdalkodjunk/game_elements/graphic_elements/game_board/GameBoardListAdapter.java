package miridex.gazdalkodjunk.game_elements.graphic_elements.game_board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.helpers.ConvertHelper;
import miridex.gazdalkodjunk.single.Player;

public class GameBoardListAdapter extends RecyclerView.Adapter<GameBoardListAdapter.MyViewHolder> implements GameBoard, View.OnClickListener {
	/**
	 * Forward moves and adapter positions wrap modulo this count, e.g. field 38 plus 5 steps lands
	 * on field 3.
	 */
	public static final int FIELD_NUM = 40;

	ImageView substituteImage;
	AppCompatActivity context;
	ArrayList<GameBoardField> fields = new ArrayList<>();
	private int fieldWidth;
	int pieceHeight;
	int pieceDistance;
	RelativeLayout.LayoutParams pieceParams;
	GameBoardView gameBoardView;
	PiecesOnScrollableFields piecesOnScrollableFields;
	@Nullable IFieldClickListener fieldClickListener;

	public GameBoardListAdapter(AppCompatActivity context, GameBoardView gameBoardView) {
		this.context = context;
		makeFields();
		loadHeight();
		this.gameBoardView = gameBoardView;
		// Pieces are two thirds as wide as they are tall, e.g. 160 x 240 px. makeFields and
		// loadHeight must run first because this size derives from pieceHeight. The substitute
		// image used for move animations gets the same size.
		pieceParams = new RelativeLayout.LayoutParams(pieceHeight / 3 * 2, pieceHeight);
		piecesOnScrollableFields = new PiecesOnScrollableFields(this);
		substituteImage = context.findViewById(R.id.replaceImage);
		substituteImage.setLayoutParams(new ConstraintLayout.LayoutParams(pieceHeight / 3 * 2, pieceHeight));
	}

	@Override
	public void onClick(View v) {
		onFieldClicked();
	}

	public int getFieldWidth(){
		return fieldWidth;
	}

	@Override
	public void setFieldClickListener(IFieldClickListener fieldClickListener) {
		this.fieldClickListener = fieldClickListener;
	}

	/**
	 * Looks up the field of the user's piece rather than the field that was tapped, and notifies
	 * the listener only when that field is a store.
	 */
	public void onFieldClicked() {
		if(fieldClickListener != null) {
			int position = piecesOnScrollableFields.getFieldOfPlayer(fieldClickListener.getUserPlayerType());
			GameBoardField field = fields.get(position);
			if(field.isAStore()) {
				fieldClickListener.onUserFieldClicked();
			}
		}
	}

	/**
	 * Moves a piece to a new position (Field) after a move is chosen, and displays the move
	 * @param player The player who moved
	 * @param moveNum How many fields are moved forward
	 * @param onFinish What runs after the move is done
	 */
	@Override
	public void onPlayerMovedForward(Player player,int moveNum, Runnable onFinish) {
		GameBoardField currentField = getCurrentFieldOfPlayer(player);
		if (currentField == null) return;
		int newPos = (currentField.id + moveNum) % FIELD_NUM;
		showMove(newPos, player, onFinish, false, false);
	}

	@Override
	public void onPlayerMovedBack(Player player,int fieldNum, Runnable onFinish) {
		// For back moves and jumps, fieldNum is the target field number, not a step count.
		showMove(fieldNum, player, onFinish, true, false);
	}

	@Override
	public void onPlayerJumpedTo(Player player,int fieldNum, Runnable onFinish) {
		showMove(fieldNum, player, onFinish, false, true);
	}

	private void showMove(int fieldNum, Player player, Runnable onFinish, boolean back, boolean jump) {
		GameBoardField currentField = getCurrentFieldOfPlayer(player);
		if(currentField == null) return;
		int currentPos = currentField.id;
		GameBoardField.PieceType pieceType = player.getPieceType();
		boolean isUser = player.isUser();
		Piece piece = piecesOnScrollableFields.getPiece(pieceType);
		// Read before movePieceTo updates the model, so the value is the piece's on-screen x on
		// its old field and the animation starts from there.
		int fromLeft = gameBoardView.getCurrentPositionOfPiece(piece);
		movePieceTo(pieceType, fieldNum);
		if(!back) {
			showPieceMoveForward(currentPos, fieldNum, pieceType, isUser, onFinish, fromLeft, jump);
		} else {
			showPieceMoveBackward(currentPos, fieldNum, pieceType, isUser, onFinish, fromLeft);
		}
	}

	private void moveSubstituteImage(Piece piece, int from, int to, Runnable onEnd) {
		gameBoardView.setScrollAllowed(false);
		substituteImage.setImageDrawable(piece.getMyDrawable());
		substituteImage.setTranslationX(from);
		substituteImage.setVisibility(View.VISIBLE);
		piece.setVisibility(View.INVISIBLE);
		substituteImage.animate().translationX(to).setDuration(getPieceMoveDuration(from > to ? from - to : to - from)).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				gameBoardView.setScrollAllowed(true);
				substituteImage.setVisibility(View.INVISIBLE);
				piece.setVisibility(View.VISIBLE);
				reloadVisiblePieces();
				gameBoardView.post(onEnd);
			}
		});
	}

	public int getPieceDistance() {
		return pieceDistance;
	}

	private void showPieceMoveBackward(int currentPos, int fieldNum,  GameBoardField.PieceType type, boolean isUser, Runnable onFinish, int fromLeft) {
		GameBoardView.MovementType movementType = gameBoardView.getMovementType(currentPos, fieldNum, true);
		Piece piece = piecesOnScrollableFields.getPiece(type);
		Runnable onMoveEnd;
		// A user's move ends with a scroll to the target, and a SmoothScrollEndRunnable carrying
		// onFinish is registered just before that scroll. Other players' moves finish as soon as
		// the animation does.
		if(isUser) {
			// For the user, scroll to the new field once the piece animation ends
			onMoveEnd = new Runnable() {
				@Override
				public void run() {
					gameBoardView.setSmoothScrollEndRunnable(new GameBoardView.SmoothScrollEndRunnable(fieldNum, onFinish, gameBoardView));
					scrollTo(fieldNum);
				}
			};
		} else {
			onMoveEnd = onFinish;
		}
		// Start and end x by case: entering from the right edge (the board width), leaving to
		// -pieceHeight so the whole piece is past the left edge, or moving directly within view.
		switch (movementType) {
			case MOVE_IN_RIGHT:
				moveSubstituteImage(piece, gameBoardView.getWidth(), gameBoardView.getEndPositionOfMovingPiece(fieldNum), onMoveEnd);
				break;
			case INVISIBLE_MOVE:
				onInvisibleMove(onFinish, fieldNum, isUser);
				break;
			case MOVE_OUT_LEFT:
				moveSubstituteImage(piece, fromLeft, -pieceHeight, onMoveEnd);
				break;
			case FULL_VISIBLE_MOVE:
				moveSubstituteImage(piece,fromLeft, gameBoardView.getEndPositionOfMovingPiece(fieldNum), onMoveEnd);
				break;
		}
	}

	/**
	 * There is no animation here: the visible fields are rebound, then the user's board scrolls to
	 * the target, or onFinish runs at once for other players.
	 */
	private void onInvisibleMove(Runnable onFinish, int fieldNum, boolean isUser) {
		reloadVisiblePieces();
		if(isUser) {
			gameBoardView.setSmoothScrollEndRunnable(new GameBoardView.SmoothScrollEndRunnable(fieldNum, onFinish, gameBoardView));
			scrollTo(fieldNum);
		} else {
			onFinish.run();
		}
	}

	private void showPieceMoveForward(int currentPos, int fieldNum,  GameBoardField.PieceType type, boolean isUser, Runnable onFinish, int fromLeft, boolean jump) {
		GameBoardView.MovementType movementType = gameBoardView.getMovementType(currentPos, fieldNum, false);
		Piece piece = piecesOnScrollableFields.getPiece(type);
		Runnable onMoveEnd;
		if(isUser) {
			// For the user, scroll (or jump) to the new field once the piece animation ends
			onMoveEnd = new Runnable() {
				@Override
				public void run() {
					gameBoardView.setSmoothScrollEndRunnable(new GameBoardView.SmoothScrollEndRunnable(fieldNum, onFinish, gameBoardView));
					if(!jump) {
						scrollTo(fieldNum);
					} else {
						setTo(fieldNum);
					}
				}
			};
		} else {
			onMoveEnd = onFinish;
		}
		switch (movementType) {
			case INVISIBLE_MOVE:
				onInvisibleMove(onFinish, fieldNum, isUser);
				break;
			case FULL_VISIBLE_MOVE:
				moveSubstituteImage(piece, fromLeft, gameBoardView.getEndPositionOfMovingPiece(fieldNum), onMoveEnd);
				break;
			case MOVE_ACROSS:
				reloadVisiblePieces();
				if(isUser) {
					gameBoardView.setSmoothScrollEndRunnable(new GameBoardView.SmoothScrollEndRunnable(fieldNum, onFinish, gameBoardView));
					scrollTo(fieldNum);
				} else {
					moveSubstituteImage(piece, -pieceHeight, gameBoardView.getWidth(), onMoveEnd);
				}
				break;
			case MOVE_IN_LEFT:
				moveSubstituteImage(piece, -pieceHeight, gameBoardView.getEndPositionOfMovingPiece(fieldNum), onMoveEnd);
				break;
			case MOVE_OUT_RIGHT:
				moveSubstituteImage(piece, fromLeft, gameBoardView.getWidth(), onMoveEnd);
				break;
		}
	}

	public void reloadVisiblePieces() {
		notifyDataSetChanged();
	}

	/**
	 * Scales the full duration by the share of the board width travelled, e.g. half the width
	 * takes half of PIECE_MOVE_DURATION_FULL. Returns 1 while the board has no width, which avoids
	 * dividing by zero.
	 */
	private int getPieceMoveDuration(int distance) {
		if(gameBoardView.getWidth() == 0) return 1;
		return (int)(PlayerPiecesLayout.PIECE_MOVE_DURATION_FULL * ((double)Math.max(distance, 0) / (double)gameBoardView.getWidth()));
	}

	@Override
	public void scrollTo(int fieldNum) { //  Scroll to nearest
		gameBoardView.scrollToNearestPosition(fieldNum, false);
	}

	@Override
	public void setTo(int fieldNum) {
		gameBoardView.scrollToNearestPosition(fieldNum, true);
	}

	@Override
	public void setToPlayer(Player player) {
		setTo(getCurrentFieldNumOfPlayer(player));
	}

	@Override
	public void onPlayersTurn(Player player) {
		if(player.isUser()) {
			// Only the user's turn moves the board, and it jumps there using the same call and
			// flag as setTo.
			gameBoardView.scrollToNearestPosition(getCurrentFieldNumOfPlayer(player), true);
		}
	}

	@Override
	public int getCurrentFieldNumOfPlayer(Player player) {
		return piecesOnScrollableFields.getFieldOfPlayer(player.getPieceType());
	}

	@Override
	public GameBoardField getCurrentFieldOfPlayer(Player player) {
		return fields.get(getCurrentFieldNumOfPlayer(player));
	}

	@Override
	public void addPlayerToField(Player player, int fieldNum) {
		// A piece is created only once per piece type, and later calls just move it.
		if(!piecesOnScrollableFields.hasPiece(player.getPieceType())) {
			piecesOnScrollableFields.addPiece(player.getPieceType(), context);
		}
		piecesOnScrollableFields.setFieldOfPlayer(player.getPieceType(), fieldNum);
		reloadVisiblePieces();
	}

	@Override
	public void removeAllPieces() {
		piecesOnScrollableFields.onRestart();
	}

	private void movePieceTo(GameBoardField.PieceType pieceType, int fieldNum) {
		piecesOnScrollableFields.setFieldOfPlayer(pieceType, fieldNum);
	}

	private void loadHeight(){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Sizes follow the longer screen side, so they stay the same in either orientation. For
		// example, 1920 px gives fieldWidth 320, pieceHeight as the smaller of 92 dp and 240, and
		// pieceDistance 53.
		int longerSide = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
		this.fieldWidth = longerSide / 6;
		pieceHeight = Math.min((int) ConvertHelper.convertDpToPixel(92f, context), fieldWidth / 4 * 3);
		pieceDistance = fieldWidth / 6;
	}

	@NonNull
	@Override
	public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// fields.get(1) only gives the new view an initial field; onBindViewHolder sets the real
		// one.
		GameBoardFieldView fieldView = new GameBoardFieldView(parent.getContext(),
				fields.get(1));
		fieldView.setLayoutParams(new RecyclerView.LayoutParams(fieldWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		return new MyViewHolder(fieldView, this);
	}

	@Override
	public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
		// Positions wrap onto the 40 fields, e.g. position 85 shows field 5.
		GameBoardField field = fields.get(position % FIELD_NUM);
		holder.loadViewAtPosition(field);
	}

	private void makeFields(){
		for(int i = 0; i < FIELD_NUM; i++){
			fields.add(new GameBoardField(i, context));
		}
	}

	public ArrayList<GameBoardField> getFields() {
		return fields;
	}

	@Override
	public int getItemCount() {
		// Gives an effectively endless list, so the board can keep scrolling round.
		return Integer.MAX_VALUE;
	}

	public static class MyViewHolder extends RecyclerView.ViewHolder{
		GameBoardListAdapter adapter;
		GameBoardFieldView view;

		public MyViewHolder(@NonNull GameBoardFieldView itemView, GameBoardListAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
			view = itemView;
			// Every field view forwards its clicks to the adapter's onClick.
			view.setOnClickListener(adapter);
		}

		/**
		 * A holder bound to a different field loads that field and places its pieces instantly.
		 * Rebinding the same field, as happens after reloadVisiblePieces, animates the pieces to
		 * their new offsets instead.
		 */
		public void loadViewAtPosition(GameBoardField field){
			if(view.getCurrentField() == null || view.getCurrentField() != field) {
				view.setCurrentField(field);
				view.updatePieces(adapter.pieceParams, adapter.pieceDistance, false);
			} else {
				view.updatePieces(adapter.pieceParams, adapter.pieceDistance, true);
			}
		}
	}
}
