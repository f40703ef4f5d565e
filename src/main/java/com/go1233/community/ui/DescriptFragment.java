/*
 * Shows two horizontal strips of goods for one category, the user's bought goods and collected
 * goods, each loaded page by page, and lets the user pick up to four items across both strips.
 * onCreate reads the category id that newInstance stored in the arguments. onCreateView builds
 * both lists, adapters and request listeners, then asks for page 1 of each strip. Scrolling to the
 * end of a strip asks for that strip's next page, and each response appends to the list its
 * adapter shares. The host later calls createMarkUp to gather the picks.
 */
package com.go1233.community.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.chinaj.library.utils.imageloader.core.DisplayImageOptions;
import com.chinaj.library.utils.imageloader.core.ImageLoader;
import com.chinaj.library.utils.imageloader.core.display.RoundedBitmapDisplayer;
import com.go1233.R;
import com.go1233.bean.CommunityImage;
import com.go1233.bean.CommunityImage.Goods;
import com.go1233.bean.CommunityImage.MarkUp;
import com.go1233.community.http.CommunitySharedGoods;
import com.go1233.setting.ui.LoginActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams") public class DescriptFragment extends Fragment {
	DescriptDialogActivity context;
	List<CommunityImage.Goods> buy_goodses, collect_goodses;
	DisplayImageOptions options;
	LayoutInflater inflater;
	RecyclerView rv_buy, rv_collect;
	LinearLayoutManager lm_buy, lm_collect;
	DialogAdapter buyAdapter, collectAdapter;
	View tv_buy, tv_collect, pb_buy, pb_collect;

	boolean hasMore;// 是否有下一页
	/**
	 * Starts true because page 1 is requested in onCreateView, so a scroll before the first
	 * response cannot fire a second request.
	 */
	boolean buy_isLoading = true;// 是否在进行数据请求
	boolean collect_isLoading = true;// 是否在进行数据请求
	/**
	 * Both start false, so no strip pages until a response reports more data.
	 */
	boolean buy_hasMore, collect_hasMore;
	/**
	 * getBuys clears this for good once page 2 is requested, so only page-1 responses touch the
	 * progress bar or the empty text.
	 */
	boolean isBuyFirstLoading = true;// 是否为第一次加载数据
	boolean isCollectFirstLoading = true;// 是否为第一次加载数据
	/**
	 * selectedCount is one count shared by both adapters, kept within 0..4 by the item click
	 * handler.
	 */
	int selectedCount, category_id;
	int buy_page = 1, collect_page = 1;
	/**
	 * Page size sent with every request.
	 */
	int count = 10;
	CommunitySharedGoods buy_request, collect_request;

	/**
	 * The category id goes into the arguments, so it is still there after the fragment is
	 * recreated.
	 */
	public static DescriptFragment newInstance(int category_id) {
		DescriptFragment f = new DescriptFragment();

		Bundle bl = new Bundle();
		bl.putInt("category_id", category_id);
		f.setArguments(bl);

		return f;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a DescriptDialogActivity, or this cast throws ClassCastException.
		context = (DescriptDialogActivity) getActivity();
		category_id = getArguments().getInt("category_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View v = inflater.inflate(R.layout.fragment_descript, null);

		rv_buy = (RecyclerView) v.findViewById(R.id.rv_hasBuy);
		rv_collect = (RecyclerView) v.findViewById(R.id.rv_hasCollect);
		pb_buy = v.findViewById(R.id.pb_buy);
		pb_collect = v.findViewById(R.id.pb_collect);
		tv_buy = v.findViewById(R.id.tv_buy);
		tv_collect = v.findViewById(R.id.tv_collect);

		int radio = getResources().getDimensionPixelOffset(R.dimen.descript_radio);
		// Corners are rounded by the descript_radio dimension. RGB_565 uses 2 bytes per pixel
		// instead of 4 for ARGB_8888.
		options =
				new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(radio))
						.bitmapConfig(Bitmap.Config.RGB_565).build();

		buy_goodses = new ArrayList<CommunityImage.Goods>();
		collect_goodses = new ArrayList<CommunityImage.Goods>();

		lm_buy = new LinearLayoutManager(context);
		lm_collect = new LinearLayoutManager(context);
		lm_buy.setOrientation(LinearLayoutManager.HORIZONTAL);
		lm_collect.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_buy.setLayoutManager(lm_buy);
		rv_collect.setLayoutManager(lm_collect);

		// Each adapter holds the same list object that the listeners append to, so
		// notifyDataSetChanged shows new pages.
		buyAdapter = new DialogAdapter(buy_goodses);
		collectAdapter = new DialogAdapter(collect_goodses);
		rv_buy.setAdapter(buyAdapter);
		rv_collect.setAdapter(collectAdapter);

		rv_buy.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				int position = lm_buy.findLastVisibleItemPosition();

				if (!buy_isLoading && buy_hasMore) {
					// With 10 items loaded, a last visible index of 9 meets 9, so page 2 is
					// requested. The page is bumped first, and the failure handler rolls it back.
					if (position >= buy_goodses.size() - 1) {
						getBuys(++buy_page);
					}
				}
			}
		});
		rv_collect.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				int position = lm_collect.findLastVisibleItemPosition();

				if (!collect_isLoading && collect_hasMore) {
					if (position >= collect_goodses.size() - 1) {
						getCollectes(++collect_page);
					}
				}
			}
		});

		// The buy listener clears the loading flag and stores hasMore. On page 1 it hides the
		// spinner and shows the empty text when nothing came back. A null result appends nothing.
		CommunitySharedGoods.OnSharedGoodsListener buy_listener = new CommunitySharedGoods.OnSharedGoodsListener() {

			@Override public void onResponseCollects(List<Goods> result, boolean hasMore) {
				buy_isLoading = false;
				buy_hasMore = hasMore;

				if (isBuyFirstLoading) {
					pb_buy.setVisibility(View.GONE);
					if (result == null || result.size() == 0) {
						tv_buy.setVisibility(View.VISIBLE);
					}
				}

				if (result != null) {
					buy_goodses.addAll(result);
					buyAdapter.notifyDataSetChanged();
				}
			}

			@Override public void onResponeFail(String msg, int responseCode) {
				buy_isLoading = false;
				// The rollback makes the next scroll retry the same page, and page 1 is never
				// lowered.
				if (buy_page > 1) {
					buy_page--;
				}
				if (isBuyFirstLoading) {
					pb_buy.setVisibility(View.GONE);
				}

				// On response code 100 the user is sent to LoginActivity and the host activity
				// finishes.
				if (responseCode == 100) {
					Intent it = new Intent(context, LoginActivity.class);
					it.putExtra("extra:come_from", 4);
					context.startActivity(it);
					context.finish();
				}
			}

		};
		CommunitySharedGoods.OnSharedGoodsListener collect_listener = new CommunitySharedGoods.OnSharedGoodsListener() {

			@Override public void onResponseCollects(List<Goods> result, boolean hasMore) {
				collect_hasMore = hasMore;
				collect_isLoading = false;

				if (isCollectFirstLoading) {
					pb_collect.setVisibility(View.GONE);
					if (result == null || result.size() == 0) {
						tv_collect.setVisibility(View.VISIBLE);
					}
				}

				if (result != null) {
					collect_goodses.addAll(result);
					collectAdapter.notifyDataSetChanged();
				}
			}

			// Unlike the buy failure, no login redirect happens here.
			@Override public void onResponeFail(String msg, int responseCode) {
				collect_isLoading = false;
				if (collect_page > 1) {
					collect_page--;
				}
				if (isCollectFirstLoading) {
					pb_collect.setVisibility(View.GONE);
				}
			}
		};
		// The two requests differ only in their listener and second argument.
		buy_request = new CommunitySharedGoods(buy_listener, 0);
		collect_request = new CommunitySharedGoods(collect_listener, 1);

		getBuys(buy_page);
		getCollectes(collect_page);

		return v;
	}

	/**
	 * The loading flag is raised before the request, so scroll events during it cannot start a
	 * duplicate.
	 */
	private void getBuys(int page) {
		buy_isLoading = true;
		if (page > 1) {
			isBuyFirstLoading = false;
		}

		buy_request.requestGoodsList(category_id, page, count);
	}

	private void getCollectes(int page) {
		collect_isLoading = true;
		if (page > 1) {
			isCollectFirstLoading = false;
		}

		collect_request.requestGoodsList(category_id, page, count);
	}

	/**
	 * Returns null, after showing a toast, when nothing is selected. Otherwise bought picks come
	 * before collected ones, and type is 0 if any bought item is picked. Example: 1 bought plus 2
	 * collected gives type 0 with 3 goods.
	 */
	public MarkUp createMarkUp() {
		if (selectedCount > 0) {
			MarkUp um = new MarkUp();
			um.category_id = category_id;
			List<Goods> goodses = new ArrayList<CommunityImage.Goods>();

			boolean hasBuy = false;
			for (CommunityImage.Goods g : buy_goodses) {
				if (g.isSelected) {
					hasBuy = true;
					goodses.add(g);
				}
			}
			for (CommunityImage.Goods g : collect_goodses) {
				if (g.isSelected) {
					goodses.add(g);
				}
			}

			um.type = hasBuy ? 0 : 1;
			um.goods = goodses;
			return um;
		} else {
			Toast.makeText(context, "你还没有选择商品", Toast.LENGTH_SHORT).show();
		}

		return null;
	}

	/**
	 * The adapter reads its list in place, so it sees appended pages without copying them.
	 */
	class DialogAdapter extends Adapter<ViewHolder> {

		List<Goods> goodses;

		public DialogAdapter(List<Goods> goodses) {
			this.goodses = goodses;
		}

		@Override public int getItemCount() {
			return goodses.size();
		}

		@Override public void onBindViewHolder(ViewHolder vh, int position) {
			ImageViewHolder ivh = (ImageViewHolder) vh;
			// Rebound on every bind because holders are recycled, so the click handler resolves
			// the right item.
			ivh.position = position;

			final CommunityImage.Goods goods = goodses.get(position);
			// Selection is restored from the model, since a recycled view may carry another item's
			// state.
			ivh.root.setSelected(goods.isSelected);
			ivh.iv_tag.setVisibility(goods.isSelected ? View.VISIBLE : View.GONE);
			ImageLoader.getInstance().displayImage(goods.img, ivh.iv_content, options);
			// Goods of type 2 show the recommend badge.
			if (goods.type == 2) {
				ivh.iv_recommend.setVisibility(View.VISIBLE);
			} else {
				ivh.iv_recommend.setVisibility(View.GONE);
			}
		}

		@Override public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Inflated without a parent, so WRAP_CONTENT params are set here explicitly.
			View root = inflater.inflate(R.layout.descript_dialog_item, null);
			root.setLayoutParams(params);

			return new ImageViewHolder(root);
		}

		class ImageViewHolder extends ViewHolder {
			ImageView iv_content;
			ImageView iv_tag;
			ImageView iv_recommend;
			int position;
			View root;

			public ImageViewHolder(View itemView) {
				super(itemView);
				root = itemView;
				iv_content = (ImageView) root.findViewById(R.id.iv_dialog);
				iv_tag = (ImageView) root.findViewById(R.id.iv_dialogSelect);
				iv_recommend = (ImageView) root.findViewById(R.id.iv_dialogRecommend);

				root.setOnClickListener(new OnClickListener() {

					@Override public void onClick(View v) {
						// A click toggles the item and updates the views directly without
						// notifying the adapter. Deselecting always works. When four are already
						// picked, a fifth is refused with a toast and the state is left unchanged.
						CommunityImage.Goods goods = goodses.get(position);
						if (goods.isSelected) {
							root.setSelected(false);
							selectedCount--;
							goods.isSelected = false;
							iv_tag.setVisibility(View.GONE);
						} else {
							if (selectedCount >= 4) {
								Toast.makeText(context, "最多只可选四个", Toast.LENGTH_SHORT).show();
								return;
							}
							root.setSelected(true);
							iv_tag.setVisibility(View.VISIBLE);
							selectedCount++;
							goods.isSelected = true;
						}
					}
				});
			}
		}
	}

	/**
	 * Empties both shared lists when the fragment is destroyed.
	 */
	@Override public void onDestroy() {
		super.onDestroy();
		buy_goodses.clear();
		collect_goodses.clear();
	}
}
