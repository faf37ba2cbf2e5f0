/*
 * Lets the user edit a personal description of at most 140 characters, with a live character
 * count. The caller sets description and sendToServer before the view is built. On save the
 * trimmed text either goes out locally as onSaveDescription to OBSERVER_QT_USER_INFO observers,
 * after which the editor closes, or goes to the server through modifyUserInfo. The server's answer
 * comes back in modifyInfoObserver, which acts only while isSaving is set: it shows a toast and
 * closes on success. Closing goes through closeIfOnTop, which closes only while an editor of this
 * class is the top fragment.
 */
package cn.zenrevik.show.ui.fragment.user.myinfo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.log.AppLogger;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.utils.NetworkStateUtil;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.callback.RoomRankListener;
import cn.zenrevik.show.callback2.RoomSocialAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.utils.UiUtils;

import java.util.HashMap;
import java.util.List;

public class KWQTEditDescriptionFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "KWQTEditDescriptionFragment";
	private TextView saveText;
	private ImageView backButton;
	private TextView countText;
	private EditText editText;
	/**
	 * Set by the caller: true saves through the server, false hands the text back to observers
	 * without a request.
	 */
	public boolean sendToServer;
	/**
	 * Read once in bindViews to prefill the editor, then updated by the text watcher; this field,
	 * not the EditText, is what gets saved.
	 */
	public String description = "";
	/**
	 * Set just before the server request and cleared after the first modify-info result, so
	 * results while not saving are ignored.
	 */
	private boolean isSaving;
	/**
	 * Created once and cleared before each save, so no stale keys carry over.
	 */
	private HashMap<String, String> requestParams;
	private View rootView;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		View view = createContentView(getLayoutInflater(), null, null);
		showContent(view);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ObserverManager.attach(ObserverType.OBSERVER_QT_USER_INFO, modifyInfoObserver);
	}

	@Override
	protected View createContentView(LayoutInflater inflater, @Nullable Object container,
									  @Nullable List listData) {
		View view = inflater.inflate(R.layout.kwqt_personal_edit_description_fragment, null);
		rootView = view;
		bindViews(view);
		initListeners();
		contentView = view;
		return contentView;
	}


	@Override
	public void onFragmentShown() {
		super.onFragmentShown();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ObserverManager.detach(ObserverType.OBSERVER_QT_USER_INFO, modifyInfoObserver);
	}

	private RoomSocialAdapter modifyInfoObserver = new RoomSocialAdapter() {

		@Override
		public void onModifyUserInfo(boolean isSuccess, String errorMsg) {
			AppLogger.info(TAG, "IQTUserInfoMgrObserver_modifyUserInfo --> " + "isSuccess:" + isSuccess + " ,isClickSave:"
					+ isSaving + " ,errorMsg:" + errorMsg);
			if (isSaving) {
				if (isSuccess) {
					ToastUtils.show("编辑成功!");
					closeIfOnTop();
				} else {
					ToastUtils.show(errorMsg);
				}
				isSaving = false;
			}
		}
	};

	private void bindViews(View view) {
		backButton = 	view.findViewById(R.id.qt_personal_edit_back);
		saveText =      view.findViewById(R.id.qt_personal_edit_save);

		editText = 		view.findViewById(R.id.qt_personal_edit_explain_text);
		countText = 	view.findViewById(R.id.qt_personal_edit_number);

		// Prefill happens before initListeners adds the watcher, so the count is set here by hand
		// rather than by onTextChanged.
		editText.setText(description);
		if (description != null) {
			editText.setSelection(description.length());
		}
		if (TextUtils.isEmpty(description)) {
			countText.setText("0");
		} else {
			countText.setText(String.valueOf(description.length()));
		}

		// 延迟弹出软键盘
		ObserverManager.postDelayed(100, new ObserverManager.TaskCallback() {
			@Override
			public void call() {
				UiUtils.showSoftInput(editText);
			}
		});
	}

	private void initListeners() {
		saveText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					String next = s.toString();
					int length = next.length();
					// Reaching 140 characters shows the toast and keeps only the first 140 in
					// description. For example, pasting 150 characters gives a count of "140" and
					// saves 140 characters; the EditText content itself is not shortened here.
					int i = 140;
					if (length >= i) {
						ToastUtils.show("最多输入140个字符~^_^");
						description = next.substring(0, i);
						countText.setText("140");
					} else {
						description = next;
						countText.setText(String.valueOf(length));
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by view id, not by the bound fields.
		int id = v.getId();
		if (id == R.id.qt_personal_edit_back) {
			hideKeyboard();
			closeIfOnTop();
		} else if (id == R.id.qt_personal_edit_save) {
			hideKeyboard();
			saveText.setFocusable(true);
			save();
		}
	}

	private void save() {
		// Trimming happens before the unchanged check and before sending, so text made only of
		// spaces is saved as empty.
		description = description.trim();
		if (sendToServer) {
			sendDescription();
		} else {
			// The local path notifies the observers and closes at once, with no network or login
			// check.
			ObserverManager.notifyObservers(ObserverType.OBSERVER_QT_USER_INFO, new ObserverManager.ObserverCallback<RoomRankListener>() {
				@Override
				public void call() {
					ob.onSaveDescription(true, description);
				}
			});
			closeIfOnTop();
		}
	}

	private void sendDescription() {
		if (NetworkStateUtil.isAvailable()) {
			if (RoomManager.getUserInfoMgr().isLogin()) {
				LoginInfo loginInfo = RoomManager.getUserInfoMgr().getLoginInfo();
				String sid = "";
				String uid = "";
				if (loginInfo != null) {
					sid = loginInfo.getSid();
					uid = loginInfo.getId();
				}
				// nothing changed, just close
				if (loginInfo != null && description.equals(loginInfo.getPersonsignature())) {
					closeIfOnTop();
					return;
				}
				// If sid or uid is empty, nothing happens at all: no toast, no close, and isSaving
				// stays false.
				if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(uid)) {
					if (requestParams == null) {
						requestParams = new HashMap<String, String>();
					}
					requestParams.clear();
					requestParams.put("userid", uid);
					// Only the signature goes through StringUtils.encode; userid is put in as it
					// is.
					requestParams.put("signature", StringUtils.encode(description));
					// The flag is set before the call, so a result that arrives straight away
					// still passes the isSaving check.
					isSaving = true;
					RoomManager.getQTUserInfoMgr().modifyUserInfo(sid, requestParams);
				}
			} else {
				ToastUtils.show("用户未登录,请先登录!");
			}
		} else {
			ToastUtils.show("网络不可用,请检查网络链接!");
		}
	}

	private void hideKeyboard() {
		if (UiUtils.isKeyboardShowing()) {
			UiUtils.hideSoftInput(editText);
		}
	}

	private void closeIfOnTop() {
		// Closes only when an editor of this class is on top, so a fragment pushed above it is
		// never removed by mistake.
		Fragment nextFragment = FragmentControl.getInstance().getTopFragment();
		if (nextFragment != null) {
			if (nextFragment instanceof KWQTEditDescriptionFragment) {
				FragmentControl.getInstance().closeTopFragment();
			}
		}
	}

}
