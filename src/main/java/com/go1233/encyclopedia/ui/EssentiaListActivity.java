/*
 * Shows a scrolling list of encyclopedia entries under a fixed banner header and fills it from a
 * network request. initViews finds the list and the loading image and adds the header. reload
 * starts the loading animation, attaches an empty list and adapter, and sends the request through
 * EssentiaBiz. The listener that EssentiaBiz calls back either appends the results or switches to
 * the no-data view. noNetReload sends the request again without resetting the list.
 */
package com.go1233.encyclopedia.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.bean.resp.EssentiaBeanResp;
import com.go1233.encyclopedia.adapter.EssentiaListAdapter;
import com.go1233.encyclopedia.http.EssentiaBiz;
import com.go1233.lib.help.Helper;
import com.go1233.lib.help.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Activity of EssentiaList.
 * 
 * @Description  Use to get essentia's data
 */
public class EssentiaListActivity extends LoadActivity {

	private ListView	essentiaList;

	private ImageView	loadAnim;

	private List<EssentiaBeanResp>	dataList;

	private EssentiaListAdapter	adapter;

	private EssentiaBiz	essentiaBiz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout also serves another screen; only its list, loading image, title and back
		// views are used here.
		setContentView(R.layout.activity_daily_ten);
		initializationData();
	}

	@Override
	protected void initViews() {
		essentiaList = (ListView) findView(R.id.lv_daily_ten);
		loadAnim = (ImageView) findView(R.id.iv_load_anim);
		((TextView)findViewById(R.id.tv_title)).setText(R.string.text_essential_list);
		// This header must be added before reload attaches the adapter, because older Android
		// versions reject header views on a ListView that already has one.
		setTop();
		
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
		
	}

	@Override
	protected void reload() {
		startLoadAnim(essentiaList, loadAnim);
		// Every reload starts from a new, empty list and adapter, so rows from an earlier load are
		// dropped.
		dataList = new ArrayList<>();
		adapter = new EssentiaListAdapter(this, dataList);
		essentiaList.setAdapter(adapter);
		initBiz();
	}

	private void setTop() {
		View v = ResourceHelper.loadLayout(this, R.layout.item_essentia_top);
		ImageView iv_top_img = (ImageView) v.findViewById(R.id.iv_top_img);
		iv_top_img.setBackgroundResource(R.drawable.banner_bg_bibeiqingdan);
		TextView tv_top_content = (TextView) v
				.findViewById(R.id.tv_top_content);
		tv_top_content.setText(R.string.text_essentia_list_content);
		essentiaList.addHeaderView(v);
	}

	private void initBiz() {
		// The request object and its listener are built once and then reused. Callbacks write into
		// whatever dataList and adapter the fields hold at that moment.
		if (Helper.isNull(essentiaBiz)) {
			essentiaBiz = new EssentiaBiz(getApplicationContext(), new EssentiaBiz.EssentiaListener() {
				
				@Override
				public void onSuccess(List<EssentiaBeanResp> essentiaBeanResps) {
					clearLoadAnim(essentiaList, loadAnim);
					// A null result only stops the animation, and the list stays empty.
					if (Helper.isNotNull(dataList) && Helper.isNotNull(essentiaBeanResps)) {
						dataList.addAll(essentiaBeanResps);
						adapter.notifyDataSetChanged();
					}
				}
				
				@Override
				public void onFail(String message, int code) {
					// On failure the loading view changes to the no-data state, whatever the
					// message or code.
					noDataLoadAnim(essentiaList, loadAnim);
				}

			});
		}
		essentiaBiz.getEssentia();
	}
	
	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		finish();
	}
	
	@Override
	protected void noNetReload() {
		// Unlike reload, this keeps dataList, so a successful retry appends to any rows already
		// shown.
		startLoadAnim(essentiaList, loadAnim);
		initBiz();
	}
	
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				doBack(-1, null);
				break;
			default:
				break;
			}
		}
	};

}
