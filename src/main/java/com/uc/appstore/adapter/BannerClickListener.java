/*
 * Click handler shared by every banner page. It reads the page index from the view tag and looks
 * up the Slider. If the Slider's URL is non-empty, it opens one of two screens and queues a click
 * statistic. A URL containing topic opens MainTabActivity and leaves a new Topics, the selected
 * tab id and autoScroll in static fields. Any other URL opens DetailsActivity with an AppDetails
 * that carries the URL as its details URL.
 */
package com.uc.appstore.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.uc.appstore.R;
import com.uc.appstore.common.StatEvent;
import com.uc.appstore.common.TaskManager;
import com.uc.appstore.model.AppDetails;
import com.uc.appstore.model.Slider;
import com.uc.appstore.model.Topics;
import com.uc.appstore.ui.DetailsActivity;
import com.uc.appstore.ui.MainTabActivity;
import com.uc.appstore.utils.StringUtils;

final class BannerClickListener implements View.OnClickListener {
    final BannerPagerAdapter adapter;

    BannerClickListener(BannerPagerAdapter bannerPagerAdapter) {
        this.adapter = bannerPagerAdapter;
    }

    @Override
    public final void onClick(View view) {
        // The tag is the Integer position that instantiateItem set on the page.
        int position = ((Integer) view.getTag()).intValue();
        Slider banner = this.adapter.getBanner(position);
        String toppicUrl = banner.getToppicUrl();
        // With an empty URL the click opens nothing and queues no event.
        if (!StringUtils.isEmpty(toppicUrl)) {
            boolean contains = toppicUrl.contains("topic");
            StatEvent statEvent = new StatEvent();
            Intent intent;
            if (contains) {
                intent = new Intent(this.adapter.context, MainTabActivity.class);
                this.adapter.context.startActivity(intent);
                BannerPagerAdapter.currentSubject = new Topics();
                BannerPagerAdapter.currentSubject.setTopicId(banner.getId());
                BannerPagerAdapter.currentSubject.setApplistUrl(banner.getToppicUrl());
                MainTabActivity.selectedTabId = R.id.kinds_button;
                // tail records which branch ran: 10005 here, 10006 in the details branch.
                statEvent.tail = "10005";
                BannerPagerAdapter.autoScroll = true;
            } else {
                statEvent.tail = "10006";
                intent = new Intent(this.adapter.context, DetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("key_type", "key_type_common");
                AppDetails appDetails = new AppDetails();
                appDetails.setDetailsUrl(banner.getToppicUrl());
                appDetails.setDing("");
                bundle.putSerializable("key_details", appDetails);
                intent.putExtras(bundle);
                this.adapter.context.startActivity(intent);
            }
            // Each click with a non-empty URL is queued with action 3 and the banner's id as key.
            statEvent.action = 3;
            statEvent.key = this.adapter.banners.get(position).getId();
            TaskManager.getInstance().enqueue(statEvent);
        }
    }
}
