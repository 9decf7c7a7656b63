/*
 * Stand-in for the framework library "dec" that validators plug into; that library can't be had.
 * Only the members that the project calls are here.
 */
package dec;

/** Bounds of the interval reads: LONG_n is the largest number of n digits. */
public class DECConst {
	public static final long LONG_0 = 0;
	public static final long LONG_1 = 9;
	public static final long LONG_5 = 99999;
	public static final long LONG_15 = 999999999999999L;
	public static final long M_LONG_15 = -LONG_15;
}
