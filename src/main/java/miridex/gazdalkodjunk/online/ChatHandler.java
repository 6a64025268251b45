/*
 * Connects the in-game chat to a database list of messages. The constructor creates the friend and
 * block managers only when both the chat reference and the user id are given. init then either
 * hides the mailbox icons when there is no reference, or subscribes to child events and handles
 * mailbox clicks. Each accepted message is kept newest-first in messages and is either shown at
 * once or signalled with a sound and a badge. A mailbox click toggles the ChatWindow and hands it
 * a copy of the list.
 */
package miridex.gazdalkodjunk.online;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.sound.SoundManager;

public class ChatHandler
        implements
        ChildEventListener,
        View.OnClickListener{

    //keys
    public static final String NAME = "name";
    public static final String MESSAGE = "message";

    //reference to the parent database
    DatabaseReference reference;
    FriendManager friendManager;
    BlockManager blockManager;

    //parent view of the game screen
    OnlineActivity activity;

    //parent view of the chat window
    ChatWindow chatWindow;

    //images that represent button icons
    ImageView postBox;
    ImageView newMessageIcon;

    ArrayList<ChatWindow.ChatMessage> messages;

    public ChatHandler(OnlineActivity activity, DatabaseReference chatReference, String userId) {

        this.activity = activity;
        Log.d("DEBUG", "user id " + userId);
        // The friend and block methods below need both managers, and the managers exist only when
        // both arguments are non-null.
        if (chatReference != null && userId != null) {
            reference = chatReference;
            DatabaseReference friendRef = FirebaseDatabase.getInstance().getReference().child("users").child(userId).child("friends");
            DatabaseReference blockRef = FirebaseDatabase.getInstance().getReference().child("users").child(userId).child("blocked");
            friendManager = new FriendManager(friendRef, userId);
            blockManager = new BlockManager(blockRef, userId);
        }
        init();
    }

    /**
     * initialize the local variables
     */
    private void init(){

        Log.d("DEBUG", "init chat");
        messages = new ArrayList<>();
        postBox = activity.findViewById(R.id.mailbox);
        newMessageIcon = activity.findViewById(R.id.chat_message_noti);
        // The window exists before the listener is attached, so onChildAdded can always read
        // isChatOpen.
        chatWindow = new ChatWindow(activity, activity.findViewById(R.id.chatWindow), this);

        if (reference == null){

            Log.d("DEBUG", "no ref");
            postBox.setVisibility(View.GONE);
            newMessageIcon.setVisibility(View.GONE);
        } else {

            // The listener first receives every message already stored, then each new one, so
            // history also fills messages.
            reference.addChildEventListener(this);
            postBox.setOnClickListener(this);
        }
    }

    public void onPlayerBlocked(String playerId){

        blockManager.blockPlayer(playerId);
    }

    public void onPlayerUnblocked(String playerId){

        blockManager.unblockPlayer(playerId);
    }

    public boolean isPlayerBlocked(String playerId){

        // blockedIds fills from an asynchronous load, so checks made before that load arrives can
        // miss stored blocks.
        return blockManager.blockedIds.contains(playerId);
    }

    public void onPlayerAddedToFriends(OnlineGameData.OnlinePlayer player) {

        friendManager.addFriend(player);
    }

    public void onPlayerRemovedFromFriends(String playerId) {

        friendManager.removeFriend(playerId);
    }

    public boolean isPlayerFriend(String playerId) {

        return friendManager.friendList.contains(playerId);
    }

    /**
     * push the sent message to the database
     */
    public void onChatMessageSent(String text){

        Log.d("DEBUG", "message sent");
        activity.playSound(SoundManager.SoundType.MAIL_SENT);
        // push() creates a child with a generated key, and updateChildren writes both fields in
        // one update. The message returns through onChildAdded, which adds it to the local list.
        DatabaseReference newMessage = reference.push();
        HashMap<String, Object> insert = new HashMap<>();
        insert.put(MESSAGE, text);
        insert.put(NAME, activity.getUserName());
        newMessage.updateChildren(insert);
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {

        // Entries lacking either the name or the message child are skipped.
        if (dataSnapshot.getValue() != null && dataSnapshot.child(NAME).exists() && dataSnapshot.child(MESSAGE).exists()) {

            //get the new message
            ChatWindow.ChatMessage newMessage = new ChatWindow.ChatMessage(
                    dataSnapshot.child(NAME).getValue(String.class),
                    dataSnapshot.child(MESSAGE).getValue(String.class)
            );

            //get the player that sent the message
            OnlineGameData.OnlinePlayer messageSender = null;
            for (OnlineGameData.OnlinePlayer player : activity.getPlayerList()) {

                // Senders are matched by display name, so if two players share a name the later
                // one in the list is used.
                if (player.name.equals(newMessage.name)) {

                    messageSender = player;
                }
            }

            //ignore messages from unknown or blocked players
            if (messageSender == null || isPlayerBlocked(messageSender.id)) {

                return;
            }

            //if chat is open, add it directly to the chat
            if (chatWindow.isChatOpen) {

                chatWindow.onMessageArrived(newMessage);
            } else {

                activity.playSound(SoundManager.SoundType.MAIL_ARRIVED);
                newMessageIcon.setVisibility(View.VISIBLE);
            }

            // Index 0 keeps the list newest-first; open() re-inserts the first ten at the top, so
            // for [C, B, A] the window shows A, B, C from top to bottom.
            messages.add(0, newMessage);
        }
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s) { }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) { }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) { }

    @Override
    public void onCancelled(DatabaseError databaseError) { }

    @Override
    public void onClick(View view) {

        // The same button toggles the chat: it closes an open window and opens a closed one.
        if (chatWindow.isChatOpen) {

            activity.playSound(SoundManager.SoundType.CLICK);
            chatWindow.close();
        } else {

            activity.playSound(SoundManager.SoundType.CLICK);
            newMessageIcon.setVisibility(View.GONE);
            // ArrayList.clone gives a shallow copy, so the window gets its own list holding the
            // same message objects.
            chatWindow.open((ArrayList<ChatWindow.ChatMessage>) messages.clone());
        }
    }
}
