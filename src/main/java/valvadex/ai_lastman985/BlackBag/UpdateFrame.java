/*
 * Routes calls on the ModuleMethod objects built in Update's constructor back to Update, keyed by
 * each method's selector number. Kawa first calls a matchN method with the arguments. That method
 * checks the selector and argument types, stores the arguments in the CallContext with pc set to
 * the argument count, and returns 0, or a nonzero code for the failing argument. The matching
 * applyN method then casts the arguments and calls the static or instance method of Update, so the
 * form field must be set before any instance selector runs.
 */
package valvadex.ai_lastman985.BlackBag;

import com.google.appinventor.components.runtime.Component;

import gnu.expr.ModuleBody;
import gnu.expr.ModuleMethod;
import gnu.mapping.CallContext;
import gnu.mapping.Symbol;
import gnu.mapping.Values;
import gnu.mapping.WrongType;

/**
 * Selectors 15 to 32 take no arguments; 1, 3, 5, 10, 11 and 12 take one; 2, 3, 6, 7, 9 and 14 take
 * two; 8, 13 and 33 take four. Selector 3 appears under both one and two arguments, and any other
 * selector falls through to ModuleBody.
 */
public class UpdateFrame extends ModuleBody
{
  /**
   * Back reference set by Update's constructor. It is null until then, and instance selectors such
   * as 16, 22, 25, 30 and 33 depend on it.
   */
  Update form;
  
  @Override
  public int match0(ModuleMethod moduleMethod, CallContext callContext)
  {
    // Zero-argument selectors need no type checks; each one records the method and sets pc to 0.
    switch (moduleMethod.selector)
    {
    case 15: 
      callContext.proc = moduleMethod;
      callContext.pc = 0;
      return 0;
    case 16: 
      callContext.proc = moduleMethod;
      callContext.pc = 0;
      return 0;
    case 17: 
      callContext.proc = moduleMethod;
      callContext.pc = 0;
      return 0;
    case 18: 
      callContext.proc = moduleMethod;
      callContext.pc = 0;
      return 0;
    case 19: 
      callContext.proc = moduleMethod;
      callContext.pc = 0;
      return 0;
    case 20: 
      callContext.proc = moduleMethod;
      callContext.pc = 0;
      return 0;
    case 21: 
      callContext.proc = moduleMethod;
      callContext.pc = 0;
      return 0;
    case 22: 
      callContext.proc = moduleMethod;
      callContext.pc = 0;
      return 0;
    case 23: 
      callContext.proc = moduleMethod;
      callContext.pc = 0;
      return 0;
    case 24: 
      callContext.proc = moduleMethod;
      callContext.pc = 0;
      return 0;
    case 25: 
      callContext.proc = moduleMethod;
      callContext.pc = 0;
      return 0;
    case 26: 
      callContext.proc = moduleMethod;
      callContext.pc = 0;
      return 0;
    case 27: 
      callContext.proc = moduleMethod;
      callContext.pc = 0;
      return 0;
    case 28: 
      callContext.proc = moduleMethod;
      callContext.pc = 0;
      return 0;
    case 29: 
      callContext.proc = moduleMethod;
      callContext.pc = 0;
      return 0;
    case 30: 
      callContext.proc = moduleMethod;
      callContext.pc = 0;
      return 0;
    case 31: 
      callContext.proc = moduleMethod;
      callContext.pc = 0;
      return 0;
    case 32: 
      callContext.proc = moduleMethod;
      callContext.pc = 0;
      return 0;
    default: 
      // Selectors not listed here are handled by ModuleBody's default.
      return super.match0(moduleMethod, callContext);
    }
  }
  
  @Override
  public int match1(ModuleMethod moduleMethod, Object value, CallContext callContext)
  {
    switch (moduleMethod.selector)
    {
    // Selectors 3 and 5 require a Symbol and selector 12 a Throwable; the other one-argument
    // selectors accept any value.
    case 1: 
      callContext.value1 = value;
      callContext.proc = moduleMethod;
      callContext.pc = 1;
      return 0;
    case 3: 
      if ((value instanceof Symbol))
      {
        callContext.value1 = value;
        callContext.proc = moduleMethod;
        callContext.pc = 1;
        return 0;
      }
      // On a type mismatch this nonzero code is returned instead of 0, and the argument is never
      // stored.
      return -786431;
    case 5: 
      if ((value instanceof Symbol))
      {
        callContext.value1 = value;
        callContext.proc = moduleMethod;
        callContext.pc = 1;
        return 0;
      }
      return -786431;
    case 10: 
      callContext.value1 = value;
      callContext.proc = moduleMethod;
      callContext.pc = 1;
      return 0;
    case 11: 
      callContext.value1 = value;
      callContext.proc = moduleMethod;
      callContext.pc = 1;
      return 0;
    case 12: 
      if ((value instanceof Throwable))
      {
        callContext.value1 = value;
        callContext.proc = moduleMethod;
        callContext.pc = 1;
        return 0;
      }
      return -786431;
    default: 
      return super.match1(moduleMethod, value, callContext);
    }
  }
  
  @Override
  public int match2(ModuleMethod moduleMethod, Object value1, Object value2, CallContext callContext)
  {
    switch (moduleMethod.selector)
    {
    // Selectors 2, 3 and 6 require a Symbol as the first argument; the second is not checked. Here
    // selector 3 is the lookup with an explicit default value.
    case 2: 
      if ((value1 instanceof Symbol))
      {
        callContext.value1 = value1;
        callContext.value2 = value2;
        callContext.proc = moduleMethod;
        callContext.pc = 2;
        return 0;
      }
      return -786431;
    case 3: 
      if ((value1 instanceof Symbol))
      {
        callContext.value1 = value1;
        callContext.value2 = value2;
        callContext.proc = moduleMethod;
        callContext.pc = 2;
        return 0;
      }
      return -786431;
    case 6: 
      if ((value1 instanceof Symbol))
      {
        callContext.value1 = value1;
        callContext.value2 = value2;
        callContext.proc = moduleMethod;
        callContext.pc = 2;
        return 0;
      }
      return -786431;
    case 7: 
      callContext.value1 = value1;
      callContext.value2 = value2;
      callContext.proc = moduleMethod;
      callContext.pc = 2;
      return 0;
    case 9: 
      callContext.value1 = value1;
      callContext.value2 = value2;
      callContext.proc = moduleMethod;
      callContext.pc = 2;
      return 0;
    case 14: 
      callContext.value1 = value1;
      callContext.value2 = value2;
      callContext.proc = moduleMethod;
      callContext.pc = 2;
      return 0;
    default: 
      return super.match2(moduleMethod, value1, value2, callContext);
    }
  }
  
  @Override
  public int match4(ModuleMethod moduleMethod, Object value1, Object value2, Object value3, Object value4, CallContext callContext)
  {
    switch (moduleMethod.selector)
    {
    // Selectors 8 and 33 accept any four values.
    case 8: 
      callContext.value1 = value1;
      callContext.value2 = value2;
      callContext.value3 = value3;
      callContext.value4 = value4;
      callContext.proc = moduleMethod;
      callContext.pc = 4;
      return 0;
    case 13: 
      // Selector 13 checks its four arguments in order and returns a different code for each
      // position, so the first wrong argument is the one reported.
      if ((value1 instanceof Component))
      {
        callContext.value1 = value1;
        if ((value2 instanceof String))
        {
          callContext.value2 = value2;
          if ((value3 instanceof String))
          {
            callContext.value3 = value3;
            if ((value4 instanceof Object[]))
            {
              callContext.value4 = value4;
              callContext.proc = moduleMethod;
              callContext.pc = 4;
              return 0;
            }
            return -786428;
          }
          return -786429;
        }
        return -786430;
      }
      return -786431;
    case 33: 
      callContext.value1 = value1;
      callContext.value2 = value2;
      callContext.value3 = value3;
      callContext.value4 = value4;
      callContext.proc = moduleMethod;
      callContext.pc = 4;
      return 0;
    default: 
      return super.match4(moduleMethod, value1, value2, value3, value4, callContext);
    }
  }
  
  @Override
  public Object apply0(ModuleMethod moduleMethod)
    throws Throwable
  {
    switch (moduleMethod.selector)
    {
    // Static thunks run without the form; selectors 16, 22, 25 and 30 go through the form field.
    case 15: 
      return Update.nullValue();
    case 16: 
      // $define returns nothing, so Values.empty stands for its result.
      this.form.$define();
      return Values.empty;
    case 17: 
      return Update.makeEmptyList();
    case 18: 
      return Update.versionString();
    case 19: 
      return Update.setFormProperties();
    case 20: 
      return Update.setButton3PropertiesInRepl();
    case 21: 
      return Update.setButton3Properties();
    case 22: 
      return this.form.Button3$Click();
    case 23: 
      return Update.setButton1TextInRepl();
    case 24: 
      return Update.setButton1Text();
    case 25: 
      return this.form.Button1$Click();
    case 26: 
      return Update.setLabel1FormatInRepl();
    case 27: 
      return Update.setLabel1Format();
    case 28: 
      return Update.setButton2PropertiesInRepl();
    case 29: 
      return Update.setButton2Properties();
    case 30: 
      return this.form.Button2$Click();
    case 31: 
      return Update.setActivityStarterActionInRepl();
    case 32: 
      return Update.setActivityStarterAction();
    default: 
      return super.apply0(moduleMethod);
    }
  }
  
  @Override
  public Object apply1(ModuleMethod moduleMethod, Object value)
    throws Throwable
  {
    switch (moduleMethod.selector)
    {
    case 1: 
      this.form.androidLogForm(value);
      // Void methods answer Values.empty.
      return Values.empty;
    case 3: 
      Symbol lookupSymbol;
      try
      {
        // The casts repeat the checks made in match, so a direct apply call that skipped matching
        // still raises WrongType with the procedure name and argument position.
        lookupSymbol = (Symbol)value;
      }
      catch (ClassCastException castException)
      {
        throw new WrongType(castException, "lookup-in-form-environment", 1, value);
      }
      return this.form.lookupInFormEnvironment(lookupSymbol);
    case 5: 
      Symbol boundSymbol;
      try
      {
        boundSymbol = (Symbol)value;
      }
      catch (ClassCastException castException)
      {
        throw new WrongType(castException, "is-bound-in-form-environment", 1, value);
      }
      // The Java boolean is converted to Boolean.TRUE or Boolean.FALSE.
      return this.form.isBoundInFormEnvironment(boundSymbol) ? Boolean.TRUE : Boolean.FALSE;
    case 10: 
      this.form.addToFormDoAfterCreation(value);
      return Values.empty;
    case 11: 
      this.form.sendError(value);
      return Values.empty;
    case 12: 
      this.form.processException(value);
      return Values.empty;
    default: 
      return super.apply1(moduleMethod, value);
    }
  }
  
  @Override
  public Object apply2(ModuleMethod moduleMethod, Object value1, Object value2)
    throws Throwable
  {
    switch (moduleMethod.selector)
    {
    case 2: 
      Symbol addSymbol;
      try
      {
        addSymbol = (Symbol)value1;
      }
      catch (ClassCastException castException)
      {
        throw new WrongType(castException, "add-to-form-environment", 1, value1);
      }
      this.form.addToFormEnvironment(addSymbol, value2);
      return Values.empty;
    case 3: 
      Symbol lookupSymbol;
      try
      {
        lookupSymbol = (Symbol)value1;
      }
      catch (ClassCastException castException)
      {
        throw new WrongType(castException, "lookup-in-form-environment", 1, value1);
      }
      // The caller's default replaces Boolean.FALSE for names that are not bound.
      return this.form.lookupInFormEnvironment(lookupSymbol, value2);
    case 6: 
      Symbol globalSymbol;
      try
      {
        globalSymbol = (Symbol)value1;
      }
      catch (ClassCastException castException)
      {
        throw new WrongType(castException, "add-to-global-var-environment", 1, value1);
      }
      this.form.addToGlobalVarEnvironment(globalSymbol, value2);
      return Values.empty;
    case 7: 
      this.form.addToEvents(value1, value2);
      return Values.empty;
    case 9: 
      this.form.addToGlobalVars(value1, value2);
      return Values.empty;
    case 14: 
      // Returns the handler, or Boolean.FALSE when none is bound.
      return this.form.lookupHandler(value1, value2);
    default: 
      return super.apply2(moduleMethod, value1, value2);
    }
  }
  
  @Override
  public Object apply4(ModuleMethod moduleMethod, Object value1, Object value2, Object value3, Object value4)
    throws Throwable
  {
    switch (moduleMethod.selector)
    {
    case 8: 
      // Queues the four-element component descriptor unchanged.
      this.form.addToComponents(value1, value2, value3, value4);
      return Values.empty;
    case 13: 
      Component component;
      try
      {
        // Each argument is cast separately, so a WrongType names the failing position, 1 to 4.
        component = (Component)value1;
      }
      catch (ClassCastException castException)
      {
        throw new WrongType(castException, "dispatchEvent", 1, value1);
      }
      String componentName;
      try
      {
        componentName = (String)value2;
      }
      catch (ClassCastException castException)
      {
        throw new WrongType(castException, "dispatchEvent", 2, value2);
      }
      String eventName;
      try
      {
        eventName = (String)value3;
      }
      catch (ClassCastException castException)
      {
        throw new WrongType(castException, "dispatchEvent", 3, value3);
      }
      Object[] args;
      try
      {
        args = (Object[])value4;
      }
      catch (ClassCastException castException)
      {
        throw new WrongType(castException, "dispatchEvent", 4, value4);
      }
      // The boolean result is converted to Boolean.TRUE or Boolean.FALSE.
      return this.form.dispatchEvent(component, componentName, eventName, args) ? Boolean.TRUE : Boolean.FALSE;
    case 33: 
      // Passes the four event values in the order the caller supplied them.
      return this.form.Web1$GotText(value1, value2, value3, value4);
    default: 
      return super.apply4(moduleMethod, value1, value2, value3, value4);
    }
  }
}
