/*
 * Walks the anchor application through the app's own screens. A user who is no anchor gets an
 * apply dialog from the hall's go-live button. Another user binds a phone, passes the note page,
 * fills the data form with three camera photos and submits it, and the server's application record
 * is then read back. Helpers log in and grant permissions, read the top fragment's view, GET
 * backend paths and feed a camera result. Two shorter tests call the upload manager with a file
 * that does not exist, and give the form a content link with no file behind it.
 */
package cn.zenrevik.show.ui.fragment.certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.live.activities.MainActivity;
import cn.zenrevik.qingtian.R;
import cn.zenrevik.show.callback2.ApplySingerAdapter;
import cn.zenrevik.show.core.manager.RoomManager;
import cn.zenrevik.show.event.ObserverManager;
import cn.zenrevik.show.event.ObserverType;
import cn.zenrevik.show.ui.fragment.FragmentControl;
import cn.zenrevik.show.ui.fragment.web.WebMallFragment;
import cn.zenrevik.show.ui.utils.JumpUtils;
import cn.zenrevik.test.Accounts;
import cn.zenrevik.test.Await;
import cn.zenrevik.test.Hall;

/**
 * A user who is no anchor yet is offered the application from the hall's go-live button, and
 * certifies (phone, real name, ID number and ID photos) for review.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class QTCertificationFragmentTest {

    @After
    public void tearDown() {
        Hall.finish();
    }

    /**
     * This is the view of whatever fragment FragmentControl has on top, and it can be null until
     * that fragment is created. That is why the waits also check top() != null.
     */
    private static View top() {
        return FragmentControl.getInstance().getTopFragment().getView();
    }

    /** The user logged in, storage, camera and phone permissions granted, and the hall shown. */
    private static void showHall(String mobile, String password) {
        // Permissions are granted on the application's shadow, so the permission checks pass
        // without a prompt.
        Accounts.login(mobile, password);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        Hall.show();
    }

    private static void goLiveButton() {
        // The button is looked up on the current MainActivity instance.
        MainActivity.getInstance().findViewById(R.id.record_select_img).performClick();
    }

    private static String get(String path) throws Exception {
        // Host and port come from the qingtian.backend system property. The whole body is read as
        // UTF-8.
        try (InputStream in = new URL("http://" + System.getProperty("qingtian.backend") + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theGoLiveButtonOffersTheApplicationToAUserWhoIsNoAnchor() {
        showHall("13800000002", "mo456");
        goLiveButton();
        // Polls until a dialog exists and is showing.
        Await.until("the apply dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must contain the check_singer_msg string.
        assertNotNull(Hall.withText(dialog.getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(R.string.check_singer_msg)));
        dialog.findViewById(R.id.ok_btn).performClick();
        Await.until("the apply page", () -> FragmentControl.getInstance().getTopFragment() instanceof WebMallFragment);
        WebMallFragment page = (WebMallFragment) FragmentControl.getInstance().getTopFragment();
        // The apply page's web view must last have loaded a URL naming applySinger1.html.
        String url = shadowOf(page.getWebView_WebWindow()).getLastLoadedUrl();
        assertTrue(url, url.contains("applySinger1.html"));
    }

    /** Takes a picture for the ID photo slot as the camera app would return it. */
    private static void takePhoto(int slot, File picture) {
        top().findViewById(slot).performClick();
        // The picker opened by the slot's click is taken at once as the latest dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        Await.until("the picker", () -> Hall.withText(picker.getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(R.string.alert_take_photo)) != null);
        Hall.withText(picker.getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(R.string.alert_take_photo)).performClick();
        // peek leaves the started activity queued and puts the latest toast in the failure
        // message. The get on the next line then consumes it.
        assertNotNull("camera started, toast " + ShadowToast.getTextOfLatestToast(),
                shadowOf(MainActivity.getInstance()).peekNextStartedActivityForResult());
        Intent capture = shadowOf(MainActivity.getInstance()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera's answer carries the picture's file URI as its data.
        shadowOf(MainActivity.getInstance()).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void certificationBindsThePhoneAndSendsTheIdForReview() throws Exception {
        showHall("13800000001", "lin123");
        // a camera app is installed
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        // Registering a component with an ACTION_IMAGE_CAPTURE filter in the default category
        // makes the capture intent resolve to an activity.
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);

        JumpUtils.showBindPhone();
        Await.until("the phone page", () -> FragmentControl.getInstance().getTopFragment() instanceof QTBindPhoneFragment && top() != null);
        ((EditText) top().findViewById(R.id.et_phone)).setText("13712345678");
        top().findViewById(R.id.bt_get_code).performClick();
        // The code counts as sent once the button's label switches to its resend prefix.
        Await.until("the code sent", () -> ((TextView) top().findViewById(R.id.bt_get_code)).getText().toString().startsWith("重新获取"));
        // The sent code is read back from the /stub/sms path, at data.code.
        String code = new JSONObject(get("/stub/sms?mobile=13712345678")).getJSONObject("data").getString("code");
        ((EditText) top().findViewById(R.id.et_code)).setText(code);
        top().findViewById(R.id.ib_bind).performClick();
        // Binding leads to the note page, and the note's start button leads to the data form.
        Await.until("the note", () -> FragmentControl.getInstance().getTopFragment() instanceof QTCertificationNoteFragment && top() != null);
        top().findViewById(R.id.certification_start).performClick();
        Await.until("the data entry", () -> FragmentControl.getInstance().getTopFragment() instanceof QTCertificationFragment && top() != null);

        ((EditText) top().findViewById(R.id.et_name)).setText("林一");
        ((EditText) top().findViewById(R.id.et_id_code)).setText("33010619900101123X");
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The three ID photo slots are filled in order, each from its own file.
        int[] slots = {R.id.id_pic_0, R.id.id_pic_1, R.id.id_pic_2};
        for (int i = 0; i < 3; i++) {
            File picture = new File(dir, "id" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // The third byte is the loop index, so the three files differ.
                out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) i, (byte) 0xFF, (byte) 0xD9});
            }
            takePhoto(slots[i], picture);
        }
        // Submits the form. Success is judged by the exact toast text.
        top().findViewById(R.id.tv_sure).performClick();
        Await.until("the application sent", () -> "请求成功，等待审核".equals(ShadowToast.getTextOfLatestToast()));
        String status = get("/apply/getapplystatus2?userid=1001&websid=" + RoomManager.getUserInfoMgr().getSessionId());
        JSONObject application = new JSONObject(status).getJSONObject("data");
        // Status 0 with three comma-separated picture URLs. The contains check needs only one URL
        // under the idcard_1001_ upload path.
        assertEquals(0, application.getInt("status"));
        assertEquals(3, application.getString("idcardpicurls").split(",").length);
        assertTrue(status, application.getString("idcardpicurls").contains("/img/upload/idcard_1001_"));

        // going live now tells him his application is under review
        goLiveButton();
        Await.until("under review", () -> "您的主播申请正在审核".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An ID photo removed before its upload gets a failed upload, so the form stops waiting. */
    @Test
    public void aPhotoRemovedBeforeItsUploadIsReportedAsAFailedUpload() {
        Accounts.login("13800000001", "lin123");
        List<Boolean> uploads = new ArrayList<>();
        // The observer records each upload's success flag in order.
        ApplySingerAdapter form = new ApplySingerAdapter() {
            @Override public void onUploadImage(boolean success, String key, String url, long fileSize) {
                uploads.add(success);
            }
        };
        // Attached before the upload starts so the result cannot be missed. The finally block
        // detaches it even when the assertion fails.
        ObserverManager.attach(ObserverType.OBSERVER_APPLY_SINGER, form);
        try {
            // The file is never written, so the path names nothing on disk.
            File removed = new File(RuntimeEnvironment.getApplication().getCacheDir(), "removed.jpg");
            RoomManager.getApplySingerMgr().uploadImage(RoomManager.getUserInfoMgr().getCurrentUserId(),
                    RoomManager.getUserInfoMgr().getSessionId(), removed.getPath(), 1L);
            // This wait gets an explicit bound of 5000 instead of the default.
            Await.until("the upload's result", () -> !uploads.isEmpty(), 5000);
            assertFalse(uploads.get(0));
        } finally {
            ObserverManager.detach(ObserverType.OBSERVER_APPLY_SINGER, form);
        }
    }

    /**
     * The camera app answers with a content link the media store has no file for: the page stays
     * and the slot keeps what it showed.
     */
    @Test
    public void aPhotoReturnedAsAContentLinkWithNoFileLeavesTheSlotAsItWas() {
        showHall("13800000001", "lin123");
        JumpUtils.showCertification(null);
        Await.until("the data entry", () -> FragmentControl.getInstance().getTopFragment() instanceof QTCertificationFragment && top() != null);
        // Records the slot note's visibility from before, to compare after the result.
        int note = top().findViewById(R.id.id_note_0).getVisibility();
        top().findViewById(R.id.id_pic_0).performClick();
        // The picker is dismissed without a choice, and the result is then given to the fragment
        // directly.
        ShadowDialog.getLatestDialog().dismiss();

        // Request code 1001 with a media content URI that has no stored file behind it.
        FragmentControl.getInstance().getTopFragment().onActivityResult(1001, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertTrue(FragmentControl.getInstance().getTopFragment() instanceof QTCertificationFragment);
        // The note keeps the visibility it had, so the slot was left as it was.
        assertEquals(note, top().findViewById(R.id.id_note_0).getVisibility());
    }
}
