/*
 * Gives BaseActivity's argument, view and listener hooks empty bodies, so a screen such as
 * SmallVideoActivity overrides only the hooks it uses.
 */
package com.garnobex.incall.framework;

import android.os.Bundle;

import com.garnobex.incall.framework.view.activity.BaseActivity;

import app.base.BasePresenter;

/** The screens of the call-show pages: a BaseActivity with no arguments or listeners unless it names them. */
public abstract class CommonActivity<P extends BasePresenter> extends BaseActivity<P> {

    @Override
    public void readArguments(Bundle savedInstanceState) {
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {
    }
}
