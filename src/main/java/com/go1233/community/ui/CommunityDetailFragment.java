/*
 * Shows one community post and its comment floors in a RecyclerView, and lets the user post a
 * comment with emoji and at most one attached picture. The list lives in items: index 0 is the
 * post header (type 1), comment floors (type 2) follow, and the last entry is a footer (type 0)
 * whose Integer obj selects loading (0), no comments (1) or no more comments (2).
 * onActivityCreated fetches page 1, and scrolling the footer into view fetches the next page. Each
 * response goes through createItems, which moves the footer behind the new floors. Sending posts
 * text directly, or first uploads the picture and appends an [img] tag. A successful reply is
 * inserted at index 1 and broadcast, and a receiver keeps the follow state and login-dependent
 * rows in step with other screens.
 */
package com.go1233.community.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaj.library.utils.ToastUtil;
import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.go1233.R;
import com.go1233.activity.base.CommunityDetailBase;
import com.go1233.app.App;
import com.go1233.bean.Attention;
import com.go1233.bean.CommentFloor;
import com.go1233.bean.CommentFloor.ReplyFloor;
import com.go1233.bean.Community;
import com.go1233.bean.CommunityImage;
import com.go1233.bean.Expression;
import com.go1233.bean.ViewHolderItem;
import com.go1233.community.adapter.ExpressionAdapter;
import com.go1233.community.adapter.ExpressionAdapter.OnExpressionListener;
import com.go1233.community.http.AttentionBiz;
import com.go1233.community.http.CommentRequest;
import com.go1233.community.http.CommentRequest.OnCommentListener;
import com.go1233.community.http.FloorReplyRequest;
import com.go1233.community.http.FloorReplyRequest.OnFloorReplyListener;
import com.go1233.community.http.PraiseRequest;
import com.go1233.community.http.PraiseRequest.OnPraiseListener;
import com.go1233.dialog.BeautRemoveDialog;
import com.go1233.dialog.BeautRemoveDialog.OnRemoveClickListener;
import com.go1233.dialog.CommunityDialog;
import com.go1233.dialog.CommunityDialog.OnDialogClickListener;
import com.go1233.dialog.ProgressDialog;
import com.go1233.filter.BitmapUtils;
import com.go1233.filter.ConfigUtils;
import com.go1233.lib.help.Helper;
import com.go1233.lib.upyun.UpYunPicUpload;
import com.go1233.lib.upyun.UpYunPicUpload.UploadListener;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.mall.ui.PreviewActivity;
import com.go1233.setting.ui.HomePageOthersActivity;
import com.go1233.setting.ui.LoginActivity;
import com.go1233.umeng.lib.helper.UmengShareHelper;
import com.go1233.widget.ColorGradient;
import com.go1233.widget.GridLayout;
import com.go1233.widget.ImageEditText;
import com.go1233.widget.LabelBoardGroup;
import com.go1233.widget.LabelGroup;
import com.go1233.widget.RadioGridIndicate;
import com.go1233.widget.RadioGridLayout;
import com.go1233.widget.SelectedImageView;
import com.go1233.widget.SquareImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment shown inside a CommunityDetailBase activity, which must host it because onCreate casts
 * getActivity() to that type and later calls its deleteCommunity and setAttentionState. The title
 * bar starts fully transparent and fades in as the header scrolls away.
 */
@SuppressLint("InflateParams")
public class CommunityDetailFragment extends Fragment implements OnClickListener {
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult: gallery pick,
	 * the in-app camera, and the preview of an already attached picture.
	 */
	private static final int REQUEST_PHOTO = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final int REQUEST_PREVIEW = 3;

	ImageLoader loader;
	View rl_title;

	LinearLayout ll_expression;
	ViewPager vp_expression;
	ImageView iv_expression;
	ImageView iv_msgExtra;
	RadioGroup rg_indicate;
	ExpressionAdapter eAdapter;
	RecyclerView recyclerView;
	ImageEditText et_input;
	/**
	 * Path of the picture to attach to the next comment, or null when there is none. It is set
	 * only after the file decodes in onActivityResult, and cleared after a successful reply or
	 * when the preview returns OK without data.
	 */
	String bitmapPath;
	CommunityDetailBase context;
	Community community;
	/**
	 * Index of this post in the host's list, handed back to deleteCommunity after the server
	 * confirms the delete.
	 */
	int position;
	private UpYunPicUpload upYunPicUpload;

	List<CommentFloor> commentFloors;
	CommentAdapter adapter;
	/**
	 * Same list object the CommentAdapter holds, so changing it here and calling
	 * notifyDataSetChanged is how rows are added or updated.
	 */
	List<ViewHolderItem> items;
	LinearLayoutManager layout;
	/**
	 * Built in onCreate from two four-component colour arrays and read by gradient() to colour the
	 * tv_back text as the title bar fades in.
	 */
	ColorGradient gradient;
	ProgressDialog progressDialog;

	private UmengShareHelper umengShareHelper;

	// more
	TextView tv_send;
	CommunityDialog dialog;
	ImageView iv_more;
	PopupWindow pw_more;
	ImageView iv_back;
	TextView tv_back;
	LayoutInflater inflater;
	DisplayImageOptions roundOptions;
	DisplayImageOptions iconOptions;
	TextView tv_msgCount;

	// request
	CommentRequest request;
	FloorReplyRequest replyRequest;

	// variable
	float lastGradient;
	/**
	 * Markup index to preselect in the header. It is honoured only when checkItemId equals the
	 * post id; otherwise the first markup is used.
	 */
	int markUpPosition = -1;
	int checkItemId = -1;
	/**
	 * Server's "more pages" flag from the last response. It also decides the footer state: 0 while
	 * true, 2 once false.
	 */
	boolean hasMore = true;
	/**
	 * Starts true so scroll callbacks that fire before the first response cannot start a second
	 * request. requestComments sets it, and both comment-listener callbacks clear it.
	 */
	boolean isLoading = true;
	/**
	 * 1-based page of comments last requested. It is incremented before a scroll-triggered request
	 * and decremented on failure, so the next trigger asks for the same page again.
	 */
	int page = 1;

	// receiver
	AttentionReceiver receiver;
	// image getter
	Html.ImageGetter floorGetter;

	// 帖子是否可删除
	boolean canDelete = true;

	/**
	 * Puts all five values into the argument Bundle so they survive fragment re-creation; onCreate
	 * reads them back under the same keys.
	 */
	public static CommunityDetailFragment newInstance(Community community,
			int position, int markUpPosition, int checkItemId, boolean canDelete) {
		CommunityDetailFragment fragment = new CommunityDetailFragment();
		Bundle b = new Bundle();
		b.putSerializable("community", community);
		b.putInt("position", position);
		b.putInt("markUpPosition", markUpPosition);
		b.putInt("checkItemId", checkItemId);
		b.putBoolean("canDelete", canDelete);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException if the host activity is not a CommunityDetailBase.
		this.context = (CommunityDetailBase) getActivity();
		this.community = (Community) getArguments()
				.getSerializable("community");
		this.position = getArguments().getInt("position");
		// Bundle.getInt returns 0 when the key is absent, so a missing markUpPosition selects the
		// first markup; checkItemId instead defaults to -1.
		this.markUpPosition = getArguments().getInt("markUpPosition");
		this.checkItemId = getArguments().getInt("checkItemId", -1);
		// A missing key keeps the field's initial value, true.
		this.canDelete = getArguments().getBoolean("canDelete", canDelete);
		int[] startColor = new int[] { 255, 255, 255, 255 };
		int[] endColor = new int[] { 255, 0, 0, 0 };
		gradient = new ColorGradient(startColor, endColor);
		receiver = new AttentionReceiver();
		// Listens for follow changes and login on the activity. onDestroy unregisters the same
		// receiver, so the two calls must stay paired.
		IntentFilter filter = new IntentFilter("ACTION_ATTENTION");
		filter.addAction("com.go1233.login");
		context.registerReceiver(receiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// Inflated with a null parent, so the container's layout params are not applied to the
		// root.
		View instant = inflater.inflate(R.layout.comment_detail, null);
		initView(instant);
		upYunPicUpload = new UpYunPicUpload();
		// Rounded avatars with radius 150 and a placeholder for empty, failed and loading images.
		// RGB_565 stores two bytes per pixel instead of four for ARGB_8888.
		roundOptions = new DisplayImageOptions.Builder()
				.displayer(
						new com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer(
								150))
				.showImageForEmptyUri(R.drawable.mother_photo)
				.showImageOnFail(R.drawable.mother_photo)
				.showImageOnLoading(R.drawable.mother_photo)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Comment thumbnails are rounded by the icon dimension itself, so they render as circles
		// of that size.
		int iconSize = getResources().getDimensionPixelOffset(
				R.dimen.communityDetailIcon);
		iconOptions = new DisplayImageOptions.Builder()
				.displayer(
						new com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer(
								iconSize))
				.showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic)
				.showImageForEmptyUri(R.drawable.default_ic)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		loader = ImageLoader.getInstance();
		// Resolves each img src in comment HTML as a decimal drawable resource id, which is the
		// form addReplyViews writes. A non-numeric src makes Integer.parseInt throw
		// NumberFormatException.
		floorGetter = new ImageGetter() {
			@Override
			public Drawable getDrawable(String str) {
				int id = Integer.parseInt(str);
				Drawable d = getResources().getDrawable(id);
				// Without bounds the drawable has zero size and the image span draws nothing, so
				// the intrinsic size is applied.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d;
			}
		};
		return instant;
	}

	/**
	 * Wires the title bar, input bar, emoji pager, attachment dialog, comment list and both
	 * request listeners. It must run before requestComments, because the request field is created
	 * here.
	 */
	private void initView(View v) {
		iv_back = (ImageView) v.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_back = (TextView) v.findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_msgCount = (TextView) v.findViewById(R.id.tv_msgCount);
		iv_more = (ImageView) v.findViewById(R.id.iv_more);
		rl_title = v.findViewById(R.id.rl_title);

		// 将rl_title设置为透明
		ViewCompat.setAlpha(rl_title, 0);

		tv_msgCount.setOnClickListener(this);
		iv_more.setOnClickListener(this);

		ll_expression = (LinearLayout) v.findViewById(R.id.ll_expression);
		vp_expression = (ViewPager) v.findViewById(R.id.vp_expression);
		iv_expression = (ImageView) v.findViewById(R.id.iv_msgExpression);
		iv_msgExtra = (ImageView) v.findViewById(R.id.iv_msgExtra);
		rg_indicate = (RadioGroup) v.findViewById(R.id.rg_indicate);
		et_input = (ImageEditText) v.findViewById(R.id.et_input);
		tv_send = (TextView) v.findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);

		eAdapter = new ExpressionAdapter(context);

		vp_expression.setAdapter(eAdapter);
		eAdapter.setOnExpressionListener(new OnExpressionListener() {
			@Override
			public void onClick(int drawableRes) {
				// The emoji is inserted at the cursor as its resource id in string form, which
				// et_input later resolves through getResolveString.
				et_input.appendImage(drawableRes + "",
						et_input.getSelectionStart());
			}

			@Override
			public void delete() {
				int selection = et_input.getSelectionStart();
				// At cursor 0 there is nothing before it to remove, so the pager's delete key does
				// nothing.
				if (selection == 0)
					return;
				et_input.delete(selection);
			}
		});
		vp_expression.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the three indicator radio buttons in step with pages 0 to 2; any later
				// page leaves the indicator unchanged.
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
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		iv_expression.setOnClickListener(this);
		et_input.setOnClickListener(this);

		dialog = new CommunityDialog(context);
		dialog.setOnDialogClickListener(new OnDialogClickListener() {
			@Override
			public void openPhoto() {
				// If no app handles ACTION_PICK, startActivityForResult throws, and the toast is
				// shown instead of crashing.
				try {
					Intent openPhoto = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(openPhoto, REQUEST_PHOTO);
				} catch (Exception e) {
					Toast.makeText(context, "系统相册无法打开", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void openCamera() {
                // The in-app camera returns the saved file path in the "bitmapPath" extra, which
                // onActivityResult reads for REQUEST_CAMERA.
                Intent intent = new Intent(context,CameraActivity.class);
                intent.putExtra("isForResult",true);
                startActivityForResult(intent, REQUEST_CAMERA);
			}
		});
		iv_msgExtra.setOnClickListener(this);

		// The delete menu appears only for the post's author, found by comparing the numeric user
		// id as a string with getUserId_2, and only when the caller allowed deleting.
		if ((community.user.id + "").equals(App.getInstance().getUserId_2())
				&& canDelete) {
			iv_more.setVisibility(View.VISIBLE);
		} else {
			iv_more.setVisibility(View.GONE);
		}

		recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
		layout = new LinearLayoutManager(context);
		layout.setOrientation(OrientationHelper.VERTICAL);
		recyclerView.setLayoutManager(layout);
		// Seeds the list with the header at 0 and a footer at 1 in state 0 (loading), so a spinner
		// shows until the first page arrives.
		items = new ArrayList<ViewHolderItem>();
		commentFloors = new ArrayList<CommentFloor>();
		ViewHolderItem item = new ViewHolderItem();
		item.type = 1;
		item.obj = community;
		items.add(item);
		ViewHolderItem progress = new ViewHolderItem();
		progress.type = 0;
		progress.obj = 0;
		items.add(progress);
		adapter = new CommentAdapter(items);
		recyclerView.setAdapter(adapter);

		OnCommentListener listener = new OnCommentListener() {
			@Override
			public void onResponeOk(List<CommentFloor> result, boolean hasMore,
					int total) {
				// Stored before createItems runs, because createItems reads this field to choose
				// the new footer state.
				CommunityDetailFragment.this.hasMore = hasMore;
				isLoading = false;
				// When the first page is empty, the footer switches to "no comments". When a later
				// page is empty, only the footer state is refreshed.
				if (page == 1) {
					if (result != null && result.size() > 0) {
						createItems(items, result);
						// 评论
						community.replyCount = total;
					} else {
						// When the first page is empty, items is still [header, footer], so index
						// 1 is the footer and state 1 shows the "no comments" text.
						items.get(1).obj = 1;

					}
					adapter.notifyDataSetChanged();
				} else {
					if (result != null && result.size() > 0) {
						createItems(items, result);
						// 评论
						community.replyCount = total;
						adapter.notifyDataSetChanged();
					} else {
						// Example: an empty later page with hasMore false sets the footer to 2,
						// "no more comments"; with hasMore true it stays at 0.
						items.get(items.size() - 1).obj = hasMore ? 0 : 2;
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onResponeFail(String msg, int responseCode) {
				// Example: a request for page 3 fails, so page drops back to 2, and the next
				// scroll to the footer increments it to 3 and retries.
				page--;
				isLoading = false;
				ToastUtil.show(context, msg);
			}
		};
		request = new CommentRequest(listener);
		recyclerView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// findLastVisibleItemPosition also counts a partly visible row, so loading starts
				// as soon as the footer edge appears.
				int lastCompletePosition = layout
						.findLastVisibleItemPosition();
				if (!isLoading) {
					// The footer is always the last index. For example, with 12 items the next
					// page loads once position 11 shows, provided hasMore is true and no request
					// is in flight.
					if (hasMore
							&& lastCompletePosition >= items.size() - 1) {
						page++;
						requestComments(request);
					}
				}
				// Uses a second isLoading check, so the fade is skipped on the frame that just
				// started a page request.
				if (!isLoading) {
					// Alpha is how far the header's top has scrolled past the list top, divided by
					// the content image height. For example, top -300 with a 600px image gives
					// 0.5, the point where the icons switch. When the header row is not attached,
					// it has scrolled off and the bar is made fully opaque.
					ViewHolder vh = recyclerView.findViewHolderForPosition(0);
					if (vh != null && vh instanceof CommentAdapter.HeadHolder) {
						CommentAdapter.HeadHolder hh = (CommentAdapter.HeadHolder) vh;
						float top = -hh.root.getTop();
						float height = hh.iv_content.getHeight();
						float gradient = top / height;
						gradient(gradient);
					} else {
						gradient(1);
					}
				}
			}
		});
		// Shown while a reply is being sent (and while its picture uploads), and dismissed by the
		// reply listener.
		progressDialog = new ProgressDialog(context);
		OnFloorReplyListener replyListener = new OnFloorReplyListener() {
			@Override
			public void onResponeFail(String msg, int responseCode) {
				// On failure the attachment and input text are kept, so the user can send again
				// unchanged. A response code of -2 additionally opens the login screen.
				progressDialog.dismiss();
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				if (responseCode == -2) {
					Intent intent = new Intent();
					intent.setClass(context, LoginActivity.class);
					intent.putExtra("extra:come_from", 4);
					startActivity(intent);
				}
			}

			@Override
			public void onLandlordResponseOk(CommentFloor floor, int replyCount) {
				progressDialog.dismiss();
				// Only a returned floor counts as success. The attachment is dropped, the camera
				// icon restored, the new floor shown at the top, and ACTION_COMMENT broadcast with
				// the new count and post id.
				if (floor != null) {
					bitmapPath = null;
					iv_msgExtra
							.setImageResource(R.drawable.community_details_xj);
					community.replyCount = replyCount;
					addNewItem(floor);

					Intent intent = new Intent("ACTION_COMMENT");
					intent.putExtra("commentCount", replyCount);
					intent.putExtra("communityId", community.id);
					context.sendBroadcast(intent);
				}
				// The input is cleared even when no floor was returned.
				et_input.setText("");
			}

			@Override
			public void onFloorResponseOk(ReplyFloor floor, int replyCount) {
			}
		};
		replyRequest = new FloorReplyRequest(replyListener, 0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fetches page 1 once the activity exists. The request object was already created in
		// onCreateView, which runs earlier in the lifecycle.
		requestComments(request);
	}

	/**
	 * Clamps the input to [0, 1] and does nothing when it equals the last applied value. From 0.5
	 * upward the back and more icons take their selected state, and tv_back's colour follows the
	 * same fraction.
	 */
	private void gradient(float transparent) {
		if (transparent >= 1)
			transparent = 1;
		else if (transparent <= 0)
			transparent = 0;
		if (lastGradient != transparent) {
			lastGradient = transparent;
			ViewCompat.setAlpha(rl_title, transparent);
			if (transparent >= (0.5f)) {
				iv_back.setSelected(true);
				iv_more.setSelected(true);
			} else {
				iv_back.setSelected(false);
				iv_more.setSelected(false);
			}
			tv_back.setTextColor(gradient.getColor(transparent));
		}
	}

	/**
	 * Marks loading before the call, so scroll events cannot queue another page until a listener
	 * callback clears the flag.
	 */
	private void requestComments(CommentRequest request) {
		isLoading = true;
		request.request(community.bbs_tid, page);
	}

	/**
	 * Puts the user's new floor directly under the header rather than after the loaded pages. The
	 * loop only changes the last item, the footer, resetting it to 0 or 2. This replaces a state-1
	 * "no comments" footer once the post has its first comment.
	 */
	private void addNewItem(CommentFloor floor) {
		ViewHolderItem item = new ViewHolderItem();
		item.type = 2;
		item.obj = floor;
		items.add(1, item);
		for (int i = 2; i < items.size(); i++) {
			ViewHolderItem vhItem = items.get(i);
			if (i == items.size() - 1) {
				vhItem.obj = hasMore ? 0 : 2;
			}
		}
		adapter.notifyDataSetChanged();
		recyclerView.scrollToPosition(1);
	}

	/**
	 * Requires the last item to be the footer. It removes the footer, appends one type-2 row per
	 * floor, then appends a fresh footer from hasMore. Example: [header, footer] plus three floors
	 * becomes [header, f1, f2, f3, footer]. Callers pass only non-empty lists; with an empty list
	 * the footer would be removed and not restored.
	 */
	private void createItems(List<ViewHolderItem> items,
			List<CommentFloor> floors) {
		int position = items.size() - 1;
		items.remove(position);
		if (floors != null && floors.size() > 0) {
			for (int i = 0; i < floors.size(); i++) {
				ViewHolderItem item = new ViewHolderItem();
				item.type = 2;
				item.obj = floors.get(i);
				items.add(item);
			}
			ViewHolderItem item = new ViewHolderItem();
			item.type = 0;
			item.obj = hasMore ? 0 : 2;
			items.add(item);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.tv_back:
			getActivity().finish();
			break;
		case R.id.iv_msgExtra:
			// Ignored while the chooser dialog is open. It first hides the emoji panel and
			// keyboard, then opens the preview if a picture is attached, or the gallery/camera
			// chooser if not.
			if (!dialog.isShowing()) {
				if (ll_expression.getVisibility() == View.VISIBLE)
					ll_expression.setVisibility(View.GONE);
				if (ConfigUtils.isSoftInputOpen(context))
					ConfigUtils.hideSoftInput(context);
				if (bitmapPath != null) {
					Intent intent = new Intent(context, PreviewActivity.class);
					intent.putExtra("bitmapPath", bitmapPath);
					startActivityForResult(intent, REQUEST_PREVIEW);
				} else {
					dialog.show();
				}
			}
			break;
		case R.id.iv_msgExpression:
			if (ConfigUtils.isSoftInputOpen(context))
				ConfigUtils.hideSoftInput(context);
			ll_expression.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_send:
			// Sending needs a logged-in user with a security key. Otherwise the click does nothing
			// and shows no message.
			if (App.getInstance().isLoginedNotLogin()) {
				final String securityKey = App.getInstance()
						.getUser_2().securityKey;
				if (securityKey != null) {
					String message = et_input.getResolveString();
					if (message != null) {
						// Trailing whitespace is trimmed, and a blank message is rejected even
						// when a picture is attached.
						message = ConfigUtils.trimRight(message);
						if (message.equals("")) {
							Toast.makeText(context, "评论不能为空", Toast.LENGTH_SHORT)
							.show();
							break;
						}
						// With an attachment, the picture is uploaded first. Its returned name is
						// wrapped as [img]name[/img] after the text, and only then is the reply
						// posted. The progress dialog stays up until the reply listener dismisses
						// it.
						if (bitmapPath != null) {
							final String replyMessage = message;
							UploadListener uploadListener = new UploadListener() {
								@Override
								public void onUploadProgress(long current, long total) {
								}

								@Override
								public void onComplete(boolean isComplete,
										String picName, String error) {
									if (isComplete) {
										if (picName != null) {
											StringBuilder sb = new StringBuilder(replyMessage);
											sb.append("[img]").append(picName).append("[/img]");
											replyRequest.request(community.bbs_tid, 0,sb.toString(), securityKey);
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
							progressDialog.show();
							replyRequest.request(community.bbs_tid, 0,
									message, securityKey);
						}
					}
				}
			}
			break;
		// Tapping the input closes the emoji panel so the keyboard can take its place.
		case R.id.et_input:
			ll_expression.setVisibility(View.GONE);
			break;
		case R.id.iv_more:
		case R.id.tv_msgCount:
			showPopupWindow();
			break;
		// The popup is dismissed before the confirm dialog opens. A confirmed delete that succeeds
		// passes this post's position to the host, and a failure only shows the server message.
		case R.id.ll_delete:
			if (pw_more != null) {
				pw_more.dismiss();
			}
			BeautRemoveDialog deleteDialog = new BeautRemoveDialog(context);
			deleteDialog.setTitle("删除贴子").setMessage("你确定要删除该贴子吗");
			deleteDialog
			.setOnRemoveClickListener(new OnRemoveClickListener() {
				@Override
				public void onRemove() {
					com.go1233.community.http.AttentionDeleteBiz.OnCommunityDeleteListener listener = new com.go1233.community.http.AttentionDeleteBiz.OnCommunityDeleteListener() {
						@Override
						public void onResponeOk() {
							context.deleteCommunity(position);
						}

						@Override
						public void onResponeFail(String msg, int responseCode) {
							Toast.makeText(context, msg,
									Toast.LENGTH_SHORT).show();
						}
					};
					com.go1233.community.http.AttentionDeleteBiz deleteRequest = new com.go1233.community.http.AttentionDeleteBiz(
							context, listener);
					deleteRequest.requestDelete(community.id);
				}
			});
			deleteDialog.show();
			break;
		}
	}

	@SuppressLint("RtlHardcoded")
	private void showPopupWindow() {
		if (pw_more == null) {
			pw_more = new PopupWindow(context);
			View view = inflater
					.inflate(R.layout.community_popupwindow, null);
			LinearLayout ll_delete = (LinearLayout) view
					.findViewById(R.id.ll_delete);
			ll_delete.setOnClickListener(this);
			pw_more.setContentView(view);
			pw_more.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			pw_more.setWidth(getResources().getDimensionPixelOffset(
					R.dimen.communityPopup));
			pw_more.setFocusable(true);
			pw_more.setTouchable(true);
			pw_more.setOutsideTouchable(true);
			pw_more.setBackgroundDrawable(new BitmapDrawable());
		}
		int g = Gravity.RIGHT | Gravity.TOP;
		int popupPading = getResources().getDimensionPixelOffset(
				R.dimen.communityActionBar);
		pw_more.showAtLocation(recyclerView, g, 0, popupPading);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String selectPath = null;
				switch (requestCode) {
				case REQUEST_PHOTO:
					Uri picUri = data.getData();
					selectPath = BitmapUtils.getBitmapPathByUri(context,
							picUri);
					break;
				case REQUEST_CAMERA:
					selectPath = data
							.getStringExtra("bitmapPath");
					break;
				}
				if (selectPath != null) {
					Bitmap bitmap = BitmapUtils.compressBitmap(selectPath,
							iv_msgExtra.getWidth(), iv_msgExtra.getHeight(),
							true);
					if (bitmap != null) {
						bitmapPath = selectPath;
						iv_msgExtra.setImageBitmap(bitmap);
					} else {
						Toast.makeText(context, "该照片不存在或格式有误",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else if (requestCode == REQUEST_PREVIEW) {
				bitmapPath = null;
				iv_msgExtra.setImageResource(R.drawable.community_details_xj);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Balances the registerReceiver call in onCreate.
		super.onDestroy();
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

	/**
	 * Both reports and changes state: it returns true only when the emoji panel was visible, and
	 * hides it in that case.
	 */
	public boolean isExpressionShow() {
		boolean goneExpression = ll_expression.getVisibility() == View.VISIBLE;
		if (goneExpression)
			ll_expression.setVisibility(View.GONE);
		return goneExpression;
	}

	/**
	 * Handles two broadcasts. ACTION_ATTENTION updates the follow button only when the followed
	 * user is this post's author. The login broadcast rebinds every row so author-dependent views
	 * are rechecked.
	 */
	class AttentionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("ACTION_ATTENTION".equals(action)) {
					Attention atten = (Attention) intent
							.getSerializableExtra("attention");
					boolean isAttented = intent.getBooleanExtra("isAttented",
							false);
					if (community.user.id == atten.user_id) {

						community.focus_by_me = isAttented ? 1 : 0;
						if (recyclerView != null) {
							// Position 0 is always the header, so a non-null holder there is a
							// HeadHolder. focus_by_me 0 means not followed, shown as the selected
							// "关注" button.
							CommentAdapter.HeadHolder vh = (CommentAdapter.HeadHolder) recyclerView
									.findViewHolderForPosition(0);
							if (vh != null) {
								if (community.focus_by_me == 0) {
									vh.attention.setSelected(true);
									vh.attention.setText("关注");
								} else {
									vh.attention.setSelected(false);
									vh.attention.setText("已关注");
								}
							}
						}
					}
				} else if ("com.go1233.login".equals(action)) {
					if (adapter!=null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * The view type of each row is its ViewHolderItem.type: 0 footer, 1 header, 2 comment floor.
	 */
	class CommentAdapter extends RecyclerView.Adapter {
		List<ViewHolderItem> detailItems;

		public CommentAdapter(List<ViewHolderItem> items) {
			this.detailItems = items;
		}

		@Override
		public int getItemCount() {
			return detailItems.size();
		}

		@Override
		public void onBindViewHolder(ViewHolder vh, int position) {
			ViewHolderItem item = detailItems.get(position);
			switch (getItemViewType(position)) {
			case 0:
				LoadingHolder loadingHolder = (LoadingHolder) vh;
				// For footers, obj holds the Integer state set by the fragment: 0 spinner, 1 no
				// comments, 2 no more comments.
				int progressType = (Integer) item.obj;
				switch (progressType) {
				case 0:
					loadingHolder.ll_hasMore.setVisibility(View.VISIBLE);
					loadingHolder.tv_none.setVisibility(View.GONE);
					break;
				case 1:
					loadingHolder.ll_hasMore.setVisibility(View.GONE);
					loadingHolder.tv_none.setVisibility(View.VISIBLE);
					loadingHolder.tv_none.setText("暂无评论…");
					break;
				case 2:
					loadingHolder.ll_hasMore.setVisibility(View.GONE);
					loadingHolder.tv_none.setVisibility(View.VISIBLE);
					loadingHolder.tv_none.setText("没有更多评论了…");
					break;
				}
				break;
			case 1:
				// A recycled header still holds the previous goods, labels and markup radios, so
				// all three are cleared before rebinding to avoid duplicates.
				final HeadHolder headHolder = (HeadHolder) vh;
				headHolder.position = position;
				headHolder.goods.clear();
				headHolder.labelGroup.removeAllViews();
				headHolder.titleGroup.clear();
				final com.go1233.bean.Community community = (com.go1233.bean.Community) item.obj;
				loader.displayImage(community.user.portrait,
						headHolder.iv_userLogo, roundOptions);
				headHolder.userName.setText(community.user.nickname);
				// The follow button is hidden on the user's own post; otherwise focus_by_me
				// selects its text and selected state.
				if ((community.user.id + "").equals(App.getInstance()
						.getUserId_2())) {
					headHolder.attention.setVisibility(View.GONE);
				} else {
					headHolder.attention.setVisibility(View.VISIBLE);
					if (community.focus_by_me == 0) {
						headHolder.attention.setSelected(true);
						headHolder.attention.setText("关注");
					} else {
						headHolder.attention.setSelected(false);
						headHolder.attention.setText("已关注");
					}
				}
				headHolder.descript.setText(community.description);
				headHolder.grade.setText(getString(R.string.community_level,
						community.user.rank_level));
				headHolder.time.setText(community.add_time);
				headHolder.comment.setText(String
						.valueOf(community.replyCount));
				headHolder.praise.setText(String
						.valueOf(community.praise_count));
				if (community.praise_by_me == 1) {
					headHolder.iv_praise.setImageResource(R.drawable.icon_zan1);
				} else {
					headHolder.iv_praise
							.setImageResource(R.drawable.bg_community_praise);
				}
				// The header shows only the first image, so community.images must be non-empty or
				// get(0) throws.
				final com.go1233.bean.CommunityImage commImage = community.images
						.get(0);
				loader.displayImage(commImage.img, headHolder.iv_content);
				if (commImage.markup.size() > 0) {
					headHolder.ll_baoxiang.setVisibility(View.VISIBLE);
					final com.go1233.bean.CommunityImage.MarkUp currentMarkUp;
					// Same rule as getCheckedPosition below: the preset markup index applies only
					// to the post named by checkItemId.
					if (markUpPosition != -1
							&& CommunityDetailFragment.this.checkItemId == community.id) {
						currentMarkUp = commImage.markup.get(markUpPosition);
					} else {
						currentMarkUp = commImage.markup.get(0);
					}
					// Goods grid for the selected markup. Each cell shows the image, name, price,
					// struck-through market price and sales, and tapping a cell opens
					// GoodsDetailActivity with goods_id as a string.
					headHolder.goods
							.setAdapter(new com.go1233.widget.GridLayout.Adapter() {

								@Override
								public View getView(int position) {
									CommunityImage.Goods goods = currentMarkUp.goods
											.get(position);
									View view = inflater.inflate(
											R.layout.layout_communitydetail_item,
											null);
									SquareImageView iv_communityItem = (SquareImageView) view
											.findViewById(R.id.iv_communityItem);
									TextView tv_goodsName = (TextView) view
											.findViewById(R.id.tv_goodsName);
									TextView tv_price = (TextView) view
											.findViewById(R.id.tv_price);
									TextView tv_price2 = (TextView) view
											.findViewById(R.id.tv_price2);
									TextView tv_sale = (TextView) view
											.findViewById(R.id.tv_sale);
									loader.displayImage(goods.img,
											iv_communityItem);
									tv_goodsName.setText(goods.name);
									tv_price.setText(getString(
											R.string.community_price,
											goods.price));
									String price2 = getString(R.string.money,
											goods.market_price);
									SpannableString sp2 = new SpannableString(
											price2);
									sp2.setSpan(new StrikethroughSpan(), 0,
											price2.length(),
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									tv_price2.setText(sp2);
									tv_sale.setText(context.getString(
											R.string.community_scale,
											goods.sales_volume));

									return view;
								}

								@Override
								public int getCount() {
									return currentMarkUp.goods.size();
								}

								@Override
								public void onItemClick(int position) {
									CommunityImage.Goods goods = currentMarkUp.goods
											.get(position);
									Intent intent = new Intent(context,
											GoodsDetailActivity.class);
									intent.putExtra(
											"extra:goods_id",
											goods.goods_id + "");
									startActivity(intent);
								}

							});

					// One thumbnail radio per markup. category_id 1 to 5 picks a cover background,
					// and any other value keeps the transparent one. Checking a radio rebuilds the
					// goods grid for that markup.
					headHolder.titleGroup
							.setAdapter(new RadioGridLayout.RadioAdapter() {

								@Override
								public View getView(int position) {
									CommunityImage.MarkUp markUp = commImage.markup
											.get(position);
									SelectedImageView sv = (SelectedImageView) inflater
											.inflate(
													R.layout.community_radio_item,
													null);
									View iv_cover = sv.getCoverImageView();
									iv_cover.setBackgroundResource(R.drawable.transparent);
									switch (markUp.category_id) {
									case 1:
										iv_cover.setBackgroundResource(R.drawable.bg_communitydetail_food);
										break;
									case 2:
										iv_cover.setBackgroundResource(R.drawable.bg_communitydetail_article);
										break;
									case 3:
										iv_cover.setBackgroundResource(R.drawable.bg_communitydetail_car);
										break;
									case 4:
										iv_cover.setBackgroundResource(R.drawable.bg_communitydetail_shoes);
										break;
									case 5:
										iv_cover.setBackgroundResource(R.drawable.bg_communitydetail_toys);
										break;
									}
									loader.displayImage(markUp.img,
											sv.getImageView());
									return sv;
								}

								@Override
								public int getCount() {
									return commImage.markup.size();
								}

								@Override
								public void onCheckChanged(View v,
										int position) {

									headHolder.indicate.invalidate();
									headHolder.goods.clear();

									final CommunityImage.MarkUp markUp = commImage.markup
											.get(position);
									headHolder.goods
											.setAdapter(new com.go1233.widget.GridLayout.Adapter() {

												@Override
												public View getView(
														int position) {
													CommunityImage.Goods goods = markUp.goods
															.get(position);
													View view = inflater
															.inflate(
																	R.layout.layout_communitydetail_item,
																	null);
													SquareImageView iv_communityItem = (SquareImageView) view
															.findViewById(R.id.iv_communityItem);
													TextView tv_goodsName = (TextView) view
															.findViewById(R.id.tv_goodsName);
													TextView tv_price = (TextView) view
															.findViewById(R.id.tv_price);
													TextView tv_price2 = (TextView) view
															.findViewById(R.id.tv_price2);
													TextView tv_sale = (TextView) view
															.findViewById(R.id.tv_sale);
													loader.displayImage(
															goods.img,
															iv_communityItem);
													tv_goodsName
															.setText(goods.name);
													tv_price.setText(getString(
															R.string.community_price,
															goods.price));
													String price2 = getString(
															R.string.money,
															goods.market_price);
													SpannableString sp2 = new SpannableString(
															price2);
													sp2.setSpan(
															new StrikethroughSpan(),
															0,
															price2.length(),
															Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
													tv_price2.setText(sp2);
													tv_sale.setText(context
															.getString(
																	R.string.community_scale,
																	goods.sales_volume));

													return view;
												}

												@Override
												public int getCount() {
													return markUp.goods.size();
												}

												@Override
												public void onItemClick(
														int position) {
													CommunityImage.Goods goods = markUp.goods
															.get(position);
													Intent intent = new Intent(
															context,
															GoodsDetailActivity.class);
													intent.putExtra(
															"extra:goods_id",
															goods.goods_id
																	+ "");
													startActivity(intent);
												}

											});

								}

								// Must match the choice at 815, or the checked radio and the goods
								// grid would show different markups.
								@Override
								public int getCheckedPosition() {
									return markUpPosition != -1
											&& CommunityDetailFragment.this.checkItemId == community.id ? markUpPosition
											: 0;
								}

							});

					// The indicator follows titleGroup's checked radio; onCheckChanged invalidates
					// it so it redraws.
					headHolder.indicate
							.setRadioGridLayout(headHolder.titleGroup);

					// Places one read-only label per markup at its stored point on the image.
					// Tapping a label checks the matching radio, which in turn swaps the goods
					// grid.
					for (int i = 0; i < commImage.markup.size(); i++) {
						CommunityImage.MarkUp markUp = commImage.markup.get(i);
						PointF point = new PointF();
						point.set(markUp.point.x, markUp.point.y);
						int style = markUp.type;
						LabelGroup group = new LabelGroup(context, point, style,markUp.getDrawableRes());
						final int itemPosition = i;
						group.setOnRemoveClickListener(new LabelGroup.OnRemoveClickListener() {
							@Override
							public void onRemoveClick(LabelGroup group) {
								headHolder.titleGroup.checkRadio(itemPosition);
							}
						});
						group.setShouldEdit(false);
						headHolder.labelGroup.addView(group);
					}
				} else {
					headHolder.ll_baoxiang.setVisibility(View.GONE);
				}
				break;
			case 2:
				LandlordHolder landHolder = (LandlordHolder) vh;
				// A recycled floor row keeps its old picture and replies in ll_extra, so they are
				// removed first.
				landHolder.ll_extra.removeAllViews();
				landHolder.position = position;
				final CommentFloor floor = (CommentFloor) detailItems.get(
						position).obj;
				loader.displayImage(floor.iconUrl, landHolder.iv_head,
						roundOptions);
				landHolder.tv_name.setText(floor.name);
				String floors = getString(R.string.community_floor,
						floor.floor);
				// The floor-number string and the comment time are shown together in one view.
				landHolder.tv_floorTime.setText(floors + floor.commentTime);
				if (floor.type == 1) {
					landHolder.isLouZhou.setVisibility(View.VISIBLE);
				} else {
					landHolder.isLouZhou.setVisibility(View.GONE);
				}

				if (TextUtils.isEmpty(floor.descript)) {
					landHolder.tv_descript.setVisibility(View.GONE);
				} else {
					landHolder.tv_descript.setVisibility(View.VISIBLE);
					// The text is escaped first, then passed through Expression.resolveHtml, and
					// the result is parsed by Html.fromHtml with floorGetter. Any img src in it
					// must therefore be a numeric drawable id.
					String descript = ConfigUtils
							.toEscapeString(floor.descript);
					descript = Expression.getInstance().resolveHtml(
							descript);
					landHolder.tv_descript.setText(Html.fromHtml(descript,
							floorGetter, null));
				}

				if (!TextUtils.isEmpty(floor.extraIcon)) {
					// inflate with a root attaches the layout to ll_extra and returns ll_extra
					// itself, so findViewById searches the whole container.
					View view = inflater.inflate(
							R.layout.community_detail_childimage,
							landHolder.ll_extra);
					ImageView iv_extra = (ImageView) view
							.findViewById(R.id.iv_commentExtra);
					loader.displayImage(floor.extraIcon, iv_extra,
							iconOptions);
					iv_extra.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ArrayList<String> thumbs = new ArrayList<String>();
							thumbs.add(floor.extraIcon);
							// Opens the photo viewer on a one-element list at index 0.
							PhotoDetailActivity.launchPhotoDetail(context,
									0, thumbs);
						}
					});
					// A divider goes before the replies, after the picture when there is one, or
					// directly at the top when there is not.
					if (floor.replyFloors != null) {
						inflater.inflate(R.layout.community_detail_divider,
								landHolder.ll_extra);
						addReplyViews(floor, landHolder.ll_extra);
					}
				} else if (floor.replyFloors != null) {
					inflater.inflate(R.layout.community_detail_divider,
							landHolder.ll_extra);
					addReplyViews(floor, landHolder.ll_extra);
				}
				break;
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup view, int viewType) {
			// Rows are inflated without a parent, so MATCH_PARENT width and WRAP_CONTENT height
			// are set explicitly. An unknown view type returns null.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			ViewHolder holder = null;
			View item;
			switch (viewType) {
			case 0:
				item = inflater.inflate(R.layout.recyclerview_loading, null);
				item.setLayoutParams(params);
				holder = new LoadingHolder(item);
				break;
			case 1:
				item = inflater.inflate(R.layout.community_detail_head, null);
				item.setLayoutParams(params);
				holder = new HeadHolder(item);
				break;
			case 2:
				item = inflater.inflate(R.layout.community_detail_floor, null);
				item.setLayoutParams(params);
				holder = new LandlordHolder(item);
				break;
			}
			return holder;
		}

		@Override
		public int getItemViewType(int position) {
			return detailItems.get(position).type;
		}

		class LoadingHolder extends ViewHolder {
			View root;
			TextView tv_none;
			View ll_hasMore;

			public LoadingHolder(View itemView) {
				super(itemView);
				this.root = itemView;
				ll_hasMore = root.findViewById(R.id.ll_hasMore);
				tv_none = (TextView) root.findViewById(R.id.tv_none);
			}
		}

		class HeadHolder extends ViewHolder {
			View root;
			/**
			 * Set in onBindViewHolder and read by the follow click listener.
			 */
			int position;
			ImageView iv_content;
			ImageView iv_userLogo;
			ImageView iv_userImg;
			TextView userName;
			TextView descript;
			TextView attention;
			TextView grade;
			TextView time;
			TextView comment;
			TextView praise;
			View ll_comment;
			LinearLayout ll_share;
			View ll_praise;
			View ll_baoxiang;
			ImageView iv_praise;
			LabelBoardGroup labelGroup;
			RadioGridLayout titleGroup;
			RadioGridIndicate indicate;
			GridLayout goods;

			public HeadHolder(View itemView) {
				super(itemView);
				this.root = itemView;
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
				ll_share = (LinearLayout) root.findViewById(R.id.ll_share);
				ll_praise = root.findViewById(R.id.ll_praise);
				ll_baoxiang = root.findViewById(R.id.ll_baoxiang);
				ll_share = (LinearLayout) root.findViewById(R.id.ll_share);
				iv_praise = (ImageView) root
						.findViewById(R.id.iv_communityPraise);
				labelGroup = (LabelBoardGroup) root
						.findViewById(R.id.lbg_communityDetail);
				titleGroup = (RadioGridLayout) root
						.findViewById(R.id.gl_communitys);
				indicate = (RadioGridIndicate) root
						.findViewById(R.id.rg_indicate);
				goods = (GridLayout) root.findViewById(R.id.gl_goods);

				ll_share.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Shares the fragment's own community field, which is also the header
						// row's object.
						share(community);
					}
				});

				iv_userLogo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Community community = ((Community) detailItems
								.get(getPosition()).obj);
						Intent intent = new Intent(context,
								HomePageOthersActivity.class);
						intent.putExtra("uid", community.user.id);
						startActivity(intent);
					}
				});

				attention.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						// focus_by_me 0 means the click follows the author, and anything else
						// unfollows. The button stays disabled until the response returns. When
						// the user is not logged in, nothing happens.
						final Community community = ((Community) detailItems.get(position).obj);
						boolean toAttend;
						if (community.focus_by_me == 0) {
							toAttend = true;
						} else {
							toAttend = false;
						}
						if (App.getInstance().isLoginedNotLogin()) {
							v.setClickable(false);
							final boolean isAttented = toAttend;
							AttentionBiz.OnAttentionRequestListener listener = new AttentionBiz.OnAttentionRequestListener() {
														
								@Override
								public void onResponeOk() {
									v.setClickable(true);
									// The model and button are not changed here. The
									// ACTION_ATTENTION broadcast sent by setAttentionState reaches
									// this fragment's own receiver, which updates them.
									setAttentionState(isAttented, community);
								}

								@Override
								public void onResponeFail(String msg, int responseCode) {
									v.setClickable(true);
								}
							};
							AttentionBiz attentionRequest = new AttentionBiz(context,listener);
							attentionRequest.requestAttention(toAttend,community.user.id);
						}
					}
				});

				ll_praise.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (App.getInstance().isLoginedNotLogin()) {
							// The current praise state picks the branch: an existing praise is
							// withdrawn, otherwise the post is praised. In both branches the
							// button is disabled until the response comes back. Success updates
							// the model, icon and count and broadcasts ACTION_PRAISE. needLogin
							// only shows the expired-account toast and leaves the model unchanged.
							if (CommunityDetailFragment.this.community.praise_by_me == 1) {
								PraiseRequest.OnPraiseListener listener=new OnPraiseListener() {
									@Override
									public void onResponeOk(boolean needLogin,
											int count) {
										ll_praise.setClickable(true);
										if (!needLogin) {
											Toast.makeText(context, "取消点赞成功",
													Toast.LENGTH_SHORT).show();
											community.praise_by_me = 0;
											community.praise_count = count;
											iv_praise
													.setImageResource(R.drawable.bg_community_praise);
											praise.setText(String.valueOf(count));
											Intent intent = new Intent(
													"ACTION_PRAISE");
											intent.putExtra(
													"praiseCount", count);
											intent.putExtra(
													"communityId",
													community.id);
											intent.putExtra(
													"praiseByMe",
													community.praise_by_me);
											context.sendBroadcast(intent);
										} else {
											Toast.makeText(context,
													"您的账号已过期,请重新登陆",
													Toast.LENGTH_SHORT).show();
										}

									}

									@Override
									public void onResponeFail(String msg, int responseCode) {
										ll_praise.setClickable(true);
										Toast.makeText(context, msg,
												Toast.LENGTH_SHORT).show();
									}
								};
								PraiseRequest request = new PraiseRequest(listener, 1);
								ll_praise.setClickable(false);
								request.request(community.id);
							} else {
								PraiseRequest.OnPraiseListener listener=new OnPraiseListener() {
									@Override
									public void onResponeOk(boolean needLogin,
											int count) {
										ll_praise.setClickable(true);
										if (!needLogin) {
											Toast.makeText(context, "点赞成功",
													Toast.LENGTH_SHORT).show();
											community.praise_by_me = 1;
											community.praise_count = count;
											iv_praise
													.setImageResource(R.drawable.icon_zan1);
											praise.setText(String.valueOf(count));
											Intent intent = new Intent(
													"ACTION_PRAISE");
											intent.putExtra(
													"praiseCount", count);
											intent.putExtra(
													"communityId",
													community.id);
											intent.putExtra(
													"praiseByMe",
													community.praise_by_me);
											context.sendBroadcast(intent);
										} else {
											Toast.makeText(context,
													"您的账号已过期,请重新登陆",
													Toast.LENGTH_SHORT).show();
										}
									}

									@Override
									public void onResponeFail(String msg, int responseCode) {
										ll_praise.setClickable(true);
										Toast.makeText(context, msg,
												Toast.LENGTH_SHORT).show();
									}
								};
								PraiseRequest request = new PraiseRequest(listener, 0);
								ll_praise.setClickable(false);
								request.request(community.id);
							}
						}
					}
				});
			}
		}

		class LandlordHolder extends ViewHolder {
			View root;
			/**
			 * Set in onBindViewHolder and read by both click listeners to find this row's floor.
			 */
			int position;
			ImageView iv_head;
			TextView tv_name;
			TextView tv_floorTime;
			TextView tv_descript;
			View isLouZhou;
			View ll_reply;
			LinearLayout ll_extra;

			public LandlordHolder(View itemView) {
				super(itemView);
				this.root = itemView;
				iv_head = (ImageView) root.findViewById(R.id.iv_commentHead);
				ll_reply = root.findViewById(R.id.ll_reply);
				tv_name = (TextView) root.findViewById(R.id.tv_commentName);
				tv_floorTime = (TextView) root.findViewById(R.id.tv_floorTime);
				tv_descript = (TextView) root.findViewById(R.id.tv_descript);
				ll_extra = (LinearLayout) root.findViewById(R.id.ll_extra);
				isLouZhou = root.findViewById(R.id.iv_floorLouZhou);

				// Tapping the row opens the whole floor in FloorActivity, and tapping the avatar
				// opens the commenter's home page.
				root.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CommentFloor floor = (CommentFloor) detailItems.get(
								position).obj;
						Intent intent = new Intent(context, FloorActivity.class);
						intent.putExtra("floor", floor);
						startActivity(intent);
					}
				});
				iv_head.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CommentFloor floor = (CommentFloor) detailItems.get(
								position).obj;
						Intent intent = new Intent(context,
								HomePageOthersActivity.class);
						intent.putExtra("uid", floor.user_id);
						startActivity(intent);
					}
				});
			}
		}

		/**
		 * Adds one line per reply: the escaped name in coloured font, an optional badge image when
		 * the reply type is 1, then " : " and the resolved content. The badge src is a drawable id
		 * that floorGetter reads back. When totalReply exceeds 2, a divider and a "more" line with
		 * the total follow, for example 5 with five replies.
		 */
		private void addReplyViews(CommentFloor floor, LinearLayout ll) {
			for (ReplyFloor replyFloor : floor.replyFloors) {
				TextView tv = (TextView) inflater.inflate(
						R.layout.community_detail_childfloor, null);
				ll.addView(tv);

				String content = ConfigUtils
						.toEscapeString(replyFloor.replyContent);
				content = Expression.getInstance().resolveHtml(content);
				StringBuilder sb = new StringBuilder();
				sb.append("<font color='#d31a5b'>").append(ConfigUtils.toEscapeString(replyFloor.name))
						.append("</font> ");
				if (replyFloor.type == 1) {
					sb.append("<img src='")
							.append(R.drawable.community_details_louzhu)
							.append("'/>");
				}
				sb.append(" : ").append(content);
				tv.setText(Html.fromHtml(sb.toString(), floorGetter, null));
			}
			if (floor.totalReply > 2) {
				inflater.inflate(R.layout.community_detail_divider, ll);
				View view = inflater.inflate(
						R.layout.community_detail_childmore, ll);
				TextView more = (TextView) view
						.findViewById(R.id.tv_loadingMore);
				more.setText(getString(R.string.community_hasmore,
						floor.totalReply));
			}
		}

		/**
		 * A post with no images shares nothing. The helper and its content are built on the first
		 * share only, so later shares reuse them. String.valueOf turns a null share_title into
		 * "null".
		 */
		private void share(Community community) {
			List<CommunityImage> images = community.images;
			if (images.size() > 0) {
				CommunityImage img = images.get(0);
				if (Helper.isNull(umengShareHelper)) {
					umengShareHelper = new UmengShareHelper(context);
					String text = new StringBuilder(String.valueOf(community.share_title))
							.append(",").append(community.share_description)
							.toString();
					umengShareHelper.addWeiXinContent(text, text, img.img,
							community.share_url);
					umengShareHelper.addWeiXinFirendContent(text, text,
							img.img, community.share_url);
					umengShareHelper.addSinaContent(text, text, img.img,
							community.share_url);
					umengShareHelper.addQQContent(text, text, img.img,
							community.share_url);
				}
				umengShareHelper.postShare(context.getWindow().getDecorView());
			}
		}

		/**
		 * Tells the host first, then broadcasts ACTION_ATTENTION with an Attention built from the
		 * author and this class's name as receiverFrom. Other screens and this fragment's own
		 * receiver use the broadcast to update their follow state.
		 */
		private void setAttentionState(boolean isAttented, Community community) {
			context.setAttentionState(isAttented, community.user.id);
			Intent intent = new Intent("ACTION_ATTENTION");
			Attention atten = new Attention();
			atten.nickname = community.user.nickname;
			atten.rank_level = community.user.rank_level;
			atten.urlIcon = community.user.portrait;
			atten.user_id = community.user.id;
			intent.putExtra("isAttented", isAttented);
			intent.putExtra("attention", atten);
			intent.putExtra("receiverFrom",
					CommunityDetailFragment.class.getName());
			context.sendBroadcast(intent);
		}
	}
}
