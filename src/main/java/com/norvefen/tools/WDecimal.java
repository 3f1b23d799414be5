package com.norvefen.tools;

import java.math.BigDecimal;

/**
 * Decimal arithmetic without binary rounding noise.
 */
public class WDecimal {

    /**
     * a / b rounded half up to scale decimals, e.g. divide(700, 10.0, 1) = 70.0.
     */
    public static double divide(double a, double b, int scale) {
        return new BigDecimal(Double.toString(a))
                .divide(new BigDecimal(Double.toString(b)), scale, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }
}
