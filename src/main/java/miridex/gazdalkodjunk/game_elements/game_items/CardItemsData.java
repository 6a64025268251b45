/*
 * Tracks whether one player holds each of three single-purchase card items, exposes their fixed
 * prices, and round-trips the flags through a JSON object. Callers set a flag with the
 * onGot/onBought methods, read it with the has methods, and clear all three with restart.
 * makeFromJsonObject rebuilds an instance by starting from all-false and replaying the setter for
 * each key stored as true.
 */
package miridex.gazdalkodjunk.game_elements.game_items;

import org.json.JSONException;
import org.json.JSONObject;

public class CardItemsData {
    /**
     * Each flag only goes from false to true through its setter, and only restart sets it back to
     * false.
     */
    private volatile boolean hasCseb = false, hasLakbizt = false, hasBookvoucher = false;
    public static final String HAS_BOOKV = "hbv", HAS_CSEB = "hcs", HAS_LAKBIZT = "hlb";

    public void restart() {
        hasBookvoucher = false;
        hasCseb = false;
        hasLakbizt = false;
    }

    public void onGotCseb() {
        hasCseb = true;
    }

    public void onGotLakbizt() {
        hasLakbizt = true;
    }

    public void onBoughtBookvoucher() {
        hasBookvoucher = true;
    }

    public static int getLakbiztPrice() {
        return 200;
    }

    public static int getCsebPrice() {
        return 150;
    }

    public static int getBookvoucherPrice() {
        return 400;
    }

    public boolean hasCseb() {
        return hasCseb;
    }

    public boolean hasLakbizt() {
        return hasLakbizt;
    }

    public boolean hasBookvoucher() {
        return hasBookvoucher;
    }

    /**
     * True only when all three flags are set. One missing item, for example no bookvoucher, makes
     * the whole result false.
     */
    public boolean hasAllItems() {
        return hasCseb() && hasBookvoucher() && hasLakbizt();
    }

    public JSONObject makeJsonObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put(HAS_BOOKV, hasBookvoucher);
        object.put(HAS_LAKBIZT, hasLakbizt);
        object.put(HAS_CSEB, hasCseb);
        return object;
    }

    /**
     * Each of the three keys must be present, because getBoolean throws JSONException on a missing
     * or non-boolean value, so a partial object fails to load.
     */
    public static CardItemsData makeFromJsonObject(JSONObject object) throws JSONException {
        CardItemsData data = new CardItemsData();
        if (object.getBoolean(HAS_BOOKV)) {
            data.onBoughtBookvoucher();
        }
        if (object.getBoolean(HAS_CSEB)) {
            data.onGotCseb();
        }
        if (object.getBoolean(HAS_LAKBIZT)) {
            data.onGotLakbizt();
        }
        return data;
    }
}
