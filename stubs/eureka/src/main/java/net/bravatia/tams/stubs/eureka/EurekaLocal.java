/*
 * A Spring Boot app that is a Eureka server and serves POST /connector: the JSON body becomes an
 * input bean run by plugin-folder business classes, answered with the output bean's JSON, or an
 * error bean when the executor returns null.
 */
package net.bravatia.tams.stubs.eureka;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.server.EnableEurekaServer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import com.alibaba.fastjson.JSONObject;

import net.bravatia.tams.common.connector.ConfigInstance;
import net.bravatia.tams.common.connector.beans.CusDynaBean;
import net.bravatia.tams.common.connector.executor.busi.ClassLoadManager;
import net.bravatia.tams.common.connector.executor.busi.KeyConfigManager;
import net.bravatia.tams.common.connector.executor.impl.CommonService;
import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectException;

/**
 * Starts the real Eureka server (Spring Cloud Netflix) on 127.0.0.1, in an application that registers itself
 * (spring.application.name, default connector-demo) and serves POST /connector: a service that a connector
 * reaches through discovery, running the business apps of the plugin folder (connector.plugin.path/packagebase)
 * with the connector framework. Settings: src/main/resources/application.properties, overridden by --key=value.
 */
@SpringBootApplication
@EnableEurekaServer
@RestController
public class EurekaLocal {
	private final KeyConfigManager keyConfigManager = new KeyConfigManager();
	private final CommonService executor = new CommonService();

	public EurekaLocal(@Value("${connector.plugin.path}") String path,
			@Value("${connector.plugin.packagebase}") String packageBase) {
		ClassLoadManager classLoadManager = new ClassLoadManager(path, packageBase.split(","));
		keyConfigManager.refresh(classLoadManager.getCloasLoader());
		executor.setBusiManager(classLoadManager);
		executor.setConfigManager(keyConfigManager);
	}

	@PostMapping(value = "/connector", produces = "application/json")
	public String connector(@RequestBody String body) {
		CusDynaBean outbean = executor.exe(keyConfigManager.getInputBeanInputBody(JSONObject.parseObject(body)));
		if (outbean == null) {
			outbean = ConfigInstance.getInstance().getNullOutBean(new ProjectException(ExceptAll.project_nonull, "没有对应的业务实现"));
		}
		return outbean.getJsonObj().toJSONString();
	}

	public static ConfigurableApplicationContext start(String... args) {
		return SpringApplication.run(EurekaLocal.class, args);
	}

	public static void main(String[] args) {
		start(args);
	}
}
