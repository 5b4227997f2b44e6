package com.example.zerocloud.ui.buyspace;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.BuySpaceAdapter;
import com.example.zerocloud.prot.model.TimedValue;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.buyspace.wechat.WechatPayTask;
import com.example.zerocloud.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 购买空间
 * <p>
 * Lists the space packages the server offers; the user picks one and pays for it with WeChat
 * Pay. After a payment the package is read back from the server and its remaining days are
 * returned under "restdays" with RESULT_OK. Leaving without paying returns RESULT_CANCELED.
 */
public class BuySpaceActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	static final String PAY_FAILED = "支付未完成，未购买空间";
	static final String SELECT_PACKAGE = "请选择套餐";

	private Button backButton;
	private Button payButton;
	private ListView offerList;
	BuySpaceAdapter adapter;
	final ArrayList<TimedValue> offers = new ArrayList<TimedValue>();

	/** 微信API对象 */
	private com.b.a.b.g.a wxApi;
	Handler handler = new BuySpaceHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyspace);
		backButton = (Button) findViewById(R.id.back);
		payButton = (Button) findViewById(R.id.buyspace_pay);
		offerList = (ListView) findViewById(R.id.buyspace_list);
		adapter = new BuySpaceAdapter(this);
		adapter.setItems(offers);
		offerList.setAdapter(adapter);
		offerList.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		payButton.setOnClickListener(this);

		wxApi = com.b.a.b.g.c.a(this, "YOUR_WECHAT_APP_ID");

		loadingDialog.setMessage(getString(R.string.gp_text_gettingdata));
		loadingDialog.show();
		connectionThread.addTask(new BuySpaceLoadTask(this));
	}

	/**
	 * One package at a time: the tapped row becomes the only selected one.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		for (int i = 0; i < offers.size(); i++) {
			offers.get(i).selected = (i == position);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.buyspace_pay:
			if (selectedOffer() == null) {
				ToastUtil.showToast(this, SELECT_PACKAGE);
				break;
			}
			loadingDialog.setMessage(getString(R.string.gp_text_loading));
			loadingDialog.show();
			new WechatPayTask(handler, connectionThread, wxApi).start();
			break;
		default:
			break;
		}
	}

	TimedValue selectedOffer() {
		for (TimedValue offer : offers) {
			if (offer.isSelected()) {
				return offer;
			}
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
