/*
 * Builds an array of opaque colors that step from a dark blue (36, 70, 121) to a light blue (46,
 * 142, 249).
 */
package com.velnotia.dayrecord.common_utils;

import android.graphics.Color;

public class ColorUtils {
    /**
     * RGB components of the light end, red, green and blue in that order despite the min, mid and
     * max names.
     */
    private static int min_light_color = 46;
    private static int mid_light_color = 142;
    private static int max_light_color = 249;

    /**
     * RGB components of the dark end, in red, green, blue order.
     */
    private static int min_dark_color = 36;
    private static int mid_dark_color = 70;
    private static int max_dark_color = 121;

    /**
     * @param number 颜色数量
     */
    public static int[] getColors(int number) {
        int[] colors = new int[number];

        // Zero gives an empty array and one gives only the dark color. Two gives a fixed pair
        // whose second entry mixes the light red with the dark green and blue.
        if (number == 0) {
            return colors;
        } else if (number == 1) {
            colors[0] = Color.argb(255, min_dark_color, mid_dark_color, max_dark_color);
        } else if (number == 2) {
            colors[0] = Color.argb(255, min_light_color, mid_light_color, max_light_color);
            colors[1] = Color.argb(255, min_light_color, mid_dark_color, max_dark_color);
        } else {
            colors[0] = Color.argb(255, min_dark_color, mid_dark_color, max_dark_color);
            // The steps use integer division. For number 5 they are 2, 18 and 32, giving middle
            // colors (38,88,153), (40,106,185) and (42,124,217) before the forced light end;
            // rounding down can leave the last step uneven.
            int differenceR = (min_light_color - min_dark_color) / (number - 1);
            int differenceG = (mid_light_color - mid_dark_color) / (number - 1);
            int differenceB = (max_light_color - max_dark_color) / (number - 1);
            // Middle entries step up from the dark color. Index 0 gets the dark color and the last
            // index gets the light color.
            for (int i = 1; i < number - 1; i++) {
                colors[i] = Color.argb(255, min_dark_color + differenceR * i, mid_dark_color + differenceG * i, max_dark_color + differenceB * i);
            }
            colors[number - 1] = Color.argb(255, min_light_color, mid_light_color, max_light_color);
        }

        return colors;
    }

}
