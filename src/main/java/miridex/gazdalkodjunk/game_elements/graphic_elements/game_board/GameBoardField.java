/*
 * Represents one board field by its number. apply turns landing on the field into one call on an
 * IField, and isAStore marks the fields whose clicks FullBoard passes on. Each field also keeps a
 * list of pieces and, when built with a context, its drawable. The nested PieceType enum maps each
 * of the ten piece colors to its board, icon and glow drawables.
 */
package miridex.gazdalkodjunk.game_elements.graphic_elements.game_board;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.game_elements.game_items.IField;
import miridex.gazdalkodjunk.game_elements.graphic_elements.House;

public class GameBoardField {

    public enum PieceType{
        RED,ORANGE,YELLOW,GREEN,CYAN,BLUE,MAGENTA,PINK,BLACK,WHITE;

        /**
         * This getter, getIconImageRes and getGlowImageRes each cover every constant, so the
         * trailing return 0 in each is never reached.
         */
        public int getImageRes(){
            switch (this){
                case RED:return R.drawable.piece_1;
                case ORANGE:return R.drawable.piece_2;
                case YELLOW:return R.drawable.piece_3;
                case GREEN:return R.drawable.piece_4;
                case CYAN:return R.drawable.piece_5;
                case BLUE:return R.drawable.piece_6;
                case MAGENTA:return R.drawable.piece_7;
                case PINK:return R.drawable.piece_8;
                case BLACK:return R.drawable.piece_9;
                case WHITE:return R.drawable.piece_10;
            }
            return 0;
        }

        public int getIconImageRes(){
            switch (this){
                case RED:return R.drawable.piece_1_icon;
                case ORANGE:return R.drawable.piece_2_icon;
                case YELLOW:return R.drawable.piece_3_icon;
                case GREEN:return R.drawable.piece_4_icon;
                case CYAN:return R.drawable.piece_5_icon;
                case BLUE:return R.drawable.piece_6_icon;
                case MAGENTA:return R.drawable.piece_7_icon;
                case PINK:return R.drawable.piece_8_icon;
                case BLACK:return R.drawable.piece_9_icon;
                case WHITE:return R.drawable.piece_10_icon;
            }
            return 0;
        }

        public int getGlowImageRes(){
            switch (this){
                case RED:return R.drawable.piece_1_glow;
                case ORANGE:return R.drawable.piece_2_glow;
                case YELLOW:return R.drawable.piece_3_glow;
                case GREEN:return R.drawable.piece_4_glow;
                case CYAN:return R.drawable.piece_5_glow;
                case BLUE:return R.drawable.piece_6_glow;
                case MAGENTA:return R.drawable.piece_7_glow;
                case PINK:return R.drawable.piece_8_glow;
                case BLACK:return R.drawable.piece_9_glow;
                case WHITE:return R.drawable.piece_10_glow;
            }
            return 0;
        }
    }


    /**
     * Changed only through addPiece, removePiece and removeAllPieces, or by callers of
     * getPiecesOnThisField, which hands out this same list.
     */
    private ArrayList<Piece> piecesOnThisField;
    public int id;

    Drawable myDrawable;

    /**
     * Field 0 gets no drawable, since GameBoardData has none for it; any other id loads the
     * drawable at index id-1.
     */
    public GameBoardField(int id, Context context){
        this.id = id;
        piecesOnThisField = new ArrayList<>();
        if(id!=0)
            myDrawable = context.getResources().getDrawable(GameBoardData.getFieldDrawableRes(id));
    }

    /**
     * Builds a field without a drawable, so getMyDrawable returns null; FullBoard uses this
     * constructor for its shown-field placeholder.
     */
    public GameBoardField(int id){
        this.id=id;
        piecesOnThisField=new ArrayList<>();
    }

    /**
     * Only empties this list; the piece views on the table are removed by
     * FullBoard.removeAllPieces.
     */
    public void removeAllPieces(){
        piecesOnThisField.clear();
    }

    public Drawable getMyDrawable(){
        return myDrawable;
    }

    /**
     * The ten store ids are exactly the fields whose apply offers something to take up. Fields 4,
     * 7, 13, 29 and 34 call allowToBuy, 8 calls allowToGetCsebAndLakbizt, 14 and 26 call
     * canStartHouseBuilding, 17 calls allowToBorrow and 24 calls allowToBuyBookvoucher.
     */
    public boolean isAStore(){
        if(id==4||id==17||id==24||id==26||id==29||id==34||
                id==7||id==8||id==13||id==14)
            return true;
        else
            return false;
    }

    /**
     * Dispatches on id to exactly one IField call, passing the amount, target field or allowed
     * House.Place items for that field. Ids 0, 5 and 30 call doNothing, and ids outside 0 to 39
     * match no case, so nothing is called for them.
     */
    public void apply(IField user){
        switch (id){
            case 0:user.doNothing();break;

            case 1: user.payMoney (50,"(Szemetelt)");;break;
            case 2: user.drawALuckyCard();break;
            case 3: user.payForInsets(5); break;
            case 4: user.allowToBuy(new House.Place[]{House.Place.TV, House.Place.RADIO, House.Place.PORSZIVO, House.Place.FURDOSZOBA, House.Place.HUTO}); break;
            case 5: user.doNothing();break;
            case 6: user.payMoney(100,"(A 6-os mez\u0151re l\u00e9pett)"); break;
            case 7: user.allowToBuy(new House.Place[]{House.Place.SZOBA, House.Place.KONYHA, House.Place.HUTO, House.Place.FURDOSZOBA,House.Place.PPASZTAL, House.Place.PORSZIVO, House.Place.TV, House.Place.RADIO, House.Place.KEREKPAR} ); break;
            case 8: user.allowToGetCsebAndLakbizt();break;
            case 9: user.drawALuckyCard();break;
            // stepToField takes an absolute field number, while stepForward in cases 12, 19 and 27
            // takes a count of steps.
            case 10: user.stepToField(15);break;
            case 11: user.canStepOnceMore();;break;
            case 12: user.stepForward(2); break;
            case 13: user.allowToBuy(new House.Place[]{House.Place.SZOBA, House.Place.KONYHA, House.Place.HUTO, House.Place.FURDOSZOBA,House.Place.PPASZTAL, House.Place.PORSZIVO, House.Place.TV, House.Place.RADIO, House.Place.KEREKPAR} ); break;
            // Cases 14 and 26 differ only in the amount passed: 30000 here and 40000 there.
            case 14: user.canStartHouseBuilding(30000);break;
            case 15: user.drawALuckyCard();break;
            case 16: user.getMoneyIfHasInsurance(5000, "(A 16-os mez\u0151re l\u00e9pett, \u00e9s van CS\u00c9B-biztos\u00edt\u00e1sa)");; break;
            case 17: user.allowToBorrow();break;
            case 18: user.payMoney(150, "(Sz\u00ednh\u00e1z-, \u00e9s mozijegyeket v\u00e1s\u00e1rolt)");; break;
            case 19: user.stepForward(3); break;
            case 20: user.stepToField(22);break;
            case 21: user.canStepAgainTwice();break;
            case 22: user.drawALuckyCard();break;
            case 23: user.canStepOnceMore();break;
            case 24: user.allowToBuyBookvoucher();break;
            case 25: user.payMoney(200,"(Sz\u00f3rakozni volt)");; break;
            case 26: user.canStartHouseBuilding(40000);break;
            case 27: user.stepForward(1); ; break;
            case 28: user.canStepOnceMore();break;
            case 29: user.allowToBuy(new House.Place[]{House.Place.SZOBA, House.Place.KONYHA, House.Place.PPASZTAL, House.Place.KEREKPAR}); break;
            case 30: user.doNothing(); break;
            case 31: user.drawALuckyCard();break;
            case 32: user.getMoney(1000,"(J\u00f3 helyez\u00e9s\u00e9\u00e9rt jutalmat kap)"); ; break;
            case 33: user.stepToField(2);break;
            case 34: user.allowToBuy(new House.Place[]{House.Place.TV, House.Place.RADIO, House.Place.PORSZIVO, House.Place.FURDOSZOBA, House.Place.HUTO}); break;
            case 35: user.drawALuckyCard();break;
            case 36: user.payMoney(50,"(M\u00fazeumot l\u00e1togatott)");; break;
            case 37: user.stepToField(39);break;
            case 38: user.payMoney(800, "(\u00c9lelmiszert v\u00e1s\u00e1rolt)");; break;
            case 39: user.canStepOnceMore();break;
        }
    }

    public void addPiece(Piece pieceToAdd){
        piecesOnThisField.add(pieceToAdd);
    }



    public void removePiece(Piece pieceToRemove){
        // ArrayList.remove(Object) drops only the first equal element and leaves the list
        // unchanged if the piece is absent.
        piecesOnThisField.remove(pieceToRemove);
    }

    public ArrayList<Piece> getPiecesOnThisField() {
        return piecesOnThisField;
    }
}
