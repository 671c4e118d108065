/*
 * Builds a full-screen dimmed layer with a centred white message and a 知道了 button, and attaches it
 * to or detaches it from an activity's decor view. show adds the view over the whole window once,
 * and hide removes it from whatever parent holds it. The button either hands the view to the set
 * TipsSureListener or hides it directly; subclasses only supply the message.
 */
package com.android.dazhihui.ui.widget.tipsview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

/**
 * Guide tip laid over the whole activity: a dimmed screen with a message and a 知道了 button.
 * The button reports to the TipsSureListener (which usually hides the tip); without one it hides.
 */
public class BaseTipsView extends FrameLayout {
    public interface TipsSureListener {
        void onSure(BaseTipsView view);
    }

    private TipsSureListener sureListener;

    public BaseTipsView(Context context, String message) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.widget_tips_bg));
        // Being clickable, the layer takes the touches, so the screen under it does not get them
        // while the tip shows.
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);
        text.setGravity(Gravity.CENTER);
        box.addView(text);
        Button sure = new Button(context);
        sure.setText("知道了");
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureListener != null) {
                    sureListener.onSure(BaseTipsView.this);
                } else {
                    hide(null);
                }
            }
        });
        box.addView(sure);
        addView(box, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnSureListener(TipsSureListener listener) {
        sureListener = listener;
    }

    public void show(Activity activity) {
        // The parent check keeps a second show from adding the view again, which ViewGroup would
        // reject with an exception for a view that already has a parent.
        if (activity != null && getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void hide(Activity activity) {
        // Works from the current parent, so the activity argument may be null, as the button's
        // default path passes it.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
