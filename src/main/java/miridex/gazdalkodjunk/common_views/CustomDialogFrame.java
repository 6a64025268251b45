/*
 * Drives a single dialog card inside a ConstraintLayout, which one CustomDialog at a time fills
 * with its content. A dialog's show() makes itself current, which pushes the title, font, size,
 * images, main view and buttons through the setters here. It then calls show(), which wires click
 * handling according to the dialog's hooks and makes the card visible. The frame is itself the
 * click listener for dialog buttons, the card and the background, and it forwards clicks to the
 * current dialog only while visible. hide() undoes this wiring and clears the current dialog, so
 * the next show() needs setCurrentDialog first.
 */
package miridex.gazdalkodjunk.common_views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.helpers.ConvertHelper;
import miridex.gazdalkodjunk.helpers.TypeFaces;

public class CustomDialogFrame implements View.OnClickListener {
    protected CardView view;
    protected FrameLayout mainLayoutFrame;
    ConstraintLayout dialogMainLayout;
    protected TextView title;
    protected LinearLayout buttonsLayout;
    protected ImageView leftImage;
    protected ImageView rightImage;

    int buttonMargin;
    int normalDialogWidth;
    /**
     * Two layout params objects built once, shared, and swapped onto the inner layout by setSize.
     */
    FrameLayout.LayoutParams wrapParams, matchParams;
    String currentTypefacePath;

    /**
     * True between show() and hide(); it guards both against repeated calls and gates onClick.
     */
    protected volatile boolean isVisible;
    Context context;
    CustomDialog currentDialog;
    ConstraintLayout parent;
    /**
     * When set, the parent takes the black_bg color while a dialog is shown and is reset to 0 on
     * hide.
     */
    boolean setBgColor;
    int bgColor;

    public CustomDialogFrame(AppCompatActivity context, CardView view, boolean setBgColor) {
        this.view = view;
        this.context = context;
        this.setBgColor = setBgColor;
        bgColor = context.getResources().getColor(R.color.black_bg);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The cast requires the card's parent to be a ConstraintLayout, because setSize edits
        // constraints inside it.
        parent = (ConstraintLayout) view.getParent();
        initCustomDialog();

    }

    public Context getContext() {
        return context;
    }

    private void initCustomDialog() {
        mainLayoutFrame = view.findViewById(R.id.dialogLayout);
        dialogMainLayout = view.findViewById(R.id.customDialogMainLayout);
        title = view.findViewById(R.id.dialogTitle);
        buttonsLayout = view.findViewById(R.id.dialogButtonLine);
        leftImage = view.findViewById(R.id.dialogTitleLeftImage);
        rightImage = view.findViewById(R.id.dialogTitleRightImage);
        // The 8dp button margin and the 325dp normal width are converted to pixels once, for this
        // context.
        buttonMargin = (int) ConvertHelper.convertDpToPixel(8, getContext());
        normalDialogWidth = (int) ConvertHelper.convertDpToPixel(325, getContext());
        // Matches the default CustomDialog font, so dialogs using it trigger no typeface load.
        currentTypefacePath = "button_font.ttf";
        wrapParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        matchParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    public void setTitle(String text, int size) {
        title.setText(text);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTitleFontType(String typeFacePath) {
        // Skips the lookup when the path equals the last one applied.
        if (typeFacePath.equals(currentTypefacePath))
            return;
        currentTypefacePath = typeFacePath;
        Typeface typeface = TypeFaces.getTypeFace(getContext(), typeFacePath);
        title.setTypeface(typeface);
    }

    public void setMainView(View mainView) {
        // Removes the previous dialog's view first, so the frame holds one main view at a time.
        mainLayoutFrame.removeAllViews();
        mainLayoutFrame.addView(mainView);
    }


    public void setSize(CustomDialog.WidthType widthType, int height, float verticalBias) {
        ConstraintSet set = new ConstraintSet();
        // Starts from the parent's current constraints, so only the dialog's width, height and
        // bias change.
        set.clone(parent);

        int width;
        switch (widthType) {
            case NORMAL:
                width = normalDialogWidth;
                break;
            case SMALL:
                // Divides before multiplying, so the result rounds down first: with a 975 px
                // normal width, 975 / 6 = 162 and 162 * 5 = 810.
                width = normalDialogWidth / 6 * 5;
                break;
            case CONTENT_SIZE:
                width = ConstraintSet.WRAP_CONTENT;
                break;
            default:
                // PARENT_SIZE lands here and stretches across the constraints.
                width = ConstraintSet.MATCH_CONSTRAINT;
        }

        switch (widthType) {
            case CONTENT_SIZE:
                // A content-sized dialog wraps its inner layout too; every other width makes the
                // inner layout fill the card horizontally.
                dialogMainLayout.setLayoutParams(wrapParams);
                break;
            default:
                dialogMainLayout.setLayoutParams(matchParams);
                break;
        }

        // HEIGHT_WRAP_CONTENT becomes WRAP_CONTENT and HEIGHT_MATCH_PARENT becomes 0, match-constraint
        // as for the width; any other value is used as a pixel height.
        if (height == CustomDialog.HEIGHT_WRAP_CONTENT) {
            height = ConstraintSet.WRAP_CONTENT;
        } else if (height == CustomDialog.HEIGHT_MATCH_PARENT) {
            height = ConstraintSet.MATCH_CONSTRAINT;
        }

        set.setVerticalBias(R.id.dialogFrame, verticalBias);
        set.constrainWidth(R.id.dialogFrame, width);
        set.constrainHeight(R.id.dialogFrame, height);
        // Writes the edited constraints back to the parent layout.
        set.applyTo(parent);
    }

    public void setImages(int leftImageRes, int rightImageRes) {
        if (leftImageRes == CustomDialog.NO_IMAGE)
            leftImage.setVisibility(View.GONE);
        else {
            leftImage.setImageResource(leftImageRes);
            leftImage.setVisibility(View.VISIBLE);
        }
        if (rightImageRes == CustomDialog.NO_IMAGE)
            rightImage.setVisibility(View.GONE);
        else {
            rightImage.setImageResource(rightImageRes);
            rightImage.setVisibility(View.VISIBLE);
        }
        // The title is left-aligned only with a left image and no right one; every other
        // combination centers it.
        if (leftImageRes != CustomDialog.NO_IMAGE && rightImageRes == CustomDialog.NO_IMAGE)
            title.setGravity(Gravity.LEFT);
        else
            title.setGravity(Gravity.CENTER);
    }

    public boolean isDialogOpen() {
        return isVisible;
    }

    public CustomDialog getCurrentDialog() {
        return currentDialog;
    }

    public void setCurrentDialog(CustomDialog currentDialog) {
        this.currentDialog = currentDialog;
        // Rebuilds the frame's contents from the new dialog straight away.
        currentDialog.addToFrame();
    }

    public void setButtons(TextView[] buttons) {
        // An empty array hides the button row entirely.
        if (buttons.length == 0) {
            buttonsLayout.removeAllViews();
            buttonsLayout.setVisibility(View.GONE);
            return;
        }
        buttonsLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // With more than two buttons each side margin halves from 8dp to 4dp, so the gap between
        // neighbours shrinks from 16dp to 8dp.
        params.rightMargin = buttons.length > 2 ? buttonMargin / 2 : buttonMargin;
        params.leftMargin = buttons.length > 2 ? buttonMargin / 2 : buttonMargin;
        buttonsLayout.removeAllViews();
        // One params object is shared by every button in the row.
        for (TextView button : buttons) {
            buttonsLayout.addView(button, params);
        }

    }

    protected void show() {
        // A repeated call while visible changes nothing; currentDialog must already be set,
        // because its hooks are read below.
        if (isVisible)
            return;
        isVisible = true;
        view.setClickable(true);
        if (currentDialog.setListenerOnDialog())
            view.setOnClickListener(this);
        if (currentDialog.setListenerOnBackground()) {
            parent.setOnClickListener(this);
            parent.setClickable(true);
        }
        if (setBgColor)
            parent.setBackgroundColor(bgColor);
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (!isVisible) {
            return;
        }
        isVisible = false;
        // Reads the current dialog's hooks before clearing it, and removes listeners according to
        // the answers they give now.
        if (currentDialog.setListenerOnDialog())
            view.setOnClickListener(null);
        if (currentDialog.setListenerOnBackground()) {
            parent.setOnClickListener(null);
        }
        view.setClickable(false);
        // The parent is made unclickable whether or not the background listener was set.
        parent.setClickable(false);

        // Clicks are ignored from here until a dialog is made current again.
        currentDialog = null;
        if (setBgColor)
            parent.setBackgroundColor(0);
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (!isVisible)
            return;
        if (currentDialog != null)
            currentDialog.onClick(v);
    }

}
