/*
 * Main settings screen for the wallpaper, stored in the package's .settings file, which it shares
 * with FullVersionSettings. Which entries appear depends on is_full and on the lan_text resource.
 * Taps on a few keyed entries launch other activities or pages. The activity registers itself as a
 * change listener for its whole life but takes no action on changes.
 */
package com.synoria.wall2.RyujinLegendFree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class WallpaperSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before addPreferencesFromResource so the inflated entries read and write the
		// .settings file.
		this.getPreferenceManager().setSharedPreferencesName(this.getPackageName()+".settings");

		SharedPreferences settingsPrefs=this.getSharedPreferences(this.getPackageName()+".settings", Context.MODE_PRIVATE);
		// Until a purchase stores is_full, the settings_full entries are added above the normal
		// ones. This runs only in onCreate, so the screen changes only when the activity is
		// recreated.
		if(!settingsPrefs.getBoolean("is_full", false)){
			addPreferencesFromResource(R.xml.settings_full);
		}
		addPreferencesFromResource(R.xml.settings);
		try{
			// Ad entries appear only when lan_text is exactly "0". A missing resource throws and
			// is ignored, which leaves them out.
			if(this.getResources().getString(R.string.lan_text).equals("0")){
				addPreferencesFromResource(R.xml.settings_ad);
			}
		}catch(Exception e){			
		}
		this.getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, pairing with the registration in onCreate.
		this.getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if(preference.getKey()!= null) {
			if(preference.getKey().equals("share_key")){
				//Share ← 共有
				Intent i = new Intent(android.content.Intent.ACTION_SEND); 
				i.setType("text/plain"); 
				i.putExtra(Intent.EXTRA_SUBJECT, "");
				// The shared text is the app name, a newline, then a store link built from this
				// package name.
				i.putExtra(Intent.EXTRA_TEXT, this.getResources().getString(R.string.app_name)+"\nhttp://market.android.com/details?id="+this.getPackageName());
				startActivity(Intent.createChooser(i, "Share"));     
			}else if(preference.getKey().equals("web_key")){
				//WebKit ← 別のアプリ起動
				try {
					Intent intent = new Intent(); 
					// An explicit class name throws when that package is missing; the fallback
					// opens a web page in the browser instead.
					intent.setClassName("com.synoria.wall.DMFLwpSub", "com.synoria.wall.DMFLwpSub.WebKit");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);		
				}catch(Exception e){
					Uri uri = Uri.parse("http://www.lwp-studio.example/livewallpapers/");        
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);     
					startActivity(intent);   
				}
			}else if(preference.getKey().equals("amoad_key")){
				//Remove AD ← リダイレクトページのアクセス
				Uri uri = Uri.parse("http://ad.applipromotion.com/v2h/wall?os=android&ak=YOUR_APP_KEY");       
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);  
			}else if(preference.getKey().equals("full_key")){
				//Trial → Full ← 別のPreference起動
				try {
					Intent intent = new Intent();
					// The class name is built from the application package, so it resolves only
					// while that matches this Java package. A failure is ignored and nothing
					// opens.
					intent.setClassName(this.getPackageName(),this.getPackageName()+".FullVersionSettings");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);				
				}catch(Exception e){
				}
			}
		}
		return super.onPreferenceTreeClick(preferenceScreen,preference);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}	
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key) {
	}
	
}
