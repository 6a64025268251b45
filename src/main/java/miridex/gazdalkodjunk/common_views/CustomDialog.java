/*
 * Base for dialogs that share one CustomDialogFrame. A subclass builds its views in
 * initCustomDialog and answers the getter hooks. show() makes it the frame's current dialog, which
 * copies the title, font, size, images, main view and buttons into the frame before displaying it.
 * Clicks on buttons created with setListener go to the frame, which forwards them to the current
 * dialog's onClick. The default hooks give a 325dp-wide, content-high, vertically centered dialog
 * with no images.
 */
package miridex.gazdalkodjunk.common_views;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.helpers.ConvertHelper;

public abstract class CustomDialog {
    public static enum WidthType {
        NORMAL, //325dp
        PARENT_SIZE, //match parent
        SMALL, // 5/6 of normal
        CONTENT_SIZE; //wrap_content
    }

    public static final int NO_IMAGE = -1;
    /**
     * DEFAULT shares -1 with NO_IMAGE and HEIGHT_MATCH_PARENT; each is only compared where its own
     * kind of value is expected.
     */
    public static final int DEFAULT = -1;
    public static final int HEIGHT_MATCH_PARENT = -1;
    public static final int HEIGHT_WRAP_CONTENT = -2;
    protected CustomDialogFrame dialogFrame;

    public CustomDialog(CustomDialogFrame dialogFrame) {
        this.dialogFrame = dialogFrame;
        // Runs from the base constructor, before the subclass constructor body and its field
        // initializers, so it can't use values passed to the subclass constructor.
        initCustomDialog();
    }

    public void addToFrame() {
        String title = getTitle();
        // A DEFAULT size is picked by title length: over 20 characters gives 16sp, 11 to 20 gives
        // 18sp, and shorter titles get 20sp, so a 10-character title gets 20sp.
        dialogFrame.setTitle(title,
                getTitleSize() == DEFAULT ?
                        title.length() > 20 ? 16 :
                                title.length() >= 11 ? 18 : 20 :
                        getTitleSize());
        dialogFrame.setTitleFontType(getTitleFontType());
        dialogFrame.setSize(getWidth(), getHeight(), getVerticalBias());
        dialogFrame.setImages(getLeftImageRes(), getRightImageRes());
        dialogFrame.setMainView(getMainView());
        dialogFrame.setButtons(getButtons());
    }

    abstract protected void initCustomDialog();

    abstract protected String getTitle();

    protected String getTitleFontType() {
        return "button_font.ttf";
    }

    protected int getTitleSize() {
        return DEFAULT;
    }

    abstract protected View getMainView();

    protected WidthType getWidth() {
        return WidthType.NORMAL;
    }

    protected int getHeight() {
        return HEIGHT_WRAP_CONTENT;
    }

    protected float getVerticalBias() {
        return 0.5f;
    }

    abstract protected TextView[] getButtons();

    protected int getLeftImageRes() {
        return NO_IMAGE;
    }

    protected int getRightImageRes() {
        return NO_IMAGE;
    }

    protected void setButtonEnabled(TextView view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1.0f : 0.4f);
    }

    protected void hide() {
        dialogFrame.hide();
    }

    protected void show() {
        // Must come before dialogFrame.show(), which reads this dialog's listener hooks to decide
        // what to make clickable.
        dialogFrame.setCurrentDialog(this);
        dialogFrame.show();
    }

    abstract public void onClick(View v);

    /**
     * When true, taps on the area around the dialog reach onClick with the parent layout as the
     * view.
     */
    protected boolean setListenerOnBackground() {
        return true;
    }

    protected boolean setListenerOnDialog() {
        return false;
    }

    protected Context getContext() {
        return dialogFrame.getContext();
    }

    protected TextView createButton(String text, int minWidth, int textSize, boolean setListener) {
        TextView button = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.my_dialog_button, null);
        button.setText(text);
        if (minWidth != DEFAULT)
            button.setMinimumWidth((int) ConvertHelper.convertDpToPixel(minWidth, getContext()));
        // Without an explicit size, labels over 5 characters get 18sp and shorter ones 20sp; a
        // 7-character label gets 18sp.
        if (textSize != DEFAULT)
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        else
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text.length() > 5 ? 18 : 20);
        // The frame, not the dialog, is the listener, so a click reaches whichever dialog is
        // current when it happens.
        if (setListener)
            button.setOnClickListener(dialogFrame);
        return button;
    }

    protected CustomButtonWhite createWhiteButton(String text, int minWidth, int textSize, boolean setListener) {
        CustomButtonWhite button = new CustomButtonWhite(getContext());
        button.setText(text);
        if (minWidth != DEFAULT)
            button.setMinimumWidth((int) ConvertHelper.convertDpToPixel(minWidth, getContext()));
        if (textSize != DEFAULT)
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        else
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, text.length() > 5 ? 18 : 20);

        if (setListener)
            button.setOnClickListener(dialogFrame);
        return button;
    }
}
