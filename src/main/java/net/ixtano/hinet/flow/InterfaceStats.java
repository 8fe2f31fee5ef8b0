/*
 * Reads per-interface byte counters from /sys/class/net for two groups, mobile ("2g3g") and wifi.
 * getRxBytes and getTxBytes each take the first interface in a fixed candidate list whose carrier
 * file reads 1, cache its name in a static field that both methods share, then read that
 * interface's rx_bytes or tx_bytes. For mobile, when no candidate qualifies, they call
 * android.net.TrafficStats through reflection instead. Results below zero are returned as 0.
 * dumpStats reports every up interface plus the reflective and resolved mobile values, and fills
 * the cached names as a side effect.
 */
package net.ixtano.hinet.flow;

import net.ixtano.common.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;

/**
 * 网络流量统计模型。这里额外增加一个获取当前各网络接口信息的工具方法。
 */
public final class InterfaceStats {

	/**
	 * Cached wifi interface name, set by the first getRxBytes or getTxBytes call that finds an up
	 * candidate and never cleared, so later calls keep reading that interface even if another one
	 * comes up.
	 */
	private static String wifiInterface;
	/**
	 * Cached mobile interface name, shared by rx and tx lookups; unlike wifi, a candidate is
	 * chosen only if its counter is also above zero.
	 */
	private static String mobileInterface;

	// 已知的2g/3g接口
	private static final String[] mobileInterfaces = new String[] { "pdp0",
			"ppp0", "rmnet0", "ccinet0", "ccinet1", "ccmni0", "ccmni1",
			"pdp_ip0", "rmnet_sdio0", "CELL_NATIVE" };
	// 已知的wifi接口
	private static final String[] wifiInterfaces = new String[] { "eth0",
			"tiwlan0", "wlan0", "athwlan0", "eth1", "mlan0" };

	/**
	 * Any ifs other than "2g3g" or "wifi" returns 0, and a null ifs throws NullPointerException at
	 * the equals call.
	 */
	public static long getRxBytes(final String ifs) {
		long rx = 0;
		if (ifs.equals("2g3g")) {
			if (mobileInterface == null) {
				// Candidates are tried in array order and the first one that is up with rx_bytes >
				// 0 wins; e.g. rmnet0 up with 0 bytes and ccmni0 up with 5000 bytes caches ccmni0.
				for (String f : mobileInterfaces) {
					// 先通过接口的UP状态筛选，再读取接口数据
					if (isInterfaceUp(f)) {
						long r = readStatistic(f, "/statistics/rx_bytes");
						if (r > 0) {
							mobileInterface = f;
							break;
						}
					}
				}
			}
			if (mobileInterface != null) {
				rx = readStatistic(mobileInterface, "/statistics/rx_bytes");
				LogUtils.debug("InterfaceManager", "got 2g/3g interface:"
						+ mobileInterface + ", rx:" + rx);
			} else {
				// -1 marks the value as not obtained, so a failed reflective call is turned into 0
				// by the clamp below.
				rx = -1;
				try {
					// 通过反射调用系统API获取
					Class<?> clazz = Class.forName("android.net.TrafficStats");
					Method method = clazz.getDeclaredMethod("getMobileRxBytes");
					Object object = clazz.newInstance();
					rx = (Long) method.invoke(object);
				} catch (Exception e) {
					LogUtils.error("InterfaceManager", "GET rx bytes error:"
							+ e.getMessage());
				}
				LogUtils.debug("InterfaceManager", "got 2g/3g interface:system"
						+ ", rx:" + rx);
			}
			// Clamps the -1 marker, and any negative value from the system call, to 0.
			if (rx < 0) {
				rx = 0;
			}
		} else if (ifs.equals("wifi")) {
			if (wifiInterface == null) {
				// Wifi selection checks only the carrier state, not whether the counter is
				// nonzero.
				for (String f : wifiInterfaces) {
					if (isInterfaceUp(f)) {
						wifiInterface = f;
						break;
					}
				}
			}
			if (wifiInterface != null) {
				rx = readStatistic(wifiInterface, "/statistics/rx_bytes");
				LogUtils.debug("InterfaceManager", "got wifi interface:"
						+ wifiInterface + ", rx:" + rx);
			} else {
				// Wifi has no reflective fallback, so with no up candidate the result is 0.
				rx = -1;
			}
			if (rx < 0) {
				rx = 0;
			}
		}
		return rx;
	}

	// 读取接口相应数据，重点捕获异常保证安全，读取失败时返回0
	private static long readStatistic(final String iface, final String file) {
		StringBuilder builder = new StringBuilder();
		builder.append("/sys/class/net/").append(iface).append(file);
		RandomAccessFile in = null;
		long res = 0;
		try {
			File s = new File(builder.toString());
			in = new RandomAccessFile(s, "r");
			String line = in.readLine();
			res = Long.valueOf(line);
		} catch (Exception e) {
		} finally {
			// Closes the file in every case, and ignores errors from close.
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
		return res;
	}

	// 通过文件直接读取系统接口状态，可能有时全空，处理好空指针和没有访问权限异常
	// Native获取数据结果，返回一个文本
	public static String dumpStats() {
		// Output has one "name    total" line per up interface, where total is rx + tx (wlan0 with
		// rx 1000 and tx 200 gives "wlan0    1200"). Then come the reflective tx and rx (-1 plus
		// an error line on failure), the resolved mobile tx and rx, and the cached interface
		// names.
		StringBuilder builder = new StringBuilder();
		File directory = new File("/sys/class/net/");
		if (directory.isDirectory()) {
			File[] files = directory.listFiles();
			// listFiles returns null when the directory cannot be listed, so that case adds no
			// interface lines.
			if (files != null && files.length > 0) {
				for (File f : files) {
					String name = f.getName();
					// Only interfaces whose carrier reads 1 are listed; others are skipped
					// silently.
					boolean canRead = isInterfaceUp(name);
					if (canRead) {
						long r = readStatistic(name, "/statistics/rx_bytes");
						long t = readStatistic(name, "/statistics/tx_bytes");
						long s = r + t;
						builder.append(f.getName()).append("    ").append(s)
								.append("\n");
					}
				}
			}
		}

		long nativeTx = -1;
		try {
			Class<?> clazz = Class.forName("android.net.TrafficStats");
			Method method = clazz.getDeclaredMethod("getMobileTxBytes");
			Object object = clazz.newInstance();
			nativeTx = (Long) method.invoke(object);
		} catch (Exception e) {
			LogUtils.error("InterfaceManager", "GET tx bytes error:"
					+ e.getMessage());
			builder.append("native get tx error\n");
		}
		builder.append("native tx:").append(nativeTx).append("\n");

		long nativeRx = -1;
		try {
			Class<?> clazz = Class.forName("android.net.TrafficStats");
			Method method = clazz.getDeclaredMethod("getMobileRxBytes");
			Object object = clazz.newInstance();
			nativeRx = (Long) method.invoke(object);
		} catch (Exception e) {
			LogUtils.error("InterfaceManager", "GET rx bytes error:"
					+ e.getMessage());
			builder.append("native get rx error\n");
		}
		builder.append("native rx:").append(nativeRx).append("\n");
		// Running getTxBytes first lets it cache mobileInterface based on tx_bytes > 0, and the
		// getRxBytes call after it then reuses that choice.
		long actualTx = getTxBytes("2g3g");
		builder.append("actual tx:").append(actualTx).append("\n");
		long actualRx = getRxBytes("2g3g");
		builder.append("actual rx:").append(actualRx).append("\n");
		// Printed after both lookups so the names show what got cached; an unresolved name prints
		// as "null".
		builder.append("datafile:").append(mobileInterface).append(",wififile:")
				.append(wifiInterface).append("\n");
		return builder.toString();
	}

	/**
	 * 特定网络接口的发送的总数据
	 */
	public static long getTxBytes(final String ifs) {
		// Same flow as getRxBytes, but a mobile candidate is chosen by tx_bytes > 0; whichever of
		// the two methods runs first fixes the shared mobileInterface for both.
		long tx = 0;
		if (ifs.equals("2g3g")) {
			if (mobileInterface == null) {
				for (String f : mobileInterfaces) {
					// 先通过接口的UP状态筛选，再读取接口数据
					if (isInterfaceUp(f)) {
						long t = readStatistic(f, "/statistics/tx_bytes");
						if (t > 0) {
							mobileInterface = f;
							break;
						}
					}
				}
			}
			if (mobileInterface != null) {
				tx = readStatistic(mobileInterface, "/statistics/tx_bytes");
				LogUtils.debug("InterfaceManager", "got 2g/3g interface:"
						+ mobileInterface + ", tx:" + tx);
			} else {
				tx = -1;
				try {
					// 通过反射调用系统API获取
					Class<?> clazz = Class.forName("android.net.TrafficStats");
					Method method = clazz.getDeclaredMethod("getMobileTxBytes");
					Object object = clazz.newInstance();
					tx = (Long) method.invoke(object);
				} catch (Exception e) {
					LogUtils.error("InterfaceManager", "GET tx bytes error:"
							+ e.getMessage());
				}
				LogUtils.debug("InterfaceManager", "got 2g/3g interface:system"
						+ ", tx:" + tx);
			}
			if (tx < 0) {
				tx = 0;
			}
		} else if (ifs.equals("wifi")) {
			if (wifiInterface == null) {
				for (String f : wifiInterfaces) {
					if (isInterfaceUp(f)) {
						wifiInterface = f;
						break;
					}
				}
			}
			if (wifiInterface != null) {
				tx = readStatistic(wifiInterface, "/statistics/tx_bytes");
				LogUtils.debug("InterfaceManager", "got wifi interface:"
						+ wifiInterface + ", tx:" + tx);
			} else {
				tx = -1;
			}
			if (tx < 0) {
				tx = 0;
			}
		}
		return tx;
	}

	// 测试接口UP/DOWN：判断接口的carrier文件是否可读且读出1（接口关闭时读取失败，无连接时为0）
	private static boolean isInterfaceUp(final String iface) {
		// True only when the carrier file is readable and contains 1; a carrier of 0 or a failed
		// read gives false.
		StringBuilder builder = new StringBuilder();
		builder.append("/sys/class/net/").append(iface).append("/carrier");
		File s = new File(builder.toString());
		// readStatistic returns 0 on failure, so a file that passes canRead but can't be parsed
		// still counts as down.
		return s.canRead() && readStatistic(iface, "/carrier") == 1;
	}
}
