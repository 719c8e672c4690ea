package [basepackage].components;

/**
 * Tapestry component of [projectname]; its template is Hello.tml beside it on the classpath.
 */
public class Hello {

	public String getGreeting() {
		// [projectname] is replaced when the tpg goal copies this template.
		return "Hello from [projectname]";
	}
}
