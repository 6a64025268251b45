/*
 * Lets the player choose an amount to pay from a spinner and reports the choice through
 * PayPartListener when the dialog hides. show rebuilds the list of amounts, sets the spinner
 * adapter and opens the dialog; spinner selections then overwrite chosenNum by position. The
 * reported value starts as the num passed to show.
 */
package miridex.gazdalkodjunk.common_views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import miridex.gazdalkodjunk.R;

public class PayPartDialog extends CustomDialog implements AdapterView.OnItemSelectedListener {
    public interface PayPartListener {
        void payPart(int num);
    }

    public PayPartDialog(CustomDialogFrame frame, PayPartListener listener) {
        super(frame);
        mListener = listener;
    }

    Spinner spinner;
    View myView;
    TextView okButton;
    ArrayList<Integer> numbers = new ArrayList<>();
    PayPartListener mListener;
    int chosenNum;

    public void show(int num, int availableAmount) {
        numbers.clear();

        chosenNum = num;

        // Only a starting amount of 2000 with more than 2000 available builds a list; for example
        // 4500 available yields 2000, 3000, 4000 and 4500. Otherwise the spinner is empty and num
        // itself is reported.
        if (num == 2000 && availableAmount > 2000) {
            // offer amounts rounded to the next thousand, then the full amount
            while (num < availableAmount) {
                numbers.add(num);
                num += 1000;
                num -= num % 1000;
            }

            numbers.add(availableAmount);
        }

        final int size = numbers.size();
        String [] items = new String [size];

        for (int i = 0; i < size; ++i) {
            items[i] = String.valueOf(numbers.get(i)) + " Ft";
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(R.layout.simple_spinner);

        spinner.setAdapter(adapter);

        super.show();
    }

    @Override
    protected void initCustomDialog() {
        myView = LayoutInflater.from(getContext()).inflate(R.layout.pay_part_dialog, null);
        okButton = createButton("OK", 100, DEFAULT, true);

        spinner = myView.findViewById(R.id.partSpinner);
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    protected View getMainView() {
        return myView;
    }

    @Override
    protected WidthType getWidth() {
        return WidthType.PARENT_SIZE;
    }

    @Override
    public void hide() {
        // Every hide, not only the one from the OK button, passes chosenNum to the listener, after
        // the dialog is hidden.
        super.hide();
        mListener.payPart(chosenNum);
    }

    @Override
    public void onClick(View view) {
        if (view == okButton) {
            hide();
        }
    }

    @Override
    protected TextView[] getButtons() {
        return new TextView[] { okButton };
    }

    @Override
    protected String getTitle() {
        return "RÉSZLETFIZETÉS";
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i matches numbers because items was built from it in the same order.
        chosenNum = numbers.get(i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
