package cn.zenrevik.show.base.uilib;

import android.app.Activity;
import android.webkit.WebView;

/**
 * A page that shows a web view and answers its JavaScript bridge: the bridge reaches the web
 * view and the activity through it and hands it the page's requests.
 */
public interface WebWindow {

    Activity getActivity_WebWindow();

    WebView getWebView_WebWindow();

    /**
     * The page set its title.
     */
    void setTitle_WebWindow(String title);

    /**
     * Loading the page failed; the window offers a retry.
     */
    void onRetry();

    /**
     * A plain text message from the page (for example "hideloading").
     */
    void onJsMessage(String text);

    /**
     * Whether the page is to be reloaded when the window is shown again.
     */
    void setResume_Reload(boolean reload);

    /**
     * The page's button was clicked.
     */
    void onButtonClick();

    /**
     * The page asked to be closed.
     */
    void onClickClose();
}
