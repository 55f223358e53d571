/*
 * Shows a static about screen: onCreate inflates the layout, initView fills the title bar with a
 * fixed title, hides the right-hand title text and loads the about text from a string resource,
 * and onClick closes the screen through Utils when the back icon is tapped.
 */
package com.brinonia.obrarel.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinonia.obrarel.activity.BaseActivity;
import com.brinonia.obrarel.utils.Utils;
import com.obrarel.R;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 内容
     */
    private TextView mTV_about;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_layout);

        initView();
    }

    private void initView() {
        // 标题栏

        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        // The activity itself handles the back tap; onClick ignores every other view id.
        iv_title_back.setOnClickListener(this);
        tv_title_content = (TextView) findViewById(R.id.tv_title_content);
        tv_title_content.setText("关于E代送");
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        // GONE rather than INVISIBLE, so the empty right slot takes no space in the title bar.
        tv_title_right.setVisibility(View.GONE);

        mTV_about = (TextView) findViewById(R.id.tv_about);
        mTV_about.setText(mContext.getResources().getString(
                R.string.about_content));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back: // 返回
                Utils.setActivityFinish(AboutActivity.this);
                break;

            default:
                break;
        }
    }
}
