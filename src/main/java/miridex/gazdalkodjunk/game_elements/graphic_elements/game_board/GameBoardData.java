/*
 * Holds static per-field data for board fields 1 to 39, each looked up by field number. A
 * description string and a drawable sit at index fieldNumber-1 of their arrays, and a background
 * color is chosen by a switch. Field 0 has no entry in either array, so the description getter
 * returns null for it and the drawable getter returns 0, while the color getter falls back to a
 * default color.
 */
package miridex.gazdalkodjunk.game_elements.graphic_elements.game_board;

import miridex.gazdalkodjunk.R;

public abstract class GameBoardData {

    public static final int GIVEN_MONEY_STEP_START = 6000;
    public static final int GIVEN_MONEY_STEP_OVER_START = 4000;

    /**
     * Field 1 is at index 0; the 39 entries line up one for one with the 39 drawables below.
     */
    static String[] fieldDescriptions={"Szemetelt\u00e9l, fizess 50.- Ft-ot!","Szerencsek\u00e1rtya","Bet\u00e9teid ut\u00e1n a bank 5% kamatot fizet.","TV-t, r\u00e1di\u00f3t, \u00e9s h\u00e1ztart\u00e1si g\u00e9peket v\u00e1s\u00e1rolhatsz.","Mindig z\u00e1rd el a csapot, ne folyjon feleslegesen a v\u00edz!","A doh\u00e1nyz\u00e1s k\u00e1ros. Fizess 100.- Ft-ot, hogy ezt jobban megtanuld!","Berendez\u00e9st \u00e9s sportfelszerel\u00e9seket v\u00e1s\u00e1rolhatsz.","Lak\u00e1sbiztos\u00edt\u00e1st \u00e9s CS\u00c9B biztos\u00edt\u00e1st k\u00f6thetsz.","Szerencsek\u00e1rtya","\u00datic\u00e9lodhoz vonattal is eljuthatsz. L\u00e9pj a 15-\u00f6s mez\u0151re!","Legyen gondtalan az utaz\u00e1s! Dobhatsz m\u00e9g egyszer.","L\u00e9pj el\u0151re k\u00e9t mez\u0151t!","Lak\u00e1sodba megv\u00e1s\u00e1rolhatod a sz\u00fcks\u00e9ges berendez\u00e9seket.","Lak\u00e1s\u00e9p\u00edt\u00e9s!","Szerencsek\u00e1rtya","Ha van CS\u00c9B biztos\u00edt\u00e1sod, 5000.- Ft-ot kapsz.","H\u00e1ztart\u00e1si g\u00e9peket, TV-t \u00e9s r\u00e1di\u00f3t k\u00f6lcs\u00f6n\u00f6zhetsz.","V\u00e1s\u00e1rolj 150.- Ft-\u00e9rt sz\u00ednh\u00e1z-, \u00e9s mozijegyeket!","Minden reggelt torn\u00e1val kezdesz. L\u00e9pj el\u0151re h\u00e1rom mez\u0151t!","Rep\u00fcl\u0151vel gyorsabban c\u00e9lba \u00e9rsz. L\u00e9pj a 22-es mez\u0151re!","Rendszeresen tiszt\u00e1lkodsz. Jutalomb\u00f3l k\u00e9tszer dobhatsz!","Szerencsek\u00e1rtya","Seg\u00edtesz az id\u0151seknek, jutalomb\u00f3l dobhatsz m\u00e9g egyszer!","Olvasni sz\u00f3rakoztat\u00f3, \u00e9s hasznos. V\u00e1s\u00e1rolj k\u00f6nyvutalv\u00e1nyt!","Sz\u00f3rakozt\u00e1l, \u00e9s elk\u00f6lt\u00f6tt\u00e9l 200.- Ft-ot.","T\u00e1rsash\u00e1z-\u00e9p\u00edt\u00e9s!","L\u00e9pj el\u0151re egy mez\u0151t!","Megtanultad a ker\u00e9kp\u00e1ros k\u00f6zleked\u00e9s szab\u00e1lyait. Dobj m\u00e9g egyszer!","Megv\u00e1s\u00e1rolhatod a sz\u00fcks\u00e9ges b\u00fatorokat \u00e9s sportfelszerel\u00e9seket.","Ny\u00e1ri t\u00e1borban pihensz. Csak 1-es vagy 6-os dob\u00e1ssal mehetsz tov\u00e1bb!","Szerencsek\u00e1rtya","J\u00f3 helyez\u00e9sed\u00e9rt 1000.- Ft jutalmat kapsz!","\u00c1tkel\u00e9s el\u0151tt figyelmesen k\u00f6r\u00fcln\u00e9zt\u00e9l. L\u00e9pj a 2-es mez\u0151re!","Elektromos h\u00e1ztart\u00e1si g\u00e9peket v\u00e1s\u00e1rolhatsz!","Szerencsek\u00e1rtya","M\u00fazeumot l\u00e1togatt\u00e1l, fizess 50.- Ft-ot!","Orsz\u00e1gj\u00e1r\u00f3 utaz\u00e1st nyert\u00e9l. L\u00e9pj a 39-es mez\u0151re!","\u00c9lelmiszert v\u00e1s\u00e1rolt\u00e1l. Fizess 800.- Ft-ot!","A h\u00e9tv\u00e9g\u00e9n t\u00far\u00e1zni volt\u00e1l. M\u00e9g egyszer dobhatsz!"};
    /**
     * Fields 2, 9, 15, 22, 31 and 35 share the lucky-card drawable. These are also the fields the
     * color switch paints red and the fields that GameBoardField.apply sends to drawALuckyCard.
     */
    static int[] fieldDrawables=new int[]{R.drawable.field1,R.drawable.lucky_card,R.drawable.field3,R.drawable.field4,R.drawable.field5,R.drawable.field6,R.drawable.field7,R.drawable.field8,R.drawable.lucky_card,R.drawable.field10,R.drawable.field11,R.drawable.field12,R.drawable.field13,R.drawable.field14,R.drawable.lucky_card,R.drawable.field16,R.drawable.field17,R.drawable.field18,R.drawable.field19,R.drawable.field20,R.drawable.field21,R.drawable.lucky_card,R.drawable.field23,R.drawable.field24,R.drawable.field25,R.drawable.field26,R.drawable.field27,R.drawable.field28,R.drawable.field29,R.drawable.field30,R.drawable.lucky_card,R.drawable.field32,R.drawable.field33,R.drawable.field34,R.drawable.lucky_card,R.drawable.field36,R.drawable.field37,R.drawable.field38,R.drawable.field39};

    // field descriptions
    public static String getFieldDescription(int fieldNumber){
        // A number above 39 or below 0 indexes past the array and throws
        // ArrayIndexOutOfBoundsException.
        if(fieldNumber!=0)
            return fieldDescriptions[fieldNumber-1];
        else return null;
    }



    // field colors
    public static int getFieldColorRes(int fieldNumber){
        // Each of fields 1 to 39 appears in exactly one case group. Field 0 and every other number
        // return the default color directly, without reaching the final return.
        int colorRes;
        switch(fieldNumber){
            case 4:
            case 8:
            case 12:
            case 19:
            case 25:
            case 29:
            case 33:
            case 37://green
                colorRes=R.color.field_bg_green;
                break;

            case 5:
            case 7:
            case 13:
            case 17:
            case 20:
            case 24:
            case 32:
            case 39://blue
                colorRes=R.color.field_bg_blue;
                break;

            case 1:
            case 6:
            case 11:
            case 14:
            case 18:
            case 26:
            case 28:
            case 36://brown
                colorRes=R.color.field_bg_brown;
                break;

            case 10:
            case 16:
            case 21:
            case 23:
            case 27:
            case 30:
            case 34:
            case 38:
            case 3://yellow
                colorRes=R.color.field_bg_yellow;
                break;

            case 2:
            case 15:
            case 22:
            case 31:
            case 35:
            case 9://red
                colorRes=R.color.field_bg_red;
                break;
            default:return R.color.starting_blue_light;
        }
        return colorRes;
    }

    // field drawables
    public static int getFieldDrawableRes(int fieldNumber){
        // Returns 0 for field 0, which GameBoardField never passes here, because it skips loading
        // a drawable when its id is 0.
        if(fieldNumber!=0)
        return fieldDrawables[fieldNumber-1];
        else
            return 0;
    }
}
