/*
 * Rewrites the editor settings that an input method receives, so that most action-key choices
 * appear as Done. It also clears the flag that would make Enter insert a newline, so pressing
 * Enter triggers the action instead.
 */
package com.talviro.translator.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class ActionEditText extends EditText {

    public ActionEditText(Context context) {
        super(context);
    }

    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        // Only the action bits are kept here. For example, SEARCH (3) shares a bit with DONE (6),
        // so it is replaced, while NONE (1) shares none and is left as it is.
        int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        // 将动作替换为完成
        if ((imeActions & EditorInfo.IME_ACTION_DONE) != 0) {
            // XOR with the masked value clears exactly the old action and leaves every other flag
            // untouched, so the OR below sets DONE cleanly.
            outAttrs.imeOptions = outAttrs.imeOptions ^ imeActions;
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }
        // 允许回车键触发动作
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return ic;
    }

}
