/*
 * Records whether a player owns a house and which House.Place furnishings they have bought, and
 * serialises both to JSON. The house flag and the set of places are independent, so items can be
 * recorded without a house. isHouseReady needs the flag and every Place constant in the set.
 */
package miridex.gazdalkodjunk.game_elements.game_items;

import java.util.HashSet;
import java.util.Set;

import miridex.gazdalkodjunk.game_elements.graphic_elements.House;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseData {
    private volatile boolean boughtHouse;
    private Set<House.Place> boughtPlaces;

    public static final String BOUGHT_HOUSE = "bh";

    public HouseData() {
        load();
    }

    /**
     * Clears the set that load created rather than replacing it, so the same set object stays in
     * use after a restart.
     */
    public void restart() {
        boughtPlaces.clear();
        boughtHouse = false;
    }

    private void load() {
        boughtPlaces = new HashSet<>();
        boughtHouse = false;
    }

    public boolean hasBoughtHouse() {
        return boughtHouse;
    }

    public void onHouseBought() {
        boughtHouse = true;
    }

    public boolean hasAlreadyBoughtItem(House.Place place) {
        return boughtPlaces.contains(place);
    }

    /**
     * An empty array returns true, since no place is missing.
     */
    public boolean hasBoughtAllItems(House.Place[] args) {
        for (House.Place place : args) {
            if (!hasAlreadyBoughtItem(place)) {
                return false;
            }
        }
        return true;
    }

    public void onItemBought(House.Place place) {
        boughtPlaces.add(place);
    }

    public boolean isHouseReady() {
        return hasBoughtHouse() && hasBoughtAllItems(House.Place.values());
    }

    /**
     * Keys are the enum constant names, one per Place plus BOUGHT_HOUSE, so renaming a constant
     * changes the saved keys.
     */
    public JSONObject makeJsonObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put(BOUGHT_HOUSE, boughtHouse);
        for (House.Place place : House.Place.values()) {
            object.put(place.name(), hasAlreadyBoughtItem(place));
        }
        return object;
    }

    public static HouseData makeFromJsonObject(JSONObject object) throws JSONException {
        HouseData data = new HouseData();
        if (object.getBoolean(BOUGHT_HOUSE)) {
            data.onHouseBought();
        }
        for (House.Place place : House.Place.values()) {
            // A Place constant with no key in the object makes getBoolean throw JSONException, and
            // the whole load fails with it.
            if (object.getBoolean(place.name())) {
                data.onItemBought(place);
            }
        }
        return data;
    }
}
