/*
 * Each implementer supplies its layout id, a presenter of type P, and setup steps for arguments,
 * views, listeners and data.
 */
package lib.app.base.mvp.view.contract;

import android.os.Bundle;

import app.base.BasePresenter;

/** A screen with a presenter, built in the order BaseActivity calls these steps. */
public interface PresenterView<P extends BasePresenter> {

    void readArguments(Bundle savedInstanceState);

    P createPresenter();

    void initViews();

    int getLayoutId();

    void initListeners();

    void initData();
}
