/*
 * Shows one comment floor as a list header, its replies as pages in a RecyclerView, and a footer
 * that reports load state, plus an input bar with an expression picker for posting replies.
 * onCreate reads tid, pid and msg_id from the intent, builds the views, wires the adapter and both
 * requests, then asks for page 1 if the network is up. The detail listener fills replys and sets
 * progressType, which the footer binding reads; scrolling to the footer asks for the next page.
 * The shared pid field and the input hint together mark who a new reply answers: the header and
 * each reply row can change them, and the send button reads both.
 */
package com.go1233.community.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.Html;
import android.text.TextUtils;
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
import com.go1233.bean.CommentFloor;
import com.go1233.bean.CommentFloor.ReplyFloor;
import com.go1233.bean.Expression;
import com.go1233.community.adapter.ExpressionAdapter;
import com.go1233.community.adapter.ExpressionAdapter.OnExpressionListener;
import com.go1233.community.http.FloorDetailRequest;
import com.go1233.community.http.FloorDetailRequest.OnFloorDetailListener;
import com.go1233.community.http.FloorReplyRequest;
import com.go1233.community.http.FloorReplyRequest.OnFloorReplyListener;
import com.go1233.dialog.EditCancelDialog;
import com.go1233.dialog.EditCancelDialog.OnRemoveClickListener;
import com.go1233.dialog.ProgressDialog;
import com.go1233.filter.ConfigUtils;
import com.go1233.filter.TimeUtils;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.setting.ui.HomePageOthersActivity;
import com.go1233.setting.ui.LoginActivity;
import com.go1233.widget.GifView;
import com.go1233.widget.ImageEditText;

import java.util.LinkedList;
import java.util.List;

/**
 * 详细楼层
 */
@SuppressLint("InflateParams")
public class FloorDetailActivity extends Activity implements OnClickListener {
	static final String REPLY = "@%s :";
	Activity context;
	View rl_title;
	ImageView iv_back;
	TextView tv_back;
	TextView tv_title, tv_msgCount;
	ImageView iv_more;
	/**
	 * Null until page 1 arrives; the header binding and the send button both do nothing while it
	 * is null.
	 */
	CommentFloor floor;

	ImageEditText et_input;
	TextView tv_send;
	LinearLayout ll_expression;
	ViewPager vp_expression;
	RadioGroup rg_indicate;
	ExpressionAdapter eAdapter;
	ImageView iv_expression;

	ImageLoader loader;
	DisplayImageOptions roundOptions, iconOptions;

	View progress;
	GifView progressImg;
	LayoutInflater inflater;
	/**
	 * Reads each img src as a decimal drawable resource id, which is how appendImage and the
	 * reply-name markup write it; any non-numeric src throws NumberFormatException.
	 */
	Html.ImageGetter floorGetter;

	RecyclerView recyclerView;
	LinkedList<ReplyFloor> replys;
	FloorAdapter adapter;
	LinearLayoutManager layout;
	View connect;
	ProgressDialog progressDialog;
	// 判断当前Item在显示什么
	int progressType;
	// 评论请求
	FloorReplyRequest replyRequest;
	FloorDetailRequest request;
	View ll_loading;

	/**
	 * -1 is kept for any extra the intent lacks. pid is the reply target sent with each post, and
	 * the header and reply rows change it.
	 */
	int pid = -1, tid = -1, msg_id = -1;
	// 是否有更多评论
	boolean hasMore = true;
	// 判断当前是否在加载评论
	boolean isLoading = true;
	int page = 1;
	/**
	 * Default hint, meaning a reply to the floor itself; any other hint is a REPLY-formatted name.
	 */
	String hintReply;
	String bitmapPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_floor_detail_msg);
		tid = getIntent().getIntExtra("tid", tid);
		pid = getIntent().getIntExtra("pid", pid);
		msg_id = getIntent().getIntExtra("msg_id", msg_id);
		// context and inflater must be set before initView and initData, because the listeners and
		// view holders built there use them.
		context = this;
		inflater = LayoutInflater.from(context);
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 圆角图片
		roundOptions = new DisplayImageOptions.Builder().displayer(
				new RoundedBitmapDisplayer(150))
				.showImageForEmptyUri(R.drawable.mother_photo)
				.showImageOnFail(R.drawable.mother_photo).bitmapConfig(Config.RGB_565)
				.build();

		// 矩形图片
		iconOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic)
				.showImageForEmptyUri(R.drawable.default_ic).bitmapConfig(Config.RGB_565).build();

		loader = ImageLoader.getInstance();

		// 解析身份图片
		floorGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				// Throws Resources.NotFoundException if the id does not exist. Bounds are set to
				// the intrinsic size because Html needs a drawable with bounds to draw it.
				Drawable d = getResources().getDrawable((Integer.parseInt(source)));
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d;
			}
		};
		hintReply = getString(R.string.community_floor_edithint);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_msgCount = (TextView) findViewById(R.id.tv_msgCount);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		rl_title = findViewById(R.id.rl_title);
		tv_msgCount.setOnClickListener(this);
		iv_more.setOnClickListener(this);

		// 表情
		ll_expression = (LinearLayout) findViewById(R.id.ll_expression);
		vp_expression = (ViewPager) findViewById(R.id.vp_expression);
		iv_expression = (ImageView) findViewById(R.id.iv_msgExpression);
		rg_indicate = (RadioGroup) findViewById(R.id.rg_indicate);
		et_input = (ImageEditText) findViewById(R.id.et_input);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		eAdapter = new ExpressionAdapter(this);
		vp_expression.setAdapter(eAdapter);
		eAdapter.setOnExpressionListener(new OnExpressionListener() {

			@Override
			public void onClick(int drawableRes) {
				// The resource id goes in as text at the cursor, and floorGetter later reads it
				// back the same way.
				et_input.appendImage(drawableRes + "", et_input.getSelectionStart());
			}

			@Override
			public void delete() {
				int index = et_input.getSelectionStart();
				// At position 0 there is nothing before the cursor to delete.
				if (index != 0) {
					et_input.delete(index);
				}
			}
		});
		vp_expression.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Only the first three pages have indicator buttons; any later page leaves the
				// check where it was.
				switch (arg0) {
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

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		layout = new LinearLayoutManager(this);
		layout.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layout);

		progress = findViewById(R.id.base_progress);
		progressImg = (GifView) findViewById(R.id.progress_img);
		connect = findViewById(R.id.no_connect_ll);
		ll_loading = findViewById(R.id.loading_ll);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The activity and the adapter share this one list, so adding to replys here changes the
		// rows the adapter shows.
		replys = new LinkedList<ReplyFloor>();
		adapter = new FloorAdapter(replys);
		recyclerView.setAdapter(adapter);

		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				if (adapter != null) {
					int lastItem = layout.findLastVisibleItemPosition();
					// Loads the next page once the last row (the footer) is visible. isLoading
					// starts true and is cleared by a successful response or a failed later page,
					// so scrolling cannot start a load before the first page arrives or while a
					// request is running.
					if (!isLoading && hasMore && lastItem >= adapter.getItemCount() - 1) {
						page++;
						requestComments();
					}
				}
			}
		});

		OnFloorDetailListener listener = new OnFloorDetailListener() {

			@Override
			public void onResponeOk(List<ReplyFloor> result, CommentFloor floor, boolean more) {
				progress.setVisibility(View.GONE);

				// hasMore is taken straight from the server flag and stops further scroll loads
				// once it is false.
				hasMore = more;
				progressImg.setPaused(true);
				isLoading = false;

				// Page 1 sets the floor and title and shows the header and footer, then refreshes
				// everything in one call. Later pages only announce the rows they add.
				if (page == 1) {
					FloorDetailActivity.this.floor = floor;
					tv_title.setText(getString(R.string.community_floor_detail, floor.floor));

					if (result != null && result.size() > 0) {
						replys.addAll(result);
						if (more) {
							// For example, 20 replies with more=true give type 0, the same with
							// more=false give type 2, and an empty page 1 gives type 1.
							progressType = 0;
						} else {
							progressType = 2;
						}
					} else {
						progressType = 1;
					}
					adapter.setHeaderViewShow(true);
					adapter.setFooterViewShow(true);
					adapter.notifyDataSetChanged();
				} else {
					// The last adapter position, which is the footer's slot before the insert.
					// With 12 rows, count is 11, 5 new replies are announced at 11 to 15, and
					// count becomes 16, the footer's new slot.
					int count = layout.getItemCount() - 1;

					if (result != null && result.size() > 0) {
						replys.addAll(result);
						adapter.notifyItemRangeInserted(count, result.size());
						count += result.size();
						if (more) {
							progressType = 0;
						} else {
							progressType = 2;
						}
					}
					// Rebinds the footer so it shows the new progressType. On an empty later page
					// nothing is inserted and progressType keeps its old value.
					adapter.notifyItemChanged(count);
				}
			}

			@Override
			public void onResponeFail(String msg, int rc) {
				progressImg.setPaused(true);
				ll_loading.setVisibility(View.GONE);
				// A failed later page rolls page back so the next scroll asks for the same page.
				// After a failed first page, isLoading stays true and scrolling starts no request.
				if (page > 1) {
					page--;
					isLoading = false;
				}
				ToastUtil.show(context, msg);
			}
		};

		// The second argument is msg_id from the intent; tid, pid and page are passed on each call
		// in requestComments.
		request = new FloorDetailRequest(listener, msg_id);

		// 留言
		progressDialog = new ProgressDialog(context);
		OnFloorReplyListener replyListener = new OnFloorReplyListener() {

			@Override
			public void onFloorResponseOk(ReplyFloor reply, int rc) {
				progressDialog.dismiss();
				if (reply != null) {
					Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
					// A new reply is shown only when every page is already loaded. It goes to the
					// front of the list, which is adapter position 1 just under the header. When
					// more pages remain, the list is left as it is.
					if (!hasMore) {
						replys.addFirst(reply);
						adapter.notifyItemInserted(1);
					}
					// Clearing the text and restoring the default hint sets the input back to
					// replying to the floor. pid itself is not reset here.
					et_input.setText("");
					et_input.setHint(hintReply);
				}
			}

			@Override
			public void onLandlordResponseOk(CommentFloor reply, int rc) {
			}

			@Override
			public void onResponeFail(String msg, int rc) {
				progressDialog.dismiss();
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				// For result code -2 the login screen opens after the toast.
				if (rc == -2) {
					Intent intent = new Intent();
					intent.setClass(context, LoginActivity.class);
					intent.putExtra("extra:come_from", 4);
					startActivity(intent);
				}
			}
		};
		replyRequest = new FloorReplyRequest(replyListener, 1);

		progress.setVisibility(View.VISIBLE);
		// Offline, no request is sent and isLoading stays true, so scrolling cannot start a load
		// either.
		if (!TimeUtils.isNetworkConnected(context)) {
			progressImg.setPaused(true);
			ll_loading.setVisibility(View.GONE);
			connect.setVisibility(View.VISIBLE);
		} else {
			ll_loading.setVisibility(View.VISIBLE);
			connect.setVisibility(View.GONE);
			progressImg.setPaused(false);
			requestComments();
		}
	}

	/**
	 * 请求评论
	 */
	private void requestComments() {
		// Set before the call so the scroll listener cannot start a second request for the same or
		// a later page.
		isLoading = true;
		request.request(tid, pid, page);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.tv_back:
			finish();
			break;
		case R.id.iv_msgExpression:
			// Hides the keyboard first so it does not cover the expression panel.
			if (ConfigUtils.isSoftInputOpen(this)) {
				ConfigUtils.hideSoftInput(this);
			}
			ll_expression.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_send:
			// Sending needs a logged-in user with a non-null security key; otherwise the tap does
			// nothing.
			if (App.getInstance().isLoginedNotLogin()) {
				String key = App.getInstance().getUser_2().securityKey;
				if (key != null) {
					String content = et_input.getResolveString();
					if (content != null) {
						// An empty string after trimRight gets a toast and no request is sent. A
						// null string is ignored silently.
						content = ConfigUtils.trimRight(content);
						if (content.equals("")) {
							Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
						} else {
							String hint = et_input.getHint().toString();
							// A hint that is not the default is a REPLY-formatted name, and its
							// last character is cut off before it is put in front of the text.
							if (!hint.equals(hintReply)) {
								hint = hint.substring(0, hint.length() - 1);
								content = hint + content;
							}
							// The break leaves the switch before the dialog and request, so
							// nothing is sent until the floor has loaded.
							if (floor == null) {
								break;
							}
							progressDialog.show();
							replyRequest.request(floor.tid, pid, content,
									App.getInstance().getUser_2().securityKey);
						}
					}
				} 
			}
			break;
		case R.id.et_input:
			ll_expression.setVisibility(View.GONE);
			break;
		case R.id.iv_more:
		case R.id.tv_msgCount:
			showPopupWindow();
			break;
		}
	}

	@SuppressLint("RtlHardcoded")
	private void showPopupWindow() {
		PopupWindow pw = new PopupWindow(this);
		View popupView = inflater.inflate(R.layout.community_popupwindow, null);

		pw.setContentView(popupView);
		pw.setHeight(LayoutParams.WRAP_CONTENT);
		pw.setWidth(getResources().getDimensionPixelOffset(R.dimen.communityPopup));
		pw.setFocusable(true);
		pw.setTouchable(true);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgx));

		int gravity = Gravity.TOP | Gravity.RIGHT;
		int popupPading = getResources().getDimensionPixelOffset(R.dimen.communityActionBar);

		// Anchored to the top right of the window and pushed down by the action-bar dimension, so
		// it opens just under the title bar.
		pw.showAtLocation(recyclerView, gravity, 0, popupPading);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open expression panel first; only a second press leaves the activity.
		if (ll_expression.getVisibility() == View.VISIBLE) {
			ll_expression.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	// ------------------------内部类--------------------------------------
	class FloorAdapter extends HeadAdapter {
		/**
		 * The same LinkedList instance the activity fills, so the counts here follow the
		 * activity's changes.
		 */
		LinkedList<ReplyFloor> replys;

		public FloorAdapter(LinkedList<ReplyFloor> replys) {
			this.replys = replys;
		}

		@Override
		public int getCount() {
			return replys.size();
		}

		@Override
		public void onBindBodyHolder(ViewHolder holder, int position) {
			// position here indexes replys; the holder stores it but the click handlers work out
			// their own index.
			LandlordHolder floorHolder = (LandlordHolder) holder;
			floorHolder.position = position;
			ReplyFloor reply = replys.get(position);

			loader.displayImage(reply.iconUrl, floorHolder.iv_head, roundOptions);

			// Type 1 replies show the name in colour with an icon after it. The name goes through
			// ConfigUtils.toEscapeString before it is put into the markup, and the icon's resource
			// id becomes the img src that floorGetter reads back.
			if (reply.type == 1) {
				StringBuilder sb = new StringBuilder();
				sb.append("<font color='#d31a5b'>").append(ConfigUtils.toEscapeString(reply.name)).append("</font> ");
				sb.append("<img src='").append(R.drawable.community_details_louzhu).append("'/>");
				floorHolder.tv_name.setText(Html.fromHtml(sb.toString(), floorGetter, null));
			} else {
				floorHolder.tv_name.setText(reply.name);
			}
			floorHolder.tv_time.setText(reply.replyTime);
			// The content is escaped first and then resolved with Expression.resolveHtml, so
			// Html.fromHtml gets markup built only by those two steps.
			String replyContent = ConfigUtils.toEscapeString(reply.replyContent);
			replyContent = Expression.getInstance().resolveHtml(replyContent);
			floorHolder.tv_descript.setText(Html.fromHtml(replyContent, floorGetter, null));
		}

		@Override
		public void onBindHeadHoder(ViewHolder holder, int position) {
			// If the header is bound before the floor arrives, it keeps whatever its views had.
			if (floor != null) {
				HeadHolder headHolder = (HeadHolder) holder;
				headHolder.position = position;
				headHolder.tv_name.setText(floor.name);
				headHolder.tv_grade.setText(getString(R.string.community_level, floor.rank_level));
				headHolder.tv_time.setText(floor.commentTime);
				// An empty description hides its view; it is shown again when a description exists
				// because holders can be reused.
				if (TextUtils.isEmpty(floor.descript)) {
					headHolder.tv_descript.setVisibility(View.GONE);
				} else {
					headHolder.tv_descript.setVisibility(View.VISIBLE);
					String descript = ConfigUtils.toEscapeString(floor.descript);
					descript = Expression.getInstance().resolveHtml(descript);
					headHolder.tv_descript.setText(Html.fromHtml(descript, floorGetter, null));
				}

				loader.displayImage(floor.iconUrl, headHolder.iv_icon, roundOptions);
				// The extra image view is shown only when the floor has an extraIcon URL.
				if (!TextUtils.isEmpty(floor.extraIcon)) {
					headHolder.iv_content.setVisibility(View.VISIBLE);
					loader.displayImage(floor.extraIcon, headHolder.iv_content, iconOptions);
				} else {
					headHolder.iv_content.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onBindFootHoder(ViewHolder holder, int position) {
			LoadingHolder loadingHolder = (LoadingHolder) holder;
			// Any progressType other than 0, 1 or 2 leaves the footer views unchanged.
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
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup arg0, int type) {
			View itemView = null;
			ViewHolder holder = null;
			// 0 is a reply row, Short.MAX_VALUE is the header and 65534 is the footer. Any other
			// type returns a null holder.
			switch (type) {
			case 0:
				itemView = inflater.inflate(R.layout.community_floor_detail, arg0, false);
				holder = new LandlordHolder(itemView);
				break;
			case Short.MAX_VALUE:
				itemView = inflater.inflate(R.layout.community_floor_head, arg0, false);
				holder = new HeadHolder(itemView);
				break;
			case 65534:
				itemView = inflater.inflate(R.layout.recyclerview_loading, arg0, false);
				holder = new LoadingHolder(itemView);
				break;
			}
			return holder;
		}

		class HeadHolder extends ViewHolder {
			int position;
			View root;
			ImageView iv_icon, iv_content;
			TextView tv_name, tv_grade, tv_time, tv_descript;
			LinearLayout ll_reply;

			public HeadHolder(View itemView) {
				super(itemView);
				this.root = itemView;
				iv_icon = (ImageView) root.findViewById(R.id.iv_floorHead);
				iv_content = (ImageView) root.findViewById(R.id.iv_floorExtra);
				tv_name = (TextView) root.findViewById(R.id.tv_floorName);
				tv_grade = (TextView) root.findViewById(R.id.tv_floorGrade);
				tv_time = (TextView) root.findViewById(R.id.tv_floorTime);
				tv_descript = (TextView) root.findViewById(R.id.tv_descript);

				ll_reply = (LinearLayout) root.findViewById(R.id.ll_reply);

				iv_icon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the floor author's page; this is only reachable after the header
						// is bound, which needs floor to be non-null.
						Intent intent = new Intent(context, HomePageOthersActivity.class);
						intent.putExtra("uid", floor.user_id);
						startActivity(intent);
					}
				});
				ll_reply.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String hint = et_input.getHint().toString();
						final String input = et_input.getText().toString();

						// The default hint means the input already targets the floor, so there is
						// nothing to switch.
						if (hint.equals(hintReply)) {
							return;
						}

						// Empty input switches the target at once. Otherwise the dialog's remove
						// action clears the draft and then switches, so a draft is never carried
						// over to another target.
						if ("".equals(input)) {
							et_input.setHint(hintReply);
							pid = floor.pid;
						} else {
							EditCancelDialog editDialog = new EditCancelDialog(context);
							editDialog.setOnRemoveClickListener(new OnRemoveClickListener() {
								@Override
								public void onRemove() {
									et_input.setText("");
									et_input.setHint(hintReply);
									pid = floor.pid;
								}
							});
							editDialog.show();
						}
					}
				});
			}
		}

		class LandlordHolder extends ViewHolder {
			int position;
			View root;
			ImageView iv_head;
			TextView tv_name, tv_time, tv_descript;

			public LandlordHolder(View itemView) {
				super(itemView);
				this.root = itemView;
				iv_head = (ImageView) root.findViewById(R.id.iv_commentHead);
				tv_name = (TextView) root.findViewById(R.id.tv_commentName);
				tv_time = (TextView) root.findViewById(R.id.tv_commentTime);
				tv_descript = (TextView) root.findViewById(R.id.tv_descript);

				iv_head.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The holder's adapter position is mapped back to an index into replys, so
						// rows stay correct after inserts above them.
						int pos = getBodyPosition(getPosition());
						ReplyFloor m = replys.get(pos);
						Intent intent = new Intent(context, HomePageOthersActivity.class);
						intent.putExtra("uid", m.user_id);
						startActivity(intent);
					}
				});
				root.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int pos = getBodyPosition(getPosition());
						final ReplyFloor m = replys.get(pos);
						String hint = et_input.getHint().toString();
						final String input = et_input.getText().toString();
						final String hintName = String.format(REPLY, m.name);

						// Tapping the row that is already the reply target does nothing.
						if (hint.equals(hintName)) {
							return;
						}

						// Empty input switches the target to this reply's pid at once. Otherwise
						// the draft must be cleared through the dialog before the hint and pid
						// change.
						if ("".equals(input)) {
							et_input.setHint(hintName);
							pid = m.pid;
						} else {
							EditCancelDialog editDialog = new EditCancelDialog(context);
							editDialog.setOnRemoveClickListener(new OnRemoveClickListener() {
								@Override
								public void onRemove() {
									et_input.setText("");
									et_input.setHint(hintName);
									pid = m.pid;
								}
							});
							editDialog.show();
						}
					}
				});
			}
		}

		class LoadingHolder extends ViewHolder {
			View root, ll_hasMore;
			TextView tv_none;

			public LoadingHolder(View itemView) {
				super(itemView);
				this.root = itemView;
				// ll_hasMore and tv_none are the only footer views the binding switches between.
				ll_hasMore = root.findViewById(R.id.ll_hasMore);
				tv_none = (TextView) root.findViewById(R.id.tv_none);
			}
		}
	}

}
