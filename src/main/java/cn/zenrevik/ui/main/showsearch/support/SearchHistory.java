/*
 * Keeps recent search terms with the newest first, and persists them as one comma-joined string
 * under a preference key. The constructor reads and splits that string. add() puts a term at the
 * front and caps the list at ten entries. clear() only empties memory, and save() writes the list
 * back. A stored value of "a,b," loads as [a, b], because String.split drops trailing empty
 * strings.
 */
package cn.zenrevik.ui.main.showsearch.support;

import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.fragment.user.sort.PrefCache;

import java.util.ArrayList;

public class SearchHistory {
    private PrefCache store;
    private String key;
    public ArrayList<String> historyList;

    public SearchHistory(String key) {
        historyList = new ArrayList<String>();
        this.key = key;
        store = new PrefCache(MainActivity.getCurrentActivity());
        String value = store.getString(key, "");
        if (StringUtils.isNotEmpty(value)) {
            this.historyList.clear();
            String[] his = value.split(",");
            for (int i = 0; i < his.length; i++) {
                this.historyList.add(his[i]);
            }
        }
    }

    public void save() {
        String values = "";
        if (this.historyList == null || this.historyList.isEmpty()) {
            values = "";
            this.store.putString(key, values);
            return;
        }

        for (int i = 0; i < this.historyList.size(); i++) {
            String name = this.historyList.get(i);
            values += name + ",";
        }
        this.store.putString(key, values);
    }


    public void clear() {
        this.historyList.clear();
    }

    /**
     * @return the historyList
     */
    public ArrayList<String> getHistory() {
        return historyList;
    }

    public void add(String data) {
        if (this.historyList == null) {
            return;
        }
        // An existing term is moved to the front without changing the size.
        if (this.historyList.contains(data)) {
            this.historyList.remove(data);
            historyList.add(0, data);
        } else {
            // At 10 or more entries the oldest are dropped before the new term is inserted.
            if (this.historyList.size() >= 10) {
                // Example: with 10 entries t0 to t9, subList(9, 10) removes t9, then the new term
                // is inserted at index 0, leaving 10 entries.
                this.historyList.subList(9, this.historyList.size()).clear();
                this.historyList.add(0, data);

            } else {
                this.historyList.add(0, data);
            }
        }
    }

}
