/*
 * Base fragment whose subclasses build their view in initView through inflateContent or
 * setRootView. onCreateView stores the inflater and container first so those calls work, then
 * returns that view or the framework default. The application context is kept for the fragment's
 * whole life, while the view references are dropped in onDestroyView.
 */
package cn.zenrevik.ui.show.mvcoffee.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.zenrevik.jx.base.log.AppLogger;

import java.lang.reflect.Field;

public class LazyBaseFragment extends Fragment {
    protected LayoutInflater inflater;
    private Context appContext;
    private View rootView;
    private ViewGroup container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This needs the host activity, which is present while the fragment is attached.
        appContext = getActivity().getApplicationContext();
    }

    /**
     * This method is final, so subclasses supply their view only through initView.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        // inflateContent reads both fields, so they must be set before this call.
        initView(savedInstanceState);
        if (rootView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            return rootView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root is cleared so that a recreated view does not return the old root when initView
        // sets none.
        rootView = null;
        container = null;
        inflater = null;
    }

    protected void initView(Bundle savedInstanceState) {

    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * This is only valid between onCreateView and onDestroyView, while inflater is set. The layout
     * root must be a ViewGroup for the cast to succeed.
     */
    public void inflateContent(int contentId) {
        ViewGroup childRootView = (ViewGroup) inflater.inflate(contentId, container, false);
        setRootView(childRootView);
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public View findRootViewById(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

    @Override
    public void onDetach() {
        AppLogger.debug("TAG", "onDetach() : ");
        super.onDetach();
        // This runs after super.onDetach. If Fragment has no field of that name, the exception is
        // rethrown unchecked and detach fails.
        try {
            // 通过反射清空子 FragmentManager 引用
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        AppLogger.debug("TAG", "onDestroy() : ");
        super.onDestroy();

    }
}
