/*
 * Defines one App Inventor screen that checks a web address for a newer release and lets the user
 * download it. run(CallContext) declares two global variables, the form properties, ten components
 * and four event handlers. Under the live REPL it applies each declaration at once; otherwise it
 * queues them on four lists, which $define replays in declaration order to build the screen.
 * Button1 sends a GET request, and Web1$GotText parses the comma-separated reply and compares its
 * first field with the installed version to decide whether to enable Button2, which opens the
 * download through the activity starter. Button3 returns to the Main screen, and UpdateFrame
 * routes each ModuleMethod back here by its selector number.
 */
package valvadex.ai_lastman985.BlackBag;

import com.google.appinventor.components.runtime.ActivityStarter;
import com.google.appinventor.components.runtime.Button;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.HandlesEventDispatching;
import com.google.appinventor.components.runtime.HorizontalArrangement;
import com.google.appinventor.components.runtime.Label;
import com.google.appinventor.components.runtime.Web;
import com.google.appinventor.components.runtime.errors.YailRuntimeError;
import com.google.appinventor.components.runtime.util.RetValManager;
import com.google.appinventor.components.runtime.util.RuntimeErrorAlert;
import com.google.youngandroid.runtime;

import gnu.expr.Language;
import gnu.expr.ModuleBody;
import gnu.expr.ModuleInfo;
import gnu.expr.ModuleMethod;
import gnu.kawa.functions.Format;
import gnu.kawa.functions.GetNamedPart;
import gnu.kawa.reflect.Invoke;
import gnu.kawa.reflect.SlotGet;
import gnu.kawa.reflect.SlotSet;
import gnu.lists.Consumer;
import gnu.lists.FString;
import gnu.lists.LList;
import gnu.lists.Pair;
import gnu.lists.PairWithPosition;
import gnu.lists.VoidConsumer;
import gnu.mapping.CallContext;
import gnu.mapping.Environment;
import gnu.mapping.SimpleSymbol;
import gnu.mapping.Symbol;
import gnu.mapping.Values;
import gnu.mapping.WrongType;
import gnu.math.IntNum;

import kawa.lang.Promise;
import kawa.lib.lists;
import kawa.lib.misc;
import kawa.lib.strings;
import kawa.standard.Scheme;

/**
 * Runnable's run() executes the screen definition. Two Kawa environments hold the screen's state:
 * the form environment maps component, handler and form names to objects, and the global-var
 * environment holds the g$ variables read by the blocks.
 */
public class Update extends Form implements Runnable
  {
    /**
     * Holds the finished screen. run resets it to null, and $define sets it to this instance only
     * after run has returned.
     */
    public static Update Update;
    /**
     * Zero-argument procedures that UpdateFrame dispatches by selector. They are static but
     * assigned in the constructor, so they stay null until an Update is constructed, and each new
     * instance replaces them.
     */
    static ModuleMethod nullValueThunk = null;
    static ModuleMethod label1FormatThunk = null;
    static ModuleMethod button2PropertiesReplThunk = null;
    static ModuleMethod button2PropertiesThunk = null;
    static ModuleMethod activityStarterActionReplThunk = null;
    static ModuleMethod activityStarterActionThunk = null;
    static ModuleMethod updateContentInitThunk = null;
    static ModuleMethod versionInitThunk = null;
    static ModuleMethod formPropertiesThunk = null;
    static ModuleMethod button3PropertiesReplThunk = null;
    static ModuleMethod button3PropertiesThunk = null;
    static ModuleMethod button1TextReplThunk = null;
    static ModuleMethod button1TextThunk = null;
    static ModuleMethod label1FormatReplThunk = null;
    /**
     * Interned names used as environment keys, component property names, event names and runtime
     * procedure names; several of them must equal a field or handler name exactly for lookups by
     * name to succeed.
     */
    static final SimpleSymbol listSym;
    static final SimpleSymbol lookupHandlerSym;
    static final SimpleSymbol dispatchEventSym;
    static final SimpleSymbol sendErrorSym;
    static final SimpleSymbol addToFormDoAfterCreationSym;
    static final SimpleSymbol addToGlobalVarsSym;
    static final SimpleSymbol addToComponentsSym;
    static final SimpleSymbol addToEventsSym;
    static final SimpleSymbol addToGlobalVarEnvironmentSym;
    static final SimpleSymbol isBoundInFormEnvironmentSym;
    static final SimpleSymbol lookupInFormEnvironmentSym;
    static final SimpleSymbol addToFormEnvironmentSym;
    static final SimpleSymbol androidLogFormSym;
    static final SimpleSymbol gotTextSym;
    static final SimpleSymbol web1GotTextSym;
    static final SimpleSymbol textSym;
    /**
     * Each PairWithPosition chain is the argument-type list of one primitive call, with a source
     * position attached to every cell. This one is (text text), used for the two-piece join when
     * no update is found.
     */
    static final PairWithPosition locJoinUpToDate;
    /**
     * (text text text text text): one type for each of the five pieces of the update-available
     * message.
     */
    static final PairWithPosition locJoinMessage;
    static final SimpleSymbol numberSym;
    /**
     * (list number) pairs for the select list item calls in Web1$GotText: this one reads the
     * notes, the next two read the shown version and the download address, and locSelectItemCheck
     * reads the version being compared.
     */
    static final PairWithPosition locSelectItemNotes;
    static final PairWithPosition locSelectItemMessage;
    static final PairWithPosition locSelectItemDownloadUri;
    /**
     * List positions and property values; Two selects the download address, the second field of
     * the parsed reply.
     */
    static final IntNum Two;
    /**
     * (text text) for the text> comparison of the reply's version with g$version.
     */
    static final PairWithPosition locTextGreater;
    static final PairWithPosition locSelectItemCheck;
    /**
     * (text) for the single argument of list from csv row.
     */
    static final PairWithPosition locListFromCsvRow;
    static final SimpleSymbol responseContentSym;
    /**
     * Class names for component creation. run passes the Repl variants to addComponentWithinRepl
     * and queues the plain ones with addToComponents, which $define later instantiates through
     * Invoke.make.
     */
    static final FString webClassName;
    static final FString webClassNameRepl;
    static final FString activityStarterClassName;
    static final SimpleSymbol actionSym;
    static final FString activityStarterClassNameRepl;
    static final SimpleSymbol button2ClickSym;
    static final SimpleSymbol startActivitySym;
    static final SimpleSymbol dataUriSym;
    static final SimpleSymbol activityStarter1Sym;
    static final FString button2ClassName;
    static final SimpleSymbol enabledSym;
    static final SimpleSymbol button2Sym;
    static final FString button2ClassNameRepl;
    static final FString label4ClassName;
    static final SimpleSymbol label4Sym;
    static final FString label4ClassNameRepl;
    static final FString label1ClassName;
    static final SimpleSymbol booleanSym;
    static final SimpleSymbol htmlFormatSym;
    static final SimpleSymbol label1Sym;
    static final FString label1ClassNameRepl;
    static final FString label5ClassName;
    static final SimpleSymbol label5Sym;
    static final FString label5ClassNameRepl;
    static final SimpleSymbol button1ClickSym;
    static final SimpleSymbol getSym;
    static final SimpleSymbol urlSym;
    static final SimpleSymbol web1Sym;
    static final FString button1ClassName;
    static final SimpleSymbol button1Sym;
    static final FString button1ClassNameRepl;
    static final FString horizontalArrangementClassName;
    static final SimpleSymbol horizontalArrangement1Sym;
    static final FString horizontalArrangementClassNameRepl;
    static final SimpleSymbol clickSym;
    static final SimpleSymbol button3ClickSym;
    static final PairWithPosition locOpenScreen;
    static final FString button3ClassName;
    static final SimpleSymbol textPropSym;
    /**
     * NegativeTwo is the Width value set on Button3; One is both its Shape value and the first
     * list position in Web1$GotText.
     */
    static final IntNum One;
    static final SimpleSymbol shapeSym;
    static final IntNum NegativeTwo;
    static final SimpleSymbol widthSym;
    static final SimpleSymbol button3Sym;
    static final FString button3ClassNameRepl;
    static final FString label3ClassName;
    static final SimpleSymbol label3Sym;
    static final FString label3ClassNameRepl;
    static final SimpleSymbol titleSym;
    /**
     * BackgroundColor value for the form, built from two int words in the static block.
     */
    static final IntNum grayColor;
    static final SimpleSymbol backgroundColorSym;
    static final SimpleSymbol appNameSym;
    static final IntNum Three;
    static final SimpleSymbol alignHorizontalSym;
    /**
     * Global variable names: g$version holds the installed version string and g$updatecontent the
     * parsed reply list.
     */
    static final SimpleSymbol versionSym;
    static final SimpleSymbol updateContentSym;
    /**
     * Name of the null-value global that $define adds after the screen's own globals.
     */
    static final SimpleSymbol nullValueSym;
    static final SimpleSymbol getMessageSym;
    static final SimpleSymbol formNameSym;
    /**
     * Debug flag that run sets to false before anything else.
     */
    public Boolean $Stdebug$Mnform$St;
    /**
     * Component fields are filled by name through SlotSet in $define, so each field name must
     * equal its component symbol, for example Button1.
     */
    public ActivityStarter ActivityStarter1;
    public Button Button1;
    public Button Button2;
    public Button Button3;
    public HorizontalArrangement HorizontalArrangement1;
    public Label Label1;
    public Label Label3;
    public Label Label4;
    public Label Label5;
    public Web Web1;
    /**
     * Pending registrations, each built by prepending in run, so $define reverses them to get
     * declaration order. A components entry is (container type name initThunk), an events entry is
     * (component . event), and a global entry is (name thunk).
     */
    public LList components$Mnto$Mncreate;
    public LList events$Mnto$Mnregister;
    public LList form$Mndo$Mnafter$Mncreation;
    /**
     * Maps component names, handler names and the form name to objects; the separate global-var
     * environment holds only global variables.
     */
    public Environment form$Mnenvironment;
    public Symbol form$Mnname$Mnsymbol;
    public Environment global$Mnvar$Mnenvironment;
    public LList global$Mnvars$Mnto$Mncreate;
    /**
     * Procedure objects wrapping the methods below. The selector given to each constructor tells
     * UpdateFrame which method to run.
     */
    public final ModuleMethod android$Mnlog$Mnform;
    public final ModuleMethod add$Mnto$Mnform$Mnenvironment;
    public final ModuleMethod lookup$Mnin$Mnform$Mnenvironment;
    public final ModuleMethod is$Mnbound$Mnin$Mnform$Mnenvironment;
    public final ModuleMethod add$Mnto$Mnglobal$Mnvar$Mnenvironment;
    public final ModuleMethod add$Mnto$Mnevents;
    public final ModuleMethod add$Mnto$Mncomponents;
    public final ModuleMethod add$Mnto$Mnglobal$Mnvars;
    public final ModuleMethod add$Mnto$Mnform$Mndo$Mnafter$Mncreation;
    public final ModuleMethod send$Mnerror;
    public final ModuleMethod process$Mnexception;
    public final ModuleMethod dispatchEvent;
    public final ModuleMethod lookup$Mnhandler;
    public final ModuleMethod $define;
    /**
     * Event handlers bound in the form environment under names such as Button1$Click, which is
     * where lookupHandler finds them.
     */
    public final ModuleMethod Button3$Click;
    public final ModuleMethod Button1$Click;
    public final ModuleMethod Button2$Click;
    public final ModuleMethod Web1$GotText;

    static {
      try {
        // readResolve replaces each freshly built symbol with the interned symbol of the same
        // name, so these are the identical objects the runtime uses as keys.
        listSym = (SimpleSymbol)new SimpleSymbol("list").readResolve();
        lookupHandlerSym = (SimpleSymbol)new SimpleSymbol("lookup-handler").readResolve();
        dispatchEventSym = (SimpleSymbol)new SimpleSymbol("dispatchEvent").readResolve();
        sendErrorSym = (SimpleSymbol)new SimpleSymbol("send-error").readResolve();
        addToFormDoAfterCreationSym = (SimpleSymbol)new SimpleSymbol("add-to-form-do-after-creation").readResolve();
        addToGlobalVarsSym = (SimpleSymbol)new SimpleSymbol("add-to-global-vars").readResolve();
        addToComponentsSym = (SimpleSymbol)new SimpleSymbol("add-to-components").readResolve();
        addToEventsSym = (SimpleSymbol)new SimpleSymbol("add-to-events").readResolve();
        addToGlobalVarEnvironmentSym = (SimpleSymbol)new SimpleSymbol("add-to-global-var-environment").readResolve();
        isBoundInFormEnvironmentSym = (SimpleSymbol)new SimpleSymbol("is-bound-in-form-environment").readResolve();
        lookupInFormEnvironmentSym = (SimpleSymbol)new SimpleSymbol("lookup-in-form-environment").readResolve();
        addToFormEnvironmentSym = (SimpleSymbol)new SimpleSymbol("add-to-form-environment").readResolve();
        androidLogFormSym = (SimpleSymbol)new SimpleSymbol("android-log-form").readResolve();
        gotTextSym = (SimpleSymbol)new SimpleSymbol("GotText").readResolve();
        web1GotTextSym = (SimpleSymbol)new SimpleSymbol("Web1$GotText").readResolve();
        textSym = (SimpleSymbol)new SimpleSymbol("text").readResolve();
        // The symbols in each chain are the argument types; the path and number arguments only
        // attach a source position to each cell.
        locJoinUpToDate = PairWithPosition.make(textSym,
                PairWithPosition.make(textSym, LList.Empty,
                "/tmp/1517247058303_0.19938678868347293-0/youngandroidproject/../src/valvadex/ai_sampleuser/BlackBag/Update.yail",
                374170),
                "/tmp/1517247058303_0.19938678868347293-0/youngandroidproject/../src/valvadex/ai_sampleuser/BlackBag/Update.yail",
                374164);
        locJoinMessage = PairWithPosition.make(textSym,
                PairWithPosition.make(textSym,
                PairWithPosition.make(textSym,
                PairWithPosition.make(textSym,
                PairWithPosition.make(textSym, LList.Empty,
                "/tmp/1517247058303_0.19938678868347293-0/youngandroidproject/../src/valvadex/ai_sampleuser/BlackBag/Update.yail",
                373935),
                "/tmp/1517247058303_0.19938678868347293-0/youngandroidproject/../src/valvadex/ai_sampleuser/BlackBag/Update.yail",
                373930),
                "/tmp/1517247058303_0.19938678868347293-0/youngandroidproject/../src/valvadex/ai_sampleuser/BlackBag/Update.yail",
                373925),
                "/tmp/1517247058303_0.19938678868347293-0/youngandroidproject/../src/valvadex/ai_sampleuser/BlackBag/Update.yail",
                373920),
                "/tmp/1517247058303_0.19938678868347293-0/youngandroidproject/../src/valvadex/ai_sampleuser/BlackBag/Update.yail",
                373914);
        numberSym = (SimpleSymbol)new SimpleSymbol("number").readResolve();
        locSelectItemNotes = PairWithPosition.make(listSym,
                PairWithPosition.make(numberSym, LList.Empty,
                "/tmp/1517247058303_0.19938678868347293-0/youngandroidproject/../src/valvadex/ai_sampleuser/BlackBag/Update.yail",
                373883),
                "/tmp/1517247058303_0.19938678868347293-0/youngandroidproject/../src/valvadex/ai_sampleuser/BlackBag/Update.yail",
                373877);
        locSelectItemMessage = PairWithPosition.make(listSym,
                PairWithPosition.make(numberSym, LList.Empty,
                "/tmp/1517247058303_0.19938678868347293-0/youngandroidproject/../src/valvadex/ai_sampleuser/BlackBag/Update.yail",
                373714),
                "/tmp/1517247058303_0.19938678868347293-0/youngandroidproject/../src/valvadex/ai_sampleuser/BlackBag/Update.yail",
                373708);
        locSelectItemDownloadUri = PairWithPosition.make(listSym,
                PairWithPosition.make(numberSym, LList.Empty,
                "/tmp/1517247058303_0.19938678868347293-0/youngandroidproject/../src/valvadex/ai_sampleuser/BlackBag/Update.yail",
                373433),
                "/tmp/1517247058303_0.19938678868347293-0/youngandroidproject/../src/valvadex/ai_sampleuser/BlackBag/Update.yail",
                373427);
        Two = IntNum.make(2);
        locTextGreater = PairWithPosition.make(textSym,
                PairWithPosition.make(textSym, LList.Empty,
                "/tmp/1517247058303_0.19938678868347293-0/youngandroidproject/../src/valvadex/ai_sampleuser/BlackBag/Update.yail",
                373204),
                "/tmp/1517247058303_0.19938678868347293-0/youngandroidproject/../src/valvadex/ai_sampleuser/BlackBag/Update.yail",
                373198);
        locSelectItemCheck = PairWithPosition.make(listSym,
                PairWithPosition.make(numberSym, LList.Empty,
                "/tmp/1517247058303_0.19938678868347293-0/youngandroidproject/../src/valvadex/ai_sampleuser/BlackBag/Update.yail",
                373148),
                "/tmp/1517247058303_0.19938678868347293-0/youngandroidproject/../src/valvadex/ai_sampleuser/BlackBag/Update.yail",
                373142);
        locListFromCsvRow = PairWithPosition.make(textSym, LList.Empty,
                "/tmp/1517247058303_0.19938678868347293-0/youngandroidproject/../src/valvadex/ai_sampleuser/BlackBag/Update.yail",
                372970);
        responseContentSym = (SimpleSymbol)new SimpleSymbol("$responseContent").readResolve();
        webClassName = new FString("com.google.appinventor.components.runtime.Web");
        webClassNameRepl = new FString("com.google.appinventor.components.runtime.Web");
        activityStarterClassName = new FString("com.google.appinventor.components.runtime.ActivityStarter");
        actionSym = (SimpleSymbol)new SimpleSymbol("Action").readResolve();
        activityStarterClassNameRepl = new FString("com.google.appinventor.components.runtime.ActivityStarter");
        button2ClickSym = (SimpleSymbol)new SimpleSymbol("Button2$Click").readResolve();
        startActivitySym = (SimpleSymbol)new SimpleSymbol("StartActivity").readResolve();
        dataUriSym = (SimpleSymbol)new SimpleSymbol("DataUri").readResolve();
        activityStarter1Sym = (SimpleSymbol)new SimpleSymbol("ActivityStarter1").readResolve();
        button2ClassName = new FString("com.google.appinventor.components.runtime.Button");
        enabledSym = (SimpleSymbol)new SimpleSymbol("Enabled").readResolve();
        button2Sym = (SimpleSymbol)new SimpleSymbol("Button2").readResolve();
        button2ClassNameRepl = new FString("com.google.appinventor.components.runtime.Button");
        label4ClassName = new FString("com.google.appinventor.components.runtime.Label");
        label4Sym = (SimpleSymbol)new SimpleSymbol("Label4").readResolve();
        label4ClassNameRepl = new FString("com.google.appinventor.components.runtime.Label");
        label1ClassName = new FString("com.google.appinventor.components.runtime.Label");
        booleanSym = (SimpleSymbol)new SimpleSymbol("boolean").readResolve();
        htmlFormatSym = (SimpleSymbol)new SimpleSymbol("HTMLFormat").readResolve();
        label1Sym = (SimpleSymbol)new SimpleSymbol("Label1").readResolve();
        label1ClassNameRepl = new FString("com.google.appinventor.components.runtime.Label");
        label5ClassName = new FString("com.google.appinventor.components.runtime.Label");
        label5Sym = (SimpleSymbol)new SimpleSymbol("Label5").readResolve();
        label5ClassNameRepl = new FString("com.google.appinventor.components.runtime.Label");
        button1ClickSym = (SimpleSymbol)new SimpleSymbol("Button1$Click").readResolve();
        getSym = (SimpleSymbol)new SimpleSymbol("Get").readResolve();
        urlSym = (SimpleSymbol)new SimpleSymbol("Url").readResolve();
        web1Sym = (SimpleSymbol)new SimpleSymbol("Web1").readResolve();
        button1ClassName = new FString("com.google.appinventor.components.runtime.Button");
        button1Sym = (SimpleSymbol)new SimpleSymbol("Button1").readResolve();
        button1ClassNameRepl = new FString("com.google.appinventor.components.runtime.Button");
        horizontalArrangementClassName = new FString("com.google.appinventor.components.runtime.HorizontalArrangement");
        horizontalArrangement1Sym = (SimpleSymbol)new SimpleSymbol("HorizontalArrangement1").readResolve();
        horizontalArrangementClassNameRepl = new FString("com.google.appinventor.components.runtime.HorizontalArrangement");
        clickSym = (SimpleSymbol)new SimpleSymbol("Click").readResolve();
        button3ClickSym = (SimpleSymbol)new SimpleSymbol("Button3$Click").readResolve();
        locOpenScreen = PairWithPosition.make(textSym, LList.Empty,
                "/tmp/1517247058303_0.19938678868347293-0/youngandroidproject/../src/valvadex/ai_sampleuser/BlackBag/Update.yail",
                143435);
        button3ClassName = new FString("com.google.appinventor.components.runtime.Button");
        textPropSym = (SimpleSymbol)new SimpleSymbol("Text").readResolve();
        One = IntNum.make(1);
        shapeSym = (SimpleSymbol)new SimpleSymbol("Shape").readResolve();
        NegativeTwo = IntNum.make(-2);
        widthSym = (SimpleSymbol)new SimpleSymbol("Width").readResolve();
        button3Sym = (SimpleSymbol)new SimpleSymbol("Button3").readResolve();
        button3ClassNameRepl = new FString("com.google.appinventor.components.runtime.Button");
        label3ClassName = new FString("com.google.appinventor.components.runtime.Label");
        label3Sym = (SimpleSymbol)new SimpleSymbol("Label3").readResolve();
        label3ClassNameRepl = new FString("com.google.appinventor.components.runtime.Label");
        titleSym = (SimpleSymbol)new SimpleSymbol("Title").readResolve();
        // IntNum words are read as two's complement, low word first. The zero high word keeps the
        // value positive, so it is the first word taken as an unsigned number rather than a
        // negative int.
        int[] colorWords = new int[2];
        colorWords[0] = -7829368;
        grayColor = IntNum.make(colorWords);
        backgroundColorSym = (SimpleSymbol)new SimpleSymbol("BackgroundColor").readResolve();
        appNameSym = (SimpleSymbol)new SimpleSymbol("AppName").readResolve();
        Three = IntNum.make(3);
        alignHorizontalSym = (SimpleSymbol)new SimpleSymbol("AlignHorizontal").readResolve();
        versionSym = (SimpleSymbol)new SimpleSymbol("g$version").readResolve();
        updateContentSym = (SimpleSymbol)new SimpleSymbol("g$updatecontent").readResolve();
        // Bound in $define to what nullValueThunk returns, which is null.
        nullValueSym = (SimpleSymbol)new SimpleSymbol("*the-null-value*").readResolve();
        getMessageSym = (SimpleSymbol)new SimpleSymbol("getMessage").readResolve();
        formNameSym = (SimpleSymbol)new SimpleSymbol("Update").readResolve();
      } catch (Throwable thrown) {
        // A failure here is rethrown unchecked, which aborts static initialisation of the class.
        throw rethrow(thrown);
      }
    }

    // Declares the global variables, form properties, components and event handlers of this screen.
    public final void run(CallContext callContext) throws Throwable {
        // Values produced in REPL mode are written to this consumer; run() points it at one that
        // discards them.
        Consumer $result = callContext.consumer;
        runtime.$instance.run();
        $Stdebug$Mnform$St = Boolean.FALSE;
        // Both environments are named after the form symbol, the second with a -global-vars
        // suffix.
        form$Mnenvironment = Environment.make(misc.symbol$To$String(formNameSym));
        FString globalVarsName = strings.stringAppend(misc.symbol$To$String(formNameSym), "-global-vars");
        // stringAppend returns an FString, which is converted to a String for Environment.make.
        global$Mnvar$Mnenvironment = Environment.make(globalVarsName == null ? null : globalVarsName.toString());
        Update = null;
        form$Mnname$Mnsymbol = formNameSym;
        // The four queues start empty on each run, so entries from an earlier run are dropped
        // before new ones are added; $define consumes them afterwards.
        events$Mnto$Mnregister = LList.Empty;
        components$Mnto$Mncreate = LList.Empty;
        global$Mnvars$Mnto$Mncreate = LList.Empty;
        form$Mndo$Mnafter$Mncreation = LList.Empty;
        runtime.$instance.run();
        // Every step below has two branches: when the REPL flag is set, the runtime applies the
        // declaration to the current form immediately; otherwise it is queued for $define. The
        // flag is compared with Boolean.FALSE, so any other value counts as true.
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
          Values.writeValues(runtime.addGlobalVarToCurrentFormEnvironment(updateContentSym,
                  runtime.callYailPrimitive(runtime.make$Mnyail$Mnlist, LList.Empty, LList.Empty, "make a list")),
                  $result);
        } else {
          // The thunk is stored rather than a value; $define calls it later, giving an empty list.
          addToGlobalVars(updateContentSym, updateContentInitThunk);
        }
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
          Values.writeValues(runtime.addGlobalVarToCurrentFormEnvironment(versionSym, "1.0.0"), $result);
        } else {
          addToGlobalVars(versionSym, versionInitThunk);
        }
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
          runtime.setAndCoerceProperty$Ex(formNameSym, alignHorizontalSym, Three, numberSym);
          runtime.setAndCoerceProperty$Ex(formNameSym, appNameSym, "BlackBag", textSym);
          runtime.setAndCoerceProperty$Ex(formNameSym, backgroundColorSym, grayColor, numberSym);
          Values.writeValues(runtime.setAndCoerceProperty$Ex(formNameSym, titleSym, "Update", textSym), $result);
        } else {
          // Wrapped in a Promise so that $define can force it once, after the globals exist and
          // before any component is created.
          addToFormDoAfterCreation(new Promise(formPropertiesThunk));
        }
        // Each component field is cleared before its component is declared. In compiled mode it
        // stays null until $define creates the component and stores it by name.
        Label3 = null;
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
          // Boolean.FALSE in the last slot means the component has no property thunk, so $define
          // skips it in its property pass.
          Values.writeValues(runtime.addComponentWithinRepl(formNameSym, label3ClassNameRepl, label3Sym, Boolean.FALSE), $result);
        } else {
          addToComponents(formNameSym, label3ClassName, label3Sym, Boolean.FALSE);
        }
        Button3 = null;
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
          Values.writeValues(runtime.addComponentWithinRepl(formNameSym, button3ClassNameRepl, button3Sym, button3PropertiesReplThunk), $result);
        } else {
          // Button3 gets a property thunk, which $define runs only after every component exists.
          addToComponents(formNameSym, button3ClassName, button3Sym, button3PropertiesThunk);
        }
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
          // The handler is bound under Button3$Click, and dispatchEvent finds it later through
          // lookupHandler from the component and event names registered in the next step.
          runtime.addToCurrentFormEnvironment(button3ClickSym, Button3$Click);
        } else {
          addToFormEnvironment(button3ClickSym, Button3$Click);
        }
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
          // In REPL mode the event is registered with the dispatcher at once; in compiled mode the
          // pair is queued, and $define registers it after run returns.
          EventDispatcher.registerEventForDelegation((HandlesEventDispatching) runtime.$Stthis$Mnform$St, "Button3", "Click");
        } else {
          addToEvents(button3Sym, clickSym);
        }
        HorizontalArrangement1 = null;
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
          // Every component on this screen names the form symbol as its container, including those
          // declared after the horizontal arrangement.
          Values.writeValues(runtime.addComponentWithinRepl(formNameSym, horizontalArrangementClassNameRepl, horizontalArrangement1Sym, Boolean.FALSE), $result);
        } else {
          addToComponents(formNameSym, horizontalArrangementClassName, horizontalArrangement1Sym, Boolean.FALSE);
        }
        Button1 = null;
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
          Values.writeValues(runtime.addComponentWithinRepl(formNameSym, button1ClassNameRepl, button1Sym, button1TextReplThunk), $result);
        } else {
          // Button1's only queued property is its caption.
          addToComponents(formNameSym, button1ClassName, button1Sym, button1TextThunk);
        }
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
          runtime.addToCurrentFormEnvironment(button1ClickSym, Button1$Click);
        } else {
          addToFormEnvironment(button1ClickSym, Button1$Click);
        }
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
          EventDispatcher.registerEventForDelegation((HandlesEventDispatching) runtime.$Stthis$Mnform$St, "Button1", "Click");
        } else {
          addToEvents(button1Sym, clickSym);
        }
        Label5 = null;
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
          Values.writeValues(runtime.addComponentWithinRepl(formNameSym, label5ClassNameRepl, label5Sym, Boolean.FALSE), $result);
        } else {
          addToComponents(formNameSym, label5ClassName, label5Sym, Boolean.FALSE);
        }
        Label1 = null;
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
          Values.writeValues(runtime.addComponentWithinRepl(formNameSym, label1ClassNameRepl, label1Sym, label1FormatReplThunk), $result);
        } else {
          // Label1's property thunk turns on HTML formatting, which the messages set in
          // Web1$GotText depend on.
          addToComponents(formNameSym, label1ClassName, label1Sym, label1FormatThunk);
        }
        Label4 = null;
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
          Values.writeValues(runtime.addComponentWithinRepl(formNameSym, label4ClassNameRepl, label4Sym, Boolean.FALSE), $result);
        } else {
          addToComponents(formNameSym, label4ClassName, label4Sym, Boolean.FALSE);
        }
        Button2 = null;
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
          Values.writeValues(runtime.addComponentWithinRepl(formNameSym, button2ClassNameRepl, button2Sym, button2PropertiesReplThunk), $result);
        } else {
          // Button2 is queued with a thunk that disables it, so it stays unusable until a reply
          // reports a newer version.
          addToComponents(formNameSym, button2ClassName, button2Sym, button2PropertiesThunk);
        }
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
          runtime.addToCurrentFormEnvironment(button2ClickSym, Button2$Click);
        } else {
          addToFormEnvironment(button2ClickSym, Button2$Click);
        }
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
          EventDispatcher.registerEventForDelegation((HandlesEventDispatching) runtime.$Stthis$Mnform$St, "Button2", "Click");
        } else {
          addToEvents(button2Sym, clickSym);
        }
        ActivityStarter1 = null;
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
          Values.writeValues(runtime.addComponentWithinRepl(formNameSym, activityStarterClassNameRepl, activityStarter1Sym, activityStarterActionReplThunk), $result);
        } else {
          // The activity starter's thunk sets its intent action; the data address is supplied
          // later by the handlers.
          addToComponents(formNameSym, activityStarterClassName, activityStarter1Sym, activityStarterActionThunk);
        }
        Web1 = null;
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
          Values.writeValues(runtime.addComponentWithinRepl(formNameSym, webClassNameRepl, web1Sym, Boolean.FALSE), $result);
        } else {
          addToComponents(formNameSym, webClassName, web1Sym, Boolean.FALSE);
        }
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
          // Web1$GotText takes four arguments, so dispatchEvent must pass exactly the four values
          // the Web component supplies.
          runtime.addToCurrentFormEnvironment(web1GotTextSym, Web1$GotText);
        } else {
          addToFormEnvironment(web1GotTextSym, Web1$GotText);
        }
        if (runtime.$Stthis$Mnis$Mnthe$Mnrepl$St != Boolean.FALSE) {
          EventDispatcher.registerEventForDelegation((HandlesEventDispatching) runtime.$Stthis$Mnform$St, "Web1", "GotText");
        } else {
          addToEvents(web1Sym, gotTextSym);
        }
        // Called once every declaration above has been applied or queued.
        runtime.initRuntime();
      }
    
    /**
     * Builds the procedure objects only. The screen definition itself runs later, when $define
     * calls run.
     */
    public Update()
    {
      // Registers this instance as a loaded module with Kawa.
      ModuleInfo.register(this);
      // The frame keeps a reference back to this form so that instance selectors such as 22
      // (Button3$Click) can call into it.
      UpdateFrame frame = new UpdateFrame();
      frame.form = this;
      // The last argument tells Kawa how many arguments the procedure accepts. It must agree with
      // the matchN method in UpdateFrame that handles the selector; for example, selectors 8 and
      // 13 appear only in match4.
      android$Mnlog$Mnform = new ModuleMethod(frame, 1, androidLogFormSym, 4097);
      add$Mnto$Mnform$Mnenvironment = new ModuleMethod(frame, 2, addToFormEnvironmentSym, 8194);
      lookup$Mnin$Mnform$Mnenvironment = new ModuleMethod(frame, 3, lookupInFormEnvironmentSym, 8193);
      is$Mnbound$Mnin$Mnform$Mnenvironment = new ModuleMethod(frame, 5, isBoundInFormEnvironmentSym, 4097);
      add$Mnto$Mnglobal$Mnvar$Mnenvironment = new ModuleMethod(frame, 6, addToGlobalVarEnvironmentSym, 8194);
      add$Mnto$Mnevents = new ModuleMethod(frame, 7, addToEventsSym, 8194);
      add$Mnto$Mncomponents = new ModuleMethod(frame, 8, addToComponentsSym, 16388);
      add$Mnto$Mnglobal$Mnvars = new ModuleMethod(frame, 9, addToGlobalVarsSym, 8194);
      add$Mnto$Mnform$Mndo$Mnafter$Mncreation = new ModuleMethod(frame, 10, addToFormDoAfterCreationSym, 4097);
      send$Mnerror = new ModuleMethod(frame, 11, sendErrorSym, 4097);
      process$Mnexception = new ModuleMethod(frame, 12, "process-exception", 4097);
      dispatchEvent = new ModuleMethod(frame, 13, dispatchEventSym, 16388);
      lookup$Mnhandler = new ModuleMethod(frame, 14, lookupHandlerSym, 8194);
      // Selector 15 returns null. Its source-location property only labels the procedure.
      ModuleMethod nullThunk = new ModuleMethod(frame, 15, null, 0);
      nullThunk.setProperty("source-location", "/tmp/runtime5572844422116645848.scm:553");
      nullValueThunk = nullThunk;
      // Selectors 16 through 33 are the zero-argument thunks and the handlers. Web1$GotText (33)
      // is the only handler that takes arguments, four of them.
      $define = new ModuleMethod(frame, 16, "$define", 0);
      updateContentInitThunk = new ModuleMethod(frame, 17, null, 0);
      versionInitThunk = new ModuleMethod(frame, 18, null, 0);
      formPropertiesThunk = new ModuleMethod(frame, 19, null, 0);
      button3PropertiesReplThunk = new ModuleMethod(frame, 20, null, 0);
      button3PropertiesThunk = new ModuleMethod(frame, 21, null, 0);
      Button3$Click = new ModuleMethod(frame, 22, button3ClickSym, 0);
      button1TextReplThunk = new ModuleMethod(frame, 23, null, 0);
      button1TextThunk = new ModuleMethod(frame, 24, null, 0);
      Button1$Click = new ModuleMethod(frame, 25, button1ClickSym, 0);
      label1FormatReplThunk = new ModuleMethod(frame, 26, null, 0);
      label1FormatThunk = new ModuleMethod(frame, 27, null, 0);
      button2PropertiesReplThunk = new ModuleMethod(frame, 28, null, 0);
      button2PropertiesThunk = new ModuleMethod(frame, 29, null, 0);
      Button2$Click = new ModuleMethod(frame, 30, button2ClickSym, 0);
      activityStarterActionReplThunk = new ModuleMethod(frame, 31, null, 0);
      activityStarterActionThunk = new ModuleMethod(frame, 32, null, 0);
      Web1$GotText = new ModuleMethod(frame, 33, web1GotTextSym, 16388);
    }
    
    static Object makeEmptyList() throws Throwable
    {
      // Initial value of g$updatecontent: an empty list, built through the same primitive the
      // blocks use.
      return runtime.callYailPrimitive(runtime.make$Mnyail$Mnlist, LList.Empty, LList.Empty, "make a list");
    }
    
    static String versionString()
    {
      // Initial value of g$version, the installed version that Web1$GotText compares against.
      return "1.0.0";
    }
    
    static Object setFormProperties() throws Throwable
    {
      // Deferred form-property setter forced by $define. It returns the result of the last
      // property set, the title.
      runtime.setAndCoerceProperty$Ex(formNameSym, alignHorizontalSym, Three, numberSym);
      runtime.setAndCoerceProperty$Ex(formNameSym, appNameSym, "BlackBag", textSym);
      runtime.setAndCoerceProperty$Ex(formNameSym, backgroundColorSym, grayColor, numberSym);
      return runtime.setAndCoerceProperty$Ex(formNameSym, titleSym, "Update", textSym);
    }
    
    static Object setButton3PropertiesInRepl() throws Throwable
    {
      // Both Button3 thunks set the same three properties. run passes the InRepl variant when the
      // REPL flag is set and this one's twin otherwise.
      runtime.setAndCoerceProperty$Ex(button3Sym, widthSym, NegativeTwo, numberSym);
      runtime.setAndCoerceProperty$Ex(button3Sym, shapeSym, One, numberSym);
      return runtime.setAndCoerceProperty$Ex(button3Sym, textPropSym, "Go Back", textSym);
    }
    
    static Object setButton3Properties() throws Throwable
    {
      runtime.setAndCoerceProperty$Ex(button3Sym, widthSym, NegativeTwo, numberSym);
      runtime.setAndCoerceProperty$Ex(button3Sym, shapeSym, One, numberSym);
      return runtime.setAndCoerceProperty$Ex(button3Sym, textPropSym, "Go Back", textSym);
    }
    
    public Object Button3$Click() throws Throwable
    {
      // setThisForm makes this form current for the runtime calls that follow. The Main screen is
      // then opened with a single text argument.
      runtime.setThisForm();
      return runtime.callYailPrimitive(runtime.open$Mnanother$Mnscreen, LList.list1("Main"), locOpenScreen,
              "open another screen");
    }
    
    static Object setButton1TextInRepl() throws Throwable
    {
      // Sets Button1's caption; the compiled-mode twin below sets the same value.
      return runtime.setAndCoerceProperty$Ex(button1Sym, textPropSym, "Check Update", textSym);
    }
    
    static Object setButton1Text() throws Throwable
    {
      return runtime.setAndCoerceProperty$Ex(button1Sym, textPropSym, "Check Update", textSym);
    }
    
    public Object Button1$Click() throws Throwable
    {
      // The Url is set before Get because Get fetches from the Url property at the time of the
      // call. The reply arrives later through Web1$GotText, not as this method's result.
      runtime.setThisForm();
      runtime.setAndCoerceProperty$Ex(web1Sym, urlSym, "https://updates.example/app/update_info", textSym);
      return runtime.callComponentMethod(web1Sym, getSym, LList.Empty, LList.Empty);
    }
    
    static Object setLabel1FormatInRepl() throws Throwable
    {
      // Turns on HTML formatting so the <br/> tags in the messages built by Web1$GotText show as
      // line breaks.
      return runtime.setAndCoerceProperty$Ex(label1Sym, htmlFormatSym, Boolean.TRUE, booleanSym);
    }
    
    static Object setLabel1Format() throws Throwable
    {
      return runtime.setAndCoerceProperty$Ex(label1Sym, htmlFormatSym, Boolean.TRUE, booleanSym);
    }
    
    static Object setButton2PropertiesInRepl() throws Throwable
    {
      // Button2 starts disabled; only the update branch of Web1$GotText enables it.
      runtime.setAndCoerceProperty$Ex(button2Sym, enabledSym, Boolean.FALSE, booleanSym);
      return runtime.setAndCoerceProperty$Ex(button2Sym, textPropSym, "Update", textSym);
    }
    
    static Object setButton2Properties() throws Throwable
    {
      runtime.setAndCoerceProperty$Ex(button2Sym, enabledSym, Boolean.FALSE, booleanSym);
      return runtime.setAndCoerceProperty$Ex(button2Sym, textPropSym, "Update", textSym);
    }
    
    public Object Button2$Click() throws Throwable
    {
      // Sets DataUri, then starts the activity using the VIEW action set when the component was
      // created.
      runtime.setThisForm();
      runtime.setAndCoerceProperty$Ex(activityStarter1Sym, dataUriSym, "https://downloads.example/app/latest.apk", textSym);
      return runtime.callComponentMethod(activityStarter1Sym, startActivitySym, LList.Empty, LList.Empty);
    }
    
    static Object setActivityStarterActionInRepl() throws Throwable
    {
      // Sets the intent action in REPL mode; the next method sets the same value in compiled mode.
      return runtime.setAndCoerceProperty$Ex(activityStarter1Sym, actionSym, "android.intent.action.VIEW", textSym);
    }
    
    static Object setActivityStarterAction() throws Throwable
    {
      return runtime.setAndCoerceProperty$Ex(activityStarter1Sym, actionSym, "android.intent.action.VIEW", textSym);
    }
    
    // Parses the CSV reply (new version, download address, notes) and compares it with the installed version.
    public Object Web1$GotText(Object url, Object responseCode, Object responseType, Object responseContent)
            throws Throwable
    {
      // Only the fourth argument is used. The other three are sanitised and their results are
      // dropped.
      runtime.sanitizeComponentData(url);
      runtime.sanitizeComponentData(responseCode);
      runtime.sanitizeComponentData(responseType);
      Object content = runtime.sanitizeComponentData(responseContent);
      runtime.setThisForm();
      // g$updatecontent is first reset to an empty list and then replaced by the parsed row.
      runtime.addGlobalVarToCurrentFormEnvironment(updateContentSym,
              runtime.callYailPrimitive(runtime.make$Mnyail$Mnlist, LList.Empty, LList.Empty, "make a list"));
      // A Package value in place of the content raises an Unbound Variable runtime error instead
      // of being parsed; any other value is split as one CSV row. Example: the reply
      // 1.1.0,link,Fixes gives the three-item list (1.1.0 link Fixes).
      runtime.addGlobalVarToCurrentFormEnvironment(updateContentSym,
              runtime.callYailPrimitive(runtime.yail$Mnlist$Mnfrom$Mncsv$Mnrow,
              LList.list1(content instanceof Package
              ? runtime.signalRuntimeError(strings.stringAppend("The variable ",
              runtime.getDisplayRepresentation(responseContentSym), " is not bound in the current context"), "Unbound Variable")
              : content), locListFromCsvRow, "list from csv row"));
      Object result;
      // text> compares the strings as text, not as numbers. With g$version 1.0.0, a first field of
      // 1.1.0 is greater and takes the update branch, while 1.0.0 is not greater and takes the
      // up-to-date branch.
      if (runtime.callYailPrimitive(strings.string$Gr$Qu,
              LList.list2(runtime.callYailPrimitive(runtime.yail$Mnlist$Mnget$Mnitem,
              LList.list2(runtime.lookupGlobalVarInCurrentFormEnvironment(updateContentSym, runtime.$Stthe$Mnnull$Mnvalue$St),
              One), locSelectItemCheck, "select list item"),
              runtime.lookupGlobalVarInCurrentFormEnvironment(versionSym, runtime.$Stthe$Mnnull$Mnvalue$St)), locTextGreater,
              "text>") != Boolean.FALSE)
      {
        // Enables Button2 and points the activity starter's DataUri at field 2 of the reply.
        runtime.setAndCoerceProperty$Ex(button2Sym, enabledSym, Boolean.TRUE, booleanSym);
        runtime.setAndCoerceProperty$Ex(activityStarter1Sym, dataUriSym,
                runtime.callYailPrimitive(runtime.yail$Mnlist$Mnget$Mnitem,
                LList.list2(runtime.lookupGlobalVarInCurrentFormEnvironment(updateContentSym, runtime.$Stthe$Mnnull$Mnvalue$St),
                Two), locSelectItemDownloadUri, "select list item"), textSym);
        // The join list starts with one piece, and chain4 appends four more: the new version
        // (field 1), a current-version label, g$version, and the notes (field 3). For the example
        // reply the result reads the prefix, 1.1.0, the label, 1.0.0, then Fixes.
        Pair joinArgs = LList.list1("New Update is now available !<br/> Update version :  ");
        LList.chain4(joinArgs,
                runtime.callYailPrimitive(runtime.yail$Mnlist$Mnget$Mnitem,
                LList.list2(runtime.lookupGlobalVarInCurrentFormEnvironment(updateContentSym, runtime.$Stthe$Mnnull$Mnvalue$St),
                One), locSelectItemMessage, "select list item"), "<br/>Current version :",
                runtime.lookupGlobalVarInCurrentFormEnvironment(versionSym, runtime.$Stthe$Mnnull$Mnvalue$St),
                runtime.callYailPrimitive(runtime.yail$Mnlist$Mnget$Mnitem,
                LList.list2(runtime.lookupGlobalVarInCurrentFormEnvironment(updateContentSym, runtime.$Stthe$Mnnull$Mnvalue$St),
                Three), locSelectItemNotes, "select list item"));
        result = runtime.setAndCoerceProperty$Ex(label1Sym, textPropSym,
                runtime.callYailPrimitive(strings.string$Mnappend, joinArgs, locJoinMessage, "join"), textSym);
      }
      else
      {
        // Disables Button2 and shows the installed version joined to a fixed prefix.
        runtime.setAndCoerceProperty$Ex(button2Sym, enabledSym, Boolean.FALSE, booleanSym);
        result = runtime.setAndCoerceProperty$Ex(label1Sym, textPropSym,
                runtime.callYailPrimitive(strings.string$Mnappend,
                LList.list2("BlackBag is Updated ",
                runtime.lookupGlobalVarInCurrentFormEnvironment(versionSym, runtime.$Stthe$Mnnull$Mnvalue$St)), locJoinUpToDate,
                "join"), textSym);
      }
      // Returns whatever the final Label1 Text assignment returned.
      return result;
    }
    
    public void androidLogForm(Object message)
    {
    }
    
    public void addToFormEnvironment(Symbol name, Object object)
    {
      // Any existing binding for the same name is replaced. The log message is formatted on every
      // call.
      androidLogForm(Format.formatToString(0, "Adding ~A to env ~A with value ~A", name, form$Mnenvironment, object));
      form$Mnenvironment.put(name, object);
    }
    
    public Object lookupInFormEnvironment(Symbol symbol, Object defaultVal) {
        Environment env = form$Mnenvironment;
        // Returns defaultVal both before run has created the environment and for unbound names, so
        // a caller cannot tell a missing name from one bound to the default.
        if (env == null || !env.isBound(symbol)) {
            return defaultVal;
        }
        return env.get(symbol);
    }
    
    public boolean isBoundInFormEnvironment(Symbol symbol) {
        // Unlike lookupInFormEnvironment, this does not check for a null environment, so run must
        // have been called first.
        return form$Mnenvironment.isBound(symbol);
    }
    
    public void addToGlobalVarEnvironment(Symbol name, Object object)
    {
      // Same pattern as addToFormEnvironment, but writes to the global-var environment, where
      // $define places the g$ variables.
      androidLogForm(Format.formatToString(0, "Adding ~A to env ~A with value ~A", name, global$Mnvar$Mnenvironment,
              object));
      global$Mnvar$Mnenvironment.put(name, object);
    }
    
    public void addToEvents(Object componentName, Object eventName)
    {
      // Prepends a (component . event) pair; duplicate pairs are not filtered out.
      events$Mnto$Mnregister = lists.cons(lists.cons(componentName, eventName), events$Mnto$Mnregister);
    }
    
    public void addToComponents(Object containerName, Object componentType, Object componentName, Object initThunk)
    {
      // Prepends a four-element descriptor. $define reverses the list so that components are
      // created in declaration order.
      components$Mnto$Mncreate = lists.cons(LList.list4(containerName, componentType, componentName, initThunk),
              components$Mnto$Mncreate);
    }
    
    public void addToGlobalVars(Object var, Object valThunk)
    {
      // Stores the name and its value thunk as a two-element list; the thunk runs only in $define.
      Pair entry = Pair.make(var, Pair.make(valThunk, LList.Empty));
      global$Mnvars$Mnto$Mncreate = lists.cons(entry, global$Mnvars$Mnto$Mncreate);
    }
    
    public void addToFormDoAfterCreation(Object thunk)
    {
      // Queues a promise or thunk, which $define forces after the globals are created.
      form$Mndo$Mnafter$Mncreation = lists.cons(thunk, form$Mndo$Mnafter$Mncreation);
    }
    
    public void sendError(Object error)
    {
      // Passes the error's string form to RetValManager, or null when the error is null.
      RetValManager.sendError(error == null ? null : error.toString());
    }
    
    public void processException(Object ex) {
        try {
            // Reads the message by calling the exception's getMessage through Kawa's named-part
            // lookup. It then shows an alert titled with the YailRuntimeError type, or Runtime
            // Error for any other exception; a failure while doing so is rethrown unchecked.
            Object message = Scheme.applyToArgs.apply1(GetNamedPart.getNamedPart.apply2(ex, getMessageSym));
            RuntimeErrorAlert.alert(this, message == null ? null : message.toString(),
                    ex instanceof YailRuntimeError ? ((YailRuntimeError) ex).getErrorType() : "Runtime Error",
                    "End Application");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean dispatchEvent(Component component, String componentName, String eventName, Object[] args) {
        // Runs the handler only when the name is bound in the form environment to this exact
        // component object. A bound name that maps to another object returns false without
        // unregistering, and an unbound name unregisters the event so it is not delivered again. A
        // handler that throws is reported through processException, and the result stays false.
        boolean handled = false;

        SimpleSymbol componentSymbol = misc.string$To$Symbol(componentName);

        if (isBoundInFormEnvironment(componentSymbol)) {
            if (lookupInFormEnvironment(componentSymbol) == component) {
                Object procedure = lookupHandler(componentName, eventName);
                try {
                    // The argument array becomes a Scheme list, so Web1$GotText receives its four
                    // values as separate parameters.
                    Scheme.apply.apply2(procedure, LList.makeList(args, 0));
                    handled = true;
                } catch (Throwable exception) {
                    androidLogForm(exception.getMessage());
                    exception.printStackTrace();
                    this.processException(exception);
                }
            }
        } else {
            EventDispatcher.unregisterEventForDelegation(this, componentName, eventName);
        }

        return handled;
    }

    public Object lookupHandler(Object componentName, Object eventName) {
        // The built name must match a name bound in run, such as Button1$Click, for a handler to
        // be found; otherwise lookupInFormEnvironment returns Boolean.FALSE.
        String fullName = EventDispatcher.makeFullEventName(componentName == null ? null : componentName.toString(),
                eventName == null ? null : eventName.toString());
        SimpleSymbol handlerSymbol = misc.string$To$Symbol(fullName);
        return lookupInFormEnvironment(handlerSymbol);
    }

    // Runs the screen definition, then creates the global variables and components and registers events.
    @Override
    public void $define() {
        try {
            Language.setDefaults(Scheme.getInstance());
            try {
                run();
            } catch (Exception exception) {
                androidLogForm(exception.getMessage());
                processException(exception);
            }
            Update = this;
            // The form is bound under its own name because every queued component names the form
            // as its container.
            addToFormEnvironment(formNameSym, this);
            Pair pair;
            // This list is not reversed, so events are registered in reverse declaration order. A
            // cell that is not a pair raises WrongType.
            for (Object o = events$Mnto$Mnregister; o != LList.Empty; o = pair.getCdr()) {
                try {
                    pair = (Pair) o;
                } catch (ClassCastException e) {
                    throw new WrongType(e, "arg0", -2, o);
                }
                Object eventInfo = pair.getCar();
                Object componentName = lists.car.apply1(eventInfo);
                String componentNameString = componentName == null ? null : componentName.toString();
                Object eventName = lists.cdr.apply1(eventInfo);
                EventDispatcher.registerEventForDelegation(this, componentNameString,
                        eventName == null ? null : eventName.toString());
            }
            try {
                // Queued after all of the screen's globals, so after the reversal it is created
                // last.
                addToGlobalVars(nullValueSym, nullValueThunk);
                // Reversing restores declaration order: g$updatecontent, then g$version, then
                // *the-null-value*.
                LList varValPairs = lists.reverse(global$Mnvars$Mnto$Mncreate);
                Pair varPair;
                for (Object o = varValPairs; o != LList.Empty; o = varPair.getCdr()) {
                    try {
                        varPair = (Pair) o;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "arg0", -2, o);
                    }
                    Object varVal = varPair.getCar();
                    Object var = lists.car.apply1(varVal);
                    Object valThunk = lists.cadr.apply1(varVal);
                    Symbol varSymbol;
                    try {
                        varSymbol = (Symbol) var;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "add-to-global-var-environment", 0, var);
                    }
                    // Each value thunk is called now and its result bound, so a thunk can read
                    // globals created before it.
                    addToGlobalVarEnvironment(varSymbol, Scheme.applyToArgs.apply1(valThunk));
                }
                Pair thunkPair;
                // Forces the form-property promise, which sets alignment, app name, background
                // colour and title before any component exists.
                for (Object o = lists.reverse(form$Mndo$Mnafter$Mncreation); o != LList.Empty; o = thunkPair.getCdr()) {
                    try {
                        thunkPair = (Pair) o;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "arg0", -2, o);
                    }
                    misc.force(thunkPair.getCar());
                }
                // Three passes over the same descriptors, in declaration order: create every
                // component, then run the property thunks, then initialise. Finishing creation
                // first lets a property thunk refer to any component.
                LList componentDescriptors = lists.reverse(components$Mnto$Mncreate);
                Pair createPair;
                for (Object o = componentDescriptors; o != LList.Empty; o = createPair.getCdr()) {
                    try {
                        createPair = (Pair) o;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "arg0", -2, o);
                    }
                    Object componentInfo = createPair.getCar();
                    // In each descriptor, caddr is the component name, cadr the class name and car
                    // the container name.
                    Object componentName = lists.caddr.apply1(componentInfo);
                    lists.cadddr.apply1(componentInfo);
                    Object componentType = lists.cadr.apply1(componentInfo);
                    Object containerName = lists.car.apply1(componentInfo);
                    Symbol containerSymbol;
                    try {
                        containerSymbol = (Symbol) containerName;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "lookup-in-form-environment", 0, containerName);
                    }
                    Object componentContainer = lookupInFormEnvironment(containerSymbol);
                    // Invoke.make constructs the class named by componentType, passing the
                    // container as the argument.
                    Object componentObject = Invoke.make.apply2(componentType, componentContainer);
                    // Stores the new object in the field whose name matches the symbol, for
                    // example Button1, which is why field and symbol names must agree.
                    SlotSet.set$Mnfield$Ex.apply3(this, componentName, componentObject);
                    Symbol componentSymbol;
                    try {
                        componentSymbol = (Symbol) componentName;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "add-to-form-environment", 0, componentName);
                    }
                    addToFormEnvironment(componentSymbol, componentObject);
                }
                Pair initPair;
                for (Object o = componentDescriptors; o != LList.Empty; o = initPair.getCdr()) {
                    try {
                        initPair = (Pair) o;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "arg0", -2, o);
                    }
                    Object componentInfo = initPair.getCar();
                    lists.caddr.apply1(componentInfo);
                    Object initThunk = lists.cadddr.apply1(componentInfo);
                    // Boolean.FALSE marks a component without a property thunk.
                    if (initThunk != Boolean.FALSE) {
                        Scheme.applyToArgs.apply1(initThunk);
                    }
                }
                Pair initializePair;
                for (Object o = componentDescriptors; o != LList.Empty; o = initializePair.getCdr()) {
                    try {
                        initializePair = (Pair) o;
                    } catch (ClassCastException e) {
                        throw new WrongType(e, "arg0", -2, o);
                    }
                    Object componentInfo = initializePair.getCar();
                    Object componentName = lists.caddr.apply1(componentInfo);
                    lists.cadddr.apply1(componentInfo);
                    // Reads each component back from its field and hands it to the form's
                    // callInitialize.
                    callInitialize(SlotGet.field.apply2(this, componentName));
                }
            } catch (YailRuntimeError exception) {
                // Only a YailRuntimeError is shown as an alert here. Any other Throwable reaches
                // the outer catch and is rethrown unchecked.
                processException(exception);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    
    /**
     * Joins the names of the given symbols into one interned symbol; for example, Button1 and
     * $Click give Button1$Click. An argument that is not a symbol raises WrongType.
     */
    public static SimpleSymbol symbolAppend(Object[] args)
      throws Throwable
    {
      LList symbols = LList.makeList(args, 0);
      LList names = LList.Empty;
      Object rest = symbols;
      while (rest != LList.Empty)
      {
        Pair pair;
        try
        {
          pair = (Pair)rest;
        }
        catch (ClassCastException castException)
        {
          throw new WrongType(castException, "arg0", -2, rest);
        }
        rest = pair.getCdr();
        Object car = pair.getCar();
        Symbol symbol;
        try
        {
          symbol = (Symbol)car;
        }
        catch (ClassCastException castException)
        {
          throw new WrongType(castException, "symbol->string", 1, car);
        }
        // Names are collected in reverse order and reversed in place before joining, which keeps
        // the arguments in their original order.
        names = Pair.make(misc.symbol$To$String(symbol), names);
      }
      Object joined = Scheme.apply.apply2(strings.string$Mnappend, LList.reverseInPlace(names));
      CharSequence sequence;
      try
      {
        sequence = (CharSequence)joined;
      }
      catch (ClassCastException castException)
      {
        throw new WrongType(castException, "string->symbol", 1, joined);
      }
      return misc.string$To$Symbol(sequence);
    }

    static Object nullValue()
    {
      // Value bound to *the-null-value* in $define.
      return null;
    }

    public Object lookupInFormEnvironment(Symbol symbol) {
        // The default is Boolean.FALSE, which is what lookupHandler returns when no handler is
        // bound.
        return lookupInFormEnvironment(symbol, Boolean.FALSE);
    }

    @Override
    public void run() {
        // Sends everything run(CallContext) writes to a VoidConsumer, so REPL results are
        // discarded. The saved consumer and any caught failure are handed to
        // ModuleBody.runCleanup.
        CallContext instance = CallContext.getInstance();
        Consumer consumer = instance.consumer;
        instance.consumer = VoidConsumer.instance;
        Throwable failure;
        try {
            run(instance);
            failure = null;
        } catch (Throwable thrown) {
            failure = thrown;
        }
        ModuleBody.runCleanup(instance, failure, consumer);
    }

    // Throws a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, so the cast is not checked and the
        // original throwable propagates unchanged. The declared RuntimeException return type lets
        // callers write throw rethrow(...) to end a code path.
        throw (T) thrown;
    }
  }
