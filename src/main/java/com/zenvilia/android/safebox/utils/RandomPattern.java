/*
 * Holds a fixed table of twenty entries, each pairing a sequence of the digits 1 to 9 joined by "
 * -> " with a 40-character value string, and hands an entry out by index. The constructor builds
 * the whole table once, and getPattern is the only way to read it. Callers receive the stored map
 * itself, so changes made through it show in later calls on the same instance.
 */
package com.zenvilia.android.safebox.utils;

import java.util.ArrayList;
import java.util.HashMap;

public class RandomPattern {
    /**
     * Each map has exactly two keys, "pattern" and "value". The list order fixes the index each
     * entry is fetched by, so inserting an entry shifts every later index.
     */
    ArrayList<HashMap<String, String>> pattern = new ArrayList<HashMap<String, String>>();

    public RandomPattern() {
        // A fresh map is created before each entry because the list keeps references to the maps.
        // Reusing one map would leave every element showing the last entry written.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pattern", "1 -> 4 -> 7 -> 8 -> 9");
        map.put("value", "c8c0b24a15dc8bbfd411427973574695230458f0");
        pattern.add(map);

        map = new HashMap<String, String>();
        map.put("pattern", "1 -> 4 -> 7 -> 5 -> 3 -> 6 -> 9");
        map.put("value", "0317464376e20955eaf267e986983a0a7c82cd94");
        pattern.add(map);

        map = new HashMap<String, String>();
        map.put("pattern", "2 -> 4 -> 5 -> 6 -> 8");
        map.put("value", "717e95b89cc653d8e8779348e179c3abe3bf5566");
        pattern.add(map);

        map = new HashMap<String, String>();
        map.put("pattern", "3 -> 2 -> 1 -> 4 -> 5 -> 6 -> 8");
        map.put("value", "eb90b00f094ec23b2634290a4d4d8b52d3744f2f");
        pattern.add(map);

        map = new HashMap<String, String>();
        map.put("pattern", "4 -> 5 -> 8 -> 9");
        map.put("value", "11b256bb72510672cc47d0f5e691313f693f13ac");
        pattern.add(map);

        map = new HashMap<String, String>();
        map.put("pattern", "1 -> 2 -> 5 -> 6 -> 9");
        map.put("value", "ae93f0d3b77f4ab42a4c90de5291a8a19bb6540f");
        pattern.add(map);

        map = new HashMap<String, String>();
        map.put("pattern", "2 -> 5 -> 4 -> 7");
        map.put("value", "20b057498043286e6bed4296150797b86b3754c4");
        pattern.add(map);

        map = new HashMap<String, String>();
        map.put("pattern", "2 -> 5 -> 8 -> 6 -> 9");
        map.put("value", "1eea66964851d2b03752d692bc8729b7280548a1");
        pattern.add(map);

        map = new HashMap<String, String>();
        map.put("pattern", "5 -> 7 -> 4 -> 2 -> 6");
        map.put("value", "375bb3db5266a2311c7371accb31d56fd4506101");
        pattern.add(map);

        map = new HashMap<String, String>();
        map.put("pattern", "5 -> 6 -> 2 -> 4 -> 8");
        map.put("value", "33de6c03ba5747f00aead086765f01cc51956c45");
        pattern.add(map);

        map = new HashMap<String, String>();
        map.put("pattern", "2 -> 5 -> 8 -> 9");
        map.put("value", "656ae607e6e5c23334da891338f2a0def964f15c");
        pattern.add(map);

        map = new HashMap<String, String>();
        map.put("pattern", "2 -> 4 -> 5 -> 6 -> 9 -> 8 -> 7");
        map.put("value", "43fb1749e017b4e51ae0dce0645613538e9adbf3");
        pattern.add(map);

        map = new HashMap<String, String>();
        map.put("pattern", "5 -> 4 -> 1 -> 2 -> 3 -> 6 -> 9");
        map.put("value", "16d4b661d31819351f7fd0df33b97f8e84ed5d72");
        pattern.add(map);

        map = new HashMap<String, String>();
        map.put("pattern", "3 -> 5 -> 7 -> 8 -> 9");
        map.put("value", "87b4868e8c58445d842a449ae7ff2afa841fafab");
        pattern.add(map);

        map = new HashMap<String, String>();
        map.put("pattern", "4 -> 2 -> 6 -> 5 -> 8");
        map.put("value", "66228f8ed1f1f8e051a181e25095b47450f1a0d9");
        pattern.add(map);

        map = new HashMap<String, String>();
        map.put("pattern", "6 -> 5 -> 4 -> 7");
        map.put("value", "e00f98a751e85183140c917e730e9c84aaad058d");
        pattern.add(map);

        map = new HashMap<String, String>();
        map.put("pattern", "2 -> 1 -> 4 -> 5 -> 6");
        map.put("value", "496b155febb54e35d8957634df8404c50458e71e");
        pattern.add(map);

        map = new HashMap<String, String>();
        map.put("pattern", "7 -> 5 -> 3 -> 2 -> 1");
        map.put("value", "8b0bb95866f3440e3fbffaa11ef8c142927fae3a");
        pattern.add(map);

        map = new HashMap<String, String>();
        map.put("pattern", "2 -> 4 -> 7 -> 8");
        map.put("value", "2143bed064d26e5210706942eb37f75eb17bdf9a");
        pattern.add(map);

        map = new HashMap<String, String>();
        // Last entry, fetched at index 19.
        map.put("pattern", "1 -> 2 -> 3 -> 5 -> 7 -> 8 -> 9");
        map.put("value", "6a062b9b3452e366407181a1bf92ea73e9ed4c48");
        pattern.add(map);

    }


    /**
     * Returns the entry at position only while the list holds exactly 20 maps, which the
     * constructor ensures; adding or dropping an entry makes every call return null. Valid
     * positions are 0 to 19, so 0 gives "1 -> 4 -> 7 -> 8 -> 9", and any position outside that
     * range throws IndexOutOfBoundsException from ArrayList.get.
     */
    public HashMap<String, String> getPattern(int position) {
        return pattern != null && pattern.size() == 20 ? pattern.get(position) : null;
    }
}
