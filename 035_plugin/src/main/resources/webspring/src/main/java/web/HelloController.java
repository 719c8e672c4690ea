/*
 * REST controller that answers GET /hello with a fixed greeting text, which the matching test
 * checks.
 */
package [basepackage].web;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HelloController {

	@GetMapping("/hello")
	public String hello() {
		return "hello from [projectname]";
	}
}
