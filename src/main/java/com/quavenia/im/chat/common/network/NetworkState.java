/*
 * Captures a snapshot of the device's connection from either a plain state or an Android
 * NetworkInfo. It records whether the device is connected, whether it uses Wi-Fi or mobile, a
 * coarse mobile generation and the Wi-Fi SSID. isSameAs compares two snapshots field by field, and
 * toString renders one for logs.
 */
package com.quavenia.im.chat.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.quavenia.im.util.NetworkUtil;

public final class NetworkState {
    private ConnectionState state = ConnectionState.DISCONNECTED;
    /**
     * -1 marks no known transport; 0 and 1 are the Type codes.
     */
    private int type = -1;
    /**
     * Stays 0 unless the connection is mobile; toString prints 0 as Unknow.
     */
    private int mobileType = 0;
    private String ssid = "";

    public NetworkState(ConnectionState state) {
        this.state = state;
    }

    /**
     * A null info keeps every default, i.e. disconnected. Transports other than mobile or Wi-Fi,
     * such as ethernet, are also recorded as disconnected with type -1.
     */
    public NetworkState(Context context, NetworkInfo info) {
        if (info != null) {
            int type = info.getType();
            this.state = ConnectionState.CONNECTED;
            if (type == ConnectivityManager.TYPE_MOBILE) {
                this.type = Type.MOBILE;
                TelephonyManager tm = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                int t = tm.getNetworkType();
                // Groups the telephony type into buckets: GPRS, EDGE and CDMA count as GPRS; LTE,
                // eHRPD and HSPA+ count as LTE.
                switch (t) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        mobileType = MobileType.GPRS;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        mobileType = MobileType.LTE;
                        break;
                    default:
                        // every other mobile network counts as HSPA
                        mobileType = MobileType.HSPA;
                        break;
                }
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                this.type = Type.WIFI;
                ssid = NetworkUtil.getWifiSsid(context);
            } else {
                this.state = ConnectionState.DISCONNECTED;
                this.type = -1;
            }
        }
    }

    public final ConnectionState getState() {
        return state;
    }

    public final int getType() {
        return type;
    }

    public final String getSsid() {
        return ssid;
    }

    /**
     * Equal only when state, transport, mobile bucket and SSID all match. For example, two Wi-Fi
     * snapshots that differ only in SSID are not the same. A null argument throws.
     */
    public final boolean isSameAs(NetworkState state) {
        if (this.state != state.state) {
            return false;
        }
        if (this.type != state.type) {
            return false;
        }
        if (this.mobileType != state.mobileType) {
            return false;
        }
        if (!this.ssid.equals(state.ssid)) {
            return false;
        }
        return true;
    }

    public enum ConnectionState {
        CONNECTED,
        DISCONNECTED;

        /**
         * Returns a fresh copy, so callers may modify the array without affecting others.
         */
        public static ConnectionState[] copyOfValues() {
            return (ConnectionState[]) values().clone();
        }
    }

    public enum StateTransition {
        DISCONNECTED_TO_CONNECTED,
        CONNECTED_TO_DISCONNECTED,
        MOBILE_TO_WIFI,
        WIFI_TO_MOBILE,
        WIFI_SSID_CHANGED;

        public static StateTransition[] copyOfValues() {
            return (StateTransition[]) values().clone();
        }
    }

    private static class Type {
        public static final int MOBILE = 0;
        public static final int WIFI = 1;
    }

    private static class MobileType {
        public static final int GPRS = 1;
        public static final int HSPA = 6;
        public static final int LTE = 13;
    }

    @Override
    public final String toString() {
        // Unknown codes print as Unknow; a Wi-Fi snapshot gives
        // Network{state=CONNECTED,type=Wifi,mobileType=Unknow,ssid= followed by the SSID and a
        // closing brace.
        StringBuffer sb = new StringBuffer();
        sb.append("Network{");
        sb.append("state=").append(this.state.name()).append(",");
        sb.append("type=");
        switch (this.type) {
            case Type.MOBILE:
                sb.append("Mobile");
                break;
            case Type.WIFI:
                sb.append("Wifi");
                break;
            default:
                sb.append("Unknow");
        }
        sb.append(",");
        sb.append("mobileType=");
        switch (this.mobileType) {
            case MobileType.GPRS:
                sb.append("GPRS");
                break;
            case MobileType.HSPA:
                sb.append("HSPA");
                break;
            case MobileType.LTE:
                sb.append("LTE");
                break;
            default:
                sb.append("Unknow");
        }
        sb.append(",");
        sb.append("ssid=").append(this.ssid).append("}");
        return sb.toString();
    }

}
