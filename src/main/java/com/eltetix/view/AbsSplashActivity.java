package com.eltetix.view;

import android.support.v7.app.AppCompatActivity;
import android.view.animation.AlphaAnimation;

import com.eltetix.lib.Data;
import com.eltetix.lib.Debug;
import com.eltetix.lib.Utils;
import com.eltetix.model.HttpRequest;
import com.eltetix.model.OtherApp;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbsSplashActivity extends AppCompatActivity {

	/** Sets the server addresses and the ad networks; runs first. */
	public abstract void Init();

	public abstract void OpenMainActivity();

	/**
	 * Shows Layout, fading in its view SplashViewId, loads the promoted apps of the campaign config
	 * ConfigName into Data.OtherAppList, then opens the main screen, also when the config can't be
	 * had. The config is a JSON array of objects with name, detail, icon and url.
	 */
	protected void InitContent(int Layout, int SplashViewId, String ConfigName) {
		Init();
		setContentView(Layout);
		AlphaAnimation FadeIn = new AlphaAnimation(0, 1);
		FadeIn.setDuration(1000);
		findViewById(SplashViewId).startAnimation(FadeIn);
		new HttpRequest(Utils.URL_CAMPAIGN + ConfigName, new HttpRequest.HttpRequestCallback() {
			@Override
			public void OnSuccess() {
				OpenMainActivity();
			}

			@Override
			public void OnError() {
				OpenMainActivity();
			}

			@Override
			public boolean OnProcess(String Body) {
				try {
					JSONArray Apps = new JSONArray(Body);
					Data.OtherAppList.clear();
					for (int i = 0; i < Apps.length(); i++) {
						JSONObject Item = Apps.getJSONObject(i);
						OtherApp App = new OtherApp();
						App.Name = Item.getString("name");
						App.Detail = Item.getString("detail");
						App.Icon = Item.getString("icon");
						App.Url = Item.getString("url");
						Data.OtherAppList.add(App);
					}
					return true;
				} catch (Exception e) {
					Debug.Exception(e);
					return false;
				}
			}
		}).execute();
	}
}
