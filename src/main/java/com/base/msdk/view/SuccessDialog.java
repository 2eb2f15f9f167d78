package com.base.msdk.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.base.msdk.R;
import com.base.msdk.ad.MAdManager;
import com.base.msdk.ad.MoreAdInteractionListener;
import com.base.msdk.base.Logs;
import com.base.msdk.more.StatisticModel;
import com.cs.bd.ad.manager.extend.AdBean;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.cs.bd.utils.DrawUtils;

import java.util.Objects;

public class SuccessDialog extends DialogFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_success, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getShowsDialog()) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.getDecorView().setPadding(0, 0, 0, 0);
            }

            int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = getDialog().findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT);
            }
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NativeAdContainer nad_view = view.findViewById(R.id.nad_view);
        CardView cv_container = view.findViewById(R.id.cv_container);
        MAdManager.INSTANCE.init(requireContext(), Setting.ad3_Set, 292.0F);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> requireActivity().finish());
        int type = getArguments().getInt("type");
        int id = getArguments().getInt("id");
        MAdManager.INSTANCE.loadAd(requireActivity(), id, nad_view, new MoreAdInteractionListener() {
            @Override
            public void onAdClicked(AdBean adBean) {
                StatisticModel.uploadClick(type, id, Objects.requireNonNull(adBean.getAdData()).getBaseModuleDataItemBean().getFbIds()[0]);
            }

            @Override
            public void onAdLoaded() {
                if (MAdManager.INSTANCE.getAdSource() != null && MAdManager.INSTANCE.getAdSource().equals("69")) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DrawUtils.dip2px(108.0F));
                    nad_view.setLayoutParams(params);
                }
            }

            @Override
            public void onAdShowed(AdBean adBean) {
                StatisticModel.uploadShow(type, id, Objects.requireNonNull(adBean.getAdData()).getBaseModuleDataItemBean().getFbIds()[0]);
            }

            @Override
            public void onAdFailed() {

            }

            @Override
            public void onAdDislike() {
                Logs.d("now_log", "onAdDislike");
                cv_container.setVisibility(View.GONE);
                cv_container.removeAllViews();
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onVideoPlayFinished() {

            }
        }, false, type);
        ImageView ivDec = view.findViewById(R.id.iv_dec);
        TextView tvDec = view.findViewById(R.id.tv_dec);
        if (requireActivity() instanceof Right) {
            ivDec.setImageResource(((Right) requireActivity()).getResource());
            tvDec.setText(((Right) requireActivity()).getDialogInfo("success_dec"));
        }
    }
}
