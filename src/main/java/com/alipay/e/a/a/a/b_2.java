package com.alipay.e.a.a.a;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.ab;
import com.alipay.android.phone.mrpc.core.c;
import com.alipay.android.phone.mrpc.core.m;
import com.alipay.f.a.a.a.a;
import com.alipay.f.a.a.b.b.b;

import org.json.JSONException;
import org.json.JSONObject;

public final class b_2 implements a_2 {
	private static final int DELAY_TIME_MS = 50;
	private Context a_4 = null;
	/** Singleton instance */
	private static b_2 f = null;

	/** MRPC client */
	private ab b = null;
	private a c = null;

	com.alipay.f.a.a.b.b_2 d_3 = null;

	private com.alipay.f.a.a.b.a_2 e = null;

	/**
	 * Creates the single shared instance on first call. Synchronized, so concurrent first calls
	 * build only one. The context passed on later calls is ignored.
	 */
	public static synchronized b_2 a(Context context) {
		if (f == null) {
			f = new b_2(context);
		}
		return f;
	}

	/**
	 * If any step throws, the exception is logged and the remaining fields stay null. Later calls
	 * then fall into their fallback paths.
	 */
	private b_2(Context context) {
		this.a_4 = context;
		try {
			c config = new c();
			config.a(com.alipay.e.a.a.a.a.a.a());
			b = new m(context);

			c = b.a(a.class, config);

			d_3 = b.a(com.alipay.f.a.a.b.b_2.class, config);

			e = b.a(com.alipay.f.a.a.b.a_2.class, config);
		} catch (Exception ex) {
			com.alipay.e.a.a.b.d.a(ex);
		}

	}

	@Override
	public b a(String token, String instanceID, String merchantID, String extToken) {
		com.alipay.f.a.a.b.b.a result = null;
		try {
			com.alipay.f.a.a.b.a.a request = new com.alipay.f.a.a.b.a.a();
			request.a = token;
			request.c = extToken;
			request.b = instanceID;
			request.d = merchantID;
			result = e.a(request);
		} catch (Exception ex) {
		}
		return result;
	}


	/** Result set by the background request task */
	static com.alipay.f.a.a.b.b.d g;
	private static final int FULL_TIME_MS = 300000;

	@Override
	public com.alipay.f.a.a.b.b.d a(com.alipay.f.a.a.b.a.b fetchRequest) {
		if (d_3 == null) {
			return g;
		}
		try {
			// Cleared first, so the loop waits for this call's result and not an earlier one.
			g = null;
			c_2 task = new c_2(this, fetchRequest);
			Thread t = new Thread(task);
			t.start();
			int waitTime = FULL_TIME_MS;
			while (g == null && waitTime >= 0) {
				Thread.sleep(DELAY_TIME_MS);
				waitTime -= DELAY_TIME_MS;
			}
		} catch (Exception ex) {
			com.alipay.e.a.a.b.d.a(ex);
		}
		return g;
	}


	@Override
	public boolean a(String url) {
		boolean result = false;
		if (!com.alipay.e.a.a.b.a_2.a(url)) {
			if (c != null) {
				String jsonData = null;
				try {
					jsonData = c.a(com.alipay.e.a.a.b.a_2.e(url));
				} catch (Exception ex) {
					// ignore
				}
				if (!com.alipay.e.a.a.b.a_2.a(jsonData)) {
					try {
						result = (Boolean) new JSONObject(jsonData).get("success");
					} catch (JSONException ex) {
						com.alipay.e.a.a.b.d.a(ex);
					}
				}
			}
		}
		return result;
	}

}
