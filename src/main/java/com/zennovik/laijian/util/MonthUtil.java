/*
 * Maps a two-digit month string to its Chinese month name, storing each valid result in the shared
 * public field monthName as well as returning it.
 */
package com.zennovik.laijian.util;

public class MonthUtil {
    public static String monthName = null;
    /**
     * Only "01" to "12" match, so "1" or "13" returns the fixed error text, and a null month
     * throws NullPointerException from the string switch.
     */
    public static String getMonthWithChinese(String month){

        switch (month){
            case "01":
                monthName = "一月";
                break;
            case "02":
                monthName = "二月";
                break;
            case "03":
                monthName = "三月";
                break;
            case "04":
                monthName = "四月";
                break;
            case "05":
                monthName = "五月";
                break;
            case "06":
                monthName = "六月";
                break;
            case "07":
                monthName = "七月";
                break;
            case "08":
                monthName = "八月";
                break;
            case "09":
                monthName = "九月";
                break;
            case "10":
                monthName = "十月";
                break;
            case "11":
                monthName = "十一月";
                break;
            case "12":
                monthName = "十二月";
                break;
            default:
                // This early return leaves monthName holding the result of the last valid call.
                return "有误";
        }

        return monthName;
    }
}
