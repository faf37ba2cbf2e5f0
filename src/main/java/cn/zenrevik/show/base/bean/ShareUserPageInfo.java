/*
 * Makes user pages sortable by nickname using the shared NameComparators instance; compareTo casts
 * its argument, so only other ShareUserPageInfo objects can be compared.
 */
package cn.zenrevik.show.base.bean;

import androidx.annotation.NonNull;

import cn.zenrevik.jx.base.util.NameComparators;

public class ShareUserPageInfo extends UserPageInfo implements Comparable {
    @Override
    public int compareTo(@NonNull Object o) {
        return NameComparators.getInstance().compare(nickname, ((ShareUserPageInfo) o).getNickname());
    }
}
