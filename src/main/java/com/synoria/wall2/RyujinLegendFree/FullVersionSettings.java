/*
 * Settings screen that unlocks the full version by spending points held by a separate points
 * package. Picking an entry starts a chain of broadcasts: an ordered broadcast to that package
 * returns a result bundle to one of the four receivers built in the constructor, which either
 * sends the next ordered broadcast or shows a closing dialog. The receivers reach back into
 * points, progressDialog, settingsPrefs and purchaseInProgress, which is why those are
 * package-visible, and the is_full flag they write is what WallpaperSettings reads. onResume also
 * reads the point balance and charges points for the time a banner has been hidden in another
 * package.
 */
package com.synoria.wall2.RyujinLegendFree;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class FullVersionSettings extends PreferenceActivity{
	
	/**
	 * Points needed to unlock. The purchase summary and the not-enough check use this field, while
	 * PurchaseStartReceiver and PurchaseResultReceiver use a literal 100.
	 */
	private final int pointsCost=100;	//ポイントコスト
	/**
	 * Kept from onCreate because onResume passes it to super.onCreate again.
	 */
	private Bundle savedState;
	
	private BroadcastReceiver pointsCheckReceiver;			
	BroadcastReceiver purchaseStartReceiver;	
	BroadcastReceiver purchaseResultReceiver;
	BroadcastReceiver purchaseConfirmReceiver;	
	
	/**
	 * Balance read from the points package in onResume. If that read throws, it keeps its previous
	 * value, which is 0 at first, and the purchase entry then shows the not-enough dialog.
	 */
	int points=0;
	ProgressDialog progressDialog=null;
	SharedPreferences settingsPrefs;
	/**
	 * True from the moment a flow shows progressDialog until a receiver dismisses it. onPause
	 * dismisses the dialog but leaves this flag set, so onResume shows the spinner again.
	 */
	boolean purchaseInProgress=false;
	
	public FullVersionSettings() {
		purchaseStartReceiver=new PurchaseStartReceiver(this);		
		purchaseResultReceiver=new PurchaseResultReceiver(this);
		pointsCheckReceiver=new PointsCheckReceiver(this);	
		purchaseConfirmReceiver=new PurchaseConfirmReceiver(this);		
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		savedState=savedInstanceState;
		
		//確認中の進行ダイアログ
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Checking...");
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		// The same file that onResume binds the preference screen to and that the receivers write
		// is_full into.
		settingsPrefs=this.getSharedPreferences(this.getPackageName()+".settings", Context.MODE_PRIVATE);
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	
	@Override
	public void onPause() {
		super.onPause();
		if(progressDialog!=null&&progressDialog.isShowing()){//進行中に終了しそうな場合はキャンセル
			progressDialog.dismiss();
		}
	}	
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if(preference.getKey()!= null) {
			if(preference.getKey().equals("get_points_key")) { //Get Points ← DMFPoints起動
				// Starting the points package's WebKit activity by explicit class name throws when
				// that package is not installed, which falls back to its store page.
				try {
					Intent intent = new Intent();
					intent.setClassName("com.synoria.DMFPoints", "com.synoria.DMFPoints.WebKit"); 
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);		
				}catch(Exception e){
					Uri uri = Uri.parse("market://details?id=com.synoria.DMFPoints");     
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);     
					startActivity(intent); 				
				}
			} else if(preference.getKey().equals("purchase_key")){//Purchase ← 購入可?
				// With the default balance of 0 and a cost of 100, this branch is taken until
				// onResume reads at least 100 points.
				if(points<pointsCost){ 
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);		
					alertDialogBuilder.setMessage(this.getResources().getString(R.string.dialog_enough_text));
					alertDialogBuilder.setPositiveButton("OK",new NotEnoughPointsListener(this))
					.setCancelable(true)
					.show();					
				} else {
					try{
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);		
						alertDialogBuilder.setMessage(this.getResources().getString(R.string.dialog_want_text));
						alertDialogBuilder.setPositiveButton("OK",new PurchaseConfirmClickListener(this))
						.setNegativeButton("Cancel",new PurchaseCancelListener(this))
						.setCancelable(true)
						.show();				
					}catch(Exception e){
					}
				}
			} else if(preference.getKey().equals("purchased_conf_key")){//Purchased ← DMFPointsで購入の可否チェック
				try{
					// The guard keeps a second tap from showing the spinner again; the broadcast
					// is still sent on every tap.
					if(!purchaseInProgress&&!progressDialog.isShowing()){
						progressDialog.show();
						purchaseInProgress=true;
					}
					Intent conIntent=new Intent("com.synoria.DMFPoints.pr");
					conIntent.setPackage("com.synoria.DMFPoints");
					conIntent.putExtra("wait_data", 1);
					// Ordered broadcast with initial code 1 and no initial extras.
					// PointsCheckReceiver then gets whatever bundle the points package leaves as
					// result extras.
					sendOrderedBroadcast(conIntent,null,pointsCheckReceiver,null,1,null,null);
				}catch(Exception e){
				}
			}
		}
		return super.onPreferenceTreeClick(preferenceScreen,preference);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		super.onCreate(savedState);

		// Restores the spinner when the activity comes back while a flow started before onPause
		// has not yet answered.
		if(purchaseInProgress&&progressDialog!=null&&!progressDialog.isShowing()){
			progressDialog.show();
		}
		
		// Binds the screen to the same settings file opened in onCreate before the entries are
		// inflated.
		this.getPreferenceManager().setSharedPreferencesName(this.getPackageName()+".settings");
		addPreferencesFromResource(R.xml.settings_buy);
		// With a cost of 100, the summary reads purchase_f_text, a space, 100, a space, then
		// purchase_b_text.
		this.getPreferenceScreen().findPreference("purchase_key").setSummary(this.getResources().getString(R.string.purchase_f_text)+" "+pointsCost+" "+this.getResources().getString(R.string.purchase_b_text));			

		//DMFPointsからデータ取得
		try{
			// Reads the shared balance through the other package's context. An exception here,
			// such as a missing package, skips the banner accounting and leaves points unchanged.
			points=this.createPackageContext("com.synoria.DMFPoints",0).getSharedPreferences("com.synoria.DMFPoints.settings",Context.MODE_WORLD_READABLE).getInt("points_key",0);
			//DMFLwpSubの広告非表示状態の更新
			SharedPreferences prefs=this.createPackageContext("com.synoria.wall.DMFLwpSub",0).getSharedPreferences("com.synoria.wall.DMFLwpSub.settings",Context.MODE_WORLD_READABLE);
			// Charges one point for each full 3-hour interval the banner has been hidden since
			// ad_time_key.
			if(prefs.getBoolean("banner_hide_key",false)){
				long now=System.currentTimeMillis();
				long interval=3*60*60*1000;
				long adTime=prefs.getLong("ad_time_key",0);
				// Worked example: 7 hours after adTime, times is 2. With 5 points, time is 2,
				// points becomes 3 and ad_time_key moves ahead 6 hours, keeping the spare hour for
				// the next charge.
				if((adTime+interval)<now){
					int times=(int)((now-adTime)/interval);
					int time=0;
					boolean[] adBooleanData=null;
					String[] adBooleanStr=null;
					long[] adLongData=null;
					String[] adLongStr=null;
					if(times>0){
						// When the balance cannot cover every interval, all remaining points are
						// spent and banner_hide_key is set false. With 1 point and times 2, time
						// is 1 and points reaches 0. ad_time_key still advances by every interval,
						// and a missing ad_time_key reads as 0, so in that case every point is
						// spent.
						if((points-times)<=0){
							time=points;
							adBooleanData=new boolean[1];
							adBooleanStr=new String[1];
							adBooleanData[0]=false;
							adBooleanStr[0]="banner_hide_key";
						}else{
							time=times;
						}
						points-=time;
						adLongData=new long[1];
						adLongStr=new String[1];
						adLongData[0]=adTime+times*interval;
						adLongStr[0]="ad_time_key";
						// Key and value arrays are parallel. The boolean pair stays null unless
						// the banner is being turned off.
						Intent adIntent=new Intent("com.synoria.wall.dmflwpsub.pr");
						adIntent.putExtra("boolean_data", adBooleanData);
						adIntent.putExtra("boolean_str_data", adBooleanStr);
						adIntent.putExtra("long_data", adLongData);
						adIntent.putExtra("long_str_data", adLongStr);
						sendBroadcast(adIntent);
						// Tells the points package to deduct time points. The local points field
						// was already lowered, so the summary below matches.
						Intent spendIntent=new Intent("com.synoria.DMFPoints.pr");
						spendIntent.setPackage("com.synoria.DMFPoints");
						spendIntent.putExtra("spend_data", time);
						sendBroadcast(spendIntent);	
					}
				}
			}
		}catch(Exception e){
		}
		// Set after the charge, so it shows the balance left after the banner deduction.
		this.getPreferenceScreen().findPreference("get_points_key").setSummary(points+" "+this.getResources().getString(R.string.points_text));
	}
}
