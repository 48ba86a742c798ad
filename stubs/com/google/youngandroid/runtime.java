// Stand-in for the runtime module that compiled App Inventor screens call: the current form, its environments,
// properties and methods of its components by name with their values coerced, and the blocks' primitives
// that this screen uses. Yail lists are Scheme lists (LList).
package com.google.youngandroid;

import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.errors.YailRuntimeError;
import gnu.expr.ModuleBody;
import gnu.expr.ModuleMethod;
import gnu.kawa.functions.GetNamedPart;
import gnu.kawa.reflect.Invoke;
import gnu.kawa.reflect.SlotGet;
import gnu.kawa.reflect.SlotSet;
import gnu.lists.LList;
import gnu.mapping.Environment;
import gnu.mapping.Procedure;
import gnu.mapping.Symbol;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kawa.lib.misc;

public class runtime extends ModuleBody implements Runnable {
    public static final runtime $instance = new runtime();
    public static final ModuleMethod make$Mnyail$Mnlist = new ModuleMethod($instance, 1, "make-yail-list", -4096);
    public static final ModuleMethod yail$Mnlist$Mnfrom$Mncsv$Mnrow =
            new ModuleMethod($instance, 2, "yail-list-from-csv-row", 4097);
    public static final ModuleMethod yail$Mnlist$Mnget$Mnitem = new ModuleMethod($instance, 3, "yail-list-get-item", 8194);
    public static final ModuleMethod open$Mnanother$Mnscreen = new ModuleMethod($instance, 4, "open-another-screen", 4097);
    public static Object $Stthis$Mnis$Mnthe$Mnrepl$St;
    public static Object $Stthe$Mnnull$Mnvalue$St;
    public static Object $Stthis$Mnform$St;

    private static final Object NOT_COERCED = new Object();
    private static final Symbol TEXT = misc.string$To$Symbol("text");
    private static final Symbol NUMBER = misc.string$To$Symbol("number");
    private static final Symbol BOOLEAN = misc.string$To$Symbol("boolean");
    private static final Symbol LIST = misc.string$To$Symbol("list");

    /** The module's body: a built app is no REPL, and the blocks' null is Java's. */
    @Override
    public void run() {
        $Stthis$Mnis$Mnthe$Mnrepl$St = Boolean.FALSE;
        $Stthe$Mnnull$Mnvalue$St = null;
    }

    public static void initRuntime() {
        setThisForm();
    }

    public static void setThisForm() {
        $Stthis$Mnform$St = Form.getActiveForm();
    }

    private static Environment formEnvironment(String fieldName) throws Throwable {
        return (Environment) SlotGet.field.apply2($Stthis$Mnform$St, fieldName);
    }

    public static Object setAndCoerceProperty$Ex(Object componentName, Object propertyName, Object value, Object type)
            throws Throwable {
        return callComponentMethod(componentName, propertyName, LList.list1(value), LList.list1(type));
    }

    public static Object callComponentMethod(Object componentName, Object methodName, Object args, Object types)
            throws Throwable {
        Object component = formEnvironment("form$Mnenvironment").get((Symbol) componentName);
        Object method = GetNamedPart.getNamedPart.apply2(component, methodName);
        return ((Procedure) method).applyN(coerceArgs(args, types, methodName));
    }

    public static Object callYailPrimitive(Object procedure, Object args, Object types, Object blockName)
            throws Throwable {
        return ((Procedure) procedure).applyN(coerceArgs(args, types, blockName));
    }

    private static Object[] coerceArgs(Object args, Object types, Object blockName) {
        Object[] values = ((LList) args).toArray();
        Object[] typeList = ((LList) types).toArray();
        Object[] coerced = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            coerced[i] = i < typeList.length ? coerce(values[i], typeList[i]) : values[i];
            if (coerced[i] == NOT_COERCED) {
                throw new YailRuntimeError("The operation " + blockName + " cannot accept the arguments: "
                        + Arrays.toString(values), "Bad arguments to " + blockName);
            }
        }
        return coerced;
    }

    private static Object coerce(Object value, Object type) {
        if (type == TEXT) {
            boolean hasText = value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                    || value instanceof Symbol;
            return hasText ? value.toString() : NOT_COERCED;
        }
        if (type == NUMBER) {
            // This stub accepts only a Number, unlike the App Inventor runtime, which also turns
            // text that reads as a number into that number.
            return value instanceof Number ? value : NOT_COERCED;
        }
        if (type == BOOLEAN) {
            return value instanceof Boolean ? value : NOT_COERCED;
        }
        if (type == LIST) {
            return value instanceof LList ? value : NOT_COERCED;
        }
        return value;
    }

    public static Object lookupGlobalVarInCurrentFormEnvironment(Symbol name, Object defaultValue) throws Throwable {
        Environment globals = formEnvironment("global$Mnvar$Mnenvironment");
        return globals.isBound(name) ? globals.get(name) : defaultValue;
    }

    public static Object addGlobalVarToCurrentFormEnvironment(Symbol name, Object value) throws Throwable {
        formEnvironment("global$Mnvar$Mnenvironment").put(name, value);
        return null;
    }

    public static void addToCurrentFormEnvironment(Symbol name, Object value) throws Throwable {
        formEnvironment("form$Mnenvironment").put(name, value);
    }

    /** Creates a component in the REPL: on its container, in the form's field and environment, then its thunk. */
    public static Object addComponentWithinRepl(Object containerName, Object type, Object componentName,
            Object initThunk) throws Throwable {
        Object container = formEnvironment("form$Mnenvironment").get((Symbol) containerName);
        Object component = Invoke.make.apply2(type, container);
        SlotSet.set$Mnfield$Ex.apply3($Stthis$Mnform$St, componentName, component);
        addToCurrentFormEnvironment((Symbol) componentName, component);
        if (initThunk != Boolean.FALSE) {
            ((Procedure) initThunk).apply0();
        }
        return null;
    }

    /** An event's Java values as the blocks see them: text stays text and numbers stay numbers. */
    public static Object sanitizeComponentData(Object data) {
        // This stub returns data unchanged, unlike the App Inventor runtime, which turns Java
        // collections into Yail lists.
        return data;
    }

    public static Object signalRuntimeError(Object message, Object errorType) {
        throw new YailRuntimeError(String.valueOf(message), String.valueOf(errorType));
    }

    public static Object getDisplayRepresentation(Object value) {
        return String.valueOf(value);
    }

    @Override
    public Object applyN(ModuleMethod method, Object[] args) throws Throwable {
        switch (method.selector) {
        case 1:
            return LList.makeList(args, 0);
        case 2:
            return fromCsvRow(args[0].toString());
        case 3:
            return getItem((LList) args[0], ((Number) args[1]).intValue());
        case 4:
            ((Form) $Stthis$Mnform$St).switchForm(args[0].toString());
            return null;
        default:
            return super.applyN(method, args);
        }
    }

    /** The fields of one CSV row: a field in double quotes may hold commas, and "" in it is one quote. */
    private static LList fromCsvRow(String text) {
        List<Object> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted && c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                field.append(c);
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && c == ',') {
                fields.add(field.toString());
                field.setLength(0);
            } else if (!quoted && (c == '\n' || c == '\r')) {
                break;
            } else {
                field.append(c);
            }
        }
        fields.add(field.toString());
        return LList.makeList(fields.toArray(), 0);
    }

    private static Object getItem(LList list, int index) {
        Object[] items = list.toArray();
        if (index < 1 || index > items.length) {
            throw new YailRuntimeError("Select list item: attempt to get item " + index + " of a list of length "
                    + items.length + ": " + Arrays.toString(items), "Invalid list operation");
        }
        return items[index - 1];
    }
}
