/*
 * Builds the settings menu: onCreate inflates the layout, initView looks up every row and fills
 * the title and current version name, initListener routes taps to this activity, and
 * showUIViewByUser shows or hides the password row and logout button from the login state in
 * mBaseUser. onClick dispatches by view id to closing the screen, opening the password, about or
 * help screens, dialing the service number, running a manual update check, or logging out. The
 * views found in initView are shared by the later steps, so that call must come first.
 */
package com.brinonia.obrarel.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.brinonia.obrarel.ObraRelApplication;
import com.brinonia.obrarel.activity.BaseActivity;
import com.brinonia.obrarel.activity.HomeDemoActivity;
import com.brinonia.obrarel.activity.webviewActivity;
import com.brinonia.obrarel.utils.SystemHelper;
import com.brinonia.obrarel.utils.UserTools;
import com.brinonia.obrarel.utils.Utils;
import com.obrarel.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 设置密码、检查更新、关于我们、客服电话
     */
    private LinearLayout ll_changerPwd;
    private TextView tv_changePwd;
    private LinearLayout mll_check_version;
    private TextView tv_about;
    private LinearLayout mll_customer;
    private TextView tv_customer_value;
    private TextView tv_help;
    private Button btn_exit;
    private TextView mTV_versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        // initView must run before initListener and showUIViewByUser, which dereference the views
        // it assigns; swapping the order would throw a NullPointerException.
        initView();
        initListener();

        showUIViewByUser();
    }

    private void initView() {
        // 标题栏
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        tv_title_content = (TextView) findViewById(R.id.tv_title_content);
        tv_title_content.setText("设置");

        // 设置密码、检查更新、关于我们、客服电话
        ll_changerPwd = (LinearLayout) findViewById(R.id.ll_password_layout);
        tv_changePwd = (TextView) findViewById(R.id.setting_set_password_tv);

        mll_check_version = (LinearLayout) findViewById(R.id.setting_check_version_update_ll);
        mTV_versionName = (TextView) findViewById(R.id.tv_version_name);
        // 获取当前版本号
        mTV_versionName.setText(SystemHelper.getVersionName(mContext));

        tv_about = (TextView) findViewById(R.id.setting_about_tv);
        mll_customer = (LinearLayout) findViewById(R.id.setting_customer_ll);
        tv_customer_value = (TextView) findViewById(R.id.tv_customer_value);
        // The customer number text and the help text get their listeners here, not in
        // initListener; both routes end in the same onClick.
        tv_customer_value.setOnClickListener(this);

        // 新手必备
        tv_help = (TextView) findViewById(R.id.setting_help_tv);
        tv_help.setOnClickListener(this);

        btn_exit = (Button) findViewById(R.id.logout_btn);
    }

    private void initListener() {
        iv_title_back.setOnClickListener(this);
        tv_changePwd.setOnClickListener(this);
        mll_check_version.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        mll_customer.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
    }

    /**
     * 检查版本更新
     *
     */
    private void checkAppVersionByUMeng() {
        // 手动触发更新
        UmengUpdateAgent.setUpdateOnlyWifi(false); // 目前我们默认在Wi-Fi接入情况下才进行自动提醒。如需要在其他网络环境下进行更新自动提醒，则请添加该行代码

        UmengUpdateAgent.update(this); // 手动触发

        // With the automatic popup off, the result is handled only by the listener below, which
        // decides what to show.
        UmengUpdateAgent.setUpdateAutoPopup(false); // 手动触发

        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() { // 此接口务必放到需要手动更新的功能入口下：

            @Override
            public void onUpdateReturned(int statusCode, UpdateResponse updateInfo) {
                // Status 0 hands the response to the library's update dialog; 1 to 3 each only
                // show a short toast; any other code is ignored silently.
                switch (statusCode) {
                    case 0:
                        UmengUpdateAgent.showUpdateDialog(SettingActivity.this.mContext,
                                updateInfo);
                        break;
                    case 1:
                        Toast.makeText(SettingActivity.this.mContext, "当前已经是最新版本", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 2:
                        Toast.makeText(SettingActivity.this.mContext, "没有wifi连接， 只在wifi下更新",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(SettingActivity.this.mContext, "连接超时",
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

    }

    /**
     * 根据用户的登录状态显示相应的UI界面
     */
    public void showUIViewByUser() {
        // mBaseUser, held by the base class, serves as the login flag; GONE removes the rows from
        // the layout so the remaining items close up.
        if (mBaseUser == null) { // 未登录，"修改密码"和"退出登录"不可见
            ll_changerPwd.setVisibility(View.GONE);
            btn_exit.setVisibility(View.GONE);
        } else { // 已经登录，"修改密码"和"退出登录"可见
            ll_changerPwd.setVisibility(View.VISIBLE);
            btn_exit.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                Utils.setActivityFinish(this);
                break;
            case R.id.setting_set_password_tv: // 设置密码
                // The false flag passed here matches the about and help entries; only logout
                // passes true.
                Intent intent = new Intent();
                intent.setClass(this, UpdatePasswordActivity.class);
                Utils.setStartActivity(this, intent, false);
                break;
            case R.id.setting_check_version_update_ll: // 检查更新
                checkAppVersionByUMeng();
                break;
            case R.id.setting_about_tv: // 关于我们
                Intent mIntent = new Intent();
                mIntent.setClass(this, AboutActivity.class);
                Utils.setStartActivity(this, mIntent, false);

                break;
            case R.id.tv_customer_value: // 客服电话
                // 调用系统拨打电话
                Utils.callPhone(mContext,
                        Utils.filterUnNumber(tv_customer_value.getText().toString()));
                break;
            case R.id.setting_help_tv:// 新手必备

                Intent mmIntent = new Intent();
                mmIntent.setClass(this, webviewActivity.class);
                // webviewActivity receives the title and page address as the STR_TITLE and
                // STR_CONTENT_URL string extras.
                mmIntent.putExtra("STR_TITLE", "新手必备");
                mmIntent.putExtra("STR_CONTENT_URL", "http://m.delivery-app.example/htmls/help.html");
                Utils.setStartActivity(this, mmIntent, false);
                break;
            case R.id.logout_btn: // 退出登录，返回"首页"
                // Logout clears the stored user, stops push delivery, resets the shared isWorking
                // flag, then starts HomeDemoActivity with the flag set to true; the same steps
                // follow a successful password change in UpdatePasswordActivity, except that one
                // goes to the login screen.
                UserTools.clear(this); // 清除用户数据
                JPushInterface.stopPush(getApplicationContext());
                ObraRelApplication.isWorking = false;
                Intent exitIntent = new Intent();
                exitIntent.setClass(this, HomeDemoActivity.class);
                Utils.setStartActivity(this, exitIntent, true);
                break;
            default:
                break;
        }
    }
}
