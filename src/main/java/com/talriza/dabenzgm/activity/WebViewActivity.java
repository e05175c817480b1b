/*
 * Shows a web page in a WebView built in code and sends each link through setUrl. setUrl turns
 * special schemes into app screens, and ordinary pages load with headers chosen by headersFor.
 * setHeader fills the shared headers map in onCreate, and onStart runs it again after the page
 * asked for login, so the reloaded page carries the new token. When a page finishes, three scripts
 * read its share meta tags and pass them over the local_obj bridge into share_url, share_title and
 * share_image. The share popup later sends these to WeChat on a background thread, and Back steps
 * through the page history before closing.
 */
package com.talriza.dabenzgm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.http.RetrofitService;
import com.talriza.dabenzgm.utils.PopUpWindowUtil;
import com.talriza.dabenzgm.utils.SpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Implements OnClickListener only for the three buttons of the share popup; the header buttons go
 * through onViewClicked instead.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    private WebView mWebView;
    /**
     * Shared by setHeader, which overwrites its entries, and headersFor, which hands out this same
     * map for same-host links, so a later setHeader reaches every such load.
     */
    private HashMap<String, String> headers = new HashMap<>();

    /**
     * Header names sent with page loads; headersFor drops XX-Token from loads to another host.
     */
    static final String HEADER_TOKEN = "XX-Token";
    static final String HEADER_DEVICE_TYPE = "XX-Device-Type";
    /**
     * Intent extra keys written by the launch overloads and read back in onCreate, setHeader and
     * the title callbacks.
     */
    static final String titleTag = "title";
    static final String urltag = "url";
    static final String needTokenTag = "needToken";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_share)
    TextView tvShare;
    /**
     * Filled from the page's share meta tags through refreshHtmlContent and read by share; they
     * stay null until a page reports them.
     */
    private String share_url;
    private String share_title;
    private String share_image;
    private String url;
    private IWXAPI api;

    /**
     * Set by onClick just before the share thread starts; true picks the timeline scene and false
     * a chat.
     */
    private boolean shareeTimeLine = false;
    PopUpWindowUtil pop;
    /**
     * Set by setUrl when a page links to daben:tologin, and cleared by onStart after the reload.
     */
    private boolean loginRequested = false;

    /**
     * With needToken true, setHeader adds the stored token from the very first load.
     */
    public static void launch(Context context, String title, String url,boolean needToken) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(titleTag, title);
        intent.putExtra(urltag, url);
        intent.putExtra(needTokenTag,needToken);
        context.startActivity(intent);
    }

    /**
     * Puts no needToken extra, so setHeader reads false and sends the token only after the page
     * requests login.
     */
    public static void launch(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(titleTag, title);
        intent.putExtra(urltag, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        ButterKnife.bind(this);
        // The share button starts visible only for the invite URL; any other page can still reveal
        // it by reporting a share_url meta tag.
        url = getIntent().getStringExtra(urltag);
        if (TextUtils.equals(url, RetrofitService.INVITE_URL)) {
            tvShare.setVisibility(View.VISIBLE);
        } else {
            tvShare.setVisibility(View.GONE);
        }
        setMyTitle();
        setHeader();
        // Built with the application context rather than the activity and added to llRoot at full
        // size; onDestroy destroys it and clears the field.
        mWebView = new WebView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        llRoot.addView(mWebView, params);
        WebSettings webSettings = mWebView.getSettings();
        // Pages load without the cache, and JavaScript has to be on for the javascript: share
        // scripts in onPageFinished to run.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);  //启用js
        webSettings.setDomStorageEnabled(true); //启用存储
        mWebView.setWebViewClient(new WebViewClient() {
            //            重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps every link inside this WebView. Special schemes load
                // nothing, and ordinary links get the token only when their host matches the start
                // URL's host.
                if (setUrl(url)) mWebView.loadUrl(url, headersFor(url));
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each script reads one share meta tag with the page's $ selector and passes its
                // content plus a type key to the bridge; the three keys match the cases in
                // refreshHtmlContent.
                view.loadUrl("javascript:window.local_obj.showSource($('meta[property=\"share:url\"]').attr('content'),'share_url');");
                view.loadUrl("javascript:window.local_obj.showSource($('meta[property=\"share:title\"]').attr('content'),'share_title');");
                view.loadUrl("javascript:window.local_obj.showSource($('meta[property=\"share:image\"]').attr('content'),'share_image');");
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title passed by the caller wins; the page title is shown only when the title
                // extra is null or empty.
                if (TextUtils.isEmpty(getIntent().getStringExtra(titleTag))) {
                    tvTitle.setText(title);
                }
            }
        });
        // Registered under the name that the onPageFinished scripts call as window.local_obj.
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

        // A start URL with a special scheme runs its action, such as dialing or opening a product,
        // and the activity closes because there is no page to show.
        if (setUrl(url)) mWebView.loadUrl(url, headers);
        else finish();
    }

    /**
     * Returns true only for ordinary URLs; url must not be null. tel: opens a viewer,
     * "daben:tologin" starts login and sets loginRequested, and "shop:42" opens commodity 42 from
     * the text after the 5-character prefix.
     */
    private boolean setUrl(String url) {
        boolean isPage = false;
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } else if (url.equals("daben:tologin")) {
            ToastUtils.showLong("请先登录");
            LoginActivity.launchForResult(this);
            loginRequested = true;
        } else if (url.startsWith("shop:")) {
            CommodityDetailsActivity.launch(this,Integer.parseInt(url.substring(5)));
        } else {
            isPage = true;
        }
        return isPage;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // loginRequested is set only by daben:tologin. Coming back from login rebuilds the headers
        // to pick up the new token, reloads the start URL once, then clears loginRequested.
        if (loginRequested) {
            setHeader();
            mWebView.loadUrl(url, headers);
            loginRequested = false;
        }
    }

    /**
     * Overwrites the entries in the shared headers map. The token is read again on every call, and
     * sent only when the caller asked for it or the page had the user log in.
     */
    private void setHeader() {
        if (loginRequested || getIntent().getBooleanExtra(needTokenTag, false)) {
            headers.put(HEADER_TOKEN, SpUtil.geToken(this));
        }
        headers.put(HEADER_DEVICE_TYPE, "android");
    }

    /**
     * Compares the followed link's host, ignoring case, with the host of the start URL held in the
     * url field. A match returns the shared map with the token. Anything else gets a copy without
     * XX-Token, including a link or start URL that has no host. For example, a start page on host
     * h1 that links to h2 sends only XX-Device-Type.
     */
    private HashMap<String, String> headersFor(String target) {
        String startHost = Uri.parse(url).getHost();
        String targetHost = Uri.parse(target).getHost();
        if (startHost != null && startHost.equalsIgnoreCase(targetHost)) {
            return headers;
        }
        HashMap<String, String> result = new HashMap<>(headers);
        result.remove(HEADER_TOKEN);
        return result;
    }

    /**
     * Shows the caller's title at once; when it is empty, the WebChromeClient fills in the page
     * title later.
     */
    private void setMyTitle() {
        String title = getIntent().getStringExtra(titleTag);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }


    /**
     * Back walks the page history through onBackPressed, and share opens the popup.
     */
    @OnClick({R.id.iv_back, R.id.tv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_share:
                openShareWindow();
                break;
        }
    }

    private void openShareWindow() {
        // Anchors the popup on the first child of the activity's content frame; every tap builds a
        // new popup.
        View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        View contentView = View.inflate(this, R.layout.layout_pop_share, null);
        pop = new PopUpWindowUtil(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setAnimationStyle(R.style.style_popupwindow);
        TextView tvShareSession = contentView.findViewById(R.id.tv_share_session);
        TextView tvShareTimeLine = contentView.findViewById(R.id.tv_share_timeline);
        TextView tvCancel = contentView.findViewById(R.id.tv_share_cancel);
        tvShareSession.setOnClickListener(this);
        tvShareTimeLine.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        //destroy popwindow时，返回正常亮度
        setScreenDimmed(true);
        // The dismiss listener undoes the dim however the popup closes, including through onClick.
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        pop.setOnDismissListener(new PopUpWindowUtil.OndismissListener() {
            @Override
            public void onDismiss() {
                setScreenDimmed(false);
            }
        });
    }

    /**
     * An alpha of 0.6 dims the window behind the share popup, and 1 restores it. FLAG_DIM_BEHIND
     * is added with the dim and cleared with the restore.
     */
    private void setScreenDimmed(boolean isShow) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (isShow) {
            lp.alpha = 0.6f;
        } else {
            lp.alpha = 1f;
        }
        getWindow().setAttributes(lp);
        if (isShow) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back one page while the WebView has history, and only then closes the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any error from destroy is swallowed and the field is nulled, so a second call does
        // nothing.
        if (mWebView != null) {
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable e) {
            }
            mWebView = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The scene flag is set before the thread starts, so share reads the chosen scene; every
        // tap, cancel included, closes the popup.
        switch (v.getId()) {
            case R.id.tv_share_session:
                shareeTimeLine = false;
                new Thread(this::share).start();
                break;
            case R.id.tv_share_timeline:
                shareeTimeLine = true;
                new Thread(this::share).start();
                break;
        }
        pop.dissMiss();
    }

    /**
     * Shares share_url as reported by the page. It runs on a background thread, because it may
     * download share_image. The description falls back to a fixed slogan. The thumbnail comes from
     * share_image scaled to 120x150, or the app icon if there is no image or the download fails or
     * is no image. shareeTimeLine picks timeline or chat.
     */
    private void share() {
        registerWeChat();
        if (isWXAppInstalledAndSupported()) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = share_url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = getString(R.string.app_name);
            msg.description = TextUtils.isEmpty(share_title) ? "购好物，上大奔！" : share_title;
            if (TextUtils.isEmpty(share_image)) {
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
                msg.setThumbImage(thumb);
            } else {
                try (InputStream in = new URL(share_image).openStream()) {
                    Bitmap thumb = BitmapFactory.decodeStream(in);
                    if (thumb == null) throw new IOException("not an image: " + share_image);
                    // Scaled to exactly 120x150 whatever the source shape, so a 600x600 image is
                    // stretched to 120x150.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 150, true);
                    msg.setThumbImage(thumbBmp);
                    thumb.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
                    msg.setThumbImage(thumb);
                }
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage";
            req.message = msg;
            req.scene = shareeTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } else {
            showShortToast("分享失败，您还没有安装微信");
        }
    }

    /**
     * True only if WeChat is installed and reports a supported API level above 0; it registers a
     * fresh api object first, so it also works when called on its own.
     */
    private boolean isWXAppInstalledAndSupported() {
        registerWeChat();
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() > 0;
    }

    /**
     * Creates a new api object and registers the app id on every call; share and
     * isWXAppInstalledAndSupported both rely on this to set api.
     */
    public void registerWeChat() {
        api = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * The url parameter carries any meta content, not only URLs, and type selects the field; an
     * unknown type changes nothing. A reported share_url also reveals the share button, so any
     * page with that meta tag becomes shareable.
     */
    private void refreshHtmlContent(String url, String type) {
        switch (type) {
            case "share_url":
                share_url = url;
                if (tvShare.getVisibility() == View.GONE) {
                    tvShare.setVisibility(View.VISIBLE);
                }
                break;
            case "share_title":
                share_title = url;
                break;
            case "share_image":
                share_image = url;
                break;
        }
    }

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String url, String type) {
            // The bridge is called on a background thread, so the fields and views are changed on
            // the UI thread.
            runOnUiThread(() -> refreshHtmlContent(url, type));
        }
    }
}
