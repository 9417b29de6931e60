/*
 * Builds the left slide-out menu of the main activity from the app configuration and turns taps on
 * its rows into actions. The lifecycle sets the order: onAttach keeps the host as MainActivity,
 * onCreateView inflates the menu layout and applies an optional background image, and
 * onActivityCreated runs initView, which places the top image and then fills the list from the
 * left-menu configuration. Each row's look comes from its LayoutItem. A tap is dispatched by the
 * item's function flag, either to MainActivity directly or as a String event on the default
 * EventBus.
 */
package com.telvolio.webapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.systembar.SystemBarHelper;
import com.telvolio.klhmwpr.R;
import com.telvolio.webapp.activity.AboutActivity;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.adapterhelper.BaseAdapterHelper;
import com.telvolio.webapp.adapterhelper.QuickAdapter;
import com.telvolio.webapp.manage.LoginManage;
import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.uiconfig.LeftConfig;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.views.CircleImageView;

import de.greenrobot.event.EventBus;

/**
 * 左侧菜单
 */
public class MenuLeftFragment extends BaseFragment {
    private static final String TAG = "menuleftfragment";
    /**
     * Root inflated in onCreateView. initTopImage looks up views through it, so it must be set
     * before initView runs.
     */
    private View view;
    private ListView listView;
    private TextView leftAppName;

    /**
     * Kept across view recreation; loadProperties builds and fills it only while it is still null.
     */
    protected QuickAdapter<LayoutItem> adapter;
    private LoginManage loginManage;
    /**
     * Set in onAttach by casting the host, so attaching to any other activity type throws
     * ClassCastException.
     */
    private MainActivity mMainActivity;

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        initTopImage();
        loadProperties();
    }

    private void loadLeftAdInfo() {
    }

    /**
     * Pushes the icon row down by the status bar height, so a 24 px bar gives a 24 px top margin,
     * and requestLayout makes the changed params take effect. When the config turns the top image
     * off, the whole row is hidden. Otherwise the config decides whether the image is drawn as a
     * circle.
     */
    private void initTopImage() {

        boolean isTopImage = mAppConfig.isLeftMenuTopImage;
        LinearLayout layout_icon = (LinearLayout) view.findViewById(R.id.layout_icon);
        int statusBarHeight = SystemBarHelper.getStatusBarHeight(getContext());

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_icon.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        layout_icon.requestLayout();

        CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.imageView2);
        if (!isTopImage) {
            layout_icon.setVisibility(View.GONE);
        } else {
            boolean isTopImageCircle = mAppConfig.isLeftMenuTopImageCircle;
            circleImageView.setCircleImageView(isTopImageCircle);
        }

    }

    @Override
    protected void initView(View v) {


    }

    /**
     * Resolves the menu text colour, falling back to "#ffffff" when the config leaves it empty,
     * and colours the app-name label with it. It then builds the row adapter on the first call,
     * binds it to the list and installs the click handler. Color.parseColor throws
     * IllegalArgumentException for a colour string it cannot parse.
     */
    private void loadProperties() {

        LeftConfig leftConfig = mAppConfig.layoutConfig.getLeftConfig();

        String textNormalColor = "";
        if (TextUtils.isEmpty(leftConfig.getTextNormalColor())) {
            textNormalColor = "#ffffff";
        } else {
            textNormalColor = leftConfig.getTextNormalColor();
        }

        final Drawable rightDrawable = getResources().getDrawable(R.mipmap.right_indicator);
        rightDrawable.mutate();

        // getView() returns the view from onCreateView, so these lookups only work once that has
        // run, as it has by onActivityCreated.
        listView = (ListView) getView().findViewById(R.id.listView);
        leftAppName = (TextView) getView().findViewById(R.id.leftAppName);

        leftAppName.setTextColor(Color.parseColor(textNormalColor));

        if (adapter == null) {
            final String finalTextNormalColor = textNormalColor;
            // convert runs for every row the list binds, including recycled rows, so each property
            // below is set in both of its branches. Leaving a branch out would let a row keep the
            // setting of the item it showed before.
            adapter = new QuickAdapter<LayoutItem>(getActivity(), R.layout.left_item) {
                @Override
                protected void convert(final BaseAdapterHelper helper, final LayoutItem menuItem) {
                    //basic
                    helper.setText(R.id.text, menuItem.getName());

                    //text
                    TextView textView = helper.getView(R.id.text);

                    //divider
                    View dView = helper.getView(R.id.ivDivider);

                    //right icon
                    ImageView moreIndicator = helper.getView(R.id.ivMoreIndicator);
                    String rightIcon = menuItem.getRightIcon();
                    if (TextUtils.isEmpty(rightIcon)) {
                        // INVISIBLE rather than GONE keeps the indicator's space in the row.
                        moreIndicator.setVisibility(View.INVISIBLE);
                    } else {
                        moreIndicator.setVisibility(View.VISIBLE);
                        // Only a lookup result above -1 is used as a resource id; otherwise the
                        // view keeps whatever image it already had.
                        if (ResourcesUtil.getMipmapId(getContext(), rightIcon) > -1) {
                            moreIndicator.setImageResource(ResourcesUtil.getMipmapId(getContext(), rightIcon));
                        }
                    }

                    //divider
                    String divider = menuItem.getDivider();
                    if (TextUtils.isEmpty(divider)) {
                        dView.setVisibility(View.GONE);
                    } else {
                        dView.setVisibility(View.VISIBLE);
                        // An unparsable divider string leaves 0, which as a colour int is fully
                        // transparent, so the divider still takes its place in the layout but
                        // draws nothing.
                        int bgColor = 0;
                        try {
                            bgColor = Color.parseColor(divider);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dView.setBackgroundColor(bgColor);
                    }

                    //textSize
                    String size = menuItem.getTextSize();
                    if (!TextUtils.isEmpty(size)) {
                        // The value is taken in scaled pixels, so "16" gives 16sp; a non-numeric
                        // string makes parseFloat throw.
                        textView.setTextSize(Float.parseFloat(size));
                    }

                    //textLocation
                    String textLocation = menuItem.getTextLocation();
                    if (!TextUtils.isEmpty(textLocation)) {
                        // Values other than "right" and "center" set LEFT, as an empty value does.
                        switch (textLocation) {
                            case "right":
                                textView.setGravity(Gravity.RIGHT);
                                break;
                            case "center":
                                textView.setGravity(Gravity.CENTER);
                                break;
                            default:
                                textView.setGravity(Gravity.LEFT);
                        }
                    } else {
                        textView.setGravity(Gravity.LEFT);
                    }
                    //textNormalColor
                    if (TextUtils.isEmpty(finalTextNormalColor)) {
                        textView.setTextColor(Color.WHITE);
                    } else {
                        textView.setTextColor(Color.parseColor(finalTextNormalColor));
                    }

                    //STYLE
                    //1 绑定左侧图标
                    if (menuItem.getStyle() == 1) {
                        // Style 1 loads the item's normal icon by mipmap name. For other styles
                        // the icon view keeps the image from the layout or from the row it was
                        // recycled from.
                        if (ResourcesUtil.getMipmapId(context, menuItem.getIconNormal()) > -1) {
                            Drawable leftDrawable = ContextCompat.getDrawable(context, ResourcesUtil.getMipmapId(context, menuItem.getIconNormal()));
                            ImageView leftMenuIcon = helper.getView(R.id.ivLeftMenuIcon);
                            leftMenuIcon.setImageDrawable(leftDrawable);
                        }
                    }


                    //3 去掉左侧图标
                    if (menuItem.getStyle() == 3) {
                        // Visibility is reset for every style other than 3 because a recycled row
                        // may come from a style 3 item.
                        helper.getView(R.id.ivLeftMenuIcon).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.ivLeftMenuIcon).setVisibility(View.VISIBLE);
                    }

                }
            };
            // The adapter is kept across calls, so it gets the configured items once.
            adapter.addAll(leftConfig.getItems());
        }

        // Each call attaches the kept adapter to the list view looked up from the current view.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LayoutItem item = adapter.getItem(position);

                // 功能标记无法解析时按URL跳转处理
                int flag = 10;
                // flag starts at 10, which no case matches, so a missing or non-numeric flag
                // reaches the URL branch. A null flag makes parseInt throw NumberFormatException
                // and ends the same way. Numbers outside 0 to 8, such as "12", also go there.
                try {
                    String functionFlag = item.getFunctionFlag();
                    flag = Integer.parseInt(functionFlag);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                switch (flag) {
                    //分享
                    case 0:
                        // Actions 0, 1, 3 and 5 to 7 are sent as plain String events on the
                        // default EventBus, so they take effect only through a subscriber for
                        // String events. Only the navigation actions 5 to 7 also close the menu.
                        EventBus.getDefault().post("share");
                        break;
                    //二维码
                    case 1:
                        EventBus.getDefault().post("qrzxing");
                        break;
                    //关于
                    case 2:
                        Intent intentAbout = new Intent(context, AboutActivity.class);
                        startActivity(intentAbout);
                        break;
                    //清除缓存
                    case 3:
                        EventBus.getDefault().post("clearCache");
                        break;
                    //浏览器打开
                    case 4:
                        mMainActivity.openBrowser();
                        break;
                    //前进
                    case 5:
                        EventBus.getDefault().post("goForward");
                        mMainActivity.closeLeftMenu();
                        break;
                    //返回
                    case 6:
                        EventBus.getDefault().post("goBack");
                        mMainActivity.closeLeftMenu();
                        break;
                    //刷新
                    case 7:
                        EventBus.getDefault().post("reload");
                        mMainActivity.closeLeftMenu();
                        break;

                    //退出
                    case 8:
                        mMainActivity.quit();
                        break;
                    //使用URL跳转
                    default:
                        // With no URL there is nothing to post, so the tap does nothing.
                        if (TextUtils.isEmpty(item.getUrl())) {
                            return;
                        }
                        // The URL itself is the event, posted the same way as the action names
                        // above.
                        EventBus.getDefault().post(item.getUrl());
                        break;
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMainActivity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.layout_left_menu, container, false);

        // A background image is applied only for menu type "2" with a positive resource id;
        // otherwise the layout's own background stays.
        if (mAppConfig.leftMenuType.equals("2")) {

            if (mAppConfig.leftMenuBgImage > 0) {
                ImageView bg = (ImageView) view.findViewById(R.id.leftBg);
                bg.setImageResource(mAppConfig.leftMenuBgImage);
            }
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView runs before super.onActivityCreated, and by this point the view already exists
        // from onCreateView.
        initView();
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }

    /**
     * This override and the ones after it are left empty, so the left menu takes no part in
     * orientation, browser, navigation bar, tab bar or script-driven events.
     */
    @Override
    public void onCreenOrientation(String orientation) {

    }

    @Override
    public void onAwakeOtherBrowser(String url) {

    }

    @Override
    public void controlNavigatorLayout(String dowork, String duration) {

    }

    @Override
    public void controlBottomTabLayout(boolean isBottomTab, String autocreate, String jsonStr) {

    }

    @Override
    public void controlLeftMenuLayout(String iscontrol) {

    }

    @Override
    public void controlNavLeftMenu(String type, String url, String operation) {

    }

    @Override
    public void controlNavRightMenu(String state, String url, String alertMessage) {

    }

    @Override
    public void onFingerprint(String callback) {

    }

    @Override
    public void onHistoryBack() {

    }

    @Override
    public void onSetStateBarColor(String color) {

    }

    @Override
    public void onTabBarColor(String color) {

    }

    @Override
    public void onHideState(String ishide) {

    }

    @Override
    public void onJsRefreshEnable(String bool, String color) {

    }

    @Override
    public void onImageClick(String wwwUrlString) {

    }

    @Override
    public void onJsTitleName(String title, String textcolor) {

    }

    @Override
    public void onJsNavBarAlpha(String alpha, String norbar) {

    }

    @Override
    public void onJsTabbarAlpha(String alpha, String textcolor) {

    }

    @Override
    public void onSetDrawerLayout(String canswiep) {

    }
}
