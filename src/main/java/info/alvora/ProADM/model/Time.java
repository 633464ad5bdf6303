/*
 * Mutable holder for a calendar date and a time of day, kept as plain ints with getters and
 * setters. No range is checked, so any int can be stored.
 */
package info.alvora.ProADM.model;

public class Time {
    /**
     * Every field reads 0 until it is set.
     */
    private int year, month, day;
    private int hour, minute;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

}
