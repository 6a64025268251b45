/*
 * Holds the fixed set of drawable ids offered as player icons, in a single public array that other
 * code reads directly.
 */
package miridex.gazdalkodjunk.waiting_rooms.util;

import miridex.gazdalkodjunk.R;

/**
 * Contains id's of emoji resources.
 */
public class Emoji {

    /**
     * Order matters to any code that keeps a position into this array: inserting, removing or
     * reordering entries changes which drawable a stored position points to.
     */
    public static int[] emojiResources = {
            R.drawable.rabbit_face,
            R.drawable.orange_heart,
            R.drawable.cat_face,
            R.drawable.dragon_face,
            R.drawable.elf_face,
            R.drawable.frog_face,
            R.drawable.genie_face,
            R.drawable.ghost_face,
            R.drawable.koala_face,
            R.drawable.monkey_2,
            R.drawable.afro_boy,
            R.drawable.alien_face,
            R.drawable.angry_boy,
            R.drawable.dad_2,
            R.drawable.beard,
            R.drawable.boy,
            R.drawable.dog_face,
            R.drawable.girl,
            R.drawable.unicorn,
            R.drawable.vampire,
            R.drawable.green_baby,
            R.drawable.brown_baby,
            R.drawable.blonde_baby,
            R.drawable.white_woman_2,
            R.drawable.eyes_with_glasses,
            R.drawable.grandpa,
            R.drawable.grandma,
            R.drawable.dancer
    };

}
