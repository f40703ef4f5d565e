/*
 * Lets the user rate and review each goods line of an order, attach photos per line, and submit
 * everything in one request. The order passed in the intent is re-fetched in initBiz, and each
 * returned goods gets a default full-mark comment before it is listed. The adapter's add/delete
 * callbacks store the target row and photo slot in position, imgSize, width and height;
 * onActivityResult later writes the picked, shot or previewed paths back into that slot.
 * Submitting compresses every attached image, uploads the files, and only after a successful
 * upload (or when there are none) calls commentGoods. Back always goes through a confirmation
 * dialog.
 */
package com.go1233.order.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.go1233.R;
import com.go1233.activity.base.LoadActivity;
import com.go1233.bean.Order;
import com.go1233.bean.req.GoodsComment;
import com.go1233.bean.req.OrderGoods;
import com.go1233.bean.resp.DiscountBeanResp;
import com.go1233.bean.resp.Rank;
import com.go1233.common.CommonMethod;
import com.go1233.common.ToastUser;
import com.go1233.community.ui.CameraActivity;
import com.go1233.dialog.CommunityDialog;
import com.go1233.dialog.CustomDialog;
import com.go1233.filter.BitmapUtils;
import com.go1233.lib.help.Helper;
import com.go1233.lib.until.ConfigUtils;
import com.go1233.lib.upyun.UpYunPicUpload;
import com.go1233.mall.ui.PreviewDelActivity;
import com.go1233.order.adapter.OrderCommentAdapter;
import com.go1233.order.http.CommentOrderBiz;
import com.go1233.order.http.GetOrderDetailBiz;
import com.go1233.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 订单评论
 * @ClassName: OrderCommentActivity 
 */
public class OrderCommentActivity extends LoadActivity{
	/**
	 * 图库
	 */
	private static final int REQUEST_PHOTO = 1;
	/**
	 * 拍照
	 */
	private static final int REQUEST_CAMERA = 2;
	/**
	 * 预览
	 */
	private static final int REQUEST_PREVIEW = 3;
	/**
	 * Container and loading image handed to the base-class start, clear and no-data animation
	 * calls.
	 */
	private LinearLayout flContent;
	private ImageView loadAnim;
	private NoScrollListView listView;
	/**
	 * Created lazily in initBiz and reused when noNetReload retries.
	 */
	private GetOrderDetailBiz mGetOrderDetailBiz;
	/**
	 * 评论的订单
	 */
	private Order mOrder;
	/**
	 * 评论商品的位置
	 */
	private int position;
	/**
	 * 评论图片的数量
	 */
	private int imgSize;
	/**
	 * 图片宽度
	 */
	private int width;
	/**
	 * 图片高度
	 */
	private int height;
	private OrderCommentAdapter mAdapter;
	/**
	 * The adapter holds this same list, so appending to it and then notifying the adapter is what
	 * fills the screen.
	 */
	private List<OrderGoods> dataList;
	/**
	 * 提交评论数据
	 */
	private CommentOrderBiz mCommentOrderBiz;
	private CommunityDialog dialog;//选择照片对话框
	/**
	 * 返回退出
	 */
	private Dialog customDialog;
	
	private UpYunPicUpload upYunPicUpload;//又拍云
	
	/**
	 * Order-level scores, read only at submit time in commentGoods and sent next to the per-goods
	 * comment array.
	 */
	private RatingBar goodsService;//服务评分
	private RatingBar goodsPost;//物流评分
	
	/** 加减图片接口  */
	private OrderCommentAdapter.AddDelPhotoInterface addDelPhotoInterface = new OrderCommentAdapter.AddDelPhotoInterface() {
		// The width and height arguments are ignored here; delImg shifts paths using the
		// activity's stored size fields.
		@Override
		public void delPhoto(int position, int imgSize, int width, int height) {
			delImg(position,imgSize);
		}
		
		// Saves the row and slot in fields because the picker, camera or preview result arrives
		// later in onActivityResult, which reads them back.
		@Override
		public void addPhoto(int position, int imgSize, int width, int height) {
			OrderCommentActivity.this.position = position;
			OrderCommentActivity.this.imgSize = imgSize;
			OrderCommentActivity.this.width = width;
			OrderCommentActivity.this.height = height;
			if(Helper.isNotNull(dataList)){
				if(position>=dataList.size()){
					return;
				}
				OrderGoods orderGoods = dataList.get(position);
				if(Helper.isNotNull(orderGoods)){
					if(imgSize>=orderGoods.bitmapPath.length){
						return;
					}
					// An empty slot opens the photo source dialog; a filled slot opens the
					// preview, which may return an edited list of paths.
					if(Helper.isEmpty(orderGoods.bitmapPath[imgSize])){
						if(Helper.isNotNull(dialog)&&!dialog.isShowing()){
							dialog.show();
						}
					}
					else{
						//跳转评论图片预览
						Intent intent = new Intent(OrderCommentActivity.this, PreviewDelActivity.class);
						// The whole path array and the tapped index are sent; the edited list
						// comes back under the same "bitmapPath" key as a string ArrayList.
						intent.putExtra("bitmapPath", orderGoods.bitmapPath);
						intent.putExtra("position", imgSize);
						startActivityForResult(intent, REQUEST_PREVIEW);
					}
				}
			}
		}
	};
	
	/** 又拍云多图片上传   */
	private UpYunPicUpload.MultiUploadListener multiUploadListener = new UpYunPicUpload.MultiUploadListener() {
		/**
		 * 上传进度回调方法
		 * @param progress	上传文件大小
		 * @param expected	总文件大小
		 */
		@Override
		public void onUploadProgress(long progress, long expected) {
		}
		/**
		 * 上传完成回调方法
		 * @param isComplete 是否全部上传成功
		 * @param urlArray  上传图片平台返回的地址集合
		 * @param error  错误信息
		 * @param failNum   失败数量
		 */
		@Override
		public void onComplete(boolean isComplete, List<String> urlArray,
				String error, int failNum) {
			// Submission happens only when every upload succeeded; otherwise the error is shown,
			// progress ends, and the user can tap submit again.
			if(isComplete){//上传成功
				commentGoods();//提交评论
			}else{
				ToastUser.showToast(error);
				dismissProgress();
			}
		}
		
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back:
				doBack(-1, null);
				break;
			case R.id.tv_right:
				/**
				 * 需要上传的图片路径
				 */
				List<String> filePath = new ArrayList<String>();
				/**
				 * 又拍云路径
				 */
				List<String> destPath = new ArrayList<String>();
				// Progress stays visible until the upload fails, the comment request fails, or the
				// comment request succeeds.
				showProgress();
				for(OrderGoods orderGoods : dataList){
					List<String> paths = new ArrayList<String>();//临时处理图片张数的评论（评论图片集合）
					if(Helper.isNotNull(orderGoods)&&Helper.isNotNull(orderGoods.bitmapPath)){
						// The slot scan stops at the first empty path, so only the leading run of
						// filled slots is uploaded.
						for(String string : orderGoods.bitmapPath){
							if(Helper.isEmpty(string)){
								break;
							}else{
								// Each image is shrunk before upload, and a fresh destination name
								// is generated for it; the comment's URL is built by putting a
								// fixed host in front of that name, so it is known before the
								// upload runs.
								String path = CommonMethod.getSmallBitmap(string, null);
								filePath.add(path);
								String path_1 = ConfigUtils.createCommentPath();
								destPath.add(path_1);
								String path_2 = "http://img.mall.example/" + path_1;//拼装后URL
								paths.add(path_2);
							}
						}
						// Set for every non-null goods that has a path array, giving an empty JSON
						// array when it has no photos.
						orderGoods.comment.img_arr = getCompletePath(paths);
					}
				}
				
				// With nothing to upload, the upload callback never fires, so the comments are
				// submitted directly.
				if(filePath.size() > 0){
					upYunPicUpload.uploadImageFile(filePath, destPath);
				}else{
					commentGoods();//提交评论
				}
				break;
			default:
				break;
			}
		}
	};
	
	//自定义对话框
	private CommunityDialog.OnDialogClickListener onDialogClickListener = new CommunityDialog.OnDialogClickListener(){

		@Override
		public void openPhoto() {
			// Starting a pick intent throws when no app can handle it; the catch turns that into a
			// toast instead of a crash.
			try{
				Intent picture = new Intent();
				picture.setAction(Intent.ACTION_PICK);
				picture.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(picture, REQUEST_PHOTO);
			}
			catch(Exception ex){
				ToastUser.showToast(R.string.text_system_photo_no_open);
			}
		}

		@Override
		public void openCamera() {
			// The camera screen returns the saved file path in the "bitmapPath" extra, which
			// onActivityResult reads for REQUEST_CAMERA.
			Intent intent = new Intent(OrderCommentActivity.this,CameraActivity.class);//进入自定义相机
			intent.putExtra("isForResult", true);
			startActivityForResult(intent, REQUEST_CAMERA);
		}
	};
	
	private CommentOrderBiz.OnCommentOrderListener onCommentOrderListener = new CommentOrderBiz.OnCommentOrderListener() {
		
		@Override
		public void onResponeOk() {
			dismissProgress();
			ToastUser.showToast(R.string.text_evaluation_succ);
			// Broadcast so screens listening for this action can refresh the order's evaluated
			// state before this screen closes with RESULT_OK.
			sendBroadcast(new Intent("my_evaluated_succ"));
			setResult(RESULT_OK);
			finish();//返回
		}
		
		@Override
		public void onResponeFail(String msg, int responseCode) {
			dismissProgress();
			ToastUser.showToast(msg);//错误提示
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_comment_activity);
		initializationData();
	}

	@Override
	protected void getParams_2() {
		Intent intent = getIntent();
		// Starts from an empty Order so mOrder is set even when the intent carries no order extra.
		mOrder = new Order();
		if(Helper.isNotNull(intent)){
			if(intent.hasExtra("extra:order_info")){
				mOrder = intent.getParcelableExtra("extra:order_info");
			}
		}
	}

	@Override
	protected void initViews() {
		listView = (NoScrollListView) findView(R.id.lv_content);
		flContent = (LinearLayout) findView(R.id.fl_content);
		loadAnim = (ImageView) findView(R.id.iv_load_anim);
		goodsService = (RatingBar) findView(R.id.goods_service_rb);
		goodsPost = (RatingBar) findView(R.id.goods_post_rb);
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.text_order_comment_title);
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);//返回
		findViewById(R.id.tv_right).setOnClickListener(onClickListener);//评论
	}

	@Override
	protected void reload() {
		upYunPicUpload = new UpYunPicUpload();//又拍云
		upYunPicUpload.setMultiUploadListener(multiUploadListener);
		dialog = new CommunityDialog(this);
		dialog.setOnDialogClickListener(onDialogClickListener);
		dataList = new ArrayList<OrderGoods>();
		mAdapter = new OrderCommentAdapter(this, dataList, addDelPhotoInterface);
		listView.setAdapter(mAdapter);
		initBiz();
	}

	private void initBiz(){
		if(Helper.isNotNull(mOrder)){
			/**
			 * 获取商品信息
			 */
			startLoadAnim(flContent, loadAnim);
			if(Helper.isNull(mGetOrderDetailBiz)){
				mGetOrderDetailBiz = new GetOrderDetailBiz(this, new GetOrderDetailBiz.OnGetOrderDetailListener() {
					
					@Override
					public void onResponeOk(Order order, DiscountBeanResp discount) {
						// A null order shows the no-data state; an order without goods_list clears
						// the loading view but leaves the list empty.
						if(Helper.isNull(order)){
							noDataLoadAnim(flContent, loadAnim);
							return ;
						}else{
							clearLoadAnim(flContent, loadAnim);
						}
						
						if(Helper.isNull(order.goods_list)){
							return ;
						}
						mOrder = order;
						// Each goods gets a comment ranked 5, 5, 5 with its goods id, attributes
						// and record id copied in, so the submitted JSON identifies the exact line
						// item.
						for(OrderGoods orderGoods : order.goods_list){
							GoodsComment comment = new GoodsComment();
							Rank rank = new Rank(5.0f,5.0f,5.0f);
							comment.rank = rank;//默认满分
							comment.goods_id = orderGoods.goods_id;
							comment.goods_attr = orderGoods.goods_attr;
							comment.og_rec_id = orderGoods.rec_id;
							orderGoods.comment = comment;
						}
						dataList.addAll(order.goods_list);
						mAdapter.notifyDataSetChanged();
					}
					
					@Override
					public void onResponeFail(String msg, int responseCode) {
						ToastUser.showToast(msg);//错误提示
						noDataLoadAnim(flContent, loadAnim);// 设置无数据状态
					}
				});
			}
			
			// After the first success, mOrder holds the fetched order, and its id is what
			// commentGoods later submits.
			mGetOrderDetailBiz.request(mOrder.id);
		}
	}

	/**
	 * 删除评论图片，后面的图片依次前移
	 * @param position
	 * @param imgSize
	 */
	private void delImg(int position,int imgSize){
		// Removes one photo and shifts later ones forward. Example: slots [a,b,c,-,-] deleting
		// slot 0: i=0 copies b, i=1 copies c, i=2 finds slot 3 empty, clears slot 2 and stops,
		// giving [b,c,-,-,-]. The loop stops after slot index 4, where it clears the slot.
		if(Helper.isNotNull(dataList)){
			if(position>=dataList.size()){
				return;
			}
			OrderGoods orderGoods = dataList.get(position);
			orderGoods.imgSize = orderGoods.imgSize-1;
			for(int i=imgSize;i<5;i++){
				if(i+1 >= 5){
					orderGoods.bitmapPath[i] = null;
					break;
				}
				else{
					if(Helper.isNotEmpty(orderGoods.bitmapPath[i+1])&&Helper.isNotNull(orderGoods.bitmapPath[i+1])){
						orderGoods.bitmapPath[i] = orderGoods.bitmapPath[i+1];
						// Moved entries get the activity's last stored width and height, not the
						// size recorded for the image being moved.
						orderGoods.widths[i] = width;
						orderGoods.heights[i] = height;
					}
					else{
						orderGoods.bitmapPath[i] = null;
						break;
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so backing out of the picker, camera or preview changes
		// nothing.
		if (RESULT_OK == resultCode) {
			if (Helper.isNotNull(data)&&REQUEST_PREVIEW!=requestCode) {
				String selectPath = null;
				switch (requestCode) {
				case REQUEST_PHOTO:
					selectPath = BitmapUtils.getBitmapPathByUri(this,
							data.getData());
					break;
				case REQUEST_CAMERA:
					selectPath = data.getStringExtra("bitmapPath");
					break;
				default:
					break;
				}
				// The image is decoded at the stored width and height only to check that it is
				// readable; just the path is kept.
				if (Helper.isNotEmpty(selectPath)) {
					Bitmap b = BitmapUtils.compressBitmap(selectPath, width,
							height, true);
					if (Helper.isNull(b)) {
						ToastUser.showToast(R.string.text_select_no);
					} else {
						if(Helper.isNotNull(dataList)){
							if(position>=dataList.size()){
								return;
							}
							OrderGoods orderGoods = dataList.get(position);
							// The count is capped at 5: a goods already at 5 goes to 6 and back to
							// 5.
							orderGoods.imgSize=orderGoods.imgSize+1;
							if(5<orderGoods.imgSize){
								orderGoods.imgSize = 5;
							}
							if(Helper.isNotNull(orderGoods.bitmapPath)){
								if(imgSize<orderGoods.bitmapPath.length){
									// The path goes into the slot remembered by addPhoto, which is
									// the tapped empty slot.
									orderGoods.bitmapPath[imgSize] = selectPath;
								}
							}
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}else{
				if(REQUEST_PREVIEW==requestCode&&Helper.isNotNull(data)&&data.hasExtra("bitmapPath")){
					List<String> pathList = new ArrayList<String>();
					pathList = data.getStringArrayListExtra("bitmapPath");
					if(Helper.isNotNull(pathList)){
						if(Helper.isNotNull(dataList)){
							if(position>=dataList.size()){
								return;
							}
							OrderGoods orderGoods = dataList.get(position);
							// All five slots are rewritten from the returned list. Example: a list
							// of 2 sets slots 0 and 1, clears 2 to 4, and sets imgSize to 2.
							orderGoods.imgSize=pathList.size();
							for(int i=0;i<5;i++){
								if(i<orderGoods.imgSize){
									orderGoods.bitmapPath[i] = pathList.get(i);
									orderGoods.widths[i] = width;
									orderGoods.heights[i] = height;
								}
								else{
									orderGoods.bitmapPath[i] = null;
								}
							}
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}
	
	/**
	 * 提交评论内容
	 */
	private void commentGoods(){
		// Builds one JSON entry per goods that has a comment; an entry whose toJson throws is left
		// out and the rest are still sent.
		if(Helper.isNotNull(mOrder)){
			if(Helper.isNotNull(dataList)){
				JSONArray goodsCmtArray = new JSONArray();
				for(OrderGoods orderGoods : dataList){
				if(Helper.isNotNull(orderGoods)&&Helper.isNotNull(orderGoods.comment)){
					try {
						goodsCmtArray.put(orderGoods.comment.toJson());
					} catch (JSONException e) {
					}
				}
			}
			if(Helper.isNull(mCommentOrderBiz)){
				mCommentOrderBiz = new CommentOrderBiz(this, onCommentOrderListener);
			}
			// The second semicolon is an empty statement; the request carries the order id, the
			// comment array and both rating bar values.
			mCommentOrderBiz.request(mOrder.id, goodsCmtArray, goodsService.getRating(), goodsPost.getRating());;
			}
		}
	}
	/**
	 * 把String集合转换成JSONArray
	 * @param completePath
	 * @return
	 */
	private JSONArray getCompletePath(List<String> completePath){
		// Always returns an array, empty for null or empty input, so img_arr is never null after
		// submit's loop.
		JSONArray jsonArray = new JSONArray();
		if(Helper.isNotNull(completePath) && completePath.size() > 0){
			for(String data : completePath){
				jsonArray.put(data);
			}
			return jsonArray;
		}
		return jsonArray;
	}
	/**
	 * The dialog is built once and reused. Yes broadcasts "change_evaluated" and closes without
	 * submitting; cancel keeps the user on the page.
	 */
	protected void goBack() {
		if (Helper.isNull(customDialog)) {
			customDialog = new CustomDialog.Builder(this)
					.setMessage(getString(R.string.text_go_rece))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int id) {
									customDialog.cancel();
									sendBroadcast(new Intent("change_evaluated"));//发送广播通知数据更新
									finish();
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int id) {
									customDialog.cancel();
								}
							}).create();
		}
		customDialog.show();
	}
	@Override
	protected void noNetReload() {
		startLoadAnim(flContent, loadAnim);
		initBiz();
	}
	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		goBack();
	}
	
}
