/*
 * Supplies banner pages to a ViewPager that appears to loop. With two or more banners it reports
 * Integer.MAX_VALUE pages and maps each page position to a banner by modulo. instantiateItem takes
 * a view from the recycle list or inflates one, shows the banner image, binds a
 * BannerClickListener and adds the view to the container. destroyItem removes the view and puts it
 * back on the recycle list. attachedViews and recycledViews are the state these calls share, and
 * release tears down the web views inside attached pages. Until setBanners supplies banners,
 * getCount is 0.
 */
package cn.zenrevik.show.ui.adapter.listview.item.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.base.bean.banner.Banner;
import cn.zenrevik.show.base.utils.CollectionUtils;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.event.ObserverHub;
import cn.zenrevik.show.ui.view.WebViewJS;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter{

    private String TAG = getClass().getSimpleName();

    private List<Banner> banners = new ArrayList<Banner>();
    protected Context context;
    private final BannerViewPageItem listener;

    private int startPosition = 0;

    private List<View> attachedViews = new ArrayList<View>();
    private List<View> recycledViews = new ArrayList<View>();

    private int maxCacheSize = 5;

    private ObserverHub messageHost;

    public BannerAdapter(Context context, BannerViewPageItem listener, int startPosition, ObserverHub messageHost){
        this.context = context;
        this.listener = listener;
        this.startPosition = startPosition;
        this.messageHost = messageHost;
    }

    public void setBanners(List<Banner> banners){
        this.banners.clear();
        this.banners.addAll(banners);

        // The recycle cache is sized to the banner count, so three banners keep at most three
        // detached views. With an empty list the cap is 0, yet destroyItem still keeps one view,
        // because it evicts only from a non-empty list.
        maxCacheSize = this.banners.size();
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        AppLogger.info(TAG, "destroyItem container.getChildCount():" + container.getChildCount());
        View view = (View)object;


        Object tagObject = view.getTag();
        // createItemView tags views with an Integer position, so this pause runs only for a view
        // whose tag has been replaced by a WebViewJS.
        if (tagObject instanceof WebViewJS) {
            WebViewJS webView = (WebViewJS) tagObject;
            webView.pauseContent();
        }


        if (container.getChildCount() > 0) {
            container.removeView(view);
        }

        if (attachedViews.contains(view)) {
            attachedViews.remove(view);
        }

        // Evicts the oldest recycled view at index 0 once the cache is full. This holds the list
        // at maxCacheSize whenever that cap is at least 1.
        if (!recycledViews.isEmpty() && recycledViews.size() >= maxCacheSize){
            recycledViews.remove(0);
        }
        recycledViews.add(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createItemView(container, position);
    }

    @Override
    public int getCount() {


        // Example: 0 banners give 0 pages, 1 banner gives one page that does not loop, and 3
        // banners give Integer.MAX_VALUE pages, where position 7 shows banner 7 % 3 = 1.
        if (CollectionUtils.isEmpty(banners)){
            return 0;
        }else if (banners != null && banners.size() == 1){
            return 1;
        }


        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // createItemView returns the view itself as the page object, so identity is enough here.
        return arg0 == arg1;
    }

    public View createItemView(final ViewGroup container, final int position){

        View view = null;

        view = obtainRecycledView();

        SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.gallery_image);

        final WebViewJS mWebView = (WebViewJS) view.findViewById(R.id.webviewjs);
        // The message host is attached on every bind because the view may be a recycled one.
        mWebView.setMessageHostAndAttachMessageIfNeed(this.messageHost);
        AppLogger.info(TAG, "webViewJS = " + mWebView);
        final View clickView = view.findViewById(R.id.webview_click);

        if ((banners != null && banners.size() != 0)) {

            final int pos = position % banners.size();
            final Banner banner = banners.get(pos);

            if (banner != null) {

                // The image is shown and the web view and its click layer are hidden, so every
                // banner is drawn as an image here.
                image.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                clickView.setVisibility(View.GONE);

                ImageLoader.loadImage(image, banner.picurl, R.drawable.kwqt_home_banner_default);

                BannerClickListener.bind(banner, view, pos);
            }
            // Only with a non-empty list is the view added, tagged with its raw pager position and
            // tracked. BannerPageTransformer finds the centre page and its neighbours by that
            // Integer tag. With no banners the bare view is returned untagged.
            container.addView(view);
            // adjust index by position
            view.setTag(Integer.valueOf(position));
            attachedViews.add(view);
        }

        return view;
    }

    private View obtainRecycledView() {
        View view = null;
        if (recycledViews.size() != 0){
            // Views are reused oldest first, matching the eviction order in destroyItem.
            view = recycledViews.get(0);
            recycledViews.remove(view);
        }else{
            view = View.inflate(context,
                    R.layout.grid_view_banner_gallery_item, null);
        }
        return view;
    }
    
    /**
     * Only attached views that contain a WebViewJS are destroyed and untracked. Other views stay
     * in attachedViews. The recycle list is always emptied.
     */
    public void release(){
        AppLogger.debug(TAG, "release");
        if (CollectionUtils.isNotEmpty(attachedViews)){
            List<View> webviewViews = null;
            for (int i = 0; i < attachedViews.size(); i++) {
                View mView = attachedViews.get(i);
                // The WebViewJS is found by id rather than by tag; each one is paused, cleared,
                // emptied of child views and destroyed.
                Object tagObject = mView.findViewById(R.id.webviewjs);
                if (tagObject instanceof WebViewJS) {
                    final WebViewJS mWebView = (WebViewJS) tagObject;
                    mWebView.pauseContent();
                    mWebView.clearContent();
                    mWebView.removeAllViews();
                    mWebView.destroy();

                    if (webviewViews == null){
                        webviewViews = new ArrayList<View>(attachedViews.size());
                    }
                    webviewViews.add(mView);
                }
            }

            if (webviewViews != null){
                // Removal happens after the indexed loop, so the list is not shortened while it is
                // being walked.
                attachedViews.removeAll(webviewViews);
            }
            
        }
        recycledViews.clear();
    }
}
