/*
 * Builds a WifiConfiguration from a scanned network's SSID, password and encryption type and adds
 * it through WifiManager. If the system accepts it, the device drops the current network and
 * switches to the new one. The encryption string selects WEP, WPA pre-shared key or open key
 * management. isHex decides whether a password is a raw hex key or a passphrase that needs quotes.
 */
package app.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Joins the Wi-Fi network of a scanned code. encryption is zxing's WifiParsedResult value:
 * "WEP", "WPA" (also WPA2/WPA3 variants) or "nopass"/empty for an open network.
 */
public class WifiConnector {

    public static void connect(Context context, String ssid, String password, String encryption) {
        // The service comes from the application context, which outlives any activity passed in.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration reads an unquoted SSID as hex, so MyNet is stored as "MyNet" with the
        // quotes.
        config.SSID = quote(ssid);
        if ("WEP".equalsIgnoreCase(encryption)) {
            // WEP keys of 10, 26 or 58 hex digits are given raw, others as ASCII.
            config.wepKeys[0] = isHex(password, 10, 26, 58) ? password : quote(password);
            config.wepTxKeyIndex = 0;
            // WEP uses no key management, and both open and shared-key authentication are allowed
            // so either kind of access point accepts it.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if (encryption != null && encryption.toUpperCase().startsWith("WPA")) {
            // A 64 hex digit key is the raw PSK; a passphrase is quoted.
            config.preSharedKey = isHex(password, 64) ? password : quote(password);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        // addNetwork returns -1 when the system rejects the configuration; nothing else happens
        // then, and the caller is not told.
        int networkId = wifiManager.addNetwork(config);
        if (networkId != -1) {
            wifiManager.disconnect();
            // Passing true disables the other saved networks, so the reconnect goes to this one.
            wifiManager.enableNetwork(networkId, true);
            wifiManager.reconnect();
        }
    }

    private static String quote(String value) {
        return "\"" + value + "\"";
    }

    private static boolean isHex(String value, int... lengths) {
        // Example: isHex("0123456789", 10, 26, 58) is true. An 11-digit hex string or any non-hex
        // character gives false, and null always gives false.
        if (value == null || !value.matches("[0-9A-Fa-f]+")) {
            return false;
        }
        for (int length : lengths) {
            if (value.length() == length) {
                return true;
            }
        }
        return false;
    }
}
