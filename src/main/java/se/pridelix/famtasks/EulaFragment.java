/*
 * Puts a terms screen in front of the app until it has been accepted. onCreateView reads the
 * eula_shown preference; if it is set, it starts MainTaskUI, finishes the host activity and
 * returns no view. Otherwise it inflates the terms layout and routes the continue button and the
 * underlined terms link to onClick. Continue stores acceptance and moves on to MainTaskUI, while
 * the link opens EulaDialogFragment.
 */
package se.pridelix.famtasks;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import se.pridelix.famtasks.widget.EulaDialogFragment;

public class EulaFragment extends Fragment implements View.OnClickListener {
    /**
     * Assigned in onCreateView before either branch, so onClick can rely on it.
     */
    private SharedPreferences preferences;
    private Button continueButton;
    private TextView termsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Stays null on the accepted path, leaving the fragment without a view.
        View rootView = null;
        Intent startup = null;
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (preferences.getBoolean("eula_shown", false)) {
            startup = new Intent(getActivity(), MainTaskUI.class);
            getActivity().startActivity(startup);
            getActivity().finish();
        } else {

            rootView = inflater.inflate(R.layout.fragment_eula, container, false);
            continueButton = (Button) rootView.findViewById(R.id.btnContinue);
            continueButton.setOnClickListener(this);
            termsView = (TextView) rootView.findViewById(R.id.tvTerms);
            termsView.setOnClickListener(this);
            termsView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            termsView.setTextColor(Color.BLUE);

        }

        return rootView;

    }

    @Override
    public void onClick(View v) {

        if (v == continueButton) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("eula_shown", true);
            // commit writes synchronously, so the flag is stored before the activity finishes.
            editor.commit();
            Intent startup = new Intent(getActivity(), MainTaskUI.class);
            getActivity().startActivity(startup);
            getActivity().finish();
        }
        if (v == termsView) {
            EulaDialogFragment eulaFragment = new EulaDialogFragment();
            eulaFragment.show(getFragmentManager().beginTransaction(),
                    "eula_terms");

        }

    }

}
