/*
 * Shows the parent's portrait, nickname, phone and rank from a User given through setUser, and
 * handles editing them. Portrait changes go through AvatarPickerDialog, then the crop results in
 * onActivityResult, then an ImageUploader upload. Nickname changes go through
 * ModifyNickNameActivity. After a successful upload or a returned nickname, postUserRefresh posts
 * refresh event 3, which MyFragment answers by reloading the user. Tapping the phone row only
 * shows a message dialog.
 */
package com.go1233.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinaj.library.activity.RefreshEvent;
import com.chinaj.library.utils.BitmapUtils;
import com.chinaj.library.utils.image.loader.ImageDisplayOptions;
import com.chinaj.library.utils.image.loader.ImageDisplayOptionsBuilder;
import com.chinaj.library.utils.image.loader.ImageLoader;
import com.chinaj.library.utils.image.loader.display.RoundCornerDisplayer;
import com.go1233.R;
import com.go1233.activity.ModifyNickNameActivity;
import com.go1233.activity.base.BaseProgressFragment;
import com.go1233.app.ActivityRequestCode;
import com.go1233.bean.SignField;
import com.go1233.bean.User;
import com.go1233.common.AvatarPickerDialog;
import com.go1233.common.AlertDialogBuilder;
import com.go1233.request.BabyLoader;
import com.go1233.request.ImageUploader;
import com.go1233.request.RemoteDataHandler;
import com.go1233.util.ImageResultUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 父母的头像，昵称，联系方式
 *
 */
public class ParentFragment extends BaseProgressFragment implements View.OnClickListener {
    /**
     * Set through setUser, not from arguments, so it must be given before loadData runs for the
     * views to fill; onClick and the nickname result also read it.
     */
    private User user;
    private ImageView portraitView;
    private TextView nicknameView;
    private TextView phoneView;
    private TextView rankNameView;
    private ImageView rankIconView;
    private ImageLoader imageLoader;
    private ImageDisplayOptions portraitOptions;

    private void postUserRefresh() {
        // Type 3 is one of the two event types that MyFragment.onRefreshEvent answers by reloading
        // its user data.
        RefreshEvent.post(getActivity(), 3);
    }

    @Override
    protected final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.frag_parent, container, false);
        return view;
    }

    public final void setUser(User user) {
        this.user = user;
    }

    /**
     * Works like MomFragment's version, but the single SignField carries id "11"; results go to
     * onRequestSuccess or onRequestFailed.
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
        field.id = "11";
        field.value = value;
        fields.add(field);
        loader.submit(fields);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        portraitView = (ImageView) findView(R.id.iv_portrait);
        nicknameView = (TextView) findView(R.id.tv_nickname);
        phoneView = (TextView) findView(R.id.tv_phone);
        rankNameView = (TextView) findView(R.id.tv_rank_name);
        rankIconView = (ImageView) findView(R.id.iv_rank_icon);
        //************************************事件处理************************************//
        findView(R.id.ll_modify_nickname).setOnClickListener(this);
        findView(R.id.ll_modify_phone).setOnClickListener(this);
        findView(R.id.layout_portrait).setOnClickListener(this);
    }

    @Override
    protected final void loadData() {
        // Options are rebuilt on each call. The parent head drawable covers loading, failure and
        // an empty URI, and the portrait is drawn through RoundCornerDisplayer.
        imageLoader = ImageLoader.getInstance();

        //build display options
        portraitOptions = new ImageDisplayOptionsBuilder()
                .loadingImage(R.drawable.ic_parent_head)
                .failImage(R.drawable.ic_parent_head)
                .emptyUriImage(R.drawable.ic_parent_head)
                .displayer(new RoundCornerDisplayer(150))
                .build();

        if (user != null) {
            imageLoader.displayImage(user.portrait_parent,
                    portraitView,
                    portraitOptions);

            // TextUtils.isEmpty catches both null and "", and in either case a prompt text
            // replaces the nickname; the phone below follows the same rule.
            if (TextUtils.isEmpty(user.nickname)) {
                nicknameView.setText("点击输入");
            } else {
                nicknameView.setText(user.nickname);
            }

            rankNameView.setText(user.rank_name);

            if (TextUtils.isEmpty(user.mobile_phone)) {
                phoneView.setText("点击绑定");
            } else {
                phoneView.setText(user.mobile_phone);
            }
            // rank_level is cast to int before matching. Level 1 shows bronze, 2 silver, 3 and 4
            // both gold, and 5 diamond, while any other value, such as 0 or 6, hides the icon.
            switch ((int) user.rank_level) {
                case 1:
                    rankIconView.setImageResource(R.drawable.oval_bronze);
                    rankIconView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    rankIconView.setImageResource(R.drawable.oval_silver);
                    rankIconView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    rankIconView.setImageResource(R.drawable.oval_gold);
                    rankIconView.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    rankIconView.setImageResource(R.drawable.oval_gold);
                    rankIconView.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    rankIconView.setImageResource(R.drawable.oval_diamond);
                    rankIconView.setVisibility(View.VISIBLE);
                    break;
                default:
                    rankIconView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    protected final void onRetry() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled picker or editor changes nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case ActivityRequestCode.PICTURE_LOCAL_CODE:
                        ImageResultUtils.cropFromAlbum(data, ParentFragment.this);
                        break;
                    case ActivityRequestCode.PHOTO_CUT_CODE:
                        // The cropped image is shown in portraitView first and then read back as a
                        // bitmap, so the saved parentPhoto.png matches what is on screen.
                        ImageResultUtils.showCropped(data, portraitView);
                        BitmapDrawable drawable = (BitmapDrawable) portraitView.getDrawable();
                        if (drawable != null) {
                            Bitmap bm = drawable.getBitmap();
                            //upload image to server
                            ImageUploader uploader = new ImageUploader(getActivity(), new RemoteDataHandler.Callback() {
                                @Override
                                public boolean onSuccess(String data) {
                                    onRequestSuccess();
                                    // The refresh event is posted only on success. After a failed
                                    // upload other screens keep the old portrait, while
                                    // portraitView already shows the cropped one.
                                    postUserRefresh();
                                    return true;
                                }

                                @Override
                                public boolean onFailure(String message) {
                                    onRequestFailed(message);
                                    return true;
                                }
                            });
                            List<String> paths = new ArrayList<String>();
                            paths.add(BitmapUtils.saveToFile(getActivity(), bm, "parentPhoto.png", true));
                            uploader.upload(paths);
                            // Starts the base class's loading animation once the upload is under
                            // way; the callbacks end it through onRequestSuccess or
                            // onRequestFailed.
                            animateLoading();
                        }
                        break;
                    case ActivityRequestCode.TAKE_PHOTO_CODE:
                        ImageResultUtils.cropFromCamera(ParentFragment.this);
                        break;
                    // Code 19 answers the nickname editor started in onClick. The label and
                    // user.nickname both take the new value, and other screens are told to refresh.
                    case ActivityRequestCode.MODIFY_NICK_NAME:
                        if (data != null) {
                            String nick_name = data.getStringExtra("extra:nick_name");
                            nicknameView.setText(nick_name);
                            if (user != null) {
                                user.nickname = nick_name;
                            }
                            postUserRefresh();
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
            case R.id.layout_portrait:// 选择头像
                AvatarPickerDialog dialog = new AvatarPickerDialog(this);
                dialog.show();
                break;
            case R.id.ll_modify_nickname://修改昵称
                Bundle args = new Bundle();
                // The current nickname goes to the editor under "extra:nick_name", the same key
                // its result is read from.
                args.putString("extra:nick_name", user.nickname);
                openActivityForResult(ModifyNickNameActivity.class, args, ActivityRequestCode.MODIFY_NICK_NAME);
                break;
            case R.id.ll_modify_phone: {
                // The phone is not edited here. The row opens a message dialog with one OK button
                // whose handler does nothing itself.
                AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
                builder.setMessage(R.string.msg_un_support).hideTitle().setPositiveButton(R.string.msg_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
            break;
            default:
                //NoOp
                break;
        }
    }
}
