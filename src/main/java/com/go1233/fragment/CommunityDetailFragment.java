/*
 * Shows one discussion thread with its paged comments in a RecyclerView, and lets the user reply
 * with text, expressions and one optional photo. The row list items starts with the thread header
 * at index 0 and ends with a footer row whose obj holds 0 while hasMore is true and 2 once it is
 * false; comment rows of type 2 sit between and are added through insertComment and
 * appendComments. Comments load through CommentLoader by thread id and page, first in
 * onActivityCreated, after onCreateView has built the list and the loader. A reply goes straight
 * to ReplySubmitRequest, or, when a photo is attached, first through DescriptSubmitter with a
 * callback that carries the text and security key. A broadcast receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.go1233.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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

import com.chinaj.library.utils.image.loader.ImageDisplayOptions;
import com.chinaj.library.utils.image.loader.ImageDisplayOptionsBuilder;
import com.chinaj.library.utils.image.loader.ImageLoader;
import com.chinaj.library.utils.image.loader.display.RoundedDisplayer;
import com.go1233.R;
import com.go1233.activity.CommunityDetailActivity2;
import com.go1233.activity.PreviewActivity;
import com.go1233.adapter.ExpressionAdapter;
import com.go1233.app.App;
import com.go1233.bean.CommentFloor;
import com.go1233.bean.Community;
import com.go1233.bean.ViewHolderItem;
import com.go1233.request.CommentLoader;
import com.go1233.request.ReplySubmitRequest;
import com.go1233.upload.DescriptSubmitter;
import com.go1233.util.CommentUtils;
import com.go1233.util.ImageFileUtil;
import com.go1233.widget.ConfirmDialog;
import com.go1233.widget.ImageEditText;
import com.go1233.widget.LoadingDialog;
import com.go1233.widget.PhotoChooserDialog;
import com.go1233.widget.TitleGradient;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论圈子详情页面
 */
@SuppressLint("Recycle")
public class CommunityDetailFragment extends Fragment implements OnClickListener {
	CommunityDetailActivity2 activity;
	LayoutInflater inflater;
	Community community;
	/**
	 * Copied from the fragment arguments in onCreate; checkItemId keeps -1 when no such argument
	 * was put.
	 */
	int position, markUpPosition = -1, checkItemId = -1;
	/**
	 * Comment page sent by loadComments; it starts at 1 and loadComments itself never changes it.
	 */
	int page = 1;
	/**
	 * hasMore decides the footer row's obj (0 while true, 2 when false); loading is raised by
	 * loadComments before each request.
	 */
	boolean hasMore = true, loading = true;
	View titleBar;

	/**
	 * Rows bound by the adapter: header at 0, footer last, comments between, and each row's
	 * childPosition kept equal to its index.
	 */
	List<ViewHolderItem> items;
	List<CommentFloor> comments;
	RecyclerView recyclerView;
	CommentAdapter adapter;
	LinearLayoutManager layoutManager;
	CommentLoader loader;
	ReplySubmitRequest replySubmitRequest;
	LoadingDialog loadingDialog;
	ImageLoader imageLoader;
	ImageDisplayOptions avatarOptions, imageOptions;
	Html.ImageGetter imageGetter;
	TitleGradient gradient;
	PopupWindow popupWindow;
	TextView headerTitle, titleView;
	ImageView backButton, deleteButton;

	/**
	 * Last alpha applied to the title bar; it starts at 0, matching the bar's initial
	 * transparency, so updateTitleAlpha can skip calls that change nothing.
	 */
	float alpha;
	LinearLayout commentPanel;
	ExpressionAdapter expressionAdapter;
	ViewPager expressionPager;
	RadioGroup expressionTabs;
	ImageView photoButton;
	PhotoChooserDialog photoDialog;
	ImageEditText commentInput;
	ImageView previewImage;
	/**
	 * Path of the photo attached to the next reply, or null when none; it is set only after the
	 * file decodes.
	 */
	String bitmapPath;
	TextView sendButton;
	/**
	 * Listens for the COMMUNITY and com.go1233.login actions from onCreate until onDestroy.
	 */
	CommunityDetailReceiver bitmapReceiver;

	/**
	 * Packs the thread and the three positions into the arguments, which onCreate reads back and
	 * which Android keeps when it recreates the fragment.
	 */
	public static CommunityDetailFragment newInstance(Community community, int position, int markUpPosition,
			int checkItemId) {
		CommunityDetailFragment communityDetailFragment = new CommunityDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("community", community);
		bundle.putInt("position", position);
		bundle.putInt("markUpPosition", markUpPosition);
		bundle.putInt("checkItemId", checkItemId);
		communityDetailFragment.setArguments(bundle);
		return communityDetailFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the host is a CommunityDetailActivity2; any other host throws
		// ClassCastException here.
		activity = (CommunityDetailActivity2) getActivity();
		community = (Community) getArguments().getSerializable("community");
		position = getArguments().getInt("position");
		markUpPosition = getArguments().getInt("markUpPosition");
		checkItemId = getArguments().getInt("checkItemId", -1);
		// Colour stops for the header title, sampled by updateTitleAlpha as the title bar fades
		// in.
		gradient = new TitleGradient(new int[] { 255, 255, 255, 255 }, new int[] { 255, 0, 0, 0 });
		bitmapReceiver = new CommunityDetailReceiver(this);
		// One receiver serves both actions; it must be unregistered in onDestroy or the activity
		// keeps a leaked receiver.
		IntentFilter	intentFilter =	new IntentFilter("COMMUNITY");
		intentFilter.addAction("com.go1233.login");
		activity.registerReceiver(bitmapReceiver, intentFilter);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.activity_bbs_detail2, null);

		backButton = (ImageView) view.findViewById(R.id.id_bbs_detail_back);
		backButton.setOnClickListener(this);
		headerTitle = (TextView) view.findViewById(R.id.id_bbs_detail_title);
		headerTitle.setOnClickListener(this);
		titleView = (TextView) view.findViewById(R.id.id_bbs_detail_username);
		deleteButton = (ImageView) view.findViewById(R.id.id_bbs_detail_delete);
		titleBar = view.findViewById(R.id.bbs_detail_title_bar);
		// Starts fully transparent; updateTitleAlpha raises it as the list scrolls.
		ViewCompat.setAlpha(titleBar, 0);

		titleView.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		commentPanel = (LinearLayout) view.findViewById(R.id.bbs_detail_bottombar);
		expressionPager = (ViewPager) view.findViewById(R.id.bbs_detail_expression_pager);
		photoButton = (ImageView) view.findViewById(R.id.id_comment_photo);
		previewImage = (ImageView) view.findViewById(R.id.id_bbs_detail_preview);
		expressionTabs = (RadioGroup) view.findViewById(R.id.bbs_detail_expression_tabs);
		commentInput = (ImageEditText) view.findViewById(R.id.bbs_detail_comment_edit);
		sendButton = (TextView) view.findViewById(R.id.bbs_detail_post_comment);
		sendButton.setOnClickListener(this);
		expressionAdapter = new ExpressionAdapter(activity);
		expressionPager.setAdapter(expressionAdapter);
		expressionAdapter.setListener(new ExpressionItemListener(this));
		expressionPager.setOnPageChangeListener(new ExpressionPageListener(this));

		photoButton.setOnClickListener(this);
		commentInput.setOnClickListener(this);

		photoDialog = new PhotoChooserDialog(activity);
		photoDialog.setOnChooseListener(new PhotoDialogListener(this));
		previewImage.setOnClickListener(this);
		// Delete is offered only when the thread author's id, turned into a string, equals the
		// logged-in user's id.
		if((community.user.id + "").equals(App.getInstance().getUserId())){
			deleteButton.setVisibility(View.VISIBLE);
	    }else{
	    	deleteButton.setVisibility(View.GONE);
	    }
		
		recyclerView = (RecyclerView) view.findViewById(R.id.community_detail_list);
		layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		items = new ArrayList<ViewHolderItem>();
		comments = new ArrayList<CommentFloor>();

		// Header row: type 1 at index 0, holding the thread itself.
		ViewHolderItem first = new ViewHolderItem();
		first.childPosition = 0;
		first.type = 1;
		first.obj = community;
		items.add(first);

		// Footer row: type 0, with obj 0 meaning more pages may follow; appendComments rebuilds it
		// with 2 once hasMore is false.
		ViewHolderItem footer = new ViewHolderItem();
		footer.childPosition = 1;
		footer.type = 0;
		footer.obj = 0;
		items.add(footer);

		adapter = new CommentAdapter(this, items);
		recyclerView.setAdapter(adapter);

		// Loaded pages come back through CommentLoadListener, which holds this fragment.
		CommentLoadListener loaderListener = new CommentLoadListener(this);
		loader = new CommentLoader(loaderListener);
		recyclerView.setOnScrollListener(new CommentScrollListener(this));

		loadingDialog = new LoadingDialog(activity);

		ReplySubmitListener listener = new ReplySubmitListener(this);
		// Built once per view and reused for every reply sent without a photo.
		replySubmitRequest = new ReplySubmitRequest(listener, 0);

		// Avatars are drawn rounded with the default avatar shown while loading and on failure;
		// RGB_565 uses two bytes per pixel instead of four.
		avatarOptions = new ImageDisplayOptionsBuilder().displayer(new RoundedDisplayer(150))
				.imageOnLoading(R.drawable.ic_default_avatar_1).imageOnFail(R.drawable.ic_default_avatar_1)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Comment images use the item image width as the rounding value.
		int width = getResources().getDimensionPixelOffset(R.dimen.cmt_item_image_width);
		imageOptions = new ImageDisplayOptionsBuilder().displayer(new RoundedDisplayer(width))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
		imageGetter = new ImageGetterImpl(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first page is requested only here, once the loader and the list exist.
		loadComments(loader);
	}

	final void loadComments(CommentLoader loader) {
		loading = true;
		loader.load(community.bbs_tid, page);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored entirely.
		if (resultCode == Activity.RESULT_OK) {
			String path = null;
			if (data != null) {
				switch (requestCode) {
				// Code 1 returns a content Uri that is turned into a file path; code 2 returns the
				// path directly in the bitmapPath extra.
				case 1:
					path = ImageFileUtil.getPathFromUri(activity, data.getData());
					break;
				case 2:
					path = data.getStringExtra("bitmapPath");
					break;
				}
				if (path != null) {
					// Decoded at the preview's current size; a null bitmap means the file is
					// missing or unreadable, and any earlier photo stays attached.
					Bitmap bitmap = ImageFileUtil.decodeBitmap(path, previewImage.getWidth(), previewImage.getHeight());
					if (bitmap == null) {
						Toast.makeText(activity, "该照片不存在或格式有误", Toast.LENGTH_SHORT).show();
					} else {
						bitmapPath = path;
						previewImage.setImageBitmap(bitmap);
					}
				}
			} else {
				// Code 3 comes from PreviewActivity; an OK result with no data removes the
				// attached photo and restores the add-photo icon.
				if (requestCode == 3) {
					bitmapPath = null;
					previewImage.setImageResource(R.drawable.ic_add_photo);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_bbs_detail_back:
		case R.id.id_bbs_detail_title:
			getActivity().finish();
			break;
		case R.id.id_bbs_detail_username:
		case R.id.id_bbs_detail_delete:
			// The popup is built on the first tap and reused; both the username and the delete
			// icon open it.
			if (popupWindow == null) {
				popupWindow = new PopupWindow(activity);
				View view = inflater.inflate(R.layout.page_delete_popupwindow, null);
				LinearLayout deleteLayout = (LinearLayout) view.findViewById(R.id.id_delete_thread);
				deleteLayout.setOnClickListener(this);
				popupWindow.setContentView(view);
				popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
				popupWindow.setWidth(getResources().getDimensionPixelOffset(R.dimen.popupwindow_width));
				popupWindow.setFocusable(true);
				popupWindow.setTouchable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
			}
			int padding = getResources().getDimensionPixelOffset(R.dimen.cmt_detail_header_padding);
			// Shown at the top right over the list, pushed down by the header padding.
			popupWindow.showAtLocation(recyclerView, Gravity.TOP | Gravity.RIGHT, 0, padding);
			break;
		case R.id.bbs_detail_post_comment:
			// Sending does nothing, with no message, unless the user is logged in, has a security
			// key and the input returns non-null text.
			if (App.getInstance().isLoggedIn()) {
				String securityKey = App.getInstance().getUser().securityKey;
				if (securityKey != null) {
					String content = commentInput.getContentText();
					if (content != null) {
						// Empty text is refused with a toast even when a photo is attached.
						if (content.equals("")) {
							Toast.makeText(activity, "评论不能为空", Toast.LENGTH_SHORT).show();
						} else {
							content = CommentUtils.formatComment(content);
							// With a photo, the upload runs first and PhotoUploadCallback sends
							// the reply with the carried text and key; without one the reply is
							// sent at once for this thread.
							if (bitmapPath != null) {
								PhotoUploadCallback photoUploadCallback = new PhotoUploadCallback(this, content,
										securityKey);
								loadingDialog.show();
								new DescriptSubmitter(photoUploadCallback).upload(bitmapPath);
							} else {
								loadingDialog.show();
								replySubmitRequest.submit(community.bbs_tid, 0, content, securityKey);
							}
						}
					}
				}
			}
			break;
		case R.id.bbs_detail_comment_edit:
			commentPanel.setVisibility(View.GONE);
			break;
		case R.id.id_bbs_detail_preview:
			// Ignored while the chooser dialog is open; otherwise the panel and the soft keyboard
			// are put away first.
			if (!photoDialog.isShowing()) {
				if (commentPanel.getVisibility() == View.VISIBLE) {
					commentPanel.setVisibility(View.GONE);
				}
				if (CommentUtils.isSoftInputShown(activity)) {
					CommentUtils.hideSoftInput(activity);
				}
				// An attached photo opens PreviewActivity with request code 3, handled in
				// onActivityResult; with none the chooser dialog opens instead.
				if (bitmapPath != null) {
					Intent intent = new Intent(activity, PreviewActivity.class);
					intent.putExtra("bitmapPath", bitmapPath);
					startActivityForResult(intent, 3);
				} else {
					photoDialog.show();
				}
			}
			break;
		case R.id.id_comment_photo:
			// The keyboard is hidden before the panel is shown, so both are never up at once.
			if (CommentUtils.isSoftInputShown(activity)) {
				CommentUtils.hideSoftInput(activity);
			}
			commentPanel.setVisibility(View.VISIBLE);
			break;
		case R.id.id_delete_thread:
			// The thread is only deleted after DeleteConfirmListener receives the dialog's
			// confirmation.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			ConfirmDialog confirmDialog = new ConfirmDialog(activity);
			confirmDialog.title("删除贴子").message("你确定要删除该贴子吗");
			confirmDialog.setOnConfirmListener(new DeleteConfirmListener(this));
			confirmDialog.show();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		if (bitmapReceiver != null) {
			activity.unregisterReceiver(bitmapReceiver);
		}
	}

	public final boolean closeCommentPanel() {
		// Returns true only if the panel was visible and has now been hidden.
		boolean panelVisible = commentPanel.getVisibility() == View.VISIBLE;
		if (panelVisible) {
			commentPanel.setVisibility(View.GONE);
		}
		return panelVisible;
	}

	/** Fades the title bar in with the list's scroll, clamping alpha to 0..1. */
	static void updateTitleAlpha(CommunityDetailFragment fragment, float alpha) {
		// Example: 1.7 becomes 1.0 and -0.2 becomes 0.0; values between pass unchanged.
		if (alpha >= 1.0F) {
			alpha = 1.0F;
		} else if (alpha <= 0.0F) {
			alpha = 0.0F;
		}
		// Equal values return early, so repeated scroll events at the same alpha do no work.
		if (fragment.alpha != alpha) {
			fragment.alpha = alpha;
			ViewCompat.setAlpha(fragment.titleBar, alpha);
			// At 0.5 and above both icons take their selected state; below it they drop it.
			if (alpha >= 0.5F) {
				fragment.backButton.setSelected(true);
				fragment.deleteButton.setSelected(true);
			} else {
				fragment.backButton.setSelected(false);
				fragment.deleteButton.setSelected(false);
			}
			// The title colour is sampled from the gradient built in onCreate at the same alpha.
			fragment.headerTitle.setTextColor(fragment.gradient.colorAt(alpha));
		}
	}

	/** Puts a new comment right below the thread header and renumbers the rows after it. */
	static void insertComment(CommunityDetailFragment fragment, CommentFloor floor) {
		ViewHolderItem item = new ViewHolderItem();
		item.childPosition = 1;
		item.type = 2;
		item.obj = floor;
		// Index 1 puts the newest comment directly under the header. Example: [header, c, footer]
		// becomes [header, new, c, footer], and the loop then gives c childPosition 2 and the
		// footer 3.
		fragment.items.add(1, item);
		for (int index = 2; index < fragment.items.size(); index++) {
			ViewHolderItem next = fragment.items.get(index);
			next.childPosition = index;
			// The last row is the footer, so its obj is refreshed from hasMore.
			if (index == fragment.items.size() - 1) {
				next.obj = fragment.hasMore ? 0 : 2;
			}
		}
		// The whole list is rebound because every later position changed.
		fragment.adapter.notifyDataSetChanged();
		fragment.recyclerView.scrollToPosition(1);
	}

	/** Replaces the footer row with the loaded comments and a new footer. */
	static void appendComments(CommunityDetailFragment fragment, List<ViewHolderItem> items, List<?> loaded) {
		// Starts at the footer's index, where the first loaded comment goes. Example: [header,
		// footer] with 3 loaded gives comments at 1, 2, 3 and the footer at 4. Only the list is
		// edited here; no adapter is notified.
		int childPosition = items.size() - 1;
		items.remove(childPosition);
		// A null or empty result still replaces the footer, so only its obj can change.
		if (loaded != null && loaded.size() > 0) {
			for (int index = 0; index < loaded.size(); index++, childPosition++) {
				ViewHolderItem item = new ViewHolderItem();
				item.childPosition = childPosition;
				item.type = 2;
				item.obj = loaded.get(index);
				items.add(item);
			}
		}
		ViewHolderItem footer = new ViewHolderItem();
		footer.childPosition = childPosition;
		footer.type = 0;
		// Follows hasMore as it is at the time of the call, so hasMore has to be updated before
		// this runs.
		footer.obj = fragment.hasMore ? 0 : 2;
		items.add(footer);
	}

}
