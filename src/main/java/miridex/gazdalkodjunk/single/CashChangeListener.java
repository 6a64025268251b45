/*
 * A no-argument callback for when players' cash has changed.
 */
package miridex.gazdalkodjunk.single;

public interface CashChangeListener {
    void onPlayersCashChanged();
}
