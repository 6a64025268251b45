/*
 * Base for store dialogs that keeps the listener passed in at construction and tells it the store
 * was closed each time the dialog is hidden.
 */
package miridex.gazdalkodjunk.common_views.store_dialogs;

import miridex.gazdalkodjunk.common_views.CustomDialog;
import miridex.gazdalkodjunk.common_views.CustomDialogFrame;

public abstract class StoreDialog extends CustomDialog {

	protected BuyItemListener buyItemListener;

	public StoreDialog(CustomDialogFrame dialogFrame, BuyItemListener buyItemListener){
		super(dialogFrame);
		this.buyItemListener = buyItemListener;
	}

	@Override
	public void show(){
		super.show();
	}

	public BuyItemListener getBuyItemListener() {
		return buyItemListener;
	}

	/**
	 * The parent hide runs first, so the listener is told only after the dialog is hidden; a null
	 * listener would throw a NullPointerException here.
	 */
	@
			Override
	public void hide(){
		super.hide();
		buyItemListener.onStoreClosed();
	}

}
