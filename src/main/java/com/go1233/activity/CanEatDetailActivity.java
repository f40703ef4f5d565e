/*
 * Shows one food item's detail. It takes a CanEatItem from "extra:can_eat", shows its title at
 * once and asks a detail presenter for the full record by id. showItem then fills the photo, four
 * audience comments each with a notice icon, the nutrition text and one row per restriction. The
 * presenter is created on the first load and reused by retry.
 */
package com.go1233.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaj.library.utils.CollectionUtils;
import com.chinaj.library.utils.imageloader.core.ImageDisplayOptions;
import com.chinaj.library.utils.imageloader.core.ImageDisplayOptionsBuilder;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.CanEatItem;
import com.go1233.bean.CanEatRestr;
import com.umeng.message.PushAgent;

public class CanEatDetailActivity extends BaseProgressActivity implements View.OnClickListener {

    /**
     * Item from the intent; loadData reads its id, so it has to be non-null by the time loadData
     * runs.
     */
    CanEatItem item;

    private ImageLoader imageLoader;
    private ImageDisplayOptions displayOptions;
    private com.go1233.presenter.CanEatDetailPresenter dataPresenter;

    private TextView titleView;
    private ImageView photo;
    private TextView pregnantCommentView, puerperaCommentView, lactationCommentView, babyCommentView, nutritionView;
    private ImageView pregnantNoticeIcon, puerperaNoticeIcon, lactationNoticeIcon, babyNoticeIcon, restrictionIcon;
    private LinearLayout restrictionContainer;

    private void loadData() {
        if (dataPresenter == null) {
            dataPresenter = new com.go1233.presenter.CanEatDetailPresenter(this, new CanEatDetailCallback(this));
        }
        // Only the id is sent; the full record comes back through the callback built above.
        dataPresenter.loadDetail(item.id);
    }

    @Override
    protected final void initContentView() {
        setContentView(2130903064);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected final void initViews() {
        super.initViews();
        titleView = (TextView) findViewById(2131034182);
        photo = (ImageView) findViewById(2131034266);
        pregnantCommentView = (TextView) findViewById(2131034286);
        pregnantNoticeIcon = (ImageView) findViewById(2131034287);
        puerperaCommentView = (TextView) findViewById(2131034289);
        puerperaNoticeIcon = (ImageView) findViewById(2131034290);
        lactationCommentView = (TextView) findViewById(2131034292);
        lactationNoticeIcon = (ImageView) findViewById(2131034293);
        babyCommentView = (TextView) findViewById(2131034295);
        babyNoticeIcon = (ImageView) findViewById(2131034296);
        nutritionView = (TextView) findViewById(2131034297);
        restrictionIcon = (ImageView) findViewById(2131034298);
        restrictionContainer = (LinearLayout) findViewById(2131034299);
    }

    @Override
    protected final void initData() {
        imageLoader = ImageLoader.getInstance();
        displayOptions = new ImageDisplayOptionsBuilder().showImageOnLoading(2130837839).showImageOnFail(2130837839).showImageForEmptyUri(2130837839).build();
        // The early title lets the header read correctly while the detail request is pending;
        // showItem sets it again from the loaded record.
        item = getIntent().getParcelableExtra("extra:can_eat");
        if (item != null) {
            titleView.setText(item.title);
        }
        loadData();
        showLoading();
    }

    /**
     * Each of the four notice fields picks an icon: 1 and 2 each have their own drawable, and
     * every other value, such as 0 or 3, falls back to a third. For example, pregnant_notice 2 and
     * baby_notice 0 give the second drawable and the fallback.
     */
    protected final void showItem(CanEatItem item) {
        titleView.setText(item.title);
        imageLoader.displayImage(item.img, photo, displayOptions);

        pregnantCommentView.setText(item.pregnant_comment);
        if (item.pregnant_notice == 1) {
            pregnantNoticeIcon.setImageResource(2130837624);
        } else if (item.pregnant_notice == 2) {
            pregnantNoticeIcon.setImageResource(2130837625);
        } else {
            pregnantNoticeIcon.setImageResource(2130837629);
        }

        puerperaCommentView.setText(item.puerpera_comment);
        if (item.puerpera_notice == 1) {
            puerperaNoticeIcon.setImageResource(2130837624);
        } else if (item.puerpera_notice == 2) {
            puerperaNoticeIcon.setImageResource(2130837625);
        } else {
            puerperaNoticeIcon.setImageResource(2130837629);
        }

        lactationCommentView.setText(item.lactation_comment);
        if (item.lactation_notice == 1) {
            lactationNoticeIcon.setImageResource(2130837624);
        } else if (item.lactation_notice == 2) {
            lactationNoticeIcon.setImageResource(2130837625);
        } else {
            lactationNoticeIcon.setImageResource(2130837629);
        }

        babyCommentView.setText(item.baby_comment);
        if (item.baby_notice == 1) {
            babyNoticeIcon.setImageResource(2130837624);
        } else if (item.baby_notice == 2) {
            babyNoticeIcon.setImageResource(2130837625);
        } else {
            babyNoticeIcon.setImageResource(2130837629);
        }

        nutritionView.setText(item.nutrition);

        // The container is emptied before rows are added, so a second showItem call does not stack
        // duplicate rows. Each restriction inflates one row holding its name and content.
        if (!CollectionUtils.isEmpty(item.restriction)) {
            restrictionContainer.removeAllViews();
            restrictionIcon.setVisibility(View.VISIBLE);
            for (CanEatRestr restr : item.restriction) {
                // With a null parent, the row's root layout params are not applied, and addView
                // gives it the container's defaults.
                View view = getLayoutInflater().inflate(2130903065, null);
                TextView nameView = (TextView) view.findViewById(2131034300);
                TextView contentView = (TextView) view.findViewById(2131034301);
                nameView.setText(restr.name);
                contentView.setText(restr.content);
                restrictionContainer.addView(view);
            }
        } else {
            // With no restrictions, only the icon is hidden and the container is left as it is.
            restrictionIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Asks again for the same item id and shows the loading state.
     */
    @Override
    protected final void onRetry() {
        loadData();
        showLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
