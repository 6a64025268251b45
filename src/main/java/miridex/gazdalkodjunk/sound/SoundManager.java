package miridex.gazdalkodjunk.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;

import miridex.gazdalkodjunk.R;

/**
 * Handles sound playing in the game
 */

public class SoundManager implements SoundPool.OnLoadCompleteListener {

    SoundPool mySoundPool;
    WeakReference<Context> contextRef;
    SoundLoadTask loadTask;

    /**
     * Class constructor
     *
     * @param context   Context, kept as a weak reference
     */
    public SoundManager(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Plays a sound effect with specified type
     *
     * @param soundType     Type of sound effect which is played
     */
    public void playSoundEffect(SoundType soundType) {

        if(mySoundPool == null)
            return;

        try {
            //check if sound is resources have been loaded (fully decoded)
            if(soundType.isLoaded()) {
                //Max volume
                float volume = (float) 0.99;
                //Play the sound
                mySoundPool.play(soundType.getMySoundId(),
                        volume,
                        volume,
                        0, //priority
                        0, //looping - 0 = no
                        1); //speed
            }
        } catch (Exception e) {

            Log.d("DEBUG","Error while playing sound: "+e.getMessage());
        }
    }

    /**
     * Loading all resources for all sound types
     */
    public void create() {
        //start loading resources
        loadTask = new SoundLoadTask(this);
        loadTask.execute();
    }

    /**
     * Releasing mySoundPool - destroying resourced. A load still to come is cancelled, and one
     * under way finishes first, so its pool is released here.
     */
    public synchronized void release() {
        if (loadTask != null)
            loadTask.cancel(false);
        if (mySoundPool != null) {
            mySoundPool.release();
            mySoundPool = null;
        }
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

        if (status == 0) {
            // sample loaded, which one
            SoundType soundType = SoundType.getSoundWithId(sampleId);
            if (soundType != null)
                soundType.setLoaded(true);
        } else
            Log.d("DEBUG", "Error while loading sound " + sampleId + ", status " + status);
    }

    /**
     * Type of sounds used in the game
     */
    public enum SoundType {

        CAN_STEP_WITH_6,
        CLICK,
        COIN,
        MOVE,
        PLAYER_LOST,
        PLAYER_WON,
        POP,
        START,
        PAY_MONEY,
        THROW_DICE,
        WARNING,
        WIN_EXTRA,
        FIRE,
        FLIP_CARD,
        MOVE_PIECE,
        HAS_HOUSE,
        LUCKY_CARD,
        NOTIFY,
        STAY_OUT,
        USER_NEXT,
        THROW_AGAIN,
        OPPONENT_MOVEMENT,
        MAIL_ARRIVED,
        MAIL_SENT;

        //int indicating which sound to play from the resources, specified when loading sound pool
        int mySoundId;
        //whether the sound has finished loading
        boolean loaded;

        /**
         * Getter for the SoundType with specified id
         *
         * @param soundId   Id of searched sound
         * @return          SoundType if searchedSound was found, null otherwise
         */
        public static SoundType getSoundWithId(int soundId) {
            for (SoundType soundType : values()) {
                if (soundType.getMySoundId() == soundId)
                    return soundType;
            }
            return null;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }

        public void setMySoundId(int mySoundId) {
            this.mySoundId = mySoundId;
        }

        public int getMySoundId() {
            return mySoundId;
        }

        /**
         * Getter for the integer resource id corresponding to specific SoundType
         *
         * @return      Resource id
         */
        public int getWavResourceId() {

            switch (this) {
                case CAN_STEP_WITH_6:
                    return R.raw.draw;
                case CLICK:
                    return R.raw.click;
                case COIN:
                    return R.raw.coin;
                case MOVE:
                    return R.raw.move_dice;
                case PLAYER_LOST:
                    return R.raw.player_lost;
                case PLAYER_WON:
                    return R.raw.player_won;
                case POP:
                    return R.raw.pop;
                case START:
                    return R.raw.start;
                case PAY_MONEY:
                    return R.raw.coin_deal;
                case THROW_DICE:
                    return R.raw.throw_dice;
                case WARNING:
                    return R.raw.warning;
                case WIN_EXTRA:
                    return R.raw.win_extra;
                case FIRE:
                    return R.raw.fire;
                case FLIP_CARD:
                    return R.raw.take_back_card;
                case MOVE_PIECE:
                    return R.raw.show_card;
                case HAS_HOUSE:
                    return R.raw.challenge_start;
                case LUCKY_CARD:
                    return R.raw.lucky_card;
                case NOTIFY:
                    return R.raw.noti;
                case STAY_OUT:
                    return R.raw.error;
                case USER_NEXT:
                    return R.raw.user_next;
                case THROW_AGAIN:
                    return R.raw.can_throw_again;
                case OPPONENT_MOVEMENT:
                    return R.raw.opponent_movement;
                case MAIL_ARRIVED:
                    return R.raw.mail_arrived;
                case MAIL_SENT:
                    return R.raw.mail_sent;
                default:
                    return 0;
            }
        }
    }

    /**
     * Class for loading sound resources on the background thread
     */
    static class SoundLoadTask extends AsyncTask<Void, Void, Void> {

        WeakReference<SoundManager> soundManagerRef;

        /**
         * Class constructor
         *
         * @param soundManager  SoundManager instance, kept as a weak reference
         */
        SoundLoadTask(SoundManager soundManager) {
            this.soundManagerRef = new WeakReference<>(soundManager);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            SoundManager soundManager = soundManagerRef.get();
            Context context = soundManager == null ?
                    null :
                    soundManager.contextRef.get();

            if(soundManager == null || context == null)
                return null;


            synchronized (soundManager) {
                // release() came first, so no pool is made.
                if (isCancelled())
                    return null;

                //initialize SoundPool
                soundManager.mySoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
                soundManager.mySoundPool.setOnLoadCompleteListener(soundManager);

                //load the sounds
                for (SoundType soundType : SoundType.values()) {
                    if(soundManager.mySoundPool != null && soundType != null)
                        soundType.setMySoundId(soundManager.mySoundPool.load(context,
                            soundType.getWavResourceId(),
                            1)); //priority
                    else
                        break;
                }
            }

            return null;
        }
    }
}
