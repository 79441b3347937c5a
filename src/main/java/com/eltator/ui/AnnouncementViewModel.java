/*
 * Loads the announcement list for the announcement view. It switches the view's loading indicator
 * on, asks the repository, and in either callback switches it off and passes the list to
 * onAnnouncementsLoaded, skipping both when the view is no longer active.
 */
package com.eltator.ui;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.model.AnnouncementListBean;

public class AnnouncementViewModel extends AbsViewModel<AnnouncementView> {
    public AnnouncementViewModel(AnnouncementView announcementFragment) {
        super(announcementFragment);
    }

    public void loadAnnouncements() {
        // view.get() is used unchecked, so this must run while the view is alive.
        view.get().setLoadingIndicator(true);
        // The arguments 1 and 50 are fixed, so every call makes the same request.
        BusinessRepository.provide().loadAnnouncement(1, 50, new Contract.GetAnnouncementListCallback() {
            @Override
            public void onDataNotAvailable(int code, String msg, String requestId) {
                if (!isActive()) {
                    return;
                }
                view.get().setLoadingIndicator(false);
                // Failure is signalled only by passing null, with the code, message and request id
                // dropped, so the view must treat a null list as a failed load.
                view.get().onAnnouncementsLoaded(null);
            }

            @Override
            public void onAnnouncementListLoad(AnnouncementListBean announcementListBean) {
                if (!isActive()) {
                    return;
                }
                view.get().setLoadingIndicator(false);
                view.get().onAnnouncementsLoaded(announcementListBean);
            }
        });
    }

    @Override
    public boolean isActive() {
        // The view must still be referenced and not destroyed before any callback touches it.
        return view.get() != null && !view.get().isDestroyed();
    }


}
