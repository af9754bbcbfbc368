/*
 * Starts the SDK and reports usage. callDauApi posts a form-encoded record of device and app
 * values, plus a caller-chosen sap_chk code, to a fixed HTTPS endpoint on an AsyncTask and
 * discards the reply. initsapStart always sends that record with code 0 and initializes
 * preferences. It then either calls Sap_act_main.initSapStartapp directly or, until the popup has
 * been answered once, shows a popup whose buttons save the answer and make that call. The static
 * mDialog holds the popup from creation until a button is clicked, and OnLauncher reports which
 * path ran.
 */
package com.welrilio.sap.launcher;

import a.fx;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.welrilio.sap.R;
import com.welrilio.sap.main.Sap_act_main;
import com.welrilio.sap.utils.Sap_Func;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class Sap_act_main_launcher {


	public static final String TAG = "Sap_act_main_launcher";
	/**
	 * Static so that a later call can dismiss a popup still showing from an earlier one; the
	 * button handlers dismiss it and reset it to null.
	 */
	public static AlertDialog mDialog;

	/**
	 * Callbacks for initsapStart; a null listener skips them all.
	 */
	public interface OnLauncher {
		public void onDialogOkClicked();
		public void onDialogCancelClicked();
		public void onInitSapStartapp();
		public void onUnknown();
	}

	public static void callDauApi(final Context context, final int sap_chk) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			public Void doInBackground(Void... params) {
				// These are read on the background thread before the try, so an exception from
				// them is not caught below.
				String sap_pakage = context.getPackageName();
				String sap_device =  Sap_Func.getdeviceid(context);
				String sap_adid =  Sap_Func.gethp(context);
				String sap_code =  Sap_Func.sapTos(context);
				int sap_svcode =  Sap_Func.getVersioncode();
				try {

					String link = "https://app.sap-service.example/json/sap_dau.asp";

					URL url = new URL(link);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					// A stalled server ends the task after the read timeout, so it does not hold the
					// serial executor.
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
					HashMap<String,String> parameters = new HashMap<String,String>();
					parameters.put("sap_pakage",sap_pakage);
					parameters.put("sap_device",sap_device);
					parameters.put("sap_adid",sap_adid);
					parameters.put("sap_code",sap_code);
					parameters.put("sap_svcode", Integer.toString(sap_svcode));
					parameters.put("sap_chk",Integer.toString(sap_chk));
					// wrotePair tells whether a pair has been written, so "&" goes only between pairs,
					// e.g. "a=1&b=2".
					boolean wrotePair = false;
					StringBuffer sbParams = new StringBuffer();
					// HashMap iteration order is unspecified, so the order of pairs can vary, e.g.
					// sap_chk=0&sap_code=... or sap_code=...&sap_chk=0.
					for (String key : parameters.keySet()) {
						if (wrotePair)
							sbParams.append("&");
						sbParams.append(key).append("=").append(parameters.get(key));
						wrotePair = true;
					}
					wr.write(sbParams.toString());
					wr.flush();
					wr.close();
					// getResponseCode sends the request and waits for the status; 200 and 201 read
					// the normal stream, any other status reads the error stream.
					int responseCode = conn.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
						BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						String inputLine;
						StringBuffer response = new StringBuffer();
						while ((inputLine = br.readLine()) != null) {
							response.append(inputLine);
						}
						br.close();
					} else {
						BufferedReader br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
						String inputLine;
						StringBuffer response = new StringBuffer();
						while ((inputLine = br.readLine()) != null) {
							response.append(inputLine);
						}
						br.close();
						// The parsed object is not used; a body that is not JSON throws here and
						// ends in the generic catch below, which only prints the trace.
						JSONObject jsonObj = new JSONObject(response.toString());
					}
				} catch (ConnectException ce) {
					// Connection failures also call fx.a_6 before printing the trace; every other
					// exception is only printed.
					fx.a_6();
					ce.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute((Void) null);
	}

		/*
		 * 초기 컨트롤
		 */
		public static void initsapStart(final Context context, final String sAgkey, final boolean showPopup, final boolean urlSearch) {
			// Same as the five-argument form with a null listener, so no callbacks fire.
			initsapStart(context, sAgkey, showPopup, urlSearch, null);
		}

		/*
		 * 초기 컨트롤
		 */
		@SuppressLint({ "InflateParams", "ObsoleteSdkInt" })
		public static void initsapStart(final Context context, final String sAgkey, final boolean showPopup, final boolean urlSearch, final OnLauncher onLauncher) {
			callDauApi(context, 0);
			try {
					Sap_Func.initkeypreference(context);					// Context 저장소 초기화
					// Without the popup, startup passes false as the third argument and never
					// reads the stored popup state.
					if(!showPopup){
						Sap_act_main.initSapStartapp(context, sAgkey, false, urlSearch);
						if(onLauncher != null) {
							onLauncher.onInitSapStartapp();
						}
						return;
					}
					// Drops any popup left from an earlier call so that two are never stacked.
					if(mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
						mDialog = null;
					}

					// Real Run
					if(Sap_Func.isNotibarPopState(context)){
						// The popup was already answered, so the value from
						// Sap_Func.isNotiBarState is passed instead of asking again.
						Sap_act_main.initSapStartapp(context, sAgkey, Sap_Func.isNotiBarState(context), urlSearch);
						if(onLauncher != null) {
							onLauncher.onInitSapStartapp();
						}
						return;
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						final View dview = inflater.inflate(R.layout.lay_sap_act_pop,null);

						((ImageView) dview.findViewById(R.id.sap_alert_popup_bg)).setImageResource(NotibarConfig.createNotibarConfig().getNotibarPopupBg());

						// OK and cancel both mark the popup as answered and start the app; they
						// differ only in passing true or false as the third argument and in which
						// callback fires.
						dview.findViewById(R.id.sap_res_btn_ok).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Sap_Func.setNotibarPopState(context, true);
								Sap_act_main.initSapStartapp(context, sAgkey, true, urlSearch);
								mDialog.dismiss();
								mDialog = null;
								if(onLauncher != null) {
									onLauncher.onDialogOkClicked();
								}
							}
						});
						dview.findViewById(R.id.sap_res_btn_can).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Sap_Func.setNotibarPopState(context, true);
								Sap_act_main.initSapStartapp(context, sAgkey, false, urlSearch);
								mDialog.dismiss();
								mDialog = null;
								if(onLauncher != null) {
									onLauncher.onDialogCancelClicked();
								}
							}
						});

						builder.setView(dview);
						mDialog = builder.create();
						// Cancelling without the buttons reports onDialogCancelClicked but neither
						// saves the popup state nor starts the app, and mDialog is left set.
						mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								if(onLauncher != null) {
									onLauncher.onDialogCancelClicked();
								}
							}
						});
						// Consumes the back key so that it cannot cancel the popup.
						mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
								switch (keyCode) {
									case KeyEvent.KEYCODE_BACK :
										return true;
									default:
										return false;
								}
							}
						});
						mDialog.show();

					}
			}catch (Exception e){}

			// Reached whenever no return ran: after the popup is shown, which then waits for a
			// button, or after any exception in the try, which is silently dropped.
			if(onLauncher != null) {
				onLauncher.onUnknown();
			}
		}
	}
