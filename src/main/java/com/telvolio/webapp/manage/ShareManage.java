/*
 * Collects share content, shows a bottom-sheet picker of share targets, and sends the chosen
 * target to the WeChat, QQ or Weibo path or copies the current page URL. One instance, tied to one
 * context, holds the current title, content, image URL, target URL and flag. setShareContent or
 * shareByPlatform fill these fields and share reads them, so content must be set before share
 * runs. The platform components are created by the add…Platform calls and live on the instance, so
 * they must be registered before the matching share. Static helpers share several local images to
 * the WeChat timeline, share a screenshot of a view described by JSON, and download an image
 * before sharing it.
 */
package com.telvolio.webapp.manage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvolio.klhmwpr.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.component.WeiboComponent;
import com.telvolio.webapp.component.qq.TencentComponent;
import com.telvolio.webapp.component.wx.WechatComponent;
import com.telvolio.webapp.dialog.ShareDialog;
import com.telvolio.webapp.fragment.WebFragment;
import com.telvolio.webapp.modes.PlatformBean;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.utils.DownPicUtil;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.telvolio.webapp.utils.ThreadManager;
import com.telvolio.webapp.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享管理类
 */
public class ShareManage {

    private static final String TAG = "shareManage";

    private final Context mContext;
    /**
     * Replaced whenever getInstance receives a different context object, and components registered
     * on the old instance are not carried over to the new one.
     */
    private static ShareManage mInstance;
    private String title;
    private String content;
    private String imageUrl;
    private String targetUrl;
    /**
     * Stored as given and handed unchanged to the platform share calls, so its meaning is decided
     * by those components.
     */
    private int flag;

    /**
     * Null until addWXPlatform runs on this instance; while it is null, shareWX and
     * shareWXTimeline do nothing.
     */
    private WechatComponent wechatComponent;
    /**
     * Null until addQQPlatform runs on this instance; shareQQ and shareQZone both use it.
     */
    private TencentComponent tencentComponent;

    private ShareManage(Context context) {
        this.mContext = context;
    }

    /**
     * The instance keeps the context passed, and a call with another context, such as the
     * activity recreated on rotation, replaces it. share() casts it to Activity and MainActivity,
     * so that context must be a MainActivity.
     */
    public static ShareManage getInstance(Context context) {
        // The check compares references, so even another object of the same activity class gets a
        // fresh ShareManage with no content and no platform components.
        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new ShareManage(context);
        }
        return mInstance;
    }

    /**
     * A null or empty title falls back to the app_name string. For example, setShareContent(null,
     * "c", "i", "u", 0) stores the app name as title. Content, image URL and target URL are stored
     * as given, even when empty.
     */
    public void setShareContent(String title, String content, String imageUrl, String targetUrl, int flag) {
        if (TextUtils.isEmpty(title)) {
            this.title = mContext.getResources().getString(R.string.app_name);
        } else {
            this.title = title;
        }
        this.content = content;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.flag = flag;
    }

    /**
     * @param platforms 微信好友/朋友圈/qq好友/QQ空间/复制链接/新浪微博
     */
    public void show(SHARE_MEDIA... platforms) {

        // Only the six known targets become tiles, in the order passed. Null entries are skipped,
        // and passing the same target twice gives two tiles.
        List<PlatformBean> list = new ArrayList<>();
        for (SHARE_MEDIA platform : platforms) {
            if (platform == null) {
                continue;
            }
            switch (platform) {
                case WEIXIN:
                    list.add(new PlatformBean(SHARE_MEDIA.WEIXIN, "发送给朋友", R.drawable.share_wechat));
                    break;
                case WEIXIN_TIMELINE:
                    list.add(new PlatformBean(SHARE_MEDIA.WEIXIN_TIMELINE, "微信朋友圈", R.drawable.share_circle));
                    break;
                case QQ:
                    list.add(new PlatformBean(SHARE_MEDIA.QQ, "QQ好友", R.drawable.share_qq));
                    break;
                case QZONE:
                    list.add(new PlatformBean(SHARE_MEDIA.QZONE, "QQ空间", R.drawable.share_qzone));
                    break;
                case COPY:
                    list.add(new PlatformBean(SHARE_MEDIA.COPY, "复制当前链接", R.drawable.share_copy));
                    break;
                case SINA:
                    list.add(new PlatformBean(SHARE_MEDIA.SINA, "新浪微博", R.drawable.share_sina));
                    break;
            }
        }
        // A new dialog is built on every call and kept in the field so share can dismiss it once a
        // tile is chosen.
        bottomSheetDialog = new ShareDialog(mContext);
        final View bottomView = LayoutInflater.from(mContext).inflate(R.layout.bottom_sheet_dialog, null);
        bottomSheetDialog.setContentView(bottomView);
        bottomView.findViewById(R.id.mTvCancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        RecyclerView recyclerView = (RecyclerView) bottomView.findViewById(R.id.mRlv);
        // Four columns, so six targets fill one full row and two cells of a second row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        ShareRecyclerAdapter adapter = new ShareRecyclerAdapter(mContext, list, this);
        recyclerView.setAdapter(adapter);
        // Setting the expanded state when the sheet appears shows every row at once instead of
        // stopping at the peek height.
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        if (bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        } else {
            bottomSheetDialog.show();
        }
    }

    /**
     * 添加qq
     *
     * @param QQ_ID        qqID
     * @param QQ_AppSecret 未使用
     */

    public ShareManage addQQPlatform(String QQ_ID, String QQ_AppSecret) {
        // Only the QQ app id reaches TencentComponent; the secret is not passed on. Returns the
        // singleton so registration calls can be chained.
        tencentComponent = new TencentComponent(mContext, QQ_ID);
        return mInstance;
    }

    /**
     * 添加qzone
     */
    public ShareManage addQQQZonePlatform(String QQ_APP_ID, String QQ_AppSecret) {
        // TODO: qq 空间分享
        return mInstance;
    }

    /**
     * 添加微信
     */

    public ShareManage addWXPlatform(String wx_app_id, String wx_appsecret) {
        // Replaces any earlier WeChat component on this instance with one built from the given id
        // and secret.
        wechatComponent = new WechatComponent(mContext, wx_app_id, wx_appsecret);
        return mInstance;
    }

    /**
     * Only stored here; share hands it to WeiboComponent in the SINA case.
     */
    String sina_app_key;
    /**
     * Last dialog built by show, or null if show has never run on this instance.
     */
    BottomSheetDialog bottomSheetDialog;

    /**
     * 添加sina微博
     */

    public ShareManage addSinaPlatform(String sina_app_key) {
        this.sina_app_key = sina_app_key;
        return mInstance;
    }


    /**
     * 分享到第三方，具体第三方由传参决定，
     *
     * @param share_media
     */
    public void share(SHARE_MEDIA share_media) {
        // Closes the picker left by show before the chosen route runs; the null check covers calls
        // made without show, such as through shareByPlatform.
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
        switch (share_media) {
            case WEIXIN:

                shareWX(mContext, title, content, targetUrl, imageUrl, flag);
                break;
            case WEIXIN_TIMELINE:

                shareWXTimeline(mContext, title, content, targetUrl, imageUrl, flag);
                break;
            case QQ:

                shareQQ(mContext, title, content, targetUrl, imageUrl, flag);
                break;
            case QZONE:

                shareQZone(mContext, title, content, targetUrl, imageUrl, flag);
                break;
            case SINA:
                // Needs mContext to be an Activity; the launcher icon resource is passed along
                // with the stored fields.
                WeiboComponent.shareSina((Activity) mContext, sina_app_key, title, content, targetUrl, imageUrl, R.mipmap.ic_launcher, flag);

                break;
            case COPY:
                // Copies the URL of the page in the current WebFragment. For any other fragment,
                // or none, an empty string is copied.
                MainActivity activity = (MainActivity) mContext;
                Fragment currentFragment = activity.getCurrentFragment();
                String url = "";
                if (currentFragment instanceof WebFragment) {
                    url = ((WebFragment) currentFragment).getUrl();
                }
                Utils.clipboardManager(mContext, url);
                break;

        }
    }

    /**
     * Overwrites the stored fields without the empty-title fallback of setShareContent and records
     * callbackMethod in OverrideUrlUtils.qqShareCB. It then registers the component for the chosen
     * platform from string resources and calls share.
     */
    public void shareByPlatform(SHARE_MEDIA media, String title, String content,
                                String targetUrl, String imageUrl, int flag, String callbackMethod) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
        this.flag = flag;
        OverrideUrlUtils.qqShareCB = callbackMethod;

        // When this is the current singleton, getInstance with the same context returns this very
        // object, so the add calls below set up the instance that share then uses.
        final ShareManage shareManage = ShareManage.getInstance(mContext);
        // The platform is matched by its string form, ignoring case, and QZONE uses the QQ
        // component too. A value whose string matches none of these returns before share, so
        // nothing is shared.
        if ("WEIXIN".equalsIgnoreCase(media.toString())) {
            final String WX_APP_ID = mContext.getResources().getString(R.string.WX_APP_ID);
            final String WX_AppSecret = mContext.getResources().getString(R.string.WX_AppSecret);
            shareManage.addWXPlatform(WX_APP_ID, WX_AppSecret);
        } else if ("WEIXIN_TIMELINE".equalsIgnoreCase(media.toString())) {
            final String WX_APP_ID = mContext.getResources().getString(R.string.WX_APP_ID);
            final String WX_AppSecret = mContext.getResources().getString(R.string.WX_AppSecret);
            shareManage.addWXPlatform(WX_APP_ID, WX_AppSecret);
        } else if ("QQ".equalsIgnoreCase(media.toString())) {
            final String qqID = mContext.getResources().getString(R.string.QQ_APP_ID);
            final String qqSecret = mContext.getResources().getString(R.string.QQ_AppSecret);
            shareManage.addQQPlatform(qqID, qqSecret);
        } else if ("qzone".equalsIgnoreCase(media.toString())) {
            final String qqID = mContext.getResources().getString(R.string.QQ_APP_ID);
            final String qqSecret = mContext.getResources().getString(R.string.QQ_AppSecret);
            shareManage.addQQPlatform(qqID, qqSecret);
        } else if ("sina".equalsIgnoreCase(media.toString())) {
            final String appKey = mContext.getResources().getString(R.string.SINA_APP_KEY);
            shareManage.addSinaPlatform(appKey);
        } else {
            return;
        }
        share(media);
    }


    public void shareWX(final Context context, String title, String content,
                        String targetUrl, String imageUrl, final int flag) {
        // Without a prior addWXPlatform on this instance, nothing is shared and no message is
        // shown.
        if (wechatComponent != null) {
            wechatComponent.shareWX(title, content, targetUrl, imageUrl, flag);
        }
    }

    public void shareWXTimeline(final Context context, String title, String content,
                                String targetUrl, String imageUrl, final int flag) {
        // Same precondition as shareWX: addWXPlatform must have run on this instance, or nothing
        // happens.
        if (wechatComponent != null) {
            wechatComponent.shareWXTimeline(title, content, targetUrl, imageUrl, flag);
        }

    }


    /**
     * qq分享
     *
     * @param context   必须是activity
     * @param imageUrl
     * @param targetUrl
     * @param title
     * @param content
     * @param flag
     */
    public void shareQQ(final Context context, String title, String content,
                        String targetUrl, String imageUrl, final int flag) {
        // Requires addQQPlatform to have run on this instance, since the component is used here
        // without a null check.
        tencentComponent.qqShare((Activity) context, imageUrl, targetUrl, title, content, flag);

    }

    /**
     * qq空间分享
     *
     * @param context   必须是activity
     * @param imageUrl
     * @param targetUrl
     * @param title
     * @param content
     * @param flag
     */
    public void shareQZone(final Context context, String title, String content,
                           String targetUrl, String imageUrl, final int flag) {
        // Goes through the same TencentComponent as shareQQ, so it too needs addQQPlatform to have
        // run first.
        tencentComponent.qqShareTOZone((Activity) context, imageUrl, targetUrl, title, content, flag);

    }

    /**
     * 分享多张图片到微信朋友圈
     *
     * @param context
     * @param description 文字描述
     * @param paths       图片路径集合
     */
    public static void sharePicsToWXFriendCircle(Context context, String description, List<String> paths) {
        Intent intent = new Intent();
        // This targets a fixed activity in the WeChat package, so a toast says so if that app or
        // activity is absent.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        ArrayList<Uri> imageList = new ArrayList<>();
        // Paths whose file does not exist are dropped. For example, three paths with one missing
        // file send two images.
        for (String picPath : paths) {
            File f = new File(picPath);
            if (f.exists()) {
                imageList.add(Uri.fromFile(f));
            }
        }
        // An empty path list, or one where every file is missing, ends with a toast and no intent
        // is sent.
        if (imageList.size() == 0) {
            Toast.makeText(context, "图片不存在", Toast.LENGTH_SHORT).show();
        } else {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageList);
            intent.putExtra("Kdescription", description);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 获取资源或者网络图片
     *
     * @param url 如果为null的话或图标
     * @return
     */
    public Bitmap GetLocalOrNetBitmap(String url) {
        // The launcher icon is decoded up front. It is returned when url is null or empty, or when
        // the download or decoding gives no bitmap.
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        Bitmap bitmap = null;
        Bitmap iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);

        if (url != null && !url.equals("") && !url.isEmpty()) {
            try {
                in = new BufferedInputStream(new URL(url).openStream(), 1024);

                // The whole response is held in memory before decoding. The logged size is whole
                // kilobytes by integer division, so 2500 bytes logs kb:2.
                final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                out = new BufferedOutputStream(dataStream, 1024);
                copy(in, out);
                out.flush();
                byte[] data = dataStream.toByteArray();
                L.e("kb:" + data.length / 1024);
                // decodeByteArray returns null for data it cannot decode, and in that case the
                // icon is returned below.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            } catch (Exception e) {
            } finally {
                // The output is closed before the input. A failure while closing is printed and
                // does not change the returned bitmap.
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return bitmap != null ? bitmap : iconBitmap;
        } else {
            return iconBitmap;
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is closed here; the caller
     * closes them.
     */
    private static void copy(InputStream in, OutputStream out)
            throws IOException {
        byte[] b = new byte[1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    /**
     * 压缩图片，尽量不超过32K
     *
     * @param bitmap
     * @return
     */
    private byte[] bmpToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        int options = 100;
        final int limitSize = 1024 * 32;//32K
        while (baos.toByteArray().length > limitSize) { // 循环判断如果压缩后图片是否大于32kb,大于继续压缩
            if (options == 10) {
                break;
            }
            baos.reset(); // 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
        }

        return baos.toByteArray();
    }


    /**
     * Parses share as a ShareItem and saves a screenshot of the view through
     * Utils.saveCurrentImage. When a path comes back, the rest runs on the main thread with that
     * path as the image.
     */
    public static void shareCutImage(String share, final ViewGroup webview) {


        final Context context = webview.getContext();
        try {
            Gson gson = new Gson();
            final ShareItem shareItem = gson.fromJson(share, ShareItem.class);
            String image = Utils.saveCurrentImage(webview, context);
            // An empty path means no screenshot was saved, so a toast is shown and nothing is
            // shared.
            if (!image.equals("")) {
                shareItem.imageurl = image;
                // Only the posted work runs later, so exceptions thrown inside it are not caught
                // by the surrounding try.
                ThreadManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(shareItem.platform)) {
                            // Finds the platform by its string form, ignoring case, and shares
                            // with flag 2. A platform name that matches no value ends without
                            // sharing. With no platform named, the item goes to
                            // OverrideUrlUtils.share instead.
                            for (SHARE_MEDIA value : SHARE_MEDIA.values()) {
                                if (value.toString().equalsIgnoreCase(shareItem.platform)) {
                                    getInstance(context).shareByPlatform(value, shareItem.title, shareItem.content,
                                            shareItem.targetUrl, shareItem.imageurl, 2, shareItem.callbackMethod);
                                    return;
                                }
                            }
                            return;
                        } else {
                            OverrideUrlUtils.share(context, shareItem, 2);
                        }
                    }
                });
            } else {
                Utils.showToast(context, "获取图片失败，请重新尝试！");
            }

        } catch (Exception e) {
            // Malformed JSON, or any other exception before the post, shows the data-format toast.
            Utils.showToast(context, "分享数据格式错误！");
        }
    }

    public static void shareImage(final Context context, final ShareItem shareItem) {

        // Files go under the package name in external storage with a fixed file name, so each
        // download uses the same target file.
        String savePath = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + "/saveImage/";
        DownPicUtil.downPic(shareItem.imageurl, savePath, "shareImae.png", new DownPicUtil.DownFinishListener() {
            @Override
            public void getDownPath(final String s) {

                // The download callback hands its work back to the main thread before it changes
                // shareItem or shows a toast.
                ThreadManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // On an empty path a toast is shown, but sharing still goes ahead with the
                        // original imageurl and flag 1.
                        if (!TextUtils.isEmpty(s)) {
                            shareItem.imageurl = s;
                        } else {
                            Utils.showToast(context, "图片地址有误，请重新尝试！");
                        }
                        OverrideUrlUtils.share(context, shareItem, 1);
                    }
                });
            }

            @Override
            public void onDownPath(List<String> filesPath) {

            }
        });
    }
}
