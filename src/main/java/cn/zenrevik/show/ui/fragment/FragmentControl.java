/*
 * Keeps a hand-managed stack of tag/fragment pairs that mirrors the pages added to the current
 * activity's fragment manager, and drives showing, hiding and removing those pages. The show
 * methods all go through showFragment, which adds a page to a container frame chosen by its
 * FragmentType, pushes it, pauses the page below it and hides the one two below, so normally only
 * the top two entries stay visible. The close methods pop or cut the stack, release the removed
 * pages, show the entries that become the top two and resume the new top. Stack order and fragment
 * visibility must therefore be changed together, through these methods only. A separate
 * GameOverlay keeps one reused web page in its own frame, outside the stack.
 */
package cn.zenrevik.show.ui.fragment;

import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.fragment.web.WebMallFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class FragmentControl {
	static final String TAG = "FragmentControl";
	/**
	 * Classes whose names double as tags; closeLiveRoom and the open checks scan them in order,
	 * and while they have no entries those methods return false.
	 */
	public static Class[] liveRoomClasses = new Class[]{};
	public static Class[] subLiveRoomClasses = new Class[]{};
    /**
     * Created eagerly; getInstance passes through Preconditions.checkMainThread before handing it
     * out, and the stack below has no locking.
     */
    private static FragmentControl instance = new FragmentControl();
	/**
	 * Created lazily by getGameOverlay.
	 */
	GameOverlay gameOverlay;

    public static FragmentControl getInstance() {
    	Preconditions.checkMainThread();
        return instance;
    }
	private FragmentManager fragmentManager;
	/**
	 * Bottom-to-top list of (tag, fragment) pairs; the last entry is the top page. Tags are
	 * compared with equals, and duplicate tags can only come from WebMallFragment pages, which
	 * skip the duplicate check in showFragment.
	 */
	private LinkedList<Pair<String, Fragment>> stack = new LinkedList<Pair<String, Fragment>>();

	/**
	 * Caches this activity's manager for the close methods and the game overlay; showFragment asks
	 * MainActivity for the current activity each time instead.
	 */
	public void setActivity(FragmentActivity a) {
		fragmentManager = a.getSupportFragmentManager();
	}

	/**
	 * Falls back to the current MainActivity's manager when setActivity has not run; once cached,
	 * the field is only replaced by setActivity.
	 */
	public FragmentManager getFragmentManager() {
		if (fragmentManager == null) {
			fragmentManager = MainActivity.getCurrentActivity().getSupportFragmentManager();
		}
		return fragmentManager;
	}

	
	public boolean showSubFragment(Fragment fragment, String tag) {
		return showFragment(fragment, tag, FragmentType.Type_Sub_Flag, 0, 0);
	}

	public boolean showMainFragment(Fragment fragment, String tag) {
		return showFragment(fragment, tag, FragmentType.Type_Main_Flag, 0, 0);
	}

	public boolean showMainFragmentAnimated(Fragment fragment, String tag,
			int enter, int exit) {
		return showFragment(fragment, tag, FragmentType.Type_Main_Flag, enter,
				exit);
	}

	public boolean showPolicyFragment(Fragment fragment, String tag) {
		return showFragment(fragment, tag, FragmentType.Type_Policy_Flag, 0, 0);
	}

	/**
	 * Returns false with no change when there is no live activity, the tag is already on the stack
	 * (WebMallFragment excepted) or a sub page is requested over a main page; otherwise adds the
	 * page and returns true.
	 */
	public boolean showFragment(Fragment fragment, String tag,
			FragmentType type, int enter, int exit) {

			Preconditions.check(fragment instanceof EmptyViewBaseFragment,
			"FragmentControl 没有继承EmptyViewBaseFragment");

		FragmentActivity activity = MainActivity.getCurrentActivity();

		if (null == activity || activity.isFinishing()) {
			return false;
		}

		// Any game overlay is hidden first so it does not cover the new page.
		getGameOverlay().hideGame();

		// This local manager shadows the cached field, so the transactions here go to the current
		// activity.
		FragmentManager fragmentManager = activity.getSupportFragmentManager();

		if (fragment != null && !(fragment instanceof WebMallFragment)) {
			Fragment existFragment = getFragmentByTag(tag);
			if (existFragment != null) {
				AppLogger.debug(TAG, "Fragment:"
						+ fragment.getClass().getName() + " Tag:" + tag
						+ " has exist!");
				return false;
			}
		}

		((EmptyViewBaseFragment) fragment).setType(type);
		// Read before the push, so it is the page the new one will cover.
		Fragment topFragment = getTopFragment();
		//判断从不同的fragment里面展示子fragment的合法性
		if (type == FragmentType.Type_Sub_Flag && stack.size() > 0) {
			if (topFragment != null) {
				if (((EmptyViewBaseFragment)topFragment).getType() == FragmentType.Type_Main_Flag ) {
					AppLogger.debug(TAG, "禁止从Type_Main_Flag页面调用showSubFrag from:" + getTopTag() + " to:"+fragment.getClass().getName());
					Preconditions.check(false, "禁止从Type_Main_Flag页面调用showSubFrag,建议用naviFragment(MAIN_FRAGMENT)导航到首页");
					return false;
				} 
			}
		}

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The enter animation plays on this add; exit fills the pop-exit slot, and the exit and
		// pop-enter slots stay 0.
		transaction.setCustomAnimations(enter, 0, 0, exit);

		// The type picks the container: sub_frame, main_frame or policy_frame; it was stored on
		// the fragment above so later sub requests can check it.
		if (type == FragmentType.Type_Sub_Flag) {

			AppLogger.debug(TAG, "add to sub_frame");
			transaction.add(R.id.sub_frame, fragment,
					tag);
		} else if (type == FragmentType.Type_Main_Flag) {

			AppLogger.debug(TAG, "add to main_frame");
			transaction.add(R.id.main_frame, fragment,
					tag);
		} else if (type == FragmentType.Type_Policy_Flag) {
			AppLogger.debug(TAG, "add to policy_frame");
			transaction.add(R.id.policy_frame, fragment, tag);
		}


		transaction.setTransition(0);
		// State loss is allowed so a page can still be added after the activity saved its state;
		// the commit is queued, not run at once.
		transaction.commitAllowingStateLoss();
		// Pushed straight after commit, while the add itself may still be pending.
		stack.add(new Pair<String, Fragment>(tag, fragment));

		Fragment currentFragment = null;
		// Example: with A, B on the stack, showing C calls onPause directly on B, then hides A.
		if (stack.size() > 1) {
			Pair<String, Fragment> pair = stack.get(stack.size() - 2);
			pair.second.onPause();
			currentFragment = pair.second;
		}
		AppLogger.debug(TAG, "showFragment add " + tag);

		// A NoneFullScreenBaseFragment under the new page leaves the page beneath it visible, so
		// nothing is hidden.
		if (currentFragment instanceof NoneFullScreenBaseFragment) {
			return true;
		}

		if (stack.size() > 2) {
			Pair<String, Fragment> pair = stack.get(stack.size() - 3);
			AppLogger.debug(TAG, "showFragment hide " + pair.first);
			Fragment frag = pair.second;
			// Hidden only if still shown; the flush runs this hide and the still-pending add
			// together.
			if (!frag.isHidden()) {
				fragmentManager.beginTransaction().hide(frag)
						.commitAllowingStateLoss();
				flushTransactions();
				AppLogger.debug(TAG, "hideFragment " + stack.get(stack.size() - 3).first);
			} 
		}
		return true;

	}

	/**
	 * Searches bottom-up and returns the oldest match or null; showFragment uses it as the
	 * duplicate check.
	 */
	public Fragment getFragmentByTag(String tag) {
		int len = stack.size();
		for (int i = 0; i < len; ++i) {
			Pair<String, Fragment> pair = stack.get(i);
			if (pair.first.equals(tag)) {
				return pair.second;
			}
		}
		return null;
	}

	public void clearStack(){
		if(stack != null)
			stack.clear();
	}
	
	public int getStackSize() {
		return stack.size();
	}

	/**
	 * Refuses when the manager is destroyed or the stack holds one page or none, so the bottom
	 * page never closes here. The top page is released, removed and popped; the new top and, with
	 * three or more pages, the one under it are shown again, undoing the hide from showFragment,
	 * and the new top gets onResume.
	 */
	public boolean closeTopFragment() {
		if (getFragmentManager().isDestroyed()) return false;

		if (stack.size() <= 1) {
			return false;
		}

		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		// Only an exit fade is set, for the removed page.
		transaction.setCustomAnimations(0, R.anim.fade_out);

		Fragment topFragment = getTopFragment();
		Fragment parentFragment = null;
		Fragment previousFragment = null;

		if (stack.size() == 2) {
			parentFragment = stack.get(stack.size() - 2).second;
			AppLogger.debug(TAG, "closeFragment mStack.size() ==2 show "
					+ stack.get(stack.size() - 2).first);
			AppLogger.debug(TAG, "closeFragment mStack.size() ==2 remove "
					+ getTopTag());

			if (topFragment instanceof EmptyViewBaseFragment) {
				((EmptyViewBaseFragment) topFragment).release();
			}

			transaction.show(parentFragment).remove(topFragment)
					.commitAllowingStateLoss();
			// Flushed so the removal has run before the stack is popped and the parent resumed.
			flushTransactions();

			stack.removeLast();
			// Besides the fragment-level show, the root view is set VISIBLE if it is not.
			makeVisible(parentFragment);
			parentFragment.onResume();

		} else {// stack>2
			parentFragment = stack.get(stack.size() - 2).second;
			previousFragment = stack.get(stack.size() - 3).second;
			AppLogger.debug(TAG, "closeFragment mStack.size() > 2 show "
					+ stack.get(stack.size() - 2).first);
			AppLogger.debug(TAG, "closeFragment mStack.size() > 2 show "
					+ stack.get(stack.size() - 3).first);
			AppLogger.debug(TAG, "closeFragment mStack.size() > 2 remove "
					+ getTopTag());

			if (topFragment instanceof EmptyViewBaseFragment) {
				((EmptyViewBaseFragment) topFragment).release();
			}

			transaction.show(parentFragment).show(previousFragment)
					.remove(topFragment).commitAllowingStateLoss();
			flushTransactions();

			stack.removeLast();
			makeVisible(parentFragment);
			makeVisible(previousFragment);
			parentFragment.onResume();
		}

		return true;
	}

	public void closeFragmentsAbove(String tagName) {
		closeFragmentUp(tagName, true);
	}
	
	public void showFragmentAbove(String tagName) {
		closeFragmentUp(tagName, false);
	}

	/**
	 * Shared by closeFragmentsAbove (close true) and showFragmentAbove (close false). Every page
	 * above the newest entry matching tagName is released and removed in one transaction; with
	 * close the target closes too and the pages below it are shown, otherwise the target and the
	 * page below it are shown and the target resumed.
	 */
	private void closeFragmentUp(String tagName, boolean close) {
		if (getFragmentManager().isDestroyed()) return;

		if (TextUtils.isEmpty(tagName) || stack.isEmpty()) {
			return;
		}

		// Pages from the top down with the target last; null means neither an exact nor a prefix
		// match.
		List<Pair<String, Fragment>> list = collectFragmentsAbove(tagName);
		// target fragment not found
		if (null == list || list.isEmpty())
			return;

		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		// the last one in the list is the target fragment
		Pair<String, Fragment> topPair = list.get(list.size() - 1);
		// iterate and remove fragments above the target
		for (Pair<String, Fragment> pair : list) {
			if (pair == topPair) {
				continue;
			}
			AppLogger.debug(TAG, "closeFragmentUp remove" + pair.first);
			if (pair.second instanceof EmptyViewBaseFragment) {
				((EmptyViewBaseFragment) pair.second).release();
			}
			transaction.remove(pair.second);
			// Stack entries are dropped before the transaction commits, so the target is already
			// the top entry when the branches below run.
			stack.remove(pair);
		}

		if (close) {
			/**
			 * 即将被删除的Fragment所属页面正处于显示状态，因此在页面销毁之前，调用他的release方法进行清理工作
			 */
			if (topPair.second instanceof EmptyViewBaseFragment) {
				((EmptyViewBaseFragment) topPair.second).release();
			}

			// Example: stack A, B, C with target B: C is gone, B sits at index 1 with A below, the
			// size is 2 and the first branch shows A.
			int fragIndex = stack.indexOf(topPair);
			AppLogger.debug(TAG, "closeFragmentUp mStack.size() ="
					+ stack.size());
			// Index 0 means the target was the bottom page: it is removed and the stack left
			// empty, with nothing to show or resume.
			if (fragIndex < 1) {
				AppLogger.debug(TAG, "closeFragmentUp mStack.size() ==1 remove "
						+ topPair.second);
				transaction.remove(topPair.second).commitAllowingStateLoss();
				stack.remove(topPair);
				return;
			}

			Fragment topFragment = topPair.second;
			Fragment parentFragment = null;
			Fragment previousFragment = null;

			if (stack.size() == 2) {
				parentFragment = stack.get(fragIndex - 1).second;
				AppLogger.debug(TAG, "closeFragmentUp mStack.size() ==2 show "
						+ stack.get(stack.size() - 2).first);
				AppLogger.debug(TAG,
						"closeFragmentUp mStack.size() ==2 remove " + getTopTag());

				if (topFragment instanceof EmptyViewBaseFragment) {
					((EmptyViewBaseFragment) topFragment).release();
				}
				transaction.show(parentFragment).remove(topFragment)
						.commitAllowingStateLoss();
				flushTransactions();
				stack.removeLast();
				makeVisible(parentFragment);
				parentFragment.onResume();

			} else {// stack>2
				// With three or more entries left, the two entries under the target are shown
				// again.
				parentFragment = stack.get(fragIndex - 1).second;
				previousFragment = stack.get(fragIndex - 2).second;
				AppLogger.debug(TAG,
						"closeFragmentUp mStack.size() > 2 show "
								+ stack.get(stack.size() - 2).first);
				AppLogger.debug(TAG,
						"closeFragmentUp mStack.size() > 2 show "
								+ stack.get(stack.size() - 3).first);
				AppLogger.debug(TAG,
						"closeFragmentUp mStack.size() > 2 remove "
								+ getTopTag());

				if (topFragment instanceof EmptyViewBaseFragment) {
					((EmptyViewBaseFragment) topFragment).release();
				}
				transaction.show(parentFragment).show(previousFragment)
						.remove(topFragment).commitAllowingStateLoss();
				flushTransactions();
				stack.removeLast();
				makeVisible(parentFragment);
				makeVisible(previousFragment);
				parentFragment.onResume();
			}
		} else {// close != true
			// The removals queued above commit with these shows; the entry under the target is
			// shown in the same transaction, but only the target gets makeVisible and onResume.
			Fragment topF = topPair.second;
			if (stack.size() >= 2) {
				transaction.show(stack.get(stack.size() - 2).second);
			}
			transaction.show(topF).commitAllowingStateLoss();
			flushTransactions();

			makeVisible(topF);
			// the target is now the top most fragment
			topF.onResume();
		}

	}

	/**
	 * Searches top-down, so among duplicate tags the newest entry wins.
	 */
	public Pair findLastPair(String tag) {
		for (int i = stack.size() - 1; i >= 0; --i) {
			Pair<String, Fragment> pair = stack.get(i);
			if (pair.first.equals(tag)) {
				return pair;
			}
		}
		return null;
	}

	public Pair findFirstPair(String tag) {
		int len = stack.size();
		for (int i = 0; i < len; ++i) {
			Pair<String, Fragment> pair = stack.get(i);
			if (pair.first.equals(tag)) {
				return pair;
			}
		}
		return null;
	}

	/**
	 * Closes one page by tag. A top page closes through closeFragmentUp; a page buried between
	 * bottom and top is removed alone and the page under it shown, with nothing resumed. The
	 * bottom page closes here only when it is also the top page.
	 */
	public void closeFragment(String tagName) {
		if (getFragmentManager().isDestroyed()) return;

		if (TextUtils.isEmpty(tagName) || stack.isEmpty()) {
			return;
		}

		if (TextUtils.isEmpty(tagName)) {
			return;
		}

		Pair<String, Fragment> pair = null;
		// 处理游戏的情景，游戏总是被复用一个实例，需要根据url找到对应的pair
		if (tagName.equals(WebMallFragment.class.getName())) {
			// the web page is only closed when it is on top
			if (getTopTag().equals(tagName)) {
				// Newest match, which is the top entry since the top tag already equals tagName.
				pair = findLastPair(tagName);
			}

		} else {// non-web request
			pair = findFirstPair(tagName);
		}
		// target fragment not found
		if (null == pair)
			return;

		int index = stack.indexOf(pair);
		if (index == stack.size() - 1) {
			closeFragmentUp(tagName, true);
			return;
		}

		// Example: stack A, B, C, D and tagName B gives index 1: A is shown, B released and
		// removed, leaving A, C, D.
		if (stack.size() > 2 && index >= 1 && index < stack.size() - 1) {
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			// since the target fragment is buried in, just close it
			Fragment topFragment = stack.get(index).second;
			Fragment previousFragment = stack.get(index - 1).second;

			if (topFragment instanceof EmptyViewBaseFragment) {
				((EmptyViewBaseFragment) topFragment).release();
			}
			// show the previous fragment and remove the target
			transaction.show(previousFragment).remove(topFragment)
					.commitAllowingStateLoss();
			flushTransactions();
			stack.remove(stack.get(index));

			makeVisible(previousFragment);
		}

	}

	/**
	 * Closes the first listed class found by tag, together with every page above it, and reports
	 * whether one was found.
	 */
	public boolean closeLiveRoom(){
		for (int i = 0; i < liveRoomClasses.length; i++) {
			if(getFragmentByTag(liveRoomClasses[i].getName()) != null){
				closeFragmentsAbove(liveRoomClasses[i].getName());
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches exact classes, so a subclass of a listed class does not count, unlike closeLiveRoom,
	 * which matches by tag.
	 */
	public boolean isLiveRoomOpen() {
		for (int i = 0; i < liveRoomClasses.length; i++) {
			if(findFragmentByClass(liveRoomClasses[i]) != null){
				AppLogger.debug(TAG,"isLiveRoomOpen true");
				return true;
			}
		}
		AppLogger.debug(TAG,"isLiveRoomOpen false");
		return false;
	}
	public boolean isSubLiveRoomOpen() {
		for (int i = 0; i < subLiveRoomClasses.length; i++) {
			if(findFragmentByClass(subLiveRoomClasses[i]) != null){
				AppLogger.debug(TAG,"isLiveRoomOpen true");
				return true;
			}
		}
		AppLogger.debug(TAG,"isLiveRoomOpen false");
		return false;
	}

	public Fragment findFragmentByClass(Class classObject) {
		int len = stack.size();
		for (int i = 0; i < len; ++i) {
			Pair<String, Fragment> pair = stack.get(i);
			if (pair.second.getClass() == classObject) {
				return pair.second;
			}
		}
		return null;
	}

	public Fragment getTopFragment() {
		if (stack != null && stack.size() > 0) {
			return stack.get(stack.size() - 1).second;
		} else {
			return null;
		}
	}

	/**
	 * Gives the empty string, never null, on an empty stack, so callers such as closeFragment can
	 * call equals on it.
	 */
	public String getTopTag() {
		if (stack.size() > 0) {
			return stack.get(stack.size() - 1).first;
		}
		return "";
	}

	/**
	 * Only the top page sees keys; false lets the caller handle the key when the stack is empty or
	 * the top is not an EmptyViewBaseFragment.
	 */
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		Fragment fragment = getTopFragment();

		if (fragment == null || !(fragment instanceof EmptyViewBaseFragment))
			return false;

		return ((EmptyViewBaseFragment) fragment)
				.handleKeyEvent(keyCode, event);

	}

	/**
	 * Does nothing for a fragment whose view is not created yet.
	 */
	private void makeVisible(Fragment fragment) {
		View view = fragment.getView();
		if (view == null) {
			return;
		}
		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs every pending transaction now so fragment state matches the stack before onResume
	 * calls; a failure is printed and passed to Preconditions.check.
	 */
	private void flushTransactions() {
		if (getFragmentManager() == null) {
			return;
		}
		try {
			getFragmentManager().executePendingTransactions();
		} catch (Exception e) {
			e.printStackTrace();
			Preconditions.check(false,e);
		}
	}

	// collect fragments above the specized one, the specized one is counted in
	// the list
	private List<Pair<String, Fragment>> collectFragmentsAbove(String tagName) {
		// Walks from the top down. The first pass needs an exact tag; if it finds none, a second
		// pass takes the first tag from the top that starts with tagName. Example: stack A, Xa, C
		// and tagName X: the first pass fails, the second gives C then Xa. Each loop clears pair
		// after adding it, so a non-null pair afterwards means a match.
		ListIterator<Pair<String, Fragment>> iterator = stack
				.listIterator(stack.size());
		List<Pair<String, Fragment>> list = new ArrayList<Pair<String, Fragment>>();
		Pair<String, Fragment> pair = null;
		while (iterator.hasPrevious()) {
			pair = iterator.previous();
			if (tagName.equals(pair.first)) {
				break;
			}
			list.add(pair);
			pair = null;
		}
		// 处理游戏的情景，游戏总是被固定一个tag,这里url总是会变化，这种情况下，如果上面没有找到，则尝试开始匹配
		if (null == pair) {
			list.clear();
			iterator = stack.listIterator(stack.size());
			while (iterator.hasPrevious()) {
				pair = iterator.previous();
				if (pair.first.startsWith(tagName)) {
					break;
				}
				list.add(pair);
				pair = null;
			}
		}
		if (null != pair) {
			list.add(pair);
			return list;
		} else {
			return null;
		}
	}

	/**
	 * Lists tags from top to bottom, one per CRLF-terminated line.
	 */
	public String dumpStack() {
		StringBuilder builder = new StringBuilder("Fragment stacks:\r\n");
		for (int i = stack.size() - 1; i >= 0; --i) {
			builder.append(stack.get(i).first);
			builder.append("\r\n");
		}
		return builder.toString();
	}

	/**
	 * The overlay is an inner class, so it reaches this singleton's getFragmentManager.
	 */
	public GameOverlay getGameOverlay() {
		if (gameOverlay == null) {
			gameOverlay = new GameOverlay();
		}
		return gameOverlay;
	}

	/**
	 * Keeps one WebMallFragment in above_frame under a fixed tag, found through the fragment
	 * manager rather than the stack, and reused across games.
	 */
	public class GameOverlay {
		final String gameTag = WebMallFragment.class.getName() + "game";

		/**
		 * URL last loaded, used to skip reloading the same page.
		 */
		String currentUrl;

		/**
		 * Reuses the existing game page, reloading only when the URL differs from currentUrl or
		 * none is recorded; otherwise builds one whose back button reports the game hidden and
		 * hides it. The commit runs at once, so the next call finds the page by tag.
		 */
		public void showGame(String url, String topic) {
			Fragment fragment = FragmentControl.this.getFragmentManager().findFragmentByTag(gameTag);

			FragmentTransaction transaction = FragmentControl.this.getFragmentManager().beginTransaction();
			if (fragment != null) {
				if (TextUtils.isEmpty(currentUrl) || !TextUtils.equals(currentUrl, url)) {
					((WebMallFragment) fragment).refreshPage(url);
					currentUrl = url;
				}
				transaction.show(fragment);
			} else {
				WebMallFragment gameFragment = new WebMallFragment();
				gameFragment.setUrl(url);
				currentUrl = url;
				gameFragment.setTitle(topic);
				gameFragment.alwaysNotify = true;
				gameFragment.setBackClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RoomManager.getGameStateMgr().onGameHidden();
						hideGame();
					}
				});
				// replace clears any other fragment in above_frame.
				transaction.replace(R.id.above_frame,
						gameFragment, gameTag);
			}
			transaction.commitNowAllowingStateLoss();

		}

		/**
		 * Hides without removing, so the next showGame can reuse the page; the commit runs at
		 * once.
		 */
		public void hideGame() {
			Fragment fragment = FragmentControl.this.getFragmentManager().findFragmentByTag(gameTag);
			if (fragment == null) {
				return;
			}
			FragmentTransaction transaction = FragmentControl.this
					.getFragmentManager().beginTransaction();
			transaction.hide(fragment);
			transaction.commitNowAllowingStateLoss();
		}

		/**
		 * A removed page is rebuilt by the next showGame, which sets currentUrl anew.
		 */
		public void removeGame() {
			Fragment fragment = FragmentControl.this.getFragmentManager().findFragmentByTag(gameTag);
			if (fragment == null) {
				return;
			}
			FragmentTransaction transaction = FragmentControl.this
					.getFragmentManager().beginTransaction();
			transaction.remove(fragment);
			transaction.commitNowAllowingStateLoss();
		}
		
		public Fragment getGameFragment() {
			return FragmentControl.this.getFragmentManager().findFragmentByTag(gameTag);
		}
	}

	/**
	 * Whether pages cannot be shown now: no host activity, the activity is finishing, or its
	 * state is already saved.
	 */
	public boolean isNavigationBlocked() {
		FragmentActivity activity = MainActivity.getCurrentActivity();
		return activity == null || activity.isFinishing()
				|| activity.getSupportFragmentManager().isStateSaved();
	}

	/**
	 * Marks that the login page now on top was opened from visitor mode; the mark goes with the
	 * next login page shown.
	 */
	public void markVisitorLogin() {
		visitorLoginTag = getTopTag();
	}

	/**
	 * Set only by markVisitorLogin to the top tag at that moment, which is the empty string on an
	 * empty stack.
	 */
	private String visitorLoginTag;

	/**
	 * Chooses the container frame in showFragment; a Main top page blocks Sub pages from opening
	 * over it.
	 */
	public static enum FragmentType {
		Type_Sub_Flag, Type_Main_Flag, Type_Policy_Flag
	};

	public void onShow() {

	}

	public void onHide() {

	}

	public void onReset() {

	}
}
