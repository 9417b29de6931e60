/*
 * Each fragment is also its own click listener. AppConfig.getInstance is called on every attach
 * but reads the asset only the first time. Nothing here calls the four init hooks, so each
 * subclass decides when to run them.
 */
package com.telvolio.webapp.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.telvolio.webapp.uiconfig.AppConfig;

/**
 * The app's fragments: they get the context and the app's configuration when attached, before
 * onCreateView, and the page's callbacks, which do nothing unless a fragment overrides them.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context context;
    /**
     * Every fragment gets the same AppConfig instance, so a change made through one is seen by
     * all.
     */
    protected AppConfig mAppConfig;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // On the first attach this throws IllegalStateException if appconfig.json cannot be read.
        mAppConfig = AppConfig.getInstance(context);
    }

    /**
     * WebFragment implements all four init hooks as empty methods.
     */
    protected abstract void initTitle();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initView(View v);

    @Override
    public void onClick(View v) {
    }

    /**
     * Most hook arguments arrive as strings, so an override parses values such as booleans,
     * colours or durations itself.
     */
    public void onCreenOrientation(String orientation) {
    }

    public void onAwakeOtherBrowser(String url) {
    }

    public void controlNavigatorLayout(String dowork, String duration) {
    }

    public void controlBottomTabLayout(boolean isBottomTab, String autocreate, String jsonStr) {
    }

    public void controlLeftMenuLayout(String iscontrol) {
    }

    public void controlNavLeftMenu(String type, String url, String operation) {
    }

    public void controlNavRightMenu(String state, String url, String alertMessage) {
    }

    public void onFingerprint(String callback) {
    }

    public void onHistoryBack() {
    }

    public void onSetStateBarColor(String color) {
    }

    public void onTabBarColor(String color) {
    }

    public void onHideState(String ishide) {
    }

    public void onJsRefreshEnable(String bool, String color) {
    }

    public void onImageClick(String wwwUrlString) {
    }

    public void onJsTitleName(String title, String textcolor) {
    }

    public void onJsNavBarAlpha(String alpha, String norbar) {
    }

    public void onJsTabbarAlpha(String alpha, String textcolor) {
    }

    public void onSetDrawerLayout(String canswiep) {
    }
}
