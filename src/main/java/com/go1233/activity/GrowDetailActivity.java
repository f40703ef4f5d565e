/*
 * Shows one growth plan: cover, title, join count, brief, an apply button styled by the plan's
 * apply state, and a list of tasks. setupData takes a full plan from the intent when there is one,
 * or only a plan id otherwise, starts a GrowPlanLoader request for that id and shows the loading
 * view; onReload repeats the whole sequence. The static helpers take the activity as a parameter,
 * so callback and listener classes can add task rows or open the photo viewer. Pressing apply
 * while logged in creates both controllers once and shows a cached dialog chosen by the apply
 * state.
 */
package com.go1233.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaj.library.utils.image.loader.ImageDisplayOptions;
import com.chinaj.library.utils.image.loader.ImageDisplayOptionsBuilder;
import com.chinaj.library.utils.image.loader.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.BaseProgressActivity;
import com.go1233.app.App;
import com.go1233.bean.ApplyState;
import com.go1233.bean.GrowPlan;
import com.go1233.bean.GrowPlanTask;
import com.go1233.bean.IMG;
import com.go1233.common.AlertDialogBuilder;
import com.go1233.request.ApplyPlanController;
import com.go1233.request.GrowPlanLoader;
import com.go1233.request.JoinPlanController;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 成长计划详情
 * 
 */
public class GrowDetailActivity extends BaseProgressActivity implements View.OnClickListener {

    /**
     * Null when the screen was opened with only a plan id; onClick reads its apply_status, so it
     * must be set before the apply button is pressed.
     */
    GrowPlan growPlan;

    /**
     * This and the loader fields below are package-visible because the static addTasks reaches
     * them through the activity argument.
     */
    LinearLayout taskContainer;

    ImageLoader imageLoader;

    ImageDisplayOptions imageOptions;

    private GrowPlanLoader planLoader;

    private ImageView coverImage;

    private TextView titleView;

    private TextView joinCountView;

    private TextView briefView;

    TextView applyButton;

    ImageView stateIcon;

    JoinPlanController joinController;

    ApplyPlanController applyController;

    /**
     * Both dialogs are built on first use and then reused for later clicks.
     */
    private Dialog notStartedDialog;

    private Dialog joinedDialog;

    /**
     * Opens the photo viewer with the whole image list and the index of the tapped image, so it
     * can start at that picture.
     */
    static void showPhotos(GrowDetailActivity activity, int position, ArrayList list) {
        Intent intent = new Intent();
        intent.putExtra("extra:image_position", position);
        intent.putExtra("extra:image_list", list);
        intent.setClass(activity, ShowPhotoActivity.class);
        activity.startActivity(intent);
    }

    /** Adds one row per task, with up to three images and an optional video link. */
    static void addTasks(GrowDetailActivity activity, List list) {
        // The list must be non-null; an empty list adds no rows.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                GrowPlanTask task = (GrowPlanTask) list.get(i);
                // Each task gets a freshly inflated row, numbered from 1: the task at index 0 is
                // labelled "1." followed by its description.
                View taskView = activity.getLayoutInflater().inflate(2130903130, null);
                ((TextView) taskView.findViewById(2131034508)).setText(String.valueOf(i + 1) + "." + task.description);
                ImageView firstImage = (ImageView) taskView.findViewById(2131034509);
                ImageView secondImage = (ImageView) taskView.findViewById(2131034510);
                ImageView thirdImage = (ImageView) taskView.findViewById(2131034511);
                ArrayList<IMG> imgList = task.img_list;
                // With a null image list no visibility is set, so the three image views keep
                // whatever the inflated layout gives them.
                if (imgList != null) {
                    // Each slot is filled only if the list reaches it; example: two images show
                    // the first and second views and hide the third with GONE, so it takes no
                    // space.
                    if (imgList.size() > 0) {
                        IMG img = imgList.get(0);
                        activity.imageLoader.displayImage(img.img, firstImage, activity.imageOptions);
                        firstImage.setVisibility(View.VISIBLE);
                        // Each listener gets the full image list, not just its own image, so the
                        // viewer can page through all of them.
                        firstImage.setOnClickListener(new FirstTaskImageListener(activity, imgList));
                    } else {
                        firstImage.setVisibility(View.GONE);
                    }
                    if (imgList.size() > 1) {
                        IMG img = imgList.get(1);
                        activity.imageLoader.displayImage(img.img, secondImage, activity.imageOptions);
                        secondImage.setVisibility(View.VISIBLE);
                        secondImage.setOnClickListener(new SecondTaskImageListener(activity, imgList));
                    } else {
                        secondImage.setVisibility(View.GONE);
                    }
                    if (imgList.size() > 2) {
                        IMG img = imgList.get(2);
                        activity.imageLoader.displayImage(img.img, thirdImage, activity.imageOptions);
                        thirdImage.setVisibility(View.VISIBLE);
                        thirdImage.setOnClickListener(new ThirdTaskImageListener(activity, imgList));
                    } else {
                        thirdImage.setVisibility(View.GONE);
                    }
                }
                TextView videoView = (TextView) taskView.findViewById(2131034512);
                // The video link appears only when the task has a video object with a non-empty
                // URL; otherwise it is hidden with GONE.
                if (task.video != null && !TextUtils.isEmpty(task.video.video_url)) {
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setOnClickListener(new TaskVideoClickListener(activity, task));
                } else {
                    videoView.setVisibility(View.GONE);
                }
                // Inserting at index i puts the task rows at the top in list order, ahead of any
                // children already in the container.
                activity.taskContainer.addView(taskView, i);
            }
        }
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.a_grow_detail);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected final void setupViews() {
        taskContainer = (LinearLayout) findViewById(R.id.layout_tasks);
        coverImage = (ImageView) findViewById(R.id.img_grow_detail);
        titleView = (TextView) findViewById(R.id.tv_grow_title);
        joinCountView = (TextView) findViewById(R.id.tv_grow_calendar);
        briefView = (TextView) findViewById(R.id.tv_grow_desc);
        applyButton = (TextView) findViewById(R.id.btn_grow_apply);
        applyButton.setOnClickListener(this);
        stateIcon = (ImageView) findViewById(R.id.image_grow_state);
    }

    @Override
    protected final void setupData() {
        super.setupViews();
        imageLoader = ImageLoader.getInstance();

        imageOptions = new ImageDisplayOptionsBuilder().setLoadingImage(R.drawable.img_grow_loading).setFailImage(R.drawable.img_grow_loading).setEmptyImage(R.drawable.img_grow_loading).build();
        // Created once and reused, so each reload sends a new request through the same loader.
        if (planLoader == null) {
            planLoader = new GrowPlanLoader(this, new GrowPlanLoadCallback(this));
        }

        growPlan = getIntent().getParcelableExtra("extra:grow_plan");
        // With a full plan the header is filled at once and the loader still fetches the plan by
        // its plan_id; without one only the id extra is available.
        if (growPlan != null) {
            coverImage.setImageResource(growPlan.randImgres);

            titleView.setText(growPlan.title);
            // Concatenating with an empty string makes the count a String, so setText shows it as
            // text rather than taking it as a resource id.
            joinCountView.setText("" + growPlan.joinnum);
            briefView.setText(growPlan.brief);

            // NOTSTARTED gives a white button, JNDONE a red button and the joined icon, DONE hides
            // the button and shows the done icon; any other state keeps the layout defaults.
            switch (ApplyState.getState(growPlan.apply_status)) {
                case NOTSTARTED:
                    applyButton.setBackgroundResource(R.drawable.btn_white_selector);
                    break;
                case JNDONE:
                    applyButton.setBackgroundResource(R.drawable.btn_red_selector);
                    stateIcon.setImageResource(R.drawable.icon_grow_join_done);
                    break;
                case DONE:
                    applyButton.setVisibility(View.GONE);
                    stateIcon.setImageResource(R.drawable.icon_grow_done);
                    break;
            }
            planLoader.load(growPlan.plan_id);
        } else {
            String planId = getIntent().getStringExtra("extra:grow_plan_id");
            planLoader.load(planId);
        }
        // The loading view goes up right after the request starts.
        showLoadingView();
    }

    @Override
    protected final void onReload() {
        setupData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_grow_apply:
                // When not logged in the click does nothing.
                if (App.getInstance().isLoggedIn()) {
                    if (joinController == null) {
                        joinController = new JoinPlanController(this, new JoinPlanCallback(this));
                    }
                    if (applyController == null) {
                        applyController = new ApplyPlanController(this, new ApplyPlanCallback(this));
                    }
                    // Only NOTSTARTED and JNDONE show a dialog; in DONE the button is already
                    // hidden by setupData.
                    switch (ApplyState.getState(growPlan.apply_status)) {
                        case NOTSTARTED:
                            if (notStartedDialog == null) {
                                notStartedDialog = new AlertDialogBuilder(this).setMessage(R.string.grow_plan_notstarted).setSingleButton()
                                        .setPositiveButton(R.string.dialog_btn_ok, new NotStartedDialogListener(this)).create();
                            }
                            notStartedDialog.show();
                            break;
                        case JNDONE:
                            if (joinedDialog == null) {
                                joinedDialog = new AlertDialogBuilder(this).setMessage(R.string.grow_plan_joined).setSingleButton().setPositiveButton(R.string.dialog_btn_ok, new JoinedDialogListener(this)).create();
                            }
                            joinedDialog.show();
                            break;
                    }
                }
                break;
        }
    }

}
