/*
 * Binds a RecyclerView of videos, each row showing a cover image, title, description, view and
 * share counts, a list of linked goods, and an inline VideoView with its own seek bar and buttons.
 * Each VideoBeanResp carries a type that drives both the row's look and its playback: 0 idle, 1
 * the overlay set when start is tapped off Wi-Fi, 2 playing, 3 error. Click handlers change these
 * types and call notifyDataSetChanged, and onBindBodyHolder then shows the matching views and
 * starts or stops the player. play() makes its row the only type 2 row and starts a thread that
 * polls the player every 500 ms while that row stays type 2, so changing a row's type is also how
 * its polling loop ends. setPause and reSume save which row was playing and later restore it at a
 * given millisecond position.
 */
package com.go1233.video.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.example.lib_umeng_share_and_login.UmengShareHelp;
import com.go1233.R;
import com.go1233.bean.resp.ShareBeanResp;
import com.go1233.bean.resp.SimpleGoodsBeanResp;
import com.go1233.bean.resp.VideoBeanResp;
import com.go1233.common.CommonMethod;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;
import com.go1233.lib.pulldown.adapter.HeadAdapter;
import com.go1233.mall.ui.GoodsDetailActivity;
import com.go1233.video.http.AddScanNumberBiz;
import com.go1233.video.http.AddShareNumberBiz;
import com.go1233.video.ui.ColdPlayActivity;
import com.go1233.video.ui.VideoViewActivity;
import com.go1233.widget.UnScrollListView;

import java.util.ArrayList;

public class ColdPlayListAdapter extends HeadAdapter {
	private ColdPlayActivity context;
	private ArrayList<VideoBeanResp> videoList;
	private DisplayImageOptions mOptions;
	/**
	 * Index of the row that was type 2 when setPause last ran, or -1 if none; reSume reads it but
	 * leaves it unchanged.
	 */
	private int payPosition = -1;
	/**
	 * When true, the footer shows the no-more text instead of the loading view; set through
	 * setIsShowFoot.
	 */
	private boolean falg = false;
	/**
	 * Static, so every instance shares it: the row last passed to play().
	 */
	public static int position;
	/**
	 * Created on the first AddScan call and reused after that.
	 */
	private AddScanNumberBiz mAddForwardNumberBiz;
	private AddShareNumberBiz mAddShareNumberBiz;
	private UmengShareHelp mUmengShareHelp;

	public ColdPlayListAdapter(ColdPlayActivity context,
			ArrayList<VideoBeanResp> videoList) {
		this.context = context;
		this.videoList = videoList;
		mUmengShareHelp = new UmengShareHelp(context);
		mUmengShareHelp.setIsVideoViewActivity(1);
		// Cover images use the same placeholder while loading, on failure and for an empty URI;
		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4.
		this.mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic)
				.showImageForEmptyUri(R.drawable.default_ic)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	public void setIsShowFoot(boolean flag) {
		this.falg = flag;
	}

	@Override
	public void onBindBodyHolder(RecyclerView.ViewHolder holder,
			final int position) {
		final ColdPlayViewHolder cv = (ColdPlayViewHolder) holder;
		cv.tv_title.setText(videoList.get(position).getTitle());
		cv.tv_content.setText(videoList.get(position).getDescription());
		cv.tv_look.setText(videoList.get(position).getScan() + ""); // 看过
		// A forward count of zero shows the share label in place of a number.
		if (videoList.get(position).getForward() == 0) { // 分享
			cv.tv_share.setText(context.getResources().getString(R.string.text_goods_share));
		} else {
			cv.tv_share.setText(videoList.get(position).getForward() + "");
		}
		ImageLoader.getInstance().displayImage(videoList.get(position)
				.getImg_url(), cv.iv_bg, mOptions); // 背景图
		// goodsShowType 0 is the collapsed form: only the first linked good is listed, and
		// iv_down, which toggles this mode, shows only when there are more goods. For example, 3
		// goods list 1 with the button, and 1 good lists 1 without it.
		if (videoList.get(position).getGoodsShowType() == 0) {// 显示第一个商品
			if (videoList.get(position).getLink_goods() != null
					&& videoList.get(position).getLink_goods().size() > 0) {
				ArrayList<SimpleGoodsBeanResp> arrs = new ArrayList<SimpleGoodsBeanResp>();
				arrs.add(videoList.get(position).getLink_goods().get(0));
				cv.listview.setAdapter(new ItemListviewAdapter(context, arrs));
				if (videoList.get(position).getLink_goods().size() == 1) {
					cv.iv_down.setVisibility(View.GONE);
				} else {
					cv.iv_down.setVisibility(View.VISIBLE);
				}
				cv.iv_down.setImageResource(R.drawable.icon_gengduo_p);
			} else {
				// A null or empty goods list still gets an empty adapter, so a recycled row drops
				// the goods of the row it showed before.
				cv.listview.setAdapter(new ItemListviewAdapter(context, new ArrayList<SimpleGoodsBeanResp>()));
				cv.iv_down.setVisibility(View.GONE);
			}
		} else {
			// Any other value lists every linked good; this branch expects getLink_goods() to be
			// non-null, since the goods adapter calls size() on it.
			cv.listview.setAdapter(new ItemListviewAdapter(context, videoList
					.get(position).getLink_goods()));
			cv.iv_down.setImageResource(R.drawable.icon_gengduo_n);
		}
		type(cv, videoList.get(position).getType()); // 设置状态

		// Holders are recycled, so a holder whose new row is not type 2 may still have a running
		// player, and it is stopped here. A type 2 row with an idle player, as after reSume, is
		// started from its stored play position.
		if (videoList.get(position).getType() != 2) {
			if (cv.video.isPlaying()) {
				cv.video.stopPlayback();
			}
		} else {
			if (!cv.video.isPlaying()) {
				play(cv.video, videoList.get(position).getPlayPosition(),
						cv.seekBar, position, cv.tv_bottomProcessTime,
						cv.tv_bottomAllTime, cv.mumProgressBar);
			}
		}
		// Listeners are created anew on each bind because each one keeps the bound position;
		// reusing old ones would act on the row the holder showed earlier.
		cv.listview.setOnItemClickListener(new MyOnItemClickListener(position));
		cv.seekBar.setOnSeekBarChangeListener(new MyOnSeekBarChangeListener(
				cv.video));
		cv.tv_share.setOnClickListener(new MyOnClick(position, cv));
		cv.iv_down.setOnClickListener(new MyOnClick(position, cv));
		cv.iv_start.setOnClickListener(new MyOnClick(position, cv));
		cv.iv_bottom_start.setOnClickListener(new MyOnClick(position, cv));
		cv.iv_bottomBig.setOnClickListener(new MyOnClick(position, cv));
		cv.tv_restart.setOnClickListener(new MyOnClick(position, cv));
		cv.rl_error.setOnClickListener(new MyOnClick(position, cv));
	}

	@Override
	public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {

		if (Helper.isNotNull(holder)) {
			FootViewHolder vh = (FootViewHolder) holder;
			// falg false means more rows may still load; true means the list is exhausted.
			if (!falg) {
				vh.ll_hasMore.setVisibility(View.VISIBLE);
				vh.tv_none.setVisibility(View.GONE);
			} else {
				vh.ll_hasMore.setVisibility(View.GONE);
				vh.tv_none.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder vh = null;
		View v = null;
		// viewType 0 gets a video row and 65534 the loading footer; any other type returns null.
		switch (viewType) {
		case 0:
			v = ResourceHelper.loadLayout(context, R.layout.item_coldplaylist,
					parent, false);
			vh = new ColdPlayViewHolder(v);

			break;
		case 65534:
			v = ResourceHelper.loadLayout(context,
					R.layout.recyclerview_loading, parent, false);
			vh = new FootViewHolder(v);
			break;
		}
		return vh;
	}

	class ColdPlayViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_official; // 官方图标
		ImageView iv_start; // BG开始标识
		ImageView iv_bg; // 背景图
		TextView tv_title; // 标题
		TextView tv_content; // 内容
		TextView tv_look; // 看过
		TextView tv_share; // 分享
		TextView tv_restart; // 重新连接
		RelativeLayout rl_error; // 错误提示
		VideoView video; // 播放器
		RelativeLayout rl_bg; // 背景
		View view_bg; // 默认背景
		SeekBar seekBar; // 进度条
		ImageView iv_bottom_start; // 底部开始按钮
		ImageView iv_bottomBig; // 底部全屏按钮
		ImageView iv_down;
		TextView tv_bottomProcessTime; // 进度时间
		TextView tv_bottomAllTime; // 总时间
		UnScrollListView listview; // 列表
		ProgressBar mumProgressBar; // 缓冲条

		public ColdPlayViewHolder(View item) {
			super(item);
			this.iv_official = (ImageView) item
					.findViewById(R.id.item_coldplay_iv_official);
			this.iv_start = (ImageView) item
					.findViewById(R.id.item_coldplay_iv_start);
			this.iv_bg = (ImageView) item.findViewById(R.id.item_coldplay_iv_bg);
			this.tv_title = (TextView) item.findViewById(R.id.item_coldplay_title);
			this.tv_content = (TextView) item.findViewById(R.id.item_msg_tv_content);
			this.tv_look = (TextView) item.findViewById(R.id.item_coldplay_look);
			this.tv_share = (TextView) item.findViewById(R.id.item_coldplay_share);
			this.tv_restart = (TextView) item
					.findViewById(R.id.item_coldplay_tv_restart);
			this.video = (VideoView) item.findViewById(R.id.item_coldplay_videoView);
			this.rl_bg = (RelativeLayout) item.findViewById(R.id.item_coldplay_rl_bg);
			this.view_bg = item.findViewById(R.id.item_coldplay_view_bg);
			this.seekBar = (SeekBar) item.findViewById(R.id.item_coldplay_bottom_seekBar);
			this.iv_bottom_start = (ImageView) item
					.findViewById(R.id.item_video_bottom_iv_start);
			this.iv_bottomBig = (ImageView) item
					.findViewById(R.id.item_video_bottom_iv_big);
			this.iv_down = (ImageView) item
					.findViewById(R.id.item_coldplay_down);
			this.tv_bottomProcessTime = (TextView) item
					.findViewById(R.id.item_video_bottom_tv_process_time);
			this.tv_bottomAllTime = (TextView) item
					.findViewById(R.id.item_video_bottom_tv_all_time);
			this.listview = (UnScrollListView) item.findViewById(R.id.item_coldplay_lv);
			mumProgressBar = (ProgressBar) item
					.findViewById(R.id.item_coldplay_gif_mum);
			rl_error = (RelativeLayout) item
					.findViewById(R.id.item_coldplay_rl_bg_error);
		}
	}

	class FootViewHolder extends RecyclerView.ViewHolder {

		View ll_hasMore;
		TextView tv_none;

		public FootViewHolder(View itemView) {
			super(itemView);
			this.ll_hasMore = itemView.findViewById(R.id.ll_hasMore);
			this.tv_none = (TextView) itemView.findViewById(R.id.tv_none);

		}
	}

	/**
	 * Handles every clickable view in a row, with the view id choosing the action; position and
	 * holder are fixed at bind time.
	 */
	class MyOnClick implements View.OnClickListener {

		private int position;
		private ColdPlayViewHolder cv;

		public MyOnClick(int position, ColdPlayViewHolder cv) {
			super();
			this.cv = cv;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_coldplay_rl_bg_error: // 错误提示连接
			// A retry plays again from the row's stored play position, and the rebind then shows
			// the type 2 views, which hide the error view.
			case R.id.item_coldplay_tv_restart: // 点击重试

				play(cv.video, videoList.get(position).getPlayPosition(),
						cv.seekBar, position, cv.tv_bottomProcessTime,
						cv.tv_bottomAllTime, cv.mumProgressBar);
				notifyDataSetChanged();
				break;
			case R.id.item_coldplay_iv_start: // 中间开始播放
				// On Wi-Fi playback starts at once; otherwise the row is only marked type 1, so
				// the next bind shows the overlay instead of playing. AddShare is sent in both
				// cases.
				if (CommonMethod.isWifiActive(context)) {
					play(cv.video, videoList.get(position).getPlayPosition(),
							cv.seekBar, position, cv.tv_bottomProcessTime,
							cv.tv_bottomAllTime, cv.mumProgressBar);
				} else {
					videoList.get(position).setType(1);
				}
				AddShare(videoList.get(position).getVideo_id() + "");
				notifyDataSetChanged();

				break;
			case R.id.item_coldplay_share:
				ShareBeanResp share = videoList.get(position).getShare();
				// With no share data the click does nothing, not even the AddScan request.
				if (Helper.isNotNull(share)) {
					AddScan(videoList.get(position).getVideo_id() + "");
					mUmengShareHelp.postShare(context.getWindow().getDecorView(),
							share.title, share.content, share.img, share.url);
				}
				break;
			case R.id.item_coldplay_down: // 展开
				// Toggles between 0 (first good only) and 1 (all goods); the rebind redraws the
				// goods list.
				if (videoList.get(position).getGoodsShowType() == 0) {
					videoList.get(position).setGoodsShowType(1);
				} else {
					videoList.get(position).setGoodsShowType(0);
				}
				notifyDataSetChanged();
				break;
			case R.id.item_video_bottom_iv_start: // 底部开始播放
				// Toggles play and pause without changing the row's type, so the polling thread
				// keeps running while the video is paused.
				pause(cv.video, cv.iv_bottom_start);
				break;
			case R.id.item_video_bottom_iv_big: // 底部全屏播放
				// Hands the URL and the current millisecond position to full-screen playback, with
				// request code 0 for the result.
				Intent intent = new Intent(context, VideoViewActivity.class);
				intent.putExtra("url", videoList.get(position).getVideo_url());
				intent.putExtra("position", cv.video.getCurrentPosition());
				context.startActivityForResult(intent, 0);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Item positions index link_goods directly; in collapsed mode only index 0 is listed, and it
	 * is also the first good.
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		private int position;

		public MyOnItemClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
			String goods_id = videoList.get(position).getLink_goods().get(itemPosition).goods_id;
			Intent intent = new Intent(context, GoodsDetailActivity.class);
			intent.putExtra("extra:goods_id", goods_id);
			context.startActivity(intent);
		}

	}

	/**
	 * Marks the row saved by setPause as type 2, with start position mesc in milliseconds. The
	 * rebind then finds a type 2 row with an idle player and calls play(), which seeks to mesc
	 * once prepared. Nothing happens when no row was saved or when the list has shrunk below that
	 * index.
	 */
	public void reSume(int mesc) {
		if (payPosition != -1 && payPosition < getCount()) {
			videoList.get(payPosition).setType(2);
			videoList.get(payPosition).setPlayPosition(mesc);
			notifyDataSetChanged();
		}
	}

	/**
	 * Records the last type 2 row in payPosition, or -1 if none, then sets every row to 0. That ends every
	 * polling thread, and the next bind stops each VideoView.
	 */
	public void setPause() {
		payPosition = -1;
		for (int i = 0; i < videoList.size(); i++) {
			if (videoList.get(i).getType() == 2) {
				payPosition = i;
			}
			videoList.get(i).setType(0);
		}
	}

	/**
	 * Shows the views for a row state: 0 the cover and the center start button; 1 the cover under
	 * the rl_bg and view_bg overlay; 2 only the video, with the pause icon; 3 the cover with the
	 * error view. Case 2 leaves the buffering bar as play() and the polling thread set it.
	 */
	public void type(ColdPlayViewHolder cv, int type) {
		switch (type) {
		case 0:
			cv.iv_start.setVisibility(View.VISIBLE);
			cv.rl_bg.setVisibility(View.GONE);
			cv.view_bg.setVisibility(View.GONE);
			cv.iv_bg.setVisibility(View.VISIBLE);
			cv.iv_bottom_start.setImageResource(R.drawable.icon_bofang);
			cv.mumProgressBar.setVisibility(View.GONE);
			cv.rl_error.setVisibility(View.GONE);
			break;
		case 1:
			cv.iv_start.setVisibility(View.GONE);
			cv.rl_bg.setVisibility(View.VISIBLE);
			cv.view_bg.setVisibility(View.VISIBLE);
			cv.iv_bg.setVisibility(View.VISIBLE);
			cv.iv_bottom_start.setImageResource(R.drawable.icon_bofang);
			cv.mumProgressBar.setVisibility(View.GONE);
			cv.rl_error.setVisibility(View.GONE);
			break;
		case 2:
			cv.iv_start.setVisibility(View.GONE);
			cv.rl_bg.setVisibility(View.GONE);
			cv.view_bg.setVisibility(View.GONE);
			cv.iv_bg.setVisibility(View.GONE);
			cv.iv_bottom_start.setImageResource(R.drawable.icon_zhanting);
			cv.rl_error.setVisibility(View.GONE);
			break;
		case 3:
			cv.iv_start.setVisibility(View.GONE);
			cv.rl_bg.setVisibility(View.GONE);
			cv.view_bg.setVisibility(View.GONE);
			cv.iv_bg.setVisibility(View.VISIBLE);
			cv.iv_bottom_start.setImageResource(R.drawable.icon_zhanting);
			cv.mumProgressBar.setVisibility(View.GONE);
			cv.rl_error.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Makes position the only type 2 row and sets every other row to 0, which ends those rows'
	 * polling loops and stops their players on the next bind.
	 */
	private void playDate(int position) {
		for (int i = 0; i < videoList.size(); i++) {
			if (position == i) {
				videoList.get(i).setType(2);
			} else {
				videoList.get(i).setType(0);
			}
		}
	}

	protected void play(final VideoView vv_video, final int msec,
			final SeekBar seekBar, final int position,
			final TextView tv_processTime, final TextView tv_allTime,
			final ProgressBar mumProgressBar) {

		// The stored position is cleared, but msec already holds its value and is applied in
		// onPrepared; replaying this row later without reSume therefore starts at 0.
		videoList.get(position).setPlayPosition(0);
		mumProgressBar.setVisibility(View.VISIBLE);
		ColdPlayListAdapter.position = position;
		playDate(position);
		vv_video.setVideoURI(Uri.parse(videoList.get(position).getVideo_url()));
		vv_video.start();
		vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				vv_video.seekTo(msec);
				seekBar.setMax(vv_video.getDuration());
				tv_allTime.setText(CommonMethod.getStrTimeMMSS(vv_video
						.getDuration()));
			}
		});

		// Reads the player state off the UI thread and posts the view updates back through
		// runOnUiThread every 500 ms, for as long as this row stays type 2. Any exception, such as
		// an interrupted sleep or an index past a shrunk list, ends the loop through the catch.
		new Thread() {
			@Override
			public void run() {
				try {
					while (videoList.get(position).getType() == 2) {
						final int current = vv_video.getCurrentPosition();
						final int bufferPercentage = vv_video
								.getBufferPercentage();
						final int duration = vv_video.getDuration();

						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								seekBar.setProgress(current);
								tv_processTime.setText(CommonMethod
										.getStrTimeMMSS(current));
								// Buffered milliseconds are bufferPercentage × duration / 100,
								// computed as a long so large durations cannot overflow an int.
								// For example, 40% of 90000 ms is 36000, so the bar hides at
								// current 20000 and shows at 40000. A zero duration, before
								// preparation, keeps the bar showing.
								if (duration > 0
										&& (long) bufferPercentage * duration / 100 > current) {
									mumProgressBar.setVisibility(View.GONE);
								} else {
									mumProgressBar.setVisibility(View.VISIBLE);
								}
							}
						});
						sleep(500);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
		// On completion the row returns to type 0, and the rebind shows the cover and the start
		// button again.
		vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				vv_video.pause();
				vv_video.stopPlayback();
				videoList.get(position).setType(0);
				notifyDataSetChanged();
			}
		});
		// Type 3 shows the error view; returning true marks the error as handled, so MediaPlayer
		// does not also call the completion listener.
		vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				videoList.get(position).setType(3);
				notifyDataSetChanged();
				return true;
			}
		});
	}

	/**
	 * Toggles the player and the bottom button icon: a playing video pauses and gets the play
	 * icon, otherwise it starts and gets the pause icon.
	 */
	protected void pause(VideoView vv_video, ImageView iv_bottom_start) {
		if (vv_video != null && vv_video.isPlaying()) {
			vv_video.pause();
			iv_bottom_start.setImageResource(R.drawable.icon_bofang);
		} else {
			vv_video.start();
			iv_bottom_start.setImageResource(R.drawable.icon_zhanting);
		}
	}

	/**
	 * Sends requestForward for the id through the cached AddScanNumberBiz; both callbacks are
	 * empty, so the result is ignored. Called from the share click.
	 */
	public void AddScan(String video_id) {
		if (Helper.isNull(mAddForwardNumberBiz)) {
			mAddForwardNumberBiz = new AddScanNumberBiz(context,
					new AddScanNumberBiz.OnListener() {

						@Override
						public void onResponeOk(String result) {
						}

						@Override
						public void onResponeFail(String msg, int responseCode) {
						}
					});
		}
		mAddForwardNumberBiz.requestForward(video_id);
	}

	/**
	 * Builds a new AddShareNumberBiz on each call and sends requestScan for the id, ignoring the
	 * result. Called from the center start click.
	 */
	public void AddShare(String video_id) {
		mAddShareNumberBiz = new AddShareNumberBiz(context,
				new AddShareNumberBiz.OnListener() {

					@Override
					public void onResponeOk(String result) {
					}

					@Override
					public void onResponeFail(String msg, int responseCode) {
					}
				});
		mAddShareNumberBiz.requestScan(video_id);

	}

	/**
	 * Seeks the player only on user drags; the polling thread's setProgress arrives with fromUser
	 * false, so it never seeks the video back.
	 */
	private class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		private VideoView vv_video;

		public MyOnSeekBarChangeListener(VideoView vv_video) {
			this.vv_video = vv_video;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				if (vv_video != null)
					vv_video.seekTo(progress);
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	}

	/**
	 * Returns the same list the adapter reads, so changes to it show after notifyDataSetChanged.
	 */
	public ArrayList<VideoBeanResp> getVideoList() {
		return videoList;
	}

}
