/*
 * Short-lived activity that turns the extra_start_number extra into a shortcut action. Codes
 * nt_001 to nt_005 each send a usage record with chk 1 to 5 and then run the matching
 * NotibarConfig action. Any other or missing code, or an exception during dispatch, goes to
 * Sap_act_middle_controller.clearMiddle.
 */
package com.welrilio.sap.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.welrilio.sap.main.Sap_act_middle_controller;

public class Sap_act_middle extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, which only happens later if showNotfoundPackagePopup
		// runs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		startPackage(getIntent());
	}
	
	
	private void startPackage(Intent intent){
		String noti_number;
		try{
			if(intent != null){
				noti_number = intent.getStringExtra("extra_start_number");

				if(noti_number != null && !noti_number.isEmpty()) {

					NotibarConfig config = NotibarConfig.createNotibarConfig();

					switch(noti_number) {
						case "nt_001":
							Sap_act_main_launcher.callDauApi(this,1);
							config.callNotibar1(this, noti_number);
							return;
						case "nt_002":
							Sap_act_main_launcher.callDauApi(this,2);
							config.callNotibar2(this, noti_number);
							return;
						case "nt_003":
							Sap_act_main_launcher.callDauApi(this,3);
							config.callNotibar3(this, noti_number);
							return;
						case "nt_004":
							Sap_act_main_launcher.callDauApi(this,4);
							config.callNotibar4(this, noti_number);
							return;
						case "nt_005":
							Sap_act_main_launcher.callDauApi(this,5);
							config.callNotibar5(this, noti_number);
							return;
					}
				}
			}
			
			
			Sap_act_middle_controller.clearMiddle(this);
			
		}catch(Exception e){
			Sap_act_middle_controller.clearMiddle(this);
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance receives new shortcut taps here, so they are dispatched the same way
		// as in onCreate.
		startPackage(intent);
	}
	
}
