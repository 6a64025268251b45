/*
 * Shows the 40-field ring board as a practically endless horizontal list. It starts at an adapter
 * position that is a multiple of FIELD_NUM, and every method turns adapter positions into fields
 * with % FIELD_NUM, so the visible window of fields can wrap from 39 back to 0. Against that
 * window it classifies a piece's move, gives screen x positions for pieces and scrolls the shorter
 * way round the ring. A SmoothScrollEndRunnable set beforehand is posted at most once: 250 ms
 * after MyLayoutManager reports a smooth scroll stopped, or as just its inner runnable when no
 * smooth scroll starts.
 */
package miridex.gazdalkodjunk.game_elements.graphic_elements.game_board;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GameBoardView extends RecyclerView implements MyLayoutManager.SmoothScrollEndListener {

    /**
     * Sentinel x values returned by the position methods instead of a pixel coordinate; OUT_LEFT
     * and NO_POSITION are the same value, Integer.MIN_VALUE.
     */
    public static final int OUT_LEFT = Integer.MIN_VALUE,OUT_RIGHT= Integer.MAX_VALUE,NO_POSITION = Integer.MIN_VALUE;
    public static final int FIELD_NUM = 40;

    public enum MovementType{
        MOVE_ACROSS, INVISIBLE_MOVE, MOVE_IN_LEFT, MOVE_IN_RIGHT, MOVE_OUT_LEFT, MOVE_OUT_RIGHT, FULL_VISIBLE_MOVE
    }

    GameBoardListAdapter adapter;
    MyLayoutManager myLayoutManager;
    /**
     * Pending end-of-scroll work; each apply method posts it and then sets it to null, so one
     * scroll request triggers it at most once.
     */
    volatile SmoothScrollEndRunnable smoothScrollEndRunnable;

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // In edit mode the method returns before the cast, so the adapter field stays unset there.
        if (isInEditMode()){return;}
        this.adapter = (GameBoardListAdapter)adapter;
    }


    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Any other layout manager makes this cast throw ClassCastException; registering this view
        // as listener is what routes smooth-scroll stops into onSmoothScrollEnded.
        myLayoutManager = (MyLayoutManager)layout;
        myLayoutManager.setListener(this);
    }


    public void setSmoothScrollEndRunnable(SmoothScrollEndRunnable runnable) {
        smoothScrollEndRunnable = runnable;
    }

    public void init(){
        scrollToPosition(getStartingPosition());
    }

    /**
     * Clockwise moves leave the window to the left or enter it from the right, and
     * counter-clockwise moves do the reverse. A move with both ends hidden becomes MOVE_ACROSS
     * only in the counter-clockwise branch, when it starts before the window and ends after it.
     */
    public MovementType getMovementType(int startField,int endField,boolean isClockWiseDirection){
        int firstVisible = myLayoutManager.findFirstVisibleItemPosition()%FIELD_NUM;
        int lastVisible = myLayoutManager.findLastVisibleItemPosition()%FIELD_NUM;
        boolean startInVisible = isFieldVisible(startField,firstVisible,lastVisible);
        boolean endInVisible = isFieldVisible(endField,firstVisible,lastVisible);

        if (isClockWiseDirection){
            if (startInVisible){
                if (endInVisible){
                    return MovementType.FULL_VISIBLE_MOVE;
                }
                else{
                    return MovementType.MOVE_OUT_LEFT;
                }
            }
            else{
                if (endInVisible){
                    return MovementType.MOVE_IN_RIGHT;
                }
                else{
                    return MovementType.INVISIBLE_MOVE;
                }
            }
        }
        else{
            if (startInVisible){
                if (endInVisible){
                    return MovementType.FULL_VISIBLE_MOVE;
                }
                else
                    return MovementType.MOVE_OUT_RIGHT;
            }
            else{
                if (endInVisible){
                    return MovementType.MOVE_IN_LEFT;
                }
                else{
                    // The first clause covers a window that does not wrap, e.g. window 10..15,
                    // start 5, end 20; the second covers a wrapping window where end is below
                    // start.
                    if ((startField<firstVisible&&endField>lastVisible&&startField<endField&&firstVisible<lastVisible)||
                            (startField<firstVisible&&endField>lastVisible&&endField<startField&&firstVisible>lastVisible)){
                        return MovementType.MOVE_ACROSS;
                    }
                    else {
                        return MovementType.INVISIBLE_MOVE;
                    }
                }
            }
        }
    }

    /**
     * Scans only the attached field views; the result is the holding field's left edge plus the
     * piece's own translationX.
     */
    public int getCurrentPositionOfPiece(Piece piece){
        for (int i=0;i<myLayoutManager.getChildCount();i++){
            GameBoardFieldView childAt = (GameBoardFieldView) myLayoutManager.getChildAt(i);
            if (childAt != null && childAt.hasPiece(piece))
                return childAt.getLeft()+(int)piece.getTranslationX();
        }
        return NO_POSITION;
    }

    /**
     * For a window that does not wrap, ends before it give NO_POSITION and ends after it give
     * OUT_RIGHT. When lastVisible is not above firstVisible the window wraps, and a hidden end
     * goes to the nearer edge: first 35, last 3, end 20 gives 35-20=15 against 20-3=17, so
     * NO_POSITION.
     */
    public int getEndPositionOfMovingPiece(int endField){
        int firstVisible = myLayoutManager.findFirstVisibleItemPosition()%FIELD_NUM;
        int lastVisible = myLayoutManager.findLastVisibleItemPosition()%FIELD_NUM;

        if (lastVisible>firstVisible){
            if (endField<firstVisible){
                return NO_POSITION;
            }
            else{
                if (endField>lastVisible){
                    return OUT_RIGHT;
                }
                else{
                    return getVisibleEndPositionOfMovingPiece(endField);
                }
            }

        }
        else{
            if (endField>=firstVisible||endField <=lastVisible){
                return getVisibleEndPositionOfMovingPiece(endField);
            }
            else{
                if (firstVisible-endField<endField-lastVisible){
                    return NO_POSITION;
                }
                else {
                    return OUT_RIGHT;
                }
            }
        }
    }

    /**
     * Returns the attached field view's left edge moved right by one piece spacing per piece
     * already there, e.g. left 300, 2 pieces, spacing 20 gives 340; OUT_RIGHT if that field view
     * is not attached.
     */
    private int getVisibleEndPositionOfMovingPiece(int field) {
        GameBoardFieldView childAt = null;
        for (int i = 0; i < myLayoutManager.getChildCount(); i++) {
            GameBoardFieldView view = (GameBoardFieldView) myLayoutManager.getChildAt(i);
            if (view != null&&view.currentField.id == field) {
                childAt = view;
                break;
            }
        }
        if (childAt != null){
            return childAt.getLeft()+childAt.getPieceCount()*adapter.getPieceDistance();
        }
        else{
            return OUT_RIGHT;
        }
    }

    public void setScrollAllowed(boolean val){myLayoutManager.setScrollAllowed(val);}

    /**
     * Integer.MAX_VALUE/2 is 1073741823; counting up to the next multiple of 40 gives 1073741840,
     * whose field is 0.
     */
    private int getStartingPosition(){
        int i = Integer.MAX_VALUE/2;
        for (;i%FIELD_NUM!=0;i++);
        return i;
    }

    private boolean isHigherVersion(){
        // Above API 19; otherwise scrollToNearestPosition always jumps instead of smooth
        // scrolling.
        return Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT;
    }

    public int getChildIndex(View child){
        for (int i = 0; i<myLayoutManager.getChildCount();i++){
            if (myLayoutManager.getChildAt(i) == child)
                return i;
        }
        return -1;
    }

    /**
     * Wraps a caller's runnable for the smooth-scroll path: when run, it first jumps so that
     * endField is in view, correcting wherever the smooth scroll stopped, then runs the wrapped
     * runnable.
     */
    public static class SmoothScrollEndRunnable implements Runnable{

        final int endField;
        final Runnable runnable;
        final GameBoardView gameBoardView;

        public SmoothScrollEndRunnable(int endField, Runnable runnable, GameBoardView gameBoardView) {
            this.endField = endField;
            this.runnable = runnable;
            this.gameBoardView = gameBoardView;
        }

        @Override
        public void run() {
            gameBoardView.scrollToPositionWithoutRunnable(endField);
            runnable.run();
        }
    }

    public GameBoardView(Context context) {
        super(context);
    }

    public GameBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Uses only completely visible items, and if endField is among them only the inner runnable is
     * posted. Otherwise it counts steps forward (higher positions) and backward round the ring.
     * For example, firstField 5 and endField 30 give forward 25 and backward (40-30)+5=15, so it
     * goes back to firstVisible-15 and targets one position beyond that. Ties go forward.
     */
    public void scrollToNearestPosition(int endField,boolean shouldIgnoreScroll) {
        int firstVisible = myLayoutManager.findFirstCompletelyVisibleItemPosition();
        int firstField = firstVisible%FIELD_NUM;
        int lastVisible = myLayoutManager.findLastCompletelyVisibleItemPosition();
        int lastVisibleField = lastVisible%FIELD_NUM;
        if (isFieldInBoundary(endField,firstField,lastVisibleField)){
            //NO SCROLL
            applySmoothScrollRunnableWithoutScroll();
        }
        else {
            int postDifLeft,posDifRight;
            if (firstField<endField){
                postDifLeft = endField-firstField;
                posDifRight=(FIELD_NUM-endField)+firstField;
            }
            else{
                postDifLeft =(FIELD_NUM-firstField)+endField;
                posDifRight = firstField - endField;
            }

            int newPos;
            if (postDifLeft<=posDifRight){
                newPos = firstVisible+postDifLeft;
                // A jump posts the inner runnable itself, because no smooth scroll will stop to
                // post the wrapper.
                if (!isHigherVersion()||shouldIgnoreScroll){
                    applySmoothScrollRunnableWithoutScroll();
                    scrollToPosition(newPos+1);
                }
                else{
                    smoothScrollToPosition(newPos+1);
                }
            }
            else{
                newPos = firstVisible-posDifRight;
                // Backward moves of three fields or fewer also jump.
                if ((posDifRight<=3||!isHigherVersion())||shouldIgnoreScroll){
                    applySmoothScrollRunnableWithoutScroll();
                    scrollToPosition(newPos-1);
                }
                else{
                    smoothScrollToPosition(newPos-1);
                }
            }
        }
    }

    /**
     * Uses the same ring arithmetic as scrollToNearestPosition but always jumps and leaves
     * smoothScrollEndRunnable untouched, so a call from SmoothScrollEndRunnable.run posts nothing
     * further.
     */
    public void scrollToPositionWithoutRunnable(int endField) {
        int firstVisible = myLayoutManager.findFirstCompletelyVisibleItemPosition();
        int firstField = firstVisible%FIELD_NUM;
        int lastVisible = myLayoutManager.findLastCompletelyVisibleItemPosition();
        int lastVisibleField = lastVisible%FIELD_NUM;
        if (isFieldInBoundary(endField,firstField,lastVisibleField)){
            //NO SCROLL
        }
        else {
            int postDifLeft,posDifRight;
            if (firstField<endField){
                postDifLeft = endField-firstField;
                posDifRight=(FIELD_NUM-endField)+firstField;
            }
            else{
                postDifLeft =(FIELD_NUM-firstField)+endField;
                posDifRight = firstField - endField;
            }

            int newPos;
            if (postDifLeft<=posDifRight){
                newPos = firstVisible+postDifLeft;
                scrollToPosition(newPos+1);
            }
            else{
                newPos = firstVisible-posDifRight;
                scrollToPosition(newPos-1);
            }
        }
    }

    @Override
    public void onSmoothScrollEnded() {
        if (smoothScrollEndRunnable !=null)
            applySmoothScrollRunnable();
    }

    /**
     * Posts the whole wrapper, so after the 250 ms delay the board snaps to endField before the
     * caller's runnable runs.
     */
    private void applySmoothScrollRunnable() {
        if (smoothScrollEndRunnable !=null){
            postDelayed(smoothScrollEndRunnable,250);
            smoothScrollEndRunnable = null;
        }
    }

    private void applySmoothScrollRunnableWithoutScroll() {
        if (smoothScrollEndRunnable !=null){
            postDelayed(smoothScrollEndRunnable.runnable, 250);
            smoothScrollEndRunnable = null;
        }
    }

    /**
     * An inclusive range that wraps when end is not above start, e.g. 38..2 holds 0 and 39 but not
     * 20; with equal bounds every field counts as inside.
     */
    private boolean isFieldInBoundary(int field,int start,int end){
        if (end>start)
            return field>=start&&field<=end;
        else
            return field>=start||field<=end;
    }

    /**
     * Equal bounds do not wrap here, so they match that single field only.
     */
    private boolean isFieldVisible(int field,int firstVisible,int lastVisible){
        boolean reverseOrder = lastVisible<firstVisible;
        return reverseOrder?(field<=lastVisible||field>=firstVisible):(field>=firstVisible&&field<=lastVisible);
    }
}
