/*
 * Callbacks for announcements: a loading toggle, the loaded list, and a check whether the view is
 * gone.
 */
package com.eltator.ui;

import com.eltator.gamesdk.net.model.AnnouncementListBean;

/**
 * The view AnnouncementViewModel reports to.
 */
public interface AnnouncementView {
    void setLoadingIndicator(boolean active);

    void onAnnouncementsLoaded(AnnouncementListBean announcementListBean);

    boolean isDestroyed();
}
