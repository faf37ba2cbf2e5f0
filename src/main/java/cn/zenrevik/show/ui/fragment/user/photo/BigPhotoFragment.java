/*
 * Shows a full-screen, swipeable gallery of MyPhotoBean images, opened at a chosen photo. A caller
 * fills photos with addPhotos and sets setCurrentIndex and setMatchByPid before the view is
 * created, because createContentView calls showPhotos. The inner PhotoPagerAdapter inflates one
 * page per photo up front into pageViews, and the pager later adds or removes those views by
 * position. Tapping any page closes the top fragment.
 */
package cn.zenrevik.show.ui.fragment.user.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.user.MyPhotoBean;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class BigPhotoFragment extends BaseFragment {
	private List<RelativeLayout> pageViews;
	private ViewPager viewPager;
	/**
	 * Photos are appended on each addPhotos call and never cleared here, so calling it twice shows
	 * both lists in order.
	 */
	private List<MyPhotoBean> photos = new ArrayList<MyPhotoBean>();
	private SimpleDraweeView currentImage = null;
	/**
	 * Holds either a pager position or a photo pid, depending on matchByPid. showPhotos resolves
	 * it to a position.
	 */
	private int currentIndex;
	private View rootView = null;
	private boolean matchByPid = false;

	public void setMatchByPid(boolean matchByPid) {
		this.matchByPid = matchByPid;
	}

	public void addPhotos(List<MyPhotoBean> photos) {
		this.photos.addAll(photos);
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static BigPhotoFragment getInstance() {
		BigPhotoFragment aboutFragment = new BigPhotoFragment();
		return aboutFragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		final LayoutInflater inflater = getLayoutInflater();

		final View contentView = createContentView(inflater, null, null);
		showContent(contentView);
	}

	@Override
	protected View createContentView(final LayoutInflater inflater,
			Object obj, List mList) {
		rootView = inflater.inflate(R.layout.kwjx_big_fragment, null);
		List<RelativeLayout> rels = new ArrayList<RelativeLayout>();
		pageViews = new ArrayList<RelativeLayout>();
		viewPager = (ViewPager) rootView.findViewById(R.id.vp_bigphoto);
		viewPager.setAdapter(new PhotoPagerAdapter());
		showPhotos();
		return rootView;
	}

	public void showPhotos() {
		viewPager.setVisibility(View.VISIBLE);
		viewPager.setAdapter(new PhotoPagerAdapter());
		// With matchByPid false, the value is used as the position directly. With it true and
		// currentIndex 57, if the photo at position 2 has pid 57 the pager opens at 2. The false
		// flag jumps without a scroll animation.
		viewPager.setCurrentItem(matchByPid ? findPositionByPid(photos, currentIndex) : currentIndex, false);
	}

	
	/**
	 * Linear scan that returns the first position whose pid matches.
	 */
	public int findPositionByPid(List mePhotos,int pid){
		for (int i = 0; i < mePhotos.size(); i++) {
			if (pid == photos.get(i).getPid()) {
				return i;
			}
		}
		// A pid that is not found falls back to the first page rather than an invalid position.
		return 0;
	}
	
	class PhotoPagerAdapter extends PagerAdapter {
		public PhotoPagerAdapter() {
			FragmentControl.getInstance().onReset();
			// Every page view is inflated and has its image load started here, in the constructor,
			// rather than in instantiateItem. A gallery of n photos therefore creates n views at
			// once. currentImage ends up pointing at the last page's image.
			for (int i = 0; i < photos.size(); i++) {
				RelativeLayout pageView;
				pageView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.kwjx_big_photo_itme_view, null);
				currentImage = (SimpleDraweeView)pageView.findViewById(R.id.image);
				MyPhotoBean mPhotoBean = photos.get(i);
				if(mPhotoBean!=null){
					// Prefers the bean's path and uses pic only when path is empty. A null bean
					// still gets a page, just with no image requested.
					ImageLoader.loadImage(currentImage,StringUtils.isNotEmpty(mPhotoBean.getPath()) ? mPhotoBean
							.getPath() : mPhotoBean.getPic());
				}
				pageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FragmentControl.getInstance().closeTopFragment();
					}
				});
				pageViews.add(pageView);
			}
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}
	}
}
