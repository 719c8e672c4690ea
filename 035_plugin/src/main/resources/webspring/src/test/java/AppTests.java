/*
 * Starts the full Spring Boot context and checks the injected controller's greeting. The expected
 * text must stay equal to HelloController's.
 */
package [basepackage].test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import [basepackage].web.HelloController;

@SpringBootTest
public class [className] {

	@Autowired
	private HelloController helloController;

	@Test
	public void hello() {
		assertEquals("hello from [projectname]", helloController.hello());
	}
}
