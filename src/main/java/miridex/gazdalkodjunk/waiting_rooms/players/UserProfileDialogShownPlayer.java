/*
 * Draws one player name as a tappable text row in a profile list. Its Type says which list holds
 * it: that sets the colour and the yes/no question, and on "IGEN" the matching OnlineUser action
 * runs with the row's id. compareTo orders rows by name for sorting.
 */
package miridex.gazdalkodjunk.waiting_rooms.players;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.helpers.TypeFaces;

public class UserProfileDialogShownPlayer extends AppCompatTextView implements Comparable<UserProfileDialogShownPlayer>, View.OnClickListener {
    String id;
    String name;
    Type type;
    OnlineUser user;

    @Override
    public int compareTo(UserProfileDialogShownPlayer toCompare) {
        // Plain String order, case-sensitive and by UTF-16 code unit. A null name on either side
        // throws NullPointerException.
        return name.compareTo(toCompare.name);
    }

    public enum Type {
        FRIEND,
        FRIEND_MARK,
        BLOCK,
        BLOCK_MARK
    }

    @Override
    public void onClick(View v) {
        // Rows for a friend mark the user has already returned, or a block the user has already
        // mirrored, ignore taps and open no dialog.
        if((type == Type.FRIEND_MARK && user.isFriendshipMutualWith(id)) || (type == Type.BLOCK_MARK && user.isBlockMutualWith(id))) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(name);
        switch (type) {
            case FRIEND: builder.setMessage("Törlöd a barátok közül?"); break;
            case FRIEND_MARK: builder.setMessage("Felveszed a barátok közé?"); break;
            case BLOCK: builder.setMessage("Feloldod a tiltást?"); break;
            case BLOCK_MARK: builder.setMessage("Te is letiltod ezt a játékost?"); break;
        }
        builder.setPositiveButton("IGEN", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (type) {
                    case FRIEND: user.removeFriend(id); break;
                    // Only adding a friend also passes the display name; the other actions use the
                    // id alone.
                    case FRIEND_MARK: user.addFriend(id, name); break;
                    case BLOCK: user.unblockPlayer(id); break;
                    case BLOCK_MARK: user.blockPlayer(id); break;
                }
                dialog.dismiss();
            }
        }).setCancelable(true).setNegativeButton("MÉGSE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public UserProfileDialogShownPlayer(Context context, String id, String name, Type type, OnlineUser user) {
        super(context);
        // Bold typeface loaded by file name through TypeFaces.getTypeFace.
        setTypeface(TypeFaces.getTypeFace(getContext(), "tv_simple_bold.ttf"));
        this.id = id; this.name = name; this.type = type;
        this.user = user;
        init();
    }

    private void init() {
        // Only rows for players the user blocked are dark red; all others are black.
        setTextColor(type == Type.BLOCK ? getContext().getResources().getColor(R.color.dark_red) : 0xFF000000);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setText(name);
        setOnClickListener(this);
    }
}
