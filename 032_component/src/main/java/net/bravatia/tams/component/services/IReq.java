/*
 * Request helper contract: saving uploaded files into a given, context or default directory,
 * exposing those directories, converting enum values, building paging data, and producing success
 * or error text responses.
 */
package net.bravatia.tams.component.services;

import java.io.File;
import java.util.List;

import net.bravatia.tams.common.web.PageAssist;
import net.bravatia.tams.common.callback.IConvertValue;

import org.apache.tapestry5.util.TextStreamResponse;

public interface IReq {
	List<File> saveUpload(File dir);

	List<File> saveUploadContext(String uploadtime);

	List<File> saveUpload();

	String getContextFilePath();

	File getContextDir();

	File getUploadDir();

	IConvertValue<String> getEnumConvert(Class enumClass);

	PageAssist buildPage();

	TextStreamResponse retSuccInfo();

	TextStreamResponse retSuccInfo(String info);

	TextStreamResponse retErrorInfo(String info);

}
