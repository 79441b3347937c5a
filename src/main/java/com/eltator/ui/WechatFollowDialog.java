/*
 * Shows a dialog with a QR image and a follow tip for an official account, plus a button that
 * copies the account name to the clipboard. The layout and every view id are looked up by resource
 * name through TwUtils.addRInfo rather than through R constants. The text and image URL come from
 * the init data cached as a JSON string under "INITLOGINDATA" and parsed into an InitBean when the
 * view is built. onStart then fixes the dialog width to the tw_dp_300 dimension and lets its
 * height wrap the content.
 */
package com.eltator.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

public class WechatFollowDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView qrImageView,backImageView;
    private Button copyWxButton;
    /**
     * All four stay null unless the cached init data exists and parses with a data section.
     */
    private String onlineServiceUrl,gzhUrl,gzhName,followTips;
    private TextView customerTextView;

    @Override
    public String getLayoutId() {
        // Returns a layout name, not a resource id, so the layout file must keep exactly this
        // name.
        return "layout_dialog_xgame_gzh_server";
    }

    @Override
    public void initView(View view) {
        // Ids are resolved by name at runtime, so renaming an id in the layout breaks this lookup
        // with a null view rather than a compile error.
        customerTextView = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_customer_text"));
        backImageView = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_back_customer"));
        qrImageView = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_qr_customer"));
        copyWxButton = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_btn_copy_wx"));
        backImageView.setOnClickListener(this);
        copyWxButton.setOnClickListener(this);
        // The default "" means no cached data, in which case parsing is skipped and the QR image
        // and tip are never filled in.
        String loginData = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(loginData)) {
            InitBean initBean = JsonUtils.fromJson(loginData, InitBean.class);
            if (initBean != null && initBean.getData() != null) {
                // getCustomer() is used without a null check, unlike getData(), so the cached data
                // must contain a customer section.
                onlineServiceUrl = initBean.getData().getCustomer().getOnkf();
                gzhUrl = initBean.getData().getCustomer().getGzh_url();
                gzhName = initBean.getData().getCustomer().getGzh();
                followTips = initBean.getData().getCustomer().getFollow_tips();
            }
        }

        // The image and the tip text are both set only when an image URL is present; otherwise the
        // layout's own contents stay.
        if (!TextUtils.isEmpty(gzhUrl)) {
            Glide.with(getActivity())
                    .load(gzhUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(qrImageView);
            customerTextView.setText(followTips);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by comparing the clicked view with the stored fields, which is why
        // both were registered with this dialog as listener.
        if (view == copyWxButton) {
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("eltator_gzh", gzhName));
            // The toast is shown even when gzhName is null, so the clipboard may hold no name
            // despite the message.
            ToastUtils.toastShow(getActivity(), "已复制公众号到粘贴板中");
        } else if (view == backImageView) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The dialog and its window can be null here, so sizing is skipped rather than risking a
        // NullPointerException.
        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                int resourceId = TwUtils.addRInfo(getActivity(), "dimen", "tw_dp_300");
                // getDimension returns pixels for the current density and the cast truncates them,
                // e.g. 300dp at density 2.0 gives 600.
                int width = (int)getActivity().getResources().getDimension(resourceId);
                getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
