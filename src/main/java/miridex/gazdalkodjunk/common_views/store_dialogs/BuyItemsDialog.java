/*
 * Runs the store in two modes, buying or borrowing, over a list of house places. showForBuy and
 * showForBorrow reset the dialog, then build one selectable PurchasableItem and one PurchasedItem
 * chip per place, with the chips keyed by place in purchasedItems. Each toggle calls
 * onSelectionChanged, which moves chips in or out of the chosen list, totals the prices and
 * enables the confirm button only if the player's cash covers the total. hide reports every chosen
 * place to the listener as bought or borrowed.
 */
package miridex.gazdalkodjunk.common_views.store_dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.common_views.CustomDialog;
import miridex.gazdalkodjunk.common_views.CustomDialogFrame;
import miridex.gazdalkodjunk.game_elements.graphic_elements.House;
import miridex.gazdalkodjunk.helpers.ConvertHelper;
import miridex.gazdalkodjunk.single.Player;
import miridex.gazdalkodjunk.sound.SoundManager;
import miridex.gazdalkodjunk.sound.SoundPlayer;

public class BuyItemsDialog extends StoreDialog implements PurchasableItem.PurchasableItemSelectionListener {

    View mainView;
    LinearLayout purchasableItemsLayout;
    LinearLayout purchasedItemsLayout;
    TextView sumText;
    TextView remainingCashText;
    TextView chosenItemsText;
    View sumLayout;
    TextView closeButton;
    Player player;
    /**
     * Holds the mode of the dialog and drives the prices, the title and the button text; CLOSED
     * makes onClick ignore taps.
     */
    DialogState dialogState;
    HorizontalScrollView itemsScrollView;
    ImageView leftArrow;
    ImageView rightArrow;
    /**
     * These layout params are shared by every tile: content width, 110 dp high, with a 4 dp margin
     * on each side.
     */
    LinearLayout.LayoutParams itemParams;

    ArrayList<PurchasableItem> items = new ArrayList<PurchasableItem>();
    /**
     * Each place maps to its chip. A duplicate place in the list gives two tiles that share one
     * chip, because the second put replaces the first.
     */
    HashMap<House.Place, PurchasedItem> purchasedItems = new HashMap<House.Place, PurchasedItem>();

    public BuyItemsDialog(CustomDialogFrame dialogFrame, BuyItemListener buyItemListener) {
        super(dialogFrame, buyItemListener);
    }


    @Override
    public void onSelectionChanged() {
        if(getContext() instanceof SoundPlayer) {
            ((SoundPlayer) getContext()).playSound(SoundManager.SoundType.CLICK);
        }

        // The total is recomputed from scratch on every toggle, so it always matches the current
        // selection.
        int sum = 0;
        for(PurchasableItem item : items){
            House.Place place = item.getItem();
            final PurchasedItem purchasedItem = purchasedItems.get(place);
            if(item.isChosen()){
                if(purchasedItem.getParent() == null){
                    // The add is deferred with post, and the parent is checked again inside
                    // because several toggles can queue adds for the same chip before the first
                    // one runs. addView on a view that already has a parent throws.
                    purchasableItemsLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if(purchasedItem.getParent() == null)
                                purchasedItemsLayout.addView(purchasedItem);
                        }
                    });

                }
                // Example in borrow mode: two chosen places with borrow prices 30 and 50 give a
                // sum of 80; buy mode adds the default prices instead.
                sum += dialogState == DialogState.OPEN_BORROW ? place.getBorrowPrice() : place.getDefaultPrice();
            } else {
                if(purchasedItem.getParent() != null)
                    purchasedItemsLayout.removeView(purchasedItem);
            }
        }
        if(sum > 0){
            chosenItemsText.setText("KIVÁLASZTOTT ELEMEK:");
            sumText.setText("ÖSSZESEN: " + sum + " Ft");
            sumLayout.setVisibility(View.VISIBLE);
            closeButton.setText(dialogState == DialogState.OPEN_BORROW ? "\ud83d\uded2 Kölcsönzöm" : "\ud83d\uded2 Megvásárolom");
            // Example: a sum of 80 with cash 60 disables the confirm button, while cash 100 shows
            // 20 Ft remaining.
            if(sum > player.getCash()){
                remainingCashText.setText("Sajnos ennyit most nem tudsz kifizetni.");
                setButtonEnabled(closeButton, false);
            } else {
                remainingCashText.setText(String.valueOf(player.getCash()-sum) + " Ft-od marad.");
                setButtonEnabled(closeButton, true);
            }
        } else {
            // With nothing chosen, the same button is a plain exit and is always enabled.
            chosenItemsText.setText("NINCS KIVÁLASZTOTT ELEM");
            sumLayout.setVisibility(View.GONE);
            setButtonEnabled(closeButton, true);
            closeButton.setText("\ud83d\udeaa Nem vásárolok");
        }
    }

    @Override
    protected void initCustomDialog() {
        mainView = LayoutInflater.from(getContext()).inflate(R.layout.buy_items_dialog, null);
        purchasableItemsLayout = mainView.findViewById(R.id.storeItemsLayout);
        purchasedItemsLayout = mainView.findViewById(R.id.chosenItemsLayout);
        sumText = mainView.findViewById(R.id.purchaseSumTextView);
        remainingCashText = mainView.findViewById(R.id.remainingCashTextView);
        sumLayout = mainView.findViewById(R.id.purchaseSumLayout);
        chosenItemsText = mainView.findViewById(R.id.chosenItemsTextView);

        leftArrow = mainView.findViewById(R.id.storeLeftArrow);
        rightArrow = mainView.findViewById(R.id.storeRightArrow);
        itemsScrollView = mainView.findViewById(R.id.itemsScrollView);

        closeButton = createButton("\ud83d\uded2 Megvásárolom", DEFAULT, DEFAULT, true);

        leftArrow.setOnClickListener(dialogFrame);
        rightArrow.setOnClickListener(dialogFrame);

        dialogState = DialogState.CLOSED;
        // convertDpToPixel returns a float, which is truncated to whole pixels here.
        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) ConvertHelper.convertDpToPixel(110.0f, getContext()));
        int leftRightMargin = (int) ConvertHelper.convertDpToPixel(4.0f, getContext());
        itemParams.leftMargin = leftRightMargin;
        itemParams.rightMargin = leftRightMargin;
    }

    @Override
    protected String getTitle(){
        // Any state other than OPEN_BORROW, including CLOSED, gives the store title.
        return dialogState == DialogState.OPEN_BORROW ? "KÖLCSÖNZÉS" : "ÁRUHÁZ";
    }

    @Override
    protected View getMainView() {
        return mainView;
    }

    public void showForBuy(Player player, ArrayList<House.Place> places){
        // clear runs first so tiles and chips from an earlier opening are gone. The state is set
        // before show because getTitle reads it.
        clear();
        dialogState = DialogState.OPEN_BUY;
        this.player = player;
        for(House.Place place : places){
            // The false flag makes the tile and the chip show default prices; showForBorrow passes
            // true to show borrow prices.
            PurchasableItem purchasableItem = new PurchasableItem(getContext(), place, false, this);
            purchasableItemsLayout.addView(purchasableItem, itemParams);
            purchasedItems.put(place, new PurchasedItem(getContext(), place, false));

            items.add(purchasableItem);
        }

        super.show();
    }

    public void showForBorrow(Player player, ArrayList<House.Place> places){
        clear();
        dialogState = DialogState.OPEN_BORROW;
        this.player = player;
        for(House.Place place : places){
            PurchasableItem purchasableItem = new PurchasableItem(getContext(), place, true, this);
            purchasableItemsLayout.addView(purchasableItem, itemParams);
            purchasedItems.put(place, new PurchasedItem(getContext(), place, true));

            items.add(purchasableItem);
        }

        super.show();
    }

    /**
     * Resets both lists, both layouts and the summary text; it leaves dialogState and player
     * unchanged.
     */
    private void clear(){
        items.clear();
        purchasedItems.clear();
        purchasableItemsLayout.removeAllViews();
        purchasedItemsLayout.removeAllViews();
        sumLayout.setVisibility(View.GONE);
        chosenItemsText.setText("NINCS KIVÁLASZTOTT ELEM");
        closeButton.setText("\ud83d\udeaa Nem vásárolok");
    }

    @Override
    public void hide() {
        // The mode is copied before the field becomes CLOSED, so the loop still knows whether to
        // report borrowing while onClick already ignores taps. Any copied state other than
        // OPEN_BORROW is reported as bought.
        DialogState dialogState = this.dialogState;
        this.dialogState = DialogState.CLOSED;
        for(PurchasableItem item : items){
            // Only chosen tiles get a callback, one per tile, so with nothing chosen hide just
            // closes.
            if(item.isChosen()){
                if(dialogState == DialogState.OPEN_BORROW){
                    buyItemListener.onItemBorrowed(item.getItem());
                } else {
                    buyItemListener.onItemBought(item.getItem());
                }
            }
        }
        // The start sound plays whenever the dialog held tiles, whether or not any were chosen.
        if(!items.isEmpty() && getContext() instanceof SoundPlayer){
            ((SoundPlayer)getContext()).playSound(SoundManager.SoundType.START);
        }
        super.hide();
    }

    @Override
    protected CustomDialog.WidthType getWidth() {
        return CustomDialog.WidthType.CONTENT_SIZE;
    }

    @Override
    public void onClick(View v) {
        if(dialogState == DialogState.CLOSED) return;
        if(v == closeButton){
            // The button is disabled only while the chosen total exceeds the player's cash, so
            // this branch explains that instead of closing.
            if(closeButton.isEnabled()){
                hide();
            } else {
                // Any exception from building or showing the toast is caught and ignored, and the
                // dialog stays open.
                try {
                    Toast.makeText(getContext(), "Sajnos ezért az összegért nem tudsz vásárolni. Vegyél le egy, vagy több berendezést a listáról.", Toast.LENGTH_SHORT).show();
                } catch (Exception e){

                }
            }

        } else if(v == leftArrow){
            // The arrows jump the scroll view to either end rather than moving one tile at a time.
            itemsScrollView.fullScroll(View.FOCUS_LEFT);
        } else if(v == rightArrow){
            itemsScrollView.fullScroll(View.FOCUS_RIGHT);
        }
    }

    @Override
    protected TextView[] getButtons() {
        return new TextView[]{closeButton};
    }

    enum DialogState {OPEN_BUY, OPEN_BORROW, CLOSED}
}
