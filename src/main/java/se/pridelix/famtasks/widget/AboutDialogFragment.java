/*
 * Shows the app's about dialog, which has no title and cannot be cancelled, with a mail button, a
 * Twitter button and a close button. onCreate locks the host activity to portrait unless debug
 * mode is on. onCreateView inflates the layout, keeps the three controls in fields and registers
 * this fragment as their click listener. onClick tells the controls apart by reference, and
 * close() restores sensor orientation before dismissing.
 */
package se.pridelix.famtasks.widget;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import se.pridelix.famtasks.FamTaskApplication;
import se.pridelix.famtasks.R;

public class AboutDialogFragment extends DialogFragment implements View.OnClickListener {

    private ImageView mailButton;
    private ImageView twitterButton;
    private Button closeButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Back and outside taps cannot dismiss the dialog, so the close button is the only exit,
        // and it also resets the orientation.
        setCancelable(false);
        // The portrait lock applies to the whole host activity and stays until close() replaces
        // it.
        if (!FamTaskApplication.debugMode) {
            //noinspection ConstantConditions
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Loading the font throws if the asset is missing; only the close button gets this
        // typeface.
        @SuppressWarnings("SpellCheckingInspection") Typeface roboto = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
        View view = inflater.inflate(R.layout.about, container, false);

        mailButton = ((ImageView) view.findViewById(R.id.btnMail));
        mailButton.setOnClickListener(this);
        twitterButton = ((ImageView) view.findViewById(R.id.btnTwitter));
        twitterButton.setOnClickListener(this);

        closeButton = ((Button) view.findViewById(R.id.btnCloseAbout));
        closeButton.setOnClickListener(this);
        closeButton.setTypeface(roboto);

        return view;
    }

    @Override
    public void onClick(View v) {

        // Reference comparison only works after onCreateView has stored the three views.
        if (v == mailButton) {
            // ACTION_SENDTO with a mailto URI offers only email apps; the subject is the app name.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "contact@mail.example", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            startActivity(Intent.createChooser(intent, getString(R.string.Send_email)));
        } else if (v == twitterButton ) {
            try {
                // Tries the Twitter app's URI scheme first; if no activity handles it,
                // startActivity throws and the catch opens the web profile instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=ExampleDev")));
            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/ExampleDev")));
            }
        } else if (v == closeButton) {
            close();
        }
    }

    /**
     * Restores free sensor rotation on the activity before dismissing, undoing the portrait lock
     * from onCreate.
     */
    public void close() {
        //noinspection ConstantConditions
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        dismiss();
    }
}
