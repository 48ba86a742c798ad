// Stand-in for Kawa's gnu.kawa.functions.GetNamedPart: (object, name) gives a procedure that calls the public
// method of that name on the object; Java numbers are narrowed to int where the method takes an int.
package gnu.kawa.functions;

import gnu.mapping.Procedure;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GetNamedPart {
    public static final Procedure getNamedPart = new Procedure() {
        @Override
        public Object applyN(Object[] args) {
            Object target = args[0];
            String name = args[1].toString();
            return new Procedure() {
                @Override
                public Object applyN(Object[] callArgs) throws Throwable {
                    return invoke(target, name, callArgs.clone());
                }

                @Override
                public String toString() {
                    return "#<procedure " + name + ">";
                }
            };
        }
    };

    private static Object invoke(Object target, String name, Object[] args) throws Throwable {
        // Takes the first public method with this name and argument count and converts only
        // numbers for int parameters; Kawa chooses among overloaded methods by argument types.
        for (Method method : target.getClass().getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.length) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            for (int i = 0; i < args.length; i++) {
                if (types[i] == int.class && args[i] instanceof Number) {
                    args[i] = ((Number) args[i]).intValue();
                }
            }
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name + " with " + args.length + " arguments");
    }
}
