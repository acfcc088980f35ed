/*
 * Static helpers for notes. They provide a per-install id kept in shared preferences, category
 * name and index lookups with fallbacks, centered long toasts, a network check, and highlighted
 * text built from a note's HTML and its stored span list. A span list is a set of color,start,end
 * triples separated by colons. Each triple becomes a background color span, and a triple that
 * fails is logged and skipped.
 */
package se.pridelix.famtasks.note;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.UUID;

import se.pridelix.famtasks.FamTaskApplication;
import se.pridelix.famtasks.R;

public class NoteUtils {

    private static String uniqueId = null;

    /**
     * Synchronized, so concurrent first calls create and store only one id. After the first read
     * the id stays cached in the static field. A random UUID is generated only when none is
     * stored.
     */
    synchronized public static String getUniqueId( Context context ) {
        if (uniqueId == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences ( "PREF_UNIQUE_ID", Context.MODE_PRIVATE);
            uniqueId = sharedPrefs.getString ( "PREF_UNIQUE_ID", null );
            if (uniqueId == null) {
                uniqueId = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString ( "PREF_UNIQUE_ID", uniqueId);
                // commit writes synchronously, so the id is saved before it is returned.
                editor.commit();
            }
        }
        return uniqueId;
    }


    /**
     * Returns the localized Private string when the list is missing or the index is out of range,
     * for example index 5 with a three-entry list.
     */
    public static String getCategoryName( int categoryIndex ){
        if ( FamTaskApplication.categoryList != null && FamTaskApplication.categoryList.size() > 0 &&
                categoryIndex >= 0 && categoryIndex < FamTaskApplication.categoryList.size() )
            return FamTaskApplication.categoryList.get( categoryIndex ).name;
        else
            return FamTaskApplication.getAppContext().getString ( R.string.Private );
    }


    /**
     * Returns the index when it is in range and 1 otherwise. For example, -1 or 3 with three
     * entries gives 1. A missing list also gives 1, the same index a new Note starts with.
     */
    public static int validCategoryIndex ( int categoryIndex ){
        if ( FamTaskApplication.categoryList != null && FamTaskApplication.categoryList.size() > 0 &&
                categoryIndex >= 0 && categoryIndex < FamTaskApplication.categoryList.size() )
            return categoryIndex;
        else
            return 1;
    }


    // showToast
    public static void showToastRes(Context context, int id) {
        Toast toast = Toast.makeText(context, id, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastMessage(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
            .getSystemService ( Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * Takes the text from the note at adapterPosition but takes the length and spans from
     * thisNote. The listed note's text must be at least as long as thisNote's, or substring
     * throws.
     */
    public static Spannable getHighlightedText( ArrayList noteList, Note thisNote, int adapterPosition){
        // text of the note at the given position, cut to the length of this note's text
        Spanned spanned = Html.fromHtml(((Note) noteList.get(adapterPosition)).text.substring(0, thisNote.text.length()));
        Spannable spannable = new SpannableString(spanned);

        if ( thisNote.backgroundSpans != null && thisNote.backgroundSpans.length() > 0 ) {
            String[] chunks = thisNote.backgroundSpans.toString().split (":");
            // For example "-256,0,5:-65536,7,9" yields two spans, over characters 0 to 5 and 7 to
            // 9 of the text rendered by Html.fromHtml, not of the raw HTML.
            for (int i = 0; i < chunks.length; i++){
                try {
                    String[] integers = chunks[i].split (",");
                    int color = Integer.parseInt (integers[0]) ;
                    int start = Integer.parseInt (integers[1]) ;
                    int end = Integer.parseInt (integers[2]) ;
                    // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at a span's end take its color,
                    // but not text inserted at its start.
                    spannable.setSpan (
                        new BackgroundColorSpan (color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                }catch ( Exception ex) {
                    // Parse errors, missing fields and offsets outside the text are caught per
                    // triple, so one bad triple does not stop the rest.
                    ex.printStackTrace();
                }
            }
        }
        return spannable;
    }

    /**
     * Same span parsing as getHighlightedText, applied to the note's own full text; substring(0,
     * length) keeps the whole string.
     */
    public static Spannable getHighlightedTextOf(Note note) {
        Spanned spanned = Html.fromHtml(note.text.substring(0, note.text.length()));
        Spannable spannable = new SpannableString(spanned);

        if ( note.backgroundSpans != null && note.backgroundSpans.length() > 0 ) {
            String[] chunks = note.backgroundSpans.toString().split (":");
            for (int i = 0; i < chunks.length; i++){
                try {
                    String[] integers = chunks[i].split (",");
                    int color = Integer.parseInt (integers[0]) ;
                    int start = Integer.parseInt (integers[1]) ;
                    int end = Integer.parseInt (integers[2]) ;
                    spannable.setSpan (
                        new BackgroundColorSpan (color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                }catch ( Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return spannable;
    }
}
