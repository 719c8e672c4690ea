package [basepackage];

/**
 * Entry point of [projectname].
 */
public class [className] {

	public static void main(String[] args) {
		// [projectname] is replaced when the plugin writes the project.
		System.out.println("[projectname] started");
	}
}
