/*
 * Offers to start building a house for a given starting payment, and can also offer buying it at
 * full price. show stores the payment, writes it into the text and shows or hides the full-price
 * section. The three buttons come from the layout and register dialogFrame in initCustomDialog.
 * onClick reports the chosen option to the listener and hides the dialog.
 */
package miridex.gazdalkodjunk.common_views.store_dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.common_views.CustomButton;
import miridex.gazdalkodjunk.common_views.CustomDialogFrame;

public class StartHouseBuildDialog extends StoreDialog {
    TextView buyButton;
    TextView closeButton;
    TextView startingPaymentTv;
    TextView buyFullPriceText;
    TextView divider;
    TextView buyFullPriceButton;
    /**
     * Set by show and passed unchanged to onHouseBuildStarted.
     */
    int startingPayment;


    View mainView;


    public StartHouseBuildDialog(CustomDialogFrame dialogFrame, BuyItemListener buyItemListener) {
        super(dialogFrame, buyItemListener);
    }


    /**
     * Use this rather than the bare show, so the payment field and its text are current when the
     * dialog opens.
     */
    public void show(int startingPayment, boolean showFullPriceOption){
        this.startingPayment = startingPayment;
        startingPaymentTv.setText("Kezdő befizetés: " + startingPayment + " Ft");
        // The divider, the explanatory text and the full-price button are shown or hidden
        // together.
        if(showFullPriceOption){
            divider.setVisibility(View.VISIBLE);
            buyFullPriceText.setVisibility(View.VISIBLE);
            buyFullPriceButton.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
            buyFullPriceText.setVisibility(View.GONE);
            buyFullPriceButton.setVisibility(View.GONE);
        }
        super.show();
    }

    @Override
    protected void initCustomDialog() {
        mainView = LayoutInflater.from(getContext()).inflate(R.layout.start_house_build_dialog, null);
        buyButton = mainView.findViewById(R.id.startHouseBuildButton);
        closeButton = mainView.findViewById(R.id.closeHouseBuildDialog);
        startingPaymentTv = mainView.findViewById(R.id.houseBuildDialogStartingAmount);
        divider = mainView.findViewById(R.id.houseDialogDivider);
        buyFullPriceText = mainView.findViewById(R.id.buyHouseFullPriceText);
        buyFullPriceButton = mainView.findViewById(R.id.buyHouseFullPriceButton);
        // The listener is registered here because these buttons are part of mainView rather than
        // made with createButton.
        buyButton.setOnClickListener(dialogFrame);
        closeButton.setOnClickListener(dialogFrame);
        buyFullPriceButton.setOnClickListener(dialogFrame);
    }

    @Override
    protected View getMainView() {
        return mainView;
    }

    @Override
    protected String getTitle() {
        return "LAKÁSÉPÍTÉS";
    }

    @Override
    public void onClick(View v) {
        if(v == buyButton){
            // Example: after show(500, false), a tap here reports onHouseBuildStarted(500).
            getBuyItemListener().onHouseBuildStarted(startingPayment);
            hide();
        } else if( v == closeButton) {
            hide();
        } else if (v == buyFullPriceButton){
            // This button is only visible when show was called with showFullPriceOption true.
            getBuyItemListener().onHouseBoughtAtFullPrice();
            hide();
        }
    }

    @Override
    protected CustomButton[] getButtons() {
        // No buttons are passed to the base dialog; all three live inside mainView.
        return new CustomButton[0];
    }
}
