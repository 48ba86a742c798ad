// Stand-in for the App Inventor component runtime's Button: a button on its form; a click raises Click.
package com.google.appinventor.components.runtime;

import android.view.ViewGroup;

public class Button implements Component {
    private final Form form;
    private final android.widget.Button view;
    private int shape;

    public Button(Form container) {
        form = container;
        view = new android.widget.Button(container);
        view.setOnClickListener(clicked -> EventDispatcher.dispatchEvent(this, "Click"));
        container.addComponentView(view);
    }

    @Override
    public HandlesEventDispatching getDispatchDelegate() {
        return form;
    }

    public void Text(String text) {
        view.setText(text);
    }

    public void Enabled(boolean enabled) {
        view.setEnabled(enabled);
    }

    /** -2 fills the width of the screen, -1 fits the text, any other value is pixels. */
    public void Width(int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width == -2 ? ViewGroup.LayoutParams.MATCH_PARENT
                : width == -1 ? ViewGroup.LayoutParams.WRAP_CONTENT : width;
        view.setLayoutParams(params);
    }

    public void Shape(int shape) {
        this.shape = shape;
    }
}
