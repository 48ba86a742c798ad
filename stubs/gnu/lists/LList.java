// Stand-in for Kawa's gnu.lists.LList: a Scheme list; Empty is the empty list, Pair the others.
package gnu.lists;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Kawa's LList, which is a java.util.List, this class implements no collection interface.
 */
public class LList {
    public static final LList Empty = new LList();

    public static Pair list1(Object item1) {
        return new Pair(item1, Empty);
    }

    public static Pair list2(Object item1, Object item2) {
        return new Pair(item1, list1(item2));
    }

    public static Pair list4(Object item1, Object item2, Object item3, Object item4) {
        return new Pair(item1, new Pair(item2, list2(item3, item4)));
    }

    /** Appends four items after the pair last, and gives the new last pair. */
    public static Pair chain4(Pair last, Object item1, Object item2, Object item3, Object item4) {
        Pair added = list4(item1, item2, item3, item4);
        last.cdr = added;
        return (Pair) ((Pair) ((Pair) added.cdr).cdr).cdr;
    }

    public static LList makeList(Object[] items, int start) {
        LList list = Empty;
        for (int i = items.length - 1; i >= start; i--) {
            list = new Pair(items[i], list);
        }
        return list;
    }

    public static LList reverseInPlace(Object list) {
        LList reversed = Empty;
        while (list != Empty) {
            Pair pair = (Pair) list;
            list = pair.cdr;
            pair.cdr = reversed;
            reversed = pair;
        }
        return reversed;
    }

    public Object[] toArray() {
        List<Object> items = new ArrayList<>();
        for (Object list = this; list != Empty; list = ((Pair) list).cdr) {
            items.add(((Pair) list).car);
        }
        return items.toArray();
    }
}
