/*
 * Declares a service contract for web components: saving uploaded files into a given,
 * context-relative or default upload directory, locating the application and upload directories,
 * obtaining enum and internationalisation converters, building a default page object, and
 * producing Tapestry text replies for success or error.
 */
package net.bravatia.tams.component.services;

import java.io.File;
import java.util.List;

import net.bravatia.tams.common.callback.IConvertValue;
import net.bravatia.tams.common.web.PageAssist;

import org.apache.tapestry5.util.TextStreamResponse;

public interface ITools {
	/**
	 * 保存上传到dirContext下文件
	 * @param dirContext
	 */
	public List<File> saveUpload(File dirContext);
	
	/**
	 * 保存上传到dirContext下文件
	 * @param dirContext
	 */
	public List<File> saveUploadContext(String dirContext);
	
	/**
	 * 保存上传文件到上传文件目录
	 */
	public List<File> saveUpload();
	
	/**
	 * 获取应用程序路径
	 */
	public String getContextFilePath();
	
	
	/**
	 * 应用程序目录
	 */
	public File getContextDir();
	
	/**
	 * 上传文件的目录
	 */
	public File getUploadDir();
	
	/**
	 * 返回枚举转换对象
	 */
	public IConvertValue<String> getEnumConvert(@SuppressWarnings("rawtypes") Class enumClass);
	
	/**
	 * 默认构建一个页码对象
	 */
	public PageAssist buildPage();
	
	/**
	 * 获取国际化字符串
	 */
	public IConvertValue<String> getI18NConvert();
	
	/**
	 * The success reply takes no arguments, so it carries no text supplied by the caller.
	 */
	public TextStreamResponse retSuccInfo();
	
	/**
	 * The error reply takes the message text from the caller.
	 */
	public TextStreamResponse retErrorInfo(String errorMsg);
}
