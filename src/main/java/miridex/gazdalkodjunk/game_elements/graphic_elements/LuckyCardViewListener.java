/*
 * Callbacks from a lucky card view: the click sound, the first tap, and the tap on a flipped card.
 */
package miridex.gazdalkodjunk.game_elements.graphic_elements;

import miridex.gazdalkodjunk.game_elements.game_items.LuckyCard;

public interface LuckyCardViewListener {
    void makeLuckyCardClickSound();
    void onLuckyCardClicked();
    void onFlippedLuckyCardClicked(LuckyCard luckyCard);
}
