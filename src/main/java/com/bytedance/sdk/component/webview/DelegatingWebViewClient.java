/*
 * Wraps another WebViewClient and forwards its callbacks to it. It also reports page starts and
 * navigation requests to an optional NavigationCallback, and passes events through the
 * BrandSafetyUtils and CreativeInfoManager hooks. Each hooked override logs the call, notifies the
 * hook, then calls a matching *Impl method, which notifies the callback before delegating. On the
 * interception paths, the WebView receives whatever CreativeInfoManager returns for the delegate's
 * response, not the delegate's response directly.
 */
package com.bytedance.sdk.component.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.util.List;

public class DelegatingWebViewClient extends WebViewClient {
    /**
     * May be null; every use is null-checked, so without it only delegation and the hooks run.
     */
    private final NavigationTracker.NavigationCallback navigationCallback;
    /**
     * Dereferenced without a null check in every forwarding method, so it must be non-null or the
     * first callback throws NullPointerException.
     */
    private final WebViewClient delegate;
    /**
     * Consulted only by interceptRequestImpl, through UrlFilter.matches, to decide which
     * intercepted requests count as navigation.
     */
    private final List<String> urlPatterns;

    public DelegatingWebViewClient(NavigationTracker.NavigationCallback navigationCallback, WebViewClient delegate,
            List<String> creativeSafetyUrlPatterns) {
        this.navigationCallback = navigationCallback;
        this.delegate = delegate;
        this.urlPatterns = creativeSafetyUrlPatterns;
    }

    // Returns the 1-based position of the current history entry, or -1 if it cannot be read.
    private int getHistoryIndex(WebView view) {
        // Catching Throwable means a failure while copying the history yields -1 rather than
        // propagating into the WebView callback; a first page at index 0 yields 1.
        try {
            WebBackForwardList list = view.copyBackForwardList();
            if (list != null) {
                return list.getCurrentIndex() + 1;
            }
        } catch (Throwable e) {
        }
        return -1;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Plain forwarding with no hook or callback; the next two overrides work the same way.
        delegate.onPageFinished(view, url);
    }

    @Override
    public void onReceivedHttpError(WebView view,
            WebResourceRequest request, WebResourceResponse errorResponse) {
        delegate.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        delegate.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // RenderProcessGoneDetail exists only from API 26, so older devices fall back to the
        // superclass default instead of the delegate.
        if (Build.VERSION.SDK_INT >= 26) {
            return delegate.onRenderProcessGone(view, detail);
        } else {
            return super.onRenderProcessGone(view, detail);
        }
    }

    public void pageStartedImpl(WebView view, String url, Bitmap favicon) {
        // The callback runs before the delegate, so it sees the history index at page start, or -1
        // when the list is unreadable.
        if (navigationCallback != null) {
            navigationCallback.onPageStarted(getHistoryIndex(view));
        }
        delegate.onPageStarted(view, url, favicon);
    }

    public void receivedErrorForRequestImpl(WebView view,
            WebResourceRequest request, WebResourceError error) {
        delegate.onReceivedError(view, request, error);
    }

    public WebResourceResponse interceptRequestByUrlImpl(WebView view, String url) {
        return delegate.shouldInterceptRequest(view, url);
    }

    public boolean overrideUrlLoadingImpl(WebView view, String url) {
        // Every URL override counts as a navigation request, whether or not the delegate then
        // chooses to override, because the callback runs first.
        if (navigationCallback != null) {
            navigationCallback.onNavigationRequested();
        }
        return delegate.shouldOverrideUrlLoading(view, url);
    }

    public void receivedErrorLegacyImpl(WebView view, int errorCode,
            String description, String failingUrl) {
        delegate.onReceivedError(view, errorCode, description, failingUrl);
    }

    public WebResourceResponse interceptRequestImpl(WebView view,
            WebResourceRequest request) {
        // Only requests whose URL matches urlPatterns are reported as navigation; all others go
        // straight to the delegate.
        String url = request.getUrl().toString();
        if (UrlFilter.matches(urlPatterns, url)) {
            if (navigationCallback != null) {
                navigationCallback.onNavigationRequested();
            }
        }
        return delegate.shouldInterceptRequest(view, request);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // The delegate never receives this callback; only the superclass default runs before the
        // resource URL is reported to CreativeInfoManager.
        super.onLoadResource(view, url);
        CreativeInfoManager.onResourceLoaded("com.bytedance.sdk", view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        {
            Logger.d("Pangle|SafeDK: Execution> Lcom/bytedance/sdk/component/mtv/cxq;->onPageStarted(Landroid/webkit/WebView;Ljava/lang/String;Landroid/graphics/Bitmap;)V");
            // The brand-safety hook sees the page start before the navigation callback and the
            // delegate do.
            BrandSafetyUtils.onWebViewPageStarted("com.bytedance.sdk", view, url);
            pageStartedImpl(view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        {
            Logger.d("Pangle|SafeDK: Execution> Lcom/bytedance/sdk/component/mtv/cxq;->onReceivedError(Landroid/webkit/WebView;ILjava/lang/String;Ljava/lang/String;)V");
            // The legacy error signature gets its own hook overload; the delegate then receives
            // the same arguments unchanged.
            BrandSafetyUtils.onWebViewReceivedError("com.bytedance.sdk", view, errorCode, description, failingUrl);
            receivedErrorLegacyImpl(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view,
            WebResourceRequest request, WebResourceError error) {
        {
            Logger.d("Pangle|SafeDK: Execution> Lcom/bytedance/sdk/component/mtv/cxq;->onReceivedError(Landroid/webkit/WebView;Landroid/webkit/WebResourceRequest;Landroid/webkit/WebResourceError;)V");
            // The request-based error variant also notifies the hook before forwarding.
            BrandSafetyUtils.onWebViewReceivedError("com.bytedance.sdk", view, request, error);
            receivedErrorForRequestImpl(view, request, error);
        }

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
            WebResourceRequest request) {
        {
            Logger.d("Pangle|SafeDK: Execution> Lcom/bytedance/sdk/component/mtv/cxq;->shouldInterceptRequest(Landroid/webkit/WebView;Landroid/webkit/WebResourceRequest;)Landroid/webkit/WebResourceResponse;");
            WebResourceResponse wr = interceptRequestImpl(view, request);
           // The delegate's response may be null, meaning it did not intercept; the WebView gets
           // whatever the hook returns for that value.
           return CreativeInfoManager.onWebViewResponseWithHeaders("com.bytedance.sdk", view, request, wr);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        {
           Logger.d("Pangle|SafeDK: Execution> Lcom/bytedance/sdk/component/mtv/cxq;->shouldInterceptRequest(Landroid/webkit/WebView;Ljava/lang/String;)Landroid/webkit/WebResourceResponse;");
           WebResourceResponse wr = interceptRequestByUrlImpl(view, url);
           // The URL-only variant uses the hook overload without request headers.
           return CreativeInfoManager.onWebViewResponse("com.bytedance.sdk", view, url, wr);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        {
          Logger.d("Pangle|SafeDK: Execution> Lcom/bytedance/sdk/component/mtv/cxq;->shouldOverrideUrlLoading(Landroid/webkit/WebView;Ljava/lang/String;)Z");
          boolean shouldOverride =  overrideUrlLoadingImpl(view, url);
          // The hook is told the delegate's decision after it is made, and that decision is
          // returned unchanged.
          BrandSafetyUtils.onShouldOverrideUrlLoading("com.bytedance.sdk", view, url, shouldOverride);
          return shouldOverride;
        }
    }
}
