/*
 * Shows several checkable choices behind one spinner, whose face displays a single summary string
 * such as "Duck or Cat" or "No Filter". The state is the `_items` array and the parallel
 * `_selection` flags, and a tap opens an `AlertDialog` whose row taps write straight into those
 * flags and rewrite the summary. Opening the dialog stores a copy of the flags and the text so
 * that Cancel can put both back, while OK keeps what was tapped. `setItems` must run before
 * `performClick`, any `setSelection` variant or the getters, since all of them index `_items` or
 * `_selection`.
 */
package com.tordano.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import com.cyvitor.common.FASend;
import com.cyvitor.common.R;

import global.Common;
import global.Global;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/*
 * MultiSelectSpinner - A simple way to select multiple options from a spinner button.
 * Usage:
 * 		String[] item = {"Duck", "Goat", "Cat"};
 * 		multiSelectSpinner.setItems(item);
 */
public class MultiSelectSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {
    /**
     * `_selection[i]` says whether `_items[i]` is chosen; `setItems` replaces both arrays together
     * so their lengths match.
     */
    String[] _items = null;
    boolean[] _selection = null;
    /**
     * `_selectionS` and `saveBS` are overwritten on every dialog opening and read only by the
     * Cancel handler.
     */
    boolean[] _selectionS = null;
    String saveBS;

    /**
     * Holds the one summary string shown on the spinner face; each update clears it before adding,
     * so it keeps at most one entry.
     */
    final ArrayAdapter<String> _proxyAdapter;

    public MultiSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        _proxyAdapter = new ArrayAdapter<>(context, R.layout.spinner);
        // Calls the superclass directly because this class's own `setAdapter` override throws.
        super.setAdapter(_proxyAdapter);
    }

    @Override
    public boolean performClick() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Captured before any tap can change `_selection`, so Cancel restores the text as it was
        // when the dialog opened.
        saveBS = buildSelectedItemString();
        // Snapshot the selection so Cancel can restore it
        _selectionS = new boolean[_selection.length];
        System.arraycopy(_selection, 0, _selectionS, 0, _selection.length);

        if (Global.pDEBUG) Log.d("MSS","In getView : " + Arrays.toString(_selection) + " : " + Arrays.toString(_selectionS));
        // `getView` sets each row's check mark from `_selection` every time, because a recycled
        // row view would otherwise keep the previous row's state; the row layout must contain a
        // `CheckedTextView` with id `Common.rID_T1`.
        ArrayAdapter<?> aPt = new ArrayAdapter<CharSequence>(getContext(), Common.rLAYOUT_ALDIALOG, Common.rID_T1, _items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                CheckedTextView cv = view.findViewById(Common.rID_T1);
                if (_selection != null )
                    if (_selection[position]) {
                        cv.setChecked(true);
                    } else
                        cv.setChecked(false);

                return view;
            }
        };
        // Passes no click listener because the list's own item listener, set below, handles taps.
        builder.setAdapter(aPt, null);
        // OK changes no state, since taps have already written into `_selection`; it only sends an
        // event carrying the first item's label.
        builder.setPositiveButton(android.R.string.ok,(dialog, which) -> FASend.sendFA("ui_action", "spinner_button_ok",_items[0]));
        // Cancel undoes every tap in this dialog session by restoring the stored text and copying
        // the saved flags back.
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            _proxyAdapter.clear();
            _proxyAdapter.add(saveBS);
            if (Global.pDEBUG) Log.d("MSS","In setNeg : " + Arrays.toString(_selection) + " : " + Arrays.toString(_selectionS));
            //Reset _selection[]
            System.arraycopy(_selectionS,0,_selection, 0, _selectionS.length);
            FASend.sendFA("ui_action", "spinner_button_cancel",_items[0]);

        });

        // The dialog is created before it is shown so its `ListView` can be configured first.
        AlertDialog dialog = builder.create();

        //adjust how it's presented to the user.
        dialog.getListView().setItemsCanFocus(false);
        dialog.getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        // Flips the tapped row's check mark, mirrors it into `_selection` and rebuilds the
        // summary; for example, with items Duck, Goat, Cat and Duck checked, tapping Cat gives
        // flags true, false, true and the text "Duck or Cat".
        dialog.getListView().setOnItemClickListener((parent, view, position, id) -> {
                CheckedTextView cv = view.findViewById(Common.rID_T1);
                if (Global.pDEBUG) Log.d("MSS","In onItemClick : " + position + " : " + cv.isChecked());
                if (!cv.isChecked()) {
                    cv.setChecked(true);
                    _selection[position] = true;
                    _proxyAdapter.clear();
                    _proxyAdapter.add(buildSelectedItemString());
                    // Keeps the spinner on the single summary entry.
                    this.setSelection(0);
                } else {
                    cv.setChecked(false);
                    _selection[position] = false;
                    _proxyAdapter.clear();
                    _proxyAdapter.add(buildSelectedItemString());
                    this.setSelection(0);
                }
            }
        );

        /* Style the Ok/Cancel buttons. */
        dialog.setOnShowListener(dialogInterface -> {
            // Buttons exist only once the dialog is showing, which is why styling is done in the
            // show listener.
            Button NegButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

            NegButton.setTextSize(16);
            NegButton.setHeight(20);

            NegButton.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.black));
            NegButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));

            Button PosButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

            PosButton.setTextSize(16);
            PosButton.setHeight(20);

            PosButton.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.black));
            PosButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));

        });
        dialog.show();
        if (Global.pDEBUG) Log.d("MSS","End performClick");

        return true;
    }

    /**
     * Unused by the dialog, whose taps go through the list item listener in `performClick`.
     */
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        throw new RuntimeException(
                "setAdapter is not supported by MultiSelectSpinner.");
    }

    /**
     * Every flag starts false; the spinner text is not refreshed here.
     */
    public void setItems(String[] items) {
        _items = items;
        _selection = new boolean[_items.length];
        Arrays.fill(_selection, false);
    }

    public void setItems(List<String> items) {

        _items = items.toArray(new String[0]);
        _selection = new boolean[_items.length];
        Arrays.fill(_selection, false);
    }

    /**
     * Only sets flags and never clears them; every item equal to a given string is marked, and the
     * spinner text is left unchanged.
     */
    public void setSelection(String[] selection) {
        for (String cell : selection) {
            for (int j = 0; j < _items.length; ++j) {
                if (_items[j].equals(cell)) {
                    _selection[j] = true;
                }
            }
        }
    }

    public void setSelection(List<String> selection) {
        for (String cell : selection) {
            for (int j = 0; j < _items.length; ++j) {
                if (_items[j].equals(cell)) {
                    _selection[j] = true;
                }
            }
        }

        // The summary text is rebuilt only when at least one of the four shared `Common` lists is
        // non-empty.
        if( Common.pselectedC.size() >=1 || Common.pselectedH.size() >= 1 || Common.pselectedS.size() >= 1 || Common.pselectedMH.size() >= 1) {
            _proxyAdapter.clear();
            _proxyAdapter.add(buildSelectedItemString());
        }
    }

    /**
     * Each entry of a non-empty list clears all flags, while a null or empty list leaves them as
     * they are; in both cases the face shows "No Filter".
     */
    public void setSelectionNF(List<String> selection) {
        if (selection != null) {
            for (String cell : selection) {
                for (int j = 0; j < _items.length; ++j) {
                        _selection[j] = false;
                }
            }
        }
        _proxyAdapter.clear();
        _proxyAdapter.add("No Filter");

    }

    /**
     * Indices are applied in order, so an out-of-range index throws after earlier valid ones have
     * already been set.
     */
    public void setSelection(int[] selectedIndicies) {
        for (int index : selectedIndicies) {
            if (index >= 0 && index < _selection.length) {
                _selection[index] = true;
            } else {
                throw new IllegalArgumentException("Index " + index
                        + " is out of bounds.");
            }
        }
    }

    /**
     * Returns the chosen labels in item order, not in the order they were tapped.
     */
    public List<String> getSelectedStrings() {
        List<String> selection = new LinkedList<>();
        for (int i = 0; i < _items.length; ++i) {
            if (_selection[i]) {
                selection.add(_items[i]);
            }
        }
        return selection;
    }

    public List<Integer> getSelectedIndicies() {
        List<Integer> selection = new LinkedList<>();
        for (int i = 0; i < _items.length; ++i) {
            if (_selection[i]) {
                selection.add(i);
            }
        }
        return selection;
    }


    /**
     * Requires at least one item because it reads `_items[0]`; for example, items "black", Duck
     * with both selected give "black and Duck", since the test ignores case.
     */
    private String buildSelectedItemString() {

        // Build string to display item(s) selected
        StringBuilder selectedStrings = new StringBuilder();
        boolean Found = false;

        // A list starting with "Black" is joined with "and", any other with "or"
        boolean joinWithOr = !(_items[0].equalsIgnoreCase("Black"));

        for (int i = 0; i < _items.length; ++i) {
            if (_selection[i]) {
                if (Found) {
                    if (joinWithOr) {
                        selectedStrings.append(" or ");
                    } else {
                        selectedStrings.append(" and ");
                    }
                }

                selectedStrings.append(_items[i]);
                Found = true;
            }
        }
        // When nothing is selected, the text falls back to the same "No Filter" label that
        // `setSelectionNF` shows.
        if (selectedStrings.toString().equals(""))
            selectedStrings.append("No Filter");

        return selectedStrings.toString();
    }
}
