// Stand-in for Umeng's update SDK: receives the button tapped in the update dialog.
package com.umeng.update;

public interface UmengDialogButtonListener {
	void onClick(int button);
}
