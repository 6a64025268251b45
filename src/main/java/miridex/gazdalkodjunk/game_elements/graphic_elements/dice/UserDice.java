/*
 * The user's own die. It plays a notify sound when it starts shuffling and waits for a tap. The
 * tap stops the shuffle on the preset or a random face and plays the throw sound. It reports the
 * face at once through onDiceClicked, then after DICE_HIDE_DURATION slides the die away and
 * reports it again through onShuffleEnded.
 */
package miridex.gazdalkodjunk.game_elements.graphic_elements.dice;

import android.view.View;

import miridex.gazdalkodjunk.effects.animators.Techniques;
import miridex.gazdalkodjunk.game_elements.common.CommonGraphicManager;
import miridex.gazdalkodjunk.sound.SoundManager;
import miridex.gazdalkodjunk.sound.SoundPlayer;

public class UserDice extends Dice implements View.OnClickListener {

    public UserDice(SoundPlayer soundPlayer,
                    DiceView dice, final ShuffleEndListener shuffleEndListener) {
        super(dice, shuffleEndListener, soundPlayer);
    }

    @Override
    public void startShuffle() {
        soundPlayer.playSound(SoundManager.SoundType.NOTIFY);
        super.startShuffle();
        // The click listener is attached only once shuffling has started, so a tap always has a
        // running shuffle to stop.
        dice.setOnClickListener(this);
    }

    @Override
    public Techniques getShowTechnique() {
        return Techniques.SlideInRight;
    }

    @Override
    public Techniques getHideTechnique() {
        return Techniques.SlideOutRight;
    }

    @Override
    public void onClick(View view) {
        onUserDiceClicked();
    }

    public void onUserDiceClicked() {
        // Detaching the listener first keeps a second tap from stopping the shuffle again and
        // scheduling a second hide.
        dice.setOnClickListener(null);
        stopShuffle();
        soundPlayer.playSound(SoundManager.SoundType.THROW_DICE);
        dice.postDelayed(diceHideRunnable,
                CommonGraphicManager.DICE_HIDE_DURATION);
        shuffleEndListener.onDiceClicked(currentNumber);
    }

    @Override
    public boolean isUserDice() {
        return true;
    }
}
