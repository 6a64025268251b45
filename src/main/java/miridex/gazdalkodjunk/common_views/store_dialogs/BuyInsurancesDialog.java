/*
 * Lets the player take out either of two insurances, lakbizt and cseb, from one dialog.
 * show(Player) stores the player and runs loadWithPlayersData, which puts each of the two layout
 * buttons into one of three states: already owned, affordable, or blocked. Each buy tap reports to
 * the listener, reloads the player's data so the buttons reflect current holdings and cash, and
 * hides the dialog once neither insurance can be bought. The two cannotBuy flags carry the result
 * of that reload to the hide check.
 */
package miridex.gazdalkodjunk.common_views.store_dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.common_views.CustomDialogFrame;
import miridex.gazdalkodjunk.game_elements.game_items.CardItemsData;
import miridex.gazdalkodjunk.single.Player;

public class BuyInsurancesDialog extends StoreDialog {
    /**
     * This text goes on a button whose insurance can still be taken, and it also stays on a
     * disabled button when the player cannot afford it.
     */
    public static final String bind = "\ud83e\udd1d Megkötöm";
    public static final String alreadyBound = "\ud83d\udc4d Megkötve";

    TextView buyHouseInsuranceButton;
    TextView buyCsebInsuranceButton;
    TextView closeButton;
    Player player;
    View mainView;
    /**
     * Set by loadWithPlayersData; it is true when the house insurance is already owned, is
     * unaffordable, or needs a house the player has not bought.
     */
    boolean cannotBuyLakbizt;
    boolean cannotBuyCseb;

    public BuyInsurancesDialog(CustomDialogFrame dialogFrame, BuyItemListener buyItemListener) {
        super(dialogFrame, buyItemListener);
    }

    @Override
    protected void initCustomDialog() {
        mainView = LayoutInflater.from(getContext()).inflate(R.layout.insurances_dialog, null);
        buyHouseInsuranceButton = mainView.findViewById(R.id.insuranceDialogBuyHouseInsuranceButton);
        buyCsebInsuranceButton = mainView.findViewById(R.id.insuranceDialogBuyCsebButton);
        closeButton = createButton("Kész!", DEFAULT, DEFAULT, true);

        // These two buttons come from the layout, so they register dialogFrame as their click
        // listener here. loadWithPlayersData later removes or restores that listener for each
        // button.
        buyHouseInsuranceButton.setOnClickListener(dialogFrame);
        buyCsebInsuranceButton.setOnClickListener(dialogFrame);
    }

    @Override
    protected View getMainView() {
        return mainView;
    }

    @Override
    protected String getTitle() {
        return "BIZTOSÍTÁST KÖTHETSZ!";
    }

    /**
     * Use this overload rather than the bare show, because loadWithPlayersData dereferences the
     * player field.
     */
    public void show(Player player) {
        this.player = player;
        loadWithPlayersData();
        super.show();
    }

    private void loadWithPlayersData() {
        //CHECK IF PLAYER HAS LAKBIZT
        if(player.getCardItemsData().hasLakbizt()){
            cannotBuyLakbizt = true;
            // Clearing the listener as well as disabling the button means a tap on an owned
            // insurance does not reach onClick.
            buyHouseInsuranceButton.setOnClickListener(null);
            setButtonEnabled(buyHouseInsuranceButton, false);
            buyHouseInsuranceButton.setText(alreadyBound);
        } else if(player.getCash() >= CardItemsData.getLakbiztPrice() && player.getHouseData().hasBoughtHouse()){
            //IF CAN AFFORD AND HAS A HOUSE
            cannotBuyLakbizt = false;
            // Cash equal to the price is enough: with cash 200 and a price of 200, the >= test
            // passes.
            buyHouseInsuranceButton.setOnClickListener(dialogFrame);
            setButtonEnabled(buyHouseInsuranceButton, true);
            buyHouseInsuranceButton.setText(bind);
        } else {
            //CANNOT AFFORD, OR DOES NOT HAVE HOUSE
            cannotBuyLakbizt = true;
            buyHouseInsuranceButton.setOnClickListener(null);
            buyHouseInsuranceButton.setText(bind);
            setButtonEnabled(buyHouseInsuranceButton, false);
        }

        //CHECK IF PLAYER HAS CSEB
        if(player.getCardItemsData().hasCseb()){
            cannotBuyCseb = true;
            buyCsebInsuranceButton.setOnClickListener(null);
            setButtonEnabled(buyCsebInsuranceButton, false);
            buyCsebInsuranceButton.setText(alreadyBound);
        } else if(player.getCash() >= CardItemsData.getCsebPrice()){
            //IF CAN AFFORD
            cannotBuyCseb = false;
            // Cseb has no house condition; only cash is compared against
            // CardItemsData.getCsebPrice().
            setButtonEnabled(buyCsebInsuranceButton, true);
            buyCsebInsuranceButton.setText(bind);
            buyCsebInsuranceButton.setOnClickListener(dialogFrame);
        } else {
            //CANNOT AFFORD
            cannotBuyCseb = true;
            setButtonEnabled(buyCsebInsuranceButton, false);
            buyCsebInsuranceButton.setText(bind);
            buyCsebInsuranceButton.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == buyCsebInsuranceButton){
            buyItemListener.onCsebBought();
            // Reloading after the listener runs picks up whatever the purchase changed, so the
            // bought button shows alreadyBound and the other button may become unaffordable.
            loadWithPlayersData();
            // Example: if house insurance is already owned, buying cseb leaves both flags true and
            // the dialog closes by itself; otherwise it stays open for a second purchase.
            if(cannotBuyCseb && cannotBuyLakbizt){
                hide();
            }
        } else if(v == buyHouseInsuranceButton){
            buyItemListener.onLakbiztBought();
            loadWithPlayersData();
            if(cannotBuyCseb && cannotBuyLakbizt){
                hide();
            }
        } else if(v == closeButton){
            hide();
        }
    }

    @Override
    protected TextView[] getButtons() {
        // Only the close button goes to the base dialog, because the two buy buttons live inside
        // mainView.
        return new TextView[]{closeButton};
    }
}
