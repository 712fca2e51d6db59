package com.beldetor.config;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.beldetor.constants.Constants;
import com.beldetor.service.PushService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.symeto.ap.main.PsdApClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The application: keeps the list of open activities (BaseActivity adds each one) and the
 * process-wide state the screens and PushService share.
 */
public class ConfigApplication extends Application {

	private static ConfigApplication instance;

	private final List<Activity> activityList = new ArrayList<Activity>();
	private String adUrl;
	private BDLocation location;
	private HashMap<String, ArrayList<String>> emojiMap;
	private long chatUserId;
	private boolean networkOnline = true;
	private Long networkChangeTime;

	public static ConfigApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Constants.SCREEN_WIDTH = dm.widthPixels;
		Constants.SCREEN_HEIGHT = dm.heightPixels;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		LocationClient locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation fix) {
				setLocation(fix);
			}
		});
		locationClient.start();
		startService(new Intent(this, PushService.class));
	}

	public void addActivity(Activity activity) {
		synchronized (activityList) {
			// drops entries that were finished without being removed
			for (int i = activityList.size() - 1; i >= 0; i--) {
				if (activityList.get(i).isFinishing()) {
					activityList.remove(i);
				}
			}
			if (!activityList.contains(activity)) {
				activityList.add(activity);
			}
		}
	}

	public void removeActivity(Activity activity) {
		synchronized (activityList) {
			activityList.remove(activity);
		}
	}

	/** Finishes every registered activity. */
	public void killActivityAll() {
		finishAll(null);
	}

	/** Finishes every registered activity except StartupActivity. */
	public void killActivityOuStart() {
		finishAll("com.beldetor.ui.StartupActivity");
	}

	/** Finishes the other open instances of the activity's class (e.g. an older chat). */
	public void killOldChatActivity(Activity activity) {
		synchronized (activityList) {
			for (Activity a : new ArrayList<Activity>(activityList)) {
				if (a != activity && a.getClass() == activity.getClass()) {
					activityList.remove(a);
					a.finish();
				}
			}
		}
	}

	/** Finishes the registered activities, except those of the class named keep. */
	private void finishAll(String keep) {
		List<Activity> list;
		synchronized (activityList) {
			list = new ArrayList<Activity>(activityList);
			activityList.clear();
			for (Activity a : list) {
				if (a.getClass().getName().equals(keep)) {
					activityList.add(a);
				}
			}
		}
		for (Activity a : list) {
			if (!a.getClass().getName().equals(keep) && !a.isFinishing()) {
				a.finish();
			}
		}
	}

	/** The activity added last that is not finishing, or null. */
	public Activity getTopActivity() {
		synchronized (activityList) {
			for (int i = activityList.size() - 1; i >= 0; i--) {
				if (!activityList.get(i).isFinishing()) {
					return activityList.get(i);
				}
			}
		}
		return null;
	}

	/** Whether an activity of this class is open. */
	public boolean hasActivity(String className) {
		synchronized (activityList) {
			for (Activity a : activityList) {
				if (!a.isFinishing() && a.getClass().getName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	/** The last location fix, or null when there is none. */
	public BDLocation getLocation() {
		return location;
	}

	/** Stores the last fix the location client reported. */
	public void setLocation(BDLocation location) {
		this.location = location;
	}

	public long getChatUserId() {
		return chatUserId;
	}

	public void setChatUserId(long chatUserId) {
		this.chatUserId = chatUserId;
	}

	/** Records a network state; a result older than the last recorded one is ignored. */
	public synchronized void setNetworkOnline(boolean online, Long time) {
		if (networkChangeTime == null || time == null || time >= networkChangeTime) {
			networkOnline = online;
			networkChangeTime = time;
		}
	}

	public synchronized boolean isNetworkOnline() {
		return networkOnline;
	}

	public boolean isPsdApClientLogined() {
		return PsdApClient.getInstance().isLogined();
	}

	/** Emoji of the five face pages: people, flower, bell, vehicle, number. */
	public synchronized HashMap<String, ArrayList<String>> getEmojiMap() {
		if (emojiMap == null) {
			emojiMap = new HashMap<String, ArrayList<String>>();
			ArrayList<String> people = new ArrayList<String>();
			for (int c = 0x1F600; c <= 0x1F637; c++) {
				people.add(new String(Character.toChars(c)));
			}
			emojiMap.put("people", people);
			emojiMap.put("flower", emoji(0x1F330, 0x1F344, 0x1F337, 0x1F338, 0x1F339, 0x1F33A, 0x1F33B, 0x1F33C,
					0x1F431, 0x1F436, 0x1F430, 0x1F43B, 0x1F43C, 0x1F427, 0x1F438, 0x1F41D));
			emojiMap.put("bell", emoji(0x1F380, 0x1F393, 0x1F514, 0x1F4A1, 0x1F4F1, 0x1F4F7, 0x1F4DA, 0x1F3B5,
					0x1F3B6, 0x1F3C0, 0x26BD, 0x1F36D, 0x1F370, 0x1F382, 0x1F34E, 0x1F353));
			emojiMap.put("vehicle", emoji(0x1F680, 0x1F699, 0x1F6B2, 0x1F3E0, 0x1F3EB, 0x1F3E5, 0x1F3A0, 0x1F3A1,
					0x2708, 0x26F5, 0x1F30D, 0x1F308, 0x2600, 0x2601, 0x2614, 0x26C4));
			emojiMap.put("number", emoji(0x2764, 0x1F495, 0x1F494, 0x2B50, 0x2705, 0x274C, 0x2753, 0x2757,
					0x1F4AF, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x270C, 0x1F44C, 0x1F4AA));
		}
		return emojiMap;
	}

	private static ArrayList<String> emoji(int... codePoints) {
		ArrayList<String> list = new ArrayList<String>();
		for (int c : codePoints) {
			list.add(new String(Character.toChars(c)));
		}
		return list;
	}
}
