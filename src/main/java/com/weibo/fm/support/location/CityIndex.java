/*
 * Builds an in-memory place index from a bundled asset and answers two queries over it: the stored
 * code for a name, and the name nearest to a coordinate. The constructor parses the asset once.
 * The flag decides which part of the file it keeps: the lines before the foreign section marker,
 * or the lines after it. Each address line fills three lookup maps and joins the current group. A
 * closing line records the group's collected names with its header fields. After construction the
 * synchronized query methods only read the maps.
 */
package com.weibo.fm.support.location;

import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

class CityIndex {
    /**
     * Maps the code derived from an address line back to that line's first field; a later line
     * with the same code replaces the earlier one.
     */
    private HashMap<String, String> cityByCode;
    /**
     * Maps an address line's first field to {code, lowercased second '#' part, lowercased third
     * '#' part, optional fourth part or empty, third comma field}.
     */
    private HashMap<String, String[]> cityInfo;
    /**
     * Keys are fresh double[] arrays, which hash and compare by identity, so entries can only be
     * reached by iterating the keys as findNearest does.
     */
    private HashMap<double[], String> coordinates;
    /**
     * Group name to its lines' first fields in file order; a repeated group name replaces the
     * array but keeps its first position.
     */
    private LinkedHashMap<String, String[]> groups;
    /**
     * names, codes and extras are parallel lists with one entry per recorded group, taken from the
     * header's second, third and optional fourth fields.
     */
    private ArrayList<String> names;
    private ArrayList<String> codes;
    private ArrayList<String> extras;

    CityIndex(Resources res, boolean isDomestic) {
        loadIndex(res, isDomestic);
    }

    /**
     * Header lines open a group, address lines fill the maps and the pending list, and closing
     * lines flush that list. An IOException is printed and leaves whatever was loaded before it.
     */
    private void loadIndex(Resources res, boolean isDomestic) {
        names = new ArrayList<String>();
        codes = new ArrayList<String>();
        extras = new ArrayList<String>();
        groups = new LinkedHashMap<String, String[]>();
        cityByCode = new HashMap<String, String>(2000);
        cityInfo = new HashMap<String, String[]>(2000);
        coordinates = new HashMap<double[], String>(2000);
        InputStream inputStreamReference = null;
        InputStreamReader inputStreamReaderReference = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReference = res.getAssets().open("location_forIPhoneAndWP.idx");
            inputStreamReaderReference = new InputStreamReader(inputStreamReference);
            bufferedReader = new BufferedReader(inputStreamReaderReference);

            ArrayList<String> al = new ArrayList<String>();
            // read buffer
            String line;
            // collector
            String checkName = "<国际.国外",
                    groupName = "",
                    hot = "",
                    province = "",
                    groupExtra = "";
            String[] flagStrArr = null;
            // domestic entries come before the foreign section marker; the foreign index only reads after it
            boolean preand = false;
            // Every continue reads the next line itself, and the other branches fall through to
            // the readLine at the bottom, so the loop never revisits a line.
            for (line = bufferedReader.readLine(); line != null;) {
                // 获取查找到的所有的地址信息
                if (isDomestic && line.contains(checkName)) {
                    // Domestic mode ends the parse at the first marker line; foreign mode skips
                    // everything up to it, then sets preand and parses the rest, skipping any
                    // later marker lines.
                    break;
                } else if ((!isDomestic && (!line.contains(checkName) && !preand))) {
                    line = bufferedReader.readLine();
                    continue;
                } else if (line.contains(checkName)) {
                    line = bufferedReader.readLine();
                    preand = true;
                    continue;
                }
                // group finish
                if (!(line.contains("<") && !line.contains("</"))
                        && line.contains("</") && !line.contains("</国际.国外")) {
                    // add
                    String[] arr = al.toArray(new String[al.size()]);
                    // The condition reduces to "contains "</" but is not the section's own closing
                    // tag". A group with no address lines is not recorded, so the parallel lists
                    // stay aligned with recorded groups only.
                    if (arr.length != 0) {
                        groups.put(groupName, arr);
                        names.add(province);
                        codes.add(hot);
                        extras.add(groupExtra);
                    }
                    al.clear();
                }
                // group start
                else if (line.contains("<") && !line.contains("</")) {
                    // province
                    String l = line.substring(1, line.length() - 1);
                    // A header like "<g#p#h#x>" loses its first and last characters, then splits
                    // into g, p, h and optional x; at least three '#' fields are required.
                    flagStrArr = GeoLookup.splitString(l, '#');
                    groupName = flagStrArr[0]
                            .toLowerCase(Locale.getDefault());
                    province = flagStrArr[1]
                            .toLowerCase(Locale.getDefault());
                    hot = flagStrArr[2]
                            .toLowerCase(Locale.getDefault());
                    // Reset so a header without a fourth field does not inherit the previous
                    // group's value.
                    groupExtra = "";
                    if (flagStrArr.length > 3) {
                        groupExtra = flagStrArr[3];
                    }
                }
                // address
                else if (!line.contains("<")) {
                    String country;
                    String dest, extra;
                    // An address line needs at least three comma fields, the second holding at
                    // least three '#' parts; fields four and five are latitude and longitude.
                    String[] stringArr = GeoLookup.splitString(line, ',');
                    country = stringArr[0];
                    String ctm = stringArr[1];
                    // dest
                    flagStrArr = GeoLookup.splitString(ctm, '#');
                    // Foreign codes keep the second '.'-separated piece of the first '#' part, so
                    // "ab.12" gives "12", and a part without '.' gives an empty code; domestic
                    // codes keep the part whole.
                    if (!isDomestic) {
                        String ssset = flagStrArr[0];
                        if (ssset.contains(".")) {
                            String ssd = GeoLookup.splitString(ssset, '.')[1];
                            dest = ssd;
                        } else {
                            dest = "";
                        }
                    } else {
                        dest = flagStrArr[0];
                    }
                    // dest name
                    extra = flagStrArr[1].toLowerCase(Locale.getDefault());
                    String am = flagStrArr[2].toLowerCase(Locale.getDefault());
                    String amextra = "";
                    if (flagStrArr.length > 3) {
                        amextra = flagStrArr[3];
                    }
                    String sj = stringArr[2];
                    cityInfo.put(country, new String[]{dest, extra, am, amextra, sj});
                    double lat;
                    // get Lat Lng
                    try {
                        // A missing or unparsable coordinate is printed and only the coordinate
                        // entry is skipped; the line is still indexed by name and code.
                        lat = Double.parseDouble(stringArr[3]);
                        double lng = Double.parseDouble(stringArr[4]);
                        coordinates.put(new double[]{lat, lng}, country);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // add to cache
                    cityByCode.put(dest, country);
                    // add to list
                    al.add(country);
                }

                line = bufferedReader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != inputStreamReference) {
                try {
                    inputStreamReference.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != inputStreamReaderReference) {
                try {
                    inputStreamReaderReference.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Exact, case-sensitive lookup of the line's first field; an unknown name gives null.
     */
    public synchronized String getCityCode(String city) {
        if (!cityInfo.containsKey(city)) return null;
        String[] ai = (String[]) cityInfo.get(city);
        return ai[0];
    }

    /**
     * The first key only seeds n. After that, each point replaces n when its straight-line
     * distance in degrees is smaller, with no earth curvature. For example, from (30, 120) the
     * point (30.3, 120.4) lies sqrt(0.09 + 0.16) = 0.5 away. Returns the winner's name and its
     * distance as a string.
     */
    public synchronized String[] findNearest(double lat, double lng) {
        double[] n = null;
        double distance = Double.MAX_VALUE;
        Iterator<double[]> keyIter = coordinates.keySet().iterator();
        while (keyIter.hasNext()) {
            double[] p = keyIter.next();
            if (null == n) {
                n = p;
                continue;
            }
            double l2 = Math.abs(n[0] - lat);
            double l3 = Math.abs(n[1] - lng);
            double nearestDistance = Math.pow(
                    Math.pow(l2, 2d) + Math.pow(l3, 2d), 0.5d);
            double ll2 = Math.abs(p[0] - lat);
            double ll3 = Math.abs(p[1] - lng);
            double ll1 = Math.pow(
                    Math.pow(ll2, 2d) + Math.pow(ll3, 2d), 0.5d);
            n = (nearestDistance > ll1) ? p : n;
            distance = (nearestDistance > ll1) ? ll1 : nearestDistance;
        }
        // With no points, n stays null, the null-key lookup gives a null name, and the distance
        // stays Double.MAX_VALUE.
        return new String[]{coordinates.get(n), distance + ""};
    }
}
