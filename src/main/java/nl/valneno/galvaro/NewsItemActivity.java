/*
 * Shows one news item, passed as a serialized extra, in a zoomable WebView titled with the item's
 * title. Links load inside the same view. Back steps through the view's history before leaving the
 * screen.
 */
package nl.valneno.galvaro;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import nl.valneno.galvaro.models.NewsItem;
import nl.valneno.galvaro.utils.GalvaroActivity;

public class NewsItemActivity extends GalvaroActivity {
	public final static String INTENT_NEWSITEM = "nl.valneno.galvaro.newsitem_sent_via_intent";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsitem);
		
		Intent intent = getIntent();
		NewsItem item = (NewsItem)intent.getSerializableExtra(INTENT_NEWSITEM);
		// With no item, the screen keeps its layout and an empty web view, and onBackPressed still
		// finds that view.
		if (item== null)return;
		
		setTitle(item.getTitle());
		
		WebView webView = (WebView) findViewById(R.id.newsitem_webview);
		webView.setWebViewClient(new WebViewClient()
		{
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view,String url)  {
		        view.loadUrl(url);
		        return true;
		    }
		});
	
		webView.loadUrl(item.getUrl());
		
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		
	}
	@Override
	public void onBackPressed() {
	
	    WebView webView = (WebView) findViewById(R.id.newsitem_webview);
	    
	    // Back first walks the pages opened inside the view, and only leaves the screen once the
	    // first page is reached.
	    if (webView.canGoBack()) {
	        webView.goBack();
	    } else {
	        super.onBackPressed();
	    }
	}
	
}
