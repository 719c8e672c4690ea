/*
 * Wraps one fabric8 Docker client, pointed at the address in common.others.docker.url, to build
 * images from a folder and to tag and push them to a registry. Each operation registers a listener
 * whose success or error callback counts down a latch and records a message on a shared Result.
 * The caller waits up to 30 seconds on that latch. The message "ok" is turned into a success
 * Result, and any other message is returned as the error. pushImageByCatalog builds the repository
 * name from the configured registry before it delegates to pushImage.
 */
package net.bravatia.tams.plugin.docker;

import io.fabric8.docker.client.Config;
import io.fabric8.docker.client.ConfigBuilder;
import io.fabric8.docker.client.DefaultDockerClient;
import io.fabric8.docker.client.DockerClient;
import io.fabric8.docker.dsl.EventListener;
import io.fabric8.docker.dsl.OutputHandle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import net.bravatia.tams.common.Conf;
import net.bravatia.tams.common.Result;
import net.bravatia.tams.common.apiext.IOUtil;

@Slf4j
public class DockerUtil {
	/**
	 * Created eagerly when the class loads, so the Conf lookup and the client construction happen
	 * once and getInst returns this same instance.
	 */
	private static DockerUtil inst = new DockerUtil();
	@Getter
	private final DockerClient docker;

	private DockerUtil() {
		String url = Conf.get("common.others.docker.url");
		log.info("启用的docker地址是：【{}】", url);
		final Config config = new ConfigBuilder().withDockerUrl(url).build();
		docker = new DefaultDockerClient(config);
	}

	public static DockerUtil getInst() {
		return inst;
	}

	public Result buildImage(String imageFolder, String image) {
		log.info("buildImage,imageFolder:[{}],image:[{}]", imageFolder, image);
		// Starts as an error with an empty message. Only a callback that sets "ok" turns it into
		// success, so a timeout with no callback returns this empty error.
		Result ret = Result.getError("");
		try {
			final CountDownLatch buildDone = new CountDownLatch(1);
			OutputHandle handle = docker.image().build().withRepositoryName(image).usingListener(new EventListener() {
				@Override
				public void onSuccess(String message) {
					log.info("成功打doccker image:{}", message);
					buildDone.countDown();
					ret.setMessage("ok");
				}

				@Override
				public void onError(String messsage) {
					log.error("Failure:" + messsage);
					buildDone.countDown();
					ret.setMessage(messsage);
				}

				@Override
				public void onError(Throwable t) {
					log.error("Failure", t);
					buildDone.countDown();
					ret.setMessage(t.getMessage());
				}

				@Override
				public void onEvent(String event) {

				}
			}).fromFolder(imageFolder);
			// The result of await is not checked. After 30 seconds the handle is closed, and
			// whatever message has been recorded decides the outcome.
			buildDone.await(30, TimeUnit.SECONDS);
			handle.close();
			return "ok".equals(ret.getMessage()) ? Result.getSuc() : ret;
		} catch (Exception e) {
			log.error("build失败", e);
			ret.setMessage(e.getMessage());
		}
		return ret;
	}

	/**
	 * 推送到docker仓库
	 * 
	 * @param image
	 *            image名称 image:tag 通过java的docker API打的包
	 * @param repositoryName
	 *            仓库名称
	 * @param tagName
	 *            tag名称
	 * @return 成功或失败信息
	 */
	public Result pushImage(String image, String repositoryName, String tagName) {
		Result ret = Result.getError("");
		try {
			final CountDownLatch pushDone = new CountDownLatch(1);
			// Tags the local image into repositoryName with tagName, where force lets the tag
			// replace an existing one. The push below then sends that repository and tag to the
			// registry.
			docker.image().withName(image).tag().inRepository(repositoryName).force().withTagName(tagName);

			OutputHandle handle = docker.image().withName(repositoryName).push().usingListener(new EventListener() {
				@Override
				public void onSuccess(String message) {
					log.info("push success:{}", message);
					pushDone.countDown();
					ret.setMessage("ok");
				}

				@Override
				public void onError(String messsage) {
					log.error("Failure:" + messsage);
					pushDone.countDown();
					ret.setMessage(messsage);
				}

				@Override
				public void onError(Throwable t) {
					log.error("Failure", t);
					pushDone.countDown();
					ret.setMessage(t.getMessage());
				}

				@Override
				public void onEvent(String event) {

				}
			}).withTag(tagName).toRegistry();
			pushDone.await(30, TimeUnit.SECONDS);
			handle.close();
			return "ok".equals(ret.getMessage()) ? Result.getSuc() : ret;
		} catch (Exception e) {
			log.error("build失败", e);
			ret.setMessage(e.getMessage());
		}
		return ret;
	}

	/**
	 * 推送到docker仓库的某个分类下面 仓库地址取自common.others.docker.registry
	 * 
	 * @param image
	 *            image名称 image:tag
	 * @param catalog
	 *            目录
	 * @param tagName
	 *            tag名称
	 * @return 成功或失败信息
	 */
	public Result pushImageByCatalog(String image, String catalog, String tagName) {
		// The registry address from common.others.docker.registry is joined with the catalog by
		// IOUtil.mergeFolderAndFilePath to form the repository name.
		String repositoryName = IOUtil.mergeFolderAndFilePath(Conf.get("common.others.docker.registry"), catalog);
		return pushImage(image, repositoryName, tagName);
	}
}
