/*
 * Draws random indices in [0, totalCount) with Math.random and discards repeats until three
 * distinct ones are collected, returning them in draw order.
 */
package com.selnevio.contact.util;

import java.util.ArrayList;
import java.util.List;

public final class RandomPicker {

    // 从 [0, totalCount) 中随机取3个不重复的下标，totalCount不大于3时返回空列表
    public static List randomIndices(int totalCount) {
        List indexList = new ArrayList();
        int pickSize = 3;

        if (totalCount > pickSize) {
            int count = 0;
            while (count < pickSize) {
                // The loop always ends because totalCount above three guarantees enough distinct
                // values. The contains check compares the autoboxed Integer by value.
                int randomIndex = (int) (Math.random() * totalCount);
                if (!indexList.contains(randomIndex)) {
                    indexList.add(randomIndex);
                    count++;
                }
            }
        }

        return indexList;
    }
}
