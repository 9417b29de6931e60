/*
 * Drives ShareManage: the bottom-sheet picker opened by an EventBus "share" event, sharing to
 * WeChat, QQ, Qzone and Weibo, and the static helpers that share a screen cut, a downloaded
 * picture or several files. Each test puts content on the singleton, shares, and then reads the
 * started intents, the requests caught by the fake WeChat API, the toast, or private fields read
 * by reflection. Downloads come from the AppCase server, and waitFor covers work that finishes on
 * other threads.
 */
package com.telvolio.webapp;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvolio.klhmwpr.R;
import com.telvolio.webapp.component.wx.WechatComponent;
import com.telvolio.webapp.manage.ShareManage;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.modes.ShareItem;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppCase {
    private static final String PAGE = "http://localhost:8080/";

    private ShareManage share() {
        return ShareManage.getInstance(activity);
    }

    private Dialog picker() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog still returns a dialog after it is dismissed, so a closed picker counts
        // here as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private Object sharing(String name) throws Exception {
        return field(ShareManage.class, name).get(share());
    }

    @Test
    public void pickerShowsEveryPlatformAndATileShares() {
        EventBus.getDefault().post("share");
        // Runs the work queued on the main looper before the picker is looked up.
        idle();
        Dialog dialog = picker();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED,
                BottomSheetBehavior.from(dialog.findViewById(R.id.design_bottom_sheet)).getState());
        RecyclerView tiles = (RecyclerView) dialog.findViewById(R.id.mRlv);
        // Six tiles, the sixth carrying the Weibo label; the tile at index 4 copies the page URL
        // to the clipboard and closes the sheet.
        assertEquals(6, tiles.getChildCount());
        assertEquals("新浪微博", ((TextView) tiles.getChildAt(5)).getText().toString());
        tiles.getChildAt(4).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(ClipboardManager.class);
        assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());

        // show with a platform opens the picker as well, and its cancel view closes it.
        share().show(SHARE_MEDIA.QQ);
        picker().findViewById(R.id.mTvCancle).performClick();
        assertNull(picker());

        // After recreation, a new event must open the picker on the new activity, so the dialog's
        // base context is compared with that activity.
        recreate();
        EventBus.getDefault().post("share");
        idle();
        assertSame(activity, ((ContextWrapper) picker().getContext()).getBaseContext());
    }

    @Test
    public void wechatSendsThePageOrTheImage() throws Exception {
        // Flag 0 with an http image: a web-page message is expected, with a thumbnail downloaded
        // from the local server.
        share().setShareContent("Title", "Text", serve() + "/pic.png", PAGE, 0);
        share().share(SHARE_MEDIA.WEIXIN);
        assertEquals("您还未安装微信客户端", toast());

        List<BaseReq> sent = fakeWechat((WechatComponent) sharing("wechatComponent"));
        share().share(SHARE_MEDIA.WEIXIN);
        // The list fills only after work done off the test thread, hence waitFor.
        waitFor(() -> sent.size() == 1);
        SendMessageToWX.Req page = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, page.scene);
        assertEquals("Text", page.message.description);
        assertEquals(PAGE, ((WXWebpageObject) page.message.mediaObject).webpageUrl);
        assertTrue(page.message.thumbData.length > 0);

        // Flag 2 with a local path: the timeline message carries the image file path instead of a
        // page.
        share().setShareContent("Title", "Text", "/sdcard/cut.png", PAGE, 2);
        share().share(SHARE_MEDIA.WEIXIN_TIMELINE);
        waitFor(() -> sent.size() == 2);
        SendMessageToWX.Req image = (SendMessageToWX.Req) sent.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, image.scene);
        assertEquals("/sdcard/cut.png", ((WXImageObject) image.message.mediaObject).imagePath);
    }

    @Test
    public void qqAndQzoneStartTheQQScreenAndTheAnswerReachesThePage() {
        share().shareByPlatform(SHARE_MEDIA.QQ, "Title", "Text", PAGE, "", 0, "onShared");
        Intent qq = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq.action.SHARE_QQ", qq.getAction());
        assertEquals(activity.getString(R.string.QQ_APP_ID), qq.getStringExtra("app_id"));
        assertEquals(PAGE, qq.getStringExtra("targetUrl"));
        // -1 equals RESULT_OK, and the JSON answer goes into javascript:onShared(...) because this
        // call named that callback.
        shadowOf(activity).receiveResult(qq, -1, new Intent().putExtra("response", "{\"ret\":0}"));
        assertEquals("javascript:onShared({\"ret\":0})", web().getLastLoadedUrl());

        // No new content is set, so the Qzone intent carries the text that shareByPlatform left on
        // the singleton as its summary.
        share().share(SHARE_MEDIA.QZONE);
        Intent qzone = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq.action.SHARE_QZONE", qzone.getAction());
        assertEquals("Text", qzone.getStringExtra("summary"));
    }

    @Test
    public void weiboStartsItsShareScreenWithTheLauncherIconForNoImage() {
        // With a null image, the Weibo share carries the launcher icon's resource id instead.
        share().setShareContent("Title", "Text", null, PAGE, 0);
        share().share(SHARE_MEDIA.SINA);
        Intent weibo = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sina.weibo.action.SHARE", weibo.getAction());
        assertEquals(activity.getString(R.string.SINA_APP_KEY), weibo.getStringExtra("app_key"));
        assertEquals(R.mipmap.ic_launcher, weibo.getIntExtra("imageRes", 0));
    }

    @Test
    public void shareCutImageOpensThePickerWithThePictureOrRejectsBadJson() throws Exception {
        // The WebView's parent is passed as the view to capture.
        ViewGroup page = (ViewGroup) activity.getCurrentFragment().getView().getParent();
        ShareManage.shareCutImage("{\"title\":\"Title\"}", page);
        idle();
        assertNotNull(picker());
        // The cut is saved to a file whose path becomes imageUrl, along with flag 2, the value the
        // WeChat test uses for an image share.
        assertTrue(new File((String) sharing("imageUrl")).isFile());
        assertEquals(2, sharing("flag"));

        ShareManage.shareCutImage("not json", page);
        // Text that is not JSON produces only the format-error toast.
        assertEquals("分享数据格式错误！", toast());
    }

    @Test
    public void shareImageDownloadsThePictureOrSaysItFailed() throws Exception {
        String server = serve();
        ShareItem item = new ShareItem();
        item.imageurl = server + "/pic.png";
        ShareManage.shareImage(activity, item);
        waitFor(() -> picker() != null);
        // The saved file matches the served icon's length, so the whole body was written; imageurl
        // now holds that local path.
        assertEquals(new File("src/main/res/mipmap-xhdpi/menu_icon.png").length(), new File(item.imageurl).length());
        assertEquals(1, sharing("flag"));

        picker().dismiss();
        item.imageurl = server + "/missing.png";
        ShareManage.shareImage(activity, item);
        waitFor(() -> picker() != null);
        // A 404 still opens the picker, but shows the bad-address toast.
        assertEquals("图片地址有误，请重新尝试！", toast());
    }

    @Test
    public void picsToTheWechatTimelineKeepOnlyExistingFiles() throws Exception {
        File pic = File.createTempFile("pic", ".png");
        // The second path does not exist, so only the first file's Uri reaches EXTRA_STREAM.
        ShareManage.sharePicsToWXFriendCircle(activity, "Text", Arrays.asList(pic.getPath(), pic + ".gone"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        assertEquals(Arrays.asList(Uri.fromFile(pic)), intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        ShareManage.sharePicsToWXFriendCircle(activity, "Text", Arrays.asList(pic + ".gone"));
        assertEquals("图片不存在", toast());

        // With checkActivities on, Robolectric resolves started intents, so the WeChat component
        // is not found and only the not-installed toast appears.
        shadowOf(activity.getApplication()).checkActivities(true);
        ShareManage.sharePicsToWXFriendCircle(activity, "Text", Arrays.asList(pic.getPath()));
        assertEquals("您还未安装微信客户端", toast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "xhdpi")
    public void bitmapIsTheDownloadedPictureOrTheLauncherIcon() throws Exception {
        String url = serve() + "/pic.png";
        share().setShareContent("Title", "Text", url, PAGE, 0);
        // At xhdpi the served file decodes to 48 px wide; an empty URL falls back to the launcher
        // icon, whose own width is compared.
        assertEquals(48, share().GetLocalOrNetBitmap(url).getWidth());
        share().setShareContent("Title", "Text", "", PAGE, 0);
        assertEquals(activity.getResources().getDrawable(R.mipmap.ic_launcher).getIntrinsicWidth(),
                share().GetLocalOrNetBitmap("").getWidth());
    }
}
