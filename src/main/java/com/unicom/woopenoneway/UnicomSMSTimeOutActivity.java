package com.unicom.woopenoneway;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unicom.woopenoneway.util.DensityUtil;
import com.unicom.woopenoneway.util.ResourceUtil;

/** Shown when the number-verification SMS was not sent in time; closing it ends the payment unpaid (request 4000). */
public class UnicomSMSTimeOutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = DensityUtil.dip2px(this, 20.0F);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setPadding(padding, padding, padding, padding);
		TextView message = new TextView(this);
		message.setText(ResourceUtil.getResourceId(this, "unicom_verificationsms_faild", "string"));
		root.addView(message);
		Button confirm = new Button(this);
		confirm.setText(ResourceUtil.getResourceId(this, "unicom_confirm", "string"));
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		root.addView(confirm);
		setContentView(root);
	}
}
