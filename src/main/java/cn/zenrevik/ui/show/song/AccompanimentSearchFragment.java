/*
 * Runs an accompaniment search screen: the user types or picks a keyword, search() sends it with a
 * page number to a CoffeeSongsPresenter, and the answers come back through observers attached in
 * onCreate. The page and searching fields are shared state. Every fresh search sets page to 1 and
 * searching to true, and load-more sets searching to false and raises page. showSearchResult reads
 * searching to choose between replacing and appending rows. A keyword suggestion list and the
 * result list share the space, and callbacks switch which one is visible, while other observers
 * update row flags and download progress in the result adapter.
 */
package cn.zenrevik.ui.show.song;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.base.bean.AccompanyMusic;
import cn.zenrevik.show.base.bean.KeyWoedSearch;
import cn.zenrevik.show.base.bean.Music;
import cn.zenrevik.show.base.uilib.LoadingDialog;
import cn.zenrevik.show.base.uilib.pulltorefresh.PullToRefreshBothEndRecyclerView;
import cn.zenrevik.show.callback.AccompanyListener;
import cn.zenrevik.show.callback.MusicRateListener;
import cn.zenrevik.show.callback.RecordListener;
import cn.zenrevik.show.callback2.CoffeeAdapter;
import cn.zenrevik.show.callback2.GameConfigObserverAdapter;
import cn.zenrevik.show.callback2.SongSearchAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.mod.coffee.CoffeeSongsPresenter;
import cn.zenrevik.show.ui.adapter.recyclerview.base.KWRecyclerBaseAdapter;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.NoneFullScreenBaseFragment;
import cn.zenrevik.show.ui.utils.UiUtils;
import cn.zenrevik.show.ui.view.common.KwTipView;
import cn.zenrevik.ui.show.recyclerview.KWRecyclerCommonAdapter;
import cn.zenrevik.ui.show.recyclerview.adapter.AccompanimentSearchAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 伴奏搜索页面
 */
public class AccompanimentSearchFragment extends NoneFullScreenBaseFragment {

    /**
     * recyclerView holds search results and keywordListView holds keyword suggestions; callbacks
     * show one of them and hide the other.
     */
    private PullToRefreshBothEndRecyclerView recyclerView, keywordListView;
    private KwTipView tipView;
    private TextView noneTip;
    private EditText searchEdit;

    /**
     * Callbacks edit each adapter's items list directly and then call notifyDataSetChanged.
     */
    private KWRecyclerBaseAdapter songAdapter, keywordAdapter;

    /**
     * Created on the first showProgress call and reused after that; searchListener dismisses it
     * when an answer arrives.
     */
    private LoadingDialog progressDialog = null; // 加载dialog

    /**
     * Kept in step with the box by textWatcher.
     */
    private CharSequence searchText; // 搜索框文本框

    /**
     * Page sent with the next search: set to 1 by fresh searches, raised by load-more, and lowered
     * again when a load-more returns nothing.
     */
    private int page = 1;
    /**
     * True for a search starting at page 1, so rows are replaced; false for load-more, so rows are
     * appended.
     */
    private boolean searching = false;
    private View rootView = null;

    private int pageSize = 1;
    private View topView;
    private PullToRefreshBothEndRecyclerView.OnLoadMoreListener loadMoreListener;
    private PullToRefreshBothEndRecyclerView.OnRefreshListener refreshListener;

    public static AccompanimentSearchFragment getInstance() {
        return new AccompanimentSearchFragment();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        View view = createContentView(getLayoutInflater(), null, null);
        showContent(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lazyLoad = false;
        // Each of the five observers attached here is detached again in onDestroy.
        ObserverManager.attach(ObserverType.OBSERVER_COFFEE, searchListener);
        ObserverManager.attach(ObserverType.OBSERVER_MUSCILISTREFRESH, musicClickListener);
        ObserverManager.attach(ObserverType.OBSERVER_PLAYMUSIC, playMusicListener);
        ObserverManager.attach(ObserverType.OBSERVER_SELECT_SONG, selectSongListener);
        ObserverManager.attach(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, downloadListener);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable Object arg, List list) {
        rootView = inflater.inflate(R.layout.acompaniment_search_fragment, null, false);
        tipView = (KwTipView) rootView.findViewById(R.id.kw_tip_view);

        searchEdit = (EditText) rootView.findViewById(R.id.search_bar_et);

        noneTip = (TextView) rootView.findViewById(R.id.online_none_tip);
        topView = rootView.findViewById(R.id.qt_acompaniment_search_top);
        topView.setOnClickListener(clickListener);

        this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action or the enter key searches. Any other action returns
                // false and is left to default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                    return false;
                }
                // Same steps as the search button: a fresh page-1 search under the progress
                // dialog, which searchListener dismisses.
                showProgressById(R.string.alert_search);
                searching = true;
                page = 1;
                search();
                UiUtils.hideKeyboardForEditText(MainActivity.getInstance(), searchEdit);
                return true;
            }
        });

        rootView.findViewById(R.id.search_bar_btn_search).setOnClickListener(this.clickListener);
        rootView.findViewById(R.id.search_bar_clean).setOnClickListener(this.clickListener);
        UiUtils.focusAndToggleSoftInput(this.searchEdit);

        // Both lists look up their views in rootView, so they are set up after inflation, and both
        // start with no rows.
        setupResultList();
        setupKeywordList();

        // Restores the keyword saved by the last search() call. If it is non-empty, the box is
        // filled and a fresh page-1 search runs at once, without the progress dialog.
        String keyword = RoomManager.getSearchModule().getLastKeyword();
        if (!StringUtils.isNotEmpty(keyword)) {
            return rootView;
        }

        searchEdit.setText(keyword);
        this.searching = true;
        this.page = 1;
            search();
            return rootView;

    }

    private void setupResultList() {
        recyclerView = (PullToRefreshBothEndRecyclerView) rootView.findViewById(R.id.content_list);
        // 01 设置适配器
        songAdapter = new AccompanimentSearchAdapter(50,getActivity());
        // 02 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        //refresh事件
         refreshListener = new PullToRefreshBothEndRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                    page = 1;
                    searching = true;
                    search();
                    recyclerView.setLoadMoreEnabled(true, loadMoreListener);
            }
        };
        //加载事件
        loadMoreListener  = new PullToRefreshBothEndRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                    searching = false;
                    page += 1;
                    search();
            }
        };
        songAdapter.items.clear();
        recyclerView.setAdapter(songAdapter);

        enableRefreshAndLoadMore(recyclerView, refreshListener, loadMoreListener);
    }

    private void setupKeywordList() {
        keywordListView = (PullToRefreshBothEndRecyclerView) rootView.findViewById(R.id.content_list_Key_word);
        // 01 设置适配器
        keywordAdapter = new KWRecyclerCommonAdapter(51,getActivity());
        // 02 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        keywordListView.setLayoutManager(layoutManager);

        // Tapping a suggestion puts its name in the box and starts a fresh page-1 search. A null
        // item or an empty name only clears the box.
        keywordAdapter.setOnItemClickListener(new PullToRefreshBothEndRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(keywordAdapter.items != null && keywordAdapter.items.size() > 0) {
                    KeyWoedSearch item = (KeyWoedSearch)keywordAdapter.items.get(position);
                    String name = null;
                    if(item != null){
                        name = item.name;
                    }
                    if (StringUtils.isNotEmpty(name)) {
                        searchEdit.setText(name);
                        searching = true;
                        page = 1;
                            search();
                    } else {
                        searchEdit.setText("");
                    }
                }
            }
        });

        keywordAdapter.items.clear();
        keywordListView.setAdapter(keywordAdapter);

        // The suggestion list has neither pull-to-refresh nor load-more.
        disableRefreshAndLoadMore(keywordListView);

    }

    /**
     * Sends a search for the box text and the current page; the answer arrives through
     * searchListener. The text is saved as the last keyword whatever it holds. The no-result tip
     * is hidden until the answer comes.
     */
    public void search() {
        this.noneTip.setVisibility(View.GONE);
        // A new presenter is made for each call. The rows are not returned here but arrive later
        // through the OBSERVER_COFFEE observer.
        CoffeeSongsPresenter presenter = new CoffeeSongsPresenter();
        String word = searchEdit.getText().toString();
        presenter.searchMusic(word, page);
        // An empty box is saved too, so the next createContentView finds an empty keyword and runs
        // no restore search.
        RoomManager.getSearchModule().setLastKeyword(word);
    }

    protected final void showProgressById(int stringId) {
        showProgress(getString(stringId));
    }

    protected final void showProgress(String tag) {
        // The dialog is built once, and later calls only change the message and show it again.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
            progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);

            // Cancelling only closes the dialog; the search already sent still updates the lists
            // when it answers.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
        }
        progressDialog.setMessage(tag);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected final void dismissProgress() {
        // Does nothing if the dialog was never built or is already closed, as with searches
        // started without showProgress.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        // Hiding the screen stops accompaniment playback and resets the click flag on every row.
        RoomManager.getAccompanyMgr().stop();
        resetMusicClicks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.detach(ObserverType.OBSERVER_COFFEE, searchListener);
        ObserverManager.detach(ObserverType.OBSERVER_MUSCILISTREFRESH, musicClickListener);
        ObserverManager.detach(ObserverType.OBSERVER_PLAYMUSIC, playMusicListener);
        ObserverManager.detach(ObserverType.OBSERVER_ACCOMPANYDOWNLOAD, downloadListener);
        ObserverManager.detach(ObserverType.OBSERVER_SELECT_SONG, selectSongListener);
    }

    @Override
    public void closeScreen() {
        // Acts only when this fragment is on top, so the fragment stack stays as it is while
        // another screen covers this one.
        if (FragmentControl.getInstance().getTopFragment() == this) {
            UiUtils.hideKeyboardForEditText(getActivity(), searchEdit);
            FragmentControl.getInstance().closeTopFragment();
        }

    }

    public boolean isDigitsOnly(String text) {
        // matches() needs the whole string to fit the pattern, so "12" gives true and "12a" gives
        // false.
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(text);
        if (m.matches()) {
            return true;
        }
        return false;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The top area works as a close control. It closes the top fragment only if that
            // fragment is a search screen, and it hides the keyboard in every case.
            if (id != R.id.qt_acompaniment_search_top) {
                switch (id) {
                    case R.id.search_bar_clean: {
                        // Clearing the box leaves the current results and page unchanged.
                        searchEdit.setText("");
                        break;
                    }

                    case R.id.search_bar_btn_search: {
                        showProgressById(R.string.alert_search);
                        searching = true;
                        page = 1;
                            search();
                            UiUtils.hideKeyboardForEditText(MainActivity.getInstance(), searchEdit);
                        break;
                    }

                    default: {
                        break;
                    }
                }
            } else {
                Fragment f = FragmentControl.getInstance().getTopFragment();
                if (f != null && f instanceof AccompanimentSearchFragment) {
                    FragmentControl.getInstance().closeTopFragment();
                }
                UiUtils.hideKeyboardForEditText(MainActivity.getInstance(), searchEdit);
            }
        }
    };

    CoffeeAdapter searchListener = new CoffeeAdapter() {

        @Override
        public void onSearchMusic(boolean isSuccess, ArrayList<Music> musics) {
            // Every answer ends the refresh animation and closes the dialog, and a failure is
            // passed on as null results.
            super.onSearchMusic(isSuccess, musics);
            recyclerView.onRefreshComplete();
            UiUtils.hideKeyboardForEditText(getActivity(), searchEdit);
            dismissProgress();
            if (isSuccess) {
                showSearchResult(musics, View.VISIBLE);
            } else {
                showSearchResult(null, View.GONE);
            }
        }

    };

    MusicRateListener musicClickListener = new MusicRateListener() {

        @Override
        public void onMusicRated(Music music, int position) {

            // Sets the flag on every row except the rated one, which keeps its value; for example,
            // with 3 rows and position 1, rows 0 and 2 are set to true.
            for (int i = 0; i < songAdapter.items.size(); i++) {
                if (i != position) {
                    ((Music) songAdapter.items.get(i)).setCoffeeMsuicClick(true);
                }
            }
            songAdapter.notifyDataSetChanged();
        }
    };

    RecordListener playMusicListener = new GameConfigObserverAdapter() {
        @Override
        public void onPlay() {
            // Any play event sets the flag to true on all rows.
            resetMusicClicks();
        }
    };

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            searchText = s;

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            searchText = s;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    SongSearchAdapter selectSongListener = new SongSearchAdapter() {

        @Override
        public void onSearchKeywordsLoaded(boolean isSuccess, ArrayList<KeyWoedSearch> keywords, String keywordInput) {

            // A failed suggestion load changes nothing. An empty list hides both lists, and a
            // non-empty one replaces the old suggestions and covers the results.
            if (isSuccess == true) {
                if (keywords == null || keywords.size() == 0) {
                    keywordListView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    keywordAdapter.items.clear();
                    keywordAdapter.items.addAll(keywords);
                    keywordAdapter.notifyDataSetChanged();
                    keywordListView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }
        }
    };

    public void showSearchResult(ArrayList<Music> musics, int visible) {
        // Null or empty results on a fresh search show the no-result tip and empty the list. On
        // load-more they keep the rows and step the page back.
        if (musics == null || musics.size() <= 0) {
            if (searching == true) {
                noneTip.setVisibility(View.VISIBLE);
                songAdapter.items.clear();
                songAdapter.notifyDataSetChanged();
            } else {
                // For example, load-more raised page from 2 to 3 and got nothing, so page goes
                // back to 2 and the next load-more asks for page 3 again.
                page -= 1;
            }
        } else {
            if (searching == true) {
                songAdapter.items.clear();
                // A first page with fewer than 10 rows is treated as the last one, so load-more
                // stays off until the next refresh: 7 rows on page 1 turn it off, while 10 rows
                // leave it on.
                if (musics.size() < 10) {
                    recyclerView.setLoadMoreEnabled(false, null);
                }
            }
            songAdapter.items.addAll(musics);
            songAdapter.notifyDataSetChanged();
        }

        // Any answer, even an empty one, hides the suggestions and shows the result list.
        keywordListView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    AccompanyListener downloadListener = new AccompanyListener() {

        @Override
        public void onAccompanyDownloadStart(AccompanyMusic music) {

        }

        @Override
        public void onAccompanyDownloadProgress(AccompanyMusic music, int progress) {
            // Every row whose id equals the downloading item's id gets the new progress, and the
            // whole list is redrawn on each progress call.
            ArrayList musics = (ArrayList) songAdapter.items;
            for (int i = 0; i < musics.size(); i++) {
                Music m = (Music) musics.get(i);
                if (m.getId().equals(music.getId())) {
                    m.downLoadProgress = progress;
                }

            }
            songAdapter.notifyDataSetChanged();

        }

        @Override
        public void onAccompanyDownloaded(AccompanyMusic music) {

        }

        @Override
        public void onAccompanyExists(AccompanyMusic music) {

        }

        @Override
        public void onAccompanyDownloadFail(AccompanyMusic music, int code, String message) {

        }
    };

    /**
     * Called from onFragmentHidden and from the play observer; sets the flag to true on every row,
     * then redraws the list.
     */
    public void resetMusicClicks() {
        for (int i = 0; i < songAdapter.items.size(); i++) {
            ((Music) songAdapter.items.get(i)).setCoffeeMsuicClick(true);
        }
        songAdapter.notifyDataSetChanged();
    }
}
