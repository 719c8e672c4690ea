/*
 * Lists the form widget types, each declaring which PageElementOpt options it accepts. The public
 * findOpt collects option values from a TamsCol annotation's opt_ methods, then merges in the JSON
 * from pageElementOpt(). It passes the combined JSON to the private findOpt, which keeps only this
 * widget's options and fills a default for any that are absent or empty. find maps a widget name
 * to its constant and falls back to ValidateBox.
 */
package net.bravatia.tams.common.constant;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.HashMap;
import java.util.Map;

import net.bravatia.tams.common.annotation.TamsCol;
import net.bravatia.tams.common.apiext.ReflectAssist;
import net.bravatia.tams.common.apiext.StringUtil;
import net.bravatia.tams.common.apiext.json.JSONUtil;
import net.bravatia.tams.common.constant.dic.intf.IEnumCombobox;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

import org.apache.commons.lang3.StringUtils;

public enum PageElement implements IEnumCombobox {

	/**
	 * Only the options listed in a widget's array survive findOpt. For example, a ValidateBox
	 * keeps missingmsg and strpattern and drops any url present in the JSON.
	 */
	ValidateBox("输入框", new PageElementOpt[] { PageElementOpt.missingmsg, PageElementOpt.strpattern }),

	ComboBox("下拉框",
			new PageElementOpt[] { PageElementOpt.enumclass, PageElementOpt.groups, PageElementOpt.url,
					PageElementOpt.textField, PageElementOpt.valueField, PageElementOpt.multiple, PageElementOpt.parent,
					PageElementOpt.parentLibs, PageElementOpt.changeHandle, PageElementOpt.mode,
					PageElementOpt.convertIgnore }),

	/**
	 * Widgets declared with an empty option array always get an empty map from findOpt.
	 */
	CheckBox("复选框", new PageElementOpt[] {}),

	Calendar("日历", new PageElementOpt[] { PageElementOpt.dateFmt }),

	NumberBox("号码框", new PageElementOpt[] { PageElementOpt.missingmsg, PageElementOpt.min, PageElementOpt.max,
			PageElementOpt.precision, PageElementOpt.groupsplit }),

	NumberIncrement("数字调整器", new PageElementOpt[] {}),

	ComboGrid("表格下拉框", new PageElementOpt[] { PageElementOpt.columns, PageElementOpt.idField,
			PageElementOpt.panelWidth, PageElementOpt.panelHeight, PageElementOpt.textField, PageElementOpt.url,
			PageElementOpt.changeHandle, PageElementOpt.convertIgnore }),

	ComboTree("组合树", new PageElementOpt[] { PageElementOpt.columns, PageElementOpt.url, PageElementOpt.multiple,
			PageElementOpt.panelWidth }),

	Upload("文件上传组件（支持多文件）", new PageElementOpt[] { PageElementOpt.url }),

	Yaml("yaml文件编辑", new PageElementOpt[] {}),

	Sql("sql文件编辑", new PageElementOpt[] { PageElementOpt.tableToColumnsUrl }),
	Propertygrid("属性编辑", new PageElementOpt[] { PageElementOpt.columns, PageElementOpt.showGroup,
			PageElementOpt.url, PageElementOpt.height, PageElementOpt.toolbar, PageElementOpt.parent,
			PageElementOpt.parentLibs }),
	PasswordBox("密码框", new PageElementOpt[] {});

	private final String desc;
	// 本元素需要的opt有哪些
	private final PageElementOpt[] pageEles;

	PageElement(String desc, PageElementOpt[] pageEles) {
		this.desc = desc;
		this.pageEles = pageEles;
	}

	@Override
	public String getDesc() {
		return this.desc;
	}

	@Override
	public String getName() {
		return this.name();
	}

	@Override
	public String getDesc_zh() {
		return this.desc;
	}

	@Override
	public String getDesc_en() {
		return this.name();
	}

	/**
	 * 获取表单的options
	 */
	private Map<PageElementOpt, String> findOpt(JSONObject optJson) {
		// The map has one entry per option in pageEles, except an enumclass skipped below. JSON
		// keys that are not listed are ignored.
		Map<PageElementOpt, String> retmap = new HashMap<PageElementOpt, String>();
		for (PageElementOpt pageElementOpt : pageEles) {
			// 排除枚举类为IEnumCombobox接口本身的情况
			if (pageElementOpt == PageElementOpt.enumclass && IEnumCombobox.class.getName()
					.equals(optJson.getString(pageElementOpt.name()))) {
				continue;
			}
			// The default is used when the key is absent or its value is null or empty.
			if (!(optJson.containsKey(pageElementOpt.name())
					&& StringUtil.isNotNull(optJson.getString(pageElementOpt.name())))) {
				retmap.put(pageElementOpt, pageElementOpt.getDefaultValue());
			} else {
				retmap.put(pageElementOpt, optJson.getString(pageElementOpt.name()));
			}
		}
		return retmap;
	};

	/**
	 * 获取表单的options 先从TamsCol中获取，再合并.pageElementOpt()中的配置
	 */
	public Map<PageElementOpt, String> findOpt(TamsCol tamsCol) {

		// Scans the annotation's methods and turns each one whose name starts with "opt_" into a
		// JSON entry keyed by the remaining name, e.g. "opt_url" becomes "url".
		String[] notObjectMethods = ReflectAssist.getNotObjectMethods(tamsCol.getClass());
		JSONObject retjson = new JSONObject();
		for (String notObjectMethod : notObjectMethods) {
			if (notObjectMethod.startsWith("opt_")) {
				String methodname = notObjectMethod.replace("opt_", "");
				// The stripped name must be a PageElementOpt constant, or valueOf throws. The raw
				// return value is turned into a string by that option's converter.
				String value = PageElementOpt.valueOf(methodname).getConvertValue()
						.getStr(ReflectAssist.invokeMothed(tamsCol, notObjectMethod));
				retjson.put(methodname, value);
			}
		}
		// 从自定义的option中获取
		if (StringUtil.isNotNull(tamsCol.pageElementOpt())) {
			try {
				// Single-quoted JSON is accepted. Any parse or merge failure is rethrown as
				// ProjectExceptionRuntime with the column's label in the message.
				JSONObject eleoptJson = JSONObject.parseObject(tamsCol.pageElementOpt(), Feature.AllowSingleQuotes);
				retjson = JSONUtil.mergeJSON(retjson, eleoptJson);
			} catch (Exception e) {
				throw new ProjectExceptionRuntime(ExceptAll.project_nosupport,
						"元素【" + tamsCol.value() + "】的opt不是json格式，请确认并修改",e);
			}
		}
		if ("表的重要性".equals(tamsCol.value())) {
			System.out.println();
		}
		// The merged JSON may hold keys for other widgets; the private overload discards them and
		// substitutes defaults for missing ones.
		return this.findOpt(retjson);
	}

	/**
	 * Null, empty or unrecognised names all yield ValidateBox. Matching is case-insensitive, so
	 * "combobox" returns ComboBox.
	 */
	public static PageElement find(String name) {
		if (StringUtils.isEmpty(name)) {
			return PageElement.ValidateBox;
		}
		for (PageElement ele : PageElement.values()) {
			if (name.equalsIgnoreCase(ele.name())) {
				return ele;
			}
		}
		return PageElement.ValidateBox;
	}
}
