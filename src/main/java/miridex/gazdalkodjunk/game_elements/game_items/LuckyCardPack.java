/*
 * Keeps a deck of lucky-card ids as a list whose front is the next card, dealt in shuffled order.
 * getNext refills and reshuffles the deck whenever it runs empty, remove takes a given id out, and
 * add puts an id back at a random place above the bottom three. The order is saved with getAsArray
 * and restored with makePackFromArray as a JSON array of ints.
 */
package miridex.gazdalkodjunk.game_elements.game_items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class LuckyCardPack {

    ArrayList<Integer> luckyCardNumbers;
    Random random;
    /**
     * When true, refills deal only ids 0 to 43. The restore constructor keeps the flag, so refills
     * after a reload use the same range.
     */
    boolean noNegative;

    public LuckyCardPack() {
        luckyCardNumbers = new ArrayList<>();
        random = new Random();
        noNegative = false;
        loadPack();
    }

    public JSONArray getAsArray() {
        JSONArray jsonArray = new JSONArray();
        for (int id : luckyCardNumbers) {
            jsonArray.put(id);
        }

        return jsonArray;
    }

    public static LuckyCardPack makePackFromArray(final JSONArray array, boolean noNegative) throws JSONException {
        ArrayList<Integer> list = new ArrayList<>();
        int len = array.length();
        for (int i = 0;i < len; i++)
            list.add(array.getInt(i));

        return new LuckyCardPack(list, noNegative);
    }

    /**
     * Uses the saved list as it is and does not load a pack, so an empty saved list is only filled
     * on the first getNext.
     */
    public LuckyCardPack(ArrayList<Integer> list, boolean noNegative) {
        luckyCardNumbers = list;
        this.noNegative = noNegative;
        random = new Random();
    }

    public LuckyCardPack(boolean noNegative) {
        luckyCardNumbers = new ArrayList<>();
        random = new Random();
        this.noNegative = noNegative;
        loadPack();
    }

    public int getNext() {
        if (luckyCardNumbers.isEmpty()) {
            loadPack();
        }
        return luckyCardNumbers.remove(0);
    }

    public void remove(int id) {
        // The Integer cast selects List.remove(Object), which drops the first matching id rather
        // than the card at index id. An absent id changes nothing.
        luckyCardNumbers.remove((Integer) id);
    }

    public void add(int id) {
        // random insertion, never into the last three spots
        if (luckyCardNumbers.size() < 3) {
            luckyCardNumbers.add(id);
        }
        else {
            // The bound of size-2 gives positions 0 to size-3, so at least three cards stay below
            // the new one. With 5 cards the id lands at index 0, 1 or 2.
            int insertPos = random.nextInt(luckyCardNumbers.size() - 2);
            luckyCardNumbers.add(insertPos, id);
        }
    }

    private void loadPack() {
        int max = noNegative ? 44 : LuckyCard.LUCKY_CARDS_COUNT;
        for (int i = 0;i < max;i++) {
            luckyCardNumbers.add(i);
        }

        // shuffle
        Collections.shuffle(luckyCardNumbers);
    }
}
