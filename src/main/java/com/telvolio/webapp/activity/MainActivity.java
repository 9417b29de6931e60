/*
 * Hosts the web page and the left menu in a DrawerLayout, and registers the WeChat, QQ and Weibo
 * keys with ShareManage on every creation. The sign-in components cast their activity to
 * LoginListener, so their results end in a toast here. It also forwards activity results to the QQ
 * and Weibo SDKs. Other screens reach the current page through getCurrentFragment, and close the
 * drawer or the app through closeLeftMenu and quit.
 */
package com.telvolio.webapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;

import com.sina.weibo.sdk.WeiboSdk;
import com.telvolio.klhmwpr.R;
import com.telvolio.webapp.component.LoginListener;
import com.telvolio.webapp.fragment.MenuLeftFragment;
import com.telvolio.webapp.fragment.WebFragment;
import com.telvolio.webapp.manage.ShareManage;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.utils.Utils;
import com.tencent.tauth.Tencent;

import java.util.Map;

/**
 * 主界面：the site in WebFragment, with MenuLeftFragment in the left drawer.
 */
public class MainActivity extends AppCompatActivity implements LoginListener {
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // After a recreation the fragment manager restores both fragments itself, so adding them
        // again would stack duplicates in the containers.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, new WebFragment())
                    .add(R.id.leftMenu, new MenuLeftFragment())
                    .commit();
        }
        // This runs on recreations too, outside the check above, so ShareManage gets the platform
        // keys whether or not the fragments were just added.
        ShareManage.getInstance(this)
                .addWXPlatform(getString(R.string.WX_APP_ID), getString(R.string.WX_AppSecret))
                .addQQPlatform(getString(R.string.QQ_APP_ID), getString(R.string.QQ_AppSecret))
                .addSinaPlatform(getString(R.string.SINA_APP_KEY));
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * 浏览器打开当前页面
     */
    public void openBrowser() {
        // onCreate only ever adds a WebFragment to the content container, and this cast relies on
        // that.
        String url = ((WebFragment) getCurrentFragment()).getUrl();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void closeLeftMenu() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void quit() {
        finish();
    }

    /**
     * The QQ and Weibo screens answer here: their SDKs hand the answer to the waiting listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both SDKs, whatever its request code. super.onActivityResult has
        // already routed a fragment's own request, such as WebFragment's scan, to that fragment.
        Tencent.onActivityResultData(requestCode, resultCode, data);
        WeiboSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void loginSuccess(int code, SHARE_MEDIA platform_type, String openid, Map<String, Object> map) {
        // The code, openid and map are ignored here; the page gets the answer separately through
        // callPage in LoginListener.answer.
        Utils.showToast(this, "登录成功");
    }

    @Override
    public void loginError(String msg) {
        Utils.showToast(this, "登录失败：" + msg);
    }
}
