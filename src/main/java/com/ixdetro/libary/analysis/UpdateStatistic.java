/*
 * Reports an app update once per version code. run compares the version code stored under UPDATE_S
 * with the current one and, when they differ and the network is up, posts a JSON payload to the
 * URL from getSendUrl. The stored code changes only in the success callback, so a failed or
 * skipped post is tried again on the next run.
 */
package com.ixdetro.libary.analysis;

import android.content.Context;
import android.os.Build;

import com.ixdetro.libary.http.AsyncHttpClient;
import com.ixdetro.libary.http.AsyncHttpResponseHandler;
import com.ixdetro.libary.http.RequestParams;
import com.ixdetro.libary.manager.PrefManager;
import com.ixdetro.libary.util.ConfigUtils;
import com.ixdetro.libary.util.NetworkUtils;

import org.json.JSONObject;

public abstract class UpdateStatistic {

	public static final String UPDATE_STATISTICS = "UPDATE_S";

	public void run(Context context, AsyncHttpClient client, int versionCode) {
		try {
			int updateVersionCode = PrefManager.getInstance()
					.getIntFromPrefs(context, UPDATE_STATISTICS, 0);
			// The default of 0 means that on a first run any non-zero versionCode sends a report.
			if (updateVersionCode != versionCode) {
				if (!NetworkUtils.isNetworkAvailable(context)) {
					return;
				}
				updateStatistics(context, client, versionCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateStatistics(final Context ctx,
			final AsyncHttpClient client, final int versionCode) {

		try {
			String uniqueId = ConfigUtils.getUniqueID(ctx);
			JSONObject json = new JSONObject();
			json.put("did", uniqueId + "");
			json.put("platform", Build.VERSION.RELEASE + "");
			json.put("channel", ConfigUtils.getUMChannel(ctx) + "");
			json.put("version", ConfigUtils.getVersionName(ctx));
			json.put("ts", System.currentTimeMillis());
			RequestParams params = new RequestParams();
			// The whole payload travels as one JSON string in the single "key" parameter.
			params.put("key", json.toString());
			client.post(ctx, getSendUrl(), params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					PrefManager.getInstance().setIntToPrefs(ctx, UPDATE_STATISTICS,
							versionCode);
					super.onSuccess(content);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected abstract String getSendUrl();
}
