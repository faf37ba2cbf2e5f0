/*
 * Binds one keyword search suggestion into a list row by showing its name.
 */
package cn.zenrevik.ui.show.recyclerview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.KeyWoedSearch;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;

/**
 * 推荐伴奏搜索  适配器
 */

public class AccompanimentSearchKeyWorkHolder extends PullToRefreshBothEndRecyclerView.BothEndRecyclerBaseViewHolder<KeyWoedSearch> {

    public TextView nameView = null;

    public AccompanimentSearchKeyWorkHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.acompaniment_search_keyworkt);

        nameView = (TextView) findView(R.id.muis_tv_nickname);

    }


    /**
     * An empty name leaves whatever text the view already holds. A null item throws on the field
     * read and is only logged.
     */
    @Override
    public void bindItem(KeyWoedSearch music, int position) {
        try {
            String nameString = music.name;
            if (!TextUtils.isEmpty(nameString)) {
                this.nameView.setText(nameString);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
