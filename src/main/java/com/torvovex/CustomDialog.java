/*
 * Builds a one-button popup in its constructor: the title and content text are set, and the OK
 * button runs only the caller's listener, so closing the dialog is up to that listener.
 */
package com.torvovex;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/** 제목, 내용, 확인버튼 하나로 된 팝업. 버튼은 넘겨받은 리스너를 실행한다. */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, String title, String content, View.OnClickListener okListener) {
		super(context);
		// Has to come before setContentView, because Android rejects window features once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
		((TextView) findViewById(R.id.custom_title)).setText(title);
		((TextView) findViewById(R.id.custom_content)).setText(content);
		findViewById(R.id.custom_ok).setOnClickListener(okListener);
	}
}
