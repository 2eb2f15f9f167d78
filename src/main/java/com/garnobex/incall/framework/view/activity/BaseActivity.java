/*
 * Sets up a shared activity lifecycle for presenter-backed screens: onCreate reads arguments,
 * creates the presenter, inflates the layout and runs the init hooks, then colours the status bar
 * before starting the presenter. A static list of live instances is filled in onCreate and emptied
 * in onDestroy. The presenter is registered with the PresenterManager singleton on each
 * onResumeFragments and its entry removed in onDestroy, where the presenter is also destroyed and
 * cleared.
 */
package com.garnobex.incall.framework.view.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.garnobex.incall.framework.CommonActivity;

import lib.app.base.R;
import app.base.BasePresenter;
import lib.app.base.mvp.view.contract.PresenterView;
import lib.app.base.mvp.view.manager.PresenterManager;
import lib.app.base.ui.widget.bind.BindableView;
import com.common.base.util.NetworkUtils;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity<P extends BasePresenter>
        extends AppCompatActivity implements PresenterView<P> {

    public P presenter;
    public Context context;
    /**
     * Holds every instance between onCreate and onDestroy, so entries must be removed in onDestroy
     * to avoid holding finished activities.
     */
    public static List<BaseActivity> activities = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        readArguments(savedInstanceState);
        // The presenter exists before initViews, initListeners and initData run, but start() is
        // deferred until the window setup below is done.
        presenter = createPresenter();

        // A layout id of zero or less skips setContentView, leaving the content empty for
        // subclasses to fill.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            ViewGroup root = findViewById(android.R.id.content);
            BindableView bindableView = NetworkUtils.findByType(root.getChildAt(0), BindableView.class);
        }
        initViews();

        initListeners();
        initData();

        // 状态栏颜色
        CommonActivity activity = (CommonActivity) this;
        final int color = activity.isFullScreen() ? 0x00000000 : activity.getResources().getColor(R.color.common_bg_color);

        boolean isChanged = isFullScreen();
        Window window = getWindow();

        // setStatusBarColor only takes effect with the translucent-status flag cleared and system
        // bar backgrounds enabled.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // In full-screen mode the content is laid out under the status bar, which then gets the
        // colour 0, fully transparent.
        if (isChanged) {
            View view = window.getDecorView();
            int option;
            option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 显示在全屏之上
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            view.setSystemUiVisibility(option);
        }

        String brand = null;
        try {
            // Any reflection failure leaves brand null, so the Flyme test below is false.
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            brand = (String) (get.invoke(c, "ro.build.display.id", ""));
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            // the build id stays unknown
        }
        boolean isFlymeOS = !TextUtils.isEmpty(brand)
                && (brand.contains("flyme") || brand.toLowerCase().contains("flyme"));
        if (isFlymeOS) {
            // set it to default
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            int statusBarColor = color;
            // && binds before ||, so an alpha-free nonzero colour or a fully opaque one gets alpha
            // 0xFE: 0xFF123456 becomes 0xFE123456, and 0x00FF0000 becomes 0xFEFF0000, while 0
            // stays transparent.
            if (color != 0 && (~0xFFFFFF & color) == 0 || color >>> 24 >= 255) {
                statusBarColor = (color | 0xFE000000) & 0xFEFFFFFF; // change opacity
            }
            window.setStatusBarColor(statusBarColor);
        }

        if (presenter != null) {
            presenter.start();
        }
        activities.add(this);
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        PresenterManager.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy", "mPresenter null");
        activities.remove(this);
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        PresenterManager manager = PresenterManager.getInstance();
        // Undoes the register call made in onResumeFragments by dropping this activity's key from
        // the manager's entries.
        manager.entries.remove(Integer.valueOf(manager.getKey(this)));
    }

    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
