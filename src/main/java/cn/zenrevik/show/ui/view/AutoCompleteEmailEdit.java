/*
 * Each edit passes through one TextWatcher: afterTextChanged first rebuilds the dropdown adapter
 * from the parts of the text before and after the first "@", then hands the same text to the
 * registered listeners. The adapter is replaced as a whole on every change, so the suggestion list
 * carries nothing over from one edit to the next.
 */
package cn.zenrevik.show.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The account field of the login and register forms. While the user types an address, it offers
 * the common mail domains after the "@" as completions, and reports every change of the text to
 * its EmailTextListeners.
 */
public class AutoCompleteEmailEdit extends AppCompatAutoCompleteTextView {

    private static final String[] DOMAINS = {
            "qq.com", "163.com", "126.com", "sina.com", "sohu.com", "gmail.com", "hotmail.com",
            "139.com", "yeah.net", "foxmail.com"
    };

    /**
     * Told the whole text after each change.
     */
    public interface EmailTextListener {
        void onEmailChanged(String text);
    }

    private final List<EmailTextListener> listeners = new ArrayList<EmailTextListener>();

    public AutoCompleteEmailEdit(Context context) {
        this(context, null);
    }

    public AutoCompleteEmailEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a threshold of 1 the dropdown can filter and open from a single character instead
        // of the default two.
        setThreshold(1);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                updateSuggestions(text);
                // Looping over a copy lets a listener add or remove listeners from inside its
                // callback without a ConcurrentModificationException.
                for (EmailTextListener listener : new ArrayList<EmailTextListener>(listeners)) {
                    listener.onEmailChanged(text);
                }
            }
        });
    }

    public void addEmailTextListener(EmailTextListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeEmailTextListener(EmailTextListener listener) {
        listeners.remove(listener);
    }

    private void updateSuggestions(String text) {
        int at = text.indexOf('@');
        // at <= 0 covers both a text with no "@" (-1) and a leading "@" with no name before it
        // (0); in either case the dropdown is cleared.
        if (at <= 0) {
            setAdapter(null);
            return;
        }
        String name = text.substring(0, at);
        String typed = text.substring(at + 1);
        List<String> candidates = new ArrayList<String>();
        for (String domain : DOMAINS) {
            if (domain.startsWith(typed) && !domain.equals(typed)) {
                candidates.add(name + "@" + domain);
            }
        }
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, candidates));
    }
}
