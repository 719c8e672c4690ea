/*
 * Spring Boot entry point. run starts the context and scans beans in this package and below,
 * including the web controller.
 */
package [basepackage];

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Spring MVC application [projectname].
 */
@SpringBootApplication
public class [className] {

	public static void main(String[] args) {
		SpringApplication.run([className].class, args);
	}
}
