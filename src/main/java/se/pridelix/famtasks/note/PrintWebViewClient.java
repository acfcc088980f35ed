package se.pridelix.famtasks.note;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Prints the page once it has loaded, then releases the WebView reference held by NotePrinter.
 */
class PrintWebViewClient extends WebViewClient {

	final NotePrinter printer ;
	private final Context context ;

	PrintWebViewClient ( NotePrinter noteWebPrinter, Context context ){
		this.printer = noteWebPrinter;
		this.context = context;
	}

	/**
	 * This method is called when a particular url pattern is 
	 * loading. We return true if we do not want the webView
	 * to handle the url, we return false otherwise.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url){
		return false;
	}

	/**
	 * This method is called when the loading of the html document
	 * is finished. At this point we create a print job for the 
	 * webview and pass it to the print manager of the android 
	 * OS.
	 */
	@Override
	public void onPageFinished ( WebView view, String url){
		printer.print ( view, context );
		// Only after printing has started is the reference dropped, so the WebView stays reachable
		// during loading.
		printer.webView = null;
	}
}
