/*
 * Shows the baby's portrait, nickname, sex and birthday from a User passed in through newInstance,
 * and lets the user change them. Tapping the portrait opens AvatarPickerDialog. Album or camera
 * results come back to onActivityResult, are cropped, shown in portraitView and then uploaded
 * through ImageUploader. The modify button starts BabyModifyActivity with the current User; on
 * RESULT_OK the returned User replaces it and loadData runs again to redraw. The next button only
 * forwards to the OnStateChangeListener given through setStateListener.
 */
package com.go1233.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.utils.BitmapUtils;
import com.chinaj.library.utils.DateUtils;
import com.chinaj.library.utils.image.loader.ImageDisplayOptions;
import com.chinaj.library.utils.image.loader.ImageDisplayOptionsBuilder;
import com.chinaj.library.utils.image.loader.ImageLoader;
import com.go1233.R;
import com.go1233.activity.BabyModifyActivity;
import com.go1233.activity.base.BaseProgressFragment;
import com.go1233.app.ActivityRequestCode;
import com.go1233.bean.OnStateChangeListener;
import com.go1233.bean.SignField;
import com.go1233.bean.User;
import com.go1233.common.AvatarPickerDialog;
import com.go1233.request.BabyLoader;
import com.go1233.request.ImageUploader;
import com.go1233.request.RemoteDataHandler;
import com.go1233.util.ImageResultUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * 妈妈和宝宝
 *
 */
public class MomFragment extends BaseProgressFragment implements View.OnClickListener {

    private User user;
    private ImageView portraitView;
    private ImageView babyPortraitView;
    private TextView babyNicknameView;
    private TextView babySexView;
    private TextView babyBirthdayView;
    /**
     * Called when the next button is pressed; it stays null unless setStateListener is called, and
     * while it is null the button does nothing.
     */
    private OnStateChangeListener stateListener;

    /**
     * 构造妈妈的实例
     */
    public static MomFragment newInstance(User user) {
        // The User goes into the argument Bundle under "user", which onCreate reads back, so a
        // fragment the system recreates from its arguments still has its User.
        MomFragment fragment = new MomFragment();
        Bundle args = new Bundle();
        args.putParcelable("user", user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.frag_mom, container, false);
        return view;
    }

    public final void setStateListener(OnStateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Sends one SignField with id "12" holding the given value through BabyLoader. Success or
     * failure is passed to the base class's onRequestSuccess or onRequestFailed, and both
     * callbacks return true.
     */
    protected final void submitSignValue(String value) {
        BabyLoader loader = new BabyLoader(getActivity(), new RemoteDataHandler.Callback() {
            @Override
            public boolean onSuccess(String data) {
                onRequestSuccess();
                return true;
            }

            @Override
            public boolean onFailure(String message) {
                onRequestFailed(message);
                return true;
            }
        });
        ArrayList<SignField> fields = new ArrayList<SignField>();
        SignField field = new SignField();
        field.id = "12";
        field.value = value;
        fields.add(field);
        loader.submit(fields);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        // The iv_baby_icon view holds the downloaded portrait, while the view stored below as
        // babyPortraitView (iv_baby_sex) only ever gets the boy or girl drawable.
        portraitView = (ImageView) findView(R.id.iv_baby_icon);
        babyNicknameView = (TextView) findView(R.id.tv_baby_nickname);
        babySexView = (TextView) findView(R.id.tv_baby_sex);
        babyPortraitView = (ImageView) findView(R.id.iv_baby_sex);
        babyBirthdayView = (TextView) findView(R.id.tv_baby_birthday);
        //************************************事件处理************************************//
        findView(R.id.layout_baby_icon).setOnClickListener(this);
        findView(R.id.bt_modify_info).setOnClickListener(this);
        findView(R.id.bt_next).setOnClickListener(this);
    }

    private ImageLoader imageLoader;
    private ImageDisplayOptions displayOptions;

    @Override
    protected final void loadData() {
        // Display options are rebuilt on every call, including the rerun after BabyModifyActivity
        // returns. The same ic_baby_head drawable shows while loading, on failure and when the
        // portrait URI is empty.
        imageLoader = ImageLoader.getInstance();
        //build display options
        displayOptions = new ImageDisplayOptionsBuilder()
                .loadingImage(R.drawable.ic_baby_head)
                .failImage(R.drawable.ic_baby_head)
                .emptyUriImage(R.drawable.ic_baby_head)
                .build();

        // With no User supplied nothing is drawn, so the views keep their layout defaults.
        if (user != null) {
            imageLoader.displayImage(user.baby.portrait,
                    portraitView,
                    displayOptions);
            babyNicknameView.setText("宝贝爱称：" + user.baby.name);
            // Sex 0 selects the boy text and icon; any other value, not only 1, falls to the girl
            // branch.
            if (user.baby.sex == 0) {
                babySexView.setText("宝宝性别：男");
                babyPortraitView.setImageResource(R.drawable.baby_boy);
            } else {
                babySexView.setText("宝宝性别：女");
                babyPortraitView.setImageResource(R.drawable.baby_girl);
            }
            // birthday holds seconds and Date wants milliseconds. The 1000L literal makes the
            // product a long, so 1,500,000,000 seconds becomes 1,500,000,000,000 ms without
            // wrapping past the int range.
            long time = user.baby.birthday * 1000L;
            babyBirthdayView.setText("宝宝生日：" + DateUtils.format(new Date(time), "yyyy年MM月dd日"));
        }
    }

    @Override
    protected final void onRetry() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled picker or editor leaves the screen
        // unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case ActivityRequestCode.PICTURE_LOCAL_CODE:
                        // An album pick starts the crop step, whose result comes back here as
                        // PHOTO_CUT_CODE.
                        ImageResultUtils.cropFromAlbum(data, MomFragment.this);
                        break;
                    case ActivityRequestCode.PHOTO_CUT_CODE:
                        // The cropped image is placed in portraitView first and then read back
                        // from it as a bitmap, so the upload sends exactly what is shown.
                        ImageResultUtils.showCropped(data, portraitView);
                        BitmapDrawable drawable = (BitmapDrawable) portraitView.getDrawable();
                        if (drawable != null) {
                            Bitmap bm = drawable.getBitmap();
                            //upload image to server
                            ImageUploader uploader = new ImageUploader(getActivity(), new RemoteDataHandler.Callback() {
                                @Override
                                public boolean onSuccess(String data) {
                                    onRequestSuccess();
                                    return true;
                                }

                                @Override
                                public boolean onFailure(String message) {
                                    onRequestFailed(message);
                                    return true;
                                }
                            });
                            List<String> paths = new ArrayList<String>();
                            // The bitmap is written to a file named parentPhoto.png, and that path
                            // is the only entry in the upload list.
                            paths.add(BitmapUtils.saveToFile(getActivity(), bm, "parentPhoto.png", true));
                            uploader.upload(paths);
                            // Starts the base class's loading animation once the upload is under
                            // way; the callbacks then report through onRequestSuccess or
                            // onRequestFailed.
                            animateLoading();
                        }
                        break;
                    case ActivityRequestCode.TAKE_PHOTO_CODE:
                        // A camera shot also goes through cropping and ends up in the
                        // PHOTO_CUT_CODE branch.
                        ImageResultUtils.cropFromCamera(MomFragment.this);
                        break;
                    case ActivityRequestCode.MODIFY_BABY_BIRTH:
                        // The editor returns the updated User under "extra:user". When it is
                        // present it replaces the field, and loadData redraws every baby view from
                        // it.
                        User user = data.getParcelableExtra("extra:user");
                        if (user != null) {
                            this.user = user;
                            loadData();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_baby_icon:// 选择头像
                AvatarPickerDialog dialog = new AvatarPickerDialog(this);
                dialog.show();
                break;
            case R.id.bt_modify_info: {
                Bundle args = new Bundle();
                // The current User is handed to BabyModifyActivity under the same "extra:user" key
                // that onActivityResult reads back.
                args.putParcelable("extra:user", user);
                openActivityForResult(BabyModifyActivity.class, args, ActivityRequestCode.MODIFY_BABY_BIRTH);
            }
            break;
            case R.id.bt_next:
                if (stateListener != null) {
                    stateListener.onStateChange();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the User stored by newInstance; a fragment built without newInstance has no
        // arguments here.
        user = (User) getArguments().getParcelable("user");
    }
}
