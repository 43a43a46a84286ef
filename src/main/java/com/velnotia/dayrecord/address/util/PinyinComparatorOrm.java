/*
 * Orders Address entries for an alphabetical list: a null initial counts as "#", "#" sorts after
 * every letter, and entries with the same initial are ordered by pinyin.
 */
package com.velnotia.dayrecord.address.util;

import com.velnotia.dayrecord.address.bean.AddressList;

import java.util.Comparator;

/**
 * 按首字母A-Z排序，"#"排最后；首字母相同再按拼音排
 */
public class PinyinComparatorOrm implements Comparator<AddressList.Address> {

    @Override
    public int compare(AddressList.Address o1, AddressList.Address o2) {
        String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        if (!l1.equals(l2)) {
            if ("#".equals(l1)) {
                // Example: "#" against "A" returns 1, so "#" goes after "A"; "A" against "B" falls
                // through to compareTo and gives a negative result.
                return 1;
            }
            if ("#".equals(l2)) {
                return -1;
            }
            return l1.compareTo(l2);
        }
        // A null pinyin compares as an empty string, so it sorts ahead of named entries under the
        // same initial.
        String p1 = o1.getPinyin() == null ? "" : o1.getPinyin();
        String p2 = o2.getPinyin() == null ? "" : o2.getPinyin();
        return p1.compareTo(p2);
    }
}
