// Stand-in for the App Inventor component runtime's HorizontalArrangement: a horizontal row on its form.
package com.google.appinventor.components.runtime;

import android.widget.LinearLayout;

public class HorizontalArrangement implements Component {
    private final Form form;

    public HorizontalArrangement(Form container) {
        form = container;
        LinearLayout row = new LinearLayout(container);
        row.setOrientation(LinearLayout.HORIZONTAL);
        container.addComponentView(row);
    }

    @Override
    public HandlesEventDispatching getDispatchDelegate() {
        return form;
    }
}
