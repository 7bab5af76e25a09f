/*
 * Shows a static screen: on creation it runs the base activity's setup and then inflates its
 * single layout, with no logic of its own.
 */
package com.fr.gather_1.gather;

import android.os.Bundle;

import com.fr.gather_1.base.ABaseActivity;
import com.fr.gather_1.vw.R;

/**
 * 提醒客户关注微信公众号的画面，保存主借款人后显示一次
 */
public class FocusWeChatOAActivity extends ABaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_focus_wechat_oa);
	}
}
