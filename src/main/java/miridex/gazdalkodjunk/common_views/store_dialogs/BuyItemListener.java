/*
 * These are the callbacks the store dialogs fire to report the player's choices: items bought or
 * borrowed per place, the insurances, the book voucher, house building, and store closing.
 */
package miridex.gazdalkodjunk.common_views.store_dialogs;

import miridex.gazdalkodjunk.game_elements.graphic_elements.House;

public interface BuyItemListener {
    void onItemBought(House.Place place);
    void onItemBorrowed(House.Place place);
    void onBookvoucherBought();
    void onCsebBought();
    void onLakbiztBought();
    void onHouseBuildStarted(int startingPayment);
    void onHouseBoughtAtFullPrice();
    void onStoreClosed();
}
