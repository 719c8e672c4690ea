/*
 * Renders the example pages with Tapestry's PageTester, without a servlet container, and checks
 * both the markup and the init specs that the components pass to the browser. One tester serves
 * every test; it is created in start and shut down in stop. inits pulls the init calls out of the
 * page-init script. call fetches the answer to an event URL by adding a link to the rendered
 * document and clicking it.
 */
package net.bravatia.tams.examples.tapestry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.bravatia.tams.component.services.ISupportedLocales;

import org.apache.tapestry5.dom.Document;
import org.apache.tapestry5.dom.Element;
import org.apache.tapestry5.ioc.services.ThreadLocale;
import org.apache.tapestry5.services.URLEncoder;
import org.apache.tapestry5.test.PageTester;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * 组件库在示例应用中渲染（PageTester，无容器）：每个组件族一个测试
 */
class ComponentPagesTest {
	private static PageTester tester;

	@BeforeAll
	static void start() {
		// The arguments are the app's root package, the app name "app" (Tapestry looks for its
		// AppModule under the services package) and the webapp folder that templates and assets
		// are read from.
		tester = new PageTester("net.bravatia.tams.examples.tapestry", "app", "src/main/webapp");
	}

	@AfterAll
	static void stop() {
		tester.shutdown();
	}

	/** the specs handed to the init module, in page order: [function, spec] */
	private static JSONArray inits(Document doc) {
		String html = doc.toString();
		// Finds the pi([ call that follows the t5/core/pageinit reference; its arguments run up to
		// the last "); });" on the page.
		int start = html.indexOf("pi([", html.indexOf("t5/core/pageinit"));
		// Adding 3 skips "pi(", so the substring begins at the first argument's opening bracket.
		String args = html.substring(start + 3, html.lastIndexOf("); });"));
		// Wrapping the arguments in brackets turns them into one JSON array, whose element 1 is
		// the list of page-init entries.
		JSONArray all = JSON.parseArray("[" + args + "]").getJSONArray(1);
		JSONArray ret = new JSONArray();
		for (Object init : all) {
			// Only array entries whose function name starts with init: are kept, so plain module
			// names and other calls do not shift the indexes the tests use.
			if (init instanceof JSONArray && ((JSONArray) init).getString(0).startsWith("init:")) {
				ret.add(init);
			}
		}
		return ret;
	}

	/** the text an event URL (with its query) answers, through a link added to the page */
	private static String call(Document doc, String url) {
		// element appends a new a element with that href to the root; clicking it makes the tester
		// request the URL and return the raw response text.
		return tester.clickLinkAndReturnResponse(doc.getRootElement().element("a", "href", url)).getOutput();
	}

	@Test
	void panelAndDataGrid() {
		Document doc = tester.renderPage("en/grid");
		Element panel = doc.getElementById("panel");
		assertEquals("easyui-panel", panel.getAttribute("class"));
		assertEquals("Panel", JSON.parseObject(panel.getAttribute("data-options")).getString("title"));
		assertTrue(panel.toString().contains("The panel's content"));
		JSONArray inits = inits(doc);
		// The first init is the remote datagrid: its url carries the en locale prefix, and its
		// page size and title come from the page's bindings.
		JSONObject grid = inits.getJSONArray(0).getJSONObject(1);
		assertEquals("init:datagrid", inits.getJSONArray(0).getString(0));
		assertEquals("/en/data:grid", grid.getJSONObject("params").getString("url"));
		assertEquals(5, grid.getJSONObject("params").getIntValue("pageSize"));
		assertEquals("Servers", grid.getJSONObject("params").getString("title"));
		assertEquals("port", grid.getJSONArray("columns").getJSONArray(0).getJSONObject(3).getString("field"));
		// bound data and needInitRender: datagridAdd with the rows, no url
		JSONObject local = inits.getJSONArray(1).getJSONObject(1);
		assertEquals("init:datagridAdd", inits.getJSONArray(1).getString(0));
		assertEquals("local-b", local.getJSONObject("params").getJSONArray("data").getJSONObject(1).getString("name"));
		assertFalse(local.getJSONObject("params").containsKey("url"));
	}

	@Test
	void comboBoxes() {
		JSONArray inits = inits(tester.renderPage("zh/combo"));
		JSONObject box = inits.getJSONArray(0).getJSONObject(1);
		assertEquals("init:combobox", inits.getJSONArray(0).getString(0));
		// The text and value field names travel as query parameters on the options event URL, and
		// valueField repeats the value name for the client.
		assertEquals("/zh/data:options?text=name&value=code", box.getJSONObject("params").getString("url"));
		assertEquals("code", box.getJSONObject("params").getString("valueField"));
		JSONObject grid = inits.getJSONArray(1).getJSONObject(1);
		assertEquals("init:combogrid", inits.getJSONArray(1).getString(0));
		// The combogrid's selected value 3 sits on the spec itself, outside params.
		assertEquals("3", grid.getString("value"));
		assertEquals("name", grid.getJSONObject("params").getString("textField"));
		JSONObject tree = inits.getJSONArray(2).getJSONObject(1);
		assertEquals("init:combotreegrid", inits.getJSONArray(2).getString(0));
		assertEquals("/zh/data:tree", tree.getJSONObject("params").getString("url"));
		assertEquals("text", tree.getJSONObject("params").getString("treeField"));
	}

	@Test
	void numberBoxes() {
		Document doc = tester.renderPage("en/number");
		// The bound value renders unrounded in the input; precision 2 only goes into the client
		// spec.
		assertEquals("12345.678", doc.getElementById("price").getAttribute("value"));
		JSONArray inits = inits(doc);
		assertEquals("init:numberbox", inits.getJSONArray(0).getString(0));
		assertEquals(2, inits.getJSONArray(0).getJSONObject(1).getJSONObject("params").getIntValue("precision"));
		assertEquals("init:numberspinner", inits.getJSONArray(1).getString(0));
		JSONObject spinner = inits.getJSONArray(1).getJSONObject(1).getJSONObject("params");
		assertEquals(2, spinner.getIntValue("increment"));
		assertEquals(10, spinner.getIntValue("max"));
	}

	@Test
	void layoutMenusAndLocales() {
		// the page is first loaded without a language in the URL (locale zh is persisted), then asked for in en
		tester.setPreferedLanguage(Locale.ENGLISH);
		// The home link still points to /zh/index even though English is the preferred language.
		assertTrue(tester.renderPage("index").toString().contains("href=\"/zh/index\" class=\"layout1-home\""));
		Document en = tester.renderPage("en/index");
		assertTrue(en.toString().contains("href=\"/en/index\" class=\"layout1-home\""));
		assertTrue(en.toString().contains("Missing module name"));
		assertEquals("Welcome", en.getElementById("welcome").getChildMarkup().trim());
		String menuUrl = en.getElementById("layout1-menu").getAttribute("data-url");
		// The menu tree comes from the layout's data-url event with moduleId=sys; each leaf's
		// attributes.resValue holds the page URL with the locale prefix.
		JSONArray tree = JSON.parseArray(call(en, menuUrl + "?moduleId=sys"));
		assertEquals("Component pages", tree.getJSONObject(0).getString("text"));
		JSONObject grid = tree.getJSONObject(0).getJSONArray("children").getJSONObject(0);
		assertEquals("Grid", grid.getString("text"));
		assertEquals("/en/grid", grid.getJSONObject("attributes").getString("resValue"));

		// Rendering zh/index after en switches the texts back to Chinese, following the URL
		// prefix.
		Document zh = tester.renderPage("zh/index");
		assertEquals("欢迎", zh.getElementById("welcome").getChildMarkup().trim());
		assertTrue(zh.toString().contains("缺少模块名"));
	}

	@Test
	void selTreeGridCreatesRoot() {
		Document doc = tester.renderPage("en/seltree");
		Element box = doc.getElementById("org");
		// No root exists yet in this session, so the data attribute is an empty JSON array.
		assertEquals("[]", box.getAttribute("data-data"));
		String createUrl = box.getAttribute("data-createurl");
		// A blank rootName gets suc false from createRoot, and HQ gets suc true.
		assertFalse(JSON.parseObject(call(doc, createUrl + "?rootName=")).getBooleanValue("suc"));
		assertTrue(JSON.parseObject(call(doc, createUrl + "?rootName=HQ")).getBooleanValue("suc"));
		// A new render reads the roots that the create call stored in the session, so HQ becomes
		// the first root's text.
		JSONArray data = JSON.parseArray(tester.renderPage("en/seltree").getElementById("org").getAttribute("data-data"));
		assertEquals("HQ", data.getJSONObject(0).getString("text"));
	}

	@Test
	void gaugeFromCoercedContext() {
		URLEncoder encoder = tester.getService(URLEncoder.class);
		// The series data and the option reach the page as URL-encoded context values in JSON-like
		// text; max 100 and value 72 must survive into the rendered ECharts option.
		Document doc = tester.renderPage("en/gauge/" + encoder.encode("[{name:'cpu',value:72}]") + "/"
				+ encoder.encode("{max:100}"));
		JSONObject option = JSON.parseObject(doc.getElementById("option").getChildMarkup());
		JSONObject serie = option.getJSONArray("series").getJSONObject(0);
		assertEquals("gauge", serie.getString("type"));
		assertEquals(100, serie.getIntValue("max"));
		assertEquals(72, serie.getJSONArray("data").getJSONObject(0).getIntValue("value"));
	}

	@Test
	void localesService() {
		// The service is fetched from the registry by its id, locales.
		ISupportedLocales locales = tester.getRegistry().getService("locales", ISupportedLocales.class);
		assertEquals("zh,en", locales.getSupportedLocales());
		locales.setLocale("en");
		tester.getService(ThreadLocale.class).setLocale(Locale.ENGLISH);
		// With English set, buildUrl prefixes a bare event path with /en/, leaves an already
		// prefixed path unchanged, strips the nolan: marker to keep a path unprefixed, and passes
		// null through.
		assertEquals("/en/data:grid", locales.buildUrl("data:grid"));
		assertEquals("/en/data:grid", locales.buildUrl("/en/data:grid"));
		assertEquals("/assets/x.js", locales.buildUrl("nolan:/assets/x.js"));
		assertEquals(null, locales.buildUrl(null));
		assertEquals("Grid", locales.getConvert().getStr("menu.grid"));
		// An unknown key comes back as the key itself. A converter built with a field name reads
		// the key from that map entry, and a null map gives an empty string.
		assertEquals("no.such.key", locales.getConvert().getStr("no.such.key"));
		assertEquals("Gauge", locales.getConvert("resName").getStr(java.util.Map.of("resName", "menu.gauge")));
		assertEquals("", locales.getConvert("resName").getStr(null));
	}
}
