/*
 * Stand-in for DatePicker's selection mode (cn.aigestudio.datepicker, which no registry serves).
 * The app uses SINGLE only: a tap on a day reports that day.
 */
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE
}
