/*
 * Runs an mDNS browse off the main thread and hands the filtered results to a
 * ServiceDiscoveryCallback. doInBackground acquires a Wi-Fi multicast lock, creates a JmDNS
 * instance and lists services of the type passed to execute. onPostExecute turns each service that
 * passes the name or TXT-record filter into a GSService. The lock and JmDNS instance stay open
 * after the task finishes until cleanup is called, which GSFramework does before starting each new
 * discovery.
 */
package com.selneren.lib.common.core;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.selneren.lib.common.callback.ServiceDiscoveryCallback;
import com.selneren.lib.common.impl.StringUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class DiscoveryTask extends AsyncTask<String, Void, ServiceInfo[]> {
	
	private static final String TXT_RECORD_PROPERTY_KEY_API = "api";
	private static final long MDNS_DISCOVERY_TIMEOUT = 7000;
	
	private Context mContext;
	private JmDNS mJmdns;
	private ServiceDiscoveryCallback mCallback;
	private String[] mSearchStrings;
	private WifiManager mWifi;
	private WifiManager.MulticastLock mLock;
	
	public DiscoveryTask(Context context, ServiceDiscoveryCallback callback) {
		this(context, callback, new String[0]);
	}
	
	public DiscoveryTask(Context context, ServiceDiscoveryCallback callback, String[] searchStrings) {
		mContext = context;
		mCallback = callback;
		mSearchStrings = searchStrings;
	}
	
	@Override
	protected ServiceInfo[] doInBackground(String... params) {
		mWifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		releaseMulticastLock();
		if (mLock == null) {
			mLock = mWifi.createMulticastLock("GSLinkADK");
			// Not reference counted, so a single release in releaseMulticastLock frees the lock
			// however many times acquire ran.
			mLock.setReferenceCounted(false);
		}
		if (!mLock.isHeld()) {
			mLock.acquire();
		}
		// If creation fails, mJmdns stays null and the task returns an empty array instead of
		// listing.
		try {
			mJmdns = JmDNS.create();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		ServiceInfo[] services = new ServiceInfo[0];
		if (mJmdns != null) {
			// params[0] is the service type, for example "_http._tcp.local." from GSFramework;
			// list blocks for at most 7000 ms.
			services = mJmdns.list(params[0], MDNS_DISCOVERY_TIMEOUT);
		}
		return services;
	}
	
	@Override
	protected void onPostExecute(ServiceInfo[] services) {
		List<GSService> discoveredServices = new ArrayList<GSService>();
		for (ServiceInfo aService : services) {
			if (doesServicePassRequestedFilter(aService)) {
				String serviceName = aService.getName();
				int servicePort = aService.getPort();
				String serviceAddress = "";
				// Prefer the host addresses, then the inet addresses, then the server name.
				String[] hostAddresses = aService.getHostAddresses();
				if (hostAddresses.length > 0) {
					// Always take the first entry of the array.
					serviceAddress = hostAddresses[0];
				} else {
					InetAddress[] inetAddresses = aService.getInetAddresses();
					if (inetAddresses.length > 0) {
						serviceAddress = inetAddresses[0].getHostAddress();
					} else {
						// Fall back on name from server record.
						String serverName = aService.getServer();
						if (serverName != null) {
							serviceAddress = serverName;
						}
					}
				}
				// A missing or non-positive port falls back to 80.
				if (servicePort <= 0) {
					servicePort = 80;
				}
				// If none of the three sources yielded an address, this is still the empty string.
				serviceAddress = serviceAddress.trim();
				GSService found = new GSService(serviceName, serviceAddress, String.valueOf(servicePort));
				discoveredServices.add(found);
			}
		}
		// Runs on the main thread, so the callback may touch the UI; an empty list is delivered
		// when no service passes the filter.
		mCallback.onServicesDiscovered(discoveredServices);
		super.onPostExecute(services);
	}
	
	void cleanup() {
		closeJmDns(); // Closing
		releaseMulticastLock();
	}
	private void releaseMulticastLock() {
		if (mLock != null && mLock.isHeld()) {
			mLock.release();
		}
	}
	
	private void closeJmDns() {
		if (mJmdns != null) {
			try {
				mJmdns.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				mJmdns = null;
			}
		}
	}
	
	/**
	 * A service passes if its name contains a search string, or failing that if the part of its
	 * "api" TXT value before the first colon does; for example, "printer:2" is checked as
	 * "printer". A service without an "api" record is rejected.
	 */
	private boolean doesServicePassRequestedFilter(ServiceInfo serviceInfo) {
		boolean passes = true;
		if (!StringUtils.doesStringContainAnyOf(serviceInfo.getName(), mSearchStrings)) {
			String txtRecordApi = serviceInfo.getPropertyString(TXT_RECORD_PROPERTY_KEY_API);
			if (txtRecordApi == null) {
				passes = false;
			} else {
				String apiName = txtRecordApi.split(":")[0];
				if (StringUtils.doesStringContainAnyOf(apiName, mSearchStrings)) {
					passes = true;
				} else {
					passes = false;
				}
			}
		}
		return passes;
	}
}
///////////////////////////////////////////  END DiscoveryTask.java  /////////////////////////////////
