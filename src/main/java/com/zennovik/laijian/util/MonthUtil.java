package com.zennovik.laijian.util;

public class MonthUtil {
    public static String m = null;
    /**
     * Accepts only two-digit month strings "01" to "12". Anything else, such as "1" or "13",
     * returns "有误". A null month throws.
     */
    public static String getMonthWithChinese(String month){

        switch (month){
            case "01":
                m = "一月";
                break;
            case "02":
                m = "二月";
                break;
            case "03":
                m = "三月";
                break;
            case "04":
                m = "四月";
                break;
            case "05":
                m = "五月";
                break;
            case "06":
                m = "六月";
                break;
            case "07":
                m = "七月";
                break;
            case "08":
                m = "八月";
                break;
            case "09":
                m = "九月";
                break;
            case "10":
                m = "十月";
                break;
            case "11":
                m = "十一月";
                break;
            case "12":
                m = "十二月";
                break;
            default:
                // This early return leaves m holding the result of the last valid call.
                return "有误";
        }

        return m;
    }
}
