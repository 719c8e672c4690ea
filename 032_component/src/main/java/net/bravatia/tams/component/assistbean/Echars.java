/*
 * Models a gauge chart's option as nested Lombok builder beans and turns it into a JSON string. An
 * Option holds a tooltip, a toolbox and a list of series. Each Serie nests axis-line, tick,
 * split-line, title and detail styling plus its data points. buildOption hands the finished Option
 * to FastJsonUtil.
 */
package net.bravatia.tams.component.assistbean;

import java.util.List;

import lombok.Builder;
import lombok.Data;
import net.bravatia.tams.commons.apiext.fastjson.FastJsonUtil;

/**
 * 仪表盘echars配置bean
 */
public class Echars {
	/**
	 * Every nested bean type is listed here and passed with each call in buildOption, so a new
	 * nested type belongs in this array too.
	 */
	public static Class[] allClass = { Pointer.class, TextStyle.class, LineStyle.class, AxisLine.class, AxisTick.class,
			Detail.class, SplitLine.class, Title.class, DataEle.class, Serie.class, Tooltip.class, Toolbox.class,
			Mark.class, Restore.class, SaveAsImage.class, Feature.class, Option.class };

	@Data
	@Builder
	public static class Pointer {
		private Integer width;
	}

	@Data
	@Builder
	public static class TextStyle {
		private String fontWeight;
		private Integer fontSize;
		private String fontStyle;
	}

	@Data
	@Builder
	public static class LineStyle {
		private String color;

	}

	@Data
	@Builder
	public static class AxisLine {
		/**
		 * Length is a String here and in AxisTick, but an Integer in SplitLine.
		 */
		private String length;
		private LineStyle lineStyle;
	}

	@Data
	@Builder
	public static class AxisTick {
		private String length;
		private LineStyle lineStyle;
	}

	@Data
	@Builder
	public static class Detail {
		private TextStyle textStyle;
	}

	@Data
	@Builder
	public static class SplitLine {
		private Integer length;
		private LineStyle lineStyle;
	}

	@Data
	@Builder
	public static class Title {
		private TextStyle textStyle;
	}

	@Data
	@Builder
	public static class DataEle {
		private Integer value;
		private String name;
	}

	@Data
	@Builder
	public static class Serie {
		private String name;
		private String type;
		private Integer z;
		private Integer min;
		private Integer max;
		private Integer splitNumber;
		private String radius;
		private AxisLine axisLine;
		private AxisTick axisTick;
		private SplitLine splitLine;
		private Title title;
		private Detail detail;
		private List<DataEle> data;
	}

	@Data
	@Builder
	public static class Tooltip {
		private String formatter;
	}

	@Data
	@Builder
	public static class Mark {
		/**
		 * A primitive boolean left unset on the builder comes out false, unlike the nullable
		 * wrapper fields elsewhere; the same holds for Restore, SaveAsImage and Toolbox.
		 */
		private boolean show;

	}

	@Data
	@Builder
	public static class Restore {
		private boolean show;

	}

	@Data
	@Builder
	public static class SaveAsImage {
		private boolean show;

	}

	@Data
	@Builder
	public static class Feature {
		private Mark mark;
		private Restore restore;
		private SaveAsImage saveAsImage;
	}

	@Data
	@Builder
	public static class Toolbox {
		private boolean show;
		private Feature feature;
	}

	@Data
	@Builder
	public static class Option {
		private Tooltip tooltip;
		private Toolbox toolbox;
		private List<Serie> series;
	}

	/**
	 * Serializes the option tree together with allClass and returns the JSON text unchanged.
	 */
	public static String buildOption(Option option) {
		String retstr = FastJsonUtil.toJSONString(option, allClass);
		return retstr;
	}

}
