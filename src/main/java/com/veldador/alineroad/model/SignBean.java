package com.veldador.alineroad.model;

/**
 * One day cell of the sign-in calendar: the day number, its "month-day" key and whether the user signed in that day.
 */
public class SignBean {

    private String day;
    private String date;
    private boolean sign;

    public SignBean(String day, String date, boolean sign) {
        this.day = day;
        this.date = date;
        this.sign = sign;
    }

    public String getDay() {
        return day;
    }

    public boolean isSign() {
        return sign;
    }
}
