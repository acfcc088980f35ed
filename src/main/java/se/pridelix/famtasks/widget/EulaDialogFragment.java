/*
 * Shows the EULA layout in a dialog with no title and a single close button that dismisses it.
 * Unlike the app's other dialogs, it does not lock orientation and can be cancelled.
 */
package se.pridelix.famtasks.widget;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import se.pridelix.famtasks.R;

public class EulaDialogFragment extends DialogFragment implements View.OnClickListener {

    private Button closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Cancelable, so back or an outside tap dismisses the dialog as well as the button.
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        @SuppressWarnings({"SpellCheckingInspection", "unused"})
        Typeface roboto = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
        View view = inflater.inflate(R.layout.eula_dialog, container, false);

        // Kept in a field so onClick can compare it by reference.
        closeButton = ((Button) view.findViewById(R.id.btnCloseEula));
        closeButton.setOnClickListener(this);

        return view;
    }


        @Override
    public void onClick(View v) {

        if (v == closeButton) {
            // Dismisses only; no orientation was changed, so there is nothing to restore.
            dismiss();
        }

    }
}
