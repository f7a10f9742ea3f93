package com.example.acer.VanyaSecurityVSS;

import android.webkit.WebView;
import android.webkit.WebViewClient;

// Keeps clicked links loading inside the same WebView

public class ourViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true marks the URL as handled, so WebView skips its default.
        return true;
    }
}
