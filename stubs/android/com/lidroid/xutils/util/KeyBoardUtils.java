// Stand-in for the KeyBoardUtils helper shipped with xUtils 2: hides the soft keyboard.
package com.lidroid.xutils.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {

    /** Hides the soft keyboard shown for the given field's window. */
    public static void closeKeybord_TV(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
