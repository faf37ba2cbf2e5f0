/*
 * Collects a real name, an ID number and three ID pictures, then submits them as an application
 * through RoomManager's apply-singer manager. Each picture slot is filled from the camera or the
 * album. On submit, slots that hold a local path are uploaded one at a time, each upload starting
 * from the previous one's result in applyObserver. Once none are left, the comma-joined addresses
 * are submitted. requestTimestamp ties the upload results to the current submit, and the loading
 * dialog's dismissal cancels the chain by resetting it.
 */
package cn.zenrevik.show.ui.fragment.certification;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.zenrevik.qingtian.R;
import cn.zenrevik.jx.base.util.FileUtils;
import cn.zenrevik.jx.base.util.StringUtils;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.base.bean.applysinger.QTApplyInfo;
import cn.zenrevik.show.base.uilib.LoadingDialog;
import cn.zenrevik.show.base.utils.ImageLoader;
import cn.zenrevik.show.base.utils.ToastUtils;
import cn.zenrevik.show.base.utils.UriUtils;
import cn.zenrevik.show.LiveSdk;
import cn.zenrevik.show.callback.ApplySingerCallback;
import cn.zenrevik.show.callback2.ApplySingerAdapter;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.live.activities.MainActivity;
import cn.zenrevik.show.ui.dialog.common.CommonDialog;
import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.prichat.ShowPhotoSelectFragment;
import cn.zenrevik.show.ui.utils.IntentChecker;
import cn.zenrevik.show.ui.utils.JumpUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 身份信息录入
 */
public class QTCertificationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the camera intent; onActivityResult only handles results carrying it.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1001;

    /**
     * Loaded from the apply-singer manager in createContentView and possibly null until a picture
     * is picked. Its three idCardPicUrls slots each hold either an http address or a local file
     * path.
     */
    private QTApplyInfo applyInfo;
    private EditText nameInput;
    private EditText idCodeInput;
    private SimpleDraweeView idPicView0;
    private SimpleDraweeView idPicView1;
    private SimpleDraweeView idPicView2;
    private View noteView0;
    private View noteView1;
    private View noteView2;

    /**
     * Note view of the slot that the next picked picture fills; onClick sets it before opening the
     * picker, and setIdPicPath reads it and then clears it.
     */
    private View pendingNoteView;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The content view is built here, through createContentView, rather than by the caller of
        // createContentView.
        View content = createContentView(getLayoutInflater(), null, null);
        showContent(content);
    }

    /**
     * Target file Uri passed to the camera as EXTRA_OUTPUT; onActivityResult reads it back when
     * the result intent carries no data Uri.
     */
    private Uri captureUri;
    /**
     * Created lazily on the first album pick and reused after that.
     */
    private ShowPhotoSelectFragment.OnSelectListener photoSelectCallback;
    private CommonDialog pickerDialog;
    private LoadingDialog loadingDialog;

    /**
     * Tags the current upload-and-submit chain. onUploadImage ignores results with a different
     * tag. The loading dialog's dismiss resets it to 0, so a chain left running after dismissal
     * stops at its next result.
     */
    private long requestTimestamp;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered while attached and removed in onDetach, so upload and submit results only
        // reach this fragment between the two.
        ObserverManager.attach(ObserverType.OBSERVER_APPLY_SINGER, applyObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.detach(ObserverType.OBSERVER_APPLY_SINGER, applyObserver);
    }

    /**
     * Maps a local picture path to its uploaded address. onUploadImage stores resultMsg as the
     * key, so lookups by the entries of idCardPicUrls only hit when resultMsg equals that local
     * path. Entries persist across submits, so an already uploaded picture is not sent again.
     */
    private HashMap<String, String> uploadedUrls = new HashMap<>();

    private ApplySingerCallback applyObserver = new ApplySingerAdapter() {
        @Override
        public void onSubmitApply(boolean operationResult, String errorMsg) {
            // Dismissing also fires the dismiss listener, which resets requestTimestamp to 0.
            loadingDialog.dismiss();
            if (operationResult) {
                ToastUtils.show("请求成功，等待审核");
                FragmentControl.getInstance().closeTopFragment();
            } else if (StringUtils.isNotEmpty(errorMsg)) {
                ToastUtils.show(errorMsg);
            } else {
                ToastUtils.show("请求失败，稍后再试");

            }
        }

        @Override
        public void onUploadImage(boolean operationResult, String resultMsg, String path, long timestamp) {
            // A failed upload, or a missing applyInfo, dismisses the dialog, which ends the chain
            // because requestTimestamp becomes 0.
            if (operationResult && applyInfo != null) {

                // Stored before the tag check, so even a result from a cancelled chain is kept for
                // the next submit.
                uploadedUrls.put(resultMsg, path);
                if (timestamp != requestTimestamp) {
                    return;
                }
                // Finds the first slot that is a local path with no uploaded address yet; -1 means
                // every slot can be submitted.
                int notUploadIndex = -1;
                for (int i = 0; i < applyInfo.idCardPicUrls.length; i++) {
                    if (!applyInfo.idCardPicUrls[i].startsWith("http") && TextUtils.isEmpty(uploadedUrls.get(applyInfo.idCardPicUrls[i]))) {
                        notUploadIndex = i;
                        break;
                    }
                }
                if (notUploadIndex != -1) {
                    // Reuses the incoming timestamp, so the next result passes the tag check and
                    // the chain continues.
                    RoomManager.getApplySingerMgr().uploadImage(RoomManager.getUserInfoMgr().getCurrentUserId(), RoomManager.getUserInfoMgr().getSessionId(), applyInfo.idCardPicUrls[notUploadIndex], timestamp);
                } else {
                    ArrayList<String> realAddress = new ArrayList<>(applyInfo.idCardPicUrls.length);
                    for (String address : applyInfo.idCardPicUrls) {
                        if (address.startsWith("http")) {
                            realAddress.add(address);
                        } else {
                            // Local paths are swapped for their uploaded addresses, keeping slot
                            // order.
                            realAddress.add(uploadedUrls.get(address));
                        }
                    }
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < realAddress.size(); i++) {
                        sb.append(realAddress.get(i));
                        // The separator is added after every index except 2. For three addresses
                        // a, b and c this gives "a,b,c".
                        if (i != 2) {
                            sb.append(",");
                        }
                    }

                    String userId = RoomManager.getUserInfoMgr().getCurrentUserId();
                    String userToken = RoomManager.getUserInfoMgr().getSessionId();
                    String real_name = nameInput.getText().toString();
                    String id_card = idCodeInput.getText().toString();

                    // The text fields are read again here, so text edited while the uploads ran is
                    // what gets sent. If either field is empty, nothing is submitted.
                    if (TextUtils.isEmpty(id_card) || TextUtils.isEmpty(real_name) || applyInfo == null) {
                        ToastUtils.show("请确认所填信息完整");
                        return;
                    }
                    if (TextUtils.isEmpty(applyInfo.idCardPicUrls[0]) || TextUtils.isEmpty(applyInfo.idCardPicUrls[1]) || TextUtils.isEmpty(applyInfo.idCardPicUrls[2])) {
                        ToastUtils.show("请确认所填信息完整");
                        return;
                    }
                    // The outcome comes back through onSubmitApply, which dismisses the dialog and
                    // closes the page on success.
                    RoomManager.getApplySingerMgr().submitApplyInfo(userId, userToken, real_name, id_card, sb.toString());
                }

            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }

    };

    @Override
    protected View createContentView(LayoutInflater inflater, Object extraData, List paramList) {
        // Pre-fills the form from the manager's stored application, if it has one.
        applyInfo = RoomManager.getApplySingerMgr().getApplyInfo();
        contentView = View.inflate(getContext(), R.layout.kwqt_live_certification_identifer, null);
        contentView.findViewById(R.id.back_img).setOnClickListener(this);
        contentView.findViewById(R.id.tv_sure).setOnClickListener(this);
        nameInput = (EditText) contentView.findViewById(R.id.et_name);
        idCodeInput = (EditText) contentView.findViewById(R.id.et_id_code);
        idPicView0 = (SimpleDraweeView) contentView.findViewById(R.id.id_pic_0);
        idPicView0.setOnClickListener(this);
        idPicView1 = (SimpleDraweeView) contentView.findViewById(R.id.id_pic_1);
        idPicView1.setOnClickListener(this);
        idPicView2 = (SimpleDraweeView) contentView.findViewById(R.id.id_pic_2);
        idPicView2.setOnClickListener(this);
        noteView0 = contentView.findViewById(R.id.id_note_0);
        noteView0.setOnClickListener(this);
        noteView1 = contentView.findViewById(R.id.id_note_1);
        noteView1.setOnClickListener(this);
        noteView2 = contentView.findViewById(R.id.id_note_2);
        noteView2.setOnClickListener(this);
        if (applyInfo != null) {
            nameInput.setText(applyInfo.realName);
            idCodeInput.setText(applyInfo.idNum);
            // Requires applyInfo to be non-null, which the enclosing check guarantees.
            refreshIdPics();
        }

        return contentView;
    }

    private void refreshIdPics() {
        if (applyInfo.idCardPicUrls != null) {

            if (applyInfo.idCardPicUrls[0] != null) {
                String temp;
                temp = applyInfo.idCardPicUrls[0].startsWith("http") ? applyInfo.idCardPicUrls[0] : "file://" + applyInfo.idCardPicUrls[0];
                ImageLoader.loadImage(idPicView0, temp);
                noteView0.setVisibility(View.INVISIBLE);
            }
            if (applyInfo.idCardPicUrls[1] != null) {
                String temp;
                temp = applyInfo.idCardPicUrls[1].startsWith("http") ? applyInfo.idCardPicUrls[1] : "file://" + applyInfo.idCardPicUrls[1];
                ImageLoader.loadImage(idPicView1, temp);
                noteView1.setVisibility(View.INVISIBLE);
            }
            if (applyInfo.idCardPicUrls[2] != null) {
                String temp;
                temp = applyInfo.idCardPicUrls[2].startsWith("http") ? applyInfo.idCardPicUrls[2] : "file://" + applyInfo.idCardPicUrls[2];
                ImageLoader.loadImage(idPicView2, temp);
                noteView2.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE_CAPTURE) {
            // An album-style result carries a data Uri. A camera result that wrote to EXTRA_OUTPUT
            // may carry none, and then captureUri is used.
            if (data != null && data.getData() != null) {
                String path = data.getData().getPath();
                if (new File(path).exists()) {
                    setIdPicPath(path);
                } else {
                    // When the Uri's path is not a file on disk, the path is looked up through the
                    // content resolver instead. A null or missing file is ignored.
                    path = getRealPathFromUri(getActivity(), data.getData());
                    if (path != null && new File(path).exists()) {
                        setIdPicPath(path);
                    }
                }
            } else {
                String path = captureUri.getPath();
                if (new File(path).exists()) {
                    setIdPicPath(path);
                }
            }
        }
    }

    /**
     * The target slot is chosen by the id of pendingNoteView, so a slot must have been clicked
     * first. An application object is created on the first pick if none was loaded.
     */
    private void setIdPicPath(String path) {
        if (pendingNoteView.getId() == R.id.id_note_0) {
            if (applyInfo == null) {
                applyInfo = new QTApplyInfo();
            }
            applyInfo.idCardPicUrls[0] = path;
        } else if (pendingNoteView.getId() == R.id.id_note_1) {
            if (applyInfo == null) {
                applyInfo = new QTApplyInfo();
            }
            applyInfo.idCardPicUrls[1] = path;
        } else if (pendingNoteView.getId() == R.id.id_note_2) {
            if (applyInfo == null) {
                applyInfo = new QTApplyInfo();
            }
            applyInfo.idCardPicUrls[2] = path;
        }
        // Cleared so that a later result cannot land in a slot the user did not pick again.
        pendingNoteView = null;
        refreshIdPics();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure) {
            String userId = RoomManager.getUserInfoMgr().getCurrentUserId();
            String userToken = RoomManager.getUserInfoMgr().getSessionId();
            String real_name = nameInput.getText().toString();
            String id_card = idCodeInput.getText().toString();

            // Blocks submission until both text fields and all three picture slots are filled.
            if (TextUtils.isEmpty(id_card) || TextUtils.isEmpty(real_name) || applyInfo == null) {
                ToastUtils.show("请确认所填信息完整");
                return;
            }
            if (TextUtils.isEmpty(applyInfo.idCardPicUrls[0]) || TextUtils.isEmpty(applyInfo.idCardPicUrls[1]) || TextUtils.isEmpty(applyInfo.idCardPicUrls[2])) {
                ToastUtils.show("请确认所填信息完整");
            } else {
                if (applyInfo.idCardPicUrls.length > 0) {
                    // A fresh tag for this submit; results tagged by an earlier submit are ignored
                    // in onUploadImage.
                    requestTimestamp = System.currentTimeMillis();
                    showLoadingDialog();
                    int notUploadIndex = -1;
                    for (int i = 0; i < applyInfo.idCardPicUrls.length; i++) {
                        if (!applyInfo.idCardPicUrls[i].startsWith("http") && TextUtils.isEmpty(uploadedUrls.get(applyInfo.idCardPicUrls[i]))) {
                            notUploadIndex = i;
                            break;
                        }
                    }
                    // Only the first missing picture is uploaded here; onUploadImage uploads the
                    // rest and then submits.
                    if (notUploadIndex != -1) {
                        // The current user id and session id are read again for the upload
                        // request.
                        RoomManager.getApplySingerMgr().uploadImage(RoomManager.getUserInfoMgr().getCurrentUserId(), RoomManager.getUserInfoMgr().getSessionId(), applyInfo.idCardPicUrls[notUploadIndex], requestTimestamp);
                    } else {
                        // Nothing needs uploading. Each slot contributes its uploaded address if
                        // one is recorded, otherwise its own value (an http address), joined by
                        // commas as in onUploadImage.
                        if (applyInfo != null) {
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < applyInfo.idCardPicUrls.length; i++) {
                                if (StringUtils.isNotEmpty(uploadedUrls.get(applyInfo.idCardPicUrls[i]))) {
                                    sb.append(uploadedUrls.get(applyInfo.idCardPicUrls[i]));
                                } else {
                                    sb.append(applyInfo.idCardPicUrls[i]);
                                }
                                if (i != 2) {
                                    sb.append(",");
                                }
                            }
                            RoomManager.getApplySingerMgr().submitApplyInfo(userId, userToken, real_name, id_card, sb.toString());
                        }

                    }
                }

            }
        } else if (v.getId() == R.id.back_img) {
            // Back closes whichever fragment is on top of FragmentControl's stack.
            FragmentControl.getInstance().closeTopFragment();
        } else if (v.getId() == R.id.id_note_0 || v.getId() == R.id.id_pic_0) {
            // The picture and its note both open the picker for the same slot; slots 1 and 2 below
            // follow the same pattern.
            pendingNoteView = noteView0;
            showPhotoPicker();
        } else if (v.getId() == R.id.id_note_1 || v.getId() == R.id.id_pic_1) {
            pendingNoteView = noteView1;
            showPhotoPicker();
        } else if (v.getId() == R.id.id_note_2 || v.getId() == R.id.id_pic_2) {
            pendingNoteView = noteView2;
            showPhotoPicker();
        }
    }

    /**
     * Returns the DATA column of the first row, or null when the query gives no cursor, no such
     * column or no rows. The cursor is closed on every path.
     */
    private String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index < 0 || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A dialog with no title bar and two items, camera then album. Its listeners are passed in the
     * same order as the item names.
     */
    private void showPhotoPicker() {
        pickerDialog = new CommonDialog(getActivity());
        pickerDialog.setTitleBarVisibility(View.GONE);
        String[] itemName = new String[]{getActivity().getString(R.string.alert_take_photo),
                getActivity().getString(R.string.alert_photo_album)};
        View.OnClickListener[] clickListeners = new View.OnClickListener[]{captureClickListener, albumClickListener};
        pickerDialog.setCanceledOnTouchOutside(true);
        pickerDialog.setItemsWithListeners(itemName, clickListeners);
        pickerDialog.show();
    }

    View.OnClickListener captureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file is named after the current time in milliseconds, for example
            // "1700000000000.jpg", in the directory FileUtils gives for 9.
            String suffix = String.valueOf(System.currentTimeMillis()) + ".jpg";
            File f = new File(FileUtils.getDirPath(9), suffix);

            captureUri = UriUtils.getUriForFile(LiveSdk.getAppContext(), f);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            // If no camera can handle the intent, the picker stays open and nothing is started.
            if (!IntentChecker.isCameraAvailable(intent)) {
                return;
            }

            if (!getActivity().isFinishing())
                pickerDialog.dismiss();
            if (getActivity() != null) {
                // The result arrives in onActivityResult with REQUEST_IMAGE_CAPTURE.
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            }

        }
    };

    View.OnClickListener albumClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!getActivity().isFinishing())
                pickerDialog.dismiss();
            if (photoSelectCallback == null) {

                photoSelectCallback = new ShowPhotoSelectFragment.OnSelectListener() {
                    @Override
                    public void onSelected(ArrayList<ShowPhotoSelectFragment.PhotoItem> result) {
                        if (result != null && result.size() > 0) {
                            // At most one photo is requested, and only the first result is used.
                            setIdPicPath(result.get(0).path);
                        }
                    }
                };
            }
            // Asks the photo selector for a single picture; the choice reaches setIdPicPath
            // through photoSelectCallback.
            JumpUtils.showPhotoSelect(1, photoSelectCallback);
        }
    };

    private void showLoadingDialog() {
        // Created once on the current activity and reused, so the dismiss listener is attached
        // only once.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(MainActivity.getCurrentActivity(), R.style.MCDialog);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Cancels any running upload chain: its next result no longer matches
                    // requestTimestamp.
                    requestTimestamp = 0;
                }
            });
        }
        if (!getActivity().isFinishing()) {
            loadingDialog.show();
        }

    }

}
