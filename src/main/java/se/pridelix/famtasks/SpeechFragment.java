/*
 * Declares no members of its own; concrete subclasses supply every RecognitionListener callback.
 */
package se.pridelix.famtasks;

import android.app.Fragment;
import android.speech.RecognitionListener;

public abstract class SpeechFragment extends Fragment implements RecognitionListener
{
   
}
