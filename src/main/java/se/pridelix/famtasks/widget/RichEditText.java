package se.pridelix.famtasks.widget;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import se.pridelix.famtasks.R;

/**
 * EditText with span-based bold, italic, underline and color styling, plus ruled lines. Any toggle
 * buttons that were set are kept in sync with the style at the cursor or selection.
 */
public class RichEditText extends EditText {

    public int selectionStart;
    public int selectionEnd;
    public FragmentManager fragmentManager;
    /**
     * Static, so one value is shared by every instance and is used for the next color span in any
     * of them.
     */
    static int fontColor;
    static int backgroundColor;
    /**
     * When true, applyStyle uses the selectionStart/selectionEnd fields instead of the live
     * selection, then clears this flag.
     */
    boolean selectionPending;

    int fontColorTarget = Typeface.BOLD;
    int backgroundColorTarget = Typeface.ITALIC;

    private Html.ImageGetter imgGetter;
    private Paint paint;

    ToggleButton boldButton;
    ToggleButton italicsButton;
    ToggleButton underlineButton;
    ToggleButton fontColorButton;
    ToggleButton backgroundColorButton;

    public RichEditText(Context context) {
        super(context);
        initView();
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0x800000FF);

        /**
         * Image getter used when parsing HTML.
         */
        imgGetter = new RichTextImageGetter(this);

        /**
         * Watches the text as it is typed.
         */
        SpanStyleTextWatcher textWatcher = new SpanStyleTextWatcher(this);
        addTextChangedListener(textWatcher);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineHeight;
        int startHeight = 9;

        int lineCount = getLineCount();
        // This is the number of lines that fit in the view, plus one, so the ruling also fills the
        // empty area below the text. For example, height 400 with line height 40 gives 11.
        int lineEntries = getMeasuredHeight() / getLineHeight() + 1;

        int totalNumberOfLines = (lineCount < lineEntries ? lineEntries : lineCount);
        // Starting at 1 puts the first rule one line height down, at startHeight +
        // getLineHeight().
        for (int i = 1; i < totalNumberOfLines; i++) {
            lineHeight = startHeight + (i * getLineHeight());
            canvas.drawLine(0, lineHeight, getRight(), lineHeight, paint);
        }
        canvas.save();
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * Toggles a style on the current selection, or on the pending selection if one is set.
     *
     * @param style 0 bold, 1 italic, 2 underline, 3 background color, 4 font color.
     */
    final void applyStyle(int style) {

        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();

        if (this.selectionPending) {
            selectionStart = this.selectionStart;
            selectionEnd = this.selectionEnd;
            this.selectionPending = false;
        }

        // Normalizes a backwards selection, so start 10 and end 4 become the range 4..10.
        int start = selectionStart < selectionEnd ? selectionStart : selectionEnd;
        int end = selectionStart > selectionEnd ? selectionStart : selectionEnd;
        // A bare cursor with no selected range changes nothing.
        if (end > start) {
            Spannable text = getText();
            switch (style) {
                case 0:
                    // getSpans returns every span that overlaps the range. removeSpan drops the
                    // whole span, even the part outside the selection. A BOLD_ITALIC span is not
                    // matched here.
                    StyleSpan[] bolds = text.getSpans(start, end, StyleSpan.class);
                    boolean spanDeleted = false;
                    for (StyleSpan bold : bolds) {
                        if (bold.getStyle() == Typeface.BOLD) {
                            text.removeSpan(bold);
                            spanDeleted = true;
                        }
                    }
                    if (!spanDeleted) {
                        // EXCLUSIVE_INCLUSIVE: text typed at the end of the range takes the style,
                        // text inserted at its start does not.
                        text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    this.setSelection(start, end);
                    break;
                case 1:
                    StyleSpan[] italics = text.getSpans(start, end, StyleSpan.class);
                    boolean spanDeleted2 = false;
                    for (StyleSpan italic : italics) {
                        if (italic.getStyle() == Typeface.ITALIC) {
                            text.removeSpan(italic);
                            spanDeleted2 = true;
                        }
                    }
                    if (!spanDeleted2) {
                        text.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    this.setSelection(start, end);
                    break;
                case 2:
                    UnderlineSpan[] underscores = text.getSpans(start, end, UnderlineSpan.class);
                    boolean spanDeleted3 = false;
                    for (UnderlineSpan underscore : underscores) {
                        // Removal here depends on the button state, not on the span.
                        // underlineButton must be set whenever an underline span overlaps the
                        // range.
                        if (!underlineButton.isChecked()) {
                            text.removeSpan(underscore);
                            spanDeleted3 = true;
                        }
                    }
                    if (!spanDeleted3) {
                        text.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    this.setSelection(start, end);
                    break;

                case 3:
                    BackgroundColorSpan[] highlights = text.getSpans(start, end, BackgroundColorSpan.class);
                    boolean spanDeleted4 = false;
                    // Any overlapping highlight is removed, whatever its color. A new one is added
                    // only when none was found.
                    for (BackgroundColorSpan highlight : highlights) {
                        text.removeSpan(highlight);
                        spanDeleted4 = true;
                    }
                    if (!spanDeleted4) {
                        text.setSpan(new BackgroundColorSpan(backgroundColor), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    // Unlike cases 0–2, the selection is not set again after a color change.
                    break;

                case 4:
                    ForegroundColorSpan[] foregrounds = text.getSpans(start, end, ForegroundColorSpan.class);
                    boolean spanDeleted5 = false;
                    for (ForegroundColorSpan foreground : foregrounds) {
                        // As with underline, removal follows fontColorButton, which must be set
                        // when a foreground span overlaps.
                        if (!fontColorButton.isChecked()) {
                            text.removeSpan(foreground);
                            spanDeleted5 = true;
                        }
                    }
                    if (!spanDeleted5) {
                        text.setSpan(new ForegroundColorSpan(fontColor), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    break;
            }
        }
    }

    /**
     * Called when selection changes, for example when the cursor moves or text is selected.
     * To have the correct style buttons checked/unchecked we need to reset and go thru the style
     * of the selected text or the character before the cursor.
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {

        //First scan to reset all possible styles: bold, italic, underscore, etc.
        boolean boldText = false;
        boolean italicText = false;
        boolean underScoreText = false;
        boolean isColored = false;
        boolean isHighlighted = false;

        CharacterStyle[] characterStyles;
        // With a bare cursor, the character before it decides, because EXCLUSIVE_INCLUSIVE spans
        // extend over text typed there. At position 0, the else branch runs with an empty range.
        if (selStart > 0 && selStart == selEnd) {
            //Should only act on the character before, since the cursor is making the selection variables same
            characterStyles = getText().getSpans(selStart - 1, selStart, CharacterStyle.class);
            //For each of the characters in the range...
            for (int i = 0; i < characterStyles.length; i++) {
                if (characterStyles[i] instanceof StyleSpan) {
                    if (((StyleSpan) characterStyles[i]).getStyle() == android.graphics.Typeface.BOLD) {
                        boldText = true;
                    }
                    if (((StyleSpan) characterStyles[i]).getStyle() == android.graphics.Typeface.ITALIC) {
                        italicText = true;
                    }
                    // A BOLD_ITALIC span counts as both bold and italic.
                    if (((StyleSpan) characterStyles[i]).getStyle() == android.graphics.Typeface.BOLD_ITALIC) {
                        italicText = true;
                        boldText = true;
                    }
                }
                if (characterStyles[i] instanceof UnderlineSpan) {
                    underScoreText = true;
                }
                if (characterStyles[i] instanceof ForegroundColorSpan) {
                    isColored = true;
                }
                if (characterStyles[i] instanceof BackgroundColorSpan) {
                    isHighlighted = true;
                }
            }
        } else {

            // A style counts only when a single span covers the whole selection. Two adjacent bold
            // spans that cover it together leave bold unchecked.
            characterStyles = getText().getSpans(selStart, selEnd, CharacterStyle.class);

            //For each of the characters in the range...
            for (int i = 0; i < characterStyles.length; i++) {

                if (characterStyles[i] instanceof StyleSpan) {
                    if (((StyleSpan) characterStyles[i]).getStyle() == Typeface.BOLD
                            && getText().getSpanStart(characterStyles[i]) <= selStart
                            && getText().getSpanEnd(characterStyles[i]) >= selEnd) {
                        boldText = true;
                    }
                    if (((StyleSpan) characterStyles[i]).getStyle() == Typeface.ITALIC
                            && getText().getSpanStart(characterStyles[i]) <= selStart
                            && getText().getSpanEnd(characterStyles[i]) >= selEnd) {
                        italicText = true;
                    }
                    if (((StyleSpan) characterStyles[i]).getStyle() == Typeface.BOLD_ITALIC
                            && getText().getSpanStart(characterStyles[i]) <= selStart
                            && getText().getSpanEnd(characterStyles[i]) >= selEnd) {
                        italicText = true;
                        boldText = true;
                    }
                }

                if (characterStyles[i] instanceof UnderlineSpan
                        && getText().getSpanStart(characterStyles[i]) <= selStart
                        && getText().getSpanEnd(characterStyles[i]) >= selEnd) {

                    underScoreText = true;
                }
                if (characterStyles[i] instanceof ForegroundColorSpan
                        && getText().getSpanStart(characterStyles[i]) <= selStart
                        && getText().getSpanEnd(characterStyles[i]) >= selEnd) {

                    isColored = true;
                }
                if (characterStyles[i] instanceof BackgroundColorSpan
                        && getText().getSpanStart(characterStyles[i]) <= selStart
                        && getText().getSpanEnd(characterStyles[i]) >= selEnd) {

                    isHighlighted = true;
                }
            }
        }

        //Boolean for buttons are now set
        if (boldButton != null) {
            if (boldText) {
                boldButton.setChecked(true);
            } else {
                boldButton.setChecked(false);
            }
        }
        if (italicsButton != null) {
            if (italicText) {
                italicsButton.setChecked(true);
            } else {
                italicsButton.setChecked(false);
            }
        }
        if (underlineButton != null) {
            if (underScoreText) {
                underlineButton.setChecked(true);
            } else {
                underlineButton.setChecked(false);
            }
        }

        //Font color button follows whether the text has a foreground color span
        if (fontColorButton != null) {
            if (isColored) {
                fontColorButton.setChecked(true);
            } else {
                fontColorButton.setChecked(false);
            }
        }

        //Background color button follows whether the text has a background color span
        if (backgroundColorButton != null) {
            if (isHighlighted) {
                backgroundColorButton.setChecked(true);
            } else {
                backgroundColorButton.setChecked(false);
            }
        }
    }

    //
    //
    //  -- OTHER METHODS --
    //
    //

    /**
     * @return a spannable string that contains style attributes
     */
    public Spanned getSpannedText() {
        return getText();
    }

    /**
     * @param spannedText a spannable string to be used in the text area.
     */
    public void setSpannedText(Spanned spannedText) {
        setText(spannedText);
    }

    /**
     * @return no style text
     */
    public String getStringText() {
        return getText().toString();
    }

    /**
     * @param stringText a simple text to be used in the text area.
     */
    public void setStringText(String stringText) {
        setText(stringText);
    }

    /**
     * @return An Html string marked up to match the current styles in the text area.
     */
    public String getTextHTML() {
        // Spans are written out as the matching HTML tags.
        return Html.toHtml(getText());
    }

    /**
     * @param textHTML replaces the content of the text area, with the formatting given by the HTML.
     */
    public void setTextHTML(String textHTML) {
        // imgGetter resolves img tags. A null tag handler leaves unknown tags to the default
        // handling.
        setText(Html.fromHtml(textHTML, imgGetter, null));
    }

    /**
     * @param imgGetter set a image getter used when parsing HTML.
     */
    public void setImageGetter(Html.ImageGetter imgGetter) {
        // This only affects later setTextHTML calls, not text already parsed.
        this.imgGetter = imgGetter;
    }

    //
    //
    //  -- SET TOGGLE BUTTONS --
    //
    //

    /**
     * Default listener for the BOLD button.
     * @param boldButton the bold ToggleButton you assigned
     */
    public void setBoldToggleButton(ToggleButton boldButton) {
        this.boldButton = boldButton;
        // Each setter replaces any click listener already on the button.
        this.boldButton.setOnClickListener(new BoldClickListener(this));
    }

    /**
     * Default listener for the ITALIC button.
     * @param italicsButton the italic ToggleButton you assigned.
     */
    public void setItalicsToggleButton(ToggleButton italicsButton) {
        this.italicsButton = italicsButton;
        this.italicsButton.setOnClickListener(new ItalicClickListener(this));
    }

    /**
     * Default listener for the UNDERLINE button.
     * @param underlineButton the underline ToggleButton you assigned.
     */
    public void setUnderlineToggleButton(ToggleButton underlineButton) {
        this.underlineButton = underlineButton;
        this.underlineButton.setOnClickListener(new UnderlineClickListener(this));
    }

    /**
     * Default listener for the font color button.
     * @param fontColorButton the TextColor ToggleButton you assigned.
     */
    public void setFontColorToggleButton(ToggleButton fontColorButton) {
        this.fontColorButton = fontColorButton;
        this.fontColorButton.setOnClickListener(new TextColorClickListener(this));
    }

    /**
     * Default listener for the background color (highlight) button.
     */
    public void setBackgroundColorToggleButton(ToggleButton backgroundColorButton) {
        this.backgroundColorButton = backgroundColorButton;
        this.backgroundColorButton.setOnClickListener(new BackgroundColorClickListener(this));
    }

    /**
     * @param clearButton the view used as clear button.
     */
    public void setClearButton(View clearButton) {
        clearButton.setOnClickListener(new ClearTextClickListener(this));
    }

    /**
     * Shows a dialog to the user select the color he wants
     *
     * @param colorTarget passed on to the listener that applies the picked color.
     */
    final void showColorPicker(final int colorTarget) {

        // Starts from the color saved under "color_2", or opaque black if none is saved. The same
        // preferences object is handed to the confirm listener.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Default to opaque black
        int currentColor = sharedPref.getInt("color_2", 0xff000000);
        final afzkl.development.colorpickerview.dialog.ColorPickerDialog dialog
                = new afzkl.development.colorpickerview.dialog.ColorPickerDialog(getContext(), currentColor);

        dialog.setAlphaSliderVisible(true);

        dialog.setTitle(R.string.Pick_a_color);
        dialog.setButton(Dialog.BUTTON_POSITIVE, getContext().getString(android.R.string.ok),
                new ColorPickerConfirmListener(this, colorTarget, dialog, sharedPref));

        dialog.setButton(Dialog.BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel),
                new EmptyDialogClickListener(this));

        dialog.show();
    }
}
