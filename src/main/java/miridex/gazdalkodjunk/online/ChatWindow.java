package miridex.gazdalkodjunk.online;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.HashMap;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.common_views.SimpleTextViewBold;
import miridex.gazdalkodjunk.effects.CustomEffect;
import miridex.gazdalkodjunk.effects.animators.Techniques;
import miridex.gazdalkodjunk.online.moderation.Moderator;

/**
 * Chat overlay: shows messages with a color per sender name, sends typed text and offers block and
 * friend dialogs for opponents.
 */
public class ChatWindow implements View.OnClickListener {

    boolean isChatOpen;

    View mainView;

    //edit text where user types in message
    EditText chatMessage;

    //buttons
    ImageView sendButton;
    ImageView exitButton;
    ImageView blockButton;
    ImageView addFriendButton;

    //linear layout containing all messages
    LinearLayout messagesLayout;

    //scroll view for all messages
    ScrollView scrollView;

    //other stuff
    CustomEffect pressButtonEffect;
    Handler handler;

    //parent view
    OnlineActivity activity;

    //connected chat handler
    ChatHandler chatManager;

    /**
     * Name colors are handed out in this order, one per new sender name.
     */
    int[] colors;

    HashMap<String, Integer> colorMap;

    public ChatWindow(OnlineActivity context, View viewRef, ChatHandler chatManager){

        mainView = viewRef;
        activity = context;
        this.chatManager = chatManager;
        handler = activity.getHandler();
        init();
    }

    /**
     * init the object and all of its own variables
     */
    private void init(){

        //init a map for mapping names to colors
        colorMap = new HashMap<>();

        //init available colors
        colors = new int[] {
                mainView.getResources().getColor(R.color.starting_blue),
                mainView.getResources().getColor(R.color.dark_red),
                mainView.getResources().getColor(R.color.dark_green),
                mainView.getResources().getColor(R.color.dark_brown),
                Color.BLACK
        };

        //the chat is initially closed
        isChatOpen = false;

        //init the text field where a user can type in messages
        chatMessage = mainView.findViewById(R.id.chatMessageEditText);
        // Enter on key-down sends the message. Returning true consumes the key so no newline is
        // typed; other keys return false and type normally.
        chatMessage.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN){

                    if (keyCode == KeyEvent.KEYCODE_ENTER){

                        sendMessage();
                        return true;
                    }
                }
                return false;
            }
        });

        //init send message button
        sendButton = mainView.findViewById(R.id.sendChatMessageButton);

        //init the close chat button
        exitButton = mainView.findViewById(R.id.exitChatIcon);

        //init block icon
        blockButton = mainView.findViewById(R.id.chatBlockIcon);

        //init add friend icon
        addFriendButton = mainView.findViewById(R.id.addFriendIcon);

        //init linear layout for chat messages
        messagesLayout = mainView.findViewById(R.id.chatMessagesLayout);

        //init scroll view
        scrollView = mainView.findViewById(R.id.chatWindowScroll);

        //init press button effect
        pressButtonEffect = new CustomEffect().setTechnique(Techniques.Press).setDuration(250);

        //add listeners to buttons
        addListeners();
    }

    /**
     * add listeners to buttons
     */
    private void addListeners(){

        sendButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        blockButton.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
    }

    /**
     * remove listeners from buttons
     */
    private void removeListeners(){

        sendButton.setOnClickListener(null);
        exitButton.setOnClickListener(null);
        blockButton.setOnClickListener(null);
        addFriendButton.setOnClickListener(null);
    }

    private void sendMessage(){

        //get the text from the edit text and send it to the chat handler
        String text = chatMessage.getText().toString();
        //if the user did not type anything, do not send message
        if (text.equals("")){

            return;
        }
        //clear text field
        chatMessage.setText("");
        //send message to the chat handler object
        chatManager.onChatMessageSent(text);
    }

    /**
     * this function is called externally from a chat handler
     * and sends the arriving message to the chat window
     * @param newMessage the new message
     */
    public void onMessageArrived(final ChatMessage newMessage){

        //add the new message to the chat window
        addMessage(newMessage, false);

        if (handler != null){

            //scroll to the bottom of the window to see the new message
            handler.postDelayed(new Runnable() {
                public void run() {

                    //if the scroll view has no context anymore, do nothing
                    if (scrollView.getContext() == null) { return; }

                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 250);
        }
    }

    /**
     * open the chat window and init the window.
     */
    public void open(ArrayList<ChatWindow.ChatMessage> messages){

        // A second open would add the messages again, so it is ignored.
        if (isChatOpen){ return; }

        isChatOpen = true;

        //delete every messagesLayout view being displayed
        messagesLayout.removeAllViews();

        //show at most the 10 newest messages
        for (int i = 0; i < 10; i++) {

            if (messages.size() > i) {

                addMessage(messages.get(i), true);
            }
        }

        //make the view visible
        mainView.setVisibility(View.VISIBLE);

        //scroll to the bottom
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 100);
    }

    /**
     * add the given message to the chat window at the
     * top or bottom of the list (indicated with the boolean)
     * @param message the message to be added
     * @param top where to add the new message
     */
    private void addMessage(ChatMessage message, boolean top){

        // The sender lookup and block check run again here, so stored messages from a player
        // blocked since they arrived are hidden on reopen.
        OnlineGameData.OnlinePlayer messageSender = null;
        for (OnlineGameData.OnlinePlayer player : activity.getPlayerList()) {

            if (player.name.equals(message.name)) {

                messageSender = player;
            }
        }

        //ignore messages from unknown or blocked players or without a name
        if (messageSender == null || chatManager.isPlayerBlocked(messageSender.id) || message.name.equals("")) { return; }

        //get the color of the player name
        int color = getNameColor(message.name);

        //create a text view to add to the chat window
        final TextView messageTextView = new AppCompatTextView(mainView.getContext());


        //specify the message format
        Spannable formattedMessage;
        String actualMessage = message.name + ": " + message.message;
        formattedMessage = new SpannableString(actualMessage);
        // The name gets its own color and everything from ": " on is black. For "Ann" and "hi" the
        // text is "Ann: hi": chars 0–3 are colored and 3–7 are black.
        formattedMessage.setSpan(new ForegroundColorSpan(color), 0, message.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        formattedMessage.setSpan(new ForegroundColorSpan(Color.BLACK), message.name.length(), actualMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTextView.setText(formattedMessage);

        //add the view to the already existing messages
        //if the boolean is true it adds the message to the top
        if (top){

            messagesLayout.addView(messageTextView, 0);
        } else {

            messagesLayout.addView(messageTextView);
        }
    }

    /**
     * get name color for a given name
     */
    private int getNameColor(String name){

        // -1 marks "name not seen yet".
        int ret = -1;
        for (String str : colorMap.keySet()){

            if (str.equals(name)){

                ret = colorMap.get(str);
            }
        }
        //if we have found the name, return its color
        if (ret != -1){

            return ret;
        }
        //otherwise, pick a new color from the list of available colors return it
        try {

            //generate the index to find the position in the array
            int colorId = colorMap.size();
            colorMap.put(name, colors[colorId]);
            return colors[colorId];
        } catch (Exception e){

            return Color.BLACK;
        }
    }

    /**
     * close the chat window completely
     */
    public void close(){

        // Closing twice would be harmless but is skipped.
        if (!isChatOpen){ return; }

        isChatOpen = false;

        //close keyboard if it is still opened
        closeKeyboard();

        //delete all components from linear layout so we can start from empty
        //the next time program opens this stuff
        messagesLayout.removeAllViews();

        //close overlay
        mainView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(final View view) {

        //do not spam the same button
        removeListeners();

        //define a custom effect after completion
        pressButtonEffect.applyToView(view, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                if (view == sendButton){

                    sendMessage();
                } else if (view == exitButton){

                    close();
                } else if (view == blockButton){

                    showBlockDialog();
                } else if (view == addFriendButton){

                    showAddFriendDialog();
                }

                addListeners();
            }
        });
    }

    /**
     * show the block player dialog
     */
    public void showBlockDialog(){

        //make an array for player names
        ArrayList<String> nameOptions = new ArrayList<>();
        //get player list
        final ArrayList<OnlineGameData.OnlinePlayer> opponentList = activity.getOpponentList();

        //add player names to array
        for (OnlineGameData.OnlinePlayer player : opponentList){

            String name = player.name;
            if (!chatManager.isPlayerBlocked(player.id)){

                nameOptions.add(name);
            } else {

                // Items are added in opponentList order, so the dialog's "which" indexes
                // opponentList directly.
                nameOptions.add(name + "(Tiltás feloldása)");
            }
        }

        //create dialog title
        TextView title = new SimpleTextViewBold(activity);
        title.setText("ELLENFÉL TILTÁSA/FELOLDÁSA");
        title.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dialog_title));
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0,4,0,4);
        final String[] actualNames = nameOptions.toArray(new String[0]);

        //create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCustomTitle(title)
                .setItems(actualNames, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        //if an out of bounds element was selected, do nothing
                        if (which >= opponentList.size()) { return; }
                        //otherwise send a message with the selected player to the chat handler
                        OnlineGameData.OnlinePlayer clickedOn = opponentList.get(which);

                        if (chatManager.isPlayerBlocked(clickedOn.id)){

                            chatManager.onPlayerUnblocked(clickedOn.id);
                            Toast.makeText(activity, "Tiltás feloldva: " + clickedOn.name, Toast.LENGTH_SHORT).show();
                        } else {

                            chatManager.onPlayerBlocked(clickedOn.id);
                            Toast.makeText(activity, "Sikeresen némítottad őt: " + clickedOn.name + "!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        builder.setCancelable(true)
                .create()
                .show();
    }

    /**
     * show the add/remove friend dialog
     */
    public void showAddFriendDialog() {

        //make an array for player names
        ArrayList<String> nameOptions = new ArrayList<>();
        //get player list
        final ArrayList<OnlineGameData.OnlinePlayer> opponentList = activity.getOpponentList();

        //add player names to array
        for (OnlineGameData.OnlinePlayer player : opponentList) {

            String name = player.name;
            if (!chatManager.isPlayerFriend(player.id)) {

                nameOptions.add(name);
            } else {

                nameOptions.add(name + "(Törlés a barátok közül)");
            }
        }

        //create dialog title
        TextView title = new SimpleTextViewBold(activity);
        title.setText("FELVÉTEL A BARÁTOK KÖZÉ / TÖRLÉS");
        title.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dialog_title));
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 4, 0, 4);
        final String[] actualNames = nameOptions.toArray(new String[nameOptions.size()]);

        //create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCustomTitle(title)
                .setItems(actualNames, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        //if an out of bounds element was selected, do nothing
                        if (which >= actualNames.length || which >= opponentList.size()) {
                            return;
                        }
                        //otherwise send a message with the selected player to the chat handler
                        OnlineGameData.OnlinePlayer clickedOn = opponentList.get(which);

                        if (chatManager.isPlayerFriend(clickedOn.id)) {
                            chatManager.onPlayerRemovedFromFriends(clickedOn.id);
                            Toast.makeText(activity, "Törölve a barátok közül: " + clickedOn.name, Toast.LENGTH_SHORT).show();
                        } else {
                            chatManager.onPlayerAddedToFriends(clickedOn);
                            Toast.makeText(activity, "Felvetted a barátok közé: " + clickedOn.name, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        builder.setCancelable(true)
                .create()
                .show();
    }

    /**
     * close the keyboard
     */
    private void closeKeyboard(){

        InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // With nothing focused there is no window token to hide the keyboard from.
        if (mgr == null || activity.getCurrentFocus() == null) { return; }
        mgr.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Immutable message. The text is filtered when the message is built, so the stored and
     * displayed copies are both filtered.
     */
    public static class ChatMessage{

        public final String name;
        public final String message;

        public ChatMessage(String name, String message){

            this.name = name;
            //filter the message to not contain negative words
            this.message = Moderator.removeUglyWords(message);
        }
    }
}
