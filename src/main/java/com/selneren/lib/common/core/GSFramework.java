package com.selneren.lib.common.core;

import android.content.Context;

import com.selneren.lib.common.callback.GetResponseDataCallback;
import com.selneren.lib.common.callback.PostResponseCallback;
import com.selneren.lib.common.callback.ServiceDiscoveryCallback;
import com.selneren.lib.common.impl.Constants;
import com.selneren.lib.common.model.ApiVersion;
import com.selneren.lib.common.model.FirmwareInfo;
import com.selneren.lib.common.nw.GetTask;
import com.selneren.lib.common.nw.MultipartPostTask;
import com.selneren.lib.common.nw.RestResult;
import com.selneren.lib.common.nw.RestTaskCallback;
import com.selneren.lib.common.parse.ParseException;
import com.selneren.lib.common.parse.ParsingContext;

import java.util.regex.Matcher;

import org.apache.http.entity.mime.MultipartEntity;

public class GSFramework {
	
	protected static final String NOT_BOUND_EXCEPTION_MESSAGE = "Must bind to a GSService, or explicitly to an IPAddress/port before calling this method.";
	
	protected Context mContext;
	protected GSService mGsService;
	protected DiscoveryTask mDiscoveryTask;
	protected ParsingContext mParsingContext;
	protected String mIpAddress = null;
	protected String mPort = null;
	protected String userName;
	protected String password;
	
	protected GSFramework() {
		// Avoid direct instantiation, should go through getInstance(Context)
	}
	
	protected GSFramework(Context ctx) {
		mContext = ctx;
		mParsingContext = new ParsingContext();
	}

	/// <summary>
	/// Binds to a specific service. From this point on, all transactions are with the bound service. Consider using the <see cref="unbindFromService"/> method
	/// and then call bindToService with a different service to change which service is used.
	/// </summary>
	/// <param name="service">The service to bind to.</param>
	/// <returns>Always true.</returns>
	public boolean bindToService(GSService service) {
		mGsService = service;
		return true;
	}
	
	/// <summary>
	/// Binds to a specific Ip Address. From this point on, all transactions are with the device with the bound Ip Address. Consider using the <see cref="unbindFromService"/> method
	/// and then call bindToAddress with a different device to change which device is used.
	/// </summary>
	/// <param name="ipAddress">The IP address to bind to.</param>
	/// <param name="port">The port to use.</param>
	/// <returns>True if the IP address is valid and was bound.</returns>
	public boolean bindToAddress(String ipAddress, String port) {
		Matcher matcher = Constants.IP_ADDRESS.matcher(ipAddress);
		boolean bound = false;
		if (matcher.matches()) {
			mIpAddress = ipAddress;
			mPort = port;
			bound = true;
		}
		return bound;
	}

	protected StringBuilder constructUrlPrefix(String ipAddress, String port) {
		StringBuilder sb = new StringBuilder();
		if (!ipAddress.startsWith("http://")) {
			sb.append("http://");
		}
		sb.append(ipAddress);
		if ((port != null) && !"".equals(port.trim())) {
			sb.append(":").append(port);
		}
		return sb;
	}

	/// <summary>
	/// Discovers services without search strings.
	/// </summary>
	/// <param name="callback"></param>
	public void discoverServices(ServiceDiscoveryCallback callback) {
		discoverServices(callback, null);
	}
	
	/// <summary>
	/// Discovers HTTP services whose name, or whose "api" TXT record, contains any of the values in searchStrings.
	/// </summary>
	/// <param name="callback"></param>
	/// <param name="searchStrings">A list of strings to search for in the service name and API record.
	/// If null, an empty list is used.</param>
	public void discoverServices(ServiceDiscoveryCallback callback, String[] searchStrings) {
		cleanupDiscovery();
		if (searchStrings == null) {
			mDiscoveryTask = new DiscoveryTask(mContext, callback);
		} else {
			mDiscoveryTask = new DiscoveryTask(mContext, callback, searchStrings);
		}
		mDiscoveryTask.execute("_http._tcp.local.");
	}
	
	/// <summary>
	/// Removes the bound service.
	/// </summary>
	public void unbindFromService() {
		mGsService = null;
		mIpAddress = null;
		mPort = null;
	}

	public void cleanupDiscovery() {
		if (mDiscoveryTask != null) mDiscoveryTask.cleanup(); 
	}
	
	/// <summary>
	/// Gets the instance of the Selneren ADK library.
	/// </summary>
	public static GSFramework getInstance(Context ctx) {
		return new GSFramework(ctx);
	}
	
	protected void ensureContentTypeInitialized(String ipAddress, String port) {
		if (mParsingContext == null || mParsingContext.getContentType() == null) {
			// We don't already have the appropriate content type.
			// ...probably because we've not issued any REST calls.
			
        	final GetResponseDataCallback<ApiVersion> callback = new GetResponseDataCallback<ApiVersion>() {
				@Override
				public void onDataReceived(ApiVersion data) {
				}
				@Override
				public void onFailure(int responseCode) {
				}
				@Override
				public void onFailure(Throwable throwable) {
				}
			};
        	// Failures are ignored here; the later request reports them.
			requestServerApiVersion(callback, ipAddress, port);
		}
	}
	
	/**
	 * This version of the method is service-agnostic and only depends on the service information passed in.
	 * The public overload below uses the bound service or address instead.
	 * 
	 * @param callback the callback to fire once data is retrieved and parsed
	 * @param ipAddress the address of the device
	 * @param port the port of the device
	 */
	@SuppressWarnings("unused")
	protected void requestServerApiVersion(final GetResponseDataCallback<ApiVersion> callback, String ipAddress, String port) {
		StringBuilder sb = constructUrlPrefix(ipAddress, port);
		sb.append("/selneren/system/api/version");
		new GetTask(sb.toString(), new RestTaskCallback() {
			@Override
			public void onTaskFailure(Throwable throwable) {
				callback.onFailure(throwable);
			}
			@Override
			public void onTaskFailure(int responseCode) {
				callback.onFailure(responseCode);
			}
			@Override
			public void onTaskComplete(RestResult result) {
                mParsingContext.setContentType(result.getContentType());
                ApiVersion version = null;
                try {
                	version = mParsingContext.parseApiVersion(result.getResponseBody());
                } catch (ParseException pe) {
                	pe.printStackTrace();
                	callback.onFailure(pe);
                	return;
                }
                callback.onDataReceived(version);
			}
			@Override
			public void onPreRestCall() {
				callback.onPreGet();
			}
		}, userName, password).execute(); // Pass in nothing, everything is against the constructed sb.toString() variable.
	}
	
	/// <summary>
	/// Returns system version information for the bound service. Throws IllegalStateException if not bound to a GSService or an address.
	/// </summary>
	/// <param name="callback">The callback to fire once data is retrieved and parsed.</param>
	public void requestServerApiVersion(final GetResponseDataCallback<ApiVersion> callback) throws IllegalStateException {
		if ((mGsService != null) || (mIpAddress != null)) {
			// We have a bound service...pass data to the service agnostic implementation.
			requestServerApiVersion(callback, getIpAddress(), getPort());
		} else {
			throw new IllegalStateException(NOT_BOUND_EXCEPTION_MESSAGE);
		}
	}
	
	/**
	 * This version of the method is service-agnostic and only depends on the service information passed in.
	 * The public overload below uses the bound service or address instead.
	 * 
	 * @param callback the callback to fire once data is retrieved and parsed
	 * @param ipAddress the address of the device
	 * @param port the port of the device
	 */
	@SuppressWarnings("unused")
	protected void requestFirmwareInfo(final GetResponseDataCallback<FirmwareInfo> callback, String ipAddress, String port) {
		StringBuilder sb = constructUrlPrefix(ipAddress, port);
		sb.append("/selneren/system/firmware/version");
		new GetTask(sb.toString(), new RestTaskCallback() {
			@Override
			public void onTaskFailure(Throwable throwable) {
				callback.onFailure(throwable);
			}
			@Override
			public void onTaskFailure(int responseCode) {
				callback.onFailure(responseCode);
			}
			@Override
			public void onTaskComplete(RestResult result) {
                mParsingContext.setContentType(result.getContentType());
                FirmwareInfo fwinfo = null;
                try {
                	fwinfo = mParsingContext.parseFirmwareInfo(result.getResponseBody());
                } catch (ParseException pe) {
                	pe.printStackTrace();
                	callback.onFailure(pe);
                	return;
                }
                callback.onDataReceived(fwinfo);
			}
			@Override
			public void onPreRestCall() {
				callback.onPreGet();
			}
		}, userName, password).execute(); // Pass in nothing, everything is against the constructed sb.toString() variable.
	}
	
	/// <summary>
	/// Returns firmware information for the bound service. Throws IllegalStateException if not bound to a GSService or an address.
	/// </summary>
	/// <param name="callback">The callback to fire once data is retrieved and parsed.</param>
	public void requestFirmwareInfo(final GetResponseDataCallback<FirmwareInfo> callback) throws IllegalStateException {
		if ((mGsService != null) || (mIpAddress != null)) {
			// We have a bound service...pass data to the service agnostic implementation.
			requestFirmwareInfo(callback, getIpAddress(), getPort());
		} else {
			throw new IllegalStateException(NOT_BOUND_EXCEPTION_MESSAGE);
		}
	}
	
	/// <summary>
	/// Sets the username and password for BASIC authentication if required.
	/// </summary>
	/// <param name="userName"></param>
	/// <param name="password"></param>
	public void setCredentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}
	
	protected String getIpAddress() {
		return mGsService != null ? mGsService.getAddress() : mIpAddress;
	}
	
	protected String getPort() {
		String port = mPort;
		if (mGsService != null) {
			port = mGsService.getPort();
		}
		if ((port == null) || "".equals(port)) {
			port = "80";
		}
		return port;
	}
	
	public void submitMultipartForm(MultipartEntity multipartEntity, PostResponseCallback callback)
			throws IllegalStateException {
		if ((mGsService != null) || (mIpAddress != null)) {
			// We have a bound service...pass data to the service agnostic implementation.
			submitMultipartForm(multipartEntity, callback, getIpAddress(), getPort());
		} else {
			throw new IllegalStateException(NOT_BOUND_EXCEPTION_MESSAGE);
		}
	}
	
	protected void submitMultipartForm(final MultipartEntity multipartEntity, final PostResponseCallback callback,
			String ipAddress, String port) {
		StringBuilder sb = constructUrlPrefix(ipAddress, port);
		sb.append("/selneren/system/config/id");
		new MultipartPostTask(sb.toString(), new RestTaskCallback() {
			@Override
			public void onTaskComplete(RestResult result) {
				callback.onPostSuccess();
			}
			@Override
			public void onTaskFailure(int responseCode) {
				callback.onPostFailure(responseCode);
			}
			@Override
			public void onTaskFailure(Throwable throwable) {
				callback.onPostFailure(throwable);
			}
			@Override
			public void onPreRestCall() {
				callback.onPrePost();
			}
		}, multipartEntity, userName, password).execute();
	}
}
