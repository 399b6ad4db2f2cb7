/*
 * Estimates the device location from the serving GSM cell. The constructor starts a GeocodeTask on
 * a new thread when AdConfigLoader lacks a locale or user info, and that task calls back into
 * queryLocation. queryLocation reads the cell id and area code from TelephonyManager and the
 * country and network codes from the operator string. It sends them as JSON over an HTTP POST and
 * turns the latitude and longitude in the reply into a Location. Any failure along the way yields
 * null.
 */
package com.welvefen.adlib_android;

import android.content.Context;
import android.location.Location;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class LocationHelper {
    private static final String[] strings;

    /**
     * Set on each queryLocation call from the context passed in; the constructor leaves it unset.
     */
    TelephonyManager telephonyManager;

    static {
        String[] strArr = new String[16];
        strArr[0] = decode(toKeyChars(""));
        strArr[1] = decode(toKeyChars(""));
        strArr[10] = decode(toKeyChars(""));
        strArr[11] = decode(toKeyChars(""));
        strArr[12] = decode(toKeyChars(""));
        strArr[13] = decode(toKeyChars(""));
        strArr[14] = decode(toKeyChars(""));
        strArr[15] = decode(toKeyChars(""));
        strArr[2] = decode(toKeyChars(""));
        strArr[3] = decode(toKeyChars(""));
        strArr[4] = decode(toKeyChars(""));
        strArr[5] = decode(toKeyChars(""));
        strArr[6] = decode(toKeyChars(""));
        strArr[7] = decode(toKeyChars(""));
        strArr[8] = decode(toKeyChars(""));
        strArr[9] = decode(toKeyChars(""));
        strings = strArr;
    }

    /**
     * XORs each char in place with a key chosen from five values by its index mod 5, then interns
     * the result.
     */
    private static String decode(char[] in) {
        int length = in.length;
        int i = 0;
        while (i < length) {
            char c = in[i];
            char c2;
            switch (i % 5) {
                case 0:
                    c2 = 33;
                    break;
                case 1:
                    c2 = 'X';
                    break;
                case 2:
                    c2 = 'i';
                    break;
                case 3:
                    c2 = 'v';
                    break;
                default:
                    c2 = 39;
            }
            in[i] = (char) (c ^ c2);
            i++;
        }
        return new String(in).intern();
    }

    private static char[] toKeyChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 39);
        }
        return chars;
    }

    protected LocationHelper(Context context) {
        // Checked once per instance; if both values are already set, no lookup thread starts.
        if (AdConfigLoader.getLocale() == null || AdConfigLoader.getUserInfo() == null) {
            new Thread(new GeocodeTask(this, context)).start();
        }
    }

    public Location queryLocation(Context context) {
        try {
            this.telephonyManager = (TelephonyManager) context.getSystemService(strings[10]);
            // The cast assumes a GSM network; another cell location type makes it throw, and a
            // null makes getLac throw, so either path ends in the catch and returns null.
            GsmCellLocation location = (GsmCellLocation) this.telephonyManager.getCellLocation();
            // The operator string is split by position: its first three characters give the
            // country code and the next two the network code, so "46000" yields mcc 460 and mnc 0;
            // a string shorter than five characters throws.
            int mcc = Integer.valueOf(this.telephonyManager.getNetworkOperator().substring(0, 3)).intValue(), mnc = Integer.valueOf(this.telephonyManager.getNetworkOperator().substring(3, 5)).intValue(), lac = location.getLac();
            int cellId = location.getCid();
            JsonObjectNode holder = new JsonObjectNode();
            holder.putValue(strings[7], strings[6]);
            holder.putValue(strings[2], strings[4]);
            holder.put(strings[0], true);
            JsonArrayNode arrayHolder = new JsonArrayNode();
            // One cell object with the cell id, area code, country and network codes under their
            // table keys, wrapped in a one-element array.
            JsonObjectNode o = new JsonObjectNode();
            o.put(strings[15], cellId);
            o.put(strings[12], lac);
            o.put(strings[8], mcc);
            o.put(strings[9], mnc);
            arrayHolder.add(o);
            holder.putValue(strings[1], arrayHolder);
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(strings[14]);
            StringEntity requestEntity = new StringEntity(holder.toString());
            post.setEntity(requestEntity);
            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
            StringBuffer responseStrBuf = new StringBuffer();
            // The body is read line by line and joined with the line breaks dropped before it is
            // parsed.
            String line = reader.readLine();
            while (line != null) {
                responseStrBuf.append(line);
                line = reader.readLine();
            }
            // The reply must be a JSON object whose nested object holds latitude and longitude as
            // Doubles; a missing field makes the unboxing below throw, and a non-Double number
            // makes the cast throw, both ending in null.
            JsonObjectNode result = (JsonObjectNode) new JsonObjectNode(responseStrBuf.toString()).get(strings[5]);
            Double latitude = (Double) result.get(strings[13]);
            Double longitude = (Double) result.get(strings[11]);
            Location res = new Location(strings[3]);
            res.setLatitude(latitude.doubleValue());
            res.setLongitude(longitude.doubleValue());
            return res;
        } catch (Exception e2) {
            return null;
        }
    }
}
