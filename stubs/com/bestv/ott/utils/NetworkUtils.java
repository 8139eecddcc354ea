// Stand-in for the set-top-box SDK's NetworkUtils, which no registry serves: written from this
// repo's callers; reads the machine's network interfaces (java.net.NetworkInterface).
package com.bestv.ott.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Addresses of the network interfaces. Answers "" when there is no such address.
 */
public class NetworkUtils {

    /** Name of the wired interface. */
    public static final String ETH_NAME = "eth0";
    /** Name of the Wi-Fi interface. */
    public static final String WIFI_NAME = "wlan0";

    private NetworkUtils() {
    }

    /**
     * The IPv4 address of interface netName; with netName null or empty, the first
     * non-loopback IPv4 address of any interface that is up.
     */
    public static String getIPAddress(String netName) {
        for (NetworkInterface ni : interfaces()) {
            try {
                if (netName != null && netName.length() > 0) {
                    if (!netName.equals(ni.getName())) {
                        continue;
                    }
                } else if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
            } catch (SocketException e) {
                continue;
            }
            for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                    return addr.getHostAddress();
                }
            }
        }
        return "";
    }

    /** The MAC address of the wired interface, as aa:bb:cc:dd:ee:ff. */
    public static String getEthMacAddress() {
        return getMacAddress(ETH_NAME);
    }

    /** The MAC address of interface devName, as aa:bb:cc:dd:ee:ff. */
    public static String getMacAddress(String devName) {
        if (devName == null) {
            return "";
        }
        try {
            NetworkInterface ni = NetworkInterface.getByName(devName);
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null || mac.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", mac[i] & 0xff));
            }
            return sb.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    private static List<NetworkInterface> interfaces() {
        try {
            return Collections.list(NetworkInterface.getNetworkInterfaces());
        } catch (SocketException | NullPointerException e) {
            return new ArrayList<NetworkInterface>();
        }
    }
}
