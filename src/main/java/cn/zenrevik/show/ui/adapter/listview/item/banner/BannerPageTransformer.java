/*
 * Gives the banner pager a layered look: the centred page is full size, and side pages shrink to
 * 90% and slide toward it so their edges overlap. offsetX is computed once from the first page
 * width seen, and each page's scale and shift are derived from its position. On API 21 and up the
 * overlap is 20 px, and the page tagged with the current item is raised in Z with its overlay
 * hidden while its two neighbours drop back and show theirs. The tags are the Integer positions
 * BannerAdapter sets.
 */
package cn.zenrevik.show.ui.adapter.listview.item.banner;

import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.qingtian.R;

/**
 *   横幅ViewPage  动画切换器
 */
public class BannerPageTransformer implements ViewPager.PageTransformer{

	private ViewPager viewPager;
	private float pageWidth = 0.0f;
	
	private float offsetX = 0.0f;             //偏移量
	private float maxScale = 1.0f;           //最大缩放
	private float minScale = 0.9f;           //最小缩放
	private int overlapOffset;      //重叠偏移
	
	
	public BannerPageTransformer(ViewPager viewPager){
		this.viewPager = viewPager;
		if(Build.VERSION.SDK_INT >= 21){
			overlapOffset = 20;
		}
	}
	
	@Override
	public void transformPage(View page, float position) {
		
		if(pageWidth == 0.0f){
			pageWidth = page.getWidth();
			// Example: width 1000 gives offsetX = (2 - 1 - 0.9) × 1000 / 2 = 50, the gap a
			// 0.9-scaled page leaves on each side. The width is cached, so every page is assumed
			// to be that wide.
			offsetX = (float) (((2.0f - maxScale - minScale) * pageWidth) / 2.0f);
		}
		
	    //目标页左边缩放值
	    if(position <= -1.0){
	    	page.setTranslationX(offsetX + overlapOffset);
	    	page.setScaleX(minScale);
	    	page.setScaleY(minScale);
    	//目标页缩放值
	    }else if(position <= 1.0){
	    	float scale = (float) ((maxScale - minScale) * Math.abs(1.0f - Math.abs(position)));
	    	  
	    	// Example with offsetX 50 and overlap 20: position 0.5 gives scale 0.95 and shift -25.
	    	// Position 0.75 gives scale 0.925 and shift -37.5 - 10 = -47.5. Position 1 gives -70,
	    	// matching the value set for pages beyond 1.
	    	float offset = -offsetX * position;
	    	if (position <= -0.5) {
	    		 //左侧页面向右偏移重叠量
		    	offset +=  (overlapOffset * Math.abs(Math.abs(position) - 0.5f) / 0.5f);
			}else if (position <= 0.0) {
				offset = offset +  0;
			}else if (position >= 0.5) {
				//右侧页面向左偏移重叠量
				offset = offset -  (overlapOffset * Math.abs(Math.abs(position) - 0.5f) / 0.5f);
			}else if (position <= 1.0) {
				offset = offset -  0;
			}
	    	page.setTranslationX(offset);
		    page.setScaleX(minScale + scale);
	    	page.setScaleY(minScale + scale);
	    //目标页右边缩放值
		}else{
			page.setScaleX(minScale);
	        page.setScaleY(minScale);
	        page.setTranslationX(-offsetX - overlapOffset);
	    }
	    
	    if (viewPager != null){
	    	//Android 5.0及以上（图片叠加海报样式）
			if (Build.VERSION.SDK_INT >= 21){
				// findViewWithTag compares with equals, so the Integer boxed from getCurrentItem
				// matches the Integer tag BannerAdapter set on that page.
				View currentView = viewPager.findViewWithTag(viewPager.getCurrentItem());
				// The Z-order and overlay steps run only when the page being transformed is the
				// current one.
				if ( (currentView == null) ||  (page != currentView) )
					return;
				
				if (currentView != null) {
					currentView.setTranslationZ(1.0f);
					View overlayView = currentView.findViewById(R.id.view_overlay);
					if (overlayView != null){
						overlayView.setVisibility(View.GONE);
					}
				}
				
				currentView = viewPager.findViewWithTag(viewPager.getCurrentItem() - 1);
				if (currentView != null) {
					currentView.setTranslationZ(0.0f);
					View overlayView = currentView.findViewById(R.id.view_overlay);
					if (overlayView != null){
						overlayView.setVisibility(View.VISIBLE);
					}
				}
				
				currentView = viewPager.findViewWithTag(viewPager.getCurrentItem() + 1);
				if (currentView != null) {
					currentView.setTranslationZ(0.0f);
					View overlayView = currentView.findViewById(R.id.view_overlay);
					if (overlayView != null){
						overlayView.setVisibility(View.VISIBLE);
					}
				}
				
			}
	    }
		//Android 4.4 以下适配处理
	    if (Build.VERSION.SDK_INT < 19){
	    	// Below API 19 the parent is asked to lay out again after every transform.
	    	page.getParent().requestLayout();
		}
	}
}
