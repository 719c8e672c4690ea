/*
 * Shows the tams auto-configuration inside two Spring hosts. The xml command loads its settings
 * into Conf before it builds the XML context, so they are there when the context starts. It then
 * uses the Redis pool that was injected into PoolUser. The boot command starts a non-web Spring
 * Boot application from the empty App configuration and reports its Environment. PrintInit and
 * PrintCallback only print what their hooks receive.
 */
package net.bravatia.tams.examples;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.redis.annotation.RedisPool;
import net.bravatia.tams.common.redis.pool.AbsPool;
import net.bravatia.tams.common.spring.autoconfig.IContextInit;
import net.bravatia.tams.common.spring.autoconfig.service.IAnnotationBean;

import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.env.PropertySource;

import redis.clients.jedis.Jedis;

/**
 * Spring宿主中的自动配置示例：
 * xml CONTEXT SETTINGS KEY VALUE  SETTINGS加入Conf后启动XML上下文CONTEXT（其中有tams:annotation），
 *                                 其中@RedisPool字段拿到的池写入KEY=VALUE再读回
 * boot KEY...                     Spring Cloud bootstrap启动一个应用，列出bootstrap加入的配置源及KEY在Environment中的值
 */
public class SpringExample {

	/** a bean of the XML context; AnnotationBean fills its field */
	public static class PoolUser {
		/**
		 * Filled during context start-up. main reads it directly, which works because the field
		 * belongs to a nested class of SpringExample.
		 */
		@RedisPool("default")
		private AbsPool pool;
	}

	/** IContextInit hook named in the settings */
	public static class PrintInit implements IContextInit {
		@Override
		public void init(ApplicationContext applicationContext) {
			// Confirms that the hook received the started context.
			System.out.println("IContextInit: context " + applicationContext.getId() + " is set");
		}
	}

	/** IAnnotationBean callback named in the settings */
	public static class PrintCallback implements IAnnotationBean {
		@Override
		public void postProcessBeanFactory(String beanName, BeanDefinitionRegistry registry) {
			// beanName is printed as the main package, together with the count of definitions
			// registered so far.
			System.out.println("IAnnotationBean: mainPackage " + beanName + ", " + registry.getBeanDefinitionCount()
					+ " bean definitions after the scan");
		}
	}

	/**
	 * Empty configuration class, so boot shows only what auto-configuration and bootstrap add.
	 */
	@Configuration
	static class App {
	}

	public static void main(String[] args) throws IOException {
		switch (args[0]) {
		case "xml":
			Properties settings = new Properties();
			try (Reader reader = Files.newBufferedReader(Paths.get(args[2]))) {
				settings.load(reader);
			}
			Conf.overProp(settings);
			// The "file:" prefix makes Spring read CONTEXT from the filesystem rather than the
			// classpath. The context is closed after the Jedis is returned.
			try (GenericXmlApplicationContext context = new GenericXmlApplicationContext("file:" + args[1])) {
				// Lookup by type fails unless the context holds exactly one PoolUser bean.
				AbsPool pool = context.getBean(PoolUser.class).pool;
				try (Jedis jedis = pool.getResource()) {
					jedis.set(args[3], args[4]);
					System.out.println("@RedisPool field: " + args[3] + "=" + jedis.get(args[3]));
				}
			}
			break;
		case "boot":
			try (ConfigurableApplicationContext context = new SpringApplicationBuilder(App.class)
					.web(WebApplicationType.NONE).run()) {
				// Sources are listed in the Environment's precedence order.
				for (PropertySource<?> source : context.getEnvironment().getPropertySources()) {
					System.out.println("property source: " + source.getName());
				}
				for (int i = 1; i < args.length; i++) {
					// A key that is absent from every source prints as null.
					System.out.println(args[i] + "=" + context.getEnvironment().getProperty(args[i]));
				}
			}
			break;
		default:
			throw new IllegalArgumentException("不支持的命令：" + args[0]);
		}
	}
}
