/*
 * Tracks fragments shown in MVActivity's R.id.mv_container on a stack of (tag, fragment) pairs
 * that mirrors the FragmentManager back stack. showFragment adds a fragment with a back-stack
 * entry named by its tag and pushes the pair. The close and navigation methods pop back-stack
 * entries by id and then pop the same number of pairs, calling onPause or onResume on the fragment
 * that leaves or regains the top. Back-stack index i is assumed to match stack index i. An empty
 * stack counts as the tab screen.
 */
package cn.zenrevik.ui.control;

import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.show.core.intercept.CloseInterceptor;
import cn.zenrevik.show.core.intercept.CloseInterceptorManager;
import cn.zenrevik.show.base.utils.Preconditions;
import cn.zenrevik.show.ui.fragment.EmptyViewBaseFragment;
import cn.zenrevik.ui.main.KWQTHallMainFragment;
import cn.zenrevik.ui.show.mvback.MVActivity;

import java.util.Map;
import java.util.Stack;

/**
 * 负责有关Fragment的切换操作。
 *
 */
public class FragmentController {

    static final String TAG = "FragmentControl";

    /**
     * Created eagerly with no locking; getInstance enforces main-thread access instead.
     */
    private static FragmentController instance= new FragmentController();

	/**
	 * When true, the next resetPendingClose call clears it and closes the top fragment once.
	 */
	static private boolean pendingClose = false;

    /**
     * The last element is the top, and indexes line up with the FragmentManager back stack.
     */
    private Stack<Pair<String, Fragment>> fragmentStack = new Stack<Pair<String, Fragment>>();

    public static FragmentController getInstance() {
    	Preconditions.checkMainThread();
        return FragmentController.instance;
    }

	public void resetPendingClose(){
		if(pendingClose) {
			pendingClose = false;
			closeFragment(Boolean.valueOf(false), null);
		}
	}
    public void clearStack(){
        fragmentStack.clear();
    }

    public boolean showFragment(Fragment fragment, String tag){
        return showFragment(fragment, tag,0,0);
    }


    /**
     * With setCustomAnimations(enter, 0, 0, exitAnim), enterAnim plays when the fragment is added
     * and exitAnim when it is popped; 0 means no animation. Returns false if the activity is gone
     * or finishing, or if the tag is already on the stack.
     */
    public boolean showFragment(Fragment fragment, String tag,int enterAnim,int exitAnim) {
        Preconditions.check(fragment instanceof EmptyViewBaseFragment,
    			"FragmentControl 没有继承EmptyViewBaseFragment");
        MVActivity mainActivity = MVActivity.getInstance();
        if(mainActivity == null || mainActivity.isFinishing())
        	return false;

        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();

        // The duplicate check looks only at this stack, not at the FragmentManager.
        Fragment f = findFragmentByTag(tag);

        if (f != null) {
        	AppLogger.error(TAG,"Fragment:"+fragment.getClass().getName()+" Tag:"+tag+" has exist!");
        	return false;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(enterAnim, 0,0,exitAnim);
        transaction.add(R.id.mv_container, fragment, tag);
        // Hides the second-from-top entry and leaves the current top visible under the new
        // fragment. For example, with stack [A,B,C], adding D hides B and leaves C shown. With
        // fewer than two entries nothing is hidden.
        if(fragmentStack.size() >1){
        	Pair<String, Fragment> p = fragmentStack.get(fragmentStack.size() - 2);
        	transaction.hide(p.second);
        }


        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        // The entry name is the tag, which popToTag and closeFragmentsIncluding match by
        // substring.
        transaction.addToBackStack(tag);
        // Pushed before the commit, which runs asynchronously, so the stack reflects the new top
        // at once.
        this.pushFragment(fragment, tag);

        transaction.commitAllowingStateLoss();
        return true;
    }

    /**
     * onPause is called directly on the old top because it stays added rather than being removed.
     */
    void pushFragment(Fragment fragment, String tag){
    	Fragment top = getTopFragment();
    	if (top != null) {
    		top.onPause();
    	}
    	Pair<String, Fragment> p = new Pair<String, Fragment>(tag, fragment);
        fragmentStack.push(p);
        AppLogger.debug(TAG, "show fragment:" + fragment.getClass().getName());
    }

    /**
     * Uses exact equality and searches from the bottom; a null argument matches nothing.
     */
    public Fragment findFragmentByTag(String Tag){
        for (Pair<String, Fragment> p : this.fragmentStack) {
            if(p.first.equals(Tag)){
            	return p.second;
            }
        }
        return null;
    }

    /**
     * Returns true only when popToTag finds a match. The TAB_TAG path always returns false, and
     * any exception is logged and gives false.
     */
    public boolean naviToFragment(String tag){
        AppLogger.debug(TAG, "naviMainFragment to: " +tag);
        try{
        	if (TAB_TAG.equals(tag))
        		popToTabFragment();
        	else
        		return popToTag(tag);
        	return false;
        }catch(Exception e){
        	AppLogger.debug(TAG, "naviMainFragment to:" + tag+"error!");
        }
        return false;
    }

    /**
     * Popping entry 0 inclusively removes the whole back stack. The mirror stack is cleared
     * without calling onResume.
     */
    private void popToTabFragment(){
    	FragmentManager fragmentManager = MVActivity.getInstance().getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(0);
            fragmentManager.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            clearFragmentStack();
        }
    }

    /**
     * The oldest entry whose name contains tag wins, and only entries above it are popped. For
     * example, with 4 entries and a match at i=1, entry 2 is popped inclusively, removing entries
     * 2 and 3, and popNum = 4-1-1 = 2. An empty tag matches nothing.
     */
    private boolean popToTag(String tag){
    	FragmentManager fragmentManager = MVActivity.getInstance().getSupportFragmentManager();
    	int backCount = fragmentManager.getBackStackEntryCount();
    	for (int i = 0; i < backCount; i++) {
    		FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
    		if (entry != null) {
    			if (!TextUtils.isEmpty(tag) && entry.getName().contains(tag)) {
    				// If the match is already on top, nothing is popped but the result is still
    				// true.
    				if (i < backCount - 1) {
    					FragmentManager.BackStackEntry topEntry = fragmentManager.getBackStackEntryAt(i + 1);
    					fragmentManager.popBackStack(topEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    					int popNum = fragmentStack.size() - i - 1;
    					this.popFragments(popNum);
    				}
    				return true;
    			}
    		}
    	}
    	return false;
    }

    /**
     * Popping past an empty stack only logs. The new top is resumed even when num is 0.
     */
    void popFragments(int num){
        for (int i = 0; i < num; i++) {
            if(fragmentStack.size() > 0){
                AppLogger.debug(TAG, "pop fragment:" + fragmentStack.pop().first);
            }else{
                AppLogger.debug(TAG, "pop fragment error");
            }
		}
        Fragment top = getTopFragment();
        if (top != null) {
        	top.onResume();
        }
    }

    void clearFragmentStack(){
        fragmentStack.clear();
    }

	/**
	 * Ignores param and returns true even if nothing was popped; passing false skips the
	 * interceptor.
	 */
	public boolean handleBack(Map<String, String> param) {
		closeFragment(Boolean.valueOf(false), null);
		return true;
	}

	/**
	 * Passes null so that a registered CloseInterceptor gets the first say.
	 */
	public boolean closeFragmentIfNotHome() {
		Fragment topFragment = getInstance().getTopFragment();
		if (topFragment instanceof KWQTHallMainFragment) {
			return false;
		}

		return closeFragment((Boolean) null, (Map<String, String>) null);
	}

	/**
	 * fromBack has three states: null asks the interceptor, which may reroute to handleBack; true
	 * goes straight to handleBack, which calls back with false; false pops the top entry. Returns
	 * true only if an entry was popped.
	 */
	public boolean closeFragment(Boolean fromBack, Map<String, String> param) {
		AppLogger.debug(TAG, "closeFragment ");
		if (fromBack == null) {
			CloseInterceptor interceptor = CloseInterceptorManager.getInterceptor();
			if (interceptor != null && interceptor.shouldHandleBack()) {
				return handleBack(param);
			}
		} else if (fromBack) {
			return handleBack(param);
		}

        try{
        	FragmentManager fragmentManager = MVActivity.getInstance().getSupportFragmentManager();
            int backCount = fragmentManager.getBackStackEntryCount();
            if (backCount > 0) {
                FragmentManager.BackStackEntry topEntry = fragmentManager.getBackStackEntryAt(backCount - 1);
                fragmentManager.popBackStack(topEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                this.popFragments(1);
                return true;
            }
        }catch(Exception e){
        	e.printStackTrace();
        	AppLogger.debug(TAG, "closeFragment error!");
        }

        return false;
    }
	
	public boolean closeLastFragment(int num) {
        try{
        	FragmentManager fragmentManager = MVActivity.getInstance().getSupportFragmentManager();
            int backCount = fragmentManager.getBackStackEntryCount();
            if (backCount > 0) {
                // n is clamped to the range 1..backCount. For example, num 5 with 3 entries gives
                // n=3 and clears everything, while num 0 or a negative num gives n=1.
                int n = Math.max(1, Math.min(num, backCount));
                FragmentManager.BackStackEntry topEntry = fragmentManager.getBackStackEntryAt(backCount - n);
                fragmentManager.popBackStack(topEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                this.popFragments(n);
                return true;
            }
        }catch(Exception e){
        	e.printStackTrace();
        	AppLogger.debug(TAG, "closeFragment error!");
        }

        return false;
    }


	 /**
	  * Pops the oldest entry whose name contains tag together with everything above it. For
	  * example, with 4 entries and a match at i=1, popFragments(3) leaves only entry 0.
	  */
	 public boolean closeFragmentsIncluding(String tag) {
		 	AppLogger.debug(TAG, "closefragmentinclude to: " +tag);
		 try {
			 FragmentManager fragmentManager = MVActivity.getInstance().getSupportFragmentManager();
			 int backCount = fragmentManager.getBackStackEntryCount();
			 for (int i = 0; i < backCount; i++) {
				 FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
				 if (entry != null) {
					 if (!TextUtils.isEmpty(tag) && entry.getName().contains(tag)) {
						 if (i < backCount) {
							 FragmentManager.BackStackEntry topEntry = fragmentManager.getBackStackEntryAt(i);
							 fragmentManager.popBackStack(topEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
							 this.popFragments(fragmentStack.size() - i);
						 }
						 return true;
					 }
				 }
			 }
		 } catch (Exception e) {
			 AppLogger.warn(TAG, "closefragmentinclude to: " + tag + "error!");
		 }
		 return false;
	 }

    /**
     * An empty stack also counts as the tab screen, because getTopTag falls back to TAB_TAG.
     */
    public boolean isTabFragmentTop(){
    	String tag = getTopTag();
    	return tag.equals(TAB_TAG)?true:false;
    }

    public Fragment getTopFragment() {
        if (fragmentStack != null && fragmentStack.size() > 0) {
            return fragmentStack.get(fragmentStack.size() - 1).second;
        }
        return null;
    }

    public String getTopTag(){
    	if (fragmentStack.size() > 0) {
			return fragmentStack.get(fragmentStack.size() - 1).first;
		} else {
			return TAB_TAG;
		}
    }
    
    /**
     * Only an EmptyViewBaseFragment on top gets the key event; otherwise the result is false.
     */
    public boolean dispatchKeyEvent(int keyCode, KeyEvent event){
    	Fragment fragment = getTopFragment();
        if (fragment != null &&
        		fragment instanceof EmptyViewBaseFragment) {
        	return ((EmptyViewBaseFragment)fragment).handleKeyEvent(keyCode, event);
        }
        return false;
    }

    public void release(){
    }

    /**
     * Passing this tag to naviToFragment clears the whole back stack instead of matching an entry.
     */
    public static final String TAB_TAG = "TabFragment";


}
