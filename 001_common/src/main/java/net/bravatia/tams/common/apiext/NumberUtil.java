package net.bravatia.tams.common.apiext;

/**
 * 数字辅助
 */
public abstract class NumberUtil {

	/**
	 * 以base为底value的对数
	 */
	public static double log(double value, double base) {
		return Math.log(value) / Math.log(base);
	}
}
