/*
 * A tappable store tile for one house place that shows its price and icon. Each tap flips the
 * chosen flag, swaps the background between the selected and normal drawables, then calls the
 * selection listener. That listener can read isChosen on every tile to rebuild the selection.
 */
package miridex.gazdalkodjunk.common_views.store_dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.game_elements.graphic_elements.House;

public class PurchasableItem extends FrameLayout implements View.OnClickListener{
    ImageView purchaseItemImage;
    TextView itemPrice;
    RelativeLayout background;
    House.Place item;
    PurchasableItemSelectionListener selectionListener;
    /**
     * Starts false in init and changes only in onClick, where each tap flips it.
     */
    boolean chosen;

    public PurchasableItem(Context context, House.Place item, boolean forBorrow, PurchasableItemSelectionListener selectionListener) {
        super(context);
        this.item = item;
        this.selectionListener = selectionListener;
        init(forBorrow);
    }

    public boolean isChosen(){
        return chosen;
    }

    private void init(boolean forBorrow){
        // The inflated layout is added as this frame's only child, so the findViewById calls below
        // search inside it.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.purchasable_item, null));
        background = findViewById(R.id.purchasableItemBackground);
        itemPrice = findViewById(R.id.purchasableItemPrice);
        purchaseItemImage = findViewById(R.id.purchasableItemImage);
        chosen = false;

        // forBorrow is used only here: the tile shows either the borrow price or the default price
        // for its whole lifetime.
        setItemPrice(forBorrow ? item.getBorrowPrice() : item.getDefaultPrice());
        setImage(item.getIconImageRes());

        setOnClickListener(this);
    }

    public void setItemPrice(int price){
        itemPrice.setText(String.valueOf(price) + " Ft");
    }

    public void setImage(int res){
        purchaseItemImage.setImageResource(res);
    }

    public House.Place getItem() {
        return item;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped before the listener is notified, so the listener sees the new state.
        chosen = !chosen;
        if(chosen){
            background.setBackgroundDrawable(getResources().getDrawable(R.drawable.purchasable_item_bg_selected));
        } else {
            background.setBackgroundDrawable(getResources().getDrawable(R.drawable.purchasable_item_bg));
        }
        // The listener is called on every toggle, for selecting and deselecting alike.
        selectionListener.onSelectionChanged();
    }

    public interface PurchasableItemSelectionListener{
        void onSelectionChanged();
    }
}
