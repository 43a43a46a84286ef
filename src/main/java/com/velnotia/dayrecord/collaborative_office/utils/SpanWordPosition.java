/*
 * Holds a fixed pair of character offsets, start inclusive and end exclusive, in the form setSpan
 * takes for marking part of a line.
 */
package com.velnotia.dayrecord.collaborative_office.utils;

/**
 * 一段文字在整行中的起止位置（用于设置 Span）
 */
public class SpanWordPosition {
    private int start;
    private int end;

    public SpanWordPosition(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
