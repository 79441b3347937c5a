/*
 * Dialog fragment that loads announcements through AnnouncementViewModel as soon as its view
 * exists and shows a loading text meanwhile. Every title and content are joined into one text
 * view, and an empty or missing list dismisses the dialog.
 */
package com.eltator.ui;

import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.net.model.AnnouncementListBean;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * Lists the server's announcements, each title above its content. With none, or when the request
 * fails, the dialog closes.
 */
public class AnnouncementDialog extends BaseDialogFragment implements AnnouncementView {
    private TextView announcementTextView;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_announcement";
    }

    @Override
    public void initView(View view) {
        // The id is looked up by name at run time, so the layout must contain
        // eltator_tv_announcement.
        announcementTextView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_announcement"));
        // Loading starts only after the text view is found, because every callback writes to it.
        new AnnouncementViewModel(this).loadAnnouncements();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        announcementTextView.setText(active ? "加载中..." : "");
    }

    @Override
    public void onAnnouncementsLoaded(AnnouncementListBean announcementListBean) {
        if (announcementListBean == null || announcementListBean.getData() == null
                || announcementListBean.getData().getList() == null
                || announcementListBean.getData().getList().isEmpty()) {
            dismissAllowingStateLoss();
            return;
        }
        StringBuilder text = new StringBuilder();
        for (AnnouncementListBean.Item item : announcementListBean.getData().getList()) {
            text.append(item.getTitle()).append("\n").append(item.getContent()).append("\n\n");
        }
        // Items A/a and B/b give "A\na\n\nB\nb"; trim removes the blank line left after the last
        // item.
        announcementTextView.setText(text.toString().trim());
    }

    @Override
    public boolean isDestroyed() {
        // The dialog counts as destroyed once it is detached from its activity or while it is
        // being removed.
        return getActivity() == null || isRemoving();
    }
}
