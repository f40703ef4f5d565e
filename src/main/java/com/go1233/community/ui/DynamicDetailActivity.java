/*
 * Shows one community post with its comment thread, and lets the user comment (optionally with a
 * photo), praise the post, follow its author, share it, or delete a post they wrote. onCreate
 * builds the image-loader options and an Html image getter. initView wires up the title bar, the
 * expression keyboard, the photo-source dialog and the RecyclerView. initData then creates the
 * comment paging and reply requests and, when a network is present, calls getCommunity to fetch
 * the post. The adapter's header and footer are switched on, and the first comment page requested,
 * only after the post arrives; later pages load when the list is scrolled to its end. The inner
 * CommentAdapter reads the activity's mCommunity, commentFloors and progressType fields directly,
 * and several actions report changes to other screens through broadcasts.
 */
package com.go1233.community.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaj.library.utils.ToastUtil;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.app.App;
import com.go1233.bean.Attention;
import com.go1233.bean.CommentFloor;
import com.go1233.bean.CommentFloor.ReplyFloor;
import com.go1233.bean.Community;
import com.go1233.bean.CommunityImage;
import com.go1233.bean.Expression;
import com.go1233.community.adapter.ExpressionAdapter;
import com.go1233.community.adapter.ExpressionAdapter.OnExpressionListener;
import com.go1233.community.http.AttentionBiz;
import com.go1233.community.http.AttentionBiz.OnAttentionRequestListener;
import com.go1233.community.http.AttentionDeleteBiz;
import com.go1233.community.http.AttentionDeleteBiz.OnCommunityDeleteListener;
import com.go1233.community.http.CommentRequest;
import com.go1233.community.http.CommentRequest.OnCommentListener;
import com.go1233.community.http.CommunityDetailRequest;
import com.go1233.community.http.CommunityDetailRequest.OnCommunityDetailListener;
import com.go1233.community.http.FloorReplyRequest;
import com.go1233.community.http.PraiseRequest;
import com.go1233.community.http.PraiseRequest.OnPraiseListener;
import com.go1233.dialog.BeautRemoveDialog;
import com.go1233.dialog.CommunityDialog;
import com.go1233.dialog.CommunityDialog.OnDialogClickListener;
import com.go1233.dialog.ProgressDialog;
import com.go1233.filter.BitmapUtils;
import com.go1233.filter.ConfigUtils;
import com.go1233.filter.TimeUtils;
import com.go1233.lib.help.Helper;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.lib.upyun.UpYunPicUpload;
import com.go1233.lib.upyun.UpYunPicUpload.UploadListener;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.mall.ui.PreviewActivity;
import com.go1233.setting.ui.HomePageOthersActivity;
import com.go1233.setting.ui.LoginActivity;
import com.go1233.umeng.lib.helper.UmengShareHelper;
import com.go1233.widget.ColorGradient;
import com.go1233.widget.GifView;
import com.go1233.widget.GridLayout;
import com.go1233.widget.ImageEditText;
import com.go1233.widget.LabelBoardGroup;
import com.go1233.widget.LabelGroup;
import com.go1233.widget.RadioGridIndicate;
import com.go1233.widget.RadioGridLayout;
import com.go1233.widget.RadioGridLayout.RadioAdapter;
import com.go1233.widget.SelectedImageView;
import com.go1233.widget.SquareImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity is the click listener for the title bar, the input bar and the popup's delete row,
 * and each is told apart by view id in onClick. The "chat_id" extra selects the post and "msg_id"
 * selects the comment thread.
 */
@SuppressLint("InflateParams") public class DynamicDetailActivity extends Activity implements OnClickListener {

    RecyclerView recyclerView;
    View ll_bottom;
    LinearLayoutManager layout;
    CommentAdapter adapter;
    /**
     * Comments in display order. The adapter's body positions index straight into this list, and
     * addNewItem puts a freshly posted reply at index 0.
     */
    LinkedList<CommentFloor> commentFloors;
    FloorReplyRequest replyRequest;
    /**
     * Null until getCommunity's request succeeds. The header binding and the comment paging are
     * both held back until then.
     */
    Community mCommunity;
    DisplayImageOptions iconOptions;
    DisplayImageOptions roundOptions;
    ImageLoader loader;
    CommunityDialog dialog;
    ProgressDialog progressDialog;
    CommentRequest request;
    View progress;//进度条容器
    GifView progressImg;//进度图
    /**
     * Copied from each comment-page response. Together with isLoading it decides whether the
     * scroll listener may ask for another page.
     */
    boolean hasMore = true;
    /**
     * True while a comment page is in flight. While it is true, the scroll listener also skips
     * updating the title gradient.
     */
    boolean isLoading = true;
    View connect;//重新加载容器
    View ll_loading;
    /**
     * 1-based number of the last comment page requested. The scroll listener increments it before
     * a request, and a failed response decrements it again, so the next scroll asks for the same
     * page.
     */
    int page = 1;
    Context context;
    Html.ImageGetter floorGetter;
    int progressType;//0: hasMore,1:empty , 2:noMore
    ImageView iv_back;
    TextView tv_back;
    View rl_title;
    ImageView iv_more;
    PopupWindow pw_more;
    /**
     * Last alpha applied to the title bar. It starts at 0, matching the alpha set in initView, so
     * gradient() only touches the views when the fraction really changes.
     */
    float lastGradient;
    ColorGradient gradient;
    TextView tv_msgCount;
    LayoutInflater inflater;
    LinearLayout ll_expression;
    ViewPager vp_expression;
    ImageView iv_expression;//表情键盘按钮
    ImageView iv_msgExtra;//更多按钮
    RadioGroup rg_indicate;
    ImageEditText et_input;
    TextView tv_send;
    ExpressionAdapter eAdapter;
    /**
     * Both ids keep -1 when the intent lacks the extra. chat_id goes to CommunityDetailRequest and
     * msg_id to CommentRequest.
     */
    int chat_id = -1;
    int msg_id = -1;

    private UpYunPicUpload upYunPicUpload;//拍照上传调用
    private UmengShareHelper umengShareHelper;

    /**
     * Request codes that onActivityResult uses to tell a gallery pick, a camera shot and a photo
     * preview apart.
     */
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_PREVIEW = 3;

    /**
     * File path of the photo attached to the next comment. While it is non-null, tapping
     * iv_msgExtra opens a preview instead of the source dialog, and sending uploads the photo
     * first. It is cleared after a successful reply or when the preview returns without data.
     */
    String bitmapPath;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read before anything else, because initData's requests are built from
        // them.
        chat_id = getIntent().getIntExtra("chat_id", chat_id);
        msg_id = getIntent().getIntExtra("msg_id", msg_id);
        context = this;
        inflater = LayoutInflater.from(context);
        setContentView(R.layout.activity_dynamic_detail);
        // tv_back's text colour comes from this gradient. gradient() asks it for the colour at a
        // 0..1 fraction lying between these two four-component endpoints.
        gradient = new ColorGradient(new int[] { 255, 255, 255, 255 }, new int[] { 255, 0, 0, 0 });
        upYunPicUpload = new UpYunPicUpload();
        // Rounded options for avatars, used in the comment rows and the post header. The same
        // placeholder shows while loading, on failure and for an empty URI. RGB_565 uses two bytes
        // per pixel instead of four.
        roundOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(150))
            .showImageForEmptyUri(R.drawable.mother_photo)
            .showImageOnFail(R.drawable.mother_photo)
            .showImageOnLoading(R.drawable.mother_photo)
            .bitmapConfig(Config.RGB_565)
            .build();
        // Attached comment images get the communityDetailIcon dimension as their rounding radius,
        // and a different placeholder from the avatars.
        int radio = getResources().getDimensionPixelOffset(R.dimen.communityDetailIcon);
        iconOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(radio))
            .showImageOnLoading(R.drawable.default_ic)
            .showImageOnFail(R.drawable.default_ic)
            .showImageForEmptyUri(R.drawable.default_ic)
            .bitmapConfig(Config.RGB_565)
            .build();
        loader = ImageLoader.getInstance();
        // Resolves the img tags that Html.fromHtml meets in comment text. The src must be a
        // drawable resource id written in decimal, as addReplyViews writes for the landlord badge;
        // Integer.parseInt throws NumberFormatException for any other text. Bounds are set to the
        // intrinsic size, because a drawable with empty bounds is drawn at zero size.
        floorGetter = new ImageGetter() {
            @SuppressWarnings("deprecation")
            @Override public Drawable getDrawable(String source) {
                Drawable drawable = getResources().getDrawable(Integer.parseInt(source));
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };

        // initView has to run first, because initData uses the adapter, the RecyclerView and the
        // progress views that it creates.
        initView();
        initData();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_msgCount = (TextView) findViewById(R.id.tv_msgCount);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        rl_title = findViewById(R.id.rl_title);
        // The title bar starts fully transparent. gradient() fades it in as the header image
        // scrolls away.
        ViewCompat.setAlpha(rl_title, 0f);

        tv_msgCount.setOnClickListener(this);
        iv_more.setOnClickListener(this);

        ll_expression = (LinearLayout) findViewById(R.id.ll_expression);
        vp_expression = (ViewPager) findViewById(R.id.vp_expression);
        iv_expression = (ImageView) findViewById(R.id.iv_msgExpression);
        iv_msgExtra = (ImageView) findViewById(R.id.iv_msgExtra);
        rg_indicate = (RadioGroup) findViewById(R.id.rg_indicate);
        et_input = (ImageEditText) findViewById(R.id.et_input);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);

        eAdapter = new ExpressionAdapter(context);
        vp_expression.setAdapter(eAdapter);
        eAdapter.setOnExpressionListener(new OnExpressionListener() {
            // A tapped expression is inserted at the cursor as the string form of its drawable
            // resource id.
            @Override public void onClick(int drawableRes) {
                et_input.appendImage(drawableRes + "", et_input.getSelectionStart());
            }

            @Override public void delete() {
                // A cursor at position 0 has nothing before it to delete, so the call is skipped.
                int start = et_input.getSelectionStart();
                if (start != 0) {
                    et_input.delete(start);
                }
            }
        });
        // Keeps the radio indicator in step with the expression pages. Only the first three page
        // positions are mapped; any other leaves the indicator as it was.
        vp_expression.setOnPageChangeListener(new OnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        rg_indicate.check(R.id.rb_position1);
                        break;
                    case 1:
                        rg_indicate.check(R.id.rb_position2);
                        break;
                    case 2:
                        rg_indicate.check(R.id.rb_position3);
                        break;
                    default:
                        break;
                }
            }

            @Override public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override public void onPageScrollStateChanged(int arg0) {
            }
        });
        iv_expression.setOnClickListener(this);//表情按钮
        et_input.setOnClickListener(this);
        dialog = new CommunityDialog(context);
        // The photo dialog offers the system gallery through ACTION_PICK, or the in-app
        // CameraActivity flagged with isForResult. Both answers arrive in onActivityResult and set
        // bitmapPath.
        dialog.setOnDialogClickListener(new OnDialogClickListener() {
            @Override public void openPhoto() {
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, REQUEST_PHOTO);
            }

            @Override public void openCamera() {
                Intent intent = new Intent(context, CameraActivity.class);
                intent.putExtra("isForResult", true);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        });
        iv_msgExtra.setOnClickListener(this);
        // Hidden until getCommunity finds that the post belongs to the signed-in user.
        iv_more.setVisibility(View.GONE);

        ll_bottom = findViewById(R.id.ll_bottom);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layout = new LinearLayoutManager(context);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layout);
        // This list is replaced again in initData. CommentAdapter reads the commentFloors field on
        // every call, so the adapter always shows whichever list the field holds.
        commentFloors = new LinkedList<CommentFloor>();
        adapter = new CommentAdapter();
        recyclerView.setAdapter(adapter);
        //进度条
        progress = findViewById(R.id.base_progress);
        progressImg = (GifView) findViewById(R.id.progress_img);
        connect = findViewById(R.id.no_connect_ll);
        connect.setOnClickListener(this);
        ll_loading = findViewById(R.id.loading_ll);

        // Shows the loading overlay. Without a network the GIF is paused and the reload row
        // replaces the loading row.
        progress.setVisibility(View.VISIBLE);
        if (!TimeUtils.isNetworkConnected(context)) {
            progressImg.setPaused(true);
            ll_loading.setVisibility(View.GONE);
            connect.setVisibility(View.VISIBLE);
        } else {//有网络连接
            ll_loading.setVisibility(View.VISIBLE);
            connect.setVisibility(View.GONE);
            progressImg.setPaused(false);
        }
    }

    private void initData() {
        // A fresh list, which the adapter picks up because it reads the field rather than keeping
        // its own copy.
        commentFloors = new LinkedList<CommentFloor>();
        recyclerView.setAdapter(adapter);
        CommentRequest.OnCommentListener listener = new OnCommentListener() {
            // isLoading starts true and is cleared here or on a failed page, so scrolling cannot
            // trigger a page load before the first page has arrived.
            @Override public void onResponeOk(List<CommentFloor> result, boolean hasMore, int total) {
                DynamicDetailActivity.this.hasMore = hasMore;
                isLoading = false;
                // For the first page the empty list is filled and a full refresh rebinds the
                // header and footer. An empty result sets progressType 1 (the "no comments"
                // footer); otherwise it is 0 or 2, depending on hasMore.
                if (page == 1) {
                    if (result != null && result.size() > 0) {
                        commentFloors.addAll(result);
                        // The server's total overwrites the post's reply count. The header only
                        // shows the new number when it is next bound.
                        mCommunity.replyCount = total;
                        if (hasMore) {
                            progressType = 0;
                        } else {
                            progressType = 2;
                        }
                    } else {
                        progressType = 1;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A later page that comes back empty changes neither the list nor
                    // progressType; only hasMore is updated.
                    if (result != null && result.size() > 0) {
                        // The last adapter item is the footer, so new rows are inserted where the
                        // footer was. For a header, 10 comments and a footer (12 items), position
                        // is 11; 10 new rows fill positions 11–20, and the footer moves to 21.
                        int position = layout.getItemCount() - 1;
                        commentFloors.addAll(result);
                        mCommunity.replyCount = total;
                        if (hasMore) {
                            progressType = 0;
                        } else {
                            progressType = 2;
                        }
                        adapter.notifyItemRangeInserted(position, result.size());
                        // Rebinds the footer at its new position so it shows the updated
                        // progressType.
                        adapter.notifyItemChanged(position + result.size());
                    }
                }
            }

            @Override public void onResponeFail(String msg, int responseCode) {
                isLoading = false;
                // Undoes the scroll listener's page++ so the next scroll requests the same page
                // again. After a failed first page, page goes to 0 and the next scroll raises it
                // back to 1.
                page--;
                ToastUtil.show(context, msg);
            }
        };

        // The thread id is fixed here; each request call supplies the post's bbs_tid and the page
        // number.
        request = new CommentRequest(listener, msg_id);
        recyclerView.setOnScrollListener(new OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (adapter != null) {
                    int lastVisibleItemPosition = layout.findLastVisibleItemPosition();
                    // The next page is requested once the last visible item is the last adapter
                    // item, that is the footer. With 12 items, a last visible index of 11 triggers
                    // it, provided no request is in flight and the server reported more.
                    if (!isLoading && hasMore && lastVisibleItemPosition >= layout.getItemCount() - 1) {
                        page++;
                        requestComments(request);
                    }

                    if (!isLoading) {
                        // Position 0 holds the header. While it is bound, the title alpha follows
                        // how far it has scrolled; once it has been recycled away, the title is
                        // fully opaque.
                        ViewHolder vh = recyclerView.findViewHolderForPosition(0);
                        if (vh != null && vh instanceof CommentAdapter.HeadHolder) {
                            CommentAdapter.HeadHolder hh = (CommentAdapter.HeadHolder) vh;
                            // The fraction is the distance the header's top has moved above the
                            // list, divided by the header image height. A 600 px image with the
                            // header top at -300 gives 0.5.
                            float scrollY = -hh.root.getTop();
                            float start = hh.iv_content.getHeight();
                            gradient(scrollY / start);
                        } else {
                            gradient(1f);
                        }
                    }
                }
            }
        });

        // One progress dialog is shared by the photo upload and the reply request. Each path that
        // ends a send dismisses it.
        progressDialog = new ProgressDialog(context);

        FloorReplyRequest.OnFloorReplyListener replyListener = new FloorReplyRequest.OnFloorReplyListener() {
            @Override public void onResponeFail(String msg, int responseCode) {
                progressDialog.dismiss();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                // Every failure dismisses the dialog and toasts the message. A responseCode of -2
                // also opens LoginActivity with extra:come_from set to 4.
                if (responseCode == -2) {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    intent.putExtra("extra:come_from", 4);
                    startActivity(intent);
                }
            }

            @Override public void onLandlordResponseOk(CommentFloor floor, int replyCount) {
                progressDialog.dismiss();
                if (floor != null) {
                    // A successful reply clears the attached photo and restores the camera icon,
                    // so the next comment starts with no attachment.
                    bitmapPath = null;
                    iv_msgExtra.setImageResource(R.drawable.community_details_xj);
                    mCommunity.replyCount = replyCount;
                    addNewItem(floor);
                    // The broadcast carries the new count and the post id, so other screens can
                    // update their copy of this post.
                    Intent intent = new Intent("ACTION_COMMENT");
                    intent.putExtra("commentCount", replyCount);
                    intent.putExtra("communityId", mCommunity.id);
                    context.sendBroadcast(intent);
                }
                // The input is cleared even when the server returned no floor.
                et_input.setText("");
            }

            @Override public void onFloorResponseOk(ReplyFloor floor, int replyCount) {
            }
        };

        // Replies sent from this screen are handled by onLandlordResponseOk; onFloorResponseOk is
        // left empty.
        replyRequest = new FloorReplyRequest(replyListener, 0);

        progress.setVisibility(View.VISIBLE);
        // Only with a network is getCommunity called. Without one, this method leaves the reload
        // row showing and loads nothing.
        if (!TimeUtils.isNetworkConnected(context)) {
            progressImg.setPaused(true);
            ll_loading.setVisibility(View.GONE);
            connect.setVisibility(View.VISIBLE);
        } else {//有网络连接
            ll_loading.setVisibility(View.VISIBLE);
            connect.setVisibility(View.GONE);
            progressImg.setPaused(false);

            getCommunity();
        }
    }

    //第一次进入时候获得社区信息
    private void getCommunity() {
        OnCommunityDetailListener listener = new OnCommunityDetailListener() {
            @Override public void onResponseOk(Community community) {
                // The overlay is hidden once any response arrives. A null community leaves the
                // header off and hides the input bar.
                progress.setVisibility(View.GONE);
                progressImg.setPaused(true);
                if (community != null) {
                    mCommunity = community;
                    // Header and footer are enabled only now, because binding them reads
                    // mCommunity.
                    adapter.setHeaderViewShow(true);
                    adapter.setFooterViewShow(true);
                    adapter.notifyDataSetChanged();
                    // The author id is compared as a string with getUserId_2. On a match the more
                    // button shows, and it leads to the delete popup.
                    if ((community.user.id + "").equals(App.getInstance().getUserId_2())) {//个人
                        iv_more.setVisibility(View.VISIBLE);
                    } else {
                        iv_more.setVisibility(View.GONE);
                    }
                    // Comment paging starts only after the post is known, because requestComments
                    // reads mCommunity.bbs_tid.
                    requestComments(request);
                } else {//如果社区被删除了，则隐藏下方聊天菜单栏
                    ll_bottom.setVisibility(View.GONE);
                }
            }

            @Override public void onResponeFail(String msg, int responseCode) {
                // On failure the overlay container stays visible with its loading row hidden and
                // the GIF paused, and the input bar is hidden.
                progressImg.setPaused(true);
                ll_loading.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                ToastUtil.show(context, msg);
            }
        };
        CommunityDetailRequest request = new CommunityDetailRequest(listener);
        request.request(chat_id);
    }

    //设置标题渐变
    private void gradient(float gradient) {
        // Clamps the fraction to 0..1, so 1.3 becomes 1 and -0.2 becomes 0.
        if (gradient >= 1f) {
            gradient = 1f;
        } else if (gradient <= 0f) {
            gradient = 0f;
        }

        if (lastGradient != gradient) {
            lastGradient = gradient;

            ViewCompat.setAlpha(rl_title, gradient);
            // At 0.5 or above, the back and more icons switch to their selected state; at 0.49
            // they are unselected.
            if (gradient >= 0.5f) {
                iv_back.setSelected(true);
                iv_more.setSelected(true);
            } else {
                iv_back.setSelected(false);
                iv_more.setSelected(false);
            }

            // this.gradient is the ColorGradient field; the parameter with the same name is the
            // clamped fraction.
            tv_back.setTextColor(this.gradient.getColor(gradient));
        }
    }

    //请求评论
    private void requestComments(CommentRequest request) {
        // isLoading is set before the request goes out, so scroll callbacks during the request
        // cannot start a second one. The comment listener clears it.
        isLoading = true;
        request.request(mCommunity.bbs_tid, page);
    }

    // 添加新评论到列表的第一条
    private void addNewItem(CommentFloor floor) {
        // The header sits at adapter position 0, so the new first comment appears at position 1.
        // Scrolling there shows the user their reply.
        commentFloors.addFirst(floor);
        adapter.notifyItemInserted(1);
        recyclerView.scrollToPosition(1);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_msgExtra:
                // Ignored while the dialog is already showing. The expression panel and the soft
                // keyboard are closed first, so neither covers the dialog or the preview.
                if (!dialog.isShowing()) {
                    if (ll_expression.getVisibility() == View.VISIBLE) {
                        ll_expression.setVisibility(View.GONE);
                    }
                    if (ConfigUtils.isSoftInputOpen(this)) {
                        ConfigUtils.hideSoftInput(this);
                    }
                    if (bitmapPath != null) {
                        Intent intent = new Intent(context, PreviewActivity.class);
                        intent.putExtra("bitmapPath", bitmapPath);
                        startActivityForResult(intent, REQUEST_PREVIEW);
                    } else {
                        dialog.show();
                    }
                }
                break;
            case R.id.iv_msgExpression://表情键盘按钮
                // Closes the soft keyboard before showing the expression panel. The panel stays
                // open until the input field is tapped.
                if (ConfigUtils.isSoftInputOpen(this)) {
                    ConfigUtils.hideSoftInput(this);
                }
                ll_expression.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_send:
                // Sending needs isLoginedNotLogin to be true and a non-null securityKey; otherwise
                // the tap does nothing.
                if (App.getInstance().isLoginedNotLogin()) {
                    String securityKey = App.getInstance().getUser_2().securityKey;

                    if (securityKey != null) {
                        String message = et_input.getResolveString();
                        // A null from getResolveString sends nothing.
                        if (message != null) {
                            // The empty check runs after trimRight.
                            message = ConfigUtils.trimRight(message);
                            if (message.equals("")) {
                                Toast.makeText(context, "评论不能为空", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // With a photo attached, the photo is uploaded first and its URL is
                            // appended to the text. For example, "hi" with url u is sent as
                            // "hi[img]u[/img]".
                            if (bitmapPath != null) {
                                final String replyMessage = message;
                                UploadListener uploadListener = new UploadListener() {
                                    @Override public void onUploadProgress(long progress, long count) {
                                    }

                                    @Override public void onComplete(boolean complete, String url, String errorMsg) {
                                        // A completed upload that returns no URL sends nothing. A
                                        // failed upload toasts and dismisses the progress dialog.
                                        if (complete) {
                                            if (url != null) {
                                                StringBuilder sb = new StringBuilder(replyMessage);
                                                sb.append("[img]").append(url).append("[/img]");
                                                replyRequest.request(mCommunity.bbs_tid, 0, sb.toString(), securityKey);
                                            }
                                        } else {
                                            Toast.makeText(context, "图片上传失败", Toast.LENGTH_SHORT).show();
                                            progressDialog.dismiss();
                                        }
                                    }
                                };
                                progressDialog.show();
                                upYunPicUpload.setUploadListener(uploadListener);
                                upYunPicUpload.uploadImageFile(bitmapPath);
                            } else {
                                // The text-only path skips the upload and sends the trimmed
                                // message directly.
                                String content = message;
                                progressDialog.show();
                                replyRequest.request(mCommunity.bbs_tid, 0, content, securityKey);
                            }
                        }
                    }
                }
                break;
            case R.id.et_input:
                ll_expression.setVisibility(View.GONE);//如果表情输入键盘存在，则隐藏
                break;
            case R.id.iv_more:
            case R.id.tv_msgCount:
                showPopupWindow();
                break;
            case R.id.ll_delete:

                // The popup is dismissed first so it does not stay on top of the confirmation
                // dialog.
                if (pw_more != null) {
                    pw_more.dismiss();
                }
                BeautRemoveDialog deleteDialog = new BeautRemoveDialog(context);
                deleteDialog.setTitle("删除贴子").setMessage("你确定要删除该贴子吗");
                deleteDialog.setOnRemoveClickListener(new BeautRemoveDialog.OnRemoveClickListener() {
                    @Override public void onRemove() {
                        OnCommunityDeleteListener listener = new OnCommunityDeleteListener() {
                            // On success the post goes out both in a broadcast and in the activity
                            // result, so list screens and the caller can drop it, and then the
                            // screen closes.
                            @Override public void onResponeOk() {
                                //社区移除
                                Intent intent = new Intent("ACTION_COMMUNITYREMOVE");
                                intent.putExtra("community", mCommunity);
                                DynamicDetailActivity.this.sendBroadcast(intent);
                                Intent data = new Intent();
                                data.putExtra("community", mCommunity);
                                setResult(RESULT_OK, data);
                                finish();
                            }

                            @Override public void onResponeFail(String msg, int responseCode) {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        };
                        AttentionDeleteBiz deleteRequest = new AttentionDeleteBiz(context, listener);
                        deleteRequest.requestDelete(mCommunity.id);
                    }
                });
                deleteDialog.show();
                break;
        }
    }

    @SuppressLint("RtlHardcoded") private void showPopupWindow() {
        // The popup is built on first use and then reused. Its delete row sends clicks back to
        // onClick's ll_delete case.
        if (pw_more == null) {
            pw_more = new PopupWindow(context);
            View popupView = inflater.inflate(R.layout.community_popupwindow, null);
            LinearLayout ll_delete = (LinearLayout) popupView.findViewById(R.id.ll_delete);
            ll_delete.setOnClickListener(this);
            pw_more.setContentView(popupView);
            pw_more.setHeight(LayoutParams.WRAP_CONTENT);
            pw_more.setWidth(getResources().getDimensionPixelOffset(R.dimen.communityPopup));
            pw_more.setFocusable(true);
            pw_more.setTouchable(true);
            pw_more.setOutsideTouchable(true);
            pw_more.setBackgroundDrawable(new BitmapDrawable());
        }
        //place the popupwindow on the top-right
        int gravity = Gravity.RIGHT | Gravity.TOP;
        int popupPading = getResources().getDimensionPixelOffset(R.dimen.communityActionBar);
        pw_more.showAtLocation(recyclerView, gravity, 0, popupPading); //设置layout在PopupWindow中显示的位置

    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick or preview leaves the current attachment
        // as it is.
        if (resultCode == RESULT_OK) {
            // 没有数据的广播方式 data为null
            if (data != null) {
                String selectPath = null;
                switch (requestCode) {
                    case REQUEST_PHOTO:
                        //当在相册里面选择图片的时候
                        selectPath = BitmapUtils.getBitmapPathByUri(context, data.getData());
                        break;
                    case REQUEST_CAMERA:
                        //当在相机拍照后
                        selectPath = data.getStringExtra("bitmapPath");
                        break;
                }

                if (selectPath != null) {
                    // Decoding at iv_msgExtra's size both checks the file and builds the
                    // thumbnail. A null result means the file is missing or unreadable, and the
                    // old attachment is kept.
                    Bitmap b = BitmapUtils.compressBitmap(selectPath, iv_msgExtra.getWidth(), iv_msgExtra.getHeight(), true);
                    if (b == null) {
                        Toast.makeText(context, "该照片不存在或格式有误", Toast.LENGTH_SHORT).show();
                    } else {
                        bitmapPath = selectPath;
                        iv_msgExtra.setImageBitmap(b);
                    }
                }
            } else if (requestCode == REQUEST_PREVIEW) {
                bitmapPath = null;
                iv_msgExtra.setImageResource(R.drawable.community_details_xj);
            }
        }
    }

    /**
     * HeadAdapter subclass with a header for the post, one body row per CommentFloor, and a footer
     * for the loading state. onBindBodyHolder's position indexes commentFloors directly.
     */
    class CommentAdapter extends HeadAdapter {

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            ViewHolder holder = null;
            // Maps the three view types handled here to their holders; any other type returns
            // null.
            switch (viewType) {
                case 0: //楼主
                    itemView = inflater.inflate(R.layout.community_detail_floor, parent, false);
                    holder = new LandlordHolder(itemView);
                    break;
                case 32767://HEADER
                    itemView = inflater.inflate(R.layout.community_detail_head, parent, false);
                    holder = new HeadHolder(itemView);
                    break;
                case 65534://FOOTER
                    itemView = inflater.inflate(R.layout.recyclerview_loading, parent, false);
                    holder = new LoadingHolder(itemView);
                    break;
            }
            return holder;
        }

        @Override public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
            LandlordHolder landHolder = (LandlordHolder) holder;
            // A recycled row may still hold the previous comment's image and replies, so the
            // container is emptied first.
            landHolder.ll_extra.removeAllViews();
            final CommentFloor floor = commentFloors.get(position);

            loader.displayImage(floor.iconUrl, landHolder.iv_head, roundOptions);
            landHolder.tv_name.setText(floor.name);
            // The floor label comes from community_floor with floor.floor, and the comment time is
            // appended with no separator.
            String floors = getString(R.string.community_floor, floor.floor);
            landHolder.tv_floorTime.setText(floors + floor.commentTime);
            // Type 1 shows the landlord badge on the comment.
            if (floor.type == 1) {
                landHolder.isLouZhou.setVisibility(View.VISIBLE);
            } else {
                landHolder.isLouZhou.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(floor.descript)) {
                landHolder.tv_descript.setVisibility(View.GONE);
            } else {
                landHolder.tv_descript.setVisibility(View.VISIBLE);
                // The text is escaped with ConfigUtils.toEscapeString, passed through
                // Expression.resolveHtml, and rendered by Html.fromHtml, with floorGetter
                // supplying any img drawables.
                String descript = ConfigUtils.toEscapeString(floor.descript);
                descript = Expression.getInstance().resolveHtml(descript);
                landHolder.tv_descript.setText(Html.fromHtml(descript, floorGetter, null));
            }

            if (!TextUtils.isEmpty(floor.extraIcon)) {//显示附加图片
                // Inflating with a root attaches the layout and returns ll_extra itself, so
                // findViewById searches the whole container. This finds the right image because
                // the container was emptied.
                View childImageView = inflater.inflate(R.layout.community_detail_childimage, landHolder.ll_extra);
                ImageView iv_extra = (ImageView) childImageView.findViewById(R.id.iv_commentExtra);
                loader.displayImage(floor.extraIcon, iv_extra, iconOptions);
                iv_extra.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        // Tapping opens PhotoDetailActivity with a one-item list holding this
                        // image, starting at index 0.
                        ArrayList<String> thumbs = new ArrayList<>();
                        thumbs.add(floor.extraIcon);
                        PhotoDetailActivity.launchPhotoDetail(context, 0, thumbs);
                    }
                });
                // Replies follow a divider, placed after the image when there is one.
                if (floor.replyFloors != null) {
                    inflater.inflate(R.layout.community_detail_divider, landHolder.ll_extra);
                    addReplyViews(floor, landHolder.ll_extra);
                }
            } else {
                // Same reply block as above, for a comment with no image.
                if (floor.replyFloors != null) {
                    inflater.inflate(R.layout.community_detail_divider, landHolder.ll_extra);
                    addReplyViews(floor, landHolder.ll_extra);
                }
            }
        }

        @Override public void onBindHeadHoder(RecyclerView.ViewHolder holder, int position) {
            final HeadHolder headHolder = (HeadHolder) holder;
            headHolder.position = position;//加载的过程中可能holder的position改变了，这个时候赋值仍有效

            // Clears the goods grid, the labels and the tab group from any earlier bind.
            // notifyItemChanged(0) after a follow change rebinds this same holder.
            headHolder.goods.clear();
            headHolder.labelGroup.removeAllViews();
            headHolder.titleGroup.clear();

            loader.displayImage(mCommunity.user.portrait, headHolder.iv_userLogo, roundOptions);
            headHolder.userName.setText(mCommunity.user.nickname);
            headHolder.descript.setText(mCommunity.description);
            headHolder.grade.setText(getString(R.string.community_level, mCommunity.user.rank_level));
            headHolder.time.setText(mCommunity.add_time);
            headHolder.comment.setText(String.valueOf(mCommunity.replyCount));
            headHolder.praise.setText(String.valueOf(mCommunity.praise_count));
            // A praise_by_me of 1 shows the praised icon.
            if (mCommunity.praise_by_me == 1) {//赞已经存在
                headHolder.iv_praise.setImageResource(R.drawable.icon_zan1);
            } else {//点赞不存在
                headHolder.iv_praise.setImageResource(R.drawable.bg_community_praise);
            }
            // The follow button is hidden on the user's own post. A focus_by_me of 0 shows the
            // selected "关注" state; any other value shows "已关注".
            if ((mCommunity.user.id + "").equals(App.getInstance().getUserId_2())) {//个人
                headHolder.attention.setVisibility(View.GONE);
            } else {
                headHolder.attention.setVisibility(View.VISIBLE);
                if (mCommunity.focus_by_me == 0) {
                    headHolder.attention.setSelected(true);
                    headHolder.attention.setText("关注");
                } else {
                    headHolder.attention.setSelected(false);
                    headHolder.attention.setText("已关注");
                }
            }

            // The post must have at least one image; only the first is shown, along with its
            // markups.
            final CommunityImage commImage = mCommunity.images.get(0);
            loader.displayImage(commImage.img, headHolder.iv_content);
            // With markups, the goods grid starts on the first markup's goods, which matches
            // getCheckedPosition returning 0.
            if (commImage.markup.size() > 0) {//有宝箱的信息
                headHolder.ll_baoxiang.setVisibility(View.VISIBLE);
                final CommunityImage.MarkUp currentMarkUp = commImage.markup.get(0);
                headHolder.goods.setAdapter(new GridLayout.Adapter() {
                    @Override public View getView(int position) {
                        CommunityImage.Goods itemGoods = currentMarkUp.goods.get(position);
                        View goodsItem = inflater.inflate(R.layout.layout_communitydetail_item, null);
                        SquareImageView siv = (SquareImageView) goodsItem.findViewById(R.id.iv_communityItem);
                        TextView tv_name = (TextView) goodsItem.findViewById(R.id.tv_goodsName);
                        TextView tv_price = (TextView) goodsItem.findViewById(R.id.tv_price);
                        TextView tv_price2 = (TextView) goodsItem.findViewById(R.id.tv_price2);
                        TextView tv_sale = (TextView) goodsItem.findViewById(R.id.tv_sale);

                        loader.displayImage(itemGoods.img, siv);
                        tv_name.setText(itemGoods.name);
                        tv_price.setText(getString(R.string.community_price, itemGoods.price));
                        String price2 = getString(R.string.money, itemGoods.market_price);
                        SpannableString sp2 = new SpannableString(price2);
                        // The strikethrough covers the whole formatted market price.
                        sp2.setSpan(new StrikethroughSpan(), 0, price2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_price2.setText(sp2);
                        tv_sale.setText(context.getString(R.string.community_scale, itemGoods.sales_volume));
                        return goodsItem;
                    }

                    @Override public int getCount() {
                        return currentMarkUp.goods.size();
                    }

                    @Override public void onItemClick(int position) {
                        CommunityImage.Goods goods = currentMarkUp.goods.get(position);
                        Intent intent = new Intent(context, GoodsDetailActivity.class);
                        // The goods id is passed to GoodsDetailActivity as a string.
                        intent.putExtra("extra:goods_id", goods.goods_id + "");
                        startActivity(intent);
                    }
                });
                // One tab per markup. category_id 1 to 5 picks a cover background; any other value
                // keeps the transparent one.
                headHolder.titleGroup.setAdapter(new RadioAdapter() {
                    @Override public View getView(int position) {
                        CommunityImage.MarkUp markUp = commImage.markup.get(position);
                        SelectedImageView v = (SelectedImageView) inflater.inflate(R.layout.community_radio_item, null);
                        View iv_cover = v.getCoverImageView();
                        iv_cover.setBackgroundResource(R.drawable.transparent);
                        switch (markUp.category_id) {
                            case 1://食物
                                iv_cover.setBackgroundResource(R.drawable.bg_communitydetail_food);
                                break;
                            case 2://书籍
                                iv_cover.setBackgroundResource(R.drawable.bg_communitydetail_article);
                                break;
                            case 3://汽车用品
                                iv_cover.setBackgroundResource(R.drawable.bg_communitydetail_car);
                                break;
                            case 4://鞋服箱包
                                iv_cover.setBackgroundResource(R.drawable.bg_communitydetail_shoes);
                                break;
                            case 5://玩具
                                iv_cover.setBackgroundResource(R.drawable.bg_communitydetail_toys);
                                break;
                        }
                        loader.displayImage(markUp.img, v.getImageView());

                        return v;
                    }

                    @Override public int getCount() {
                        return commImage.markup.size();
                    }

                    @Override public void onCheckChanged(View v, int position) {
                        // Selecting a tab redraws the indicator and rebuilds the goods grid from
                        // the chosen markup, with the same item layout and bindings as the initial
                        // grid.
                        headHolder.indicate.invalidate();
                        headHolder.goods.clear();
                        final CommunityImage.MarkUp markUp = commImage.markup.get(position);
                        headHolder.goods.setAdapter(new GridLayout.Adapter() {
                            @Override public View getView(int position) {
                                CommunityImage.Goods itemGoods = markUp.goods.get(position);
                                View goodsItem = inflater.inflate(R.layout.layout_communitydetail_item, null);
                                SquareImageView siv = (SquareImageView) goodsItem.findViewById(R.id.iv_communityItem);
                                TextView tv_name = (TextView) goodsItem.findViewById(R.id.tv_goodsName);
                                TextView tv_price = (TextView) goodsItem.findViewById(R.id.tv_price);
                                TextView tv_price2 = (TextView) goodsItem.findViewById(R.id.tv_price2);
                                TextView tv_sale = (TextView) goodsItem.findViewById(R.id.tv_sale);

                                loader.displayImage(itemGoods.img, siv);
                                tv_name.setText(itemGoods.name);
                                tv_price.setText(getString(R.string.community_price, itemGoods.price));
                                String price2 = getString(R.string.money, itemGoods.market_price);
                                SpannableString sp2 = new SpannableString(price2);
                                sp2.setSpan(new StrikethroughSpan(), 0, price2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_price2.setText(sp2);
                                tv_sale.setText(context.getString(R.string.community_scale, itemGoods.sales_volume));
                                return goodsItem;
                            }

                            @Override public int getCount() {
                                return markUp.goods.size();
                            }

                            @Override public void onItemClick(int position) {
                                CommunityImage.Goods goods = markUp.goods.get(position);
                                Intent intent = new Intent(context, GoodsDetailActivity.class);
                                intent.putExtra("extra:goods_id", goods.goods_id + "");
                                startActivity(intent);
                            }
                        });
                    }

                    @Override public int getCheckedPosition() {
                        return 0;
                    }
                });

                // The indicator follows the tab group.
                headHolder.indicate.setRadioGridLayout(headHolder.titleGroup);
                // One read-only label is added per markup, at the markup's point. Tapping a label
                // checks the tab at the same index, so the label and its tab show the same goods.
                for (int i = 0; i < commImage.markup.size(); i++) {
                    CommunityImage.MarkUp markUp = commImage.markup.get(i);
                    PointF point = new PointF();
                    point.set(markUp.point.x, markUp.point.y);
                    final int itemPosition = i;
                    int style = markUp.type;
                    LabelGroup group = new LabelGroup(context, point, style, markUp.getDrawableRes());
                    group.setOnRemoveClickListener(new LabelGroup.OnRemoveClickListener() {
                        @Override public void onRemoveClick(LabelGroup group) {
                            headHolder.titleGroup.checkRadio(itemPosition);
                        }
                    });
                    group.setShouldEdit(false);
                    headHolder.labelGroup.addView(group);
                }
            } else {
                // Without markups the goods box is hidden.
                headHolder.ll_baoxiang.setVisibility(View.GONE);
            }
        }

        @Override public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
            LoadingHolder loadingHolder = (LoadingHolder) holder;
            // progressType 0 shows the loading row, 1 and 2 show their texts. The field starts at
            // 0, so the footer shows loading until the first page arrives.
            switch (progressType) {
                case 0://hasMore
                    loadingHolder.ll_hasMore.setVisibility(View.VISIBLE);
                    loadingHolder.tv_none.setVisibility(View.GONE);
                    break;
                case 1://empty
                    loadingHolder.ll_hasMore.setVisibility(View.GONE);
                    loadingHolder.tv_none.setVisibility(View.VISIBLE);
                    loadingHolder.tv_none.setText("暂无评论…");
                    break;
                case 2://noMore
                    loadingHolder.ll_hasMore.setVisibility(View.GONE);
                    loadingHolder.tv_none.setVisibility(View.VISIBLE);
                    loadingHolder.tv_none.setText("没有更多评论了…");
                    break;
            }
        }

        @Override public int getCount() {
            return commentFloors.size();
        }

        private void addReplyViews(CommentFloor floor, LinearLayout ll) {
            for (ReplyFloor replyFloor : floor.replyFloors) {
                // Each reply becomes one TextView row, inflated without a parent and then added to
                // the container.
                View v = inflater.inflate(R.layout.community_detail_childfloor, null);
                TextView tv = (TextView) v;
                ll.addView(tv);
                String content = ConfigUtils.toEscapeString(replyFloor.replyContent);
                content = Expression.getInstance().resolveHtml(content);
                StringBuilder sb = new StringBuilder();
                // The escaped name is coloured, and replies of type 1 get an img tag whose src is
                // the badge's drawable id, which floorGetter resolves.
                sb.append("<font color='#d31a5b'>").append(ConfigUtils.toEscapeString(replyFloor.name)).append("</font> ");
                if (replyFloor.type == 1) {
                    sb.append("<img src='").append(R.drawable.community_details_louzhu).append("'/>");
                }
                // A row reads as "name [badge] : content", with content escaped and run through
                // resolveHtml the same way as the main comment text.
                sb.append(" : ").append(content);
                tv.setText(Html.fromHtml(sb.toString(), floorGetter, null));
            }
            // When totalReply is above 2, a divider and a "more" row are added. With totalReply 5,
            // community_hasmore is formatted with 5.
            if (floor.totalReply > 2) {
                inflater.inflate(R.layout.community_detail_divider, ll);
                View view = inflater.inflate(R.layout.community_detail_childmore, ll);
                TextView more = (TextView) view.findViewById(R.id.tv_loadingMore);
                more.setText(getString(R.string.community_hasmore, floor.totalReply));
            }
        }

        private void share(Community community) {
            List<CommunityImage> images = community.images;
            // A post with no images cannot be shared and the tap does nothing.
            if (images.size() > 0) {
                CommunityImage img = images.get(0);
                // The helper and its content are built on the first share only; later taps reuse
                // that content.
                if (Helper.isNull(umengShareHelper)) {
                    umengShareHelper = new UmengShareHelper(DynamicDetailActivity.this);

                    // The same text, share_title + "," + share_description, serves as both title
                    // and body on every platform.
                    String text = community.share_title + "," + community.share_description;
                    umengShareHelper.addWeiXinContent(text, text, img.img, community.share_url);
                    umengShareHelper.addWeiXinFirendContent(text, text, img.img, community.share_url);
                    umengShareHelper.addSinaContent(text, text, img.img, community.share_url);
                    umengShareHelper.addQQContent(text, text, img.img, community.share_url);
                }
                umengShareHelper.postShare(getWindow().getDecorView());
            }
        }

        //发送关注状态变化的广播
        private void setAttentionState(boolean isAttented, Community community) {
            // The broadcast carries the follow flag, an Attention built from the author, and
            // CommunityDetailFragment's class name as receiverFrom.
            Intent intent = new Intent("ACTION_ATTENTION");
            Attention atten = new Attention();
            atten.nickname = community.user.nickname;
            atten.rank_level = community.user.rank_level;
            atten.urlIcon = community.user.portrait;
            atten.user_id = community.user.id;
            intent.putExtra("isAttented", isAttented);
            intent.putExtra("attention", atten);
            intent.putExtra("receiverFrom", CommunityDetailFragment.class.getName());
            context.sendBroadcast(intent);
        }

        /**
         * Holds one comment row's views. Its click handlers look up the floor when they are
         * tapped, not when the row is bound.
         */
        class LandlordHolder extends ViewHolder {

            ImageView iv_head;
            View ll_reply, isLouZhou;
            TextView tv_name;
            TextView tv_floorTime;
            TextView tv_descript;
            LinearLayout ll_extra;//附加图片
            View root;

            public LandlordHolder(View itemView) {
                super(itemView);
                root = itemView;
                iv_head = (ImageView) root.findViewById(R.id.iv_commentHead);
                ll_reply = root.findViewById(R.id.ll_reply);
                tv_name = (TextView) root.findViewById(R.id.tv_commentName);
                tv_floorTime = (TextView) root.findViewById(R.id.tv_floorTime);
                tv_descript = (TextView) root.findViewById(R.id.tv_descript);
                ll_extra = (LinearLayout) root.findViewById(R.id.ll_extra);
                isLouZhou = root.findViewById(R.id.iv_floorLouZhou);

                iv_head.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        // getBodyPosition(getPosition()) maps the holder's current adapter
                        // position to a list index, so it stays correct after addNewItem or page
                        // inserts have shifted the rows.
                        CommentFloor floor = commentFloors.get(getBodyPosition(getPosition()));
                        Intent intent = new Intent(context, HomePageOthersActivity.class);
                        intent.putExtra("uid", floor.user_id);
                        startActivity(intent);
                    }
                });

                root.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        CommentFloor floor = commentFloors.get(getBodyPosition(getPosition()));
                        // FloorActivity receives the whole floor object.
                        Intent intent = new Intent(context, FloorActivity.class);
                        intent.putExtra("floor", floor);
                        startActivity(intent);
                    }
                });
            }
        }

        /**
         * Holds the post header views. Its listeners read mCommunity when tapped, so they always
         * act on the current state.
         */
        class HeadHolder extends ViewHolder {
            /**
             * Rewritten on every bind.
             */
            int position;
            ImageView iv_content, iv_userLogo, iv_praise,iv_userImg;
            TextView userName, descript, attention, grade, time, comment, praise;
            View ll_comment, ll_praise, ll_baoxiang;
            LinearLayout ll_share;
            LabelBoardGroup labelGroup;
            RadioGridLayout titleGroup;
            RadioGridIndicate indicate;
            GridLayout goods;
            View root;

            public HeadHolder(View itemView) {
                super(itemView);
                root = itemView;
                iv_content = (ImageView) root.findViewById(R.id.iv_content);
                iv_userLogo = (ImageView) root.findViewById(R.id.iv_userImg);
                userName = (TextView) root.findViewById(R.id.tv_userName);
                descript = (TextView) root.findViewById(R.id.tv_descript);
                attention = (TextView) root.findViewById(R.id.tv_attention);
                grade = (TextView) root.findViewById(R.id.tv_communityGrade);
                time = (TextView) root.findViewById(R.id.tv_time);
                comment = (TextView) root.findViewById(R.id.tv_commentCount);
                praise = (TextView) root.findViewById(R.id.tv_praise);
                ll_comment = root.findViewById(R.id.ll_comment);
                ll_praise = root.findViewById(R.id.ll_praise);
                ll_baoxiang = root.findViewById(R.id.ll_baoxiang);
                ll_share = (LinearLayout) root.findViewById(R.id.ll_share);
                iv_praise = (ImageView) root.findViewById(R.id.iv_communityPraise);
                labelGroup = (LabelBoardGroup) root.findViewById(R.id.lbg_communityDetail);
                titleGroup = (RadioGridLayout) root.findViewById(R.id.gl_communitys);
                indicate = (RadioGridIndicate) root.findViewById(R.id.rg_indicate);
                iv_userLogo.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {//进入头像主页
                        Intent intent = new Intent(context, HomePageOthersActivity.class);
                        intent.putExtra("uid", mCommunity.user.id);
                        startActivity(intent);
                    }
                });
                goods = (GridLayout) root.findViewById(R.id.gl_goods);

                ll_share.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {//社区分享
                        share(mCommunity);
                    }
                });

                attention.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(final View v) {//关注键
                        // Captured before the request: true means this tap asks to follow. The
                        // button stays unclickable until a response arrives.
                        final boolean isAttented = mCommunity.focus_by_me == 0;
                        // When isLoginedNotLogin is false, the tap does nothing.
                        if (App.getInstance().isLoginedNotLogin()) {
                            v.setClickable(false);
                            OnAttentionRequestListener listener = new OnAttentionRequestListener() {
                                @Override public void onResponeOk() {
                                    v.setClickable(true);
                                    // Success flips focus_by_me, rebinds the header, and
                                    // broadcasts using the flag captured before the flip.
                                    if (mCommunity.focus_by_me == 0) {//添加关注
                                        mCommunity.focus_by_me = 1;
                                    } else {
                                        mCommunity.focus_by_me = 0;
                                    }
                                    adapter.notifyItemChanged(0);
                                    setAttentionState(isAttented, mCommunity);
                                }

                                @Override public void onResponeFail(String msg, int responseCode) {
                                    v.setClickable(true);
                                }
                            };
                            AttentionBiz request = new AttentionBiz(context, listener);
                            request.requestAttention(isAttented, mCommunity.user.id);
                        }
                    }
                });
                ll_praise.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {//点赞键
                        if (App.getInstance().isLoginedNotLogin()) {
                            // An existing praise sends PraiseRequest with 1 to cancel it;
                            // otherwise 0 adds one. ll_praise is unclickable until either answer
                            // arrives.
                            if (mCommunity.praise_by_me == 1) {//赞已经存在的取消
                                OnPraiseListener listener = new OnPraiseListener() {
                                    // When needLogin is set, only a toast is shown. Otherwise the
                                    // model, the icon and the count are updated in place, without
                                    // rebinding, and ACTION_PRAISE reports the new state.
                                    @Override public void onResponeOk(boolean needLogin, int count) {
                                        ll_praise.setClickable(true);
                                        if (needLogin) {//需要重新登陆
                                            Toast.makeText(context, "您的账号已过期,请重新登陆", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, "取消点赞成功", Toast.LENGTH_SHORT).show();
                                            mCommunity.praise_by_me = 0;
                                            mCommunity.praise_count = count;
                                            iv_praise.setImageResource(R.drawable.bg_community_praise);
                                            praise.setText(String.valueOf(count));
                                            Intent intent = new Intent("ACTION_PRAISE");
                                            intent.putExtra("praiseCount", count);
                                            intent.putExtra("communityId", mCommunity.id);
                                            intent.putExtra("praiseByMe", mCommunity.praise_by_me);
                                            context.sendBroadcast(intent);
                                        }
                                    }

                                    @Override public void onResponeFail(String msg, int responseCode) {
                                        ll_praise.setClickable(true);
                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    }
                                };
                                ll_praise.setClickable(false);
                                PraiseRequest request = new PraiseRequest(listener, 1);
                                request.request(mCommunity.id);
                            } else {//点赞不存在，则点赞
                                OnPraiseListener listener = new OnPraiseListener() {
                                    // Same handling as the cancel path, but it sets praise_by_me
                                    // to 1 and shows the praised icon.
                                    @Override public void onResponeOk(boolean needLogin, int count) {
                                        ll_praise.setClickable(true);
                                        if (needLogin) {//需要重新登陆
                                            Toast.makeText(context, "您的账号已过期,请重新登陆", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                                            mCommunity.praise_by_me = 1;
                                            mCommunity.praise_count = count;
                                            iv_praise.setImageResource(R.drawable.icon_zan1);
                                            praise.setText(String.valueOf(count));
                                            Intent intent = new Intent("ACTION_PRAISE");
                                            intent.putExtra("praiseCount", count);
                                            intent.putExtra("communityId", mCommunity.id);
                                            intent.putExtra("praiseByMe", mCommunity.praise_by_me);
                                            context.sendBroadcast(intent);
                                        }
                                    }

                                    @Override public void onResponeFail(String msg, int responseCode) {
                                        ll_praise.setClickable(true);
                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    }
                                };
                                ll_praise.setClickable(false);
                                PraiseRequest request = new PraiseRequest(listener, 0);
                                request.request(mCommunity.id);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Footer holder. ll_hasMore is the loading row, and tv_none shows the empty or no-more
         * text chosen by progressType.
         */
        class LoadingHolder extends ViewHolder {
            View root;
            View ll_hasMore;
            TextView tv_none;

            public LoadingHolder(View itemView) {//数据没加载完毕
                super(itemView);
                root = itemView;
                ll_hasMore = root.findViewById(R.id.ll_hasMore);
                tv_none = (TextView) root.findViewById(R.id.tv_none);
            }
        }
    }
}
