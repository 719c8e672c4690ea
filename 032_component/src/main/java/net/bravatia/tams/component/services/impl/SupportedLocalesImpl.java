/*
 * Tapestry service that keeps the user's language in PersistentLocale, sets Chinese whenever none
 * is stored, and uses it to prefix URLs with the context path and language. It also supplies
 * converters that turn a message key, or a map entry or bean property of an object, into its
 * message text, returning the key itself when no message exists. The supported-locales symbol
 * comes through the constructor, the other collaborators through field injection.
 */
package net.bravatia.tams.component.services.impl;

import java.util.Locale;
import java.util.Map;

import net.bravatia.tams.common.apiext.ReflectAssist;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.callback.IConvertValue;
import net.bravatia.tams.component.services.ISupportedLocales;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.tapestry5.SymbolConstants;
import org.apache.tapestry5.commons.Messages;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.ioc.annotations.Symbol;
import org.apache.tapestry5.services.PersistentLocale;

/**
 * 获取在页面设置的语言,将url前加入语言和上下文
 */
public class SupportedLocalesImpl implements ISupportedLocales {
	private String supportedLocales;
	@Inject
	private PersistentLocale persistentLocale;// 持久语言
	@Inject
	@Symbol(SymbolConstants.CONTEXT_PATH)
	private String contextPath;
	@Inject
	private Messages messages;

	public SupportedLocalesImpl(@Inject @Symbol(SymbolConstants.SUPPORTED_LOCALES) String locales) {
		this.supportedLocales = locales;
	}

	@Override
	public String getSupportedLocales() {
		return supportedLocales;
	}

	@Override
	public void setLocale(String lang) {
		// The whole argument becomes the language, with no country or variant.
		Locale local = new Locale(lang);
		persistentLocale.set(local);
	}

	@Override
	public Locale getCurLocale() {
		// Reading the locale persists Chinese when none is set, so callers never get null here.
		if (persistentLocale.get() == null) {
			persistentLocale.set(Locale.CHINESE);
		}
		return persistentLocale.get();
	}

	/**
	 * 将url加上语言和上下文相关
	 */
	@Override
	public String buildUrl(String oriUrl) {
		// With contextPath "/app" and language "en", startStr is "/app/en"; URLs that
		// StringUtil.isNull accepts, or that already start with the non-blank context path or that
		// prefix, are returned unchanged.
		String startStr = contextPath + "/" + getCurLocale().getLanguage();
		if (StringUtil.isNull(oriUrl) || (StringUtils.isNotBlank(contextPath) && oriUrl.startsWith(contextPath))
				|| oriUrl.startsWith(startStr)) {
			return oriUrl;
		}
		String lanString = "/" + getCurLocale().getLanguage();
		// A "nolan:" prefix drops the language segment: "nolan:page" gives "/app/page" while
		// "page" gives "/app/en/page"; replace removes every occurrence of the marker, not only
		// the leading one.
		if (oriUrl.startsWith("nolan:")) {
			lanString = "";
			oriUrl = oriUrl.replace("nolan:", "");
		}
		// A slash is added only when the URL lacks one, so "/page" and "page" give the same
		// result.
		if (oriUrl.startsWith("/")) {
			return contextPath + lanString + oriUrl;
		} else {
			return contextPath + lanString + "/" + oriUrl;
		}
	}

	/**
	 * One shared converter, returned by every getConvert() call.
	 */
	private final IConvertValue<String> I18NConvert = new IConvertValue<String>() {
		@Override
		public String getStr(String key) {
			if (StringUtil.isNull(key)) {
				return key;
			}
			if (messages.contains(key)) {
				return messages.get(key);
			} else {
				return key;
			}
		}
	};

	@Override
	public IConvertValue<String> getConvert() {
		return I18NConvert;
	}

	@Override
	public IConvertValue<Object> getConvert(String colName) {
		return new IConvertValue<Object>() {
			@Override
			public String getStr(Object obj) {
				if (obj == null) {
					return "";
				}
				String key = "";
				try {
					if (ReflectAssist.isInterface(obj.getClass(), "java.util.Map")) {
						// A missing map entry becomes the string "null" through String.valueOf and
						// is then looked up like any other key.
						key = String.valueOf(((Map) obj).get(colName));
					} else {
						key = BeanUtils.getSimpleProperty(obj, colName);
					}
					if (messages.contains(key)) {
						return messages.get(key);
					} else {
						return key;
					}
				} catch (Exception e) {
					return key;
				}

			}
		};
	}
}
