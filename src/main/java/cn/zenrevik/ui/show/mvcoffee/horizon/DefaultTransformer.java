/*
 * Turns ViewPager's sideways slide into a vertical one: a page at position 1 is moved back one
 * width and down one height.
 */
package cn.zenrevik.ui.show.mvcoffee.horizon;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DefaultTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(-position * page.getWidth());//抵消默认的水平滑动
        float y = (position) * page.getHeight();    //要实现上下滑动效果，滑动距离为position*page.getHeight()
        page.setTranslationY(y);
    }
}
