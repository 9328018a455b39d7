package com.selneren.lib.common.callback;

import com.selneren.lib.common.core.GSService;

import java.util.List;

public abstract class ServiceDiscoveryCallback {
	/**
	 * Called once per discovery on the UI thread. The list may be empty but is never null.
	 */
	public abstract void onServicesDiscovered(List<GSService> services);
}
