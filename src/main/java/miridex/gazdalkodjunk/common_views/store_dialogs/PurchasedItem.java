/*
 * A read-only chip for one chosen place that shows its price, name and small icon. BuyItemsDialog
 * creates one per place and attaches or detaches it as the matching tile is toggled.
 */
package miridex.gazdalkodjunk.common_views.store_dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.game_elements.graphic_elements.House;

public class PurchasedItem extends FrameLayout {
    House.Place item;
    public PurchasedItem(Context context, House.Place item, boolean borrow) {
        super(context);
        this.item = item;
        init(borrow);
    }

    /**
     * borrow picks the borrow price or the default price, matching the tile built for the same
     * place.
     */
    private void init(boolean borrow){
        addView(LayoutInflater.from(getContext()).inflate(R.layout.purchased_item, null));
        ((TextView)findViewById(R.id.purchasedItemPrice)).setText(String.valueOf(borrow ? item.getBorrowPrice() : item.getDefaultPrice()) + " Ft");
        ((TextView)findViewById(R.id.purchasedItemName)).setText(item.getName());
        ((ImageView)findViewById(R.id.purchasedItemImage)).setImageResource(item.getMiniIconRes());
    }
}
