/*
 * Runs the online lobby screen. On each resume it either signs in anonymously to Firebase or goes
 * straight to onConnectionSuccessful. The first of these calls builds the room, player and
 * invitation managers, and the `loaded` flag stays false until onInitialPlayerLoadReady attaches
 * the room listeners. Those managers then call back into the activity to post runnables, show
 * notifications and open one of three dialogs, which share the single `dialog` slot. When a room
 * is ready, doBeforeStartingGame writes this user's game settings under the room's database node,
 * and OnlineActivity is launched at once or deferred through pendingId until the next resume.
 */
package miridex.gazdalkodjunk.waiting_rooms;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import miridex.gazdalkodjunk.R;
import miridex.gazdalkodjunk.common_views.NewRoomDialog;
import miridex.gazdalkodjunk.common_views.PopupBottomMessageView;
import miridex.gazdalkodjunk.helpers.ConvertHelper;
import miridex.gazdalkodjunk.helpers.Utils;
import miridex.gazdalkodjunk.online.OnlineActivity;
import miridex.gazdalkodjunk.online.moderation.Moderator;
import miridex.gazdalkodjunk.settings.Settings;
import miridex.gazdalkodjunk.sound.SoundManager;
import miridex.gazdalkodjunk.sound.SoundPlayer;
import miridex.gazdalkodjunk.waiting_rooms.invitation.ArrivedInvitationManager;
import miridex.gazdalkodjunk.waiting_rooms.invitation.SentInvitationManager;
import miridex.gazdalkodjunk.waiting_rooms.players.OnlinePlayerViewDummy;
import miridex.gazdalkodjunk.waiting_rooms.players.OnlinePlayersManager;
import miridex.gazdalkodjunk.waiting_rooms.players.WaitingRoomPlayer;
import miridex.gazdalkodjunk.waiting_rooms.rooms.OnlineRoomManager;
import miridex.gazdalkodjunk.waiting_rooms.util.WaitingRoomLayoutScrollManager;

/**
 * Also acts as the SoundPlayer for its managers, forwarding to an optional SoundManager, and as
 * the click listener of the full-screen waiting overlay.
 */
public class WaitingRoomActivity extends AppCompatActivity implements SoundPlayer, View.OnClickListener {

    /**
     * Tags the dialog held in `dialog`, so hideInvitationDialog and hideConnectRequestDialogIfOpen
     * dismiss only their own kind and leave a different dialog open.
     */
    static public enum DialogType{
        NEW_ROOM,INVITATION,CONNECT_REQUEST
    }

    DialogType currentDialogType;
    FirebaseAuth auth;
    FirebaseUser currentUser;

    SharedPreferences settingsPreferences;

    String username;
    WaitingRoomLayoutScrollManager scrollManager;
    /**
     * Set true in onResume and false in onPause; onRoomReady reads it to choose between launching
     * the game now and deferring the launch.
     */
    boolean isInForeground;

    /**
     * Set together with readyToStartGame when a room becomes ready while the activity is in the
     * background; onResume consumes both.
     */
    String pendingId;
    boolean readyToStartGame;
    OnlineRoomManager roomManager;
    TextView waitingText;
    RelativeLayout waitingLayout;

    /**
     * Cleared by each onStart and set again just before a launch, so the onPause caused by leaving
     * for the game skips marking the player inactive.
     */
    boolean startingGame;

    /**
     * False until the initial player load finishes. onPause, onDestroy, onCreateRoom,
     * onBackPressed and isUsersPrivateRoomHidden check it before touching managers whose listeners
     * are not yet attached.
     */
    boolean loaded;

    /**
     * Both handlers are created in onCreate on the main thread, so runnables posted through
     * postPlayerEventRunnable and postRoomEventRunnable run on the UI thread; onDestroy drops any
     * still queued.
     */
    Handler playersHandler;
    Handler roomsHandler;

    SentInvitationManager sentInvitationManager;
    ArrivedInvitationManager arrivedInvitationManager;
    OnlinePlayersManager playersManager;
    /**
     * True between onInvitationModeOn and onInvitationModeOff; while it is set, a tap on the
     * overlay or a back press withdraws the sent invitation.
     */
    boolean invitationPending;
    Settings settings;

    PopupBottomMessageView bottomMessageView;
    OnlineNotificationsManager notificationsManager;

    SoundManager soundManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_waiting_room);
        Utils.lockOrientation(this);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // Only created outside landscape, so scrollManager stays null in landscape.
            scrollManager = new WaitingRoomLayoutScrollManager(this);
        }
        roomsHandler = new Handler();
        playersHandler = new Handler();
        // Must run here, before onResume, which reads auth and the waiting overlay that init sets
        // up.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any overlay left from before the pause; the branches below may show it again,
        // since onConnectionSuccessful always calls startWaiting.
        stopWaiting();
        isInForeground = true;

        if (soundManager != null) {
            soundManager.create();
        }

        // Re-read on every resume. A null user goes through signInAnonymously, whose success
        // callback reaches onConnectionSuccessful too.
        currentUser = auth.getCurrentUser();
        if(currentUser == null){
            signInAnonymously();
        }else{

            // While a deferred start is pending, the listeners are not restored, because
            // doBeforeStartingGame has already disconnected invitations and set the player
            // offline.
            if(!readyToStartGame){
                onConnectionSuccessful();
            }

            if(readyToStartGame && pendingId != null){
                Log.d("DEBUG","Starting game");
                // Cleared before starting so a later resume does not launch the same room a second
                // time. onStart cleared startingGame, so it is set again for the following pause.
                readyToStartGame = false;
                startingGame = true;
                startGame(pendingId);
            }
        }
    }

    public boolean isUsersPrivateRoomHidden(){
        return loaded && roomManager.isUsersPrivateRoomHidden();
    }

    public WaitingRoomPlayer getPlayerWithId(String id){
        return playersManager.getPlayerWithId(id);
    }

    public WaitingRoomPlayer getUserPlayer(){
        return playersManager.getUserPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();

        isInForeground = false;

        if (soundManager != null) {
            soundManager.release();
        }

        // Before the first load completes, the managers may not exist yet, so nothing is detached.
        if(!loaded) return;
        // A room the user owns is kept across a pause; room cleanup runs only for a user without
        // one.
        if(!roomManager.doesUserHaveARoom()){
            roomManager.onActivityPaused();
        }
        if(!startingGame){
            playersManager.setInactive();
        }
        // Detached on every pause after loading; onConnectionSuccessful reattaches the player side
        // through setActive on the next resume.
        playersManager.removePlayerListener();



    }

    /**
     * Holds at most one dialog at a time. Each show method assigns it, and its dismiss listener
     * sets it back to null together with currentDialogType.
     */
    @Nullable
    AlertDialog dialog;

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing here fires the dialog's dismiss listener, which empties the slot, so no
        // dialog survives into a hidden activity.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        // Makes the same call onBackPressed starts with; its boolean result is ignored here.
        if(playersManager != null)
            playersManager.onBackPressed();

    }

    @Override
    public void onDestroy() {

        // Runs before the loaded check, so the overlay is hidden on both exit paths.
        waitingLayout.setVisibility(View.GONE);

        if(!loaded){
            super.onDestroy();
            return;
        }
        // Queued player and room runnables are dropped so they cannot run against a destroyed
        // activity.
        playersHandler.removeCallbacksAndMessages(null);
        roomsHandler.removeCallbacksAndMessages(null);

        roomManager.onActivityDestroy();
        arrivedInvitationManager.onDisconnect();
        sentInvitationManager.onDisconnect();
        playersManager.setOffline();

        super.onDestroy();
    }



    public void onPlayerInvited(String playerId) {
        // Invitations may only be sent from a private room; otherwise a short toast is shown and
        // nothing is sent.
        if(doesUserHaveAPrivateRoom()){
            sentInvitationManager.onPlayerInvited(playerId);
        }else{
            Toast.makeText(this,"Ezt a funkciót csak akkor tudod használni, ha privát szobát nyitottál.",Toast.LENGTH_SHORT).show();
        }

    }

    public void showBottomMessage(int drawableResource,String message,int duration){
        bottomMessageView.show(drawableResource,message,duration);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reset on every start. onResume sets it again when it launches a deferred game.
        startingGame = false;

    }

    private void onConnectionSuccessful(){
        // The first call builds the managers, and `loaded` stays false until the players finish
        // loading. Later calls only restore what onPause removed, which is nothing while still
        // loading. getCurrentUser() is non-null on both call paths.
        if(roomManager == null)
        {
            Log.d("DEBUG","successful");
            roomManager = new OnlineRoomManager(this);
            playersManager = new OnlinePlayersManager(WaitingRoomActivity.this,auth.getCurrentUser());
            arrivedInvitationManager = new ArrivedInvitationManager(this,auth.getCurrentUser().getUid());
            sentInvitationManager = new SentInvitationManager(this,auth.getCurrentUser().getUid());
        }else if(loaded){

            if(!roomManager.doesUserHaveARoom())
                roomManager.allowRoomCreate();

            arrivedInvitationManager.addListeners();
            playersManager.setActive();
        }


        startWaiting("Betöltés...");
    }

    /**
     * Entered once the initial player set has loaded. Room listeners are attached only from this
     * point, so room events never arrive before the players they refer to.
     */
    public void onInitialPlayerLoadReady(){
        Log.d("DEBUG","player load ready");
        loaded = true;
        roomManager.addListeners();
    }

    private void init(){
        // Sound defaults to off, in which case soundManager stays null and playSound, onResume and
        // onPause skip it.
        settingsPreferences = getApplicationContext().getSharedPreferences("game_settings", Context.MODE_PRIVATE);

        //sound

        boolean sound = settingsPreferences.getBoolean("sound",false);

        if (sound) {
            soundManager = new SoundManager(this);
        }

        settings = new Settings(settingsPreferences);

        // Falls back to an empty name when none has been saved.
        username = settingsPreferences.getString("username","");
        auth = FirebaseAuth.getInstance();

        bottomMessageView = findViewById(R.id.bottomMessageView);
        notificationsManager = new OnlineNotificationsManager(this,bottomMessageView);

        waitingLayout = findViewById(R.id.waitingLayoutWaitingRoomScreen);
        waitingText = waitingLayout.findViewById(R.id.waitingRoomWaitingLayoutText);

        // Taps on the overlay go to onClick, which acts only while an invitation is pending.
        waitingLayout.setOnClickListener(this);

    }

    public boolean doesUserHaveARoom(){
        return roomManager.doesUserHaveARoom();
    }

    public boolean doesUserHaveAPrivateRoom(){
        return roomManager.doesUserHavePrivateRoom();
    }

    public String getUsername() {
        return username;
    }

    private void signInAnonymously() {

        startWaiting("Bejelentkezés...");

        // The callback returns early if the activity behind the reference has been collected.
        final WeakReference reference = new WeakReference(this);
        auth.signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {

                if(reference.get() == null) return;

                if (task.isSuccessful()) {
                    Log.d("DEBUG", "signInAnonymously:success");

                    // The overlay is hidden, then onConnectionSuccessful shows its own loading
                    // text.
                    stopWaiting();
                    onConnectionSuccessful();

                } else {
                    // If sign in fails, display a message to the user.
                    Toast.makeText(WaitingRoomActivity.this, "Nem sikerült kapcsolódni a szerverhez!",
                            Toast.LENGTH_SHORT).show();
                    Log.w("DEBUG", "signInAnonymously:failure", task.getException());
                }
            }
        });
    }

    private void signOut() {
        auth.signOut();
    }

    /**
     * The pre-start steps run whether or not the activity is visible. In the background, the room
     * id is stored for onResume and a started-game notification is shown.
     */
    public void onRoomReady(String id){

        doBeforeStartingGame(id);

        startingGame = true;
        if(isInForeground){
            startGame(id);
        }else{
            pendingId = id;
            readyToStartGame = true;
            onEvent(OnlineNotificationsManager.PlayerAction.STARTED_GAME, null);
        }
    }

    /**
     * Disconnects invitations, marks the player offline and lets the room manager prepare before
     * this user's settings are written under game_rooms_v2/<id>/<key>/<uid>.
     */
    private void doBeforeStartingGame(String id){
        arrivedInvitationManager.onDisconnect();
        playersManager.setOffline();
        roomManager.doBeforeStartGame();


        String uid = roomManager.getUserId();
        DatabaseReference firebaseReference = FirebaseDatabase.getInstance().getReference().child("game_rooms_v2").child(id);

        HashMap<String, Object> initialMap = new HashMap<>();



        // Only non-default values are written: with startingMoney 30000, canThrowAgain false and
        // buyHouseOnlyOnSpecialFields false, only starting_money and piece_type are set for this
        // uid.
        int startingMoney = settings.startingMoney;
        if(startingMoney != 20000){
            firebaseReference.child("starting_money").child(uid).setValue(startingMoney);
        }

        if(settings.canThrowAgain){
            firebaseReference.child("can_throw_again").child(uid).setValue(true);
        }

        if(settings.buyHouseOnlyOnSpecialFields){
            firebaseReference.child("buy_house_rule").child(uid).setValue(true);
        }


        int pieceType = settings.chosenColor;

        // The chosen piece is written on every start, unlike the conditional rule keys above.
        firebaseReference.child("piece_type").child(uid).setValue(pieceType);


        startWaiting("Indul a játék!");


    }

    private void startGame(String id){
        // Any open dialog is closed before leaving for the game screen; the room id travels as the
        // "room_id" extra.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        Intent intent = new Intent(this, OnlineActivity.class);
        intent.putExtra("room_id",id);
        startActivity(intent);
    }

    /**
     * Room creation is refused with a toast until loading completes.
     */
    private void onCreateRoom(int numberOfPlayers,boolean privateRoom,boolean hidden){

        if(!loaded){
            Toast.makeText(this,"Nem sikerült kapcsolódni a szerverhez!",Toast.LENGTH_SHORT).show();
            return;
        }

        // Example mapping: privateRoom false gives PUBLIC whatever hidden says; private with
        // hidden gives HIDDEN; private without hidden gives PRIVATE.
        roomManager.createWaitingRoom(numberOfPlayers,
                privateRoom ? (hidden ? OnlineRoomManager.RoomType.HIDDEN : OnlineRoomManager.RoomType.PRIVATE) : OnlineRoomManager.RoomType.PUBLIC);

    }

    /**
     * Hides the overlay so the screen is usable again, and reports the failure with a toast.
     */
    public void onFatalDatabaseError(){
        stopWaiting();
        Toast.makeText(this,"Sikertelen kapcsolódás!",Toast.LENGTH_SHORT).show();
    }

    /**
     * One overlay serves every wait, so a later call replaces the earlier message.
     */
    public void startWaiting(String s){
        waitingText.setText(s);
        waitingLayout.setVisibility(View.VISIBLE);
    }

    public void stopWaiting() {
        waitingLayout.setVisibility(View.GONE);
    }


    public boolean isPlayerBlocked(String id){
        return playersManager.isBlocked(id);
    }

    public void onInvitationAccepted(String invitationId,boolean hidden){
        roomManager.onInvitationAccepted(invitationId,hidden);
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Does nothing while any other dialog is showing. The cancel button has no listener and simply
     * dismisses.
     */
    public void showNewRoomDialog(){
        if(dialog != null && dialog.isShowing()){
            return;
        }

        NewRoomDialog view = (NewRoomDialog) LayoutInflater.from(WaitingRoomActivity.this).inflate(R.layout.start_online_game_dialog,null);
        // The inflated view must be initialised before it is placed in the builder.
        view.init();
        dialog = new AlertDialog.Builder(WaitingRoomActivity.this)
                .setView(view)
                .setNeutralButton("Mégse",null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The player count and room flags are read from the view only when OK is
                        // pressed.
                        onCreateRoom(view.getPlayersCount(),view.isPrivate(),view.isHidden());

                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A replaced dialog's late dismiss leaves the new dialog's field alone.
                        if(WaitingRoomActivity.this.dialog != dialog) return;
                        WaitingRoomActivity.this.dialog = null;
                        currentDialogType = null;
                    }
                })
                .create();
        currentDialogType = DialogType.NEW_ROOM;
        dialog.show();
    }

    /**
     * Both event methods only forward to the notifications manager, which shows the result in the
     * bottom message view.
     */
    public void onUserEvent(OnlineNotificationsManager.UserAction action,String msg){
        notificationsManager.onUserEvent(action,msg);
    }
    public void onEvent(OnlineNotificationsManager.PlayerAction action,String msg){
        notificationsManager.onEvent(action,msg);
    }

    /**
     * playersManager gets the first chance to consume the press. With the overlay up: before
     * loading, the activity is left; with an invitation pending, it is withdrawn; otherwise the
     * user leaves the room and the overlay is hidden.
     */
    @Override
    public void onBackPressed() {

        if(playersManager != null && playersManager.onBackPressed()) return;

        if(waitingLayout.getVisibility() == View.VISIBLE){
            if(!loaded){
                super.onBackPressed();
                return;
            }

            if(invitationPending){
                sentInvitationManager.onInvitationRemoved();
                onInvitationModeOff();
                return;
            }

            if(roomManager != null){
                roomManager.onUserDisconnectRoom();
                stopWaiting();
            }else{
                super.onBackPressed();
            }

        }else{
            super.onBackPressed();
        }

    }

    /**
     * Leaves a new-room or connect-request dialog open; only an invitation dialog is closed.
     */
    public void hideInvitationDialog(){
        if(dialog != null && dialog.isShowing() && currentDialogType == DialogType.INVITATION){
            dialog.dismiss();
        }
    }


    /**
     * A request that arrives while another dialog is showing gets no dialog and no notification,
     * since the early return comes first. The dialog is not cancelable, so the user must accept or
     * decline.
     */
    public void showConnectRequestDialog(WaitingRoomPlayer player){

        if(dialog != null && dialog.isShowing()){
            return;
        }

        LinearLayout view = new LinearLayout(WaitingRoomActivity.this);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        int padding = (int) ConvertHelper.convertDpToPixel(8,WaitingRoomActivity.this);
        view.setPadding(padding,padding,padding,padding);



        TextView text = new AppCompatTextView(WaitingRoomActivity.this);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        text.setTextColor(getResources().getColor(R.color.button_blue_darker));
        text.setGravity(Gravity.CENTER);

        OnlinePlayerViewDummy playerViewDummy = new OnlinePlayerViewDummy(this);

        text.setText("Csatlakozási kérelem!");

        playerViewDummy.setPlayer(player);
        playerViewDummy.setBackgroundColor(getResources().getColor(R.color.blue_lighter));

        view.addView(text);
        view.addView(playerViewDummy);



        // Captured for the button handlers, which pass it to the room manager.
        final String id = player.id;

        dialog = new AlertDialog.Builder(WaitingRoomActivity.this)
                .setView(view)
                .setCancelable(false)
                .setNegativeButton("Elutasítom", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        roomManager.onConnectRequestDeclined(id);
                    }
                })
                .setPositiveButton("Elfogadom", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        roomManager.onConnectRequestAccepted(id);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A replaced dialog's late dismiss leaves the new dialog's field alone.
                        if(WaitingRoomActivity.this.dialog != dialog) return;
                        WaitingRoomActivity.this.dialog = null;
                        currentDialogType = null;
                    }
                })
                .create();

        onEvent(OnlineNotificationsManager.PlayerAction.CONNECT_REQUEST,player.name);
        currentDialogType = DialogType.CONNECT_REQUEST;
        dialog.show();
    }

    /**
     * Unlike the other dialogs, this one replaces whatever is showing instead of yielding to it.
     * It is skipped while the activity is finishing.
     */
    public void showInvitationDialog(WaitingRoomPlayer player){

        if(WaitingRoomActivity.this.isFinishing()) return;

        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }


        LinearLayout view = new LinearLayout(WaitingRoomActivity.this);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        int padding = (int) ConvertHelper.convertDpToPixel(8, WaitingRoomActivity.this);
        view.setPadding(padding, padding, padding, padding);


        TextView text = new AppCompatTextView(WaitingRoomActivity.this);
        text.setText("Szeretnél csatlakozni hozzá, vagy visszautasítod a meghívást?");
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(getResources().getColor(R.color.button_blue_darker));

        OnlinePlayerViewDummy playerViewDummy = new OnlinePlayerViewDummy(this);
        playerViewDummy.setPlayer(player);
        playerViewDummy.setBackgroundColor(getResources().getColor(R.color.blue_lighter));


        String playerName = player.name;
        // Only the label text uses the filtered name; the player view receives the player object
        // as given.
        playerName = Moderator.removeUglyWords(playerName);
        TextView label = new AppCompatTextView(this);

        label.setText(playerName + " meghívott, hogy csatlakozz a szobájába.");
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(getResources().getColor(R.color.button_blue_darker));


        // Added in order: inviter label, player view, then the question text.
        view.addView(label);
        view.addView(playerViewDummy);


        view.addView(text);

        final String id = player.id;
        dialog = new AlertDialog.Builder(WaitingRoomActivity.this)
                .setView(view)
                .setCancelable(false)
                .setNegativeButton("Elutasítom", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        arrivedInvitationManager.onInvitationDeclined(id);
                    }
                })
                .setPositiveButton("Csatlakozom", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        arrivedInvitationManager.onInvitationAccepted(id);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A replaced dialog's late dismiss leaves the new dialog's field alone.
                        if(WaitingRoomActivity.this.dialog != dialog) return;
                        WaitingRoomActivity.this.dialog = null;
                        currentDialogType = null;
                    }
                })
                .create();
        currentDialogType = DialogType.INVITATION;
        dialog.show();
    }


    /**
     * Both post methods queue work on the main-thread handlers created in onCreate, behind
     * messages already waiting.
     */
    public void postPlayerEventRunnable(Runnable runnable){
        playersHandler.post(runnable);
    }

    public void postRoomEventRunnable(Runnable runnable){
        roomsHandler.post(runnable);
    }

    public void hideConnectRequestDialogIfOpen(){
        if(dialog != null && dialog.isShowing() && currentDialogType == DialogType.CONNECT_REQUEST){
            dialog.dismiss();
        }
    }

    /**
     * Completion target for tryToLoadInviterPlayer, reached once the inviting player is available.
     */
    public void onInvitedPlayerLoaded(String playerId,boolean hidden){
        arrivedInvitationManager.onInvitationArrived(playerId,hidden);
    }

    /**
     * Completion target for tryToLoadRequestPlayer; hands the requesting player to the room
     * manager.
     */
    public void onRequestPlayerLoaded(String playerId){
        roomManager.onPeerWantsToConnect(playerId);
    }

    /**
     * Before the managers exist, the request is dropped and no callback runs.
     */
    public void tryToLoadInviterPlayer(final String id, final boolean hidden){

        if(playersManager != null){
            playersManager.tryToLoadPlayer(id, new Runnable() {
                @Override
                public void run() {
                    onInvitedPlayerLoaded(id,hidden);
                }
            });
        }

    }

    public void tryToLoadRequestPlayer(final String id){

        if(playersManager != null){
            playersManager.tryToLoadPlayer(id, new Runnable() {
                @Override
                public void run() {
                    onRequestPlayerLoaded(id);
                }
            });
        }
    }

    /**
     * Silent when sound was off at creation, because soundManager is then null.
     */
    @Override
    public void playSound(SoundManager.SoundType soundType) {
        if (soundManager != null) {
            soundManager.playSoundEffect(soundType);
        }
    }

    /**
     * Taps on the overlay are ignored unless an invitation is waiting for a reply.
     */
    @Override
    public void onClick(View v) {
        if (invitationPending) {
            sentInvitationManager.onInvitationRemoved();
            onInvitationModeOff();
        }
    }

    /**
     * The private room stops taking connect requests while an invitation is pending;
     * onInvitationModeOff turns them back on.
     */
    public void onInvitationModeOn() {
        startWaiting("Meghívás elküldve, várakozás a válaszra...\nHa vissza szeretnéd vonni a meghívást, csak koppints a képernyőre!");
        invitationPending = true;
        roomManager.setPrivateRoomRequestListener(false);
    }

    public void onInvitationModeOff() {
        stopWaiting();
        invitationPending = false;
        roomManager.setPrivateRoomRequestListener(true);
    }


}
