/*
 * Offers a single book voucher purchase. A tap on the buy button reports onBookvoucherBought to
 * the listener and then hides the dialog, while the close button only hides it.
 */
package miridex.gazdalkodjunk.common_views.store_dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.common_views.CustomDialogFrame;

public class BuyBookvoucherDialog extends StoreDialog {

    TextView buyButton;
    TextView closeButton;
    View mainView;

    public BuyBookvoucherDialog(CustomDialogFrame dialogFrame, BuyItemListener buyItemListener) {
        super(dialogFrame, buyItemListener);
    }

    @Override
    protected void initCustomDialog() {
        mainView = LayoutInflater.from(getContext()).inflate(R.layout.bookvoucher_dialog, null);
        buyButton = createButton("\ud83d\uded2 Megveszem", DEFAULT, DEFAULT, true);
        closeButton = createButton("\u270b Most nem", DEFAULT, DEFAULT, true);
    }

    @Override
    protected View getMainView() {
        return mainView;
    }

    @Override
    protected String getTitle() {
        return "KÖNYVUTALVÁNYT VÁSÁROLHATSZ!";
    }

    @Override
    protected TextView[] getButtons() {
        // This is the order of the buttons handed to the base dialog, with close first and buy
        // second.
        return new TextView[]{closeButton, buyButton};
    }

    @Override
    public void onClick(View v) {
        if(v == buyButton){
            // The purchase is reported before hide, so the listener runs while the dialog is still
            // open.
            buyItemListener.onBookvoucherBought();
            hide();
        } else if(v == closeButton){
            hide();
        }
    }
}
