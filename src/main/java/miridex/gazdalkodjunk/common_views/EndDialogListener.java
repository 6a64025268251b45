/*
 * Receives the choice made in GameEndDialog, called after the dialog hides.
 */
package miridex.gazdalkodjunk.common_views;

public interface EndDialogListener {
    void onNewGameButtonClicked();

    void onExitButtonClicked();
}
