/*
 * Shows a byte count as a short number plus a unit in child views that are looked up after
 * inflation, and sets the text of a summary line used for a scan path or scan text. setFileSize
 * keeps dividing by 1000 while the value exceeds 900, stepping from bytes up to petabytes. It then
 * formats the number and drops a trailing .00.
 */
package com.miui.securitycleaner.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.securitycleaner.R;

public class HeaderFileSize extends FrameLayout {

  private FloatTextView numberView;

  private TextView unitView;

  private TextView summaryView;

  public HeaderFileSize(Context context) {
    super(context);
  }

  public HeaderFileSize(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HeaderFileSize(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * The setters below dereference these children, so they work only after inflation has finished.
   */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    numberView = (FloatTextView)findViewById(R.id.number);
    unitView = (TextView)findViewById(R.id.unit);
    summaryView = (TextView)findViewById(R.id.summary_text);
  }

  public void setFileSize(float size) {
    // Truncates the fraction: 1536.9 becomes 1536 bytes.
    setFileSize((long)size);
  }

  public void setFileSize(long size) {
    float ret = size;
    int unitId = R.string.byteShort;
    // Each step moves up one unit while the value exceeds 900, so 950,000 bytes becomes 950 in
    // kilobytes and then 0.95 in megabytes; anything past 900 in petabytes stays in petabytes.
    if (ret > 900) {
      unitId = R.string.kilobyteShort;
      ret /= 1000f;
    }
    if (ret > 900) {
      unitId = R.string.megabyteShort;
      ret /= 1000f;
    }
    if (ret > 900) {
      unitId = R.string.gigabyteShort;
      ret /= 1000f;
    }
    if (ret > 900) {
      unitId = R.string.terabyteShort;
      ret /= 1000f;
    }
    if (ret > 900) {
      ret /= 1000f;
      unitId = R.string.petabyteShort;
    }
    String retStr = null;
    // Zero prints as 0, values from 100 up print as whole numbers, and all others get two
    // decimals, so 1500 bytes becomes 1.50.
    if (ret == 0) {
      retStr = String.format("%.0f", ret);
    }
    else if (ret < 1) {
      retStr = String.format("%.2f", ret);
    }
    else if (ret < 10) {
      retStr = String.format("%.2f", ret);
    }
    else if (ret < 100) {
      retStr = String.format("%.2f", ret);
    }
    else {
      retStr = String.format("%.0f", ret);
    }

    // Only an all-zero fraction is cut: 2.00 becomes 2, while 1.50 stays.
    int length = retStr.length();
    if (length > 3 && retStr.charAt(length - 3) == '.'
        && retStr.charAt(length - 2) == '0'
        && retStr.charAt(length - 1) == '0') {
      retStr = retStr.substring(0, length - 3);
    }
    else if (length > 2 && retStr.charAt(length - 2) == '.'
        && retStr.charAt(length - 1) == '0') {
      retStr = retStr.substring(0, length - 2);
    }

    numberView.setText(retStr);
    // The unit string is formatted with an empty argument and trimmed of surrounding whitespace.
    unitView.setText(getContext().getString(unitId, "").trim());
  }

  public void setNumberPaddingTop(int marginTop) {
    numberView.setPadding(0, marginTop, 0, 0);
  }

  public void setNumberTextSize(int unit) {
    numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit);
  }

  public void setScanPath(String path) {
    summaryView.setText(path);
  }

  public void setScanPathVisible(boolean visible) {
    summaryView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void setScanText(String text) {
    summaryView.setText(text);
  }
}
