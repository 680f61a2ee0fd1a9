/*
 * Sends one first-install report per device and hands each later run to an UpdateStatistic. run
 * treats a stored USER_S of 0 as not yet reported; it then stores the current version in UPDATE_S
 * and posts device details gathered on a background task. After a successful post USER_S holds the
 * version code, so later runs take the update path.
 */
package com.ixdetro.libary.analysis;

import android.content.Context;
import android.os.Build;

import com.ixdetro.libary.http.AsyncHttpClient;
import com.ixdetro.libary.http.AsyncHttpResponseHandler;
import com.ixdetro.libary.http.RequestParams;
import com.ixdetro.libary.manager.DisplayManager;
import com.ixdetro.libary.manager.PrefManager;
import com.ixdetro.libary.task.AsyncTaskNew;
import com.ixdetro.libary.util.ConfigUtils;
import com.ixdetro.libary.util.NetworkUtils;
import com.ixdetro.libary.util.PublicIp;

import java.util.Locale;

import org.json.JSONObject;

public abstract class UserStatistics {

	private static final String USER_STATISTICS = "USER_S";

	public void run(final Context context, final AsyncHttpClient client) {
		try {
			int versionCode = ConfigUtils.getVersionCode(context);
			int userVersionCode = PrefManager.getInstance().getIntFromPrefs(
					context, USER_STATISTICS, 0);
			if (userVersionCode == 0) {
				// UPDATE_S is written before the network check, so the installed version is never
				// later reported as an update, even if this run is offline.
				PrefManager.getInstance().setIntToPrefs(context,
						UpdateStatistic.UPDATE_STATISTICS, versionCode);
				if (!NetworkUtils.isNetworkAvailable(context)) {
					return;
				}
				userStatistics(context, client, versionCode);
			} else {
				// The anonymous subclass routes getSendUrl to getUpdateSendUrl, so one subclass of
				// this class supplies both URLs.
				new UpdateStatistic() {
					@Override
					protected String getSendUrl() {
						return getUpdateSendUrl();
					}
				}.run(context, client, versionCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void userStatistics(final Context ctx,
			final AsyncHttpClient client, final int versionCode) {

		new AsyncTaskNew<Void, Void, RequestParams>() {
			@Override
			protected RequestParams doInBackground(Void... params) {
				try {
					String uniqueId = ConfigUtils.getUniqueID(ctx);
					DisplayManager dm = DisplayManager.getInstance();
					// The size is height then width, for example "1920*1080".
					String pix = dm.getDisplayHeight(ctx) + "*"
							+ dm.getDisplayWidth(ctx);
					JSONObject json = new JSONObject();
					json.put("did", uniqueId + "");
					json.put("ip", new PublicIp(ctx).getIP());
					json.put("version", ConfigUtils.getVersionName(ctx));
					json.put("channel", ConfigUtils.getUMChannel(ctx));
					json.put("brand", Build.BRAND + "");
					json.put("model", Build.MODEL + "");
					json.put("pix", pix);
					json.put("platform", "Android");
					json.put("lang", Locale.getDefault().getLanguage());
					json.put("ts", System.currentTimeMillis());
					RequestParams requestParams = new RequestParams();
					requestParams.put("key", json.toString());
					return requestParams;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(RequestParams params) {
				if (params == null) {
					return;
				}
				client.post(ctx, getUserSendUrl(), params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						// USER_S becomes non-zero only here, so a run whose post failed still
						// takes the first-install path next time.
						PrefManager.getInstance().setIntToPrefs(ctx,
								USER_STATISTICS, versionCode);
						super.onSuccess(content);
					}
				});
				super.onPostExecute(params);
			}
		}.execute();

	}

	protected abstract String getUpdateSendUrl();

	protected abstract String getUserSendUrl();
}
