/*
 * Random integers and logarithms in any base.
 */
package net.bravatia.tams.common.apiext;

import java.util.concurrent.ThreadLocalRandom;

/**
 * 数字辅助
 */
public abstract class NumberUtil {

	/**
	 * [0,bound)间的随机数
	 */
	public static int random(int bound) {
		// bound must be positive.
		return ThreadLocalRandom.current().nextInt(bound);
	}

	/**
	 * 以base为底value的对数
	 */
	public static double log(double value, double base) {
		// Change of base: log(8, 2) gives 3.
		return Math.log(value) / Math.log(base);
	}
}
