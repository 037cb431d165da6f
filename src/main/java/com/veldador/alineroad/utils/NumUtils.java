package com.veldador.alineroad.utils;

import java.math.BigDecimal;

public class NumUtils {
    /**
     * 保留两位小数
     */
    public static String round_half_up(double data){
        // new BigDecimal(double) keeps the exact binary value, so 2.675 rounds to "2.67". NaN or
        // infinity throws NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(data);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }
}
