/*
 * Starts an embedded Jetty server with one servlet context in which TapestryFilter sees every
 * request, then blocks in join() until the server stops. The app-package parameter points Tapestry
 * at this package, where it finds the pages subpackage.
 */
package net.bravatia.tams.examples.tapestry;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.EnumSet;

import javax.servlet.DispatcherType;

import net.bravatia.tams.common.Conf;

import org.apache.tapestry5.http.TapestryFilter;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * 组件库（032/033）的示例Tapestry应用，运行在嵌入的Jetty中：每个组件一页，页面的JSON地址和组件触发的容器事件处理。
 * 地址由设置 examples.tapestry.host / examples.tapestry.port 给出（缺省 127.0.0.1:18900）
 */
public class TapestryExample {

	public static void main(String[] args) throws Exception {
		String host = Conf.get("examples.tapestry.host", "127.0.0.1");
		// A non-numeric port setting throws NumberFormatException.
		int port = Integer.parseInt(Conf.get("examples.tapestry.port", "18900"));
		Server server = new Server(new InetSocketAddress(host, port));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		// A fresh, empty temporary directory is used as the resource base on each run.
		context.setResourceBase(Files.createTempDirectory("tapestry-example").toString());
		context.setInitParameter("tapestry.app-package", "net.bravatia.tams.examples.tapestry");
		FilterHolder filter = new FilterHolder(TapestryFilter.class);
		// Tapestry takes its application name from the filter name.
		filter.setName("app");
		context.addFilter(filter, "/*", EnumSet.of(DispatcherType.REQUEST));
		// Serves whatever the filter passes on.
		context.addServlet(DefaultServlet.class, "/");
		server.setHandler(context);
		server.start();
		System.out.println("Tapestry example on http://" + host + ":" + port + "/");
		server.join();
	}
}
