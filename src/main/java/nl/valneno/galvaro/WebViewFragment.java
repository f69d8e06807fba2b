package nl.valneno.galvaro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import nl.valneno.galvaro.models.EntityContent;

/**
 * One page of EntityActivity: shows its EntityContent's downloaded HTML in a web view.
 */
public class WebViewFragment extends Fragment {

    private static final String ARG_CONTENT = "nl.valneno.galvaro.entitycontent";

    /**
     * True once the web view has finished loading the page's HTML; false again when the view goes.
     */
    public boolean hasFinishedLoading = false;

    private EntityContent entityContent;
    private WebView webView;
    /**
     * Set when loadHtmlString is called before the view exists; onCreateView then loads it.
     */
    private boolean loadWhenCreated = false;
    /**
     * Set by loadHtmlString until that load finishes; the history is then cleared, so that
     * canGoBack() tells whether the user has navigated away from the page's own HTML.
     */
    private boolean loadingOwnHtml = false;

    public static WebViewFragment newInstance(EntityContent entityContent) {
        WebViewFragment fragment = new WebViewFragment();
        // The same object that EntityActivity downloads the HTML into; the argument serves a
        // fragment that is recreated.
        fragment.entityContent = entityContent;
        Bundle args = new Bundle();
        args.putSerializable(ARG_CONTENT, entityContent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (entityContent == null) {
            entityContent = (EntityContent) requireArguments().getSerializable(ARG_CONTENT);
        }
        webView = (WebView) inflater.inflate(R.layout.fragment_webview, container, false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hasFinishedLoading = true;
                if (loadingOwnHtml) {
                    loadingOwnHtml = false;
                    view.clearHistory();
                }
            }
        });
        if (loadWhenCreated) {
            loadHtmlString();
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView = null;
        hasFinishedLoading = false;
    }

    /**
     * (Re)loads the page's own HTML, with its Url as the base for relative links.
     */
    public void loadHtmlString() {
        if (webView == null || entityContent.getHtmlString() == null) {
            loadWhenCreated = true;
            return;
        }
        loadWhenCreated = false;
        loadingOwnHtml = true;
        webView.loadDataWithBaseURL(entityContent.getUrl(), entityContent.getHtmlString(), "text/html", "utf-8", null);
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }
}
