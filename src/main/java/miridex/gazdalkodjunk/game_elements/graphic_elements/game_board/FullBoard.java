/*
 * Draws the board around the edge of a table image, places and moves each player's piece on it,
 * and shows one field at a time in a separate frame. The constructor picks the image and the
 * per-side field counts by orientation, then builds the field list and the shown-field view.
 * initSizes must run once the image is laid out, because every piece coordinate is computed from
 * the sizes it stores. fieldNumbers maps each piece type to its field index and is read for
 * placement, stacking offsets, movement and the store-click check.
 */
package miridex.gazdalkodjunk.game_elements.graphic_elements.game_board;

import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.single.Player;

public class FullBoard implements GameBoard, View.OnClickListener {

    int fullWidth;
    int fullHeight;

    int tableTop;
    int tableLeft;

    int fieldCountHorizontal;
    int fieldCountVertical;

    /**
     * Pieces are two thirds of a field wide, and each further piece on the same field is shifted a
     * sixth of a field to the right.
     */
    int pieceSize;
    float pieceDiff;

    float fieldWidth;
    float fieldHeight;

    PlayerPiecesLayout playerPiecesLayout;
    ImageView tableImage;

    FrameLayout shownFieldFrame;
    GameBoardFieldView shownField;

    IFieldClickListener fieldClickListener;
    ArrayList<GameBoardField> fields;

    boolean landscape;

    AppCompatActivity context;
    /**
     * Maps each piece type to the field index it stands on. A missing key means that piece has no
     * view on the table yet, and addPlayerToField uses this to choose between adding a view and
     * repositioning one.
     */
    HashMap<GameBoardField.PieceType, Integer> fieldNumbers;

    public FullBoard(AppCompatActivity context, boolean isLandscape){
        this.context=context;
        landscape=isLandscape;
        fieldNumbers=new HashMap<>();
        fields = new ArrayList<>();
        initFieldCount();

        playerPiecesLayout = context.findViewById(R.id.tableView);
        tableImage = context.findViewById(R.id.tableImage);
        if(landscape){
            tableImage.setImageResource(R.drawable.tabla_landscape);
        }else {
            tableImage.setImageResource(R.drawable.tabla_portrait);
        }

        shownFieldFrame = context.findViewById(R.id.shownFieldView);

        setVisible();

        makeFields();
        addField();

        shownFieldFrame.setOnClickListener(this);



    }

    @Override
    public void setFieldClickListener(IFieldClickListener fieldClickListener) {
        this.fieldClickListener = fieldClickListener;
    }

    /**
     * Both layouts put 40 fields around the perimeter: 2*16+2*4 in landscape and 2*14+2*6 in
     * portrait.
     */
    private void initFieldCount(){
        if(landscape){
            fieldCountHorizontal =16;
            fieldCountVertical =4;
        }else{
            fieldCountHorizontal =14;
            fieldCountVertical =6;
        }
    }

    /**
     * Reads the laid-out size and position of the table image, so it stores zeros if called before
     * layout. Example in landscape with a 1600x600 image: fieldWidth is 100, fieldHeight is
     * (600-400)/2 = 100, pieceSize is (int)66.67 = 66 and pieceDiff is about 16.67.
     */
    public void initSizes(){

        fullWidth = tableImage.getWidth();
        fullHeight = tableImage.getHeight();

        tableTop = tableImage.getTop();
        tableLeft = tableImage.getLeft();

        fieldWidth=(float)(fullWidth)/fieldCountHorizontal;
        // The side columns hold fieldCountVertical square fields of fieldWidth each, and the rest
        // of the height is split between the top and bottom rows.
        fieldHeight=(fullHeight- (fieldWidth*fieldCountVertical))/2f;

        pieceSize =(int)(fieldWidth /3f*2f);
        pieceDiff =(fieldWidth /6f);

    }

    /**
     * Walks the perimeter clockwise from the bottom-right corner: the bottom row right to left,
     * the left column bottom to top, the top row left to right, then the right column top to
     * bottom. In landscape, field 0 sits at left + 15*fieldWidth on the bottom row, field 16
     * starts the left column, field 20 starts the top row and field 36 starts the right column.
     */
    private Point getCoordsForField(int fieldNumber){
        float fieldX;
        float fieldY;
        if(fieldNumber<fieldCountHorizontal){
            fieldX= tableLeft +((fieldCountHorizontal -(fieldNumber+1))*(fieldWidth));
            fieldY= tableTop +fullHeight-fieldHeight-(pieceSize);
        }else if(fieldNumber<fieldCountHorizontal+ fieldCountVertical){
            fieldX= tableLeft;
            // pieceSize/3*2 is integer arithmetic, so with pieceSize 66 the piece is raised by 44
            // pixels.
            fieldY= tableTop +fieldHeight+((fieldCountVertical -(fieldNumber-fieldCountHorizontal+1))* fieldWidth)-((pieceSize)/3*2);
        }else if(fieldNumber<fieldCountHorizontal *2+ fieldCountVertical){
            fieldX= tableLeft +((fieldNumber-fieldCountHorizontal - fieldCountVertical)*fieldWidth);
            fieldY= tableTop;
        }else {
            fieldX= tableLeft +fullWidth-(fieldHeight/2f);
            fieldY= tableTop +fieldHeight+((fieldNumber-fieldCountHorizontal*2- fieldCountVertical)*(fieldWidth))-((pieceSize)/3*2);
        }

        // offset pieces that share the same field
        int num=0;
        // Counts the pieces the map already places on this field, so a newcomer is shifted past
        // them. With pieceDiff 16.67 and two pieces there, diff is 33 on x and 33/4 = 8 on y.
        for (GameBoardField.PieceType pieceType:fieldNumbers.keySet()) {
            if(fieldNumbers.get(pieceType)==fieldNumber)num++;
        }
        int diff=(int)(num*pieceDiff);
        return new Point((int)(fieldX+diff),(int)(fieldY+(diff/4)));
    }

    private void makeFields(){
        for (int i=0;i<GameBoardListAdapter.FIELD_NUM;i++) {
            fields.add(new GameBoardField(i,context));
        }
    }

    private void addField(){
        // The shown field starts as field 0 built without a context, so it has no drawable until
        // setTo or scrollTo swaps in an entry from fields.
        shownField = new GameBoardFieldView(context,new GameBoardField(0));
        shownFieldFrame.addView(shownField);
    }

    private void setVisible(){
        playerPiecesLayout.setVisibility(View.VISIBLE);
        shownFieldFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTo(int fieldNumber) {
        shownField.setCurrentField(fields.get(fieldNumber));
    }

    @Override
    public void scrollTo(int fieldNumber) {
        shownField.setCurrentField(fields.get(fieldNumber));
    }

    @Override
    public int getCurrentFieldNumOfPlayer(Player player) {
        // Unboxing throws NullPointerException if this player's piece was never placed.
        return fieldNumbers.get(player.getPieceType());
    }

    @Override
    public void addPlayerToField(final Player player, final int fieldNumber){

        // The coordinates come from the map as it stands before this piece's new field is stored.
        final Point coords=getCoordsForField(fieldNumber);
        if(!fieldNumbers.containsKey(player.getPieceType())){
            playerPiecesLayout.addPieceToTable(player.getPieceType(), coords, pieceSize);
        }else {
            playerPiecesLayout.setPieceOnBoard(player.getPieceType(),coords);
        }
        fieldNumbers.put(player.getPieceType(),fieldNumber);

    }

    @Override
    public void removeAllPieces() {
        for (GameBoardField eachField : fields) {
            eachField.removeAllPieces();
        }
        // The piece views and their fields go too, so the next placement adds the pieces anew and
        // counts offsets on an empty board. The table image and the shown field stay.
        for (Piece piece : playerPiecesLayout.pieces.values())
            playerPiecesLayout.removeView(piece);
        playerPiecesLayout.pieces.clear();
        fieldNumbers.clear();
    }

    @Override
    public GameBoardField getCurrentFieldOfPlayer(Player player){
        return fields.get(fieldNumbers.get(player.getPieceType()));
    }

    @Override
    public void onPlayersTurn(Player player) {
        if(player.isUser()){
            scrollTo(getCurrentFieldNumOfPlayer(player));
        }
    }

    @Override
    public void onPlayerJumpedTo(Player player, int fieldNumber, Runnable afterStepRunnable) {
        if(player.isUser()){
            setTo(fieldNumber);
        }
        // As in addPlayerToField, the stacking offset is computed before movePieceTo records the
        // new field.
        Point coords=getCoordsForField(fieldNumber);
        movePieceTo(player.getPieceType(),fieldNumber);
        playerPiecesLayout.movePieceOnBoard(player.getPieceType(),coords,1.0,afterStepRunnable);
    }

    private void movePieceTo(GameBoardField.PieceType pieceType, int fieldNumber){
        fieldNumbers.put(pieceType,fieldNumber);
    }

    @Override
    public void onPlayerMovedForward(Player player, int numberOfSteps, Runnable afterStepRunnable) {
        // Wraps past the last field to the start: with 40 fields, a piece on 38 moving 5 lands on
        // 43 % 40 = 3.
        onPlayerJumpedTo(player,(getCurrentFieldNumOfPlayer(player)+numberOfSteps)%GameBoardListAdapter.FIELD_NUM,afterStepRunnable);
    }

    @Override
    public void onPlayerMovedBack(Player player, int fieldNumber, Runnable afterStepRunnable) {
        onPlayerJumpedTo(player,fieldNumber,afterStepRunnable);
    }

    @Override
    public void setToPlayer(Player player) {
        setTo(getCurrentFieldNumOfPlayer(player));
    }

    @Override
    public void onClick(View v) {
        if(fieldClickListener!=null){
            // A user piece that is not on the board yet has no entry, so the null check makes the
            // click do nothing; otherwise the click is passed on only when the user's field is a
            // store.
            Integer userFieldNumber = fieldNumbers.get(fieldClickListener.getUserPlayerType());
            if(userFieldNumber!=null&&fields.get(userFieldNumber).isAStore())
                fieldClickListener.onUserFieldClicked();
        }
    }
}
