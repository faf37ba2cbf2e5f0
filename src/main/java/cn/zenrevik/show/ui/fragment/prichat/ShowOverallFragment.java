/*
 * Full-screen photo viewer that pages through a list of photos with a circle indicator, hides the
 * status bar while its view exists and closes on any tap. setPhotos must be called before the view
 * is created, because the pager reads photos for its count and pages. createContentView and
 * initViews do nothing because onCreateView builds the view directly.
 */
package cn.zenrevik.show.ui.fragment.prichat;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.view.indicator.CirclePageIndicator;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图展示Fragment
 *
 */
public class ShowOverallFragment extends BaseFragment {

	private List<PhotoItem> photos;
	private int startIndex = 0;

	@Override
	protected View createContentView(LayoutInflater inflater, Object data, List results) {
		return null;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		setStatusBarVisible(false);
		View view = inflater.inflate(R.layout.kwjx_layout_photo_overall_fragment, null, false);
		ViewPager mViewPager = (ViewPager) view
				.findViewById(R.id.vp_bigphoto);
		mViewPager.setAdapter(new PhotoPagerAdapter());
		// The start page comes from setPhotos, already bounded there.
		mViewPager.setCurrentItem(startIndex);
		CirclePageIndicator mIndicator = (CirclePageIndicator) view
				.findViewById(R.id.pager_indicator);
		mIndicator.setViewPager(mViewPager);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The status bar hidden for the viewer comes back when the viewer closes.
		setStatusBarVisible(true);
	}

	/**
	 * Shows or hides the activity's status bar through the window's full-screen flag. Without an
	 * activity nothing happens.
	 */
	private void setStatusBarVisible(boolean visible) {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		if (visible) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	class PhotoPagerAdapter extends PagerAdapter implements View.OnClickListener {

		/**
		 * Holds every page view inflated so far; views stay in it and are reused once detached
		 * from the pager.
		 */
		ArrayList<ViewGroup> recycledViews = new ArrayList<ViewGroup>();

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object != null) {
				// Detaching the page leaves it without a parent, which is how obtainPageView knows
				// it can be reused.
				container.removeView((View) object);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewGroup pageView = obtainPageView();
			// Pages are drawn on opaque black, with a thumbnail view and a full image view, each
			// loaded from its own URL.
			pageView.setBackgroundColor(0xFF000000);
			SimpleDraweeView cover = (SimpleDraweeView) pageView.findViewById(R.id.image_holder);
			SimpleDraweeView image = (SimpleDraweeView) pageView.findViewById(R.id.image);
			if (!TextUtils.isEmpty(photos.get(position).thumbUrl)) {
				ImageLoader.loadImage(cover, photos.get(position).thumbUrl);
			} else {
				// An empty URL clears the controller so a reused page does not keep the image of
				// its previous photo.
				cover.setController(null);
			}
			if (!TextUtils.isEmpty(photos.get(position).imageUrl)) {
				ImageLoader.loadImage(image, photos.get(position).imageUrl);
			} else {
				image.setController(null);
			}
			pageView.setOnClickListener(this);
			container.addView(pageView);
			return pageView;
		}

		private ViewGroup obtainPageView() {
			for (ViewGroup view : recycledViews) {
				// The first pooled view without a parent is reused; otherwise a new one is
				// inflated and added to the pool.
				if (view.getParent() == null) {
					return view;
				}
			}
			LayoutInflater inflater = getActivity().getLayoutInflater();
			RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.kwjx_big_photo_itme_view, null);
			recycledViews.add(view);
			return view;
		}

		@Override
		public void onClick(View v) {
			FragmentControl.getInstance().closeTopFragment();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	public void setPhotos(ArrayList<PhotoItem> photos, int index) {
		this.photos = photos;
		// An index at or past the end falls back to the first photo: with 3 photos an index of 3
		// opens photo 0.
		startIndex = index >= photos.size() ? 0 : index;
	}

	public static class PhotoItem {
		public String thumbUrl;
		public String imageUrl;
	}
}
