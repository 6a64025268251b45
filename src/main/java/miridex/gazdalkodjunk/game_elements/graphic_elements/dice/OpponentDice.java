/*
 * An opponent's die that slides in and out from the side given by its alignment. LEFT uses left,
 * TOP uses the top, and any other value uses the right. showAndShuffle shows the die and then
 * plays a timed shuffle that ends on the given face.
 */
package miridex.gazdalkodjunk.game_elements.graphic_elements.dice;

import miridex.gazdalkodjunk.effects.animators.Techniques;
import miridex.gazdalkodjunk.single.Player;
import miridex.gazdalkodjunk.sound.SoundPlayer;

public class OpponentDice extends Dice {

    Player.OpponentAlign align;

    public OpponentDice(DiceView dice, final ShuffleEndListener shuffleEndListener,
                        Player.OpponentAlign align, SoundPlayer soundPlayer) {
        super(dice, shuffleEndListener, soundPlayer);
        this.align = align;
        // init must run after align is set, because init asks getShowTechnique and
        // getHideTechnique, which read align.
        init();
    }

    /**
     * The face is chosen by the caller; the shuffle only animates towards it and reports it
     * through onShuffleEnded.
     */
    public void showAndShuffle(final int number) {
        show(new Runnable() {
            @Override
            public void run() {
                showShuffle(number);
            }
        });
    }

    @Override
    public Techniques getShowTechnique() {
        switch (align) {
            case LEFT:
                return Techniques.SlideInLeft;
            case TOP:
                return Techniques.SlideInDown;
            default:
                return Techniques.SlideInRight;
        }
    }

    @Override
    public Techniques getHideTechnique() {
        switch (align) {
            case LEFT:
                return Techniques.SlideOutLeft;
            case TOP:
                return Techniques.SlideOutUp;
            default:
                return Techniques.SlideOutRight;
        }
    }

    @Override
    public boolean isUserDice() {
        return false;
    }
}
