/*
 * A ScrollView form with four name fields and a start button that launches a board game once at
 * least two names are entered. init must run after the layout children exist, because it finds
 * them by id; the Set overload then prefills the fields in the set's iteration order. A start tap
 * posts readyRunnable, which rebuilds the name list and then either reports too few players or
 * unhooks the button and hands the list to the listener.
 */
package miridex.gazdalkodjunk.common_views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Set;

import miridex.gazdalkodjunk.R;

public class BoardGameModeDialog extends ScrollView implements View.OnClickListener {

    static final int[] IDS = new int[]{R.id.nameEditText0,R.id.nameEditText1,R.id.nameEditText2,R.id.nameEditText3};

    TextView startGameButton;
    EditText[] newUsernameEditTexts;
    BoardGameDialogListener listener;
    ArrayList<String> nameList;
    Handler handler;
    Runnable readyRunnable;

    public BoardGameModeDialog(Context context) {
        super(context);
    }

    public BoardGameModeDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoardGameModeDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BoardGameModeDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init(BoardGameDialogListener listener) {
        this.listener = listener;
        handler = new Handler();

        nameList = new ArrayList<>();

        startGameButton = findViewById(R.id.startButton);
        startGameButton.setOnClickListener(this);

        newUsernameEditTexts = new EditText[4];
        for(int i = 0; i < IDS.length; i++) {
            newUsernameEditTexts[i] = findViewById(IDS[i]);
        }

        readyRunnable = new Runnable() {
            @Override
            public void run() {
                createNameList();

                // Empty fields are skipped, so two filled fields out of four pass but one fails;
                // on failure the button keeps its listener for another try.
                if(nameList.size() < 2) {
                    listener.notEnoughPlayers();
                    return;
                }

                // Drops any runs queued by extra taps so startBoardGame fires once, and unhooks
                // the button for the same reason.
                handler.removeCallbacks(readyRunnable);
                startGameButton.setOnClickListener(null);

                // The same nameList instance is passed on, and any later createNameList call
                // clears it.
                listener.startBoardGame(nameList);
            }
        };
    }

    public void init(BoardGameDialogListener listener, Set<String> nameSet) {
        init(listener);

        String[] names = nameSet.toArray(new String[0]);
        for(int i = 0; i < names.length; i++)
            newUsernameEditTexts[i].setText(names[i]);
    }

    private void createNameList() {
        nameList.clear();

        // Fields are read in IDS order, so the list follows fields 0 to 3.
        for(EditText e : newUsernameEditTexts) {
            String name = e.getText().toString().trim();
            if(!name.equals("")) {
                // Names are trimmed, then cut to 12 characters: a 15-character entry keeps its
                // first 12.
                if(name.length() > 12) {
                    name = name.substring(0, 12);
                }
                nameList.add(name);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view == startGameButton) {
            // Posting defers the check to the handler's queue rather than running it inside the
            // click callback.
            handler.post(readyRunnable);
        }
    }

    public interface BoardGameDialogListener {
        void startBoardGame(ArrayList<String> names);
        void notEnoughPlayers();
    }
}
