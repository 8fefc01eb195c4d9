/*
 * Adds, subtracts and multiplies doubles through BigDecimal values built from each number's
 * shortest decimal string, then converts the exact result back to double. For example, add(0.1,
 * 0.2) returns 0.3, where plain double addition gives 0.30000000000000004.
 */
package com.belrivel.kemai.utils;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算：先转为 BigDecimal 计算，避免 double 直接运算的精度误差
 */
public class Arith {

    private Arith() {
    }

    /**
     * 加法
     */
    public static double add(double v1, double v2) {
        // NaN or infinity gives a string BigDecimal cannot parse, so these methods throw
        // NumberFormatException for them.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * 减法
     */
    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 乘法
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }
}
