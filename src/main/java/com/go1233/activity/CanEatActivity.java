/*
 * Shows a fixed layout of thirteen category slots and four featured slots, fills their titles and
 * icons, and opens an item list for the slot that is tapped. initData sets up the shared image
 * loader and placeholder options. loadData then creates the presenter once, requests the
 * categories and shows the loading state. bindCategories places entries by their sort value, while
 * onClick picks entries by list position from firstList and featuredList. One slot opens the
 * search screen for the can-eat type instead of a list.
 */
package com.go1233.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.CollectionUtils;
import com.chinaj.library.utils.imageloader.core.ImageDisplayOptions;
import com.chinaj.library.utils.imageloader.core.ImageDisplayOptionsBuilder;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.bean.CanEat;
import com.go1233.bean.CanType;
import com.umeng.message.PushAgent;

import java.util.List;

public class CanEatActivity extends BaseProgressActivity implements View.OnClickListener {

    /**
     * Shared loader from ImageLoader.getInstance(), set in initData; it must exist before
     * bindCategories displays any icon.
     */
    private ImageLoader imageLoader;
    /**
     * Uses the same placeholder image while loading, on failure and for an empty URI, so each slot
     * shows that image until its own icon arrives.
     */
    private ImageDisplayOptions displayOptions;

    /**
     * Thirteen category icon slots filled by sort values 1 to 13; slot 13 is the only one without
     * a matching title view.
     */
    private ImageView categoryIcon1;
    private ImageView categoryIcon2;
    private ImageView categoryIcon3;
    private ImageView categoryIcon4;
    private ImageView categoryIcon5;
    private ImageView categoryIcon6;
    private ImageView categoryIcon7;
    private ImageView categoryIcon8;
    private ImageView categoryIcon9;
    private ImageView categoryIcon10;
    private ImageView categoryIcon11;
    private ImageView categoryIcon12;
    private ImageView categoryIcon13;

    /**
     * Four featured icon slots filled by sort values 14 to 17 from the second list.
     */
    private ImageView featuredIcon1;
    private ImageView featuredIcon2;
    private ImageView featuredIcon3;
    private ImageView featuredIcon4;

    /**
     * Titles for category slots 1 to 12; in initViews each title's view id is its icon's id plus
     * one, which keeps each title paired with the icon of the same number.
     */
    private TextView categoryTitle1;
    private TextView categoryTitle2;
    private TextView categoryTitle3;
    private TextView categoryTitle4;
    private TextView categoryTitle5;
    private TextView categoryTitle6;
    private TextView categoryTitle7;
    private TextView categoryTitle8;
    private TextView categoryTitle9;
    private TextView categoryTitle10;
    private TextView categoryTitle11;
    private TextView categoryTitle12;

    private TextView featuredTitle1;
    private TextView featuredTitle2;
    private TextView featuredTitle3;
    private TextView featuredTitle4;

    /**
     * Source of the category tap targets: the n-th tappable category slot opens
     * firstList.get(n-1), so that tap does nothing until the list holds at least n entries.
     */
    List<CanEat> firstList;
    /**
     * Tap targets for the four featured slots, taken by position 0 to 3.
     */
    List<CanEat> featuredList;
    /**
     * Created on the first loadData call and reused by every retry.
     */
    private com.go1233.presenter.CanEatPresenter dataPresenter;

    /**
     * The presenter keeps a reference to this activity and to a callback that wraps it.
     */
    private void loadData() {
        if (dataPresenter == null) {
            dataPresenter = new com.go1233.presenter.CanEatPresenter(this, new CanEatCallback(this));
        }
        dataPresenter.loadCategories();
        // onRetry comes back through here, so a retry both requests again and shows the loading
        // state again.
        showLoading();
    }

    @Override
    protected final void initContentView() {
        setContentView(2130903063);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected final void initViews() {
        super.initViews();
        // Each slot view is looked up once here; the lookups depend on the layout set in
        // initContentView already being in place.
        categoryIcon1 = (ImageView) findViewById(2131034230);
        categoryIcon2 = (ImageView) findViewById(2131034233);
        categoryIcon3 = (ImageView) findViewById(2131034236);
        categoryIcon4 = (ImageView) findViewById(2131034239);
        categoryIcon5 = (ImageView) findViewById(2131034249);
        categoryIcon6 = (ImageView) findViewById(2131034252);
        categoryIcon7 = (ImageView) findViewById(2131034264);
        categoryIcon8 = (ImageView) findViewById(2131034261);
        categoryIcon9 = (ImageView) findViewById(2131034258);
        categoryIcon10 = (ImageView) findViewById(2131034255);
        categoryIcon11 = (ImageView) findViewById(2131034245);
        categoryIcon12 = (ImageView) findViewById(2131034242);
        categoryIcon13 = (ImageView) findViewById(2131034247);

        // Featured icons; like the category icons, each id is one above the id of its tappable
        // area registered below.
        featuredIcon1 = (ImageView) findViewById(2131034274);
        featuredIcon2 = (ImageView) findViewById(2131034277);
        featuredIcon3 = (ImageView) findViewById(2131034280);
        featuredIcon4 = (ImageView) findViewById(2131034283);

        categoryTitle1 = (TextView) findViewById(2131034231);
        categoryTitle2 = (TextView) findViewById(2131034234);
        categoryTitle3 = (TextView) findViewById(2131034237);
        categoryTitle4 = (TextView) findViewById(2131034240);
        categoryTitle5 = (TextView) findViewById(2131034250);
        categoryTitle6 = (TextView) findViewById(2131034253);
        categoryTitle7 = (TextView) findViewById(2131034265);
        categoryTitle8 = (TextView) findViewById(2131034262);
        categoryTitle9 = (TextView) findViewById(2131034259);
        categoryTitle10 = (TextView) findViewById(2131034256);
        categoryTitle11 = (TextView) findViewById(2131034246);
        categoryTitle12 = (TextView) findViewById(2131034243);

        featuredTitle1 = (TextView) findViewById(2131034275);
        featuredTitle2 = (TextView) findViewById(2131034278);
        featuredTitle3 = (TextView) findViewById(2131034281);
        featuredTitle4 = (TextView) findViewById(2131034284);

        // Registers this activity as the click handler. For category slots 1 to 12 and for the
        // featured slots, each tappable id is one below its icon's id. The thirteenth registration
        // uses the same id as categoryIcon13 itself.
        findViewById(2131034229).setOnClickListener(this);
        findViewById(2131034232).setOnClickListener(this);
        findViewById(2131034235).setOnClickListener(this);
        findViewById(2131034238).setOnClickListener(this);
        findViewById(2131034248).setOnClickListener(this);
        findViewById(2131034251).setOnClickListener(this);
        findViewById(2131034263).setOnClickListener(this);
        findViewById(2131034260).setOnClickListener(this);
        findViewById(2131034257).setOnClickListener(this);
        findViewById(2131034254).setOnClickListener(this);
        findViewById(2131034244).setOnClickListener(this);
        findViewById(2131034241).setOnClickListener(this);
        findViewById(2131034247).setOnClickListener(this);
        findViewById(2131034273).setOnClickListener(this);
        findViewById(2131034276).setOnClickListener(this);
        findViewById(2131034279).setOnClickListener(this);
        findViewById(2131034282).setOnClickListener(this);
    }

    @Override
    protected final void initData() {
        imageLoader = ImageLoader.getInstance();
        // One options object is built here and reused for all seventeen icons.
        displayOptions = new ImageDisplayOptionsBuilder().showImageOnLoading(2130837839).showImageOnFail(2130837839).showImageForEmptyUri(2130837839).build();
        // Loading starts only after imageLoader and displayOptions are set, because bindCategories
        // uses both to display icons.
        loadData();
    }

    // Fills each slot by the item's sort value: 1-13 from the first list, 14-17 from the featured list.
    protected final void bindCategories(List<CanEat> list1, List<CanEat> list2) {
        // Each entry is tested against every sort value. An entry whose sort is outside 1 to 13
        // changes nothing. When two entries share a sort, the later one wins, so entries with
        // sorts 2 and 2 leave slot 2 showing the second entry. Slots with no matching entry keep
        // whatever they showed before.
        if (!CollectionUtils.isEmpty(list1)) {
            for (CanEat category : list1) {
                if (category.sort == 1) {
                    categoryTitle1.setText(category.title);
                    imageLoader.displayImage(category.icon, categoryIcon1, displayOptions);
                }
                if (category.sort == 2) {
                    categoryTitle2.setText(category.title);
                    imageLoader.displayImage(category.icon, categoryIcon2, displayOptions);
                }
                if (category.sort == 3) {
                    categoryTitle3.setText(category.title);
                    imageLoader.displayImage(category.icon, categoryIcon3, displayOptions);
                }
                if (category.sort == 4) {
                    categoryTitle4.setText(category.title);
                    imageLoader.displayImage(category.icon, categoryIcon4, displayOptions);
                }
                if (category.sort == 5) {
                    categoryTitle5.setText(category.title);
                    imageLoader.displayImage(category.icon, categoryIcon5, displayOptions);
                }
                if (category.sort == 6) {
                    categoryTitle6.setText(category.title);
                    imageLoader.displayImage(category.icon, categoryIcon6, displayOptions);
                }
                if (category.sort == 7) {
                    categoryTitle7.setText(category.title);
                    imageLoader.displayImage(category.icon, categoryIcon7, displayOptions);
                }
                if (category.sort == 8) {
                    categoryTitle8.setText(category.title);
                    imageLoader.displayImage(category.icon, categoryIcon8, displayOptions);
                }
                if (category.sort == 9) {
                    categoryTitle9.setText(category.title);
                    imageLoader.displayImage(category.icon, categoryIcon9, displayOptions);
                }
                if (category.sort == 10) {
                    categoryTitle10.setText(category.title);
                    imageLoader.displayImage(category.icon, categoryIcon10, displayOptions);
                }
                if (category.sort == 11) {
                    categoryTitle11.setText(category.title);
                    imageLoader.displayImage(category.icon, categoryIcon11, displayOptions);
                }
                if (category.sort == 12) {
                    categoryTitle12.setText(category.title);
                    imageLoader.displayImage(category.icon, categoryIcon12, displayOptions);
                }
                // Slot 13 takes only an icon, since no title view exists for it.
                if (category.sort == 13) {
                    imageLoader.displayImage(category.icon, categoryIcon13, displayOptions);
                }
            }
        }
        // The second list is handled separately and only sorts 14 to 17 are placed, so a featured
        // entry with sort 3 is ignored rather than placed in category slot 3.
        if (!CollectionUtils.isEmpty(list2)) {
            for (CanEat featured : list2) {
                if (featured.sort == 14) {
                    featuredTitle1.setText(featured.title);
                    imageLoader.displayImage(featured.icon, featuredIcon1, displayOptions);
                }
                if (featured.sort == 15) {
                    featuredTitle2.setText(featured.title);
                    imageLoader.displayImage(featured.icon, featuredIcon2, displayOptions);
                }
                if (featured.sort == 16) {
                    featuredTitle3.setText(featured.title);
                    imageLoader.displayImage(featured.icon, featuredIcon3, displayOptions);
                }
                if (featured.sort == 17) {
                    featuredTitle4.setText(featured.title);
                    imageLoader.displayImage(featured.icon, featuredIcon4, displayOptions);
                }
            }
        }
    }

    /**
     * Reuses loadData, which sends a new request and shows the loading state again.
     */
    @Override
    protected final void onRetry() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        // A fresh bundle is made per tap and is used only when the matching case launches a
        // screen.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            // Slot 1 passes firstList.get(0) as "extra:can_eat" to the list screen. The size check
            // skips the tap when the list is too short, instead of throwing
            // IndexOutOfBoundsException.
            case 2131034229:
                if (!CollectionUtils.isEmpty(firstList) && firstList.size() > 0) {
                    bundle.putParcelable("extra:can_eat", firstList.get(0));
                    launchWithExtras(CanEatListActivity.class, bundle);
                }
                break;
            case 2131034232:
                if (!CollectionUtils.isEmpty(firstList) && firstList.size() > 1) {
                    bundle.putParcelable("extra:can_eat", firstList.get(1));
                    launchWithExtras(CanEatListActivity.class, bundle);
                }
                break;
            case 2131034235:
                if (!CollectionUtils.isEmpty(firstList) && firstList.size() > 2) {
                    bundle.putParcelable("extra:can_eat", firstList.get(2));
                    launchWithExtras(CanEatListActivity.class, bundle);
                }
                break;
            case 2131034238:
                if (!CollectionUtils.isEmpty(firstList) && firstList.size() > 3) {
                    bundle.putParcelable("extra:can_eat", firstList.get(3));
                    launchWithExtras(CanEatListActivity.class, bundle);
                }
                break;
            // Indexes keep rising by one per slot in the order the ids are registered in
            // initViews. Taps map to list position while bindCategories maps by sort value, so the
            // two agree when firstList is ordered by sort starting at 1.
            case 2131034248:
                if (!CollectionUtils.isEmpty(firstList) && firstList.size() > 4) {
                    bundle.putParcelable("extra:can_eat", firstList.get(4));
                    launchWithExtras(CanEatListActivity.class, bundle);
                }
                break;
            case 2131034251:
                if (!CollectionUtils.isEmpty(firstList) && firstList.size() > 5) {
                    bundle.putParcelable("extra:can_eat", firstList.get(5));
                    launchWithExtras(CanEatListActivity.class, bundle);
                }
                break;
            case 2131034263:
                if (!CollectionUtils.isEmpty(firstList) && firstList.size() > 6) {
                    bundle.putParcelable("extra:can_eat", firstList.get(6));
                    launchWithExtras(CanEatListActivity.class, bundle);
                }
                break;
            case 2131034260:
                if (!CollectionUtils.isEmpty(firstList) && firstList.size() > 7) {
                    bundle.putParcelable("extra:can_eat", firstList.get(7));
                    launchWithExtras(CanEatListActivity.class, bundle);
                }
                break;
            case 2131034257:
                if (!CollectionUtils.isEmpty(firstList) && firstList.size() > 8) {
                    bundle.putParcelable("extra:can_eat", firstList.get(8));
                    launchWithExtras(CanEatListActivity.class, bundle);
                }
                break;
            case 2131034254:
                if (!CollectionUtils.isEmpty(firstList) && firstList.size() > 9) {
                    bundle.putParcelable("extra:can_eat", firstList.get(9));
                    launchWithExtras(CanEatListActivity.class, bundle);
                }
                break;
            case 2131034244:
                if (!CollectionUtils.isEmpty(firstList) && firstList.size() > 10) {
                    bundle.putParcelable("extra:can_eat", firstList.get(10));
                    launchWithExtras(CanEatListActivity.class, bundle);
                }
                break;
            case 2131034241:
                if (!CollectionUtils.isEmpty(firstList) && firstList.size() > 11) {
                    bundle.putParcelable("extra:can_eat", firstList.get(11));
                    launchWithExtras(CanEatListActivity.class, bundle);
                }
                break;
            // The view that shares categoryIcon13's id needs no list entry. It sends the can-eat
            // type code, which CanSearchActivity uses to choose both its keyword set and its
            // result screen.
            case 2131034247:
                bundle.putInt("extra:can_type", CanType.CAN_EAT.getCanType());
                launchWithExtras(CanSearchActivity.class, bundle);
                break;
            // Featured slots follow the same pattern with featuredList indexes 0 to 3 and the same
            // size guard.
            case 2131034273:
                if (!CollectionUtils.isEmpty(featuredList) && featuredList.size() > 0) {
                    bundle.putParcelable("extra:can_eat", featuredList.get(0));
                    launchWithExtras(CanEatListActivity.class, bundle);
                }
                break;
            case 2131034276:
                if (!CollectionUtils.isEmpty(featuredList) && featuredList.size() > 1) {
                    bundle.putParcelable("extra:can_eat", featuredList.get(1));
                    launchWithExtras(CanEatListActivity.class, bundle);
                }
                break;
            case 2131034279:
                if (!CollectionUtils.isEmpty(featuredList) && featuredList.size() > 2) {
                    bundle.putParcelable("extra:can_eat", featuredList.get(2));
                    launchWithExtras(CanEatListActivity.class, bundle);
                }
                break;
            case 2131034282:
                if (!CollectionUtils.isEmpty(featuredList) && featuredList.size() > 3) {
                    bundle.putParcelable("extra:can_eat", featuredList.get(3));
                    launchWithExtras(CanEatListActivity.class, bundle);
                }
                break;
        }
    }
}
