/*
 * Builds the settings screen that remaps one hardware button, touch area, fingerprint sensor or
 * motion gesture to actions, and stores each choice in the "REMAP_BASIC_SETTINGS" shared
 * preferences. The button type is held in a static field that newInstance sets and the saved state
 * restores. onCreatePreferences calls createPreferences, which adds a normal category, a
 * screen-lock category except for "touch", screen-off lists for the volume buttons, an exclusion
 * option and a reset entry. Tapping an action row starts SelectActionActivity with the gesture
 * flag as request code. onActivityResult rebuilds the same preference key from that code and the
 * screenLock field, and applyActionResult stores the pick and refreshes the row.
 */
package com.velterix.buttonremapper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.velterix.button.remapper.R;

import java.util.ArrayList;

import actions.ActionTable;
import actions.ActionType;
import ads.AdPreferences;
import ads.AdWarningState;
import ads.InterstitialManager;
import app.device.FingerprintUtils;

public class ButtonCustomizeFragment extends PreferenceFragmentCompat {
	/**
	 * Host activity captured in onAttach; used as the Context for every created preference, for
	 * PackageManager lookups and for starting activities.
	 */
	private Activity activity;
	/**
	 * Which category's row was tapped last; set in the click listener so onActivityResult knows
	 * whether to add the "screenlock_" part to the key it rebuilds.
	 */
	private boolean screenLock;
	/**
	 * Stays null unless loadInterstitialAd finds an ad status other than NOT_NEED or WARNING;
	 * onActivityResult checks for null before showing.
	 */
	private InterstitialManager interstitialAd;
	/**
	 * Static, so it is shared by every instance of this fragment; newInstance writes it and
	 * onCreatePreferences restores it from saved state.
	 */
	private static String buttonType;

	/**
	 * Adds one clickable row for a single gesture, with title, icon and summary drawn from what is
	 * stored under its key. The row is disabled unless the switch named by enableCustomizeKey is
	 * on.
	 */
	private void addActionPreference(
			final String buttonType,
			final int actionType,
			final boolean screenLock,
			final PreferenceManager preferenceManager,
			final SharedPreferences pref,
			final PreferenceCategory category,
			final String enableCustomizeKey) {
		// Example: buttonType "volume_up", screenLock true and actionType 2 give the key
		// "key_customize_screenlock_volume_up_double_tap" and the double_tap title.
		String key = "key_customize_";
		if (screenLock) {
			key += "screenlock_";
		}
		key += buttonType;

		int title = 0;
		// actionType is a single-bit flag; the same values are the request codes matched in
		// onActivityResult, so the suffixes there must stay in step with these.
		switch (actionType) {
			case 1:
				key += "_single_tap";
				title = R.string.single_tap;
				break;
			case 2:
				key += "_double_tap";
				title = R.string.double_tap;
				break;
			case 4:
				key += "_long_press";
				title = R.string.long_press;
				break;
			case 8:
				key += "_swipe_up";
				title = R.string.swipe_up;
				break;
			case 16:
				key += "_swipe_down";
				title = R.string.swipe_down;
				break;
			case 32:
				key += "_swipe_left";
				title = R.string.swipe_left;
				break;
			case 64:
				key += "_swipe_right";
				title = R.string.swipe_right;
				break;
			case 128:
				key += "_touch";
				title = R.string.touch;
				break;
			case 256:
				key += "_swipe";
				title = R.string.swipe;
				break;
			case 512:
				key += "_shake_lr";
				title = R.string.shake_lr;
				break;
			case 1024:
				key += "_shake_fb";
				title = R.string.shake_fb;
				break;
			case 2048:
				key += "_face_up";
				title = R.string.face_up;
				break;
			case 4096:
				key += "_face_down";
				title = R.string.face_down;
				break;
			case 8192:
				key += "_proximity_near";
				title = R.string.proximity_near;
				break;
			case 16384:
				key += "_proximity_far";
				title = R.string.proximity_far;
				break;
			// Any value that is not one of these flags adds no row at all.
			default:
				return;
		}

		final ActionType selection;
		// When nothing is stored, "touch" falls back to OPERATION_DEFAULT only for long press;
		// other buttons fall back to OPERATION_DEFAULT for single tap and long press. Every other
		// gesture falls back to OPERATION_NO_ACTION.
		if (buttonType.equals("touch")) {
			if (actionType == 4) {
				selection = ActionType.fromCode(pref.getInt(key, ActionType.OPERATION_DEFAULT.getCode()));
			} else {
				selection = ActionType.fromCode(pref.getInt(key, ActionType.OPERATION_NO_ACTION.getCode()));
			}
		} else if (actionType == 1
				|| actionType == 4) {
			selection = ActionType.fromCode(pref.getInt(key, ActionType.OPERATION_DEFAULT.getCode()));
		} else {
			selection = ActionType.fromCode(pref.getInt(key, ActionType.OPERATION_NO_ACTION.getCode()));
		}

		Preference item = preferenceManager.createPreferenceScreen(activity);
		item.setTitle(title);
		item.setKey(key);
		// Codes above SHORTCUT_APP's code are built-in actions that take their icon and title from
		// ActionTable. Any other code takes the app branch, which shows the stored package's label
		// and icon.
		if (selection.getCode() > ActionType.SHORTCUT_APP.getCode()) {
			int index = ActionTable.indexOfAction(selection);
			item.setIcon(ActionTable.icons[index]);
			// PASTE_CONST_STRING and OPEN_URL keep their text under the "_app_package_name" key,
			// and BLUETOOTH_BATTERY keeps the device name under "_app_uri". applyActionResult
			// writes them to those same keys.
			if (selection != ActionType.PASTE_CONST_STRING && selection != ActionType.OPEN_URL) {
				if (selection == ActionType.BLUETOOTH_BATTERY) {
					String bluetoothDeviceName = pref.getString(key+"_app_uri","");
					item.setSummary(getString(ActionTable.getTitleRes(this.buttonType, index))
							+ " / " + bluetoothDeviceName);
				} else {
					item.setSummary(ActionTable.getTitleRes(this.buttonType, index));
				}
			} else {
				String constString = pref.getString(key+"_app_package_name","");
				item.setSummary(getString(ActionTable.getTitleRes(this.buttonType, index))
						+ "("+constString+")");
			}
		} else {
			String uri_label = pref.getString(key+"_app_uri_label","");
			String pkg = pref.getString(key+"_app_package_name","");
			// getAppLabel returns null for an unknown package, which leaves the row without a
			// summary, as it leaves it without an icon.
			String app_name = getAppLabel(pkg);
			// With a shortcut label stored, the summary reads "App > Shortcut".
			if (app_name != null && !uri_label.equals("")) {
				app_name += " > " + uri_label;
			}
			item.setSummary(app_name);
			item.setIcon(getAppIcon(pkg));
		}
		item.setDependency(enableCustomizeKey);
		final int categoryValue;
		// Decides which category SelectActionActivity opens on: 10 for a shortcut, 9 for an app,
		// otherwise the category ActionTable lists for the current action.
		if (selection == ActionType.SHORTCUT_APP) {
			categoryValue = 10;
		} else if (selection == ActionType.LAUNCH_APP) {
			categoryValue = 9;
		} else {
			int index = ActionTable.indexOfAction(selection);
			categoryValue = ActionTable.categories[index];
		}
		item.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The request code is the gesture flag. Setting screenLock here, before any result
				// arrives, lets onActivityResult pick the right one of the two categories that
				// share this button.
				Intent intent = new Intent(activity, SelectActionActivity.class);
				intent.putExtra("CATEGORY", categoryValue);
				intent.putExtra("BUTTON", ButtonCustomizeFragment.buttonType);
				startActivityForResult(intent, actionType);
				ButtonCustomizeFragment.this.screenLock = screenLock;
				return false;
			}
		});
		category.addPreference(item);
	}

	/**
	 * Deletes every key this screen can write for one button type: both enable switches, each
	 * gesture key in both modes with its three extra keys, the exclusion keys and, for volume
	 * buttons, the screen-off keys. Finally it drops the list kept by SelectInhAppActivity.
	 */
	public static void clearCustomizeSettings(Context context, SharedPreferences pref, String buttonType) {
		SharedPreferences.Editor editor = pref.edit();
		editor.remove("key_enable_customize_"+buttonType);
		editor.remove("key_enable_customize_screenlock_"+buttonType);
		editor.remove("key_use_customize_screenlock_"+buttonType+"_normal_settings");
		ArrayList<String> actions = new ArrayList<>();
		// These lists choose gestures per button type the same way addCustomizeCategory does.
		// Removing a key that was never written, such as a "bixby" double tap, does nothing.
		if(buttonType.equals("fingerprint")) {
			if (FingerprintUtils.isGoogleDeviceOreoOrLater()) {
				actions.add("swipe_up");
				actions.add("swipe_down");
				actions.add("swipe_left");
				actions.add("swipe_right");
			} else {
				actions.add("touch");
				actions.add("swipe");
			}
		} else if (buttonType.equals("gesture")) {
			actions.add("shake_lr");
			actions.add("shake_fb");
			actions.add("face_up");
			actions.add("face_down");
			actions.add("proximity_near");
			actions.add("proximity_far");
		} else if (buttonType.equals("touch")) {
			actions.add("single_tap");
			actions.add("double_tap");
			actions.add("long_press");
			actions.add("swipe_up");
			actions.add("swipe_down");
			actions.add("swipe_left");
			actions.add("swipe_right");
		} else {
			actions.add("single_tap");
			actions.add("double_tap");
			actions.add("long_press");
		}
		for (int i = 0 ; i < actions.size() ; i++) {
			final String suffix = "_"+actions.get(i);
			editor.remove("key_customize_"+buttonType+suffix);
			editor.remove("key_customize_"+buttonType+suffix+"_app_package_name");
			editor.remove("key_customize_"+buttonType+suffix+"_app_uri_label");
			editor.remove("key_customize_"+buttonType+suffix+"_app_uri");
			editor.remove("key_customize_screenlock_"+buttonType+suffix);
			editor.remove("key_customize_screenlock_"+buttonType+suffix+"_app_package_name");
			editor.remove("key_customize_screenlock_"+buttonType+suffix+"_app_uri_label");
			editor.remove("key_customize_screenlock_"+buttonType+suffix+"_app_uri");
		}

		editor.remove("key_enable_individual_exclusion_app_"+buttonType);
		editor.remove("key_individual_exclusion_app_"+buttonType);

		if (buttonType.equals("volume_up") || buttonType.equals("volume_down")) {
			editor.remove("key_enable_customize_screen_off_"+buttonType);
			editor.remove("key_list_screen_off_single_tap_skip_tracks_" + buttonType);
			editor.remove("key_list_screen_off_double_tap_skip_tracks_" + buttonType);
			editor.remove("key_list_screen_off_long_tap_skip_tracks_" + buttonType);
		}
		// Committed before removeSavedList runs, so both stores are cleared together.
		editor.apply();
		SelectInhAppActivity.removeSavedList(context, buttonType);
	}

	/**
	 * Returns null when the package is not installed, so callers must accept a row without an
	 * icon.
	 */
	private Drawable getAppIcon(String packageName) {
		Drawable icon = null;
		try {
			icon = activity.getPackageManager().getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return icon;
	}

	/**
	 * Resolves an explicit component to load the icon of a shortcut's activity rather than the
	 * app's.
	 */
	private Drawable getActivityIcon(String pkg, String activityName) {
		PackageManager pm = this.activity.getPackageManager();
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(pkg, activityName));
		final ResolveInfo ri = pm.resolveActivity(intent, 0);
		return ri.loadIcon(pm);
	}

	/**
	 * Returns null when the package is not installed, so callers check for null before building a
	 * summary.
	 */
	private String getAppLabel(String packageName) {
		String appName = null;
		try {
			final PackageManager pm = activity.getPackageManager();
			final ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
			appName = ai.loadLabel(pm).toString();
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}

	/**
	 * Label of the explicit activity, appended after the app name for shortcuts.
	 */
	private String getActivityLabel(String pkg, String activityName) {
		PackageManager pm = this.activity.getPackageManager();
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(pkg, activityName));
		final ResolveInfo ri = pm.resolveActivity(intent, 0);
		return ri.loadLabel(pm).toString();
	}

	/**
	 * Sets the shared static button type before creating the fragment, so any instance created
	 * later will read this value.
	 */
	static ButtonCustomizeFragment newInstance(String buttonType) {
		ButtonCustomizeFragment.buttonType = buttonType;
		return new ButtonCustomizeFragment();
	}

	/**
	 * Saves the action picked in SelectActionActivity under key and redraws the matching row. The
	 * old value and all three extra keys are removed first, so nothing left by the earlier pick
	 * survives, such as a shortcut URI after a switch to a plain action.
	 */
	private void applyActionResult(String key, ActionType selectAction, String pkg, String activityName, Uri uri) {
		final SharedPreferences pref = getPreferenceManager().getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(key);
		editor.remove(key+"_app_package_name");
		editor.remove(key+"_app_uri");
		editor.remove(key+"_app_uri_label");
		editor.apply();

		// No row exists for this key, for example one screen-off list; the old values stay removed
		// and nothing new is stored.
		Preference pf = findPreference(key);
		if (pf == null) {
			return;
		}
		// The package is stored even when its icon or label cannot be loaded. In that case the row
		// simply keeps its previous look.
		if (selectAction == ActionType.LAUNCH_APP) {
			Drawable icon = getAppIcon(pkg);
			String app_name = getAppLabel(pkg);
			if (icon != null && app_name != null) {
				pf.setIcon(icon);
				pf.setSummary(app_name);
			}
			editor.putInt(key, selectAction.getCode());
			editor.putString(key+"_app_package_name", pkg);
			editor.apply();
		} else if (selectAction == ActionType.SHORTCUT_APP) {
			Drawable icon = getAppIcon(pkg);
			String app_name = getAppLabel(pkg);
			String shortcut_label = null;
			if (icon != null && app_name != null) {
				// A URI marks an activity shortcut: the activity's label is appended to the app
				// name and its icon replaces the app icon.
				if (uri != null) {
					shortcut_label = getActivityLabel(pkg, activityName);
					icon = getActivityIcon(pkg, activityName);
				}
				if (shortcut_label != null) {
					app_name += " > " + shortcut_label;
				}
			}
			pf.setIcon(icon);
			pf.setSummary(app_name);
			editor.putInt(key, selectAction.getCode());
			editor.putString(key+"_app_package_name", pkg);
			if (uri != null) {
				editor.putString(key + "_app_uri", uri.toString());
			}
			if (shortcut_label != null) {
				editor.putString(key+"_app_uri_label", shortcut_label);
			}
			editor.apply();
		} else {
			int index = ActionTable.indexOfAction(selectAction);
			pf.setIcon(ActionTable.icons[index]);
			if (selectAction == ActionType.PASTE_CONST_STRING
					|| selectAction == ActionType.OPEN_URL) {
				String summary = getString(ActionTable.getTitleRes(this.buttonType, index))
						+ "("+pkg+")";
				editor.putInt(key, selectAction.getCode());
				editor.putString(key+"_app_package_name", pkg);
				pf.setSummary(summary);
			} else if (selectAction == ActionType.BLUETOOTH_BATTERY) {
				String summary = getString(ActionTable.getTitleRes(this.buttonType, index))
						+ " / " + activityName;
				editor.putInt(key, selectAction.getCode());
				editor.putString(key+"_app_package_name", pkg);
				editor.putString(key+"_app_uri", activityName);
				pf.setSummary(summary);
			} else {
				pf.setSummary(ActionTable.getTitleRes(this.buttonType, index));
			}
			// Writing the code again after the branches above is harmless; the plain-action branch
			// relies on this write to store its code.
			editor.putInt(key, selectAction.getCode());
			editor.apply();
		}
	}

	/**
	 * An ad manager is created only when the ad status is neither NOT_NEED nor WARNING. For those
	 * two states interstitialAd stays null and no ad is shown after a result.
	 */
	private void loadInterstitialAd() {
		AdPreferences pref = new AdPreferences(activity);
		AdWarningState status = pref.getAdStatus();
		if (status == AdWarningState.NOT_NEED) {
			return;
		} else if (status == AdWarningState.WARNING) {
			return;
		}
		interstitialAd = new InterstitialManager(activity,
				getString(R.string.admob_interstitial_id),
				"ButtonCustomizeActivity");
	}

	/**
	 * Adds the normal or screen-lock category with its enable switch and one action row per
	 * gesture the button supports. Both modes share the button name in their keys and differ only
	 * by the "screenlock_" part.
	 */
	private void addCustomizeCategory(String buttonType, boolean screenLock) {
		PreferenceGroup root = getPreferenceScreen();
		PreferenceManager preferenceManager = getPreferenceManager();
		SharedPreferences pref = preferenceManager.getSharedPreferences();
		String screenLockPrefix = "";
		if (screenLock) {
			screenLockPrefix = "screenlock_";
		}

		// カテゴリーの追加
		PreferenceCategory category = new PreferenceCategory(activity);
		category.setTitle(screenLockPrefix.equals("") ? R.string.button_custom :
				R.string.button_custom_screen_lock);
		category.setIconSpaceReserved(false);
		root.addPreference(category);

		// Every action row in this category depends on this key, so turning the switch off
		// disables the whole set.
		String enableCustomizeKey = "key_enable_customize_"+screenLockPrefix+buttonType;
		SwitchPreferenceCompat enable_customize = new SwitchPreferenceCompat(activity);
		enable_customize.setKey(enableCustomizeKey);
		enable_customize.setTitle(R.string.enable_customize);
		enable_customize.setChecked(false);
		enable_customize.setIconSpaceReserved(false);
		// For "touch" each change of the switch sends the "touch_remap_service_change" broadcast,
		// skipped if the activity is already detached. Returning true lets the new value be saved.
		if (buttonType.equals("touch")) {
			enable_customize.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					Intent intent = new Intent("touch_remap_service_change");
					if (activity != null) {
						activity.sendBroadcast(intent);
					}
					return true;
				}
			});
		}
		category.addPreference(enable_customize);

		// Only the screen-lock category gets the switch that reuses the normal settings while the
		// screen is locked.
		if (!screenLockPrefix.equals("")) {
			String useNormalRemap = "key_use_customize_"+screenLockPrefix+buttonType+"_normal_settings";
			Preference use_normal_remap = new SwitchPreferenceCompat(activity);
			use_normal_remap.setKey(useNormalRemap);
			use_normal_remap.setTitle(R.string.use_customize_screen_lock_is_normal);
			use_normal_remap.setIconSpaceReserved(false);
			category.addPreference(use_normal_remap);
			use_normal_remap.setDependency(enableCustomizeKey);
		}

		// Fingerprint swipe directions are offered only when
		// FingerprintUtils.isGoogleDeviceOreoOrLater is true; otherwise a single touch and a swipe
		// row are shown.
		if (buttonType.equals("fingerprint")) {
			if (FingerprintUtils.isGoogleDeviceOreoOrLater()) {
				addActionPreference(buttonType, 8, screenLock,
						preferenceManager, pref, category, enableCustomizeKey);
				addActionPreference(buttonType, 16, screenLock,
						preferenceManager, pref, category, enableCustomizeKey);
				addActionPreference(buttonType, 32, screenLock,
						preferenceManager, pref, category, enableCustomizeKey);
				addActionPreference(buttonType, 64, screenLock,
						preferenceManager, pref, category, enableCustomizeKey);
			} else {
				addActionPreference(buttonType, 128, screenLock,
						preferenceManager, pref, category, enableCustomizeKey);
				addActionPreference(buttonType, 256, screenLock,
						preferenceManager, pref, category, enableCustomizeKey);
			}
		} else if (buttonType.equals("gesture")) {
			addActionPreference(buttonType, 512, screenLock,
					preferenceManager, pref, category, enableCustomizeKey);
			addActionPreference(buttonType, 1024, screenLock,
					preferenceManager, pref, category, enableCustomizeKey);
			addActionPreference(buttonType, 2048, screenLock,
					preferenceManager, pref, category, enableCustomizeKey);
			addActionPreference(buttonType, 4096, screenLock,
					preferenceManager, pref, category, enableCustomizeKey);
			addActionPreference(buttonType, 8192, screenLock,
					preferenceManager, pref, category, enableCustomizeKey);
			addActionPreference(buttonType, 16384, screenLock,
					preferenceManager, pref, category, enableCustomizeKey);
		} else if (buttonType.equals("touch")) {
			addActionPreference(buttonType, 1, screenLock,
					preferenceManager, pref, category, enableCustomizeKey);
			addActionPreference(buttonType, 2, screenLock,
					preferenceManager, pref, category, enableCustomizeKey);
			addActionPreference(buttonType, 4, screenLock,
					preferenceManager, pref, category, enableCustomizeKey);
			addActionPreference(buttonType, 8, screenLock,
					preferenceManager, pref, category, enableCustomizeKey);
			addActionPreference(buttonType, 16, screenLock,
					preferenceManager, pref, category, enableCustomizeKey);
			addActionPreference(buttonType, 32, screenLock,
					preferenceManager, pref, category, enableCustomizeKey);
			addActionPreference(buttonType, 64, screenLock,
					preferenceManager, pref, category, enableCustomizeKey);
		} else {
			addActionPreference(buttonType, 1, screenLock,
					preferenceManager, pref, category, enableCustomizeKey);
			// "bixby" offers only a single tap, so the double tap and long press rows are skipped.
			if (buttonType.equals("bixby")) {
				return;
			}
			addActionPreference(buttonType, 2, screenLock,
					preferenceManager, pref, category, enableCustomizeKey);
			addActionPreference(buttonType, 4, screenLock,
					preferenceManager, pref, category, enableCustomizeKey);
		}
	}

	/**
	 * Builds the whole screen from the XML resource and the current button type. The reset dialog
	 * calls it again after removeAll, so each step must work on an empty screen.
	 */
	private void createPreferences() {
		addPreferencesFromResource(R.xml.preference_button_custom);
		addCustomizeCategory(buttonType, false);
		// "touch" has no screen-lock category, though clearCustomizeSettings still removes
		// screen-lock keys for it.
		if (!buttonType.equals("touch")) {
			addCustomizeCategory(buttonType, true);
		}

		if (buttonType.equals("volume_up") || buttonType.equals("volume_down")) {
			addScreenOffPreferences(buttonType);
		}
		addExclusionPreference(buttonType);
		addResetPreference(buttonType);
	}

	/**
	 * Adds a switch that turns on exclusions for this button, and a row, enabled only by that
	 * switch, that opens SelectInhAppActivity with the button type as "KEY".
	 */
	private void addExclusionPreference(String buttonType) {
		PreferenceGroup root = getPreferenceScreen();
		// カテゴリーの追加
		PreferenceCategory category = new PreferenceCategory(activity);
		category.setTitle(R.string.option);
		category.setIconSpaceReserved(false);
		root.addPreference(category);

		String enableKey = "key_enable_individual_exclusion_app_"+buttonType;
		SwitchPreferenceCompat use_exclusion = new SwitchPreferenceCompat(activity);
		use_exclusion.setKey(enableKey);
		use_exclusion.setTitle(R.string.use_individual_exclusion_app);
		use_exclusion.setChecked(false);
		use_exclusion.setIconSpaceReserved(false);
		category.addPreference(use_exclusion);

		final PreferenceManager preferenceManager = getPreferenceManager();
		String exclusionKey = "key_individual_exclusion_app_"+buttonType;
		Preference preference = preferenceManager.createPreferenceScreen(activity);
		preference.setTitle(R.string.specify_individual_exclusion_app);
		preference.setKey(exclusionKey);
		preference.setDependency(enableKey);
		preference.setIconSpaceReserved(false);
		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(activity, SelectInhAppActivity.class);
				intent.putExtra("KEY", buttonType);
				startActivity(intent);
				return false;
			}
		});
		category.addPreference(preference);
	}

	/**
	 * Adds a reset entry. On confirm, all stored settings for the button are cleared and the
	 * screen is rebuilt so every row shows its default again.
	 */
	private void addResetPreference(String buttonType) {
		final PreferenceManager preferenceManager = getPreferenceManager();
		PreferenceGroup root = getPreferenceScreen();

		// カテゴリーの追加
		PreferenceCategory category = new PreferenceCategory(activity);
		category.setTitle(R.string.others);
		category.setIconSpaceReserved(false);
		root.addPreference(category);

		String preferenceKey = "key_reset_customize_"+buttonType;
		Preference preference = preferenceManager.createPreferenceScreen(activity);
		preference.setTitle(R.string.reset);
		preference.setKey(preferenceKey);
		preference.setIconSpaceReserved(false);
		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// A dialog cannot be shown for a missing or finishing activity, so the tap is
				// ignored.
				if (activity == null || activity.isFinishing()) {
					return false;
				}
				new AlertDialog.Builder(activity)
						.setTitle(R.string.reset)
						.setMessage(R.string.preference_customize_button_reset_message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// The order matters: settings are cleared first so that
								// createPreferences reads the defaults when it rebuilds the rows.
								clearCustomizeSettings(activity, preferenceManager.getSharedPreferences(), buttonType);
								getPreferenceScreen().removeAll();
								createPreferences();
							}
						})
						.setNegativeButton(android.R.string.cancel, null)
						.show();
				return false;
			}
		});
		category.addPreference(preference);
	}

	/**
	 * Volume buttons only: three lists choose what single tap, double tap and long press do while
	 * the screen is off, all under one enable switch.
	 */
	private void addScreenOffPreferences(String buttonType) {
		PreferenceGroup root = getPreferenceScreen();
		PreferenceCategory category = new PreferenceCategory(activity);
		category.setTitle(R.string.button_custom_screen_off);
		category.setIconSpaceReserved(false);
		root.addPreference(category);

		final String enableCustomizeScreenOff = "key_enable_customize_screen_off_"+buttonType;
		SwitchPreferenceCompat enable_customize = new SwitchPreferenceCompat(activity);
		enable_customize.setKey(enableCustomizeScreenOff);
		enable_customize.setTitle(R.string.enable_customize);
		enable_customize.setChecked(false);
		enable_customize.setIconSpaceReserved(false);
		category.addPreference(enable_customize);

		final CharSequence entries[] = {
				getString(R.string.action_no),
				getString(R.string.action_system_default),
				getString(R.string.action_media_next),
				getString(R.string.action_media_previous),
				getString(R.string.action_media_play),
		};
		// Runs parallel to entries. ListPreference stores strings, so each action code is kept as
		// its decimal text and turned back with Integer.valueOf.
		final CharSequence entryValues[] = {
				String.valueOf(ActionType.OPERATION_NO_ACTION.getCode()),
				String.valueOf(ActionType.OPERATION_DEFAULT.getCode()),
				String.valueOf(ActionType.MEDIA_NEXT_TRACK.getCode()),
				String.valueOf(ActionType.MEDIA_PREVIOUS_TRACK.getCode()),
				String.valueOf(ActionType.MEDIA_PLAY.getCode()) };

		// ----- Single tap
		final String key_single_tap = "key_list_screen_off_single_tap_skip_tracks_"+buttonType;
		final ListPreference lp_single_tap = new ListPreference(activity);
		lp_single_tap.setEntries(entries);
		lp_single_tap.setEntryValues(entryValues);
		lp_single_tap.setKey(key_single_tap);
		// Single tap and long press default to OPERATION_DEFAULT (entryValues[1]), double tap to
		// OPERATION_NO_ACTION (entryValues[0]).
		lp_single_tap.setDefaultValue(entryValues[1]);
		lp_single_tap.setTitle(R.string.single_tap);
		category.addPreference(lp_single_tap);
		lp_single_tap.setDependency(enableCustomizeScreenOff);
		// getValue is read only after the list is added, because the stored or default value is
		// loaded when the preference joins the hierarchy.
		int index = ActionTable.indexOfAction(ActionType.fromCode(Integer.valueOf(lp_single_tap.getValue())));
		lp_single_tap.setSummary(ActionTable.getTitleRes(ButtonCustomizeFragment.buttonType, index));
		lp_single_tap.setIcon(ActionTable.icons[index]);
		// Each list redraws its own summary and icon from the newly chosen code string. It returns
		// true so the value is saved.
		lp_single_tap.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int index = ActionTable.indexOfAction(
						ActionType.fromCode(Integer.valueOf((String)newValue)));
				preference.setSummary(ActionTable.getTitleRes(ButtonCustomizeFragment.buttonType, index));
				preference.setIcon(ActionTable.icons[index]);
				return true;
			}
		});

		// ----- Double tap
		final String key_double_tap = "key_list_screen_off_double_tap_skip_tracks_"+buttonType;
		final ListPreference lp_double_tap = new ListPreference(activity);
		lp_double_tap.setEntries(entries);
		lp_double_tap.setEntryValues(entryValues);
		lp_double_tap.setKey(key_double_tap);
		lp_double_tap.setDefaultValue(entryValues[0]);
		lp_double_tap.setTitle(R.string.double_tap);
		category.addPreference(lp_double_tap);
		lp_double_tap.setDependency(enableCustomizeScreenOff);
		index = ActionTable.indexOfAction(ActionType.fromCode(Integer.valueOf(lp_double_tap.getValue())));
		lp_double_tap.setSummary(ActionTable.getTitleRes(ButtonCustomizeFragment.buttonType, index));
		lp_double_tap.setIcon(ActionTable.icons[index]);
		lp_double_tap.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int index = ActionTable.indexOfAction(
						ActionType.fromCode(Integer.valueOf((String)newValue)));
				preference.setSummary(ActionTable.getTitleRes(ButtonCustomizeFragment.buttonType, index));
				preference.setIcon(ActionTable.icons[index]);
				return true;
			}
		});

		// ----- Long tap
		final String key_long_tap = "key_list_screen_off_long_tap_skip_tracks_"+buttonType;
		final ListPreference lp_long_tap = new ListPreference(activity);
		lp_long_tap.setEntries(entries);
		lp_long_tap.setEntryValues(entryValues);
		lp_long_tap.setKey(key_long_tap);
		lp_long_tap.setDefaultValue(entryValues[1]);
		lp_long_tap.setTitle(R.string.long_press);
		category.addPreference(lp_long_tap);
		lp_long_tap.setDependency(enableCustomizeScreenOff);
		index = ActionTable.indexOfAction(ActionType.fromCode(Integer.valueOf(lp_long_tap.getValue())));
		lp_long_tap.setSummary(ActionTable.getTitleRes(ButtonCustomizeFragment.buttonType, index));
		lp_long_tap.setIcon(ActionTable.icons[index]);
		lp_long_tap.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				int index = ActionTable.indexOfAction(
						ActionType.fromCode(Integer.valueOf((String)newValue)));
				preference.setSummary(ActionTable.getTitleRes(ButtonCustomizeFragment.buttonType, index));
				preference.setIcon(ActionTable.icons[index]);
				return true;
			}
		});
	}

	/**
	 * Handles a result from SelectActionActivity: rebuilds the key from the request code and the
	 * screenLock field, then stores the action through applyActionResult.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK &&
				data != null && data.getExtras() != null) {
			// Only the low 15 bits of the request code are tested, and every gesture flag up to
			// 16384 fits in them. After any OK result with extras, an interstitial is offered even
			// when this test fails.
			if ((requestCode & 0x7fff) > 0) {
				final ActionType selectAction = (ActionType) data.getExtras().get("ACTION");
				String pkg = data.getExtras().getString("PACKAGE_NAME");
				String activityName = data.getExtras().getString("ACTIVITY_NAME");
				String uriString = (String)data.getExtras().get("INTENT_URI");
				Uri uri = null;
				if (uriString != null) {
					uri = Uri.parse(uriString);
				}
				if (selectAction == null) {
					return;
				}
				String key = "key_customize_";
				if (screenLock) {
					key += "screenlock_";
				}
				key += buttonType;
				// Must give the same suffix as addActionPreference for each flag; an unknown code
				// leaves the key without a suffix.
				switch (requestCode) {
					case 1:
						key += "_single_tap";
						break;
					case 2:
						key += "_double_tap";
						break;
					case 4:
						key += "_long_press";
						break;
					case 8:
						key += "_swipe_up";
						break;
					case 16:
						key += "_swipe_down";
						break;
					case 32:
						key += "_swipe_left";
						break;
					case 64:
						key += "_swipe_right";
						break;
					case 128:
						key += "_touch";
						break;
					case 256:
						key += "_swipe";
						break;
					case 512:
						key += "_shake_lr";
						break;
					case 1024:
						key += "_shake_fb";
						break;
					case 2048:
						key += "_face_up";
						break;
					case 4096:
						key += "_face_down";
						break;
					case 8192:
						key += "_proximity_near";
						break;
					case 16384:
						key += "_proximity_far";
						break;
				}
				applyActionResult(key, selectAction, pkg, activityName, uri);
			}
			if (interstitialAd != null) {
				interstitialAd.showIfAllowed();
			}
		}
	}

	/**
	 * The activity is stored here because the preferences are built later in onCreatePreferences
	 * and need it as their Context.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * Removes the list dividers by making them transparent and zero in height.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View view = super.onCreateView(inflater, container, bundle);
		setDivider(new ColorDrawable(Color.TRANSPARENT));
		setDividerHeight(0);
		return view;
	}

	/**
	 * The static button type is saved so that a recreated fragment can restore it in
	 * onCreatePreferences.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("keyType", buttonType);
	}

	/**
	 * Restores the button type, then selects the preferences file. That file must be set before
	 * createPreferences so every row reads and writes "REMAP_BASIC_SETTINGS".
	 */
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		if (savedInstanceState != null) {
			buttonType = savedInstanceState.getString("keyType");
		}
		getPreferenceManager().setSharedPreferencesName("REMAP_BASIC_SETTINGS");
		createPreferences();
		loadInterstitialAd();
	}
}
