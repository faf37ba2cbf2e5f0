package cn.zenrevik.show.ui.fragment.applysinger.bank.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import cn.zenrevik.show.ui.fragment.applysinger.bank.WheelViewAdapter;

/**
 * Wheel adapter over an array. Each item is inflated from the item layout and its text goes into
 * the text view with the item text id. The selected item is drawn in the item style (a Typeface
 * style, 1 being bold) and a darker colour; the others are plain and grey.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private static final int SELECTED_TEXT_COLOR = 0xFF333333;
    private static final int DEFAULT_TEXT_COLOR = 0xFF999999;
    private static final int DEFAULT_TEXT_SIZE = 18;

    private final Context context;
    private final LayoutInflater inflater;
    private final T[] items;
    private int itemResourceId;
    private int itemTextResourceId;
    private int itemStyle = Typeface.NORMAL;
    private int selectedIndex = -1;
    private List<DataSetObserver> observers;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Layout inflated for each item. Without one, each item is a plain TextView.
     */
    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    /**
     * Id of the TextView inside the item layout that shows the text.
     */
    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * Typeface style of the selected item, e.g. Typeface.BOLD (1).
     */
    public void setItemStyle(int itemStyle) {
        this.itemStyle = itemStyle;
    }

    /**
     * Marks the item drawn as selected and tells the wheel to rebuild its item views.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataChanged();
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = items[index];
        return item == null ? null : item.toString();
    }

    @Override
    public int getMaximumLength() {
        int max = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            String text = getItem(i);
            if (text != null && text.length() > max) {
                max = text.length();
            }
        }
        return max;
    }

    /**
     * Builds (or refills convertView as) the view of the item at index.
     */
    public View getItemView(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = createView(parent);
        }
        TextView textView = findTextView(convertView);
        if (textView != null) {
            String text = getItem(index);
            textView.setText(text == null ? "" : text);
            boolean selected = index == selectedIndex;
            textView.setTypeface(null, selected ? itemStyle : Typeface.NORMAL);
            textView.setTextColor(selected ? SELECTED_TEXT_COLOR : DEFAULT_TEXT_COLOR);
        }
        return convertView;
    }

    /**
     * A blank item of the same size, shown above the first and below the last item.
     */
    public View getEmptyItemView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(parent);
        }
        TextView textView = findTextView(convertView);
        if (textView != null) {
            textView.setText("");
        }
        return convertView;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new LinkedList<>();
        }
        observers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    private void notifyDataChanged() {
        if (observers != null) {
            for (DataSetObserver observer : observers) {
                observer.onChanged();
            }
        }
    }

    private View createView(ViewGroup parent) {
        if (itemResourceId == 0) {
            TextView textView = new TextView(context);
            textView.setTextSize(DEFAULT_TEXT_SIZE);
            textView.setGravity(android.view.Gravity.CENTER);
            textView.setLines(1);
            return textView;
        }
        return inflater.inflate(itemResourceId, parent, false);
    }

    private TextView findTextView(View view) {
        if (itemTextResourceId == 0 && view instanceof TextView) {
            return (TextView) view;
        }
        View textView = view.findViewById(itemTextResourceId);
        return textView instanceof TextView ? (TextView) textView : null;
    }
}
