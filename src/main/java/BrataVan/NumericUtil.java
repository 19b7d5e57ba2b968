package BrataVan;

import java.sql.Types;

/**
 * Facts about the numeric SQL types.
 */
class NumericUtil {
    /** The digits after the point that a type keeps: 0 for integers, 15 for floating point. */
    static Integer scaleFor(int sqlType) {
        switch (sqlType) {
            case Types.FLOAT: case Types.REAL: case Types.DOUBLE: return 15;
            // DECIMAL and NUMERIC keep 4 digits after the point.
            case Types.DECIMAL: case Types.NUMERIC: return 4;
            // Every other type, non-numeric ones included, gives 0.
            default: return 0;
        }
    }
}
