/*
 * Stand-in for the host program that loads a declaration's validator; that program can't be had.
 * java host.HostExample <file.xml>           validates the file: its messages, version and Info
 * java host.HostExample <file.xml> <protId>  stores it in the database that -Ddec.jdbc.url names
 * Exits 1 when the declaration has errors.
 */
package host;

import java.lang.reflect.Field;

import dec.Info;
import dec.ValidatorRoot;

public class HostExample {
	public static void main(String[] args) throws Exception {
		ValidatorRoot validator = (ValidatorRoot) Class.forName("zenberex.Validator").getDeclaredConstructor().newInstance();
		Info info = new Info();
		if (args.length > 1)
			validator.store(args[0], Integer.parseInt(args[1]));
		else
			validator.validate(args[0], info);
		for (String message : validator._messages)
			System.out.println(message);
		System.out.println("Versiune: " + validator._version);
		if (args.length > 1)
			System.out.println(validator._errorCount == 0 ? "Stocata cu protocolul " + args[1] : "Nestocata");
		else
			for (Field field : Info.class.getFields())
				System.out.println(field.getName() + " = " + field.get(info));
		System.exit(validator._errorCount == 0 ? 0 : 1);
	}
}
