/*
 * Offers one insurance at a time, cseb or lakbizt. showForCseb or showForHouseInsurance sets
 * currentShowType and fills in the price text and the image before showing. That field then
 * chooses the title and which listener callback the buy button fires, and both buttons hide the
 * dialog.
 */
package miridex.gazdalkodjunk.common_views.store_dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.common_views.CustomDialogFrame;

public class BuySingleInsuranceDialog extends StoreDialog {
    public BuySingleInsuranceDialog(CustomDialogFrame dialogFrame, BuyItemListener buyItemListener) {
        super(dialogFrame, buyItemListener);
    }

    enum ShowType {CSEB, LAKBIZT}
    TextView buyButton;
    TextView closeButton;
    TextView priceView;
    ImageView illustrationImage;

    View mainView;
    /**
     * This is null until a show method runs. While it is null, getTitle gives the lakbizt title,
     * and a buy tap fires no callback but still hides the dialog.
     */
    ShowType currentShowType;

    @Override
    protected void initCustomDialog() {
        mainView = LayoutInflater.from(getContext()).inflate(R.layout.single_insurance_dialog, null);
        buyButton = createButton("\ud83e\udd1d Megkötöm", DEFAULT, DEFAULT, true);
        closeButton = createButton("\u270b Most nem", DEFAULT, DEFAULT, true);
        priceView = mainView.findViewById(R.id.singleInsurancePrice);
        illustrationImage = mainView.findViewById(R.id.singleInsuranceImage);
    }

    @Override
    protected String getTitle() {
        // Any value other than CSEB, including null, gives the house insurance title.
        return currentShowType == ShowType.CSEB ?
                "CSÉB-ET KÖTHETSZ!" : "LAKÁSBIZTOSÍTÁST KÖTHETSZ!";
    }

    @Override
    protected View getMainView() {
        return mainView;
    }

    public void showForCseb(){
        currentShowType = ShowType.CSEB;
        // The displayed price is a fixed string written here on each show.
        priceView.setText("Ára: 150 Ft");
        illustrationImage.setImageResource(R.drawable.cseb_tk);
        super.show();
    }

    public void showForHouseInsurance(){
        currentShowType = ShowType.LAKBIZT;
        priceView.setText("Ára: 200 Ft");
        illustrationImage.setImageResource(R.drawable.lb_kotveny);
        super.show();
    }

    @Override
    public void onClick(View v) {
        if(v == buyButton){
            if(currentShowType == ShowType.CSEB){
                buyItemListener.onCsebBought();
            } else if(currentShowType == ShowType.LAKBIZT) {
                buyItemListener.onLakbiztBought();
            }
            hide();
        } else if( v == closeButton){
            hide();
        }
    }

    @Override
    protected TextView[] getButtons() {
        // The buttons go to the base dialog with close first and buy second.
        return new TextView[]{closeButton, buyButton};
    }
}
