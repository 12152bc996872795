/*
 * The constructor sets everything up: it turns on JavaScript, adds a horizontal progress bar as a
 * child, and installs a chrome client that drives the bar. It also installs a view client that
 * calls the listener whenever a page finishes.
 */
package chang.pin.jie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * A WebView with scripts on, a loading bar along its top, and a callback when a page has loaded.
 */
public class ProgressWebView extends WebView {

    public interface OnPageFinishedListener {
        void onPageFinished();
    }

    private final ProgressBar progressBar;
    private OnPageFinishedListener onPageFinishedListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width, 8 pixels high, at the web view's top-left corner.
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 8, 0, 0));
        addView(progressBar);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden at 100 percent and shown again as soon as a new load reports less.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The listener is read only when a page finishes, so it can be set after
                // construction; without one, nothing happens.
                if (onPageFinishedListener != null) onPageFinishedListener.onPageFinished();
            }
        });
    }

    public void setOnPageFinishedListener(OnPageFinishedListener listener) {
        this.onPageFinishedListener = listener;
    }
}
