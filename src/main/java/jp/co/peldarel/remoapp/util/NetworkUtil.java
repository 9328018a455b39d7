/*
 * Finds this device's IPv4 address and broadcast address from the Java NetworkInterface list.
 * getNetworkInterfaces turns each interface into a NetworkInfo through createNetworkInfo,
 * getNetworkInfo picks one of them, and the two public getters read that choice. Each public call
 * enumerates the interfaces again, and nothing is cached between calls. A broadcast address is
 * either the one the interface reports or, when a mask is present, one computed with ipMaskToBits
 * and intToIPAddress.
 */
package jp.co.peldarel.remoapp.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkUtil {

	/**
	 * Matched as a substring of the display name, so an interface named wlan0 is preferred by
	 * getNetworkInfo.
	 */
	public static final String NETWORK_NAME_WIFI = "wlan";
	public static final String NETWORK_NAME_ETHERNET = "eth";

	public String getMyIpAddress() {

		String ret = null;
		// Returns null when no interface produced a NetworkInfo.
		NetworkInfo info = getNetworkInfo();
		if (null == info) {
		} else {
			ret = info.mIpAddr;
		}

		return ret;
	}

	public String getBroadcastAddress() {
		String ret = null;
		NetworkInfo info = getNetworkInfo();
		if (null == info) {
		} else if (null != info.mMask) {
			// Integer単位で計算
			int ip = ipMaskToBits(info.mIpAddr);
			int mask = ipMaskToBits(info.mMask);
			int broadcast = ip | (~mask);
			// int -> IP address
			ret = intToIPAddress(broadcast);
		} else {
			ret = info.mBroadcastAddr;
		}

		return ret;
	}

	private String intToIPAddress(int ip) {
		int o1 = (ip >> 24) & 0xFF;
		int o2 = (ip >> 16) & 0xFF;
		int o3 = (ip >> 8) & 0xFF;
		int o4 = ip & 0xFF;
		String ret = String.format("%d.%d.%d.%d", o1, o2, o3, o4);
		return ret;
	}

	private NetworkInfo getNetworkInfo() {

		ArrayList<NetworkInfo> infoList = getNetworkInterfaces();
		NetworkInfo ret = null;
		if (null == infoList || infoList.isEmpty()) {
		} else {
			// リストにあるアドレスのうち、wlanを含む名前のものを選択する。
			// 見つからなければ最初のものを適用する
			for (int i = 0; i < infoList.size(); i++) {
				NetworkInfo info = infoList.get(i);
				if (info.mName.contains(NETWORK_NAME_WIFI)) {
					ret = info;
					break;
				}
			}
			if (null == ret) {
				ret = infoList.get(0);
			}
		}

		return ret;
	}

	/**
	 * Snapshot of one interface, with the addresses as dotted strings; the mask may be null.
	 */
	public static class NetworkInfo {

		private String mName = null;
		private String mIpAddr = null;
		private String mBroadcastAddr = null;
		private String mMask = null;

		public String getName() {
			return mName;
		}

		public String getIpAddr() {
			return mIpAddr;
		}

		public String getMask() {
			return mMask;
		}

		public String getBroadcastAddr() {
			return mBroadcastAddr;
		}

		public NetworkInfo(String name, String ipAddr, String mask,
				String broadcastAddr) {
			mName = name;
			mIpAddr = ipAddr;
			mMask = mask;
			mBroadcastAddr = broadcastAddr;
		}
	}

	private ArrayList<NetworkInfo> getNetworkInterfaces() {
		ArrayList<NetworkInfo> ret = null;
		try {
			ret = new ArrayList<NetworkInfo>();

			Enumeration<NetworkInterface> interfaceList = null;
			interfaceList = NetworkInterface.getNetworkInterfaces();
			while (interfaceList.hasMoreElements()) {
				NetworkInterface networkInterface = interfaceList
						.nextElement();
				String name = networkInterface.getDisplayName();
				NetworkInfo info = createNetworkInfo(name, networkInterface);
				if (null == info) {
				} else {
					ret.add(info);
				}
			}
		} catch (SocketException e) {
			// 取得できなかった場合は不明域をセット
			if (null != ret && ret.isEmpty()) {
				ret.clear();
				ret.add(new NetworkInfo(NETWORK_NAME_WIFI,
						"255.255.255.255", "255.255.255.255",
						"255.255.255.255"));
			}
		}

		return ret;
	}

	private NetworkInfo createNetworkInfo(String networkInterfaceName,
			NetworkInterface networkInterface) {
		NetworkInfo ret = null;
		List<InterfaceAddress> addressList = networkInterface
				.getInterfaceAddresses();
		// An interface with no addresses yields null and is left out of the list.
		if (null == addressList || addressList.isEmpty()) {
		} else {
			InterfaceAddress interfaceAddr = null;

			Iterator<InterfaceAddress> addressIt = addressList.iterator();
			while (addressIt.hasNext()) {
				InterfaceAddress ia = addressIt.next();
				InetAddress a = ia.getAddress();

				// v6 or loopback は対象外
				if (a instanceof Inet6Address || a.isLoopbackAddress()) {
				} else {
					interfaceAddr = ia;
					break;
				}
			}

			// ブロードキャストアドレス
			String msgBroadcast = "255.255.255.255";
			// A null interfaceAddr or a null getBroadcast result both throw here, which leaves the
			// all-ones default in place.
			try {
				msgBroadcast = interfaceAddr.getBroadcast().getHostAddress();
			} catch (NullPointerException e) {
				// ブロードキャストアドレスが取れない場合はデフォルト値を適用
			}

			// With no usable IPv4 address, the first entry is used, and it can be an IPv6 or
			// loopback address.
			if (null == interfaceAddr) {
				// ルートにあるアドレスを適用する
				interfaceAddr = addressList.get(0);
			} else {
			}

			String ipAddr = interfaceAddr.getAddress().getHostAddress();
			String mask = null;
			ret = new NetworkInfo(networkInterfaceName, ipAddr, mask,
					msgBroadcast);
		}

		return ret;
	}

	/**
	 * Runs ifconfig for the interface and returns the second dotted quad on the first output line;
	 * any exception is printed and the method returns null.
	 */
	@Deprecated
	private String getMask(String iface) {
		String ret = null;

		BufferedReader reader = null;
		try {
			Runtime runtime = Runtime.getRuntime();
			Process netProcess = runtime.exec("ifconfig " + iface);
			Charset charset = Charset.forName("UTF-8");
			reader = new BufferedReader(new InputStreamReader(
					netProcess.getInputStream(), charset));
			do {
				String readline = reader.readLine();

				// マスクアドレス
				Pattern p = Pattern.compile("\\d+\\.\\d+\\.\\d+\\.\\d+");

				Matcher m = p.matcher(readline);
				m.find();

				m.find();
				ret = m.group();
				break;
			} while (true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return ret;
	}

	private int ipMaskToBits(String ipmask) {
		// Only the first dotted quad in the string is read; a string without one makes group throw
		// IllegalStateException.
		Pattern p = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)");
		Matcher m = p.matcher(ipmask);
		m.find();

		int o1 = Integer.parseInt(m.group(1)) & 0xFF;
		int o2 = Integer.parseInt(m.group(2)) & 0xFF;
		int o3 = Integer.parseInt(m.group(3)) & 0xFF;
		int o4 = Integer.parseInt(m.group(4)) & 0xFF;
		long ip = ((long) o1) << (32 - 8);
		ip = (ip) & (~((1L << (32 - 8)) - 1L));
		ip = ((ip) | (o2 << (32 - 16)));
		ip = (ip) & (~((1L << (32 - 16)) - 1L));
		ip = ((ip) | (o3 << (32 - 24)));
		ip = (ip) & (~((1L << (32 - 24)) - 1L));
		ip = ((ip) | o4);
		ip = (ip) & (~((1L << (32 - 32)) - 1L));

		return (int) ip;
	}
}
