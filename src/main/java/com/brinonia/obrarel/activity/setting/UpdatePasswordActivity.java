/*
 * Lets a logged-in user set a new password: initView shows the stored user name as the phone
 * number, and update validates both fields and, on success, posts the hashed password with request
 * code 5 while a blocking progress dialog is shown. onResponse and onErrorResponse receive the
 * result through VolleyTool's listener and dismiss the dialog; on success they log the user out
 * and open the login screen.
 */
package com.brinonia.obrarel.activity.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.brinonia.obrarel.ObraRelApplication;
import com.brinonia.obrarel.activity.BaseActivity;
import com.brinonia.obrarel.activity.LoginActivity;
import com.brinonia.obrarel.beans.UserVo;
import com.brinonia.obrarel.utils.MD5;
import com.brinonia.obrarel.utils.UserTools;
import com.brinonia.obrarel.utils.Utils;
import com.brinonia.obrarel.utils.VolleyTool;
import com.obrarel.R;

import java.util.HashMap;
import java.util.Map;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener,VolleyTool.HTTPListener{

    /**
     * 手机号码
     */
    private TextView phoneNumber;
    /**
     * 新密码
     */
    private EditText password;
    /**
     * 重复新密码
     */
    private EditText repassword;
    /**
     * 提交
     */
    private Button submitUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.update_password_activity);

        initView();

        initListener();
    }

    private void initView() {

        // 标题栏
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        iv_title_back.setOnClickListener(this);
        tv_title_content = (TextView) findViewById(R.id.tv_title_content);
        tv_title_content.setText("修改密码");

        phoneNumber=(TextView) findViewById(R.id.phoneNumber);
        // Requires a stored user; the same getUserName value is sent as phoneNo when submitting.
        phoneNumber.setText(UserTools.getUser(this).getUserName());
        password=(EditText) findViewById(R.id.password);
        repassword=(EditText) findViewById(R.id.repassword);
        submitUpdate=(Button) findViewById(R.id.submitUpdate);

    }

    private void initListener() {
        // Only the submit button is wired here; the back icon got its listener in initView.
        submitUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:// 返回
                Utils.setActivityFinish(UpdatePasswordActivity.this);
                break;
            case R.id.submitUpdate:// 提交
                update();
                break;
            default:
                break;
        }
    }

    private void update() {
        String psd=password.getText().toString();
        String rpsd=repassword.getText().toString();
        // Checks run in order and stop at the first failure, focusing the faulty field and putting
        // the cursor at its end: empty, containing a space, under 6 characters, not equal to the
        // repeat, then not letters or digits. Example: "abc12" stops at the length check with 5
        // characters; "abc123" with the repeat "abc124" fails the match check.
        if("".equals(psd)){
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
            password.requestFocus();
            password.setSelection(psd.length());
        }else if(psd.contains(" ")){
            password.requestFocus();
            password.setSelection(psd.length());
            Toast.makeText(this, "新密码不能包含空格！", Toast.LENGTH_SHORT).show();
        }else if(psd.trim().length()<6){
            password.requestFocus();
            password.setSelection(psd.length());
            Toast.makeText(this, "新密码长度不能低于6位", Toast.LENGTH_SHORT).show();
        } else if(!rpsd.equals(psd.trim())){
            repassword.requestFocus();
            repassword.setSelection(rpsd.length());
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
        }else if(!Utils.checkLetterAndNum(psd)){
            password.requestFocus();
            password.setSelection(psd.length());
            Toast.makeText(this, "密码应为字母或数字", Toast.LENGTH_SHORT).show();
        }else{
            // The dialog is neither indeterminate nor cancelable, so the user cannot leave it;
            // both response callbacks dismiss it.
            mPDialog = ProgressDialog.show(mContext, "提示", "提交中...",
                    false, false);
            // Only the MD5.md5 result of the password is put into params; the plain text never is.
            String strMd5=MD5.md5(psd);
            Map<String,String> params=new HashMap<String,String>();
            params.put("phoneNo", UserTools.getUser(this).getUserName());
            params.put("newPassword", strMd5);
            // Request code 5 ties this call to the branch in onResponse, which casts the result to
            // UserVo.
            VolleyTool.post("https://api.delivery-app.example/20150611/ClienterAPI/PostModifyPwd_C", params, this, 5, UserVo.class);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onResponse(T t, int requestCode) {
        if (null != mPDialog) {
            mPDialog.dismiss();
        }
        // Responses with any other request code only dismiss the dialog.
        if (requestCode == 5) {
            UserVo vo = (UserVo) t;
            // Status 0 is success: the session is cleared and the login screen opened, so the user
            // signs in again with the new password. Any other status shows the server's message
            // and keeps the form open.
            if (vo.getStatus() == 0) {
                Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
                UserTools.clear(this);
                JPushInterface.stopPush(getApplicationContext());
                ObraRelApplication.isWorking = false;
                Intent mIntent = new Intent();
                mIntent.setClass(mContext, LoginActivity.class);
                Utils.setStartActivity(UpdatePasswordActivity.this, mIntent, true);
            } else {
                Toast.makeText(this, vo.getMessage(), Toast.LENGTH_SHORT)
                        .show();

            }

        }

    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {

        if (null != mPDialog) {
            mPDialog.dismiss();
        }
        // sendMsg comes from the base class; a network failure shows this generic message instead
        // of the server's text.
        sendMsg("操作失败");
    }
}
