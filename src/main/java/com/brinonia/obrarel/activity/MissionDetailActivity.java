/*
 * Shows one delivery order for a courier and drives it through grab, pickup and completion.
 * onCreate reads the order id from the intent and posts a detail request; onResponse uses the
 * request code to tell that reply apart from the grab, pickup and complete replies. The parsed
 * order and its sub-task list go into static fields that the render methods and the upload and
 * payment callbacks all read and change. Upload progress comes from OrderTaskPicManager, and
 * payment results come from PaymentByQrCodeActivity or a push broadcast. Both update a row of the
 * sub-task list in place.
 */
package com.brinonia.obrarel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinonia.obrarel.ObraRelApplication;
import com.brinonia.obrarel.activity.user.PaymentByQrCodeActivity;
import com.brinonia.obrarel.adapter.OrderDetailsTaskListAdapter;
import com.brinonia.obrarel.beans.OrderChildInfo;
import com.brinonia.obrarel.beans.OrderDetailInfo;
import com.brinonia.obrarel.beans.OrderDetailsBean;
import com.brinonia.obrarel.beans.UserVo;
import com.brinonia.obrarel.interfaces.OrderDishUpPicAndPayInterface;
import com.brinonia.obrarel.manger.OrderTaskPicManager;
import com.brinonia.obrarel.receiver.JPReceiver;
import com.brinonia.obrarel.utils.EtsCLog;
import com.brinonia.obrarel.utils.PhotoManager;
import com.brinonia.obrarel.utils.UIHelper;
import com.brinonia.obrarel.utils.UMengUtil;
import com.brinonia.obrarel.utils.UserTools;
import com.brinonia.obrarel.utils.Utils;
import com.brinonia.obrarel.utils.VolleyTool;
import com.brinonia.obrarel.views.FlowLayout;
import com.brinonia.obrarel.views.LinearLayoutForOrderTaskList;
import com.brinonia.util.upload.UploadService;
import com.obrarel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务详情
 */
public class MissionDetailActivity extends BaseActivity implements VolleyTool.HTTPListener, View.OnClickListener, OrderDishUpPicAndPayInterface {
	/**
	 * Intent extra key under which callers pass the order id that onCreate reads into strOrderId.
	 */
	public static final String STR_ORDER_ID_KEY = "STR_ORDER_ID_KEY";
	public Activity mAct;
	private String strOrderId;
	private View mViewNODataLayout;
	private TextView mTV_nodata_msg;
	private ScrollView mViewHoleLayout;
	private TextView mTV_order_num;
	private TextView mTV_order_num_value;
	private TextView mTV_order_publishTime;
	private TextView mTV_incream_money;
	private TextView mTV_order_count;
	private TextView mTV_order_money;
	private TextView mTV_order_status;
	private TextView mTV_order_pay;
	private TextView mTV_shop_name;
	private TextView mTV_shop_address;
	private TextView mTV_shop_tell, mTV_shop_tell2;
	private LinearLayout fromAddressLayout;
	public TextView tvDistanceKey;
	public TextView tvDistance;
	private ImageView ivDistanceIcon;
	private TextView mTV_custorm_name;
	private TextView mTV_custorm_address;
	private TextView mTV_custorm_tell;
	private LinearLayout toAddressLayout;
	private LinearLayout mLayoutOrderDishes;
	private RelativeLayout mLayoutOrderDishesLayout;
	private View mViewOrderDishLine;
	private View mViewOrderTaskLine;
	private TextView mTV_order_remark;
	private View mLineReceipt;
	private LinearLayout mLinearReceipt;
	private TextView mTV_order_receipt;
	private TextView mtvOriginalOrderNo;
	private TextView mtvOriginalOrderSource;
	private LinearLayoutForOrderTaskList mLV_orderTasklist;
	private RelativeLayout mRelativeBtnOrder;
	private Button btnGetOrder;
	private Button btnTakeOrder;
	private Button btnDone;
	/**
	 * Static, so every instance of this activity shares it. Each successful detail response
	 * replaces it, and the grab, pickup and complete replies change its status locally.
	 */
	private static OrderDetailsBean.OrderDMResult mOrderResultData;// 订单详情部分
	/**
	 * Static like mOrderResultData. The detail response replaces it; the upload and payment paths
	 * then change items by index. The adapter and row views rely on each item's position matching
	 * its index.
	 */
	private static ArrayList<OrderChildInfo> mOrderChildTaskData = new ArrayList<OrderChildInfo>();// 子任务详情部分
	/**
	 * The order's product lines. initOrderDetail turns them into "name x quantity" chips.
	 */
	private ArrayList<OrderDetailInfo> mOrderDetailData = new ArrayList<OrderDetailInfo>();// 商家订单详情部分
	public UserVo.User user = null;
	private OrderDetailsTaskListAdapter mAdapterOrderDetaisTask;
	public UserVo vo = null;
	/**
	 * Registered in onCreate and unregistered in onDestroy. It listens for pushed payment results
	 * for this order.
	 */
	private PaymentReceiver mPaymentReceiver;
	private TextView mTV_order_setterType;
	private LinearLayout mLinearSetterType;
	private View mLineSettlerType;
	/**
	 * Runs ticket photo capture and upload. It reports back through setOrderDishUpPicProgress, so
	 * it must exist before initView hands it to the task list adapter.
	 */
	private OrderTaskPicManager mOrderDishPicManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mission_detail_activity);
		mAct = this;
		// Order id for the detail request. If the extra is absent it is null and is still put into
		// the request params.
		strOrderId = getIntent().getStringExtra(STR_ORDER_ID_KEY);
		vo = new UserVo();
		// Read before initView because the task list adapter is built with this user's id.
		user = UserTools.getUser(mContext);
		// Passed this activity twice, once as context-side owner and once as the callback
		// interface.
		mOrderDishPicManager = new OrderTaskPicManager(ObraRelApplication.getInstance(), mContext, this, this);
		// Views must be found before initListener attaches handlers and before the request is
		// sent, because the response callback writes to them.
		initView();
		initListener();
		// 网络获取订单详情
		getOrderDetailsByNetWork();
		// 注册支付回调广播
		mPaymentReceiver = new PaymentReceiver();
		// Only senders holding this permission can deliver to the receiver. The filter matches the
		// payment action used by JPReceiver.
		registerReceiver(mPaymentReceiver, new IntentFilter(JPReceiver.JP_PAYMENT_FILTER), com.obrarel.Manifest.permission.JPUSH_MESSAGE, null);
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate. Skipping it would leak the receiver after the
		// activity is gone.
		unregisterReceiver(mPaymentReceiver);
		if(mOrderDishPicManager != null){
			// The picture manager holds its own receiver, which would otherwise outlive the
			// activity.
			mOrderDishPicManager.unRegisterReceiver();
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Binds every view the render methods write to. It also wires the task list to an adapter that
	 * shares mOrderDishPicManager, so ticket uploads can refresh rows.
	 */
	private void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		mViewNODataLayout = findViewById(R.id.layout_un_data);
		mTV_nodata_msg = (TextView) findViewById(R.id.tv_no_data_msg);
		mViewHoleLayout = (ScrollView) findViewById(R.id.layout_data);
		mTV_order_num = (TextView) findViewById(R.id.tv_order_num); // 订单号
		mTV_order_num_value = (TextView) findViewById(R.id.tv_order_num_value);
		mTV_order_publishTime = (TextView) findViewById(R.id.tv_order_publis_time);
		mTV_incream_money = (TextView) findViewById(R.id.incomeMoney);
		mTV_order_count = (TextView) findViewById(R.id.tv_order_count);
		mTV_order_money = (TextView) findViewById(R.id.tv_order_money);
		mTV_order_status = (TextView) findViewById(R.id.tv_order_status);// 订单状态
		mTV_order_pay = (TextView) findViewById(R.id.tv_order_pay);// 是否付款
		mTV_shop_name = (TextView) findViewById(R.id.shopName);
		mTV_shop_address = (TextView) findViewById(R.id.shopAddress);
		mTV_shop_tell = (TextView) findViewById(R.id.sellerPhone);
		mTV_shop_tell2 = (TextView) findViewById(R.id.sellerPhone_2);
		fromAddressLayout = (LinearLayout) findViewById(R.id.fromAddressIcon);
		tvDistance = (TextView) findViewById(R.id.tv_distance);
		tvDistanceKey = (TextView) findViewById(R.id.tv_distance_key);
		ivDistanceIcon = (ImageView) findViewById(R.id.iv_distance_icon);
		mTV_custorm_name = (TextView) findViewById(R.id.toUserName);
		mTV_custorm_address = (TextView) findViewById(R.id.toUserAddress);
		mTV_custorm_tell = (TextView) findViewById(R.id.receiverPhone);
		toAddressLayout = (LinearLayout) findViewById(R.id.toAddressIcon);
		// 初始化订单商品
		mViewOrderDishLine = findViewById(R.id.view_orderdishes_line);
		mLayoutOrderDishesLayout = (RelativeLayout) findViewById(R.id.relative_order_dishes_layout);
		mLayoutOrderDishes = (LinearLayout) findViewById(R.id.linear_order_dishes);
		// 初始化备注
		mTV_order_remark = (TextView) findViewById(R.id.remark);
		// 初始化发票信息
		mLineReceipt = findViewById(R.id.line_receipt);
		mLinearReceipt = (LinearLayout) findViewById(R.id.linear_receipt);
		mTV_order_receipt = (TextView) findViewById(R.id.tv_order_receipt);
		// 原始订单号
		mtvOriginalOrderNo = (TextView) findViewById(R.id.tv_original_orderno);
		// 原始订单来源
		mtvOriginalOrderSource = (TextView) findViewById(R.id.tv_original_ordersource);
		// 是否结算
		mLineSettlerType = findViewById(R.id.line_settle_type);
		mLinearSetterType = (LinearLayout) findViewById(R.id.linear_settle_type);
		mTV_order_setterType = (TextView) findViewById(R.id.tv_order_settle_type);

		// 订单下子任务列表
		mViewOrderTaskLine = findViewById(R.id.view_ordertask_line);
		mLV_orderTasklist = (LinearLayoutForOrderTaskList) findViewById(R.id.lv_orderlist);
		// The adapter needs the picture manager and the courier id so each sub-task row can start
		// its own ticket upload.
		mAdapterOrderDetaisTask = new OrderDetailsTaskListAdapter(mContext, this, mOrderDishPicManager,user.getUserId());
		mLV_orderTasklist.setmOrderDishAdapter(mAdapterOrderDetaisTask);
		// 底部按钮
		mRelativeBtnOrder = (RelativeLayout) findViewById(R.id.relative_btn_order);
		btnGetOrder = (Button) findViewById(R.id.btnGetOrder);
		btnTakeOrder = (Button) findViewById(R.id.btnTakeOrder);
		btnDone = (Button) findViewById(R.id.btnDone);
	}

	private void initListener() {
		btnGetOrder.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		fromAddressLayout.setOnClickListener(this);
		toAddressLayout.setOnClickListener(this);
		iv_title_back.setOnClickListener(this);
		mTV_shop_tell.setOnClickListener(this);
		mTV_shop_tell2.setOnClickListener(this);
		mTV_custorm_tell.setOnClickListener(this);
		btnTakeOrder.setOnClickListener(this);
	}

	/**
	 * Hides both the data and no-data layouts and shows a progress dialog the user cannot cancel.
	 * It then posts with request code 25; onResponse or onErrorResponse dismisses the dialog and
	 * picks which layout to reveal.
	 */
	private void getOrderDetailsByNetWork() {
		mViewNODataLayout.setVisibility(View.INVISIBLE);
		mViewHoleLayout.setVisibility(View.INVISIBLE);
		mPDialog = ProgressDialog.show(mContext, "提示", "获取订单详情...", false, false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", strOrderId);
		params.put("version", "1.0");
		// The courier's current position is sent so the server can return the distance shown in
		// tvDistance.
		params.put("longitude", String.valueOf(ObraRelApplication.dLongitude));
		params.put("latitude", String.valueOf(ObraRelApplication.dLatitude));
		// Request code 25 is the key onResponse and onErrorResponse use to treat this reply as the
		// order detail. The reply is parsed into OrderDetailsBean, while the other requests pass
		// null and get a raw string.
		VolleyTool.post("http://api.courier.example/20150611/Order/GetDetails", params, this, 25, OrderDetailsBean.class);
	}

	/**
	 * Fills the static fields of the page from mOrderResultData. It must run before
	 * changeOrderDetailUIByStatus, which replaces the status placeholder and, for status 4, the
	 * settle text written at the end here.
	 */
	private void initOrderBaseData() {
		mTV_order_num_value.setText(mOrderResultData.getOrderNo());
		mTV_order_publishTime.setText(mOrderResultData.getPubDate());
		mTV_incream_money.setText(mOrderResultData.getOrderCommission() + "元");
		mTV_order_count.setText(String.valueOf(mOrderResultData.getOrderCount()));
		mTV_order_money.setText(mOrderResultData.getTotalAmount() + "元");
		// Placeholder; changeOrderDetailUIByStatus overwrites it for statuses 0 to 4 and 30. Any
		// other status leaves "..." on screen.
		mTV_order_status.setText("...");
		if (mOrderResultData.isIsPay()) {
			mTV_order_pay.setText("买家已付");
		} else {
			mTV_order_pay.setText("买家未付");
		}
		mTV_shop_name.setText(mOrderResultData.getBusinessName());
		mTV_shop_address.setText(mOrderResultData.getBusinessAddress());
		String strName = mOrderResultData.getReceviceName();
		// An empty receiver name hides the label entirely instead of showing a blank line.
		if (Utils.isNull(strName)) {
			mTV_custorm_name.setVisibility(View.GONE);
		} else {
			mTV_custorm_name.setText(strName);
		}
		mTV_custorm_address.setText(mOrderResultData.getReceviceAddress());
		mTV_shop_tell.setText(mOrderResultData.getBusinessPhone2());
		// The second shop phone row is shown only when a landline is present, and it is set
		// visible again explicitly.
		if (TextUtils.isEmpty(mOrderResultData.getLandline())) {
			mTV_shop_tell2.setVisibility(View.GONE);
		} else {
			mTV_shop_tell2.setVisibility(View.VISIBLE);
			mTV_shop_tell2.setText(mOrderResultData.getLandline());
		}
		mTV_custorm_tell.setText(mOrderResultData.getRecevicePhoneNo());
		tvDistance.setText(mOrderResultData.getDistance());
		// 备注
		mTV_order_remark.setText(mOrderResultData.getRemark());
		// 原始订单号
		if (!Utils.isNull(mOrderResultData.getOriginalOrderNo())) {
			mtvOriginalOrderNo.setText(mOrderResultData.getOriginalOrderNo());
		} else {
			mtvOriginalOrderNo.setText("");
		}
		// 原始订单来源
		String strOrderFrom;
		// Maps the integer source code to a display label. Codes 0 to 4 each have a label, and any
		// other value falls back to the same label as 0.
		switch (mOrderResultData.getOrderFrom()) {
		case 0:
			strOrderFrom = "速达商家";
			break;
		case 1:
			strOrderFrom = "聚网客";
			break;
		case 2:
			strOrderFrom = "万达";
			break;
		case 3:
			strOrderFrom = "全时";
			break;
		case 4:
			strOrderFrom = "美团";
			break;
		default:
			strOrderFrom = "速达商家";
		}
		mtvOriginalOrderSource.setText(strOrderFrom);
		// The receipt divider and row are hidden together when the order has no invoice text.
		if (Utils.isNull(mOrderResultData.getInvoice())) {
			mLineReceipt.setVisibility(View.GONE);
			mLinearReceipt.setVisibility(View.GONE);
		} else {
			mLineReceipt.setVisibility(View.VISIBLE);
			mLinearReceipt.setVisibility(View.VISIBLE);
			mTV_order_receipt.setText(mOrderResultData.getInvoice());
		}
		// 结算方式
		mTV_order_setterType
				.setText(Html.fromHtml(mContext.getResources().getString(R.string.order_settle_type_info, mOrderResultData.getTotalAmount())));
	}

	/**
	 * 初始化详情订单
	 */
	private void initOrderDetailDishes() {
		// Adds one new scroll view each time it runs, without clearing earlier ones. It is reached
		// once per successful detail response.
		if (mOrderDetailData != null && mOrderDetailData.size() > 0) {
			mLayoutOrderDishes.addView(initOrderDetail(mOrderDetailData));
			mViewOrderDishLine.setVisibility(View.VISIBLE);
			mLayoutOrderDishesLayout.setVisibility(View.VISIBLE);
		} else {
			mViewOrderDishLine.setVisibility(View.GONE);
			mLayoutOrderDishesLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a scroll view that wraps a FlowLayout of fixed-height (20dp) chips, one per product,
	 * so long lists wrap across lines. For example, two items give "Rice x 2" and "Soup x 1" as
	 * two chips with 8dp horizontal and 5dp vertical spacing.
	 */
	private ViewGroup initOrderDetail(ArrayList<OrderDetailInfo> dished) {
		ScrollView mScrollView = new ScrollView(this);
		mScrollView.setFillViewport(true);
		FlowLayout mLayout = new FlowLayout(this);
		int layoutPadding = UIHelper.dip2px(this, 8.0F);
		int layoutPaddingTop = UIHelper.dip2px(this, 5.0F);
		mLayout.setPadding(layoutPadding, layoutPaddingTop, layoutPadding, layoutPadding);
		mLayout.setHorizontalSpacing(layoutPadding);
		mLayout.setVerticalSpacing(layoutPaddingTop);

		int textPaddingV = UIHelper.dip2px(this, 0.0F);
		int textPaddingH = UIHelper.dip2px(this, 5.0F);
		int iDishSize = dished.size();
		for (int i = 0; i < iDishSize; i++) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UIHelper.dip2px(this, 20.0F)));
			// The tag is the product's index in the given list.
			tv.setTag(i);
			String text = dished.get(i).getProductName() + " x " + dished.get(i).getQuantity();
			tv.setText(text);
			tv.setTextColor(getResources().getColor(R.color.dark_gray));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen._16sp));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(textPaddingH, textPaddingV, textPaddingH, textPaddingV);
			mLayout.addView(tv);
		}
		mScrollView.addView(mLayout);
		return mScrollView;
	}

	/**
	 * The sub-task list is shown only for statuses 1, 2 and 4 and only when there are sub-tasks.
	 * Every other case clears the rows as well as hiding them, so stale rows never show after a
	 * status change.
	 */
	private void changeOrderDetailTaskList() {
		// 已完成、取货中、送货中时显示子任务列表
		if (mOrderResultData.getStatus() == 1 || mOrderResultData.getStatus() == 2 || mOrderResultData.getStatus() == 4) {
			if (mOrderChildTaskData == null || mOrderChildTaskData.size() <= 0) {
				mViewOrderTaskLine.setVisibility(View.GONE);
				mLV_orderTasklist.removeAllViews();
				mLV_orderTasklist.setVisibility(View.GONE);
			} else {
				mViewOrderTaskLine.setVisibility(View.VISIBLE);
				// Rebuilds the rows from the shared static list.
				mLV_orderTasklist.updataOrder(mContext, mOrderChildTaskData);
				mLV_orderTasklist.setVisibility(View.VISIBLE);
			}
		} else {
			mViewOrderTaskLine.setVisibility(View.GONE);
			mLV_orderTasklist.setVisibility(View.GONE);
			mLV_orderTasklist.removeAllViews();
		}
	}

	/**
	 * Picks which bottom button is visible from the order status: 0 shows grab, 2 shows pickup, 4
	 * shows done, and 1, 3 and 30 hide the whole button bar. After that it decides whether the
	 * settle-mode row shows.
	 */
	private void changeOrderDetailUIByStatus() {
		switch (mOrderResultData.getStatus()) {
		case 0:// 待抢中
			mRelativeBtnOrder.setVisibility(View.VISIBLE);
			/** 抢单可以点击 */
			btnGetOrder.setVisibility(View.VISIBLE);
			btnTakeOrder.setVisibility(View.GONE);
			btnDone.setVisibility(View.GONE);
			mTV_order_status.setText("待抢中");
			break;
		case 1:// 已完成
			mRelativeBtnOrder.setVisibility(View.GONE);
			btnGetOrder.setVisibility(View.GONE);
			btnTakeOrder.setVisibility(View.GONE);
			btnDone.setVisibility(View.GONE);
			mTV_order_status.setText("已完成");
			// For finished, cancelled and invalid orders the paid/unpaid label is made invisible
			// but still takes up space.
			mTV_order_pay.setVisibility(View.INVISIBLE);
			break;
		case 2:// 取货中
			mRelativeBtnOrder.setVisibility(View.VISIBLE);
			btnGetOrder.setVisibility(View.GONE);
			btnTakeOrder.setVisibility(View.VISIBLE);
			btnDone.setVisibility(View.GONE);
			mTV_order_status.setText("取货中");
			break;
		case 3:// 已取消
			mRelativeBtnOrder.setVisibility(View.GONE);
			btnGetOrder.setVisibility(View.GONE);
			btnDone.setVisibility(View.GONE);
			btnTakeOrder.setVisibility(View.GONE);
			mTV_order_status.setText("已取消");
			mTV_order_pay.setVisibility(View.INVISIBLE);
			break;
		case 4:// 送货中
			mRelativeBtnOrder.setVisibility(View.VISIBLE);
			btnGetOrder.setVisibility(View.GONE);
			btnTakeOrder.setVisibility(View.GONE);
			btnDone.setVisibility(View.VISIBLE);
			mTV_order_status.setText("送货中");
			// While any sub-task is unfinished the done button stays disabled. getJPushPayInfo
			// re-enables it when a payment result clears that flag.
			if (mOrderResultData.isIsExistsUnFinish()) {// 不能送单
				btnDone.setEnabled(false);
			} else {// 可以送单
				btnDone.setEnabled(true);
			}
			break;
		case 30:// 无效订单
			mRelativeBtnOrder.setVisibility(View.GONE);
			btnGetOrder.setVisibility(View.GONE);
			btnTakeOrder.setVisibility(View.GONE);
			btnDone.setVisibility(View.GONE);
			mTV_order_status.setText("无效订单");
			mTV_order_pay.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		// The settle row appears only when the buyer has not paid, the settle mode is 0 and the
		// order is active (status 0, 2 or 4). For example, an unpaid order at status 4 shows the
		// send wording, while a paid order hides the row at any status.
		if (!mOrderResultData.isIsPay() && mOrderResultData.getMealsSettleMode() == 0) {// 未付款
			if (mOrderResultData.getStatus() == 0 || mOrderResultData.getStatus() == 2 || mOrderResultData.getStatus() == 4) {
				mLineSettlerType.setVisibility(View.VISIBLE);
				mLinearSetterType.setVisibility(View.VISIBLE);
				if (mOrderResultData.getStatus() == 4) {
					mTV_order_setterType.setText(Html.fromHtml(mContext.getResources().getString(R.string.order_settle_type_info_send,
							mOrderResultData.getTotalAmount())));
				}
			} else {
				mLineSettlerType.setVisibility(View.GONE);
				mLinearSetterType.setVisibility(View.GONE);
			}
		} else {
			mLineSettlerType.setVisibility(View.GONE);
			mLinearSetterType.setVisibility(View.GONE);
		}
	}

	/**
	 * 跳转到Map
	 * @param id
	 */
	private void goBaiduMap(int id) {
		Intent intent = new Intent();
		intent.setClass(this, BaiduMapActivity.class);
		String city = "";
		String address = "";
		String name = "";
		// Only the pickup branch fills coordinates. A delivery lookup passes 0 and 0, so the map
		// screen gets just city, address and name for it.
		double dLongitude = 0, dLatitude = 0;
		if (id == R.id.fromAddressIcon) {// 取货
			city = mOrderResultData.getPickUpCity();
			address = mOrderResultData.getPickUpAddress();
			name = mOrderResultData.getBusinessName();
			dLongitude = mOrderResultData.getLongitude();
			dLatitude = mOrderResultData.getLatitude();
		}
		if (id == R.id.toAddressIcon) {// 送货
			city = mOrderResultData.getReceviceCity();
			address = mOrderResultData.getReceviceAddress();
			name = mOrderResultData.getReceviceName();
		}
		intent.putExtra("city", city);
		intent.putExtra("detailAddress", address);
		intent.putExtra("name", name);
		intent.putExtra("STR_MAP_LONGITUDE_KEY", dLongitude);
		intent.putExtra("STR_MAP_LATITUDE_KEY", dLatitude);
		Utils.setStartActivity(this, intent, false);
	}

	/**
	 * 按钮点击(抢单,取货，完成订单)请求
	 * @param id
	 * @param validate
	 */
	private void request(int id, String validate) {
		// Re-reads the stored user on each click, so a status change since onCreate is seen here.
		UserVo.User user = UserTools.getUser(this);
		// Users with status 0 or 2 are sent to verification and users with status 3 get a notice;
		// neither sends any request. Only other statuses reach the network branches.
		if (user.getStatus() == 2 || user.getStatus() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, VerificationActivity.class);
			Utils.setStartActivity(this, intent, false);
		} else if (user.getStatus() == 3) {
			Toast.makeText(this, "你的身份正在审核中... 暂时无法进行抢单等操作", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("version", "1.0");
			// These calls use capitalised "Longitude"/"Latitude" keys, unlike the lowercase keys
			// in the detail request.
			params.put("Longitude", String.valueOf(ObraRelApplication.dLongitude));
			params.put("Latitude", String.valueOf(ObraRelApplication.dLatitude));
			if (id == R.id.btnGetOrder) {// 抢单
				params.put("userId", mBaseUser.getUserId());
				params.put("orderNo", mOrderResultData.getOrderNo());
				params.put("orderId", mOrderResultData.getId());
				params.put("businessId", mOrderResultData.getBusinessId());
				UMengUtil.onEvent(this, UMengUtil.GET_ORDER);
				mPDialog = ProgressDialog.show(mContext, "提示", "抢单中...", false, false);
				// Request code 6. onResponse moves the local status to 2 when the reply's Status
				// is 1.
				VolleyTool.post("http://api.courier.example/20150611/order/receive", params, this, 6, null);
			} else if (id == R.id.btnTakeOrder) {// 确认取货
				UMengUtil.onEvent(this, UMengUtil.TAKE_ORDER);
				params.put("orderId", mOrderResultData.getId());
				params.put("ClienterId", mBaseUser.getUserId());
				mPDialog = ProgressDialog.show(mContext, "提示", "提交中...", false, false);
				// Request code 33. A successful reply moves the local status to 4.
				VolleyTool.post("http://api.courier.example/20150611/order/ConfirmTake", params, this, 33, null);
			} else if (id == R.id.btnDone) {// 完成
				params.put("userId", mBaseUser.getUserId());
				params.put("orderNo", mOrderResultData.getOrderNo());
				// The code typed into the dialog, or an empty string when the order has no pickup
				// code.
				params.put("pickupCode", validate);
				params.put("orderId", mOrderResultData.getId());
				mPDialog = ProgressDialog.show(mContext, "提示", "提交中...", false, false);
				// Request code 7. A successful reply moves the local status to 1 and reads
				// IsModifyTicket from its Result.
				VolleyTool.post("http://api.courier.example/20150611/order/complete", params, this, 7, null);
			}
		}
	}

	/**
	 * 验证完成订单
	 */
	private void finishOrderByValidate() {
		// Shows a dialog asking for the pickup code. Confirming sends the trimmed text, even if it
		// is empty, through request as a completion.
		final View convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edittext_view, null, false);
		new AlertDialog.Builder(this)
				.setTitle("请输入验证码")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(convertView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditText mValidate = (EditText) convertView.findViewById(R.id.et_validate);
						String strValidate = mValidate.getText().toString().trim();
						// 网络请求
						request(R.id.btnDone, strValidate);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 显示数据或者无数据提示
	 * @param isShow
	 * @param msg
	 */
	private void showDataOrUnDataLayout(boolean isShow, String msg) {
		// The two layouts are always switched together, so exactly one of them is visible after a
		// detail reply.
		if (isShow) {// 显示数据
			mViewNODataLayout.setVisibility(View.GONE);
			mViewHoleLayout.setVisibility(View.VISIBLE);
		} else {// 显示无数据提示
			mViewNODataLayout.setVisibility(View.VISIBLE);
			mTV_nodata_msg.setText(msg);
			mViewHoleLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 订单请求完后，解析数据完成
	 */
	private void EditOrderTaskData() {
		// Stamps every sub-task with context it cannot get from the server's child data: its
		// index, the courier id, order-level ticket and settle fields, and an initial upload
		// state. Row rendering and uploads later read these values.
		if (mOrderChildTaskData == null || mOrderChildTaskData.size() <= 0) {
			return;
		} else {
			int isize = mOrderChildTaskData.size();
			for (int i = 0; i < isize; i++) {
				OrderChildInfo bean = mOrderChildTaskData.get(i);
				// The stored position is the index that updateOrderTaskDataByIndex and the upload
				// callbacks use to find this item again.
				bean.setPosition(i);// 位置
				bean.setUser_id(mBaseUser.getUserId());// 快递员ID
				bean.setNeedUpload_Count(mOrderResultData.getNeedUploadCount());// 小票总数量
				bean.setOrder_Id(mOrderResultData.getId());// 订单ID
				bean.setUp_status(UploadService.TASK_STATE_UN_TASK);
				bean.setIs_ModifyTicket(mOrderResultData.isIsModifyTicket());
				bean.setI_order_status(mOrderResultData.getStatus());// 订单状态
				bean.setI_order_sellte_type(mOrderResultData.getMealsSettleMode());//结算方式
				// 设置小票当前状态
				if (!Utils.isNull(bean.getTicketUrl())) {
					bean.setTicketType(2);
				} else {
					bean.setTicketType(3);
				}
				mOrderChildTaskData.set(i, bean);
			}
		}
	}

	/**
	 * 设置小票上传状态
	 * @param isChangePic
	 */
	private void upOrderTaskStatusByOrderStatus(boolean isChangePic) {
		// Copies the order's current status and the ticket-edit flag onto every sub-task, so rows
		// redraw with the right actions after grab, pickup or complete.
		mOrderResultData.setIsModifyTicket(isChangePic);
		if (mOrderChildTaskData == null || mOrderChildTaskData.size() <= 0) {
			return;
		} else {
			int isize = mOrderChildTaskData.size();
			for (int i = 0; i < isize; i++) {
				OrderChildInfo bean = mOrderChildTaskData.get(i);
				bean.setI_order_status(mOrderResultData.getStatus());// 订单状态
				bean.setIs_ModifyTicket(isChangePic);
				mOrderChildTaskData.set(i, bean);
			}
		}
	}

	/**
	 * mOrderChildTaskData 更新相关的数据
	 * @param index(arryList index)
	 * @param obj
	 * @param type 1:上传小票信息 2:支付信息
	 */
	private void updateOrderTaskDataByIndex(int index, OrderChildInfo obj, int type) {
		// Merges fields from obj into the stored item at index and hands the whole list to the
		// adapter. Type 1 copies upload fields, type 2 copies payment fields, and any other type
		// only re-sets the list. An index outside the list is ignored.
		if (mOrderChildTaskData == null || mOrderChildTaskData.size() <= 0) {
			return;
		} else {
			int isize = mOrderChildTaskData.size();
			if (index > -1 && index < isize) {
				OrderChildInfo oriObj = mOrderChildTaskData.get(index);
				if (type == 1) {
					oriObj.setHasUploadTicket(obj.isHasUploadTicket());
					oriObj.setTicketType(obj.getTicketType());
					oriObj.setTicketUrl(obj.getTicketUrl());
					oriObj.setPath(obj.getPath());
					oriObj.setUp_status(obj.getUp_status());
					oriObj.setHadUpload_Count(obj.getHadUpload_Count());
					// A null icon in the update keeps the existing thumbnail instead of clearing
					// it.
					if (obj.getIcon() != null) {
						oriObj.setIcon(obj.getIcon());
					}					
				} else if (type == 2) {
					oriObj.setPayStyle(obj.getPayStyle());
					oriObj.setPayType(obj.getPayType());
					oriObj.setPayStatus(obj.getPayStatus());
				}
				mOrderChildTaskData.set(index, oriObj);
				mAdapterOrderDetaisTask.setData(mOrderChildTaskData);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDone:
			// Orders without a pickup code complete straight away; otherwise the user must enter
			// the code first.
			if (Utils.isNull(mOrderResultData.getPickupCode())) {// 如果验证码为空，不需要验证完成订单
				// 网络请求
				request(R.id.btnDone, "");
			} else {// 需要显示验证码验证
				finishOrderByValidate();
			}
			break;
		case R.id.fromAddressIcon:// 取货地址跳转map
			goBaiduMap(v.getId());
			break;
		case R.id.toAddressIcon:// 送货地址跳转map
			goBaiduMap(v.getId());
			break;
		case R.id.sellerPhone:// 商铺电话
			// Dials whatever text the view currently shows, so it follows the value written by
			// initOrderBaseData.
			Utils.callPhone(mContext, mTV_shop_tell.getText().toString());
			break;
		case R.id.sellerPhone_2:// 商铺电话
			Utils.callPhone(mContext, mTV_shop_tell2.getText().toString());
			break;
		case R.id.receiverPhone:// 顾客电话
			Utils.callPhone(mContext, mTV_custorm_tell.getText().toString());
			break;
		case R.id.btnGetOrder:// 抢单
			// 网络请求
			request(R.id.btnGetOrder, "");
			break;
		case R.id.btnTakeOrder:// 确认取货
			// 网络请求
			request(R.id.btnTakeOrder, "");
			break;
		case R.id.iv_title_back:// 返回
			Utils.setActivityFinish(this);
			break;
		default:
			break;
		}
	}

	@Override
	public <T> void onResponse(T body, int requestCode) {
		// The dialog is dismissed before the body is parsed, so a JSON error still clears the
		// progress indicator.
		if (mPDialog != null) {
			mPDialog.dismiss();
		}
		try {
			if (requestCode == 25) {// 订单详情
				OrderDetailsBean beanData = (OrderDetailsBean) body;
				int code = beanData.getStatus();
				String message = beanData.getMessage();
				if (code == 1) {
					mOrderResultData = beanData.getResult();
					int iOrderStatus = mOrderResultData.getStatus();// 0为待抢
					int iClientId = mOrderResultData.getClienterId();
					// 如果订单已被其他人抢,请重新选择其他订单
					if (iOrderStatus > 0 && !user.getUserId().equals(String.valueOf(iClientId))) {
						showDataOrUnDataLayout(false, "订单已被抢,请选择其他订单");
					} else {
						// These steps run in this order: stamp the sub-tasks, fill the base
						// fields, add the product chips, build the task list, then set buttons and
						// status text. The last step overwrites the placeholders written earlier.
						mOrderDetailData = mOrderResultData.getListOrderDetail();//订单商品详情
						mOrderChildTaskData = mOrderResultData.getListOrderChild();//获取子任务相关详情
						EditOrderTaskData();//数据处理
						initOrderBaseData();//订单基本数据
						initOrderDetailDishes();//订单商品部分
						changeOrderDetailTaskList();//改变订单列表
						changeOrderDetailUIByStatus();//按钮等相关UI
						showDataOrUnDataLayout(true, "");//显示订单数据
					}
				} else {
					showDataOrUnDataLayout(false, "获取订单详情失败!");
					sendMsg(message);
				}
			} else if (requestCode == 6) {// 抢单
				// Requests 6, 33 and 7 were posted without a bean class, so their body is a raw
				// JSON string with Status and Message.
				String response = (String) body;
				JSONObject obj = new JSONObject(response);
				int code = obj.getInt("Status");
				String message = obj.getString("Message");
				if (code == 1) {
					UMengUtil.onEvent(this, UMengUtil.GET_ORDER_SUCCESS);
					mOrderResultData.setStatus(2);
					Toast.makeText(this, "抢单成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
				// Runs whether or not the grab succeeded. On failure it only re-applies the
				// unchanged status and still marks tickets as editable.
				upOrderTaskStatusByOrderStatus(true);
				changeOrderDetailTaskList();//改变订单列表
				changeOrderDetailUIByStatus();//修改按钮 状态
			} else if (requestCode == 33) {// 取货
				String response = (String) body;
				JSONObject obj = new JSONObject(response);
				int code = obj.getInt("Status");
				String message = obj.getString("Message");
				if (code == 1) {
					mOrderResultData.setStatus(4);
					Toast.makeText(this, "取货成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
				upOrderTaskStatusByOrderStatus(true);
				changeOrderDetailTaskList();//改变订单列表
				changeOrderDetailUIByStatus();//修改按钮 状态
			} else if (requestCode == 7) {// 完成
				// Defaults to true, so a failed completion leaves tickets editable. Only a
				// successful reply takes the value from the server.
				boolean Is_ModifyTicket=true;
				String response = (String) body;
				JSONObject obj = new JSONObject(response);
				int code = obj.getInt("Status");
				String message = obj.getString("Message");
				if (code == 1) {
					UMengUtil.onEvent(this, UMengUtil.COMPLETE_ORDER);
					mOrderResultData.setStatus(1);
					// Result arrives as a JSON string nested in the outer object, so it is parsed
					// a second time.
					JSONObject result=new JSONObject(obj.getString("Result"));
					Is_ModifyTicket=result.getBoolean("IsModifyTicket");
					Toast.makeText(this, "完成订单成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
				upOrderTaskStatusByOrderStatus(Is_ModifyTicket);//设置相关上传状态
				changeOrderDetailTaskList();//改变订单列表
				changeOrderDetailUIByStatus();//修改按钮 状态
			}
		} catch (JSONException e) {
			Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		if (mPDialog != null) {
			mPDialog.dismiss();
		}
		// Only a failed detail fetch changes the layout. Failed button actions just close the
		// dialog and keep the current state.
		if (requestCode == 25) {// 获取订单详情
			showDataOrUnDataLayout(false, "获取订单详情失败!");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ShowOrderTaskBigPic.ShowOrderTaskBigPic_REQUESTCODE
				&& resultCode == ShowOrderTaskBigPic.ShowOrderTaskBigPic_RESULTCODE_CHANGE) {
			// Position of the sub-task whose large picture was shown. The camera dialog then
			// retakes the ticket for that same item.
			int position = data.getIntExtra(ShowOrderTaskBigPic.STR_POSITON_KEY, -1);
			if (mOrderDishPicManager != null) {
				mOrderDishPicManager.showCameraDialog("img.jgp", mOrderChildTaskData.get(position), user.getUserId());
			} else {
				Toast.makeText(mContext, "相机错误", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == ShowOrderTaskBigPic.ShowOrderTaskBigPic_REQUESTCODE
				&& resultCode == ShowOrderTaskBigPic.ShowOrderTaskBigPic_RESULTCODE_UNCHANGE) {// 其他付款
		} else if (requestCode == PaymentByQrCodeActivity.PaymentByQrCodeActivity_RESULTCODE_REQUEST_PAY
				&& resultCode == PaymentByQrCodeActivity.PaymentByQrCodeActivity_RESULTCODE_RESPONSE_PAY_SUCCESS) {
			// A successful QR payment returns the order id, child id and unfinished flag, which
			// are applied the same way a pushed payment is.
			if (data != null) {
				String OrderId = data.getStringExtra("OrderId");// 订单ID
				String ChildId = data.getStringExtra("ChildId");// 对应子任务ID
				String strUnFinish = data.getStringExtra("unFinish");// 是否还有未完成的子任务
				setPayInfoByResult(OrderId, ChildId, strUnFinish);
			}
		} else if(requestCode == 3023 || requestCode == PhotoManager.REQUEST_CODE_CAMERA || requestCode == PhotoManager.REQUEST_CODE_ALBUM){
			// Camera and album results are passed on to the picture manager, which finishes the
			// upload flow and reports back through setOrderDishUpPicProgress.
			mOrderDishPicManager.showOnActivityResult(mAct, requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void setOrderDishUpPicProgress(long fileLength, long curLength, String path, Object objData) {
		// The picture manager reports the start of an upload as curLength -1 and progress or state
		// changes with real lengths.
		if (curLength == -1L) {
			setLoaderImageIcon((OrderChildInfo) objData);
		} else {
			setImageProgress(fileLength, curLength, path, (OrderChildInfo) objData);
		}
	}

	@Override
	public void setOrderDishPayStatus(int position) {
	}

	/**
	 * 小票开始上传，刷新对应子任务
	 */
	public void setLoaderImageIcon(OrderChildInfo bean) {
		// Marks the item as waiting, stores that in the shared list, and redraws only that row.
		if (bean == null || mAdapterOrderDetaisTask == null) {
			return;
		}
		int iPosition = bean.getPosition();
		bean.setUp_status(UploadService.TASK_STATE_WAITING);
		updateOrderTaskDataByIndex(iPosition,bean,1);
		mLV_orderTasklist.upChildViewByPosition(iPosition, null);
	}

	/**
	 * 上传照片进度
	 */
	public void setImageProgress(long fileLength, long curLength, String path, OrderChildInfo bean) {
		// Redraws only when the upload state differs from the stored one, so repeated progress
		// ticks in the same state cost nothing.
		if (bean == null || mAdapterOrderDetaisTask == null) {
			return;
		}
		int iPosition = bean.getPosition();
		if (iPosition < mOrderChildTaskData.size()) {
			int oldUp_status = mOrderChildTaskData.get(iPosition).getUp_status();
			// 避免重复刷新
			if (oldUp_status != bean.getUp_status()) {
				// A finished upload becomes ticket type 2 and drops its in-memory icon; a failed
				// upload becomes type 1 so the row offers a retry.
				if (bean.getUp_status() == UploadService.TASK_STATE_COMPLETE) {
					bean.setTicketType(2);
					bean.releaseIcon();
				} else if (bean.getUp_status() == UploadService.TASK_STATE_FAIL) {
					bean.setTicketType(1);
				}
				updateOrderTaskDataByIndex(iPosition,bean,1);
				mLV_orderTasklist.upChildViewByPosition(iPosition, null);
			}
		}
	}

	/**
	 * 交易成功
	 */
	private void updataOrderPayInfoByPay(int childId, int payStatus, String payType, String payStyle) {
		// Accepts child ids 1 to 15 only and maps each to index childId - 1. For example, child id
		// 3 updates index 2 and needs at least three sub-tasks, otherwise nothing changes.
		if (childId <= 0 || childId > 15) {
			return;
		} else {
			int position = childId - 1;
			if (mOrderChildTaskData == null || mOrderChildTaskData.size() < childId) {
				return;
			} else {
				OrderChildInfo oriObj = mOrderChildTaskData.get(position);
				oriObj.setPayStatus(payStatus);
				oriObj.setPayStyle(payStyle);
				oriObj.setPayType(payType);
				mOrderChildTaskData.set(position, oriObj);
			}
		}
	}

	/**
	 * 支付结果
	 * @param orderId
	 * @param childId
	 */
	private void setPayInfoByResult(String orderId, String childId, String strUnFinish) {
		// The unfinished flag is reduced to a boolean: true only when the string is exactly "0".
		getJPushPayInfo(mContext, orderId, childId, "0".equals(strUnFinish));
	}

	/**
	 * Applies a payment result to both the data and the visible row. The shared list is updated by
	 * child id, and the row view is found by its "orderId-childId" tag and given a fresh bean
	 * marked paid.
	 */
	private void getJPushPayInfo(Context con, String orderId, String childId, boolean IsExistsUnFinish) {
		String PayStyle = "";
		EtsCLog.d("=====IsExistsUnFinish:" + IsExistsUnFinish);
		// The done button is enabled and the order flag cleared only when the passed flag is
		// false. A true flag leaves both untouched.
		if (!IsExistsUnFinish) {// 可以送单
			mOrderResultData.setIsExistsUnFinish(IsExistsUnFinish);
			btnDone.setEnabled(true);
		}
		OrderChildInfo bean = new OrderChildInfo();
		bean.setOrder_Id(orderId);
		// Throws NumberFormatException if childId is not numeric.
		bean.setChildId(Integer.parseInt(childId));
		bean.setPayStyle(PayStyle);
		bean.setPayType("1");
		bean.setPayStatus(1);
		updataOrderPayInfoByPay(Integer.parseInt(childId), 1, "1", PayStyle);
		View view = mLV_orderTasklist.findViewWithTag(orderId + "-" + childId);
		if (view != null) {
			// The tagged view sits two levels below the row view that the adapter expects.
			mAdapterOrderDetaisTask.setItem(bean, (View) view.getParent().getParent());
		}
	}

	class PaymentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			EtsCLog.d("============================================PaymentReceiver");
			if (intent != null) {
				// The push content is three fields joined by underscores: order id, child id and
				// unfinished flag. For example, "88_2_1" targets child 2 of order 88.
				String[] args = intent.getStringExtra("content").split("_");
				// 只处理本订单的支付
				if (mOrderResultData != null && mOrderResultData.getId().equals(args[0])) {
					getJPushPayInfo(context, args[0], args[1], "0".equals(args[2]));
				}
			}
		}
	}
}
