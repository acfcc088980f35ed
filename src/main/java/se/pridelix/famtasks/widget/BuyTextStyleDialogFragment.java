/*
 * Asks the user whether to buy a text style, in a dialog with no title that cannot be cancelled,
 * and that is locked to portrait outside debug mode. Both buttons lead to close(), which restores
 * sensor rotation and dismisses the dialog. Yes first opens a PurchaseDialogFragment under the tag
 * "purchase_goods".
 */
package se.pridelix.famtasks.widget;

import android.app.DialogFragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import se.pridelix.famtasks.FamTaskApplication;
import se.pridelix.famtasks.R;

public class BuyTextStyleDialogFragment extends DialogFragment implements View.OnClickListener {

    private Button yesButton;
    private Button noButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Not cancellable, so the user must answer with one of the two buttons.
        setCancelable(false);
        if (!FamTaskApplication.debugMode) {
            //noinspection ConstantConditions
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.buy_text_style_dialog, container, false);
        yesButton = ((Button) view.findViewById(R.id.btnYes));
        yesButton.setOnClickListener(this);
        noButton = ((Button) view.findViewById(R.id.btnNo));
        noButton.setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View v) {

        if (v == yesButton) {
            PurchaseDialogFragment purchaseDialogFragment = new PurchaseDialogFragment();
            // The purchase dialog is shown through this fragment's manager before close()
            // dismisses this one, so it takes this dialog's place.
            purchaseDialogFragment.show(getFragmentManager().beginTransaction(), "purchase_goods");
            close();
        }
        // A separate if rather than else-if; a view matches at most one button, so at most one
        // branch runs.
        if (v == noButton) {
            close();
        }
    }

    public void close() {
        //noinspection ConstantConditions
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        dismiss();
    }
}
