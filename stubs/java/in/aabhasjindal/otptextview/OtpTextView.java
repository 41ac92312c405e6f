// Stand-in for in.aabhasjindal.otptextview.OtpTextView (OTP entry widget), written for this project.
package in.aabhasjindal.otptextview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/** A digits-only field; getOTP() returns the digits entered. */
public class OtpTextView extends EditText {
    public OtpTextView(Context context) { this(context, null); }

    public OtpTextView(Context context, AttributeSet attrs) { this(context, attrs, android.R.attr.editTextStyle); }

    public OtpTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One field; library draws a box per digit.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setSingleLine(true);
    }

    public String getOTP() {
        CharSequence text = getText();
        return text == null ? "" : text.toString().replaceAll("[^0-9]", "");
    }
}
