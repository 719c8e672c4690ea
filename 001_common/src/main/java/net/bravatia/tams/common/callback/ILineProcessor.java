package net.bravatia.tams.common.callback;

/**
 * 逐行处理输出
 */
public interface ILineProcessor {
	/**
	 * @param lineNum 从1开始的行号
	 */
	void process(String line, int lineNum) throws Exception;

	/**
	 * 所有行处理完后调用
	 */
	void finish();
}
