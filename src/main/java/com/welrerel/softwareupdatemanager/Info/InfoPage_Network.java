/*
 * Builds and refreshes an information page listing the device's cellular state per SIM slot, its
 * Wi-Fi connection and its DHCP settings. The constructor finds a dual-SIM detection method once
 * and stores it, together with the SIM count, in the shared LastNetState. populatePage adds the
 * rows, giving changing rows fixed ids (2021+slot and up, 2037 to 2044) and recording the last SIM
 * and Wi-Fi states. refreshPage later finds those rows by id and rewrites their values in place,
 * so it relies on populatePage having run first. When a SIM or Wi-Fi state changes, or an expected
 * row is missing, refreshPage sets lastNetState.fullRefresh instead of adding rows itself.
 */
package com.welrerel.softwareupdatemanager.Info;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welrerel.softwareupdatemanager.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A page of network rows whose detection results and last seen states live in the LastNetState
 * passed in, not in this object, so they outlast a single page instance.
 */
public class InfoPage_Network extends InfoPage
{
	private Activity activity;
	private LastNetState lastNetState;
	/**
	 * Both unit fields start with these English texts only so the constructor's checks can replace
	 * them with the localized unit strings.
	 */
	private String freqUnit = "MHz";
	private String speedUnit = "Mbps";
	/**
	 * Stays null below API 22, where SubscriptionManager.from is unavailable, and is then passed
	 * on as null to the SysInfo data queries.
	 */
	private SubscriptionManager subMgr = null;
	private TelephonyManager telMgr = null;

	
	/**
	 * Probes the telephony service only when lastNetState.simCount is still negative, so the
	 * dual-SIM probing runs once and later pages reuse the stored method and count. With no
	 * telephony service the SIM count is left as it was.
	 */
	public InfoPage_Network(ArrayList<ListItem> list, Activity act, LastNetState lastNetState)
	{
		super(list);
		this.activity = act;
		this.lastNetState = lastNetState;
		
		telMgr = (TelephonyManager) activity.getApplicationContext().getSystemService(
                Context.TELEPHONY_SERVICE);
		
		if (telMgr != null)
			if (lastNetState.simCount < 0)
			{
				// The probes run in a fixed order and the first that matches decides the method
				// number; when none matches, method 1 is stored and the device is treated as
				// having one SIM.
				if (SysInfo.detectDualSim51(telMgr))
					lastNetState.dualSimMethod = 5;
				else if (SysInfo.detectDualSimDs(telMgr))
					lastNetState.dualSimMethod = 3;
				else if (SysInfo.detectDualSimGemini(telMgr))
					lastNetState.dualSimMethod = 4;
				else if (SysInfo.detectDualSimKarbonn(telMgr))
					lastNetState.dualSimMethod = 2;
				else
					lastNetState.dualSimMethod = 1;
				
				// Only a detected dual-SIM method asks SysInfo for the slot count; method 1 sets
				// it to 1 directly.
				if (lastNetState.dualSimMethod != 1)
					lastNetState.simCount = SysInfo.getSimCount(telMgr, lastNetState);
				else
					lastNetState.simCount = 1;
			}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
			subMgr = SubscriptionManager.from(activity);
			
		// Because the fields start as "MHz" and "Mbps", these checks match here and the localized
		// unit strings from resources replace them.
		if (freqUnit == null || freqUnit.length() == 0 || freqUnit.trim().toUpperCase(Locale.ENGLISH).equals("MHZ"))
			freqUnit = activity.getString(R.string.unit_mhz);
			
		if (speedUnit == null || speedUnit.length() == 0 || speedUnit.trim().toUpperCase(Locale.ENGLISH).equals("MBPS"))
			speedUnit = activity.getString(R.string.unit_mbps);		
	}

	
	/**
	 * Turns the per-slot network type code from SysInfo into a short label; any code not listed
	 * here falls back to the localized unknown text.
	 */
	private String getCellularNetType_Str(TelephonyManager telMgr, int slot, LastNetState lastNetState)
	{
		switch (SysInfo.getCellularNetType(telMgr, slot, lastNetState))
		{			
			case TelephonyManager.NETWORK_TYPE_EDGE   : return "EDGE";
			case TelephonyManager.NETWORK_TYPE_GPRS   : return "GPRS";
			case TelephonyManager.NETWORK_TYPE_UMTS   : return "UMTS";
			case TelephonyManager.NETWORK_TYPE_CDMA   : return "CDMA";
			case TelephonyManager.NETWORK_TYPE_EVDO_0 : return "EVDO Rev 0";
			case TelephonyManager.NETWORK_TYPE_EVDO_A : return "EVDO Rev A";
			case TelephonyManager.NETWORK_TYPE_EVDO_B : return "EVDO Rev B";
			case TelephonyManager.NETWORK_TYPE_1xRTT  : return "1xRTT";
			case TelephonyManager.NETWORK_TYPE_HSDPA  : return "HSDPA";
			case TelephonyManager.NETWORK_TYPE_HSUPA  : return "HSUPA";
			case TelephonyManager.NETWORK_TYPE_HSPA   : return "HSPA";
			case TelephonyManager.NETWORK_TYPE_HSPAP  : return "HSPA+";
			case TelephonyManager.NETWORK_TYPE_IDEN   : return "iDEN";
			case TelephonyManager.NETWORK_TYPE_LTE    : return "LTE";
			case TelephonyManager.NETWORK_TYPE_EHRPD  : return "eHRPD";
			default                                   : return activity.getString(R.string.value_unknown);
		}
	}

	
	/**
	 * Maps the per-slot data connection state to a localized label, with any other code shown as
	 * unknown.
	 */
	private String getCellularDataState_Str(TelephonyManager telMgr, SubscriptionManager subMgr, int slot, LastNetState lastNetState)
	{
		switch (SysInfo.getCellularDataState(telMgr, subMgr, slot, lastNetState))
		{
			case TelephonyManager.DATA_DISCONNECTED : return activity.getString(R.string.network_page_datastate_disconnected);
			case TelephonyManager.DATA_CONNECTING   : return activity.getString(R.string.network_page_datastate_connecting);
			case TelephonyManager.DATA_CONNECTED    : return activity.getString(R.string.network_page_datastate_connected);
			case TelephonyManager.DATA_SUSPENDED    : return activity.getString(R.string.network_page_datastate_suspended);
			default                                 : return activity.getString(R.string.value_unknown);
		}
	}
	
	
	/**
	 * Maps the per-slot data activity code to a localized label; codes outside the five listed
	 * show as unknown.
	 */
	private String getCellularDataActivity_Str(TelephonyManager telMgr, SubscriptionManager subMgr, int slot, LastNetState lastNetState)
	{
		switch (SysInfo.getCellularDataActivity(telMgr, subMgr, slot, lastNetState))
		{
			case TelephonyManager.DATA_ACTIVITY_NONE    : return activity.getString(R.string.value_none);
			case TelephonyManager.DATA_ACTIVITY_IN      : return activity.getString(R.string.network_page_dataactivity_in);
			case TelephonyManager.DATA_ACTIVITY_OUT     : return activity.getString(R.string.network_page_dataactivity_out);
			case TelephonyManager.DATA_ACTIVITY_INOUT   : return activity.getString(R.string.network_page_dataactivity_in_out);
			case TelephonyManager.DATA_ACTIVITY_DORMANT : return activity.getString(R.string.network_page_dataactivity_dormant);
			default                                     : return activity.getString(R.string.value_unknown);
		}
	}
	
	
	/**
	 * Formats the RSSI in dBm and appends a quality band picked by the first threshold the value
	 * falls below. Example: -75 is not below -90 or -81 but is below -71, so it reads "-75 dBm
	 * (low)" with the localized words; -50 passes every test and is excellent.
	 */
	private String getWiFiRSSI_Str(WifiInfo wi)
	{
		int rssi = wi.getRssi();
		
		String rssiStr = String.format("%d %s", rssi, activity.getString(R.string.unit_dbm));
		
		if (rssi < -90)
			return rssiStr + " (" + activity.getString(R.string.network_page_signalstrength_no_signal) + ")";
		else if (rssi < -81)
			return rssiStr + " (" + activity.getString(R.string.network_page_signalstrength_very_low) + ")";
		else if (rssi < -71)
			return rssiStr + " (" + activity.getString(R.string.network_page_signalstrength_low) + ")";
		else if (rssi < -67)
			return rssiStr + " (" + activity.getString(R.string.network_page_signalstrength_good) + ")";
		else if (rssi < -57)
			return rssiStr + " (" + activity.getString(R.string.network_page_signalstrength_very_good) + ")";
		else
			return rssiStr + " (" + activity.getString(R.string.network_page_signalstrength_excellent) + ")";
	}
	
	
	/**
	 * This updates existing items in place by id and returns true if any value changed. The Wi-Fi
	 * part is skipped when there is no WifiManager, Wi-Fi is disabled, or there is no connection
	 * info.
	 */
	public boolean refreshPage()
	{
		boolean changed = false;
		
		// Cleared on each call; any branch below may set it again when the shown rows no longer
		// fit the current state.
		lastNetState.fullRefresh = false;
		
		// noPhone is set by populatePage when a single-slot device reports no phone type, so
		// telephony rows are then never refreshed.
		if (!lastNetState.noPhone && telMgr != null)
			for (int slot = 0; slot < lastNetState.simCount; slot++)
			{
				int simState = SysInfo.getSimState_PerSlot(telMgr, slot, lastNetState);
				
				// A changed SIM state alters which rows exist (a ready SIM adds four), so the loop
				// stops at the first change, leaving later slots unchecked and lastSimState
				// untouched for a full repopulation.
				if (simState != lastNetState.lastSimState[slot])
				{
					lastNetState.fullRefresh = true;
					break;
				}
				else
				{
					lastNetState.lastSimState[slot] = simState;
					
					if (simState == TelephonyManager.SIM_STATE_READY)
					{
						// Each per-slot field uses a base id plus the slot number: network type
						// from 2021, data state from 2025, data activity from 2029, roaming from
						// 2033. Slot 1's data state is therefore 2026, matching the ids
						// populatePage assigns.
						InfoPage.ListItem item = pFindItem(2021 + slot);
						
						if (item != null)
						{
							String netType = getCellularNetType_Str(telMgr, slot, lastNetState);
							
							if (!item.value.equals(netType))
							{
								item.value = netType;
								
								changed = true;
							}
						}
						else
							lastNetState.fullRefresh = true;
								
						item = pFindItem(2025 + slot);
						
						if (item != null)
						{
							String dataState = getCellularDataState_Str(telMgr, subMgr, slot, lastNetState);
							
							if (!item.value.equals(dataState))
							{
								item.value = dataState;
								
								changed = true;
							}
						}
						else
							lastNetState.fullRefresh = true;
						
						item = pFindItem(2029 + slot);
						
						if (item != null)
						{
							String dataActivity = getCellularDataActivity_Str(telMgr, subMgr, slot, lastNetState);
							
							if (!item.value.equals(dataActivity))
							{
								item.value = dataActivity;
								
								changed = true;
							}							
						}
						else
							lastNetState.fullRefresh = true;
						
						item = pFindItem(2033 + slot);
						
						if (item != null)
						{
							String roamingStr = HelperClass.yesToStr(activity, SysInfo.getCellularRoaming(telMgr, slot, lastNetState));
							
							if (!item.value.equals(roamingStr))
							{
								item.value = roamingStr;
								
								changed = true;
							}
						}
						else
							lastNetState.fullRefresh = true;
					}
				}
			}
		
		// The Wi-Fi part runs even when the telephony part already asked for a full refresh, so
		// its rows still get their new values.
		WifiManager wifiMgr = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int wstate;
		
		if (wifiMgr == null)
			return changed;
		
		wstate = wifiMgr.getWifiState();
		
		// A new Wi-Fi state asks for a full refresh, yet updating continues and the new state is
		// stored right after.
		if (wstate != lastNetState.lastWifiState)
			lastNetState.fullRefresh = true;
		
		lastNetState.lastWifiState = wstate;
		
		// populatePage shows no connection rows when Wi-Fi is disabled, so there is nothing here
		// to update.
		if (lastNetState.lastWifiState == WifiManager.WIFI_STATE_DISABLED)
			return changed;
		
		WifiInfo wi = wifiMgr.getConnectionInfo();
		
		if (wi == null)
			return changed;
			
		// These ids match the ones populatePage gives the Wi-Fi rows; populatePage adds several of
		// them only conditionally, so a null result marks the page for a full refresh.
		InfoPage.ListItem ssidItem = pFindItem(2037);
		InfoPage.ListItem bssidItem = pFindItem(2038);
		InfoPage.ListItem hiddenSsidItem = pFindItem(2039);
		InfoPage.ListItem ipv4Item = pFindItem(2040);
		InfoPage.ListItem ipv6Item = pFindItem(2041);
		InfoPage.ListItem speedItem = pFindItem(2042);
		InfoPage.ListItem freqItem = pFindItem(2043);
		InfoPage.ListItem signalItem = pFindItem(2044);
				
		String tmpStr;
		
		if (ssidItem != null)
		{
			tmpStr = wi.getSSID();
			
			// A null or empty SSID leaves the old value shown rather than clearing it; the BSSID
			// below follows the same rule.
			if (tmpStr != null && tmpStr.length() > 0)
				if (!ssidItem.value.equals(tmpStr))
				{
					ssidItem.value = tmpStr;
					changed = true;
				}
		}
		else
			lastNetState.fullRefresh = true;
		
		if (bssidItem != null)
		{
			tmpStr = wi.getBSSID();
			
			if (tmpStr != null && tmpStr.length() > 0)
				if (!bssidItem.value.equals(tmpStr))
				{
					bssidItem.value = tmpStr;
					changed = true;
				}
		}
		else
			lastNetState.fullRefresh = true;
		
		if (hiddenSsidItem != null)
		{
			tmpStr = HelperClass.yesToStr(activity, wi.getHiddenSSID());
			
			if (!hiddenSsidItem.value.equals(tmpStr))
			{
				hiddenSsidItem.value = tmpStr;
				changed = true;
			}
		}
		else
			lastNetState.fullRefresh = true;
		
		if (ipv4Item != null)
		{
			int addr = wi.getIpAddress();
			
			// Only non-zero values are formatted; an address whose last byte is 128 or more is negative
			// in this little-endian int. Zero shows an empty text.
			if (addr != 0)
				tmpStr = SysInfo.ipv4AddressToStr(addr);
			else
				tmpStr = "";
			
			if (!ipv4Item.value.equals(tmpStr))
			{
				ipv4Item.value = tmpStr;
				
				changed = true;
			}
		}
		else
			lastNetState.fullRefresh = true;
		
		
		if (ipv6Item != null)
		{
			// The IPv6 row is derived from the IPv4 address, so no IPv4 address means an empty
			// IPv6 text as well.
			int addr = wi.getIpAddress();
						
			if (addr != 0)
			{
				// A null IPv6 lookup falls back to the same empty text as a zero IPv4
				// address.
				tmpStr = SysInfo.getIPv6AddressForIPv4Addr(addr);
				
				if (tmpStr == null)
					tmpStr = "";
			}
			else
				tmpStr = "";
			
			if (!ipv6Item.value.equals(tmpStr))
			{
				ipv6Item.value = tmpStr;
				
				changed = true;
			}
		}
		else
			lastNetState.fullRefresh = true;
		
		if (signalItem != null)
		{
			tmpStr = getWiFiRSSI_Str(wi);
			
			if (!signalItem.value.equals(tmpStr))
			{
				signalItem.value = tmpStr;
				
				changed = true;
			}
		}
		else
			lastNetState.fullRefresh = true;
		
		if (speedItem != null)
		{
			// A link speed of zero or less gives an empty text; 72, for example, becomes "72 Mbps"
			// in the localized unit.
			if (wi.getLinkSpeed() > 0)
				tmpStr = String.format("%d %s", wi.getLinkSpeed(), speedUnit);
			else
				tmpStr = "";
			
			if (!speedItem.value.equals(tmpStr))
			{
				speedItem.value = tmpStr;
				changed = true;
			}
		}
		else
			lastNetState.fullRefresh = true;
		
		// The frequency row is only refreshed on API 14 and up, and only while getFrequency has
		// not failed before; a missing row asks for a full refresh only inside these checks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			if (!lastNetState.noWifiFreqMethod)
				if (freqItem != null)
				{
					try
					{
						int freq;
							
						
						// Below API 21 freq stays 0, so the ssidItem shows an empty text.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
							freq = wi.getFrequency();
						else
							freq = 0;
						
						// For example, a frequency of 2437 becomes "2437 MHz" in the localized
						// unit, while zero or less gives an empty text.
						if (freq > 0)
							tmpStr = String.format("%d %s", freq, freqUnit);
						else
							tmpStr = "";		
						
						if (!freqItem.value.equals(tmpStr))
						{
							freqItem.value = tmpStr;
							changed = true;
						}
					}
					catch (NoSuchMethodError e)
					{
						// Storing the failure in the shared state makes this and later refreshes
						// and populations skip the frequency lookup.
						lastNetState.noWifiFreqMethod = true;
						
						Log.e("wifiInfo.getFrequency", "NoSuchMethodError");
					}
				}
				else
					lastNetState.fullRefresh = true;
		
		return changed;
	}


	public void populatePage()
	{
		// Row positions run through all telephony sections; the Wi-Fi section further down starts
		// its own numbering again.
		int row = 0;
		// The first section header gets id 2020 and every later header 2019, whether it belongs to
		// another SIM slot or to Wi-Fi.
		boolean firstSection = true;
		String displayCountry;
		
		if (telMgr != null)
			for (int slot = 0; slot < lastNetState.simCount; slot++)
			{
				String itemName, itemValue = "";
				
				// The SIM suffix such as " - SIM1" is added only when more than one slot exists,
				// keeping single-SIM headers plain.
				if (lastNetState.simCount > 1)
					itemValue = " - SIM" + (slot + 1);
	
				addListItem(activity.getString(R.string.network_page_telephony) + itemValue, "", firstSection ? 2020 : 2019, row++);
				
				boolean noPhoneType = false;
	
		
				String phoneType = activity.getString(R.string.value_unknown);
				
				// Phone type codes not listed keep the unknown label. PHONE_TYPE_NONE hides every
				// further row for the slot, and on single-SIM devices it also sets noPhone so
				// refreshPage skips telephony.
				switch (SysInfo.getPhoneType_PerSlot(telMgr, slot, lastNetState))
				{
					case TelephonyManager.PHONE_TYPE_NONE:
						phoneType = activity.getString(R.string.value_none);
						noPhoneType = true;
						
						if (lastNetState.simCount < 2)
							lastNetState.noPhone = true;
						break;
					case TelephonyManager.PHONE_TYPE_GSM:
						phoneType = "GSM";
						break;
					case TelephonyManager.PHONE_TYPE_CDMA:
						phoneType = "CDMA";
						break;
					case TelephonyManager.PHONE_TYPE_SIP:
						phoneType = "SIP";
				}
				
				itemName = activity.getString(R.string.network_page_phone_type);
				addListItem(itemName, phoneType, 0, row++);
				
				if (!noPhoneType)
				{
					String netOperatorName = SysInfo.getNetworkOperatorName_PerSlot(telMgr, slot, lastNetState);
					
					if (netOperatorName != null && netOperatorName.length() > 0)
					{
						itemName = activity.getString(R.string.network_page_network_operator_name);
						addListItem(itemName, netOperatorName, 0, row++);
					}
					
					String netOperatorCode = SysInfo.getNetworkOperator_PerSlot(telMgr, slot, lastNetState);
					
					if (netOperatorCode != null && netOperatorCode.length() > 0)
					{
						itemName = activity.getString(R.string.network_page_network_operator_code);
						addListItem(itemName, netOperatorCode, 0, row++);
					}
					
					
					String networkCountryIso = SysInfo.getNetworkCountryIso_PerSlot(telMgr, slot, lastNetState);
					
					if (networkCountryIso != null && networkCountryIso.length() > 0)
					{
						// Shows the country name for the ISO code, falling back to the raw code
						// under a different label when the display name comes back empty; the SIM
						// country below does the same.
						displayCountry = (new Locale("en", networkCountryIso)).getDisplayCountry();
						
						if (displayCountry != null && displayCountry.length() > 0)
						{
							itemName = activity.getString(R.string.network_page_network_operator_country);
							addListItem(itemName, displayCountry, 0, row++);
						}
						else
						{
							itemName = activity.getString(R.string.network_page_network_operator_country_iso_code);
							addListItem(itemName, networkCountryIso, 0, row++);
						}
					}
	
					
					String simOperatorName = SysInfo.getSimOperatorName_PerSlot(telMgr, slot, lastNetState);
					
					if (simOperatorName != null && simOperatorName.length() > 0)
					{
						itemName = activity.getString(R.string.network_page_sim_provider_name);
						addListItem(itemName, simOperatorName, 0, row++);
					}
					
							
					String simOperatorCode = SysInfo.getSimOperator_PerSlot(telMgr, slot, lastNetState);
					
					if (simOperatorCode != null && simOperatorCode.length() > 0)
					{
						itemName = activity.getString(R.string.network_page_sim_provider_code);
						addListItem(itemName, simOperatorCode, 0, row++);
					}
	
	
					String simCountryIso = SysInfo.getSimCountryIso_PerSlot(telMgr, slot, lastNetState);
					
					if (simCountryIso != null && simCountryIso.length() > 0)
					{
						displayCountry = (new Locale("en", simCountryIso)).getDisplayCountry();
						
						if (displayCountry != null && displayCountry.length() > 0)
						{
							itemName = activity.getString(R.string.network_page_sim_provider_country);
							addListItem(itemName, displayCountry, 0, row++);
						}
						else
						{
							itemName = activity.getString(R.string.network_page_sim_provider_country_iso_code);
							addListItem(itemName, simCountryIso, 0, row++);
						}
					}
						
					String slotSimState = activity.getString(R.string.value_unknown);
					
					boolean hasAdvSimStates = false;
					
					// Stored for refreshPage, which compares each new SIM state against this value
					// to decide whether the rows still fit.
					lastNetState.lastSimState[slot] = SysInfo.getSimState_PerSlot(telMgr, slot, lastNetState);
					
					// States not listed here, such as not ready, show as unknown and add no extra
					// rows.
					switch (lastNetState.lastSimState[slot])
					{
						case TelephonyManager.SIM_STATE_ABSENT:
							slotSimState = activity.getString(R.string.network_page_simstate_absent);
							break;
						case TelephonyManager.SIM_STATE_READY:
							slotSimState = activity.getString(R.string.network_page_simstate_ready);
							hasAdvSimStates = true;
							break;
						case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
							slotSimState = activity.getString(R.string.network_page_simstate_network_locked);
							break;
						case TelephonyManager.SIM_STATE_PIN_REQUIRED:
							slotSimState = activity.getString(R.string.network_page_simstate_pin_required);
							break;
						case TelephonyManager.SIM_STATE_PUK_REQUIRED:
							slotSimState = activity.getString(R.string.network_page_simstate_puk_required);
							break;
					}
					
					itemName = activity.getString(R.string.network_page_sim_state);
					addListItem(itemName, slotSimState, 0, row++);
					
					// Only a ready SIM gets the four changing rows, with ids base plus slot that
					// refreshPage looks up later.
					if (hasAdvSimStates)
					{
						itemName = activity.getString(R.string.network_page_network_type);
						addListItem(itemName, getCellularNetType_Str(telMgr, slot, lastNetState), 2021 + slot, row++);
						
						itemName = activity.getString(R.string.network_page_data_connection_state);
						addListItem(itemName, getCellularDataState_Str(telMgr, subMgr, slot, lastNetState), 2025 + slot, row++);
						
						itemName = activity.getString(R.string.network_page_data_activity);
						addListItem(itemName, getCellularDataActivity_Str(telMgr, subMgr, slot, lastNetState), 2029 + slot, row++);
	
						itemName = activity.getString(R.string.network_page_device_roaming);
						addListItem(itemName, HelperClass.yesToStr(activity, SysInfo.getCellularRoaming(telMgr, slot, lastNetState)), 2033 + slot, row++);
					}
					
					itemName = activity.getString(R.string.network_page_icc_card);
					addListItem(itemName, HelperClass.presentToStr(activity, SysInfo.hasIccCard_PerSlot(telMgr, slot, lastNetState)), 0, row++);
				}
				
				firstSection = false;
			}
		
		WifiManager wifiMgr = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		
		if (wifiMgr == null)
			return;
		
		// The Wi-Fi header takes row 0 and the state row 1, so the row count reached by the
		// telephony sections is not carried over.
		addListItem(activity.getString(R.string.network_page_wifi), "", firstSection ? 2020 : 2019, 0);
		
		boolean wifiIsOff = false;
		int wstate = wifiMgr.getWifiState();
		String wState = activity.getString(R.string.value_unknown);
		
		// Recorded so refreshPage can tell when the Wi-Fi state has changed since this population.
		lastNetState.lastWifiState = wstate;
		
		switch (wstate)
		{
			case WifiManager.WIFI_STATE_DISABLING:
				wState = activity.getString(R.string.value_disabling);
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				wifiIsOff = true;
				
				wState = activity.getString(R.string.value_disabled);
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					PackageManager pm = activity.getPackageManager();
					
					// Without the Wi-Fi system feature, disabled Wi-Fi shows as not supported instead
					// of disabled.
					if (pm != null)
						if (!pm.hasSystemFeature(PackageManager.FEATURE_WIFI))
							wState = activity.getString(R.string.value_not_supported);
				}
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				wState = activity.getString(R.string.value_enabling);
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				wState = activity.getString(R.string.value_enabled);
		}
		
		addListItem(activity.getString(R.string.network_page_state), wState, 0, 1);
		
		row = 2;
		// -1 marks a frequency that was not read; only API 21 and up read one.
		int wifiFreq = - 1;

		WifiInfo wi = wifiMgr.getConnectionInfo();
		
		if (wi != null)
		{
			// When Wi-Fi is disabled the SSID, BSSID, hidden flag and addresses are left out,
			// matching refreshPage, which returns early in that state.
			if (!wifiIsOff)
			{
				String ssid = wi.getSSID();
				
				if (ssid != null)
					if (ssid.length() > 0)
						addListItem(activity.getString(R.string.network_page_ssid), ssid, 2037, row++);
				
				
				String bssid = wi.getBSSID();
				
				if (bssid != null)
					if (bssid.length() > 0)
						addListItem(activity.getString(R.string.network_page_bssid), bssid, 2038, row++);
	
					
				addListItem(activity.getString(R.string.network_page_hidden_ssid), HelperClass.yesToStr(activity, wi.getHiddenSSID()), 2039, row++);
				
				
				int ipv4Addr = wi.getIpAddress();
				
				// A zero IPv4 address means none is assigned, and then neither address row is
				// added.
				if (ipv4Addr != 0)
				{
					addListItem(activity.getString(R.string.network_page_ipv4_address), SysInfo.ipv4AddressToStr(ipv4Addr), 2040, row++);
					
					String ipv6Addr = SysInfo.getIPv6AddressForIPv4Addr(ipv4Addr);
					
					if (ipv6Addr != null && ipv6Addr.length() > 0)
						addListItem(activity.getString(R.string.network_page_ipv6_address), ipv6Addr, 2041, row++);
				}
			}
					
			// Below API 23 the MAC row is shown, and the signal, speed, frequency and network id
			// rows appear only under a non-empty MAC; from API 23 the else branch adds those rows
			// directly.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			{
				String macAddr = wi.getMacAddress();
				
				if (macAddr != null)
					if (macAddr.length() > 0)
					{
						addListItem(activity.getString(R.string.network_page_mac_address), macAddr, 2014, row++);
						
						if (!wifiIsOff)
						{
							addListItem(activity.getString(R.string.network_page_signal_strength), getWiFiRSSI_Str(wi), 2044, row++);
						
							if (wi.getLinkSpeed() > 0)
								addListItem(activity.getString(R.string.network_page_link_speed), String.format("%d %s", wi.getLinkSpeed(), speedUnit), 2042, row++);
	
							
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
								if (!lastNetState.noWifiFreqMethod)
								{
									// NoSuchMethodError is caught here because some builds lack
									// getFrequency; the failure is remembered in lastNetState so
									// later calls skip it.
									try
									{
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
											wifiFreq = wi.getFrequency();
										
										if (wifiFreq > 0)
											addListItem(activity.getString(R.string.network_page_frequency), String.format("%d %s", wifiFreq, freqUnit), 2043, row++);
									}
									catch (NoSuchMethodError e)
									{
										lastNetState.noWifiFreqMethod = true;
										
										Log.e("wifiInfo.getFrequency", "NoSuchMethodError");
									}
								}
												
							// A negative network id means the connection has no configured
							// network, so the row is left out.
							if (wi.getNetworkId() >= 0)
								addListItem(activity.getString(R.string.network_page_network_id), String.format("%d", wi.getNetworkId()), 0, row++);
						}
					}
			}
					
			else if (!wifiIsOff)
			{
				addListItem(activity.getString(R.string.network_page_signal_strength), getWiFiRSSI_Str(wi), 2044, row++);
					
				if (wi.getLinkSpeed() > 0)
					addListItem(activity.getString(R.string.network_page_link_speed), String.format("%d %s", wi.getLinkSpeed(), speedUnit), 2042, row++);

				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					wifiFreq = wi.getFrequency();
				
				if (wifiFreq > 0)
					addListItem(activity.getString(R.string.network_page_frequency), String.format("%d %s", wifiFreq, freqUnit), 2043, row++);
				
								
				if (wi.getNetworkId() >= 0)
					addListItem(activity.getString(R.string.network_page_network_id), String.format("%d", wi.getNetworkId()), 0, row++);
			}
		}
		
		// DHCP rows appear even when Wi-Fi is off, provided the manager returns DHCP info.
		DhcpInfo dhcpInfo = wifiMgr.getDhcpInfo();
			
		if (dhcpInfo != null)
		{
			// Only non-zero values are listed; zero means the field is not set.
			if (dhcpInfo.gateway != 0)
				addListItem(activity.getString(R.string.network_page_gateway), SysInfo.ipv4AddressToStr(dhcpInfo.gateway), 2014, row++);
			
			if (dhcpInfo.netmask != 0)
				addListItem(activity.getString(R.string.network_page_netmask), SysInfo.ipv4AddressToStr(dhcpInfo.netmask), 0, row++);
			
			if (dhcpInfo.dns1 != 0)
				addListItem(activity.getString(R.string.network_page_dns1), SysInfo.ipv4AddressToStr(dhcpInfo.dns1), 2014, row++);
	
			if (dhcpInfo.dns2 != 0)
				addListItem(activity.getString(R.string.network_page_dns2), SysInfo.ipv4AddressToStr(dhcpInfo.dns2), 2014, row++);
			
	
			// The lease is shown in the largest whole unit. Example: 86400 divides by 3600, giving
			// "24 hours"; 3600 gives the one-hour text; 5400 is not whole hours but is 90 whole
			// minutes; 100 stays "100 sec".
			if (dhcpInfo.leaseDuration > 0)
			{
				String leaseDurationStr = null;
				
				if (dhcpInfo.leaseDuration % 3600 == 0)
				{
					if (dhcpInfo.leaseDuration / 3600 == 1)
						leaseDurationStr = activity.getString(R.string.unit_1_hour);
					else
						leaseDurationStr = String.format("%d %s", dhcpInfo.leaseDuration / 3600, activity.getString(R.string.unit_hours));
				}
				else
					if (dhcpInfo.leaseDuration % 60 == 0)
					{
						if (dhcpInfo.leaseDuration / 60 == 1)
							leaseDurationStr = activity.getString(R.string.unit_1_minute);
						else
							leaseDurationStr = String.format("%d %s", dhcpInfo.leaseDuration / 60, activity.getString(R.string.unit_minutes));
					}
					else
						leaseDurationStr = String.format("%d %s", dhcpInfo.leaseDuration, activity.getString(R.string.unit_sec));
				
				addListItem(activity.getString(R.string.network_page_dhcp_lease_duration), leaseDurationStr, 0, row++);
				
				// The 5 GHz and Wi-Fi Direct rows in this block need a positive lease and Wi-Fi
				// that is not disabled.
				if (!wifiIsOff)
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					{
						// API 14 to 20 has no 5 GHz result used elsewhere here, so it is decided
						// in this block; from API 21 the row is added further down instead.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
						{
							boolean is5GHzSupported = false;
							
							// A frequency of 5000 or more, or one of the listed device models,
							// counts as 5 GHz support without asking the manager; otherwise a
							// SecurityException from the query leaves the value false.
							if (wifiFreq >= 5000 ||
								SysInfo.isAsusNexus7_2013() || SysInfo.isLGG3() ||
								SysInfo.isOnePlusOne() ||
								SysInfo.isSamsungGalaxyS5() || SysInfo.isSamsungGalaxyS6() || SysInfo.isSamsungGalaxyS6Edge())
								is5GHzSupported = true;
							else
								try
								{
									is5GHzSupported = wifiMgr.is5GHzBandSupported();
								}
								catch (SecurityException e)
								{
									// Ignore
								}
												
							addListItem(activity.getString(R.string.network_page_5ghz_band), HelperClass.supportedToStr(activity, is5GHzSupported), 0, row++);
						}						
						
						PackageManager pm = activity.getPackageManager();
							
						if (pm != null)
							addListItem(activity.getString(R.string.network_page_wifi_direct), HelperClass.supportedToStr(activity, pm.hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT)), 0, row++);
					}
				}
			}
		}
		
		// From API 21 the 5 GHz row comes straight from WifiManager, whatever the Wi-Fi or DHCP
		// state.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			addListItem(activity.getString(R.string.network_page_5ghz_band), HelperClass.supportedToStr(activity, wifiMgr.is5GHzBandSupported()), 0, row++);
		
		PackageManager pm = activity.getPackageManager();
			
		if (pm != null)
			addListItem(activity.getString(R.string.network_page_wifi_direct), HelperClass.supportedToStr(activity, pm.hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT)), 0, row++);
	}


	/**
	 * Repopulates before building the report so the text reflects current values rather than the
	 * last refreshed ones; removeDupValues is passed through unchanged.
	 */
	@Override
	public String reportPage(boolean removeDupValues)
	{
		populatePage();
		
		return super.reportPage(removeDupValues);
	}
}
