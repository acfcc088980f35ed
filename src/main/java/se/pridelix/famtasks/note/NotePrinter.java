/*
 * Prints a note by wrapping its HTML in a page titled and headed with the note title, loading it
 * into an off-screen WebView and starting a print job once loading ends. loadHtml keeps the
 * WebView in a field while it loads. PrintWebViewClient calls print when the page finishes and
 * then clears that field.
 */
package se.pridelix.famtasks.note;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;

import se.pridelix.famtasks.R;

/**
 * This class uses webview to load HTML document and prints the content.
 */
public class NotePrinter {

	WebView webView;

	public void loadHtml (Context context, String html, String title){
		WebView webView = new WebView (context);
		webView.setWebViewClient (new PrintWebViewClient ( this, context ));

		String htmlDocument = "<html><head><title>" + 
				title + 
				"</title></head><body>";

		htmlDocument += "<b><em>"+ title +"</em></b></br>";

		htmlDocument += html + "</body>";
		// Printing cannot start here, because the page must first finish loading, which
		// PrintWebViewClient reports.
		webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);
		this.webView = webView;
	}

	final void print (WebView webView, Context context){
		PrintManager printManager = (PrintManager) context
				.getSystemService (Context.PRINT_SERVICE);
		PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
		// The job is named with the app name followed by " Document" and uses default print
		// attributes.
		printManager.print(context.getString(R.string.app_name) + " Document", printAdapter, 
				new PrintAttributes.Builder().build());
	}
}
