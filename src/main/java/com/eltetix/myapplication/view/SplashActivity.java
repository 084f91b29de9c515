/*
 * Splash screen that fills the shared Utils settings, the server base URLs and the ad network
 * objects, before the main screen opens. onCreate hands a layout, its root view id and a config
 * name to InitContent, and AbsSplashActivity decides when Init and OpenMainActivity run.
 * OpenMainActivity starts MainActivity and finishes this activity, so back does not return to it.
 */
package com.eltetix.myapplication.view;

import android.content.Intent;
import android.os.Bundle;

import com.eltetix.lib.Utils;
import com.eltetix.model.AdsObject;
import com.eltetix.myapplication.R;
import com.eltetix.view.AbsSplashActivity;

public class SplashActivity extends AbsSplashActivity {

	@Override	 
    public void Init() {
        // Every data, image and vote URL in MainActivity and PageFragment is built on this root.
        Utils.URL = "http://sv.appserver.example/data/clashofclans_base/";
        Utils.URL_CAMPAIGN = "http://sv.appserver.example/config/campaign/";
        Utils.Facebook=new AdsObject(0, "FACEBOOK_PLACEMENT_ID_1", "FACEBOOK_PLACEMENT_ID_2",0,0,"Facebook");
        Utils.Admob=new AdsObject(1,"ADMOB_AD_UNIT_ID_1","ADMOB_AD_UNIT_ID_2",1,1,"Admob");
        Utils.Appnext=new AdsObject(2,"","APPNEXT_PLACEMENT_ID",-1,-1,"Appnext");
        Utils.Startapp=new AdsObject(3,"STARTAPP_APP_ID","STARTAPP_APP_ID",-1,-2,"Startapp");
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitContent(R.layout.activity_splash, R.id.layoutSplash, "cocbase_config");
    }


    @Override
	public void OpenMainActivity() {
		Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
	}
    

}
