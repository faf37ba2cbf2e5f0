package cn.zenrevik.test;

import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.jx.chat.widget.emoji.UserNameSpan;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.live.QTLivePlayFragment;
import cn.zenrevik.ui.main.KWQTHallHotFragment;

/**
 * For tests of the room screens as a viewer reaches them: from the hall's hot page (started with
 * {@link Hall#show()}) a tap on a singer opens his room; then what the room shows and what a
 * person does in it (taps, typing in the chat input).
 */
public final class RoomScreen {
    private RoomScreen() {
    }

    /** Taps the singer of the hall's hot page showing name and waits until his room page shows. */
    public static QTLivePlayFragment tapSinger(String name) {
        Idle.until("the hot page's " + name, () -> hotPage() != null && withText(hotPage(), name) != null);
        View item = withText(hotPage(), name);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Idle.until("the room page", () -> play() != null && play().isResumed() && content() != null);
        return play();
    }

    /** The room page, or null. */
    public static QTLivePlayFragment play() {
        return (QTLivePlayFragment) FragmentControl.getInstance().getFragmentByTag(QTLivePlayFragment.class.getName());
    }

    /** The room's content (top bar, chat, bottom bar) shown over the stream, or null. */
    public static View content() {
        View root = play() == null ? null : play().getView();
        return root == null ? null : root.findViewById(R.id.room_tab_content_rl) == null ? null
                : (View) root.findViewById(R.id.room_tab_content_rl).getParent();
    }

    /** The texts of the rows of the room's public chat list, in order, those scrolled off included. */
    public static List<String> chatLines() {
        List<String> lines = new ArrayList<>();
        View list = content() == null ? null : content().findViewById(R.id.content_list);
        if (list instanceof ListView && ((ListView) list).getAdapter() != null) {
            Adapter rows = ((ListView) list).getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                StringBuilder row = new StringBuilder();
                texts(rows.getView(i, null, (ListView) list), row);
                lines.add(row.toString().trim());
            }
        } else if (list instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                texts(((ViewGroup) list).getChildAt(i), row);
                lines.add(row.toString().trim());
            }
        }
        return lines;
    }

    /**
     * Taps the room's "say something" bar; when the input shows, types text into it and sends it
     * with the keyboard's send key. Returns false when the input did not show.
     */
    public static boolean say(String text) {
        content().findViewById(R.id.tv_input_msg).performClick();
        Idle.forMillis(100);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText input = pop == null || !pop.isShowing() ? null
                : (EditText) pop.getContentView().findViewById(R.id.liveroom_chat_edittext);
        if (input == null) {
            return false;
        }
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        return true;
    }

    /**
     * Taps the name of a sender in the room's chat list (the first line that names him), as a
     * finger on the name does; false when no line names him.
     */
    public static boolean tapName(String name) {
        ViewGroup list = content().findViewById(R.id.content_list);
        List<TextView> rows = new ArrayList<>();
        collectTexts(list, rows);
        for (TextView row : rows) {
            if (row.getText() instanceof Spanned) {
                Spanned text = (Spanned) row.getText();
                for (UserNameSpan span : text.getSpans(0, text.length(), UserNameSpan.class)) {
                    if (name.equals(span.getName())) {
                        span.onClick(row);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The visible view under view showing text (a TextView), or null. */
    public static View withText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void collectTexts(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static View hotPage() {
        for (Fragment f : Hall.hall().getChildFragmentManager().getFragments()) {
            for (Fragment g : f.getChildFragmentManager().getFragments()) {
                if (g instanceof KWQTHallHotFragment) {
                    return g.getView();
                }
            }
        }
        return null;
    }
}
