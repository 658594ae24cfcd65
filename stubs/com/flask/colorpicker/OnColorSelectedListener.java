// Stand-in for com.flask.colorpicker (QuadFlask colorpicker, not served): the listener told of each colour touched on the wheel.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
