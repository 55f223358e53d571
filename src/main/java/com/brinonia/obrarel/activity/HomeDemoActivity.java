/*
 * Drives a home screen that locates the device with a Baidu LocationClient, waits until a city
 * name is known, then posts a mission search and lists the results, with a popup menu choosing the
 * search type. Location, city, address and the working flag live in static fields of
 * ObraRelApplication, which the location listener writes and the request code reads. Every network
 * call goes through VolleyTool.post with an integer tag, and onResponse and onErrorResponse branch
 * on it: 2 re-login, 21 work-status change, 22 and 35 user status, 34 mission list. A Handler
 * polls every two seconds for the city before the first load, and stop messages cancel that
 * polling.
 */
package com.brinonia.obrarel.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brinonia.obrarel.ObraRelApplication;
import com.brinonia.obrarel.activity.user.UserActivity;
import com.brinonia.obrarel.adapter.HomeMissionAdapter;
import com.brinonia.obrarel.beans.MissionJobBean;
import com.brinonia.obrarel.beans.UserStatusVo;
import com.brinonia.obrarel.beans.UserVo;
import com.brinonia.obrarel.beans.UserWorkStatusBean;
import com.brinonia.obrarel.utils.ButtonUtil;
import com.brinonia.obrarel.utils.EtsCLog;
import com.brinonia.obrarel.utils.UserTools;
import com.brinonia.obrarel.utils.Utils;
import com.brinonia.obrarel.utils.VolleyTool;
import com.obrarel.R;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Serves as its own click listener and as the HTTPListener for every request it posts, so all
 * replies come back to onResponse or onErrorResponse, keyed by the tag given to VolleyTool.post.
 */
public class HomeDemoActivity extends BaseActivity implements View.OnClickListener,VolleyTool.HTTPListener {

	private ImageView mIVTitle_left,mIVTitle_down,mIVTitle_right;
	private LinearLayout mLLTitle_content;
	/**
	 * Cached stored user, reloaded from UserTools in onCreate, onStart and after each save; null
	 * or an empty user id means logged out, and isBind equal to 1 unlocks the third menu entry.
	 */
	private UserVo.User mCurrentUser = null;
	/**
	 * Selected search type, used both as index into the menu arrays and as the searchType sent to
	 * the server; kept within 0 to 2, starts at 1, and is moved from 2 to 1 for anyone not bound.
	 */
	private int iDefaultMenuIndex = 1;
	private TextView mTVTitle_middle;
	private Button mRegister,mLogin,mIdValidate;
	
	private LinearLayout unLoginLayout;
	private LinearLayout loginLayout;
	public LinearLayout mLinearRefreshWork;
	private RelativeLayout loadLayout,mLinearSleep;
	private TextView mCheckStatusInfo,tv_process_msg;
	
	private PopupWindow mMenuPopupWindow;
	/**
	 * The title always reads from this three-entry array; the two-entry one matches its first two
	 * entries, so indexes 0 and 1 give the same text either way.
	 */
	private String[] mission_menu_longin = {"全部任务","附近任务","店内任务"};
	private String[] mission_menu_unlongin = {"全部任务","附近任务"};
	private View mUnDataView;
	private ListView mLV_mission;
	private HomeMissionAdapter mMissionAdapter;
	public LocationClient mLocationClient = null;
	/**
	 * One listener instance is shared by initBDLocation and reSetBDLocationOption and is
	 * unregistered in onDestroy.
	 */
	public BDLocationListener           myListener        = new MyLocationListener();
	
	private Animation mSleepTopToBottom,mSleepBottomToTop;
	private Button mBtnWorkingDown,mBtnWorkingUp,mRefresh;
	private Handler mHandler;
	/**
	 * Handler message codes: CONNECTION polls for a located city, STOP clears any pending poll.
	 */
	public static final int TAG_WHATE_CONNECTION = 1001;
	public static final int TAG_WHATE_STOP = 1002;
	private ImageView mImgSleep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_demo_activity);

		// Clears the static city so the first load waits for a fresh fix instead of using a city
		// left from before this activity was created.
		ObraRelApplication.strCurrentCity = "";

		initView();
		initViewListener();
		initViewAnimation();
		initHandler();

		// GPS is checked before the client starts; if the settings screen is opened instead,
		// onActivityResult with request code 10004 restarts the client.
		checkoutGPSStatus();
		initBDLocation();
		startBDLocation();

		EtsCLog.d("oooooooooooooooooooooooooo");
        // mCurrentUser is still null here, so the guest rules apply to the title and popup;
        // onResume and the status responses rebuild them once the user is loaded.
        setTitleOrederTypeMenu();
		// Shows the loading overlay and starts the two-second city poll; the search only goes out
		// once the listener has filled in a city.
		getOrderMissionDataDefault();

        mCurrentUser = UserTools.getUser(this);
        // Must follow the getUser call above, since AutoLogin reads mCurrentUser.
        AutoLogin();

		UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			@Override
			public void onClick(int button) {
				// Button code 6 restarts the update check; every other button code is ignored.
				if (button == 6){
					UmengUpdateAgent.update(mContext);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		EtsCLog.d("ssssssssssssssssssssssssssssssssssssssssssss");

		mCurrentUser = UserTools.getUser(this);
		// Logged out: load directly only when a city is already known, otherwise the poll started
		// in onCreate does it. Logged in: fetch the status first, with tag 22 only refreshing
		// profile and title, and tag 35 also reloading missions. On the first start the city is
		// empty, so 22 is used.
		if (mCurrentUser == null || TextUtils.isEmpty(mCurrentUser.getUserId())){
			if (!TextUtils.isEmpty(ObraRelApplication.strCurrentCity)) {
				setTitleOrederTypeMenu();
				beforeGetMissionData();
				getOrderListMissioinByCityName(ObraRelApplication.strCurrentCity, iDefaultMenuIndex);
			}
		}else {
			if (TextUtils.isEmpty(ObraRelApplication.strCurrentCity)){
				getUserStatus(mCurrentUser.getUserId(), 22);
			}else {
				getUserStatus(mCurrentUser.getUserId(), 35);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The popup is rebuilt on every resume because its entry count depends on the login and
		// bind state, which another screen may have changed.
		showUserInfo();
		setPopupView();
        setUserWorkUI(true);
	}

	@Override
	public void onStop() {
		super.onStop();

		// Cancels the city poll while hidden; it isn't restarted on return, since onStart loads
		// directly once a city is known.
		if (mHandler != null){
			mHandler.sendEmptyMessage(TAG_WHATE_STOP);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops and unregisters the listener so no further fixes reach this destroyed activity or
		// overwrite the shared fields through it.
		stopBDLocation();
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient = null;
		}

		if (mHandler != null){
			mHandler.sendEmptyMessage(TAG_WHATE_STOP);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // returning from the location settings screen
        if(10004 == requestCode && Utils.isOpenGPS(mContext)) {
        	// Restarts the client so it uses the now enabled GPS, stopping it first if it is
        	// running.
        	if (mLocationClient != null){
				if(mLocationClient.isStarted()){
					mLocationClient.stop();
				}
				mLocationClient.start();
			}
        }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRegister:
			goOthersActivity(v.getId());
			break;
		case R.id.btnLogin:
			goOthersActivity(v.getId());
			break;
		case R.id.idValidate:
			goOthersActivity(v.getId());
			break;

		case R.id.refresh:
			// Closes an open menu before the list is replaced by the loading overlay.
			if (mMenuPopupWindow != null && mMenuPopupWindow.isShowing()) {
				mMenuPopupWindow.dismiss();
			}
			getOrderMissionDataByMenu();
			break;

		case R.id.btn_work_down:
			isSetWorkDownStatus();
			break;

		case R.id.btn_work_up:
			// Going on duty sends WorkStatus 0 without confirmation; going off duty goes through
			// isSetWorkDownStatus, which sends 1.
			setUserWorkStaus(mCurrentUser.getUserId(), "0");
			break;

		case R.id.iv_title_home_left:
			goOthersActivity(v.getId());
			break;

		case R.id.lly_title_home_middle:
			showAndDismissPopupWindow();
			break;

		case R.id.iv_title_home_right:
			goOthersActivity(v.getId());
			break;

		default:
			break;
		}
	}

	private void initView() {
		mIVTitle_left = (ImageView) findViewById(R.id.iv_title_home_left);
		mLLTitle_content = (LinearLayout) findViewById(R.id.lly_title_home_middle);
		mLLTitle_content.setClickable(true);
		mTVTitle_middle = (TextView) findViewById(R.id.tv_title_home_content);
		mIVTitle_down = (ImageView) findViewById(R.id.iv_title_home_down);
		mIVTitle_down.setBackgroundResource(R.drawable.menu_down);
		mIVTitle_right = (ImageView) findViewById(R.id.iv_title_home_right);
		unLoginLayout = (LinearLayout) findViewById(R.id.unLoginLayout);

		mLogin = (Button) findViewById(R.id.btnLogin);
		mRegister = (Button) findViewById(R.id.btnRegister);
		loginLayout = (LinearLayout) findViewById(R.id.loginedLayout);
		mIdValidate = (Button) findViewById(R.id.idValidate);
		mCheckStatusInfo = (TextView) findViewById(R.id.checkStatusInfo);
		
		mLV_mission = (ListView) findViewById(R.id.listView);
        mMissionAdapter = new HomeMissionAdapter(mContext);
        mLV_mission.setAdapter(mMissionAdapter);
        mUnDataView = findViewById(R.id.layout_un_data);
        loadLayout = (RelativeLayout) findViewById(R.id.loadLayout);
        // swallow clicks while the loading overlay is shown
		loadLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
        tv_process_msg = (TextView) findViewById(R.id.tv_process_msg);
        
        mLinearSleep = (RelativeLayout) findViewById(R.id.linear_img_sleep);
        mImgSleep = (ImageView) findViewById(R.id.img_sleep);
        mBtnWorkingDown = (Button) findViewById(R.id.btn_work_down);
		mBtnWorkingUp = (Button) findViewById(R.id.btn_work_up);
        mLinearRefreshWork = (LinearLayout) findViewById(R.id.linear_refresh_work);
        mRefresh = (Button) findViewById(R.id.refresh);
	}

	private void initViewListener(){
		mIVTitle_left.setOnClickListener(this);
		mLLTitle_content.setOnClickListener(this);
		mIVTitle_right.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		mIdValidate.setOnClickListener(this);
		mBtnWorkingDown.setOnClickListener(this);
		mBtnWorkingUp.setOnClickListener(this);
		mRefresh.setOnClickListener(this);
	}
	
	private void initViewAnimation(){
		mSleepTopToBottom = AnimationUtils.loadAnimation(mContext, R.anim.sleep_top_to_bottom);
		mSleepBottomToTop = AnimationUtils.loadAnimation(mContext, R.anim.sleep_bottom_to_top);
		
		// Only the downward animation hides the sleep layer at its end; the upward one relies on
		// setUserWorkInfoByWorking making the layer visible first.
		mSleepTopToBottom.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mLinearSleep.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Inflates a new menu list on each call but reuses one PopupWindow, swapping its content and
	 * size, so the show and dismiss code always finds the same window.
	 */
	private void setPopupView(){
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.home_menu_mission_layout, null);
		
		ListView menuListView = (ListView) view.findViewById(R.id.lv_home_menu_mission);
		ArrayAdapter<String> aAdapter = new ArrayAdapter<>(mContext,
				R.layout.item_home_menu_mission,R.id.tv_menu_mission);
		// Number of menu entries, used only to size the popup height.
		int iMenuSize = 2;
		if (mCurrentUser == null || TextUtils.isEmpty(mCurrentUser.getUserId())){
			aAdapter.addAll(mission_menu_unlongin);
			iMenuSize = 2;
		}else if (mCurrentUser != null){
			if (mCurrentUser.getIsBind() == 1){
				aAdapter.addAll(mission_menu_longin);
				iMenuSize = 3;
			}else {
				aAdapter.addAll(mission_menu_unlongin);
				iMenuSize = 2;
			}
		}

		menuListView.setAdapter(aAdapter);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int index,
					long id) {
				// An index outside 0 to 2 falls back to 1, the same default setTitleOrederTypeMenu
				// applies.
				if (index < 0 || index > 2) {
					index = 1;
				}

				iDefaultMenuIndex = index;
				// The index is stored before the title and the reload, which both read
				// iDefaultMenuIndex.
				mMenuPopupWindow.dismiss();
                setTitleOrederTypeMenu();
				getOrderMissionDataByMenu();
			}
		});
		menuListView.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		if (mMenuPopupWindow == null) {
			mMenuPopupWindow = new PopupWindow(mContext);
		}
		
		mMenuPopupWindow.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.bg_popupwindow_shape));
		// Width is the measured list width plus 40 px; height is the measured height plus 1 times
		// the entry count, e.g. a measured 50 gives 102 for two entries and 153 for three.
		mMenuPopupWindow.setWidth(menuListView.getMeasuredWidth() + 40);
		mMenuPopupWindow.setHeight((menuListView.getMeasuredHeight() + 1) * iMenuSize);
		mMenuPopupWindow.setContentView(view);
		mMenuPopupWindow.setOutsideTouchable(true);
		mMenuPopupWindow.setFocusable(true);
		mMenuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Resets the arrow to point down however the popup closes, undoing the up arrow
				// set when it opens.
				mIVTitle_down.setBackgroundResource(R.drawable.menu_down);
			}
		});
		mMenuPopupWindow.update();
	}
	
	private void showAndDismissPopupWindow() {
		if (mMenuPopupWindow != null && mMenuPopupWindow.isShowing()) {
			mMenuPopupWindow.dismiss();
		} else if (mMenuPopupWindow != null) {
			// Drops the menu below the title block, shifted 35 px left and 20 px down.
			mMenuPopupWindow.showAsDropDown(mLLTitle_content, -35, 20);
			mIVTitle_down.setBackgroundResource(R.drawable.menu_up);
		}
	}
	
	private void getOrderMissionDataDefault(){
		beforeGetMissionData();
		
		// Creates the handler lazily, so this method works even if called before initHandler.
		if (mHandler == null){
			initHandler();
		}
		mHandler.sendEmptyMessage(TAG_WHATE_CONNECTION);
	}
	
	private void getOrderMissionDataByMenu(){
		beforeGetMissionData();
        // A logged-in user goes through a status request first (tag 35) so the bind state is
        // current before the search type is sent; a guest searches at once with the stored index.
        if (mCurrentUser != null && !TextUtils.isEmpty(mCurrentUser.getUserId())) {
            getUserStatus(mCurrentUser.getUserId(), 35);
        } else {
			getOrderListMissioinByCityName(ObraRelApplication.strCurrentCity, iDefaultMenuIndex);
		}
	}
	
	private void beforeGetMissionData(){
		if (loadLayout == null){
			loadLayout = (RelativeLayout) findViewById(R.id.loadLayout);
		}
		// Hides both the empty view and the list while loading; setMissionViewStatus or
		// afterGetMissionData hide the overlay again.
		loadLayout.setVisibility(View.VISIBLE);
		mUnDataView.setVisibility(View.GONE);
		mLV_mission.setVisibility(View.GONE);
	}
	
	private void afterGetMissionData(){
		if (loadLayout == null){
			loadLayout = (RelativeLayout) findViewById(R.id.loadLayout);
		}
		loadLayout.setVisibility(View.GONE);
	}
	
	private void setTitleOrederTypeMenu(){
		// Clamps the index to 0 to 2, then moves 2 to 1 for anyone who isn't bound, whether logged
		// out or logged in with isBind other than 1; a bound user keeps 2.
		if (iDefaultMenuIndex < 0 || iDefaultMenuIndex > 2){
			iDefaultMenuIndex = 1;
		}
		
		if (mCurrentUser != null && !TextUtils.isEmpty(mCurrentUser.getUserId())){
			if (mCurrentUser.getIsBind() != 1) {
				if (iDefaultMenuIndex == 2) {
					iDefaultMenuIndex = 1;
				}
			}
		}else {
            if (mCurrentUser != null && !TextUtils.isEmpty(mCurrentUser.getUserId())){
                if (mCurrentUser.getIsBind() == 0) {
                    if (iDefaultMenuIndex == 2) {
                        iDefaultMenuIndex = 1;
                    }
                }
            }else {
                if (iDefaultMenuIndex == 2) {
                    iDefaultMenuIndex = 1;
                }
            }
		}
		
		// Index 2 is reachable here only for a bound user, because of the checks above.
		mTVTitle_middle.setText(mission_menu_longin[iDefaultMenuIndex]);
		setPopupView();
	}
	
    /**
     * Shown when the status response says the user isn't bound while index 2 is selected; on
     * confirm, setTitleOrederTypeMenu moves the index to 1, so the search that follows uses type
     * 1.
     */
    private void showDialogByUserStatus() {
    	new AlertDialog.Builder(HomeDemoActivity.this)
    			.setTitle("提示")
    			.setIcon(android.R.drawable.ic_dialog_info)
    			.setMessage("尊敬的速达骑士，您目前无法查看店内任务!")
    			.setPositiveButton("确定",new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog,int which) {
                setTitleOrederTypeMenu();
                getOrderListMissioinByCityName(ObraRelApplication.strCurrentCity, iDefaultMenuIndex);
    		}
    	}).setCancelable(false).show();
    }
	
	private void setMissionViewStatus(boolean isUnData) {
		// The loading overlay is hidden in both cases; the flag only picks between the empty view
		// and the list.
		if (isUnData) {
			mUnDataView.setVisibility(View.VISIBLE);
			loadLayout.setVisibility(View.GONE);
			mLV_mission.setVisibility(View.GONE);
		} else {
			mUnDataView.setVisibility(View.GONE);
			loadLayout.setVisibility(View.GONE);
			mLV_mission.setVisibility(View.VISIBLE);
		}
	}
	
	private void getOrderListMissioinByCityName(String cityName,int orderType){
		// With no city yet the request still goes out, and only the overlay text differs.
		if (Utils.isNull(cityName)) {
			tv_process_msg.setText("定位中...");
		} else {
			tv_process_msg.setText("订单加载中...");
		}

		Map<String, String> params = new HashMap<String, String>();
		// Coordinates come from the shared fields the listener writes, 0.0 after a null fix; the
		// city parameter reads the shared field, not the cityName argument.
		params.put("latitude", String.valueOf(ObraRelApplication.dLatitude));
		params.put("longitude", String.valueOf(ObraRelApplication.dLongitude));
		params.put("searchType", String.valueOf(orderType));
		params.put("city", ObraRelApplication.strCurrentCity);

		// A guest sends an empty ClienterId and IsBind "0".
		String strClienterId = "";
		String strIsBind = "0";
		if (mCurrentUser != null){
			strClienterId = mCurrentUser.getUserId();
			strIsBind = String.valueOf(mCurrentUser.getIsBind());
		}
		params.put("ClienterId", strClienterId);
		params.put("IsBind", strIsBind);

		// Tag 34 routes the reply to the mission-list branch of onResponse, or to onErrorResponse
		// on failure.
		VolleyTool.post("http://api.courier.example/20150611/order/getjobc", params, HomeDemoActivity.this, 34, MissionJobBean.class);
	}

	private void initHandler(){
		// Created on the UI thread in onCreate, so messages are handled there and may touch views.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				EtsCLog.d("-------"+msg.what+"---------");
				// poll every 2s until a city has been located, then load the missions
				if (msg.what == TAG_WHATE_CONNECTION && Utils.isNull(ObraRelApplication.strCurrentCity)){
					mHandler.sendEmptyMessageDelayed(TAG_WHATE_CONNECTION, 2000);
				}else if (msg.what == TAG_WHATE_CONNECTION && !Utils.isNull(ObraRelApplication.strCurrentCity)){
					getOrderMissionDataByMenu();
				}else if (msg.what == TAG_WHATE_STOP && mHandler != null){
					// Removes both kinds, so a stop that arrives while a poll is queued leaves
					// nothing pending.
					mHandler.removeMessages(TAG_WHATE_CONNECTION);
					mHandler.removeMessages(TAG_WHATE_STOP);
				}
			}
		};
	}

    private void AutoLogin(){
        // Re-logs in with the stored phone number and password whenever a saved user's status
        // isn't 1; the blocking, non-cancelable progress dialog is closed by tag 2 in onResponse
        // or by onErrorResponse.
        if (mCurrentUser != null && mCurrentUser.getStatus() != 1){
            mPDialog = ProgressDialog.show(mContext, "提示", "获取个人信息中...", false, false);
            Map<String, String> params = new HashMap<String, String>();
            params.put("phoneNo", mCurrentUser.getUserName());
            params.put("passWord", mCurrentUser.getPassword());
            VolleyTool.post("https://api.courier.example/20150611/ClienterAPI/PostLogin_C", params, HomeDemoActivity.this, 2, UserVo.class);
        }
    }
	
	private void showUserInfo() {
		// Reset first because only status 3 hides the validate button.
		mIdValidate.setVisibility(View.VISIBLE);
		if (mCurrentUser == null) {
			unLoginLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
		}else if (mCurrentUser.getStatus() == 1){
			unLoginLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.GONE);
		}else {
			if (mCurrentUser.getStatus() == 3) {
				mCheckStatusInfo.setText("您已提交审核，请等待审核通过后再抢单");
				mIdValidate.setVisibility(View.GONE);
			} else if (mCurrentUser.getStatus() == 0) {
				mCheckStatusInfo.setText("您的审核信息尚有疑问，请致电客服或重新提交审核");
			}
			
			unLoginLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * True slides the sleep layer away, and its listener hides it at the end; false makes it
	 * visible and slides it in.
	 */
	private void setUserWorkInfoByWorking(boolean isWorking){
		if (isWorking){
			mLinearSleep.startAnimation(mSleepTopToBottom);
		}else {
			mLinearSleep.setVisibility(View.VISIBLE);
			mLinearSleep.startAnimation(mSleepBottomToTop);
		}
	}
	
	/**
	 * isDefault true sets the sleep layer at once, as on resume and after login; false leaves it
	 * to the animation started by setUserWorkInfoByWorking. A guest sees refresh enabled and the
	 * off-duty button disabled.
	 */
	public void setUserWorkUI(boolean isDefault){
		if (mCurrentUser == null){
			mLinearSleep.setVisibility(View.GONE);
			mLinearRefreshWork.setVisibility(View.VISIBLE);
			ButtonUtil.setDisabledUnBG(mBtnWorkingDown);
			ButtonUtil.setEnableUnBG(mRefresh);
			mBtnWorkingUp.setVisibility(View.GONE);
		}else {
			if (isDefault){
				if (ObraRelApplication.isWorking){
					mLinearSleep.setVisibility(View.GONE);
				}else {
					mLinearSleep.setVisibility(View.VISIBLE);
				}
			}
			
			if (ObraRelApplication.isWorking){
				mLinearRefreshWork.setVisibility(View.VISIBLE);
				ButtonUtil.setEnableUnBG(mBtnWorkingDown);
				ButtonUtil.setEnableUnBG(mRefresh);
				mBtnWorkingUp.setVisibility(View.GONE);
			}else {
				mLinearRefreshWork.setVisibility(View.GONE);
				mBtnWorkingUp.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The tag is passed through unchanged so onResponse knows whether to reload missions (35) or
	 * only refresh the title (22).
	 */
	private void getUserStatus(String userId, int tag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("Version", "1.0");
		VolleyTool.post("http://api.courier.example/20150611/ClienterAPI/GetUserStatus", params, HomeDemoActivity.this, tag, UserStatusVo.class);
	}
	
	private void setUserWorkStaus(String userId,String status){
		String strMessage = "";
		// Blocking dialog with an empty message, closed by tag 21 in onResponse or by
		// onErrorResponse.
		mPDialog = ProgressDialog.show(mContext, "提示",
                strMessage, false, false);

		Map<String, String> params = new HashMap<>();
		params.put("Id", userId);
		params.put("WorkStatus", status);
		VolleyTool.post("http://api.courier.example/20150611/ClienterAPI/ChangeWorkStatus", params, HomeDemoActivity.this,
				21, UserWorkStatusBean.class);
	}
	
	private void isSetWorkDownStatus(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("请求下班");
		builder.setMessage("是否确认下班?");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The off-duty request is sent only after confirmation.
				setUserWorkStaus(mCurrentUser.getUserId(), "1");
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();
	}

	private void goOthersActivity(int id) {
		Intent intent = new Intent();
		switch (id) {
		case R.id.btnRegister:
			intent.setClass(this, RegisterActivity.class);
			break;
		case R.id.btnLogin:
			intent.setClass(this, LoginActivity.class);
			break;
		case R.id.idValidate:
			intent.setClass(this, VerificationActivity.class);
			break;
		case R.id.iv_title_home_left:
			if (mCurrentUser == null)
				intent.setClass(this, LoginActivity.class);
			else
				intent.setClass(this, UserActivity.class);
			break;
		case R.id.iv_title_home_right:
			if (mCurrentUser == null)
				intent.setClass(this, LoginActivity.class);
			else
				intent.setClass(this, MyMissionActivity.class);
			break;
		default:
			break;
		}
		// Every target is started with request code 10001; onActivityResult acts only on 10004.
		Utils.setStartActivityForResult(this,intent, 10001, false);
	}
	
	private void checkoutGPSStatus() {
		// Tries to switch GPS on directly and falls back to asking the user if that throws.
		if(!Utils.isOpenGPS(mContext)) {
			try {
				Utils.openGPS(mContext);    
			} catch (Exception e) {
				openGPSByHand();
			}
		}
    }
	
	private void openGPSByHand() {
        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("请开启GPS服务")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Code 10004 is what onActivityResult checks to restart location on return.
                Utils.setStartActivityForResult(HomeDemoActivity.this, intent, 10004, false);
            }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setCancelable(false).show();
    }

	public void initBDLocation() {
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // One-second fixes while no city is known; isResetBDLocation slows this to 60 seconds once
        // one is found.
        option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
	}

    public void reSetBDLocationOption(int min){
        // min is in seconds and at least 1, e.g. 60 becomes a scan span of 60000 ms.
        if (min <= 0){
            min = 1;
        }

		if (mLocationClient == null){
			mLocationClient = new LocationClient(this);
			mLocationClient.registerLocationListener(myListener); // 注册监听函数
		}

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setScanSpan(min * 1000);
        mLocationClient.setLocOption(option);

        // A new option applies only after a restart, so a running client is stopped first.
        if (mLocationClient.isStarted()) {
            mLocationClient.stop();
        }

        mLocationClient.start();
    }

    public void isResetBDLocation(){
        // With no client the span stays 0, and any span other than 1000 or 60000 leaves the option
        // unchanged.
        int iScanSpanTime = 0;
        if (mLocationClient != null){
            iScanSpanTime = mLocationClient.getLocOption().getScanSpan();
        }

        // slow the scan down once a city is known, speed it up again when it is lost
        if (!Utils.isNull(ObraRelApplication.strCurrentCity)
                && iScanSpanTime == 1000) {
            reSetBDLocationOption(60);
        }else if (Utils.isNull(ObraRelApplication.strCurrentCity)
                && iScanSpanTime == 60000){
            reSetBDLocationOption(1);
        }
    }
	
	public void startBDLocation() {
		if (mLocationClient != null) {
			if ( mLocationClient.isStarted()){
				mLocationClient.stop();
			}
			mLocationClient.start();
		}
	}
	
	public void stopBDLocation(){
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The previous city is captured before it is overwritten, to detect a change below.
			String strCity = ObraRelApplication.strCurrentCity.trim();
			// A null fix zeroes the coordinates but keeps the last city, street and address.
			if (null == location) {
				ObraRelApplication.dLatitude = 0.0;
				ObraRelApplication.dLongitude = 0.0;
			} else { // 记录
				ObraRelApplication.dLatitude = location.getLatitude();
				ObraRelApplication.dLongitude = location.getLongitude();

				if (location.getCity() != null) {
					ObraRelApplication.strCurrentCity = location.getCity().trim();
				} else {
					ObraRelApplication.strCurrentCity = "";
				}

				if (location.getStreet() != null) {
					ObraRelApplication.street = location.getStreet();
				} else {
					ObraRelApplication.street = "";
				}

				if (location.getAddrStr() != null) {
					ObraRelApplication.address = location.getAddrStr();
				} else {
					ObraRelApplication.address = "";
				}
			}

			// Tags are registered again only when the city changed to a non-empty name, e.g. from
			// empty to a city on the first fix, not on each one-second fix.
			if (!strCity.equals(ObraRelApplication.strCurrentCity) && !Utils.isNull(ObraRelApplication.strCurrentCity)) {
				setAppTagsInfo(ObraRelApplication.strCurrentCity);
                EtsCLog.d("------------settag---------");
			}

			EtsCLog.d("dLatitude:"+String.valueOf(ObraRelApplication.dLatitude)+"<<>>dLongitude:"+String.valueOf(ObraRelApplication.dLongitude)+"<<>>currentCity:"+ObraRelApplication.strCurrentCity);

            // Runs after the city update so the scan span follows the newest city state.
            isResetBDLocation();
		}
	}
	
	private void setAppTagsInfo(String tagCity) {
		// An empty city sets nothing, so no empty tag is ever registered.
		if (!Utils.isNull(tagCity)) {
			EtsCLog.d("setJPUSHTAG:" + tagCity);
			Set<String> sets = new HashSet<String>();
			sets.add(tagCity.trim());
			
			if (mCurrentUser != null && !TextUtils.isEmpty(mCurrentUser.getUserId())) {
				EtsCLog.d("setJPUSHTAG Alias:" + mCurrentUser.getUserId() );
				// A logged-in user gets the user id as alias, with null tags; the city tag is set
				// separately below.
				JPushInterface.setAliasAndTags(HomeDemoActivity.this
						.getApplicationContext(), mCurrentUser.getUserId(),
						null, mAliasCallback);
			}

			JPushInterface.setTags(HomeDemoActivity.this, JPushInterface
					.filterValidTags(sets), mAliasCallback);
			
			// Push is resumed only while the user is marked working, matching the work-status
			// branch in onResponse.
			if (JPushInterface.isPushStopped(getApplicationContext()) && ObraRelApplication.isWorking){
                JPushInterface.resumePush(getApplicationContext());
            }
		}
	}

	/**
	 * Shared by the alias and tag calls; code 0 is success, and every code other than 6002 is only
	 * logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			if (code == 0) {
				EtsCLog.d("set jpush tag success!");
			} else if (code == 6002) {
				// timeout: retry with the current city
				EtsCLog.d("set jpush tags is timeout");
				setAppTagsInfo(ObraRelApplication.strCurrentCity);
			} else {
				EtsCLog.d("set jpush tags is error:" + code);
			}
		}
	};

	@Override
	public <T> void onResponse(T t,int requestCode) {

        /** 请求用户登录  */
        if (requestCode == 2) {
            // The login dialog from AutoLogin is closed whatever the outcome.
            if (mPDialog != null) {
                mPDialog.dismiss();
            }

            UserVo userVo = (UserVo) t;
            EtsCLog.d("register:result[" + userVo.toString() + "]");
            if (userVo.getStatus() == 1) {
                // The stored phone number and password are copied onto the new result before
                // saving, so the next AutoLogin can reuse them.
                userVo.getResult().setUserName(mCurrentUser.getUserName());
                userVo.getResult().setPassword(mCurrentUser.getPassword());
                UserTools.saveUser(HomeDemoActivity.this, userVo);
                mCurrentUser = UserTools.getUser(mContext);
                setPopupView();
                showUserInfo();

                // A successful re-login marks the user working, re-registers the alias, resumes
                // push and stores isReceive as true, then refreshes the duty views.
                ObraRelApplication.isWorking = true;
                //请求成功 重新设置JPUSH别名
                JPushInterface.setAliasAndTags(HomeDemoActivity.this
                        .getApplicationContext(), mCurrentUser.getUserId(), null, mAliasCallback);
                if (JPushInterface.isPushStopped(HomeDemoActivity.this
                        .getApplicationContext())) {
                    JPushInterface.resumePush(HomeDemoActivity.this
                            .getApplicationContext());
                }

                preferences.edit().putBoolean("isReceive", true).commit();

                setUserWorkUI(true);
            } else {
                Toast.makeText(HomeDemoActivity.this, userVo.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
		
		if (requestCode == 34) {
			// Stops the city poll too, since a reply means the load it was waiting for has
			// happened.
			afterGetMissionData();
			
			if (mHandler != null){
				mHandler.sendEmptyMessage(TAG_WHATE_STOP);
			}

            MissionJobBean mb = (MissionJobBean) t;
            if (mb == null || mb.getResult().size() <= 0) {
                setMissionViewStatus(true);
            } else {
                mMissionAdapter.setData(mb.getResult());
                setMissionViewStatus(false);
            }
        }
		
		/** 上下班处理 */
        if (requestCode == 21){
        	if (mPDialog != null) {
                mPDialog.dismiss();
            }
        	
        	UserWorkStatusBean workStatusBean = (UserWorkStatusBean) t;
			int iStatus = workStatusBean.getStatus();
			String strMessage = workStatusBean.getMessage();
        	switch (iStatus) {
			// Statuses 1 and 2 flip the working flag; any other status leaves it, but push state,
			// preference and views are still re-applied and the server message is shown.
			case 1:
				ObraRelApplication.isWorking = !ObraRelApplication.isWorking;
				break;
			case 2:
				ObraRelApplication.isWorking = !ObraRelApplication.isWorking;
				break;

			default:
				break;
			}

            // Push delivery and the stored isReceive preference both follow the working flag.
            if (ObraRelApplication.isWorking){
                JPushInterface.resumePush(getApplicationContext());
            }else {
                JPushInterface.stopPush(getApplicationContext());
            }

			preferences.edit().putBoolean("isReceive", ObraRelApplication.isWorking).commit();
			
			Toast.makeText(mContext, strMessage, Toast.LENGTH_SHORT).show();
			
			// Animates first, then updates the buttons with isDefault false so the animation isn't
			// cut short by a direct visibility change.
			setUserWorkInfoByWorking(ObraRelApplication.isWorking);
			setUserWorkUI(false);
        }

        /** 获取用户状态 */
        if (requestCode == 22
                || requestCode == 35) {
            UserStatusVo userStatusVo = (UserStatusVo) t;
            // For this call a status of 0 is taken as success, unlike the login reply where 1 is.
            if (userStatusVo.getStatus() == 0) {
                if (mCurrentUser == null){
                    mCurrentUser = UserTools.getUser(this);
                }

                if (mCurrentUser != null) {
                    mCurrentUser.setAmount(userStatusVo.getResult().getAmount());
                    mCurrentUser.setStatus(userStatusVo.getResult().getStatus());
                    mCurrentUser.setIsBind(userStatusVo.getResult().getIsBind());

					// The updated user is wrapped in a new UserVo to save it, then read back so
					// mCurrentUser matches storage.
					UserVo mUserVo = new UserVo();
					mUserVo.setResult(mCurrentUser);
                    UserTools.saveUser(mContext, mUserVo);

                    mCurrentUser = UserTools.getUser(this);
                    showUserInfo();
                }

				// Tag 22 only refreshes the title and menu; tag 35 also decides whether the search
				// may run.
				if (requestCode == 22) {
				    setTitleOrederTypeMenu();
                } else {
					if (iDefaultMenuIndex < 0 || iDefaultMenuIndex > 2) {
						iDefaultMenuIndex = 1;
					}

                    // E.g. isBind 0 with index 2 shows the dialog, which then searches with index
                    // 1; any other case searches right away.
                    if (mCurrentUser.getIsBind() == 0 && iDefaultMenuIndex == 2) {
                        showDialogByUserStatus();
                    } else {
						setTitleOrederTypeMenu();
                        getOrderListMissioinByCityName(ObraRelApplication.strCurrentCity, iDefaultMenuIndex);
                    }
                }
            } else if (requestCode == 35) {
                // A failed status on a reload shows the empty view; a failed tag 22 changes
                // nothing.
                setMissionViewStatus(true);
            }
        }
    }

	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		// Any failed request closes a progress dialog that may be open.
		if (mPDialog != null) {
            mPDialog.dismiss();
        }
		
		// Only the mission and status-reload tags stop the poll and show the empty view; other
		// failures just close the dialog.
		if (requestCode == 34 || requestCode == 35){
			if (mHandler != null){
				mHandler.sendEmptyMessage(TAG_WHATE_STOP);
			}
			afterGetMissionData();
			
			setMissionViewStatus(true);
		}
	}
}
