package com.veldador.alineroad.utils;

import java.math.BigDecimal;

public class NumUtils {
    /**
     * 保留两位小数
     */
    public static String round_half_up(double data){
        // BigDecimal.valueOf takes the double's shortest decimal form, so 2.675 rounds to "2.68".
        // NaN or infinity throws NumberFormatException.
        BigDecimal bigDecimal = BigDecimal.valueOf(data);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }
}
